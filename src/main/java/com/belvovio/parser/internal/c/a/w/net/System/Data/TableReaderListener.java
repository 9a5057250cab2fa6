/*
 * Relays a table's row and column events to a DataTableReader held only through a weak reference,
 * so the listener does not keep the reader alive. When an event finds the reader gone, the
 * listener removes itself from the table. The listening flag keeps add and remove calls paired,
 * and attach moves the listener from its current table to another.
 */
package com.belvovio.parser.internal.c.a.w.net.System.Data;

import java.lang.ref.WeakReference;

class TableReaderListener implements DataTableEventListener {
    private DataTable table = null;
    private WeakReference<DataTableReader> readerRef = null;
    private boolean listening = false;

    @Override
    public void onDataRowChanged(DataRow row) {
    }

    @Override
    public void onDataRowInserted(DataRow row) {
        refreshReader();
    }

    private void refreshReader() {
        DataTableReader reader = this.readerRef.get();
        if (reader != null) {
            reader.onRowAdded();
        } else {
            stopListening();
        }
    }

    private void stopListening() {
        if (this.table == null || !this.listening) {
            return;
        }
        this.table.removeEventListener(this);
        this.listening = false;
    }

    @Override
    public void onDataRowDeleted(DataRow row) {
        handleRowDeleted(row);
    }

    private void handleRowDeleted(DataRow row) {
        DataTableReader reader = this.readerRef.get();
        if (reader != null) {
            reader.onRowRemoved(row);
            // After the removal is reported, the reader's current table is checked, and when it
            // has no rows the reader is also told it was cleared.
            DataTable t = reader.getCurrentTable();
            if (t.getRows().getCount() == 0) {
                reader.onTableCleared();
                return;
            }
            return;
        }
        stopListening();
    }

    @Override
    public void onDataColumnInserted(DataColumn column) {
        handleColumnChange();
    }

    private void handleColumnChange() {
        DataTableReader reader = this.readerRef.get();
        if (reader != null) {
            reader.onSchemaChanged();
        } else {
            stopListening();
        }
    }

    @Override
    public void onDataColumnDeleted(DataColumn column) {
        handleColumnChange();
    }

    final void dispose() {
        stopListening();
    }

    /**
     * Null is rejected before anything changes; the old table is left before the new one is
     * joined, so the listener is registered on one table at a time.
     */
    final void attach(DataTable value) {
        if (value == null) {
            throw new IllegalArgumentException("DataTable cannot be null");
        }
        stopListening();
        this.table = value;
        startListening();
    }

    private void startListening() {
        if (this.table == null || this.listening) {
            return;
        }
        this.table.addEventListener(this);
        this.listening = true;
    }

    TableReaderListener(DataTableReader reader) {
        if (this.table != null) {
            stopListening();
        }
        // The reader's current table at construction is the first one listened to; when it is
        // null, registration waits for attach.
        this.readerRef = new WeakReference<>(reader);
        this.table = reader.getCurrentTable();
        if (this.table != null) {
            startListening();
        }
    }
}
