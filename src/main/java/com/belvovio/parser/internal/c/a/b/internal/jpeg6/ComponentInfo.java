/*
 * Holds the per-component settings of a jpeg frame: table ids, predictor, successive
 * approximation, component id, a scan offset and two nibble-packed values. The sampling byte and
 * the packed int each hold a high and a low four-bit value. These are read by shifting right four
 * or masking with 15, and written through the setters below, which the constructor also uses.
 * TiledImageWriter reads the low sampling nibble to size each component's slice of a band.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

//~--- classes ----------------------------------------------------------------

/**
 * Represents component info for jpeg.
 */
public class ComponentInfo
{
    //~--- fields ---------------------------------------------------------------------------------

    public int componentIndex;

    private int flags;

    /**
     * Quantization table id.
     */
    private byte quantTableId;

    /**
     * Huffman table index.
     */
    private int huffmanDcTable;

    /**
     * Huffman table index.
     */
    private int huffmanAcTable;

    /**
     * Predictor for lossless coding.
     */
    private int predictor;

    /**
     * Successive approximation.
     */
    private int successiveApprox;

    /**
     * Component id.
     */
    private byte componentId;

    /**
     * Gets/Sets chroma sampling factors.
     */
    public byte samplingFactors;

    /**
     * Gets/sets sampling factors.
     */
    private int packedFactors;

    public int xSamples;

    /**
     * Gets/sets sampling factor (number of samples) in the vertical dimension.
     */
    public int ySamples;

    private int scanOffset;

    //~--- constructors ---------------------------------------------------------------------------
    public ComponentInfo()
    {
    }

    public ComponentInfo(byte quantTableId, byte sampling_hi, byte sampling_lo, byte componentId, byte packed_hi,
        byte packed_lo)
    {
        this.quantTableId = quantTableId;
        // The high nibble is written first because its setter ORs into the current byte, which is
        // still zero here; the low setter then masks with 0xf0, so the high nibble survives.
        // Example: hi 2 and lo 1 give 0x21.
        this.setSamplingHighNibble(sampling_hi);
        this.setSamplingLow(sampling_lo);
        this.componentId = componentId;
        // The packed value follows the same order: the high nibble is ORed into zero, then the low
        // setter keeps bits 4 to 7 and puts the new low value beneath them.
        this.setPackedHighNibble(packed_hi);
        this.setPackedLowNibble(packed_lo);
    }

    public byte getPackedLowNibble()
    {
        // Keeps only the bottom four bits; packed 0x35 yields 5.
        return TypeUtils.toByte((int) this.getPacked() & 15, 9);
    }

    public void setPackedLowNibble(byte value)
    {
        // The 0xf0 mask clears everything except bits 4 to 7 before the new low value is ORed in,
        // so bits above the high nibble are dropped too.
        setPacked(
            TypeUtils.toInt(
                TypeUtils.toByte(this.getPacked() & 0xf0 | TypeUtils.toInt(value, 6), 9), 6));
    }

    public byte getPackedHighNibble()
    {
        // For packed 0x35 the shift yields 3.
        return TypeUtils.toByte(this.getPacked() >> 4, 9);
    }

    public void setPackedHighNibble(byte value)
    {
        // Existing bits 4 to 7 are kept and ORed with the shifted value rather than replaced, so
        // the result equals the new nibble only when they start at zero, as in the constructor.
        setPacked(
            TypeUtils.toInt(
                TypeUtils.toByte(this.getPacked() | (TypeUtils.toInt(value, 6) << 4), 9), 6));
    }

    public int getPacked()
    {
        return packedFactors;
    }

    public void setPacked(int value)
    {
        packedFactors = value;
    }

    public byte getSamplingHighNibble()
    {
        // Shifts the sampling byte right by four; for 0x21 this returns 2.
        return TypeUtils.toByte(TypeUtils.toInt(this.samplingFactors, 6) >> 4, 9);
    }

    public void setSamplingHighNibble(byte value)
    {
        // Like the packed high setter, this ORs the shifted value over bits 4 to 7 without
        // clearing them first.
        this.samplingFactors =
            TypeUtils.toByte(TypeUtils.toInt(this.samplingFactors, 6) | (TypeUtils.toInt(value, 6) << 4), 9);
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int value)
    {
        flags = value;
    }

    public byte getQuantTableId()
    {
        return quantTableId;
    }

    public void setQuantTableId(byte value)
    {
        quantTableId = value;
    }

    public int getHuffmanDcTable()
    {
        return huffmanDcTable;
    }

    public void setHuffmanDcTable(int value)
    {
        huffmanDcTable = value;
    }

    public int getHuffmanAcTable()
    {
        return huffmanAcTable;
    }

    public void setHuffmanAcTable(int value)
    {
        huffmanAcTable = value;
    }

    public int getPredictor()
    {
        return predictor;
    }

    public void setPredictor(int value)
    {
        predictor = value;
    }

    public int getSuccessiveApprox()
    {
        return successiveApprox;
    }

    public void setSuccessiveApprox(int value)
    {
        successiveApprox = value;
    }

    /**
     * Same result as getSamplingLow, since both read the low four bits of the sampling byte.
     */
    public byte getSamplingLowNibble()
    {
        return this.getSamplingLow();
    }

    public void setSamplingLowNibble(byte value)
    {
        this.setSamplingLow(value);
    }

    public int getScanOffset()
    {
        return scanOffset;
    }

    public void setScanOffset(int value)
    {
        scanOffset = value;
    }

    public byte getComponentId()
    {
        return componentId;
    }

    public void setComponentId(byte value)
    {
        componentId = value;
    }

    public byte getSamplingLow()
    {
        // Masks with 15 to give the low sampling factor. TiledImageWriter takes it as unsigned,
        // multiplies the row stride by it and divides by the component count to size each
        // component's copy.
        return TypeUtils.toByte(TypeUtils.toInt(this.samplingFactors, 6) & 15, 9);
    }

    public void setSamplingLow(byte value)
    {
        // The 0xf0 mask keeps the high nibble while the new low value is ORed in; 0x21 set to 3
        // becomes 0x23.
        this.samplingFactors =
            TypeUtils.toByte(
                (TypeUtils.toInt(this.samplingFactors, 6) & 0xf0 | TypeUtils.toInt(value, 6)), 9);
    }
}
