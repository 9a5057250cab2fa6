/*
 * Recognizes one block type by two fixed integers in its first eight bytes, builds a CustItem from
 * its body, then fills it with parsed entries. The length is at offset 12 and the body at 16.
 * After the version word there, readCustEntries reads a UTF-16 key with a length-prefixed
 * descriptor key and adds them as a pair, then reads a count and that many descriptors. Finally
 * the stream is set to the body's end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.CustItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

public class CustLoader implements FormatLoader {
    @Override
    public final boolean isFormat(DwgOutputStream dwgOutputStream, int version) {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (dwgOutputStream.read(buffer) == 8) {
            int soh = ByteConverter2.readInt(buffer, 0);
            int photoshop = ByteConverter2.readInt(buffer, 4);
            result = (soh == 943868237) && (1668641652 == photoshop);
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream dwgOutputStream, int offset) {
        dwgOutputStream.seek(8, 0);
        // Only the int at index 4 of the 8 bytes read from offset 8 is used, so the length comes
        // from offset 12 and the body starts at 16.
        int layersDescriptor_version = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 8), 4);

        long recordOffset = dwgOutputStream.getPosition();
        byte[] record = BinaryStreamHelper.readBytes(dwgOutputStream, layersDescriptor_version);
        dwgOutputStream.seek(recordOffset, 0);
        int blwhdescVersion = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        // Only version 16 is accepted; other values throw FormatException2.
        if (blwhdescVersion != 16) {
            throw new FormatException2("Wrong descriptor version specified for Cust resource");
        }

        // The item receives the whole raw body and then, through the one-element array, the
        // entries parsed from that same body.
        CustItem custLayersSettings = new CustItem(record);

        CustItem[] custLayersSettingsRef = new CustItem[1];

        custLayersSettingsRef[0] = custLayersSettings;
        readCustEntries(dwgOutputStream, custLayersSettingsRef);
        custLayersSettings = custLayersSettingsRef[0];

        // For example, a 60-byte body leaves the stream at 16 + 60 = 76, whatever the descriptors
        // consumed.
        dwgOutputStream.seek(recordOffset + record.length, 0);

        return custLayersSettings;
    }

    private static void readCustEntries(DwgOutputStream dwgOutputStream, CustItem[] custItemRef) {
        String firstDescKey = BinaryStreamHelper.readUtf16Swapped(dwgOutputStream);
        DescriptorKey firstDesc = new DescriptorKey(BinaryStreamHelper.readLengthPrefixedBytes(dwgOutputStream));
        custItemRef[0].add(firstDescKey, firstDesc);
        // The count follows the key pair; a count of zero or less adds no descriptors.
        int descCount = ByteConverter2.readInt(BinaryStreamHelper.readBytes(dwgOutputStream, 4), 0);
        for (int i = 0; i < descCount; i++) {
            DescriptorItem descriptor = DescriptorFactory.create(dwgOutputStream.getStream());
            custItemRef[0].add(descriptor);
        }
    }
}
