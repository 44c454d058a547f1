/*
 * Declares the Realm accessor pairs for a String site and its code.
 */
package io.realm;

public interface SupportSiteRealmEntityRealmProxyInterface {
    public String realmGet$site();
    public void realmSet$site(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
}
