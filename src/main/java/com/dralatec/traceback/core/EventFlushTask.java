package com.dralatec.traceback.core;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

/**
 * When the manager has pending records, deletes each one's stored copy, keyed by the queue prefix
 * plus the record id. It then calls AdManager.access$4800 under the manager's lock. hasPending is
 * read once at the start, so the closing flush runs only if records were pending then.
 */
final class EventFlushTask extends SafeRunnable {
    private AdManager manager;

    EventFlushTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void safeRun() {
        boolean hasPending = manager.hasPending();
        if (hasPending) {
            for (JsonRecord jsonRecord : (ArrayList<JsonRecord>) manager.pendingRecords) {
                EventQueue queue = manager.queue;
                queue.storage.remove(queue.prefix + jsonRecord.getId());
            }
        }
        synchronized (manager) {
            AdManager.access$4800(manager);
        }
        if (hasPending) {
            manager.flush();
        }
    }
}
