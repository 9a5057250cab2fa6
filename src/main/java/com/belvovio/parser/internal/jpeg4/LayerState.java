/*
 * Holds mutable state shared during JPEG processing. It keeps a list of scan headers with a cursor
 * into it, Huffman and quantization tables keyed by byte, a frame header, a BitWriter, palette
 * encoder options and several counters. Apart from getCurrent, every member is a plain field with
 * accessors.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.PaletteEncoderOptions;

public class LayerState {
    private int frameCount;

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    /**
     * A public field that can be written directly; setItems does not reset it, so it must remain a
     * valid index into whatever list is current.
     */
    public int currentIndex = 0;

    /**
     * Reads the list at currentIndex with no range check of its own; an empty list or an
     * out-of-range index fails in the list's get_Item.
     */
    public final JpegScanHeader getCurrent() {
        return items.get_Item(currentIndex);
    }

    /**
     * Huffman tables keyed by a byte id; the map is neither created nor copied here, so the field
     * is null until setSegmentsByByte is called.
     */
    private Dictionary<Byte, HuffmanTable> segmentsByByte;

    public final Dictionary<Byte, HuffmanTable> getSegmentsByByte() {
        return segmentsByByte;
    }

    public final void setSegmentsByByte(Dictionary<Byte, HuffmanTable> value) {
        segmentsByByte = value;
    }

    private int rowLimit;

    public final int getRowLimit() {
        return rowLimit;
    }

    public final void setRowLimit(int value) {
        rowLimit = value;
    }

    private FrameHeader filter;

    public final FrameHeader getFilter() {
        return filter;
    }

    public final void setFilter(FrameHeader value) {
        filter = value;
    }

    private PaletteEncoderOptions sampler;

    public final PaletteEncoderOptions getSampler() {
        return sampler;
    }

    public final void setSampler(PaletteEncoderOptions value) {
        sampler = value;
    }

    private int yOffset;

    public final void setYOffset(int value) {
        yOffset = value;
    }

    /**
     * Quantization tables keyed by a byte id, stored by reference just like segmentsByByte.
     */
    private Dictionary<Byte, QuantizationTable> tileMap;

    public final Dictionary<Byte, QuantizationTable> getTileMap() {
        return tileMap;
    }

    public final void setTileMap(Dictionary<Byte, QuantizationTable> value) {
        tileMap = value;
    }

    private BitWriter cursor;

    public final BitWriter getCursor() {
        return cursor;
    }

    public final void setCursor(BitWriter value) {
        cursor = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    /**
     * Created empty so getCurrent and getItems have a list before setItems is called.
     */
    private List<JpegScanHeader> items = new List<JpegScanHeader>();

    public final List<JpegScanHeader> getItems() {
        return items;
    }

    public final void setItems(List<JpegScanHeader> value) {
        items = value;
    }

    private int total;

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int value) {
        total = value;
    }
}
