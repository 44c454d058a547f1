/*
 * Declares the Realm accessor pairs for a String code and its language.
 */
package io.realm;

public interface SupportLangEntityRealmProxyInterface {
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$language();
    public void realmSet$language(String value);
}
