/*
 * Builds an ExtLogFont by first reading the base LogFont through BitmapInfoReader, then a 256-byte
 * block. That block is kept as panose and also sliced into three zero-terminated UTF-16LE strings:
 * full name from bytes 0–127, style from 128–191 and script from 192–255.
 */
package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.emf.ExtLogFont;
import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.LogFont;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import java.nio.charset.StandardCharsets;

public class ColorMapReader extends Cell2 {
    @Override
    public FontRecordBase read(StreamReader2 dataStream) {
        ExtLogFont font = new ExtLogFont((LogFont) new BitmapInfoReader().read(dataStream));
        font.setPanose(dataStream.readBytes(256));
        font.setFullName(readUnicodeString(font.getPanose(), 0, 128));
        font.setStyle(readUnicodeString(font.getPanose(), 128, 64));
        font.setScript(readUnicodeString(font.getPanose(), 192, 64));
        return font;
    }

    public static String readUnicodeString(byte[] data, int from, int length) {
        int end = from + length;
        // stop at the first two-byte zero terminator
        for (int j = from; j < MathHelper.min((int) (data.length - 1), (int) (from + length)); j += 2) {
            if (((data[j] & 255) == 0) && ((data[j + 1] & 255) == 0)) {
                end = j;
                break;
            }
        }
        // With no terminator, end stays at from + length, which must lie within data or the String
        // constructor throws.
        return new String(data, from, end - from, StandardCharsets.UTF_16LE);
    }
}
