/*
 * Tests HttpUtils.doPost against local HTTP servers whose URLs are written to preferences, under
 * four cases: a JSON reply, a non-JSON primary reply that is retried on the backup server, a
 * non-JSON backup reply, and a server that cannot be reached. Each server records the path and
 * body of every request, so the tests can see which server got a request and how often. The post
 * helper turns the listener callbacks into one string through a CompletableFuture, letting the
 * test thread block on the asynchronous call. stopServers runs after each test.
 */
package com.beltebex.two.http;

import static org.junit.Assert.assertEquals;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseApplication;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests go through ServerInterface to local servers: the primary one is the stored server URL,
 * the backup one the stored backup URL.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Every server started by a test, so stopServers can stop each one, including one a test
     * already stopped itself.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    /** A server that answers every POST with reply and records "path body" of each request. */
    private String server(String reply, List<String> requests) throws Exception {
        // Port 0 lets the system pick a free port; the URL returned at the end reads back the real
        // port from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so any API path the client appends lands in this
        // handler.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Each request is recorded as path, a space and the body, for example "/public/config/
            // {\"a\":1}".
            requests.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, so a non-ASCII
            // reply is sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        servers.add(server);
        // The trailing slash lets ServerInterface.getServerApi append paths such as "book/info/";
        // one test expects getServerApi("x/") to equal this URL plus "x/".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Posts json to path and returns "response: ..." or "failure: ...". */
    private String post(String path, String json) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // getServerApi builds the full URL from the stored server URL, so the tests write that
        // preference before calling post.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi(path), json, new HttpResponseListener() {
            @Override
            public void onResponse(String sResponse) {
                result.complete("response: " + sResponse);
            }

            @Override
            public void onFailure(String errStr) {
                result.complete("failure: " + errStr);
            }

            @Override
            public void noNetwork(String errStr) {
                result.complete("no network: " + errStr);
            }
        });
        // Waits at most 20 seconds; if no callback fires, get throws TimeoutException and the test
        // fails instead of hanging.
        return result.get(20, TimeUnit.SECONDS);
    }

    private static String requestError() {
        // The expected failure text is the app's http_request_error string resource, so the tests
        // don't depend on its wording.
        return "failure: " + BaseApplication.getInstance().getString(R.string.http_request_error);
    }

    @Test
    public void jsonReplyReachesTheListener() throws Exception {
        List<String> primary = new ArrayList<>();
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, server("{\"error_code\":\"success\"}", primary));

        assertEquals("response: {\"error_code\":\"success\"}", post("public/config/", "{\"a\":1}"));
        // Exactly one request reached the primary, with the path and body unchanged, so a JSON
        // reply causes no retry.
        assertEquals(List.of("/public/config/ {\"a\":1}"), primary);
    }

    @Test
    public void nonJsonReplyRetriesOnceOnTheBackupServer() throws Exception {
        List<String> primary = new ArrayList<>();
        List<String> backup = new ArrayList<>();
        // The primary answers with HTML, which is not JSON, and this is what sends the request on
        // to the backup.
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, server("<html>down</html>", primary));
        String backupUrl = server("{\"error_code\":\"success\"}", backup);
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_BACKUP_SERVER_URL, backupUrl);

        assertEquals("response: {\"error_code\":\"success\"}", post("book/info/", "{\"book_id\":\"7\"}"));
        assertEquals(List.of("/book/info/ {\"book_id\":\"7\"}"), primary);
        // The backup received the same path and body once, so the retry re-sends the original
        // request.
        assertEquals(List.of("/book/info/ {\"book_id\":\"7\"}"), backup);
        // Later requests go to the backup server too.
        assertEquals(backupUrl + "x/", ServerInterface.getServerApi("x/"));
    }

    @Test
    public void nonJsonReplyFromTheBackupServerFails() throws Exception {
        List<String> backup = new ArrayList<>();
        // The primary's records go into a list nobody keeps; only the backup's count is checked.
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, server("<html>", new ArrayList<>()));
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_BACKUP_SERVER_URL, server("<html>", backup));

        assertEquals(requestError(), post("book/info/", "{}"));
        // One request at the backup means a non-JSON reply from it ends in failure without another
        // retry.
        assertEquals(1, backup.size());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        String url = server("{}", new ArrayList<>());
        // The server is stopped before its URL is stored, so the request goes to a port where
        // nothing listens.
        stopServers();
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, url);

        // A connection that cannot be made ends in onFailure with the same text as a non-JSON
        // reply, not in noNetwork.
        assertEquals(requestError(), post("book/info/", "{}"));
    }
}
