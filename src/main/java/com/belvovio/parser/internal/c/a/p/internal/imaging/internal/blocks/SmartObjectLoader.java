/*
 * Parses a smart-object layer block: a fixed 56-byte header, two descriptor sections each holding
 * a name, class key and item list, a count and length between them, and four int32 bounds.
 * readEntries fills caller-supplied one-element arrays with the section's name and key while
 * returning the items, and calls itself for nested descriptors. load finishes by padding the
 * stream to a 4-byte boundary measured from the start of the header.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SmartObjectLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.GenericResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.TextResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class SmartObjectLoader implements FormatLoader
{
    /**
     * Bytes in the fixed header: int16 version, six doubles at 2 to 49, int16 mode at 50 and int32
     * flags at 52, ending at 56.
     */
    public static final int HEADER_SIZE = 56;
    public static final int VERSION = 6;
    /**
     * Used scaled: *3/4 gives 12 bytes to skip, 4*16/4 gives the 16 bounds bytes, and 1*16/4 gives
     * the 4-byte int reads.
     */
    public static final int TABLE_OFFSET = 16;

    @Override
    public boolean matches(DwgOutputStream stream, int resourceId)
    {
        byte[] temp = new byte[8];
        boolean result = false;
        // Fewer than 8 bytes read leaves result false.
        int length = stream.read(temp);
        if (length == 8)
        {
            // Signature followed by the resource key
            int sig = ByteConverter2.readInt32(temp, 0);
            int idx = ByteConverter2.readInt32(temp, 4);
            result = sig == 943868237 && 1417237352 == idx;
        }
        return result;
    }

    @Override
    public ResourceBlock load(DwgOutputStream stream, int resourceId)
    {
        // Skip signature, key and size
        stream.seek((long) TABLE_OFFSET * 3 / 4, 1);

        // Alignment at the end is measured from here, not from the stream's start.
        long start = stream.getPosition();
        SmartObjectLayer block = new SmartObjectLayer(new DescriptorKey(0), new DescriptorKey(0));
        byte[] temp = BinaryStreamHelper.readBytes(stream, HEADER_SIZE);

        block.setVersion(ByteConverter2.readInt16(temp, 0));
        double[] a = new double[6];
        for (int i = 0; i < 6; i++)
        {
            a[i] = ByteConverter2.readDouble(temp, 2 + i * 8);
        }
        block.setTransform(a);
        block.setMode(ByteConverter2.readInt16(temp, 50));
        block.setFlags(ByteConverter2.readInt32(temp, 52));

        // One-element arrays act as out-parameters so readEntries can hand back the name and key
        // along with its item array.
        String[] outputString = new String[]{null};
        DescriptorKey[] outputKey = new DescriptorKey[]{null};
        block.setFirstItems(readEntries(stream, outputString, outputKey));
        String shortName = outputString[0];
        DescriptorKey shortClasskey = outputKey[0];
        block.setFirstName(shortName);
        block.setFirstKey(shortClasskey);

        // Six bytes: count as int16 at 0, length as int32 at 2.
        temp = BinaryStreamHelper.readBytes(stream, 6);
        block.setCount(ByteConverter2.readInt16(temp, 0));
        block.setLength(ByteConverter2.readInt32(temp, 2));

        // readEntries overwrites both slots on entry, so these values do not reach the second
        // section.
        outputString[0] = shortName;
        outputKey[0] = shortClasskey;
        block.setSecondItems(readEntries(stream, outputString, outputKey));
        String shortName2 = outputString[0];
        DescriptorKey shortClasskey2 = outputKey[0];
        block.setSecondName(shortName2);
        block.setSecondKey(shortClasskey2);

        temp = BinaryStreamHelper.readBytes(stream, 4 * TABLE_OFFSET / 4);
        block.setLeft(ByteConverter2.readInt32(temp, 0));
        block.setTop(ByteConverter2.readInt32(temp, 4));
        block.setRight(ByteConverter2.readInt32(temp, 8));
        block.setBottom(ByteConverter2.readInt32(temp, 12));

        // Align to four bytes
        if ((stream.getPosition() - start) % 4 != 0)
        {
            stream.seek(4 - (stream.getPosition() - start) % 4, 1);
        }
        return block;
    }

    private static DescriptorItem[] readEntries(DwgOutputStream stream, String[] outputString, DescriptorKey[] outputKey)
    {
        // The name and class key precede the item count, and both are stored through the
        // out-parameter slots.
        outputString[0] = BinaryStreamHelper.readUtf16Swapped(stream);
        outputKey[0] = new DescriptorKey(BinaryStreamHelper.readLengthPrefixedBytes(stream));
        byte[] temp = BinaryStreamHelper.readBytes(stream, 1 * TABLE_OFFSET / 4);
        ObjectList<DescriptorItem> objectList = new ObjectList<>();
        // A count of zero or less reads no items and returns an empty array.
        int count = ByteConverter2.readInt32(temp, 0);
        for (int i = 0; i < count; i++)
        {
            // A null result means the factory does not handle this key code, so the item is read
            // here as key, 4-byte type and type-specific payload.
            DescriptorItem item = DescriptorFactory.create(stream.readKeyCode());
            if (item == null)
            {
                DescriptorKey key = new DescriptorKey(BinaryStreamHelper.readLengthPrefixedBytes(stream));
                temp = BinaryStreamHelper.readBytes(stream, 1 * TABLE_OFFSET / 4);
                int type = ByteConverter2.readInt32(temp, 0);
                if (type == 1952740449)
                {
                    TextResource textResource = new TextResource(key);
                    temp = BinaryStreamHelper.readBytes(stream, 1 * TABLE_OFFSET / 4);
                    // A 4-byte length followed by that many text bytes.
                    byte[] data = BinaryStreamHelper.readBytes(stream, ByteConverter2.readInt32(temp, 0));
                    textResource.setData(data);
                    item = textResource;
                }
                else if (type == 1331849827)
                {
                    // A nested descriptor is parsed only to move the stream past it; its name, key
                    // and items are discarded and only the key and type are kept.
                    readEntries(stream, new String[]{null}, new DescriptorKey[]{null});
                    item = new GenericResource(key, type);
                }
                else if (type == 1651470188)
                {
                    GenericResource res = new GenericResource(key, type);
                    // This type carries a single payload byte.
                    byte[] data = BinaryStreamHelper.readBytes(stream, 1);
                    res.setData(data);
                    item = res;
                }
                else
                {
                    // Any other type reads nothing more than its key and type.
                    item = new GenericResource(key, type);
                }
            }
            objectList.addItem(item);
        }
        return objectList.toArray(new DescriptorItem[0]);
    }
}
