/*
 * Reads the header of an image held in a SeekableStream and records its format, size, bit depth,
 * resolution, progressive flag, JPEG comments and, for GIF, the frame count. readImageInfo resets
 * the fields, rewinds to position 0, reads two signature bytes and dispatches to one of four
 * format readers, which carry on from position 2. Each reader parses only header structures and
 * returns false on a short read or a value it rejects. An IOException from the stream is swallowed
 * and also yields false, and every call overwrites the results of the previous one.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Provides methods for reading image header information (width, height, bit depth and metadata) from 
/// JPEG, BMP, PNG and GIF image formats.
/// </summary>
public class ImageFormatReader
{
    /**
     * Indexed by formatType, so the order must match the values the readers assign: 0 JPEG, 1 GIF,
     * 2 PNG, 3 BMP.
     */
    private static final String[] format_names = new String[] { "JPEG", "GIF", "PNG", "BMP" };
    private static final String[] mime_types = new String[] { "image/jpeg", "image/gif", "image/png", "image/bmp" };
    private int formatType;
    private int width;
    private int height;
    private int bitDepth;
    private int kind = -1;
    private boolean progressive;

    /// <summary>
    /// Gets type of image format read: 0 JPEG, 1 GIF, 2 PNG, 3 BMP (index into format_names).
    /// </summary>
    /// <returns >Type of image format read.</returns>
    public final int getFormatType()
    {
        return formatType;
    }

    /**
     * Checked by the GIF and JPEG readers before they collect comment data.
     */
    private boolean readComments = true;
    private List<String> comments;
    /**
     * False by default, so readGif returns after the screen descriptor and frameCount stays at 1.
     */
    private boolean readAllFrames;
    private int frameCount;

    /**
     * Holds pixels per inch after conversion, or -1 when the header gives no usable value.
     */
    private int resolutionX;

    private int resolutionY;

    private SeekableStream stream = null;

    /**
     Initializes a new instance.*/
    public ImageFormatReader()
    {

    }

    /**
     Initializes a new instance.
     @param stream stream to use.*/
    public ImageFormatReader(SeekableStream stream)
    {
        this.stream = stream;
    }

    /**
     Reads information about the image: size, resolution, bit depth.
     @return true if image readed successfully; otherwise, false.*/
    public final boolean readImageInfo()
    {
        // With no stream, false is returned before any field is reset, so values from an earlier
        // read stay in place.
        if (this.stream == null)
        {
            return false;
        }
        boolean result = true;
        // -1 marks every value as unknown until a reader fills it in.
        formatType = -1;
        width = -1;
        height = -1;
        bitDepth = -1;
        frameCount = 1;
        resolutionX = resolutionY = -1;
        comments = null;
        // Rewinds so that repeated calls on the same stream always start at the signature.
        stream.setPosition(0);

        try
        {
            // Masking with 0xff turns each byte into 0..255, so comparisons with 0x89 and 0xFF
            // work.
            int c1 = (int) stream.readByte() & 0xff;
            int c2 = (int) stream.readByte() & 0xff;
            // Only two bytes choose the reader; the GIF and PNG readers then check the rest of
            // their signatures, while the JPEG and BMP readers do not.
            if (c1 == 'G' && c2 == 'I')
            {
                result = readGif();
            }
            else if (c1 == 0x89 && c2 == 'P')
            {
                result = readPng();
            }
            else if (c1 == 0xFF && c2 == 0xD8)
            {
                result = readJpeg();
            }
            else if (c1 == 'B' && c2 == 'M')
            {
                result = readBmp();
            }
            else
            {
                result = false;
            }
        }
        catch (IOException e)
        {
            MiscUtils.ignoreException(e);
            return false;
        }

        return result;
    }

    private boolean readBmp()
    {
        // Reads the 44 bytes that follow 'BM', so each offset is the file offset minus 2: width at
        // 16, height at 20, bits per pixel at 26, horizontal and vertical resolution at 36 and 40.
        byte[] s = new byte[44];
        int bytesRead = stream.read(s, 0, s.length);
        if (bytesRead != s.length)
        {
            return false;
        }
        this.width = readIntLE(s, 16);
        this.height = readIntLE(s, 20);
        // Zero or negative dimensions fail the read.
        if (this.width < 1 || this.height < 1)
        {
            return false;
        }
        this.bitDepth = readShortLE(s, 26);
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8 && bitDepth != 16 && bitDepth != 24 && bitDepth != 32)
        {
            return false;
        }
        // The header stores pixels per metre, and multiplying by 0.0254 gives pixels per inch,
        // e.g. 2835 × 0.0254 ≈ 72; a result of zero or less leaves the -1 default.
        int w = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(readIntLE(s, 36) * 0.0254, 14);
        if (w > 0)
        {
            this.resolutionX = w;
        }
        int h = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(readIntLE(s, 40) * 0.0254, 14);
        if (h > 0)
        {
            this.resolutionY = h;
        }
        this.formatType = 3; // BMP
        return true;
    }

    private boolean readGif()
    {
        byte[] a87 = new byte[] { 'F', '8', '7', 'a' };
        byte[] a89 = new byte[] { 'F', '8', '9', 'a' };
        // Holds the 11 bytes after 'GI': the rest of the signature from 'F' at 0–3, then the
        // logical screen descriptor with width at 4, height at 6 and the packed flags at 8.
        byte[] s = new byte[11];
        int bytesRead = stream.read(s, 0, s.length);
        if (bytesRead != s.length)
        {
            return false;
        }
        if (!bytesEqual(s, 0, a89, 0, 4)) // check format
        {
            if (!bytesEqual(s, 0, a87, 0, 4))
            {
                return false;
            }
        }
        formatType = 1; // GIF
        width = readShortLE(s, 4);
        height = readShortLE(s, 6);
        int c = ((int)s[8]) & 255 & 0xff;
        // Bits 4–6 hold the colour resolution minus one, e.g. 0xF7 gives ((0xF7 >> 4) & 7) + 1 =
        // 8.
        bitDepth = ((c >> 4) & 7) + 1;
        progressive = (c & 2) != 0;
        if (!readAllFrames)
        {
            return true; // don't read all blocks
        }
        // global color table
        if ((c & 0x80) != 0)
        {
            // The table holds 2^(n+1) RGB entries, e.g. size bits 7 give 256 entries and a
            // 768-byte skip.
            int gct = 1 << ((c & 7) + 1); // color count in global color table
            stream.setPosition(stream.getPosition() + gct * 3);
        }
        // The walk starts the count again at zero and adds one for each image descriptor.
        frameCount = 0;
        while (true)
        {
            // 0x2C opens an image descriptor, 0x21 an extension and 0x3B the trailer; any other
            // byte fails the walk.
            int block = (int)stream.readByte();
            switch(block)
            {
            case 0x2c: // image block
                // Reads the 9-byte image descriptor into s, which reuses the header buffer, so
                // s[8] is the descriptor's packed field.
                bytesRead = stream.read(s, 0, 9);
                if (bytesRead != 9)
                {
                    return false;
                }
                c = ((int)s[8]) & 255 & 0xff;
                // This local bitDepth shadows the field; the field keeps the largest depth found
                // across all frames.
                int bitDepth = (c & 7) + 1;
                if (bitDepth > this.bitDepth)
                {
                    this.bitDepth = bitDepth;
                }
                // local color table
                if ((c & 0x80) != 0)
                {
                    // E.g. size bits 3 give 3 × 2^4 = 48 bytes to skip.
                    int lct = 3 * (1 << bitDepth);
                    stream.setPosition(stream.getPosition() + lct);
                }
                // Skips the LZW minimum code size byte that comes before the data sub-blocks.
                stream.setPosition(stream.getPosition() + 1); // skip code size
                // skip image data sub-blocks
                int c1;
                while (true)
                {
                    // A positive length byte is skipped together with its data, -1 fails the read,
                    // and any other value ends the chain.
                    c1 = (int)stream.readByte();
                    if (c1 > 0)
                    {
                        stream.setPosition(stream.getPosition() + c1);
                    }
                    else if (c1 == -1)
                    {
                        return false;
                    }
                    if (c1 <= 0)
                    {
                        break;
                    }
                }
                frameCount++;
                break;
            case 0x3B:
                return true;
            case 0x21:
                // A comment extension (0xFE) has its sub-block bytes read one at a time when
                // readComments is set; every other extension is skipped one sub-block at a time.
                c = (int)stream.readByte();
                if (readComments && c == 0xfe) // comment extension
                {
                    TextBuilder2 sb = new TextBuilder2();
                    while (true)
                    {
                        c1 = (int)stream.readByte();
                        if (c1 == -1)
                        {
                            return false;
                        }
                        if (c1 > 0)
                        {
                            for (int i = 0; i < c1; i++)
                            {
                                c = (int)stream.readByte();
                                if (c == -1)
                                {
                                    return false;
                                }
                                sb.append((char)c);
                            }
                        }
                        if (c1 <= 0)
                        {
                            break;
                        }
                    }
                }
                else
                {
                    while (true)
                    {
                        c1 = (int)stream.readByte();
                        if (c1 > 0)
                        {
                            stream.setPosition(stream.getPosition() + c1);
                        }
                        else if (c1 == -1)
                        {
                            return false;
                        }
                        if (c1 <= 0)
                        {
                            break;
                        }
                    }
                }
                break;
            default:
                return false;
            }
            if (block == 0x3b)
            {
                break; // trailer
            }
        }
        return true;
    }

    private boolean readJpeg()
    {
        byte[] s = new byte[12];
        int bytesRead;
        // Each pass reads a 2-byte marker and a 2-byte big-endian segment length; that length
        // counts its own two bytes.
        while ((bytesRead = stream.read(s, 0, 4)) == 4)
        {
            int c0 = readShortBE(s, 0);
            int c1 = readShortBE(s, 2);
            // A marker whose first byte is not 0xFF means the stream is not positioned at a
            // segment, so parsing stops with false.
            if ((c0 & 0xff00) != 0xff00)
            {
                return false;
            }
            else if (c0 == 0xffe0) // APP0
            {
                // An APP0 length below 14 is rejected unless it is exactly 8.
                if (c1 < 14 && c1 != 8)
                {
                    return false;
                }
                // data: JFIF\0,maj.ver.min.ver,units,Xdensity,Ydensity,Xpixels,Ypixels
                bytesRead = stream.read(s,  0,  12);
                if (bytesRead != 12)
                {
                    return false;
                }
                if (bytesEqual(new byte[] { 'J', 'F', 'I', 'F', 0 }, 0, s, 0, 5)) // true for JFIF only
                {
                    // Units 1 give dots per inch directly; units 2 give dots per centimetre, which
                    // × 2.54 turns into per inch, e.g. 118 → 299.72, about 300; units 0 leave the
                    // resolution at -1.
                    if (((int)s[7] & 0xff) == 1)
                    {
                        // pixel per inch
                        resolutionX = readShortBE(s, 8);
                        resolutionY = readShortBE(s, 10);
                    }
                    else if (((int)s[7] & 0xff) == 2)
                    {
                        // pixel per cm
                        int densityX = readShortBE(s, 8);
                        int densityY = readShortBE(s, 10);
                        resolutionX = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(densityX * 2.54f, 13);
                        resolutionY = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(densityY * 2.54f, 13);
                    }
                }
                // The 2 length bytes and the 12 bytes just read make up 14 of the declared length,
                // so only the rest is skipped.
                stream.setPosition(stream.getPosition() + (c1 - 14));
            }
            else if (readComments && c1 > 2 && c0 == 0xfffe) // comment
            {
                // The declared length includes the 2 length bytes, so the comment is c1 − 2 bytes
                // long, and each byte becomes one character through ISO-8859-1.
                c1 -= 2;
                byte[] commentData = new byte[c1];
                bytesRead = stream.read(commentData, 0, c1);
                if (bytesRead != c1)
                {
                    return false;
                }
                String comment = StringHelper.normalize(TextEncoding.getEncoding("iso-8859-1").getString(commentData));
                addComment(comment);
            }
            else if (c0 >= 0xffc0 && c0 <= 0xffcf &&
                c0 != 0xffc4 && c0 != 0xffc8)
            {
                // The 6 bytes are sample precision, height (2 bytes), width (2 bytes) and
                // component count, so bit depth is precision × components, e.g. 8 × 3 = 24.
                bytesRead = stream.read(s, 0, 6);
                if (bytesRead != 6)
                {
                    return false;
                }
                formatType = 0; // JPEG
                bitDepth = ((int)s[0] & 255 & 0xff) * ((int)s[5] & 255 & 0xff);
                // The progressive variants of the frame header are the markers 0xFFC2, 0xFFC6,
                // 0xFFCA and 0xFFCE.
                progressive = c0 == 0xffc2 || c0 == 0xffc6 ||
                    c0 == 0xffca || c0 == 0xffce;
                width = readShortBE(s, 3);
                height = readShortBE(s, 1);
                // Parsing stops at the first frame header and later segments are not read.
                return true;
            }
            else
            {
                // Other segments are skipped by their length minus the 2 length bytes already
                // read.
                stream.setPosition(stream.getPosition() + (c1 - 2));
            }
        }
        // The stream ran out before a frame header appeared, so no size was found.
        return false;
    }

    private boolean readPng()
    {
        byte[] sig = new byte[] { 'N', 'G', 13, 10, 26, 10 };
        // Holds the 27 bytes after 0x89 'P': the rest of the 8-byte signature at 0–5, IHDR length
        // and type, then width at 14, height at 18, bit depth at 22, colour type at 23 and
        // interlace method at 26.
        byte[] s = new byte[27];
        int bytesRead = stream.read(s, 0, s.length);
        if (bytesRead != s.length)
        {
            return false;
        }
        if (!bytesEqual(s, 0, sig, 0, sig.length)) // check signature
        {
            return false;
        }
        formatType = 2; // PNG
        width = readIntBE(s, 14);
        height = readIntBE(s, 18);
        // IHDR block
        bitDepth = ((int)s[22] & 255 & 0xff);
        int c = ((int)s[23] & 255 & 0xff);
        // Colour types 2 (RGB) and 6 (RGBA) triple the per-channel depth, e.g. 8 → 24; the alpha
        // channel is not counted, and other types keep the raw value.
        if (c == 2 || c == 6)
        {
            // x3 for r/g/b
            bitDepth *= 3;
        }
        // A non-zero interlace method, i.e. Adam7, is reported as progressive.
        progressive = ((int)s[26] & 255 & 0xff) != 0;
        return true;
    }

    /**
     * Creates the list on first use, so comments stays null when no comment was found.
     */
    private void addComment(String s)
    {
        if (comments == null)
        {
            comments = new List<String>();
        }
        comments.addItem(s);
    }

    /**
     * Compares needleLen bytes as unsigned values; a range past either array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean bytesEqual(byte[] bytes, int index, byte[] needle, int needleStart, int needleLen)
    {
        while (needleLen-- > 0)
        {
            if (((int)bytes[index++] & 255 & 0xff) != ((int)needle[needleStart++] & 255 & 0xff))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Most significant byte first, e.g. 00 00 01 00 gives 256; a first byte of 0x80 or more gives
     * a negative int.
     */
    private int readIntBE(byte[] bytes,  int index)
    {
        return (((int)bytes[index] & 255 & 0xff) << 24) |
            (((int)bytes[index + 1] & 255 & 0xff) << 16) |
            (((int)bytes[index + 2] & 255 & 0xff) << 8) |
            ((int)bytes[index + 3] & 255 & 0xff);
    }

    /**
     * Least significant byte first, e.g. 13 0B 00 00 gives 0x0B13 = 2835.
     */
    private int readIntLE(byte[] bytes, int index)
    {
        return (((int)bytes[index + 3] & 255 & 0xff) << 24) |
            (((int)bytes[index + 2] & 255 & 0xff) << 16) |
            (((int)bytes[index + 1] & 255 & 0xff) << 8) |
            ((int)bytes[index] & 255 & 0xff);
    }

    /**
     * Because of the masks the result is always in 0..65535.
     */
    private int readShortBE(byte[] bytes, int index)
    {
        return (((int)bytes[index] & 255 & 0xff) << 8) | ((int)bytes[index + 1] & 255 & 0xff);
    }

    private int readShortLE(byte[] bytes, int index)
    {
        return ((int)bytes[index] & 255 & 0xff) | (((int)bytes[index + 1] & 255 & 0xff) << 8);
    }
}
