/*
 * Serializes one slicer cache as a run of BIFF records, unless the owning object's save settings
 * skip it. After a header and an opening record of type 1075 come the cache record and its source
 * name; then either table or pivot records with an optional extension block, or previously stored
 * plain records; records 1078 and 1076 close the run.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.io.RecordOutputStream;

class SlicerCacheWriter extends RecordBlockWriter {
    /**
     * Cache whose records are written; set once in the constructor.
     */
    private SlicerCache slicerCache;

    SlicerCacheWriter(SlicerCache data) {
        this.slicerCache = data;
    }

    @Override
    void write(RecordOutputStream output) throws Exception {
        // Nothing is written when the owner's settings turn this off.
        if (slicerCache.getParent().getSettings().saveOptions.isSkipped()) {
            return;
        }
        HeaderWriter.writeHeader(header, output);
        new BiffRecord(1075).write(output);
        new SlicerCacheRecord(slicerCache).write(output);
        new SlicerCacheSourceRecord(slicerCache.getSourceName()).write(output);
        // getList chooses between generated records and replaying the stored plainRecords list.
        if (slicerCache.getList()) {
            // The table record is wrapped between a begin-block record and record 36, with record
            // 2078 just before the close.
            if (slicerCache.fromTable) {
                new BeginBlockRecord().write(output);
                new SlicerCacheTableRecord(slicerCache).write(output);
                new BiffRecord(2078).write(output);
                new BiffRecord(36).write(output);
            } else {
                new SlicerCachePivotRecord(slicerCache).write(output);
                new SlicerCacheItemsRecord(slicerCache.getSlicerCacheItems()).write(output);
                new BiffRecord(1101).write(output);
            }
            // Extension records get their own begin-block and 36 pair, only when the list is
            // non-null and non-empty; each entry is cast to BiffRecord, so any other type throws
            // ClassCastException.
            if (slicerCache.extensionRecords != null && slicerCache.extensionRecords.size() > 0) {
                new BeginBlockRecord().write(output);
                int count = slicerCache.extensionRecords.size();
                for (int i = 0; i < count; i++) {
                    BiffRecord record = (BiffRecord) slicerCache.extensionRecords.get(i);
                    record.write(output);
                }
                new BiffRecord(36).write(output);
            }
        } else if (slicerCache.plainRecords != null && slicerCache.plainRecords.size() > 0) {
            int count = slicerCache.plainRecords.size();
            for (int i = 0; i < count; i++) {
                BiffRecord record = (BiffRecord) slicerCache.plainRecords.get(i);
                record.write(output);
            }
        }
        // These closing records follow every write that was not skipped, whichever branch ran.
        new BiffRecord(1078).write(output);
        new BiffRecord(1076).write(output);
    }
}
