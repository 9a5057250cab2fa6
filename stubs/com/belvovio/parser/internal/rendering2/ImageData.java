package com.belvovio.parser.internal.rendering2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** Stand-in for the word-processing engine's picture of a shape. Types: 2 EMF, 3 WMF, 4 PICT, 5 JPEG, 6 PNG, 7 BMP, 1 other. */
public class ImageData
{
    private final byte[] bytes;
    private final int imageType;

    ImageData(byte[] bytes, int imageType)
    {
        this.bytes = bytes;
        this.imageType = imageType;
    }

    static int typeOf(byte[] b)
    {
        if (b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return 6;
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return 5;
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') return 7;
        if (b.length > 44 && b[0] == 1 && b[1] == 0 && b[2] == 0 && b[3] == 0 && b[41] == 'E' && b[42] == 'M' && b[43] == 'F') return 2;
        if (b.length > 4 && (((b[0] & 0xFF) == 0xD7 && (b[1] & 0xFF) == 0xCD) || (b[0] == 1 && b[1] == 0 && b[2] == 9 && b[3] == 0))) return 3;
        return 1;
    }

    public byte[] getImageBytes()
    {
        return bytes;
    }

    public InputStream toStream()
    {
        return new ByteArrayInputStream(bytes);
    }

    public int getImageType()
    {
        return imageType;
    }
}
