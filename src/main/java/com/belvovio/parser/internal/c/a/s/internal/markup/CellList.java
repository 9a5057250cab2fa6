/*
 * Models a SpreadsheetML list element that holds an ordered list of FontRunProperties items,
 * written as "c" children, plus an optional extLst. The reader constructor fills the list in
 * document order, and writeTo sends it back out in the same order. Both the reader constructor and
 * writeTo use the ELEMENT_NAMES table to tell "c" children from "extLst".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CellList extends OoxmlHelper {
    /**
     * Built empty by initCollections in both constructors, so writeTo can iterate it without a
     * null check.
     */
    private List<FontRunProperties> items;
    private ExtListElement extLst;
    /**
     * Index 0 marks a list item and index 1 marks the extension list; handle switches on these
     * positions.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("c", "extLst");

    public CellList() {
        this.initCollections();
    }

    private void initCollections() {
        this.items = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix argument is ignored: the element and its children always use the "ssml"
        // prefix in the SpreadsheetML main namespace.
        writer.writeStartElement("ssml", name, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        Iterator iterator = this.items.iterator();

        try {
            while(iterator.hasNext()) {
                FontRunProperties item = (FontRunProperties)iterator.next();
                item.writeTo("ssml", writer, "c");
            }
        } finally {
            // The finally block disposes the iterator if it turns out to be IDisposable, even when
            // an item's writeTo throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        // The extLst comes after all items, so the output keeps that child order.
        if (this.extLst != null) {
            this.extLst.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public CellList(XmlReader2 reader) {
        this.initCollections();
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch(ELEMENT_NAMES.indexOf(reader.getName())) {
                case 0:
                    FontRunProperties item = new FontRunProperties(reader);
                    // Each "c" child is appended, so three such children give a three-item list in
                    // reading order.
                    items.addItem(item);
                    break;
                case 1:
                    extLst = new ExtListElement(reader);
                    break;
                default:
                    // Returning false reports the child as unhandled to readChildren.
                    return false;
                }

                return true;
            }
        };
        this.readChildren(reader, ElementHandler);
    }
}
