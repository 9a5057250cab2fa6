/*
 * Mutable holder of a raw frame's geometry and decoding parameters, with plain getters and setters
 * that neither validate nor copy. DxfRecord reads height, width, the margins, cropLeft and
 * saturation by masking them to their low 16 bits, so only those bits matter there.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawunpack;

public class RawInfo {
    private int height;
    private int width;
    /**
     * DxfRecord uses cropLeft as the bound on a row index measured from marginLeft.
     */
    private int cropLeft;
    /**
     * DxfRecord uses saturation as a column bound measured from marginTop, and as the row length
     * of the block sample grid.
     */
    private int saturation;
    private int marginLeft;
    private int marginTop;
    private int rowStride;
    private int bitDepth;
    private long dataOffset;
    private double gain;
    private int compressionType;
    /**
     * Starts as an 8 × 4 table of zeros; the getter hands out this same array, and the setter
     * stores the given reference.
     */
    private int[][] curveTable = new int[8][4];

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCropLeft() {
        return this.cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getSaturation() {
        return this.saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getRowStride() {
        return this.rowStride;
    }

    public void setRowStride(int rowStride) {
        this.rowStride = rowStride;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getCompressionType() {
        return this.compressionType;
    }

    public void setCompressionType(int compressionType) {
        this.compressionType = compressionType;
    }

    public int[][] getCurveTable() {
        return this.curveTable;
    }

    public void setCurveTable(int[][] curveTable) {
        this.curveTable = curveTable;
    }

    public double getGain() {
        return this.gain;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }

    public long getDataOffset() {
        return this.dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }
}
