/*
 * Parses the body of a JPEG JFIF application segment, read from a BufferedByteReader positioned
 * just after the marker, into a JfifHeader. It reads the segment length and a 5-byte signature.
 * For JFIF it reads the version, density units, X and Y density and an optional RGB thumbnail,
 * which it paints into a new JpegBitmap. For JFXX it skips the rest of the segment and yields
 * null.
 */
package com.belvovio.parser.internal.imaging.jpeg;

import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.JfifHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.jpeg.JpegBitmap;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.text.StringHelper;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class JfifReader
{
    /**
     * Each reader value comes back through a one-element int array, so every field is read into a
     * fresh array and taken from index 0. The result is null unless the signature is JFIF.
     */
    public static JfifHeader readJfifHeader(BufferedByteReader reader)
    {
        JfifHeader fi = null;
        int len = 0;
        {
            int[] tempVar = new int[1];
            // The length counts its own two bytes, and the JFXX branch relies on that.
            reader.readUnsignedShort(tempVar);
            len = tempVar[0];}
        // The signature takes 5 bytes including its terminator, which the string compared leaves
        // out.
        byte[] buffer = new byte[5];
        reader.read(buffer, 0, 5);
        String sig = Encoding2.getUTF8().getString(buffer, 0, buffer.length - 1);
        if (StringHelper.isEqual(sig, "JFIF"))
        {
            fi = new JfifHeader();
            int[] tempVar2 = new int[1];
            reader.readUnsignedShort(tempVar2);
            // The two version bytes are read as one 16-bit value, and it is stored on the header
            // only at the end.
            int version = tempVar2[0];
            int[] tempVar3 = new int[1];
            reader.readUnsignedByte(tempVar3);
            fi.setUnits((byte)tempVar3[0]);
            int[] tempVar4 = new int[1];
            reader.readUnsignedShort(tempVar4);
            int x = tempVar4[0];
            int[] tempVar5 = new int[1];
            reader.readUnsignedShort(tempVar5);
            int y = tempVar5[0];
            // The short cast keeps the low 16 bits, so a density above 32767 reads back negative
            // through a signed short.
            fi.setXDensity((short)x);
            fi.setYDensity((short)y);
            int[] tempVar6 = new int[1];
            reader.readUnsignedByte(tempVar6);
            int xThumb = tempVar6[0];
            int[] tempVar7 = new int[1];
            reader.readUnsignedByte(tempVar7);
            int yThumb = tempVar7[0];
            // A thumbnail is read only when both dimensions are non-zero. If either is zero, no
            // pixel bytes are consumed.
            if (yThumb != 0 && xThumb != 0)
            {
                // The thumbnail is stored as RGB triplets
                int[] pixels = new int[yThumb * xThumb];
                for (int i = 0; i < pixels.length; i++)
                {
                    int[] tempVar8 = new int[1];
                    reader.readUnsignedByte(tempVar8);
                    int r = tempVar8[0];
                    int[] tempVar9 = new int[1];
                    reader.readUnsignedByte(tempVar9);
                    int g = tempVar9[0];
                    int[] tempVar10 = new int[1];
                    reader.readUnsignedByte(tempVar10);
                    // Packs each pixel as 0xRRGGBB with no alpha bits. For example, r=0x12,
                    // g=0x34, b=0x56 gives 0x123456.
                    pixels[i] = (r << 16) + (g << 8) + tempVar10[0];
                }
                // The thumbnail bitmap is xThumb wide and yThumb high, and the packed pixels are
                // written over its full rectangle.
                fi.setThumbnail(new JpegBitmap(xThumb, yThumb));
                fi.getThumbnail().visit(new Rectangle2(0, 0, xThumb, yThumb),
                pixels);
            }
            fi.setVersion((short)version);
        }
        else if (StringHelper.isEqual(sig, "JFXX"))
        {
            // Skip the rest of the extension segment
            reader.skip(len - 7);
        }
        // Null for JFXX and for any other signature. With an unrecognised signature, only the
        // length and signature have been consumed, and the rest of the segment is left unread.
        return fi;
    }
}
