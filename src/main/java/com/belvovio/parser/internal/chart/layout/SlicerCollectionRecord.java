/*
 * Streams a slicer collection into the package. It writes the inherited header, then an opening
 * record 1115, then each slicer's SlicerRecord followed by a record 1084, and finally a closing
 * record 1116. An empty collection still gets the header and both bracketing records.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.io.ZipPackage;

class SlicerCollectionRecord extends RecordWriter2 {
    private SlicerCollection slicers;

    SlicerCollectionRecord(SlicerCollection slicers) {
        this.slicers = slicers;
    }

    @Override
    void write(ZipPackage output) throws Exception {
        ZipEntryWriter.write(this.header, output);
        (new BiffRecord(1115)).write(output);
        int count = this.slicers.getCount();

        for(int index = 0; index < count; ++index) {
            (new SlicerRecord(this.slicers.get(index))).write(output);
            (new BiffRecord(1084)).write(output);
        }

        (new BiffRecord(1116)).write(output);
    }
}
