package stubhost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The device host: a stand-in for an Android phone and its user, not part of the app. It starts the
 * replacement backend server (stubserver.StubServer) on a free local port, then runs the app from
 * its launcher activity under Robolectric (see {@link Device}) and drives it with typed commands,
 * one a line, read from standard input or from the file named as the first argument:
 * screen, shot FILE, tap X, longtap X, type X TEXT, back, menu X, dialog X, scroll X,
 * push KEY=VALUE..., wait [SECONDS], quit. X is a view's id name or its visible text.
 * With --deny the user answers every runtime permission request with "deny" instead of "allow".
 * Robolectric runs through JUnitCore in this plain java process, so standard input stays usable.
 */
public class Host {

    public static void main(String[] args) {
        for (String arg : args) {
            if ("--deny".equals(arg)) System.setProperty("stubhost.deny", "true");
            else System.setProperty("stubhost.commands", arg);
        }
        stubserver.StubServer server = stubserver.StubServer.start(0);
        System.setProperty("stubhost.server", server.baseUrl());
        System.setProperty("galtalin.serverBase", server.baseUrl());
        System.out.println("backend server: " + server.baseUrl());
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
