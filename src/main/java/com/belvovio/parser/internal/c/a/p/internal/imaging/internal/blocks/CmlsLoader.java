/*
 * Recognizes one block type by two fixed integers in its first eight bytes. It wraps the body
 * bytes in a CmlsItem after checking the version word at the start of the body, with the length at
 * offset 12 and the body at offset 16.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.CmlsItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class CmlsLoader implements FormatLoader {
    @Override
    public final boolean isFormat(DwgOutputStream dwgOutputStream, int version) {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (dwgOutputStream.read(buffer) == 8) {
            int soh = ByteConverter2.readInt(buffer, 0);
            int photoshop = ByteConverter2.readInt(buffer, 4);
            result = (soh == 943868237) && (1668115571 == photoshop);
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream dwgOutputStream, int offset) {
        dwgOutputStream.seek(8, 0);
        // Of the 8 bytes read from offset 8, only the int at index 4 (stream offset 12) is used,
        // as the body length, which leaves the stream at 16.
        int layersDescriptor_version = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 8), 4);
        long recordOffset = dwgOutputStream.getPosition();

        byte[] record = BinaryStreamHelper.readBytes(dwgOutputStream, layersDescriptor_version);
        dwgOutputStream.seek(recordOffset, 0);
        int blwhdescVersion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        if (blwhdescVersion != 16) {
            // Version 16 passes, and version 1 passes only when the body is exactly 16 bytes; for
            // example, version 1 with a 20-byte body throws.
            if ((blwhdescVersion != 1) || (record.length != 16)) {
                throw new FormatException2("Wrong descriptor version specified for Cmls resource");
            }
        }
        CmlsItem cmlsLayersSettings = new CmlsItem(record);
        // Leaves the stream at 16 + record.length, right after the body.
        dwgOutputStream.seek(recordOffset + record.length, 0);
        return cmlsLayersSettings;
    }
}
