/*
 * Handler list for a BackgroundWorker's doWork event; its constructor points the worker's doWork
 * field at a MulticastProgressHandler over this list.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;

class DoWorkEvent extends ObservableList<ProgressEventHandler> {
    final BackgroundWorker worker;

    DoWorkEvent(BackgroundWorker backgroundWorker) {
        this.worker = backgroundWorker;
        this.worker.doWork = new MulticastProgressHandler(this);
    }
}
