package com.dralatec.traceback.core;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

/**
 * Runs as a long-lived loop that sleeps on the manager's monitor and, each time it is notified,
 * schedules one WorkerLoop$1 flush on the manager's handler. Before posting, it clears every
 * callback and message queued on that handler, so a burst of notifications collapses into one
 * pending flush. The delay is 100 ms when AdManager.access$3800 returns true and 0 otherwise. An
 * interrupt ends the loop after access$3900 runs under the same lock.
 */
final class WorkerLoop extends SafeRunnable {
    final AdManager manager;

    WorkerLoop(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void safeRun() {
        LogUtils.LogDebug(decode((byte) 101, "", 16).intern(),
                decode((byte) 102, "", 52).intern());
        // Every path through the try body ends in continue, so the break below is reached only
        // after an InterruptedException.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                synchronized (manager) {
                    // wait must be called while holding the monitor, which the enclosing
                    // synchronized block ensures, and it releases the monitor while sleeping.
                    manager.wait();
                    // The handler is fetched lazily from AdManager.holder(). If it is still null,
                    // the notification is dropped and the loop waits again.
                    if (manager.handler == null) {
                        manager.handler = AdManager.holder().handler;
                        if (manager.handler == null) continue;
                    }
                    // Passing null removes every pending callback and message on this handler, not
                    // only those this loop posted.
                    manager.handler.removeCallbacksAndMessages(null);
                    manager.handler.postDelayed(
                            new WorkerLoop$1(this),
                            AdManager.access$3800(manager) ? 100L : 0L
                    );
                    continue;
                }
            } catch (InterruptedException e) {
                LogUtils.LogError(decode((byte) 101, "", 16).intern(),
                        decode((byte) 109, "", 63).intern());
                synchronized (manager) {
                    AdManager.access$3900(manager);
                }
            }
            break;
        }
    }

    /**
     * base and step are only written and read by the counter arithmetic in decode.
     */
    private static int base = 0;
    private static int step = 1;
    private static char[] table = new char[]{};
    private static char mask = 6;

    // Decodes an obfuscated string constant.
    private static String decode(byte xorKey, String in, int len) {
        // Uses the same pair substitution as ReceiverRegistrar.decode, but over a grid of side 6,
        // so char 13 is row 2, column 1. The counter updates in this method do not change the
        // output.
        int counter = step + 115;
        base = counter % 128;
        char[] chars = in.toCharArray();
        char[] t = table;
        char m = mask;
        char[] result = new char[len];
        if (len % 2 != 0) {
            len--;
            result[len] = (char) (chars[len] - xorKey);
        }
        if (len > 1) {
            for (int j = 0; j < len; j += 2) {
                counter = step + 49;
                base = counter % 128;
                char c1 = chars[j];
                char c2 = chars[j + 1];
                if (c1 != c2) {
                    int y1 = c1 / m;
                    int y2 = c1 % m;
                    int y3 = c2 / m;
                    int y4 = c2 % m;
                    if (y2 != y4) {
                        if (y1 != y3) {
                            result[j] = t[y1 * m + y4];
                            result[j + 1] = t[y2 + y3 * m];
                        } else {
                            counter = step + 21;
                            base = counter % 128;
                            int p1 = (y2 + m - 1) % m;
                            int p2 = (y4 + m - 1) % m;
                            result[j] = t[p1 + y1 * m];
                            result[j + 1] = t[p2 + y3 * m];
                        }
                    } else {
                        int x1 = (y1 + m - 1) % m;
                        int x2 = (y3 + m - 1) % m;
                        result[j] = t[x1 * m + y2];
                        result[j + 1] = t[x2 * m + y4];
                    }
                } else {
                    counter = base + 77;
                    step = counter % 128;
                    result[j] = (char) (c1 - xorKey);
                    result[j + 1] = (char) (c2 - xorKey);
                }
            }
        }
        return new String(result);
    }
}
