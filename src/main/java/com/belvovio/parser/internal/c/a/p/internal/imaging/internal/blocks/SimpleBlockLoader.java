/*
 * Recognizes one block type by two fixed integers in its first eight bytes and loads a FlagItem
 * from the four bytes that follow the length field.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.FlagItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class SimpleBlockLoader implements FormatLoader {
    @Override
    public final boolean isFormat(DwgOutputStream dwgOutputStream, int version) {
        byte[] buffer = new byte[8];
        boolean result = false;
        // Reading fewer than 8 bytes keeps the result false without comparing anything.
        if (dwgOutputStream.read(buffer) == 8) {
            int soh = ByteConverter2.readInt(buffer, 0);
            int photoshop = ByteConverter2.readInt(buffer, 4);
            result = (soh == 943868237) && (1668047468 == photoshop);
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream dwgOutputStream, int offset) {
        dwgOutputStream.seek(8, 0);
        // The length field is skipped; the payload is always 4 bytes.
        ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        // Reads offsets 12 through 15 and leaves the stream at 16 for the caller.
        return new FlagItem(BinaryStreamHelper.readBytes(dwgOutputStream, 4));
    }
}
