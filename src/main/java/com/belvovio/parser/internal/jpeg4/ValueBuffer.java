/*
 * Collects the working state of a JPEG decode: Huffman and quantization tables keyed by int, frame
 * and scan headers, image info, dimensions, a coefficient matrix, a tile buffer, flags and an
 * index with a limit. The reader given to the constructor stays reachable through getContext. The
 * decoder hands out this object; PixelPipeline.draw reaches the reader through it and resets it
 * before each decode.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.BlockState;
import com.belvovio.parser.internal.c.a.s.internal.iostreams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.records.RecordTable;

public class ValueBuffer {
    /**
     * Created here with no setter, so callers fill this shared map in place through getSegments.
     */
    private Dictionary<Integer, HuffmanTable> segments = new Dictionary<Integer, HuffmanTable>();
    /**
     * Written through setReady but never read in this class.
     */
    private boolean ready;
    private MemoryStream2 tileBuffer;
    private boolean dirty;
    private FrameHeader filter;
    private RecordTable sampler;
    private JpegScanHeader renderer;
    private ImageInfo cursor;
    private int width;
    private int height;
    private int[][] matrix;
    /**
     * Same pattern as segments: created once and filled in place through getTiles.
     */
    private Dictionary<Integer, QuantizationTable> tiles = new Dictionary<Integer, QuantizationTable>();
    /**
     * Private with no getter, so copyBuffer is the only way other code changes it.
     */
    private BlockState buffer = new BlockState();

    private BufferedStreamReader context;
    private int index;
    private int limit;

    public ValueBuffer(BufferedStreamReader context) {
        super();
        this.setContext(context);
    }

    public final Dictionary<Integer, HuffmanTable> getSegments() {
        return segments;
    }

    public final void setReady(boolean value) {
        ready = value;
    }

    public final MemoryStream2 getTileBuffer() {
        return tileBuffer;
    }

    public final void setTileBuffer(MemoryStream2 value) {
        tileBuffer = value;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    public final FrameHeader getFilter() {
        return filter;
    }

    public final void setFilter(FrameHeader value) {
        filter = value;
    }

    public final RecordTable getSampler() {
        return sampler;
    }

    public final void setSampler(RecordTable value) {
        sampler = value;
    }

    public final JpegScanHeader getRenderer() {
        return renderer;
    }

    public final void setRenderer(JpegScanHeader value) {
        renderer = value;
    }

    public final ImageInfo getCursor() {
        return cursor;
    }

    public final void setCursor(ImageInfo value) {
        cursor = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int[][] getMatrix() {
        return matrix;
    }

    public final void setMatrix(int[][] value) {
        matrix = value;
    }

    public final Dictionary<Integer, QuantizationTable> getTiles() {
        return tiles;
    }

    // Copies the given block into the internal block.
    public final void copyBuffer(BlockState array) {
        // The copy direction runs from the argument into this object's block, so the argument's
        // own state is the source.
        array.copyTo(buffer);
    }

    public final BufferedStreamReader getContext() {
        return context;
    }

    public final void setContext(BufferedStreamReader value) {
        context = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }
}
