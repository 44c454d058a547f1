/*
 * Declares the Realm accessor pairs linking a chapterId and a bookId with a long timestamp.
 */
package io.realm;

public interface ReadedRealmEntityRealmProxyInterface {
    public String realmGet$chapterId();
    public void realmSet$chapterId(String value);
    public String realmGet$bookId();
    public void realmSet$bookId(String value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
}
