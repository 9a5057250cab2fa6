/*
 * Metafile record that creates a region object: read parses the region from the record bytes, and
 * play registers it with the renderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfobjects;

import java.io.IOException;

public final class RegionRecord extends com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record {
    com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape region;

    public RegionRecord() {

    }

    public RegionRecord(com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape region) {
        this.region = region;
    }

    @Override
    public void read(byte[] recordData, int pos, int size) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException, IOException {
        region = new com.belvovio.parser.internal.c.a.s.internal.metagraphics.RegionShape();
        // readWmfRegion returns the number of bytes it consumed, which is added to pos.
        pos += region.readWmfRegion(recordData, pos);
    }

    @Override
    public int getType() {
        return 0x6ff;
    }

    @Override
    public void play(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2 metafile, int bytesRead) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException {
        // The cast makes the call use the Object overload of addObject.
        renderer.addObject((Object) region);

        super.play(renderer, metafile, bytesRead);
    }
}
