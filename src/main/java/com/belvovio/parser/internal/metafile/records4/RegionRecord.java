/*
 * Record with type code 23 whose payload is a RegionData structure; parsing, sizing and output are
 * all delegated to that object.
 */
package com.belvovio.parser.internal.metafile.records4;

import java.io.IOException;

import com.belvovio.parser.internal.imaging.formats.metafile.internal.objects.RegionData;
import com.belvovio.parser.internal.imaging.formats.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

public final class RegionRecord extends Record {
    public RegionRecord() {
    }

    RegionData region;

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int pos = offset;

        this.region = new RegionData();
        // A fresh RegionData replaces any earlier one on each read, and parse's return value is
        // added to pos as a byte count.
        pos += this.region.parse(data, pos);
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public int getPayloadSize() {
        return this.region.getSize();
    }

    @Override
    public int writeRecord(byte[] data, int offset) {
        int pos = offset;

        // The region's write supplies the returned offset directly.
        return this.region.write(data, pos);
    }
}
