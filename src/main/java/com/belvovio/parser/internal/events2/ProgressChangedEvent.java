/*
 * Handler list for a BackgroundWorker's progress event; construction sets the worker's
 * progressChanged field to a MulticastIndexedHandler built over this list.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;

class ProgressChangedEvent extends ObservableList<IndexedItemEventHandler> {
    final BackgroundWorker worker;

    ProgressChangedEvent(BackgroundWorker backgroundWorker) {
        this.worker = backgroundWorker;
        this.worker.progressChanged = new MulticastIndexedHandler(this);
    }
}
