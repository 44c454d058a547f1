/*
 * Declares the Realm accessor pairs for an int id and a String history.
 */
package io.realm;

public interface SearchHistoryEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$history();
    public void realmSet$history(String value);
}
