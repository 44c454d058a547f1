/*
 * Checks the request body that FCMRefreshToken sends, using a JDK HttpServer in place of the API.
 * The server keeps the raw body of the last request and always answers with a success JSON. The
 * server URL preference is pointed at it, and a view stub records only the refresh callback. Once
 * that callback fires, the stored body is parsed and both token fields are checked.
 */
package com.beltebex.two.view.launcher;

import static org.junit.Assert.assertEquals;

import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.launcher.PublicConfigResponseEntity;
import com.beltebex.two.http.APIConstants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityPresenterTest {

    @Test
    public void tokenRefreshSendsTheOldTokenBesideTheNewOne() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        // Port 0 lets the system choose a free port, which is read back when the server URL is
        // stored.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is stored before the reply goes out, so it is already set by the time the
            // presenter's callback fires.
            request.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"error_code\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            // The exact reply length is sent as Content-Length, matching the bytes written below.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The presenter's requests go to the URL stored here, which is why this preference is set
        // before the call.
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // as MyFirebaseInstanceIDService leaves it after a refresh
        CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_token", "new-token");
        AtomicReference<BaseHttpResponseEntity> result = new AtomicReference<>();
        // Only the refresh-token callback records anything; the other callbacks are not expected
        // in this test.
        LaunchActivityContract.ViewInterface view = new LaunchActivityContract.ViewInterface() {
            public void resultOfGetPublicConfig(PublicConfigResponseEntity entity, String message, boolean noNetwork) {
            }

            public void resultOfFCMCreateToken(BaseHttpResponseEntity entity, String message, boolean noNetwork) {
            }

            public void resultOfFCMRefreshToken(BaseHttpResponseEntity entity, String message, boolean noNetwork) {
                result.set(entity);
            }

            public void setPresenter(LaunchActivityContract.PresenterInterface presenter) {
            }
        };

        new LaunchActivityPresenter(view).FCMRefreshToken("old-token", "new-token");
        // The callback may come on another thread, and the AtomicReference makes its value visible
        // here.
        TestSupport.waitUntil(() -> result.get() != null);
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);

        JsonObject sent = new JsonParser().parse(request.get()).getAsJsonObject();
        // The old token goes under old_token, and the new one under fcm_token.
        assertEquals("old-token", sent.get("old_token").getAsString());
        assertEquals("new-token", sent.get("fcm_token").getAsString());
    }
}
