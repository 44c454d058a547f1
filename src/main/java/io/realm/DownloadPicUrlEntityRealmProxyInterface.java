/*
 * Declares the Realm realmGet$/realmSet$ accessor pairs for a picture-download record: four String
 * fields and the int fields status and order.
 */
package io.realm;

public interface DownloadPicUrlEntityRealmProxyInterface {
    public String realmGet$bookId();
    public void realmSet$bookId(String value);
    public String realmGet$chapterId();
    public void realmSet$chapterId(String value);
    public String realmGet$picLocalName();
    public void realmSet$picLocalName(String value);
    /**
     * The field name keeps its capital P in both accessor names.
     */
    public String realmGet$PicUrl();
    public void realmSet$PicUrl(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$order();
    public void realmSet$order(int value);
}
