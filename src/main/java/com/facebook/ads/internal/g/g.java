/*
 * Turns calls that carry an event name and a data map into record objects, hands each record to
 * the store held in f with a result callback, and after a successful write calls e.a() or e.b()
 * depending on the record's i() flag. It also builds JSON upload payloads from token and event
 * cursors plus an optional "debug" array, and reads back a JSON array of per-event responses. One
 * instance is shared through a(Context). The static c_3 and d are filled only there and go into
 * every record, so instances should be obtained through a(Context).
 */
package com.facebook.ads.internal.g;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.internal.i_2;
import com.facebook.ads.internal.util.z;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class g implements e.a, f {

    /**
     * Log tag used by b(String).
     */
    private static final String a_4 = g.class.getSimpleName();

    /**
     * Volatile so that the unlocked first check in a(Context) sees either null or a fully
     * constructed instance.
     */
    private static volatile g b;

    /**
     * Set once in a(Context) from f.g.b() and passed into every record constructor.
     */
    private static double c_3;

    /**
     * Set once in a(Context) from f.g.c() and passed into every record, next to c_3.
     */
    private static String d;

    private final Context g_3;

    /**
     * Every record write goes through this store, and it also supplies the token and event cursors
     * that the payload builders read.
     */
    private final com.facebook.ads.internal.e.d f;

    /**
     * Created with this instance as its callback target; b() runs once at construction and again
     * after each write whose record reports i() as false.
     */
    private final e e;

    protected g(Context context) {
        this.f = new com.facebook.ads.internal.e.d(context);
        this.e = new e(context, this);
        this.e.b();

        this.g_3 = context;
        com.facebook.ads.internal.d.a.a(context).a();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops a second thread that waited on the lock from building another one. The
     * context is swapped for the application context before it is used as the monitor, so callers
     * passing different activities still lock the same object.
     */
    public static g a(Context context) {
        if (b == null) {
            context = context.getApplicationContext();
            synchronized (context) {
                if (b == null) {
                    g instance = new g(context);
                    // f.g.a() runs before its b() and c() values are read into the statics.
                    com.facebook.ads.internal.f.g.a();
                    c_3 = com.facebook.ads.internal.f.g.b();
                    d = com.facebook.ads.internal.f.g.c();
                    // Published last: because b is volatile, a thread that reads it as non-null
                    // also sees the c_3 and d written just before.
                    b = instance;
                }
            }
        }
        return b;
    }

    /**
     * Builds a payload from the events cursor returned by f.a(limit). The object is created only
     * when that cursor has rows or a debug array exists, so it returns null when both are empty
     * and also on any JSONException. a(events) walks the cursor to its end, which is why c(events)
     * rewinds before reading.
     */
    private JSONObject a(int limit) {
        Cursor tokens = null;
        Cursor events = null;
        JSONObject payload = null;

        try {
            tokens = f.d();
            events = f.a(limit);
            if (events.getCount() > 0) {
                payload = new JSONObject();
                payload.put("tokens", a(events));
                payload.put("events", c(events));
            }

            // The debug array is added even when there are no events, so a payload can hold only
            // "debug".
            if (i_2.e(g_3)) {
                JSONArray dbArr = com.facebook.ads.internal.util.o.a(g_3);
                if (dbArr != null && dbArr.length() > 0) {
                    if (payload == null) {
                        payload = new JSONObject();
                    }
                    payload.put("debug", dbArr);
                }
            }
        } catch (JSONException ignored) {
            return null;
        } finally {
            if (tokens != null) {
                tokens.close();
            }
            if (events != null) {
                events.close();
            }
        }

        return payload;
    }

    /**
     * Maps column 0 to column 1 for each row from the cursor's current position onward, without
     * rewinding. A repeated key keeps the last value: rows ("t1","x") and ("t1","y") give
     * {"t1":"y"}.
     */
    private JSONObject a(Cursor tokens) throws JSONException {
        JSONObject ret = new JSONObject();
        while (tokens.moveToNext()) {
            ret.put(tokens.getString(0),
                    tokens.getString(1));
        }
        return ret;
    }

    /**
     * On failure the message is logged through b(String), except when the record is a c. On
     * success e.a() runs if record.i() is true and e.b() otherwise. Both overrides call super
     * first.
     */
    private void a(final d record) {
        f.a(record, new com.facebook.ads.internal.e.a<String>() {
            @Override
            public void a(int errorCode, String errorMessage) {
                super.a(errorCode, errorMessage);
                if (!(record instanceof c)) {
                    g.this.b(errorMessage);
                }
            }

            @Override
            public void a(String result) {
                super.a(result);
                if (record.i()) {
                    g.this.e.a();
                } else {
                    g.this.e.b();
                }
            }
        });
    }

    /**
     * Reads columns through the index constants in e.c rather than fixed positions. It rewinds to
     * -1 so that every row is read even if the cursor was moved before. A null "data" column
     * becomes an empty object. Non-null text must parse as a JSON object, or the JSONException
     * propagates and the caller returns null.
     */
    private JSONArray b(Cursor events) throws JSONException {
        JSONArray ret = new JSONArray();
        events.moveToPosition(-1);
        while (events.moveToNext()) {
            JSONObject event = new JSONObject();
            event.put("id", events.getString(com.facebook.ads.internal.e.c.a.a));
            event.put("token_id", events.getString(com.facebook.ads.internal.e.c.b.a));
            event.put("type", events.getString(com.facebook.ads.internal.e.c.d.a));
            event.put("time", com.facebook.ads.internal.util.g.a(events.getDouble(com.facebook.ads.internal.e.c.e.a)));
            event.put("session_time",
                    com.facebook.ads.internal.util.g.a(events.getDouble(com.facebook.ads.internal.e.c.f.a)));
            event.put("session_id",
                    events.getString(com.facebook.ads.internal.e.c.g.a));
            String values = events.getString(com.facebook.ads.internal.e.c.h.a);
            event.put("data", values != null ? new JSONObject(values)
                    : new JSONObject());
            ret.put(event);
        }
        return ret;
    }

    /**
     * Emits the same fields as b(Cursor) but from fixed column positions: id 2, token_id 0, type
     * 4, time 5, session_time 6, session_id 7, data 8.
     */
    private JSONArray c(Cursor events) throws JSONException {
        JSONArray ret = new JSONArray();
        // Required here because a(int) has already run a(events) over this same cursor, leaving it
        // after the last row.
        events.moveToPosition(-1);                             
        while (events.moveToNext()) {
            JSONObject event = new JSONObject();
            event.put("id", events.getString(2));
            event.put("token_id", events.getString(0));
            event.put("type", events.getString(4));
            event.put("time", com.facebook.ads.internal.util.g.a(events.getDouble(5)));
            event.put("session_time",
                    com.facebook.ads.internal.util.g.a(events.getDouble(6)));
            event.put("session_id",
                    events.getString(7));
            String values = events.getString(8);
            event.put("data", values != null ? new JSONObject(values)
                    : new JSONObject());
            ret.put(event);
        }
        return ret;
    }

    /**
     * Builds a payload from f.f() and f.e(), but adds "tokens" and "events" only when both cursors
     * have rows; the debug array and null returns follow the same rules as a(int).
     */
    private JSONObject d() {
        Cursor tokens = null;
        Cursor events = null;
        JSONObject payload = null;

        try {
            tokens = f.f();
            events = f.e();
            if (tokens.getCount() > 0 && events.getCount() > 0) {
                payload = new JSONObject();
                payload.put("tokens", a(tokens));
                payload.put("events", b(events));
            }

            if (i_2.e(g_3)) {
                JSONArray dbArr = com.facebook.ads.internal.util.o.a(g_3);
                if (dbArr != null && dbArr.length() > 0) {
                    if (payload == null) {
                        payload = new JSONObject();
                    }
                    payload.put("debug", dbArr);
                }
            }
        } catch (JSONException ignored) {
            return null;
        } finally {
            if (tokens != null) {
                tokens.close();
            }
            if (events != null) {
                events.close();
            }
        }

        return payload;
    }

    @Override
    public JSONObject a() {
        // The count picks the builder: 50 gives a(50), while 0 or a negative value falls back to
        // d().
        int count = i_2.h(g_3);
        return count > 0 ? a(count) : d();

    }

    @Override
    public void a(String payload) {
        // A new z task is created and executed with the payload for each call.
        z requestTask = new z();
        requestTask.execute(new String[]{payload});
    }

    /**
     * Unlike the name-based event methods, this record is built without a Context.
     */
    public void a(String callback, com.facebook.ads.internal.util.l callbackObj) {
        a(new a(callback, c_3, d, callbackObj));
    }

    @Override
    public void a(String event, Map<String, String> data) {
        // TextUtils.isEmpty treats null and "" alike, so both are dropped without creating a
        // record; the other name-based event methods do the same.
        if (!TextUtils.isEmpty(event)) {
            a(new i(g_3, event, c_3,
                    d, data));
        }
    }

    /**
     * Builds an l record that also carries url and callback; eventType is passed on without an
     * emptiness check.
     */
    public void a(String eventType, Map<String, String> data,
            String url, h callback) {
        a(new l(g_3, eventType, c_3,
                d, data, url, callback));
    }

    /**
     * Returns false if any response code is in 1000–1999, and true otherwise, including for an
     * empty array. Codes 1 and 2000–2999 pass their id to f.a, except when debug mode is on and
     * dbtype is 1. In that case they only mark the debug array for clearing. Other codes and
     * entries missing "id" or "code" are ignored. Example with debug on: codes 1, 1500 and 2001
     * with dbtype 1 give f.a for the first, ret false, and one clear.
     */
    @Override
    public boolean a(JSONArray responses) {
        boolean ret = true;
        boolean clear = false;
        boolean debug = i_2.e(g_3);
        for (int i = 0; i < responses.length(); i++) {
            try {
                JSONObject response = responses.getJSONObject(i);
                String id = response.getString("id");
                int code = response.getInt("code");
                if (code == 1 && (!debug || response.optInt("dbtype", 0) != 1)) {
                    f.a(id);
                } else if (code >= 1000 && code < 2000) {
                    ret = false;
                } else if (code >= 2000 && code < 3000 && (!debug || response.optInt("dbtype", 0) != 1)) {
                    f.a(id);
                } else if (code == 1 || code >= 2000 && code < 3000) {
                    // only clear debug events if current response contains them
                    clear = true;
                }
            } catch (JSONException ignored) {
            }
        }

        // Clearing happens once after the loop, however many debug responses were seen.
        if (clear) {
            com.facebook.ads.internal.util.o.b(g_3);
        }

        return ret;
    }

    /**
     * Calls f.g() before f.b().
     */
    @Override
    public void b() {
        f.g();
        f.b();
    }

    public void b(String errorMsg) {
        Log.e(a_4, "AdEventManager error: " + errorMsg);
    }

    @Override
    public void b(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            a(new k(g_3, event, c_3,
                   d, data));
        }
    }

    @Override
    public void c(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            a(new o(g_3, event, c_3, 
                    d, data));
        }
    }

    /**
     * Returns true only when the count is positive and the first column of the first row from
     * f.d() exceeds it. For example, a count of 100 and a value of 150 give true. A count of 0
     * returns false without opening a cursor, and an empty cursor also gives false.
     */
    @Override
    public boolean c() {
        boolean ret = false;
        int count = i_2.h(g_3);

        if (count > 0) {
            Cursor cursor = null;
            try {
                cursor = f.d();
                if (cursor.moveToFirst() && cursor.getInt(0) > count) {
                    ret = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    @Override
    public void d(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            // The m record is built without a Context.
            a(new m(event, c_3, d, data));
        }
    }

    @Override
    public void e(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            a(new b(g_3, event, c_3, d,
                    data));
        }
    }

    public void f(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            a(new j(g_3, event, c_3, d,
                    data));
        }
    }

    public void g(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            a(new n(g_3, event, c_3,
                    d, data));
        }
    }
}
