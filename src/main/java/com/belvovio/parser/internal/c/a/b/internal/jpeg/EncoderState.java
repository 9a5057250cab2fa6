/*
 * Holds the mutable state shared by encoding steps: a list of scan headers with a public cursor
 * into it, two Byte-keyed table maps, frame and writer objects, option settings and several
 * counters. Every accessor only reads or replaces a field, with no checks, so callers share the
 * same list and map instances. The one derived value is isFrameReady, which needs both a frame
 * header and a non-zero frame count to be set first.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.document.ExtendedImageOptions;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.collections.ObjectMap;

public class EncoderState {
    private int stripCount;
    private BitWriter2 compressionType;
    private int entryCount;
    private int rowsPerStrip;
    private ExtendedImageOptions encoding;
    /**
     * Starts as an empty list, so getCurrentPage needs at least one page added before it is used.
     */
    private ObjectList<ScanHeader> pages = new ObjectList<ScanHeader>();
    private int ifdOffset;
    /**
     * Stays null until setPalette is called, and lookupTable likewise stays null until
     * setLookupTable is called.
     */
    private ObjectMap<Byte, HuffmanTable> palette;
    private ObjectMap<Byte, QuantTable> lookupTable;
    private int tileCount;
    private int frameCount;
    private int byteCount;
    /**
     * Public cursor read by getCurrentPage; it starts at 0 and no method in this class changes it.
     */
    public int pageIndex = 0;
    private FrameHeader3 planarConfig;

    public final int getPageIndex() {
        return ifdOffset;
    }

    public final void setPageIndex(int value) {
        ifdOffset = value;
    }

    public final ScanHeader getCurrentPage() {
        // Looks up pages with the pageIndex field, so with its default of 0 this returns the first
        // page added.
        return pages.get(pageIndex);
    }

    public final int getEntryCount() {
        return entryCount;
    }

    public final void setEntryCount(int value) {
        entryCount = value;
    }

    public final ObjectMap<Byte, HuffmanTable> getPalette() {
        return palette;
    }

    public final void setPalette(ObjectMap<Byte, HuffmanTable> value) {
        palette = value;
    }

    public final int getRowsPerStrip() {
        return rowsPerStrip;
    }

    public final void setRowsPerStrip(int value) {
        rowsPerStrip = value;
    }

    public final FrameHeader3 getPlanarConfig() {
        return planarConfig;
    }

    public final void setPlanarConfig(FrameHeader3 value) {
        planarConfig = value;
    }

    public final ExtendedImageOptions getEncoding() {
        return encoding;
    }

    public final void setEncoding(ExtendedImageOptions value) {
        encoding = value;
    }

    public final int getStripCount() {
        return stripCount;
    }

    public final void setStripCount(int value) {
        stripCount = value;
    }

    public final int getTileCount() {
        return tileCount;
    }

    public final void setTileCount(int value) {
        tileCount = value;
    }

    public final ObjectMap<Byte, QuantTable> getLookupTable() {
        return lookupTable;
    }

    public final void setLookupTable(ObjectMap<Byte, QuantTable> value) {
        lookupTable = value;
    }

    public final BitWriter2 getCompressionType() {
        return compressionType;
    }

    public final void setCompressionType(BitWriter2 value) {
        compressionType = value;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    public final ObjectList<ScanHeader> getPages() {
        return pages;
    }

    public final void setPages(ObjectList<ScanHeader> value) {
        pages = value;
    }

    public final boolean isFrameReady() {
        // Both conditions must hold: a frame header set with frameCount 0 gives false, and
        // frameCount 2 with no frame header also gives false.
        return getPlanarConfig() != null && getFrameCount() != 0;
    }

    public final int getByteCount() {
        return byteCount;
    }

    public final void setByteCount(int value) {
        byteCount = value;
    }
}
