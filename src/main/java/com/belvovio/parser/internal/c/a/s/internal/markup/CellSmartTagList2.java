/*
 * Wraps a repeated list of cellSmartTags child elements. The reading constructor appends one
 * parsed entry for each matching child, and writeTo writes each entry back in list order under the
 * "ssml" prefix. Both constructors create the list in initDefaults, so it is never null, and an
 * instance with no entries writes an empty wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class CellSmartTagList2 extends ElementBase {
    /**
     * Keeps document order, and duplicates are simply appended.
     */
    private List<CellSmartTagList> cellSmartTags;

    private final static NameTable ATTRIBUTES = new NameTable("cellSmartTags");

    public CellSmartTagList2(XmlReader2 reader) {
        initDefaults();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Only the cellSmartTags name is accepted; any other child returns false and is
                // not stored.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0://cellSmartTags
                        CellSmartTagList cellSmartTag = new CellSmartTagList(reader);
                        cellSmartTags.addItem(cellSmartTag);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CellSmartTagList2() {
        initDefaults();
    }

    private void initDefaults() {
        cellSmartTags = new List<CellSmartTagList>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        {
            // The iterator is disposed in finally, and only if it implements IDisposable, so
            // cleanup runs even when writing a child throws.
            Iterator iterator = cellSmartTags.iterator();
            try {
                while (iterator.hasNext()) {
                    CellSmartTagList cellSmartTag = (CellSmartTagList) iterator.next();// 0
                    cellSmartTag.writeTo("ssml", writer, "cellSmartTags");
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
