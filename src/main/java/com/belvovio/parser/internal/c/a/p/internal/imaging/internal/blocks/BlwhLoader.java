/*
 * Recognizes one block type by two fixed integers in its first eight bytes and parses its body
 * into a MaskItem of descriptors. load reads the length at offset 8 and checks that the body
 * starts with version 16. It then hands the stream to readBlwhEntries, which reads a UTF-16 key, a
 * length-prefixed descriptor key, a count and that many descriptors. Afterwards the stream is
 * placed just past the declared body.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.MaskItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class BlwhLoader implements FormatLoader {
    @Override
    public final boolean isFormat(DwgOutputStream dwgOutputStream, int version) {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (dwgOutputStream.read(buffer) == 8) {
            int soh = ByteConverter2.readInt(buffer, 0);
            int photoshop = ByteConverter2.readInt(buffer, 4);
            result = (soh == 943868237) && (1651275624 == photoshop);
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream dwgOutputStream, int i) {
        dwgOutputStream.seek(8, 0);
        int recordDataLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        long recordOffset = dwgOutputStream.getPosition();
        // The body is read once only to learn its actual length; these bytes are not parsed, and
        // parsing restarts at offset 12.
        byte[] record = BinaryStreamHelper.readBytes(dwgOutputStream, recordDataLength);
        dwgOutputStream.seek(12, 0);
        int blwhdescVersion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        // Any version other than 16 aborts with FormatException2 before anything is added to the
        // result.
        if (blwhdescVersion != 16) {
            throw new FormatException2("Wrong descriptor version specified for Blwh resource");
        }
        MaskItem maskLayersSettings = new MaskItem();

        String[] descriptorKeyRef = new String[1];
        DescriptorKey[] descRef = new DescriptorKey[1];

        readBlwhEntries(dwgOutputStream, descriptorKeyRef, descRef, maskLayersSettings);

        // Jumps to the body's end however many bytes the descriptors consumed; for example, a
        // length of 40 leaves the stream at 12 + 40 = 52.
        dwgOutputStream.seek(recordOffset + record.length, 0);

        return maskLayersSettings;
    }

    private static void readBlwhEntries(DwgOutputStream dwgOutputStream, String[] descriptorKey, DescriptorKey[] descRef, MaskItem resourceItem) {
        descriptorKey[0] = BinaryStreamHelper.readUtf16Swapped(dwgOutputStream);
        descRef[0] = new DescriptorKey(BinaryStreamHelper.readLengthPrefixedBytes(dwgOutputStream));
        // A count of zero or less skips the loop and leaves the MaskItem empty.
        int descCount = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        for (int i = 0; i < descCount; i++) {
            resourceItem.add(DescriptorFactory.create(dwgOutputStream.getStream()));
        }
    }
}
