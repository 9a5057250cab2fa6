/*
 * Handler list for a BackgroundWorker's completion event; construction sets the worker's
 * runWorkerCompleted field to a MulticastResultHandler built over this list.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;

class RunWorkerCompletedEvent extends ObservableList<ResultEventHandler> {
    final BackgroundWorker worker;

    RunWorkerCompletedEvent(BackgroundWorker backgroundWorker) {
        this.worker = backgroundWorker;
        this.worker.runWorkerCompleted = new MulticastResultHandler(this);
    }
}
