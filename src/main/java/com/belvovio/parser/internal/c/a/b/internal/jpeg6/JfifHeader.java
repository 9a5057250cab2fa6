package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.exceptions.StateException;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 JPEG JFIF header
 */
public final class JfifHeader
{
    /**
     Jpeg JFIF marker identifier
     */
    final static byte[] JFIF_IDENTIFIER = new byte[] { (byte)'J', (byte)'F', (byte)'I', (byte)'F', (byte)0 };

    /**
     JFIF version. Big-endian. E.g. 1.02 is bytes {1, 2}.
     */
    private short version;

    /**
     Units of the pixel densities.
     */
    private byte densityUnits;

    /**
     Gets or sets horizontal pixel density.
     */
    private short xDensity;

    /**
     Gets or sets vertical pixel density.
     */
    private short yDensity;

    /**
     Gets or sets the original size of a JFIF thumbnail.
     May not be more than 255 by 255 pixels.
     */
    private RasterImageBase thumbnail;

    /**
     Initializes a new instance of the {@link JfifHeader} class.
     */
    public JfifHeader()
    {
        // 0x0102 is version 1.02 (major byte first).
        this.version = 0x0102;
        this.thumbnail = null;
    }

    // FF E0 length 
    // 4A 46 49 46 00          "JFIF"
    // 01 01                   Version
    // 01                      Units
    // 00 64                   Horizontal pixel density
    // 00 65                   Vertical pixel density
    // 00                      Thumbnail Width
    // 00                      Thumbnail Height
    // (24 bit RGB, length = width x height x 3)

    /**
     Gets or sets the units for the horizontal and vertical pixel densities.
     */
    public byte getDensityUnits()
    {
        return this.densityUnits;
    }

    public void setDensityUnits(byte value)
    {
        this.densityUnits = value;
    }

    /**
     Gets or sets the original size of a JFIF thumbnail.
     May not be more than 255 by 255 pixels.
     */
    public RasterImageBase getThumbnail()
    {
        return this.thumbnail;
    }

    public void setThumbnail(RasterImageBase value)
    {
        if (value != null)
        {
            if (value.getHeight() > 255 || value.getWidth() > 255)
            {
                throw new StateException("Thumbnail width or height cannot be over 255 pixels.");
            }

            // The 16 counts the fixed APP0 bytes that share the 16-bit segment length with the
            // pixels (length field 2, identifier 5, version 2, units 1, densities 4, thumbnail
            // size 2), at 3 bytes per pixel. So a 255 by 255 thumbnail (195075 bytes) is rejected
            // even though each side is allowed; at most (65535 - 16) / 3 = 21839 pixels fit.
            if (value.getWidth() * value.getHeight() * 3 + 16 > TypeUtils.toCheckedValue(65535, 8))
            {
                throw new StateException(
                    "Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }
        }
        this.thumbnail = value;
    }

    /**
     Gets or sets the version. Major version and minor version written into single integer
     */
    public short getVersion()
    {
        return this.version;
    }

    public void setVersion(short value)
    {
        this.version = value;
    }

    /**
     Gets or sets horizontal pixel density.
     */
    public short getXDensity()
    {
        return this.xDensity;
    }

    public void setXDensity(short value)
    {
        this.xDensity = value;
    }

    /**
     Gets or sets vertical pixel density.
     */
    public short getYDensity()
    {
        return this.yDensity;
    }

    public void setYDensity(short value)
    {
        this.yDensity = value;
    }

    /**
     Read JFIF header from {@link JpegMarkerReader}
     
     @param reader
     The reader, of type {@link JpegMarkerReader}
     
     @return The {@link JfifHeader}
     */
    public static JfifHeader readJfif(JpegMarkerReader reader)
    {
        JfifHeader result = null;
        int segmentLength;
        {
            int[] l0 = new int[1];
            reader.readUInt16(l0);
            segmentLength=l0[0];
        }

        byte[] head = new byte[JFIF_IDENTIFIER.length];
        reader.readBytes(head, head.length);

        // Only the first four identifier bytes are compared, so the trailing zero is not checked.
        // With any other identifier the method returns null.
        if (StringUtils.equals(Encoding2.getUTF8().getString(head, 0, head.length - 1),"JFIF"))
        {
            result = new JfifHeader();

            int versionValue, horPixDen, verPixDen;
            {
                int[] l0 = new int[1];
                reader.readUInt16(l0);
                versionValue=l0[0];
            }

            {
                int[] l0 = new int[1];
                reader.readByte(l0);
                result.densityUnits = (byte)l0[0];
            }
            {
                int[] l0 = new int[1];
                reader.readUInt16(l0);
                horPixDen=l0[0];
            }
            {
                int[] l0 = new int[1];
                reader.readUInt16(l0);
                verPixDen=l0[0];
            }

            result.xDensity = TypeUtils.toShort(horPixDen, 9);
            result.yDensity = TypeUtils.toShort(verPixDen, 9);

            int thWidth, thHeight;
            {
                int[] l0 = new int[1];
                reader.readByte(l0);
                thWidth=l0[0];
            }
            {
                int[] l0 = new int[1];
                reader.readByte(l0);
                thHeight=l0[0];
            }

            // A zero width or height means there is no thumbnail, and no pixel bytes are read.
            if (thHeight != 0 && thWidth != 0)
            {
                int[] pixels = new int[thWidth * thHeight];
                for (int i = 0; i < thWidth * thHeight; i++)
                {
                    {
                        int r, g, b;
                        {
                            int[] l0 = new int[1];
                            reader.readByte(l0);
                            r=l0[0];
                        }
                        {
                            int[] l0 = new int[1];
                            reader.readByte(l0);
                            g=l0[0];
                        }
                        {
                            int[] l0 = new int[1];
                            reader.readByte(l0);
                            b=l0[0];
                        }
                        // Packs the three bytes as 0xRRGGBB, e.g. r=0x12, g=0x34, b=0x56 gives
                        // 0x123456.
                        pixels[i] = (r << 16) + (g << 8) + b;
                    }
                }

                result.thumbnail = new JpegImage2(thWidth, thHeight);
                result.thumbnail.savePixels(new Rectangle2(0, 0, thWidth, thHeight), pixels);
            }

            // Big-endian major.minor, e.g. bytes {1, 2} read as 0x0102 = 258 for version 1.02.
            result.version = TypeUtils.toShort(versionValue, 9);
        }

        return result;
    }

    /**
     Writes the specified JFIF header.
     
     @param header
     The header.
     @param stream
     The stream.
     */
    public static void writeJfif(JfifHeader header, JpegStreamWriter stream)
    {
        if (header.thumbnail != null)
        {
            if (header.thumbnail.getHeight() > 255 || header.thumbnail.getWidth() > 255)
            {
                throw new StateException("Thumbnail width or height cannot be over 255 pixels.");
            }
            // Same limits as setThumbnail, checked again here so that a too-large thumbnail fails
            // before any byte is written.
            if (header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 + 16 > TypeUtils.toCheckedValue(65535, 8))
            {
                throw new StateException(
                    "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        // FFE0 marker segment
        stream.writeByte((byte)0xFF);
        // FF E0 is the APP0 marker that carries the JFIF header.
        stream.writeByte((byte)0xE0);
        final int segmentHeaderLength = 16;
        // The length counts itself but not the FF E0 marker: 16 with no thumbnail, or 16 + 3 * 10
        // * 10 = 316 for a 10 by 10 thumbnail.
        stream.writeUInt16(TypeUtils.toCheckedValue(segmentHeaderLength + ((header.thumbnail != null) ? header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3 : 0 /* length with null thumbnail size */), 9));

        stream.writeByte((byte)0x4A);
        stream.writeByte((byte)0x46);
        stream.writeByte((byte)0x49);
        stream.writeByte((byte)0x46);
        stream.writeByte((byte)0x00);

        stream.writeByte((byte)1);
        stream.writeByte((byte)1);
        stream.writeByte((byte)header.densityUnits);

        // Densities go out as unsigned 16-bit values, in the same order readJfif reads them.
        stream.writeUInt16(TypeUtils.toCheckedValue(header.xDensity, 7));
        stream.writeUInt16(TypeUtils.toCheckedValue(header.yDensity, 7));

        if (header.thumbnail != null)
        {
            stream.writeByte(TypeUtils.toByte(header.thumbnail.getWidth(), 9));
            stream.writeByte(TypeUtils.toByte(header.thumbnail.getHeight(), 9));
            int[] pixels = header.getThumbnail().readAllPixels(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            for (int pixel : pixels)
            {
                // Writes R, G, B from 0xRRGGBB, the same byte order readJfif reads.
                stream.writeByte(TypeUtils.toByte((pixel >> 16) & 0xff, 9));
                stream.writeByte(TypeUtils.toByte((pixel >> 8) & 0xff, 9));
                stream.writeByte(TypeUtils.toByte(pixel & 0xff, 9));
            }
        }
        else
        {
            // A zero width and height mark the absence of a thumbnail, matching the length of 16
            // written above.
            stream.writeByte((byte)0);
            stream.writeByte((byte)0);
        }
    }
}
