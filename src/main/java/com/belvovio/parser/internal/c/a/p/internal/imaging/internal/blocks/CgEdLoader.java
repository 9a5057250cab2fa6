/*
 * Recognizes one block type by two fixed integers in its first eight bytes and parses its body
 * into a ContrastResource holding descriptors. load reads the length at offset 8 and reads the
 * body once to fix its extent, then returns to offset 12 to require version 16. readCgEdEntries
 * then reads a UTF-16 key, a length-prefixed descriptor key, a count and that many descriptors
 * created from the underlying stream. Finally the stream is placed at the body's end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ContrastResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class CgEdLoader implements FormatLoader {
    @Override
    public final boolean isFormat(DwgOutputStream dwgOutputStream, int version) {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (dwgOutputStream.read(buffer) == 8) {
            int soh = ByteConverter2.readInt(buffer, 0);
            int photoshop = ByteConverter2.readInt(buffer, 4);
            result = (soh == 943868237) && (1130841444 == photoshop);
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream dwgOutputStream, int offset) {
        dwgOutputStream.seek(8, 0);
        int recordDataLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        long recordOffset = dwgOutputStream.getPosition();
        // Read only for its length, so the final seek lands on the declared end even if the
        // descriptors stop short or run long.
        byte[] record = BinaryStreamHelper.readBytes(dwgOutputStream, recordDataLength);
        dwgOutputStream.seek(12, 0);
        int blwhdescVersion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        // Version 16 is the only accepted value; anything else throws FormatException2.
        if (blwhdescVersion != 16) {
            throw new FormatException2("Wrong descriptor version specified for CgEd resource");
        }
        ContrastResource maskLayersSettings = new ContrastResource();

        String[] descriptorKeyRef = new String[1];
        DescriptorKey[] descriptorsRef = new DescriptorKey[1];
        ContrastResource[] maskLayersSettingsRef = new ContrastResource[1];

        // The result reaches readCgEdEntries through a one-element array and is read back
        // afterwards. The helper only adds to it, so the same object comes back.
        maskLayersSettingsRef[0] = maskLayersSettings;
        readCgEdEntries(dwgOutputStream, descriptorKeyRef, descriptorsRef, maskLayersSettingsRef);

        maskLayersSettings = maskLayersSettingsRef[0];
        // For example, a declared length of 100 ends the read at 12 + 100 = 112.
        dwgOutputStream.seek(recordOffset + record.length, 0);

        return maskLayersSettings;
    }

    private static void readCgEdEntries(DwgOutputStream dwgOutputStream, String[] descriptorKeyRef, DescriptorKey[] descriptorsRef, ContrastResource[] maskLayersSettingsRef) {
        descriptorKeyRef[0] = BinaryStreamHelper.readUtf16Swapped(dwgOutputStream);
        descriptorsRef[0] = new DescriptorKey(BinaryStreamHelper.readLengthPrefixedBytes(dwgOutputStream));
        int descCount = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        // Each descriptor is appended in stream order; a count of zero or less adds none.
        for (int i = 0; i < descCount; i++) {
            DescriptorItem descriptor = DescriptorFactory.create(dwgOutputStream.getStream());
            maskLayersSettingsRef[0].add(descriptor);
        }
    }
}
