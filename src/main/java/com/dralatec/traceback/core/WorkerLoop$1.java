package com.dralatec.traceback.core;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runs manager.flushPending while holding the manager's monitor, the same lock WorkerLoop waits
 * on, so a flush and WorkerLoop's wake-up handling never run at once.
 */
final class WorkerLoop$1 extends SafeRunnable {
    private WorkerLoop loop;

    WorkerLoop$1(WorkerLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void safeRun() {
        synchronized (loop.manager) {
            loop.manager.flushPending();
        }
    }
}
