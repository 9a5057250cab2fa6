/*
 * Holds encoder-side state for one frame: dimensions, Huffman and quantization tables keyed by a
 * Byte, the frame header, a BitWriter for scan data, a running total, and a list of scan
 * components walked by the public index cursor. getCurrentScan reads the list at index without
 * moving the cursor. Callers advance to the next scan by changing index directly, and the list
 * must hold at least index+1 entries when it is read.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.components.imaging.engine.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.components.imaging.engine.system.collections.generic.List;

public class JpegFrameState {

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * index starts at 0, so the first call needs one scan already in the list.
     */
    public ScanComponent getCurrentScan() {
        return scans.get_Item(index);
    }

    public Dictionary<Byte, HuffmanTable> getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(Dictionary<Byte, HuffmanTable> huffmanTables) {
        this.huffmanTables = huffmanTables;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JpegFrameHeader getFrame() {
        return frame;
    }

    public void setFrame(JpegFrameHeader frame) {
        this.frame = frame;
    }

    public void setImage(JpegOptions2 image) {
        this.image = image;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private JpegOptions2 image;

    private Dictionary<Byte, QuantTable> codes;

    public void setCodes(Dictionary<Byte, QuantTable> codes) {
        this.codes = codes;
    }

    public Dictionary<Byte, QuantTable> getCodes() {
        return codes;
    }

    public BitWriter getScan() {
        return scan;
    }

    public void setScan(BitWriter scan) {
        this.scan = scan;
    }

    public int getLength() {
        return length;
    }

    public List<ScanComponent> getScans() {
        return scans;
    }

    public void setScans(List<ScanComponent> scans) {
        this.scans = scans;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int index = 0;

    private int height;

    private int width;

    private Dictionary<Byte, HuffmanTable> huffmanTables;

    private JpegFrameHeader frame;

    private int offset;

    private int length;

    private BitWriter scan;

    private int total;

    /**
     * Starts empty. Callers append to it through getScans unless it is replaced with setScans.
     */
    private List<ScanComponent> scans = new List<ScanComponent>();
}
