/*
 * Holds a list of sldLayoutId children as DrawingObjectRef objects, filled from a reader or
 * through addLayoutId, and writes them back inside an element whose prefix and name the caller
 * supplies. Each child is written with prefix p and local name sldLayoutId, in list order. The
 * container carries no attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class LayoutIds extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private List<DrawingObjectRef> layoutIdList;

    /**
     * The single entry means only index 0 is handled when reading children.
     */
    private static final NameTable layoutIdAttributes;

    static {
        layoutIdAttributes = new NameTable(
            "sldLayoutId"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public LayoutIds(XmlReader2 reader) {
        initLayoutIdList();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Any child other than sldLayoutId returns false and is not stored.
                switch (layoutIdAttributes.indexOf(reader.getLocalName())) {
                    case 0:
                        DrawingObjectRef drawingObjectRef = new DrawingObjectRef(reader);
                        layoutIdList.addItem(drawingObjectRef);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public LayoutIds() {
        initLayoutIdList();
    }

    // --< Methods >----------------------------------------------------------

    private void initLayoutIdList() {
        layoutIdList = new List<DrawingObjectRef>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<DrawingObjectRef> iterator = layoutIdList.iterator();
        try {
            while (iterator.hasNext()) {
                DrawingObjectRef item = iterator.next();
                // The child prefix is fixed to p and does not follow the prefix passed to writeTo.
                item.writeTo("p", writer, "sldLayoutId");
            }
        } finally {
            // The iterator is disposed in all cases, including a throwing child write, but only
            // when it implements IDisposable.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    // --< Methods. Methods to add child elements >---------------------------

    public final DrawingObjectRef addLayoutId() {
        // Appends a new empty DrawingObjectRef at the end of the list and returns it so the caller
        // can fill it before writing.
        DrawingObjectRef drawingObjectRef = new DrawingObjectRef();
        layoutIdList.addItem(drawingObjectRef);

        return drawingObjectRef;
    }

    // --< Properties. Properties to access child elements' collection >-----

    public final DrawingObjectRef[] getLayoutIds() {
        // Returns the stored references as an array in the order they were added.
        return layoutIdList.toArray(new DrawingObjectRef[0]);
    }

    // ========================================================================
}
