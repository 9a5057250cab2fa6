/*
 * Recognises a block by its 8-byte signature and key and extracts shape-key lists from its
 * descriptor. load reads the block size and an 8-byte version pair, rejects any descriptor version
 * other than 16, hands the stream to readKeyDescriptors, then skips whatever the parse left of the
 * declared size so the stream ends at the block's end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.VogkResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.KeyDescriptorListResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.FormatLoader;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.shapekeys.ShapeKeyList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class VogkResourceLoader implements FormatLoader
{
    @Override
    public final boolean matches(DwgOutputStream stream, int resourceId)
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
            result = sig == 943868237 && 1987012459 == idx;
        }
        return result;
    }

    @Override
    public final ResourceBlock load(DwgOutputStream stream, int resourceId)
    {
        // Skip signature and key
        stream.seek(8, 0);
        byte[] temp = BinaryStreamHelper.readBytes(stream, 4);
        int size = ByteConverter2.readInt32(temp, 0);
        // Start of the sized region, right after the size field; start + size is where the block
        // ends.
        long start = stream.getPosition();

        // Read descriptor version
        temp = BinaryStreamHelper.readBytes(stream, 8);
        int version = ByteConverter2.readInt32(temp, 0);
        int descriptorVersion = ByteConverter2.readInt32(temp, 4);
        // 0x10 is the only descriptor version accepted; any other value throws before anything is
        // stored.
        if (descriptorVersion != 0x10)
        {
            throw new FormatException2("Wrong descriptor version specified for VogkResource.");
        }

        VogkResource block = new VogkResource();
        block.setVersion(version);
        readKeyDescriptors(stream, block);

        // Skip the rest of the block
        if (start + size > stream.getPosition())
        {
            BinaryStreamHelper.readBytes(stream, (start + size - stream.getPosition()));
        }
        return block;
    }

    private static void readKeyDescriptors(DwgOutputStream stream, VogkResource block)
    {
        // read class name
        block.setDescriptor(BinaryStreamHelper.readUtf16Swapped(stream), new DescriptorKey(BinaryStreamHelper.readLengthPrefixedBytes(stream)));
        // Count of top-level descriptor items, each created from the next key code.
        byte[] temp = BinaryStreamHelper.readBytes(stream, 4);
        int count = ByteConverter2.readInt32(temp, 0);
        ObjectList<ShapeKeyList> objectList = new ObjectList<>();

        for (int i = 0; i < count; i++)
        {
            DescriptorItem item = DescriptorFactory.create(stream.readKeyCode());
            // Only an item named keyDescriptorList is inspected; all others are created, which
            // consumes their bytes, and then dropped.
            if ("keyDescriptorList".equals(item.getKey().getName()))
            {
                // The casts assume that list holds ArrayBlock children; any other type would throw
                // ClassCastException.
                KeyDescriptorListResource listItem = (KeyDescriptorListResource) item;
                for (int j = 0; j < listItem.getItems().length; j++)
                {
                    final ArrayBlock arrayItem = (ArrayBlock) listItem.getItems()[j];
                    if ("VlLs".equals(arrayItem.getKey().getName()))
                    {
                        // One list per VlLs entry; its values are added in the order the children
                        // appear.
                        ShapeKeyList node = new ShapeKeyList(false, 0);
                        for (DescriptorItem subitem : arrayItem.getChildren())
                        {
                            String name = subitem.getKey().getName();
                            // Only these two child names contribute; children with other names are
                            // skipped.
                            if (name.equals("keyShapeInvalidated"))
                            {
                                node.add(((BooleanDescriptorItem) subitem).getValue());
                            }
                            else if (name.equals("keyOriginIndex"))
                            {
                                node.add(((IntResourceItem) subitem).getValue());
                            }
                        }
                        objectList.addItem(node);
                    }
                }
            }
        }
        // Lists from every matching entry across all top-level items end up in one array, in
        // stream order.
        block.setShapeKeyLists(objectList.toArray(new ShapeKeyList[0]));
    }
}
