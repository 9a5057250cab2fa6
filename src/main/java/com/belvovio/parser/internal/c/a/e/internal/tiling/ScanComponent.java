/*
 * Holds one scan's component list, its spectral start and end, and a packed byte whose high and
 * low four bits are read as horizontal and vertical sampling. readScanHeader builds an instance
 * from a marker reader, checking each component id against the frame header and storing the table
 * selector byte on the matching frame component. writeScanHeader emits the 0xFFDA marker and the
 * same fields through a BigEndianWriter.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionStateException;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class ScanComponent {

    public int[] componentIds;
    public byte samplingFactors;
    public byte spectralStart;
    public byte spectralEnd = 63;
    private int[] buffer = new int[10];
    private int blockCountX;
    private int blockCountY;
    private int pixelLength;


    /**
     * Delegates with an id array of the given length, all zeros.
     */
    public ScanComponent(byte start, byte end, int maxHorizontalSampling, int maxVerticalSampling, int length) {
        this(start, end, maxHorizontalSampling, maxVerticalSampling, new int[length]);
    }


    public ScanComponent(byte start, byte end, int maxHorizontalSampling, int maxVerticalSampling, int[] ids) {
        // samplingFactors is still zero here, so the OR in setHorizontalSampling leaves just the
        // new high four bits, and setVerticalSampling then keeps them while setting the low four.
        this.setHorizontalSampling(maxHorizontalSampling);
        this.setVerticalSampling(maxVerticalSampling);
        spectralStart = start;
        spectralEnd = end;
        componentIds = ids;
    }

    public ScanComponent() {
    }

    public int getHorizontalSampling() {
        // Reads the high four bits of samplingFactors, while getVerticalSampling reads the low
        // four.
        return TypeHelper.toInt(TypeHelper.toByte((TypeHelper.toInt(samplingFactors, 6) >> 4), 9),
                6);
    }

    public void setHorizontalSampling(int value) {
        this.samplingFactors = TypeHelper.toByte(TypeHelper.toInt(this.samplingFactors, 6) | (value << 4), 9);
    }

    public int getVerticalSampling() {
        return TypeHelper.toInt(TypeHelper.toByte((TypeHelper.toInt(samplingFactors, 6) & 15), 9),
                6);
    }

    public void setVerticalSampling(int value) {
        // Masking with 240 keeps the horizontal bits, so only the low four change.
        this.samplingFactors = TypeHelper.toByte(TypeHelper.toInt(this.samplingFactors, 6) & 240 | value, 9);
    }

    public int[] getBuffer() {
        return buffer;
    }

    public void setBuffer(int[] buffer) {
        this.buffer = buffer;
    }

    public int getBlockCountX() {
        return blockCountX;
    }

    public void setBlockCountX(int blockCountX) {
        this.blockCountX = blockCountX;
    }

    public int getBlockCountY() {
        return blockCountY;
    }

    public void setBlockCountY(int blockCountY) {
        this.blockCountY = blockCountY;
    }

    public int getPixelLength() {
        return pixelLength;
    }

    public void setPixelLength(int pixelLength) {
        this.pixelLength = pixelLength;
    }

    public static ScanComponent readScanHeader(JpegMarkerReader reader, JpegFrameHeader frameHeader) {
        ScanComponent result = new ScanComponent();
        // Skips the two-byte segment length without checking it.
        reader.skip(2);
        int componentsCount = 0;
        // readByte returns its value through element 0 of a one-element array, and each byte below
        // is read the same way.
        int[] componentsCount_ref = {componentsCount};
        reader.readByte(componentsCount_ref);
        componentsCount = componentsCount_ref[0];
        result.componentIds = new int[componentsCount];
        for (int i = 0; i < componentsCount; i++) {
            int componentId = 0;
            int[] componentId_ref = {componentId};
            reader.readByte(componentId_ref);
            componentId = componentId_ref[0];
            boolean componentFound = false;
            int indexOfFound = 0;
            // Matches on the low eight bits of each frame component id, and an id with no match
            // fails the whole header.
            for (int j = 0; j < frameHeader.getComponents().length; j++) {
                if ((frameHeader.getComponents()[j].getId() & 255) == componentId) {
                    componentFound = true;
                    indexOfFound = j;
                    break;
                }
            }

            if (!componentFound) {
                throw new CompressionException(StringHelper.EMPTY,
                        new CompressionStateException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }

            result.componentIds[i] = componentId;
            int additionalInfo = 0;
            int[] additionalInfo_ref = {additionalInfo};
            reader.readByte(additionalInfo_ref);
            additionalInfo = additionalInfo_ref[0];
            // The selector byte, 0..255 after masking, is stored on the frame component, not on
            // this scan.
            frameHeader.getComponents()[indexOfFound].setTableSelectors((byte) additionalInfo & 255);
        }

        int c = 0;
        int s = 0;
        int a = 0;
        int[] c_ref = {c};
        reader.readByte(c_ref);
        c = c_ref[0];
        int[] s_ref = {s};
        reader.readByte(s_ref);
        s = s_ref[0];
        int[] a_ref = {a};
        reader.readByte(a_ref);
        a = a_ref[0];
        // The last three bytes fill spectralStart, spectralEnd and samplingFactors, in that order.
        result.spectralStart = (byte) c;
        result.spectralEnd = (byte) s;
        result.samplingFactors = (byte) a;
        return result;
    }

    public static void writeScanHeader(BigEndianWriter writer, JpegFrameHeader jpegFrameHeader, ScanComponent scanComponent) {
        writer.writeByte((byte) 0xFF);
        // start of scan marker
        writer.writeByte((byte) 0xDA);
        // The length counts its own two bytes, the count byte, two bytes per component and the
        // three trailing bytes, so three components give 12.
        writer.writeShort((6 + (2 * scanComponent.componentIds.length)) & 0xFFFF);
        writer.writeByte((byte) scanComponent.componentIds.length);
        for (int i = 0; i < scanComponent.componentIds.length; i++) {
            // Here each componentIds entry is used as an index into the frame's component array.
            writer.writeByte(jpegFrameHeader.getComponents()[scanComponent.componentIds[i]].getId());
            // Puts the DC table index in the high four bits and the AC index in the low four, so
            // DC 1 and AC 1 give 0x11.
            writer.writeByte((byte) (((jpegFrameHeader.getComponents()[scanComponent.componentIds[i]].getDcTableIndex() & 0xFF) << 4) +
                    (jpegFrameHeader.getComponents()[scanComponent.componentIds[i]].getAcTableIndex() & 0xFF)));
        }
        writer.writeByte(scanComponent.spectralStart);
        writer.writeByte(scanComponent.spectralEnd);
        writer.writeByte(scanComponent.samplingFactors);
    }
}
