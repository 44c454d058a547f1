/*
 * Checks that a request entity, once Gson serializes it, carries its own book_id plus common
 * fields filled from the default locale, the default time zone, FirstLauncher and stored
 * preferences. The test writes the preferences and sets the locale before building the request, so
 * those values are in place by the time the entity is built and serialized.
 */
package com.beltebex.two.entity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.book.BookInfoRequestEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.launcher.FirstLauncher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestEntityTest {

    /**
     * The default locale is captured when the test instance is made, so restoreLocale can put it
     * back after the test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void everyRequestCarriesTheCommonFields() {
        // With locale pt_BR the expected lang is "br", the country part, not the language code
        // "pt".
        Locale.setDefault(new Locale("pt", "BR"));
        CustomSharedPreferences preferences = CustomSharedPreferences.getInstance();
        preferences.putStringValue("key_user_id", "42");
        preferences.putStringValue("key_token", "tok");
        preferences.putStringValue("key_of_location_user_latitude", "1.5");
        preferences.putIntValue(Constants.KEY_OF_IS_VIP, 1);
        // FirstLauncher is closed before the request is built; the lc_hour check below then
        // expects lc_hour to equal FirstLauncher.getTime().
        FirstLauncher.close();

        BookInfoRequestEntity request = new BookInfoRequestEntity();
        request.setBook_id("7");
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();

        assertEquals("7", json.get("book_id").getAsString());
        assertEquals("YOUR_SECRET", json.get("secret").getAsString());
        assertEquals("YOUR_APP_ID", json.get("appId").getAsString());
        assertEquals("br", json.get("lang").getAsString());
        assertEquals(TimeZone.getDefault().getID(), json.get("time_zone").getAsString());
        assertEquals("42", json.get("user_id").getAsString());
        assertEquals("tok", json.get("token").getAsString());
        assertEquals("1.5", json.get("lc_lat").getAsString());
        // Only a latitude is stored, and lc_long is absent from the JSON because Gson leaves out
        // null fields by default.
        assertFalse(json.has("lc_long"));
        assertEquals("0", json.get("lc_eighteen").getAsString());
        assertEquals("1.0", json.get("lc_v").getAsString());
        assertEquals("com.beltebex.two", json.get("package_name").getAsString());
        assertEquals(FirstLauncher.getTime(), json.get("lc_hour").getAsString());
        // lc_dev is present as an empty string rather than left out, so it is set to "" and not
        // null.
        assertEquals("", json.get("lc_dev").getAsString());
        assertEquals(1, json.get("is_vip").getAsInt());
    }
}
