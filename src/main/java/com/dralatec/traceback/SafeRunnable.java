package com.dralatec.traceback;

/** A task whose failure is logged and never reaches the thread or caller that runs it. */
public abstract class SafeRunnable implements Runnable {
    public abstract void safeRun();

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable e) {
            LogUtils.LogError(getClass().getName(), "task failed", e);
        }
    }
}
