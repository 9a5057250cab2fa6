package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.shaded.graphics.engine.internal.core.StringHelper;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;

/**
 * Represents a Jpeg Scan Header Information.
 */
public class ScanHeader {
    /**
     * successive approximation, high and low 4 bits
     */
    public byte approximation;
    public int[] componentIds;
    /**
     * end of spectral selection
     */
    public byte spectralEnd = 63;
    /**
     * start of spectral selection
     */
    public byte spectralStart;
    /**
     * Starts as a zeroed array of 10 values.
     */
    private int[] coefficients = new int[10];

    private int xOffset;
    private int yOffset;
    private int dcTable;

    /**
     * Initializes a new instance of the {@link ScanHeader} class.
     *
     * @param spectralStart       The spectral start variable.
     * @param spectralEnd         The spectral end variable.
     * @param successiveHigh      The successive high.
     * @param successiveLow       The successive low.
     * @param scanComponentsCount The number of scan components.
     */
    public ScanHeader(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow, int scanComponentsCount) {
        // The component ids start as all zero and must be filled in by the caller.
        this(spectralStart, spectralEnd, successiveHigh, successiveLow, new int[scanComponentsCount]);
    }

    /**
     * Initializes a new instance of the {@link ScanHeader} class.
     *
     * @param spectralStart      The spectral start variable.
     * @param spectralEnd        The spectral end variable.
     * @param successiveHigh     The successive high.
     * @param successiveLow      The successive low.
     * @param converterComponent The component ids.
     */
    public ScanHeader(byte spectralStart, byte spectralEnd, int successiveHigh, int successiveLow, int[] converterComponent) {
        setApproximationHigh(successiveHigh);
        setApproximationLow(successiveLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = converterComponent;
    }

    public ScanHeader() {
    }

    /**
     * Gets the approximation high 4 bits.
     *
     * @return The approximation high 4 bits.
     */
    public final int getApproximationHigh() {
        // approximation holds the high value in bits 7..4 and the low value in bits 3..0. For
        // example, 0x21 gives a high of 2 and a low of 1.
        return (byte) ((approximation & 255) >> 4) & 255;
    }

    /**
     * Sets the approximation high 4 bits.
     *
     * @param value The value.
     */
    public final void setApproximationHigh(int value) {
        // Bits are ORed in and not cleared first, so this is only exact on a zero nibble, as in
        // the constructor. value must be 0..15.
        approximation = (byte) (approximation & 255 | value << 4);
    }

    /**
     * Gets the approximation low 4 bits.
     *
     * @return The approximation low 4 bits.
     */
    public final int getApproximationLow() {
        return (byte) ((approximation & 255) & 15) & 255;
    }

    /**
     * Sets the approximation low 4 bits.
     *
     * @param value The value.
     */
    public final void setApproximationLow(int value) {
        // value must be 0..15, otherwise it spills into the high nibble.
        approximation = (byte) (approximation & 255 & 240 | value);
    }

    public final int[] getCoefficients() {
        return coefficients;
    }

    public final void setCoefficients(int[] value) {
        coefficients = value;
    }

    /**
     * Gets the X offset.
     *
     * @return The X offset.
     */
    public final int getXOffset() {
        return xOffset;
    }

    public final void setXOffset(int value) {
        xOffset = value;
    }

    /**
     * Gets the Y offset.
     *
     * @return The Y offset.
     */
    public final int getYOffset() {
        return yOffset;
    }

    public final void setYOffset(int value) {
        yOffset = value;
    }

    public final int getDcTable() {
        return dcTable;
    }

    public final void setDcTable(int value) {
        dcTable = value;
    }

    public static ScanHeader readScanHeader(BufferedByteReader bitReader, FrameHeader3 frameHeader) {
        ScanHeader header = new ScanHeader();
        // Skips the 2-byte segment length. The fields below are then read in stream order: count,
        // pairs of id and sampling, spectral start, spectral end, approximation.
        bitReader.skip(2);
        int numberOfScanComponents = 0;
        numberOfScanComponents = 0;
        int[] out1 = new int[] {numberOfScanComponents};
        bitReader.readUnsignedByte(out1);
        numberOfScanComponents = out1[0];
        //transfer data from scanheader table

        //initialize component ids
        header.componentIds = new int[numberOfScanComponents];

        for (int i = 0; i < numberOfScanComponents; i++) {
            int componentId = 0;
            componentId = 0;
            int[] out2 = new int[] {componentId};
            bitReader.readUnsignedByte(out2);
            componentId = out2[0];
            boolean componentIdentified = false;
            int componentPos = 0;
            for (int cmp = 0; cmp < frameHeader.getComponents().length; cmp++) {
                // A scan id is matched against getPrecision() of each frame component. An id with
                // no match aborts loading.
                if ((frameHeader.getComponents()[cmp].getPrecision()
                        & 255) == componentId) {
                    componentPos = cmp;
                    componentIdentified = true;
                    break;
                }
            }

            //validate each component is indeed used in the frame header
            if (!componentIdentified) {
                throw new BaseXmpException(StringHelper.EMPTY,
                        new OutOfRangeException(
                                "Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            header.componentIds[i] = componentId;
            int componentUsedInScan = 0;
            componentUsedInScan = 0;
            int[] out3 = new int[] {componentUsedInScan};
            bitReader.readUnsignedByte(out3);
            componentUsedInScan = out3[0];
            //update frame header with this information

            frameHeader.getComponents()[componentPos]
                    .setHorizontalSampling((byte) componentUsedInScan & 255);
        }

        //Read spectral information
        int spectralEnd = 0;
        int spectralStart = 0;
        int approximation = 0;
        spectralEnd = 0;
        spectralStart = 0;
        approximation = 0;
        int[] out4 = new int[] {spectralStart};
        bitReader.readUnsignedByte(out4);
        spectralStart = out4[0];
        int[] out5 = new int[] {spectralEnd};
        bitReader.readUnsignedByte(out5);
        spectralEnd = out5[0];
        int[] out6 = new int[] {approximation};
        bitReader.readUnsignedByte(out6);
        approximation = out6[0];
        header.spectralStart = (byte) spectralStart;
        header.spectralEnd = (byte) spectralEnd;
        header.approximation = (byte) approximation;

        return header;

    }

    public static void writeScanHeader(ScanBitWriter win, FrameHeader3 frameInfo, ScanHeader header) {
        //write beginning marker of scanheader
        win.writeByte((byte) 0xff);
        win.writeByte((byte) 0xda);

        //scan header length 6 + last segment => numberofscaninfos * 2
        win.writeUInt16((6 + ((2 * header.componentIds.length))) & 0xffff);
        //number of various scan infos
        win.writeByte((byte) header.componentIds.length);
        for (int i = 0; i < header.componentIds.length; i++) {
            // Here each id is used directly as an index into the frame components, so ids must be
            // 0-based positions.
            FrameInfo data = frameInfo.getComponents()[header.componentIds[i]];
            //writes the id
            byte dataOut = (byte) ((((data.getVerticalSampling() & 255) << 4) | (data.getHorizontalSampling()) & 255));
            win.writeByte(data.getPrecision());
            //write the sampling information
            win.writeByte(dataOut);
        }

        //spectral information
        win.writeByte(header.spectralStart);
        win.writeByte(header.spectralEnd);
        win.writeByte(header.approximation);

    }
}
