/*
 * Writes and reads a PageList as a presence flag followed by its pages, which
 * DescriptorItem.writeList and readList handle as a list of LayeredDocument; null is encoded as a
 * single false flag.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.items.PageListItem;
import com.belvovio.parser.internal.vendor.engine.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.LayeredDocument;
import com.belvovio.parser.internal.vendor.engine.core.internal.document.PageList;
import com.belvovio.parser.internal.vendor.engine.core.internal.collections.ElementList;

public class PageListSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object o, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(o != null);
        if (o == null) {
            return;
        }

        PageList pageList = (PageList) o;
        // The element type passed here must match the one given to readList in deserialize.
        DescriptorItem.writeList(LayeredDocument.class, pageList.getPages(), binaryWriter);
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        boolean serialize = binaryReader.readBoolean();
        if (!serialize) {
            return null;
        }

        ElementList<LayeredDocument> pages = DescriptorItem.readList(LayeredDocument.class, binaryReader);
        // The result is a new PageListItem built from the read pages, whatever concrete PageList
        // was written.
        return new PageListItem(pages);
    }
}
