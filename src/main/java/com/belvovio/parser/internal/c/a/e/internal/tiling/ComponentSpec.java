/*
 * Holds one image component's parameters and packs two pairs of 4-bit values into single fields:
 * the horizontal and vertical sampling factors share samplingFactors, and the DC and AC table
 * selectors share tableSelectors. The six-argument constructor fills both packed fields through
 * their setters. Height, block, MCU and quantization fields are plain values that callers set.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

public class ComponentSpec {
    public int horizontalSampling;

    /*
    Vertical Factor0-3 Horizontal Factor4-7
    */
    public byte samplingFactors;
    /**
     * The DC table selector sits in bits 4-7 and the AC table selector in bits 0-3.
     */
    private int tableSelectors;
    private int height;
    private byte componentId;
    private int mcuX;
    private int mcuY;
    private int blockX;
    private int blockY;
    private int blockCount;
    private byte quantIndex;
    public int verticalSampling;
    public int quantTable;

    public ComponentSpec() {
    }

    /**
     * Both packed fields start at zero, so the OR-based horizontal and DC setters run first. The
     * masking vertical and AC setters then fill the low nibble and keep the high one, so factors 2
     * and 1 give samplingFactors 0x21.
     */
    public ComponentSpec(byte componentId, byte horizontalFactor, byte verticalFactor, byte quantSelector, byte dcTableSelector, byte acTableSelector) {
        this.componentId = componentId;
        setHorizontalFactor(horizontalFactor);
        setVerticalFactor(verticalFactor);
        quantIndex = quantSelector;
        setDcTableSelector(dcTableSelector);
        setAcTableSelector(acTableSelector);
    }

    public byte getAcTableSelector() { return TypeHelper.toByte(Integer.valueOf(getTableSelectors() & 0xF), 9); }

    /**
     * The 0xF0 mask keeps the DC bits and the value goes into the low nibble. The value must stay
     * within 0-15, or its upper bits land in the DC nibble.
     */
    public void setAcTableSelector(byte value) {
        setTableSelectors(TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(getTableSelectors()
                & 0xF0 | TypeHelper.toInt(Byte.valueOf(value), 6)), 9)), 6));
    }

    public byte getDcTableSelector() { return TypeHelper.toByte(Integer.valueOf(getTableSelectors() >> 4), 9); }

    /**
     * ORs the shifted value into bits 4-7 without clearing them first, so the result equals the
     * selector only while that nibble is still zero, as it is in the constructor.
     */
    public void setDcTableSelector(byte value) {
        setTableSelectors(TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(getTableSelectors()
                | TypeHelper.toInt(Byte.valueOf(value), 6) << 4), 9)), 6));
    }

    public int getTableSelectors() { return tableSelectors; }

    public void setTableSelectors(int value) { tableSelectors = value; }

    public byte getHorizontalFactor() {
        return TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(samplingFactors), 6) >> 4), 9);
    }

    public void setHorizontalFactor(byte value) {
        samplingFactors = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(samplingFactors), 6)
                | TypeHelper.toInt(Byte.valueOf(value), 6) << 4), 9);
    }

    public int getHeight() { return height; }
    public void setHeight(int value) { height = value; }
    public byte getComponentId() { return componentId; }
    public void setComponentId(byte value) { componentId = value; }
    public void setMcuX(int value) { mcuX = value; }
    public int getMcuY() { return mcuY; }
    public void setMcuY(int value) { mcuY = value; }
    public int getBlockX() { return blockX; }
    public void setBlockX(int value) { blockX = value; }
    public int getBlockY() { return blockY; }
    public void setBlockY(int value) { blockY = value; }
    public int getBlockCount() { return blockCount; }
    public void setBlockCount(int value) { blockCount = value; }
    public byte getQuantIndex() { return quantIndex; }
    public void setQuantIndex(byte value) { quantIndex = value; }

    public byte getVerticalFactor() {
        return TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(samplingFactors), 6) & 0xF), 9);
    }

    public void setVerticalFactor(byte value) {
        samplingFactors = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(samplingFactors), 6)
                & 0xF0 | TypeHelper.toInt(Byte.valueOf(value), 6)), 9);
    }
}
