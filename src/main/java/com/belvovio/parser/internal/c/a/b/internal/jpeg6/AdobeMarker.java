package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 This class used for extracting data from adobe marker structures
 */
public class AdobeMarker
{

    /**
     Transform field of Adobe marker.
     */
    private byte transform;

    /**
     Version field of Adobe marker.
     */
    private int version;

    /**
     flags0 field of Adobe marker.
     */
    private int flags0;

    /**
     Gets or sets the flags0.
     */
    public int getFlags0()
    {
        return flags0;
    }

    public void setFlags0(int value)
    {
        flags0 = value;
    }

    /**
     flags1 field of Adobe marker.
     */
    private int flags1;

    /**
     Gets or sets the flags1.
     */
    public int getFlags1()
    {
        return flags1;
    }

    public void setFlags1(int value)
    {
        flags1 = value;
    }

    /**
     Gets or sets the transform.
     */
    public byte getTransform()
    {
        return transform;
    }

    public void setTransform(byte value)
    {
        transform = value;
    }

    /**
     Gets or sets the version.
     */
    public int getVersion()
    {
        return version;
    }

    public void setVersion(int value)
    {
        version = value;
    }

    /**
     Parses the adobe marker data.
     */
    public static AdobeMarker readAdobeMarker(JpegMarkerReader reader)
    {
        // Null is returned when the segment is too short or does not start with "Adobe"; the
        // segment bytes are consumed either way.
        AdobeMarker retValue = null;
        {
            int segmentLength = 0;

            {
                int[] l0 = new int[1];
                reader.readUInt16(l0);
                segmentLength=l0[0];
            }

            // The length field counts its own two bytes, so a value below 2 cannot describe any
            // payload.
            if (segmentLength < 2)
            {
                return null;
            }

            final byte[] marker = new byte[segmentLength - 2];
            reader.readBytes(marker, marker.length);
            // Twelve bytes are needed: five identifier bytes, three big-endian 16-bit fields and
            // one transform byte.
            if ((marker.length >= 12) &&
                (TypeUtils.toUnsignedInt(marker[0], 6) == 'A') &&
                (TypeUtils.toUnsignedInt(marker[1], 6) == 'd') &&
                (TypeUtils.toUnsignedInt(marker[2], 6) == 'o') &&
                (TypeUtils.toUnsignedInt(marker[3], 6) == 'b') &&
                (TypeUtils.toUnsignedInt(marker[4], 6) == 'e'))
            {
                retValue = new AdobeMarker();

                // Big-endian: bytes 0x00 0x65 give version 101.
                retValue.setVersion((TypeUtils.toUnsignedInt(marker[5], 6) << 8) +
                    TypeUtils.toUnsignedInt(marker[6], 6));
                retValue.setFlags0((TypeUtils.toUnsignedInt(marker[7], 6) << 8) +
                    TypeUtils.toUnsignedInt(marker[8], 6));
                retValue.setFlags1((TypeUtils.toUnsignedInt(marker[9], 6) << 8) +
                    TypeUtils.toUnsignedInt(marker[10], 6));
                retValue.setTransform(marker[11]);
            }
        }

        return retValue;
    }

    /**
     Writes the adobe marker.
     
     @param stream
     The stream.
     @param marker
     The marker.
     */
    public static void writeAdobeMarker(AbstractStream stream, AdobeMarker marker)
    {
        // APP14 marker
        stream.writeByte((byte)0xFF);
        stream.writeByte((byte)0xEE);
        // The high length byte is zero, and 14 counts the two length bytes plus the 12 payload
        // bytes below, so reco must stay 12 bytes long.
        stream.writeByte((byte)0);
        stream.writeByte((byte)14); // Length of marker

        // Field order and widths mirror readAdobeMarker, so values that fit in 16 bits read back
        // unchanged.
        byte[] reco =
        {
            (byte)'A', (byte)'d', (byte)'o', (byte)'b',
            (byte)'e',
            TypeUtils.toByte(marker.version >> 8, 9), TypeUtils.toByte(marker.version & 0xff, 9), TypeUtils.toByte(marker.flags0 >> 8, 9),
            TypeUtils.toByte(marker.flags0 & 0xff, 9), TypeUtils.toByte(marker.flags1 >> 8, 9),
            TypeUtils.toByte(marker.flags1 & 0xff, 9), marker.transform
        };
        stream.write(reco, 0, reco.length);
    }
}
