/*
 * Cleanup loop started by BackgroundWorker that removes finished Futures under
 * BackgroundWorker.lock every 100 ms. When the list empties while a pool exists, it shuts that
 * pool down, clears the field and stops. While it runs, cleaning is true, so queue skips starting
 * another cleaner.
 */
package com.belvovio.parser.internal.threading2;

final class PendingTaskCleaner extends ThreadStart {
    @Override
    public void run() {
        BackgroundWorker.cleaning.set(true);
        while(BackgroundWorker.pendingTasks.size()>0) {
            synchronized (BackgroundWorker.lock) {
                BackgroundWorker.pendingTasks.removeAll(new DonePredicate(this));
                if(BackgroundWorker.executor != null) {
                    if(BackgroundWorker.pendingTasks.size() == 0) {
                        BackgroundWorker.executor.shutdown();
                        BackgroundWorker.executor = null;
                        break;
                    }
                }
            }

            ManagedThread.sleep(100);
        }
        BackgroundWorker.cleaning.set(false);
    }
}
