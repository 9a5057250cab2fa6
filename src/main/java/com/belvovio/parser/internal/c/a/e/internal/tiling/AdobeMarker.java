package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.imaging.codecs.core.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

/**
 * Adobe Tag marker.
 */
public class AdobeMarker
{
    private int flags0;
    private int flags1;
    /**
     * Transformation method
     */
    private byte transform;
    /**
     * Version
     */
    private int version;

    /**
     * Sets flags0.
     *
     * @param value Flags value.
     */
    public void setFlags0(int value)
    {
        this.flags0 = value;
    }

    /**
     * Sets flags1.
     *
     * @param value Flags value.
     */
    public void setFlags1(int value)
    {
        this.flags1 = value;
    }

    /**
     * Gets the transformation method.
     *
     * @return Transform value.
     */
    public byte getTransform()
    {
        return this.transform;
    }

    /**
     * Sets the transformation method.
     *
     * @param value Transform value.
     */
    public void setTransform(byte value)
    {
        this.transform = value;
    }

    /**
     * Sets the version.
     *
     * @param value Version value.
     */
    public void setVersion(int value)
    {
        this.version = value;
    }

    /**
     * Reads the Adobe marker from the specified reader.
     * @param reader The reader.
     * @return Adobe marker.
     */
    public static AdobeMarker read(JpegMarkerReader reader)
    {
        // Parses an APP14 segment; returns null when it is too short or lacks the expected 5-byte
        // signature, so callers must handle null.
        AdobeMarker marker = new AdobeMarker();

        int[] len = new int[]{0};

        reader.readWord(len);

        // The length word counts its own 2 bytes, so the payload is 2 shorter.
        int blockLength = len[0] - 2;

        // A payload under 12 bytes cannot hold signature, version, both flag words and transform;
        // it is skipped so the reader stays aligned.
        if (blockLength < 12)
        {
            if (blockLength > 0)
            {
                reader.skip(blockLength);
            }
            return null;
        }

        byte[] block = new byte[blockLength];

        reader.readBytes(block, block.length);

        if (TypeHelper.castToInt(block[0], 6) != 65)
        {
            return null;
        }
        if (TypeHelper.castToInt(block[1], 6) != 100)
        {
            return null;
        }
        if (TypeHelper.castToInt(block[2], 6) != 111)
        {
            return null;
        }
        if (TypeHelper.castToInt(block[3], 6) != 98)
        {
            return null;
        }
        if (TypeHelper.castToInt(block[4], 6) != 101)
        {
            return null;
        }

        // Each 16-bit field is two big-endian bytes: high byte shifted left 8 plus low byte.
        marker.setVersion((TypeHelper.castToInt(block[5], 6) << 8) + TypeHelper.castToInt(block[6], 6));
        marker.setFlags0((TypeHelper.castToInt(block[7], 6) << 8) + TypeHelper.castToInt(block[8], 6));
        marker.setFlags1((TypeHelper.castToInt(block[9], 6) << 8) + TypeHelper.castToInt(block[10], 6));
        marker.setTransform(block[11]);

        return marker;
    }

    /**
     * Writes the Adobe marker to the specified stream.
     * @param stream The stream.
     * @param marker The marker.
     */
    public static void write(Stream stream, AdobeMarker marker)
    {
        // Segment marker 0xFFEE, then the length 14: 2 length bytes plus the 12-byte payload
        // below.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xEE);
        stream.writeByte((byte) 0x00);
        stream.writeByte((byte) 0x0E);

        byte[] block = new byte[12];

        block[0] = (byte) 0x41;
        block[1] = (byte) 0x64;
        block[2] = (byte) 0x6F;
        block[3] = (byte) 0x62;
        block[4] = (byte) 0x65;
        block[5] = TypeHelper.castToByte(marker.version >> 8, 9);
        block[6] = TypeHelper.castToByte(marker.version & 0xFF, 9);
        block[7] = TypeHelper.castToByte(marker.flags0 >> 8, 9);
        block[8] = TypeHelper.castToByte(marker.flags0 & 0xFF, 9);
        block[9] = TypeHelper.castToByte(marker.flags1 >> 8, 9);
        block[10] = TypeHelper.castToByte(marker.flags1 & 0xFF, 9);
        block[11] = marker.transform;

        stream.write(block, 0, block.length);
    }
}
