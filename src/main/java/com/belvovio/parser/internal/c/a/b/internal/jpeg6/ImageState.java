/*
 * Holds the mutable state of a JPEG decode as plain properties: frame size, sample precision,
 * component and sample counts, restart interval, Huffman and quantization tables keyed by byte id,
 * scan info, a color map and a list of pages. The class does no validation; callers fill these
 * fields as the stream is read and read them back later. The public pageIndex picks the page that
 * getCurrentPage returns, and isReady combines the frame and sample count into one readiness
 * check.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.vendor.common.lib.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.common.lib.internal.collections.ObjectMap;
import com.belvovio.parser.internal.vendor.common.lib.internal.tiff.FilterParams;

public class ImageState {
    /**
     * Public and starting at 0; getCurrentPage reads the pages list at this index, so it should
     * name a page that has already been added.
     */
    public int pageIndex = 0;

    private int width;

    private int height;

    /**
     * Null until setHuffmanTables is called, so readers must expect null here, and likewise for
     * quantTables.
     */
    private ObjectMap<Byte, HuffmanTable> huffmanTables;

    private int componentCount;

    private RowData frame;

    private FilterParams colorMap;

    private int restartInterval;

    private int precision;

    private ObjectMap<Byte, QuantTable> quantTables;

    private ScanInfo scanInfo;

    private int sampleCount;

    /**
     * Starts as an empty list rather than null, so getPages is usable at once; setPages replaces
     * the whole list, including its current page.
     */
    private ObjectList<JpegPage> pages = new ObjectList<>();

    private int lineCount;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public JpegPage getCurrentPage() {
        return this.pages.getItem(this.pageIndex);
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public ObjectMap<Byte, HuffmanTable> getHuffmanTables() {
        return this.huffmanTables;
    }

    public void setHuffmanTables(ObjectMap<Byte, HuffmanTable> value) {
        this.huffmanTables = value;
    }

    public int getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(int value) {
        this.componentCount = value;
    }

    public RowData getFrame() {
        return this.frame;
    }

    public void setFrame(RowData value) {
        this.frame = value;
    }

    public FilterParams getColorMap() {
        return this.colorMap;
    }

    public void setColorMap(FilterParams value) {
        this.colorMap = value;
    }

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    public ObjectMap<Byte, QuantTable> getQuantTables() {
        return this.quantTables;
    }

    public void setQuantTables(ObjectMap<Byte, QuantTable> value) {
        this.quantTables = value;
    }

    public ScanInfo getScanInfo() {
        return this.scanInfo;
    }

    public void setScanInfo(ScanInfo value) {
        this.scanInfo = value;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int value) {
        this.sampleCount = value;
    }

    public ObjectList<JpegPage> getPages() {
        return this.pages;
    }

    public void setPages(ObjectList<JpegPage> value) {
        this.pages = value;
    }

    /**
     * Both parts are required: a frame with sampleCount still at its default 0, or a sample count
     * without a frame, both report not ready.
     */
    public boolean isReady() {
        return (getFrame() != null && getSampleCount() != 0);
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }
}
