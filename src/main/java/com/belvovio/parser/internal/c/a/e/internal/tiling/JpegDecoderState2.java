/*
 * Holds the mutable state that the steps of a JPEG decode share: a marker reader built over the
 * input slice, Huffman and quantization tables keyed by an Integer, the frame header, the current
 * scan, the restart interval, quantization arrays and position fields. It does no decoding itself,
 * so callers read and update its fields between steps. The two table dictionaries start empty and
 * have no setters. They are filled in place through their getters and remain the same objects for
 * the life of the state.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.core.imaging.engine.internal.jpegtables.CurveData;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.components.imaging.engine.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.components.imaging.engine.system.io.MemoryStream;

public class JpegDecoderState2 {

    /**
     * The reader takes over reading the slice. The slice is not stored in the stream field, which
     * holds a separate MemoryStream set through setStream.
     */
    public JpegDecoderState2(StreamSlice stream) {
        this.reader = new JpegMarkerReader(stream);
    }

    public Dictionary<Integer, HuffmanTable> getTables() {
        return tables;
    }

    public void setEofReached(boolean eofReached) {
        this.eofReached = eofReached;
    }

    public MemoryStream getStream() {
        return stream;
    }

    public void setStream(MemoryStream stream) {
        this.stream = stream;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean progressive) {
        this.progressive = progressive;
    }

    public JpegFrameHeader getFrame() {
        return frame;
    }

    public void setFrame(JpegFrameHeader frame) {
        this.frame = frame;
    }

    public CurveData getImage() {
        return image;
    }

    public void setImage(CurveData image) {
        this.image = image;
    }

    public ScanComponent getScan() {
        return scan;
    }

    public void setScan(ScanComponent scan) {
        this.scan = scan;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int[][] getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(int[][] quantTables) {
        this.quantTables = quantTables;
    }

    public Dictionary<Integer, QuantTable> getCodes() {
        return codes;
    }

    public void setSegment(JpegRawSegment segment) {
        this.segment = segment;
    }

    public JpegMarkerReader getReader() {
        return reader;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Callers fill this through getTables. The dictionary instance itself is never replaced,
     * because only this initializer assigns it.
     */
    private Dictionary<Integer, HuffmanTable> tables = new Dictionary<Integer, HuffmanTable>();

    private Dictionary<Integer, QuantTable> codes = new Dictionary<Integer, QuantTable>();

    private int offset;

    private int length;

    private boolean progressive;

    private boolean eofReached;

    private int restartInterval;

    private MemoryStream stream;

    private JpegRawSegment segment;

    /**
     * Replaced as a whole through setQuantTables, unlike the codes dictionary, which can only be
     * reached through its getter.
     */
    private int[][] quantTables;

    private JpegFrameHeader frame;

    private CurveData image;

    private ScanComponent scan;

    private JpegMarkerReader reader;

    private int height;
}
