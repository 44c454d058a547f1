/*
 * Realm model for one saved search entry, keyed by the primary-key id and holding the searched
 * text. The public getters and setters go through the realmGet$/realmSet$ methods, so a Realm
 * proxy subclass can override those to read and write the database instead of the plain fields.
 */
package com.beltebex.two.entity.search;

import io.realm.RealmObject;
import io.realm.SearchHistoryEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * 数据库搜索历史
 */
public class SearchHistoryEntity extends RealmObject implements SearchHistoryEntityRealmProxyInterface {

    @PrimaryKey
    private int id;

    private String history;

    /**
     * Only a Realm proxy instance gets its object context injected here; a plain new instance
     * stays an unmanaged object.
     */
    public SearchHistoryEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getHistory() {
        return realmGet$history();
    }

    public void setHistory(String history) {
        realmSet$history(history);
    }

    @Override
    public String realmGet$history() {
        return history;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$history(String history) {
        this.history = history;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }
}
