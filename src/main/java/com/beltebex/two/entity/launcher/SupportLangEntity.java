/*
 * Stores a code and a language string as a Realm object. The public accessors delegate to
 * realmGet$ and realmSet$, so a managed proxy subclass reads and writes the database while an
 * unmanaged instance uses the fields.
 */
package com.beltebex.two.entity.launcher;

import io.realm.RealmObject;
import io.realm.SupportLangEntityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SupportLangEntity extends RealmObject implements SupportLangEntityRealmProxyInterface {

    private String code;
    private String language;

    public SupportLangEntity() {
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

    public String getLanguage() {
        return realmGet$language();
    }

    public void setLanguage(String language) {
        realmSet$language(language);
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$language(String language) {
        this.language = language;
    }
}
