/*
 * Declares the Realm realmGet$/realmSet$ accessor pairs for a book-info entity: six String fields
 * and two int counters.
 */
package io.realm;

public interface BookInfoRealmEntityRealmProxyInterface {
    public String realmGet$bookId();
    public void realmSet$bookId(String value);
    public String realmGet$bookName();
    public void realmSet$bookName(String value);
    public String realmGet$lang();
    public void realmSet$lang(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
    public String realmGet$coverPath();
    public void realmSet$coverPath(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    /**
     * The counters are primitive int, so they read as 0 when unset, never null, unlike the String
     * fields.
     */
    public int realmGet$totalNumberOfDownloaded();
    public void realmSet$totalNumberOfDownloaded(int value);
    public int realmGet$totalNumberOfSelected();
    public void realmSet$totalNumberOfSelected(int value);
}
