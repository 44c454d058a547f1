/*
 * Stores a site string and a code string as a Realm object. Its public getters and setters are
 * routed through realmGet$ and realmSet$, so managed proxies reach the database and unmanaged
 * instances use the fields.
 */
package com.beltebex.two.entity.launcher;

import io.realm.RealmObject;
import io.realm.SupportSiteRealmEntityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SupportSiteRealmEntity extends RealmObject implements SupportSiteRealmEntityRealmProxyInterface {

    private String site;
    private String code;

    public SupportSiteRealmEntity() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public String getSite() {
        return realmGet$site();
    }

    public void setSite(String site) {
        realmSet$site(site);
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$site() {
        return site;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$site(String site) {
        this.site = site;
    }

}
