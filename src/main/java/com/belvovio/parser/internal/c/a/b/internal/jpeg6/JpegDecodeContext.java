/*
 * Holds the mutable state of one JPEG decode in a single object: the marker reader over the input
 * stream, frame and scan data, tables, image size, component count, precision, coefficients and
 * flags such as progressive and eof. Only the reader is created up front, from the stream given to
 * the constructor. The two maps start empty, and every other reference field is null until its
 * setter is called. Getters hand back the stored references and setters replace them, so whoever
 * holds a returned map or array shares it with this context.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.imaging.codecs.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.layout.PageLayout;

public class JpegDecodeContext {
    private ObjectMap<Integer, HuffmanTable> tiles = new ObjectMap<Integer, HuffmanTable>();
    private boolean progressive;
    private ByteArrayStream bitStream;
    /**
     * Separate from the reader's own eof flag; setting one here does not change the other.
     */
    private boolean eof;
    private RowData frameHeader;
    private PageLayout huffmanTables;
    private ScanInfo scanInfo;
    private int width;
    private int height;
    /**
     * Jagged array whose shape is whatever the caller set, since nothing here allocates it.
     */
    private int[][] coefficients;
    /**
     * Keyed by integer like tiles, and starts empty rather than null.
     */
    private ObjectMap<Integer, QuantTable> restartCache = new ObjectMap<Integer, QuantTable>();
    private DitherState markerInfo;
    private JpegMarkerReader reader;
    private int componentCount;
    private int precision;

    /**
     Initializes an instance of {@link JpegDecodeContext}.

     @param stream
     The stream.
     */
    public JpegDecodeContext(OffsetStream stream) {
        // The reader pulls bytes from this stream, so reads through getReader advance its
        // position.
        this.reader = new JpegMarkerReader(stream);
    }

    public ObjectMap<Integer, HuffmanTable> getTiles() {
        return this.tiles;
    }

    public void setTiles(ObjectMap<Integer, HuffmanTable> value) {
        this.tiles = value;
    }

    public boolean getProgressive() {
        return this.progressive;
    }

    public void setProgressive(boolean value) {
        this.progressive = value;
    }

    public ByteArrayStream getBitStream() {
        return this.bitStream;
    }

    public void setBitStream(ByteArrayStream value) {
        this.bitStream = value;
    }

    public boolean getEof() {
        return this.eof;
    }

    public void setEof(boolean value) {
        this.eof = value;
    }

    public RowData getFrameHeader() {
        return this.frameHeader;
    }

    public void setFrameHeader(RowData value) {
        this.frameHeader = value;
    }

    public PageLayout getHuffmanTables() {
        return this.huffmanTables;
    }

    public void setHuffmanTables(PageLayout value) {
        this.huffmanTables = value;
    }

    public ScanInfo getScanInfo() {
        return this.scanInfo;
    }

    public void setScanInfo(ScanInfo value) {
        this.scanInfo = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int[][] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(int[][] value) {
        this.coefficients = value;
    }

    public ObjectMap<Integer, QuantTable> getRestartCache() {
        return this.restartCache;
    }

    public void setRestartCache(ObjectMap<Integer, QuantTable> value) {
        this.restartCache = value;
    }

    public DitherState getMarkerInfo() {
        return this.markerInfo;
    }

    public void setMarkerInfo(DitherState value) {
        this.markerInfo = value;
    }

    public JpegMarkerReader getReader() {
        return this.reader;
    }

    /**
     * Replacing the reader does not touch the stream passed to the constructor; the new reader may
     * read a different source.
     */
    public void setReader(JpegMarkerReader value) {
        this.reader = value;
    }

    public int getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(int value) {
        this.componentCount = value;
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }
}
