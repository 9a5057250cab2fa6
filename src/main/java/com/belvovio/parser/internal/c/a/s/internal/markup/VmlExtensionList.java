/*
 * Models a VML extension-list element with an integer "v:ext" attribute and an ordered list of
 * "rel" children, each a ShapeIdMap. The reading constructor parses the attribute through
 * ByteCodec and appends each rel child in document order. writeTo writes "v:ext" only when it is
 * non-zero, then writes each shape with the "o" prefix. addShape, setExtension and getShapes let
 * callers build or inspect the list without reading markup.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class VmlExtensionList extends ElementBase {
    private int extension;
    private List<ShapeIdMap> shapes;
    /**
     * Index 0 is the attribute name and index 1 is the child local name; the two handlers each act
     * on one index only.
     */
    private final static NameTable attributeNames = new NameTable("v:ext", "rel");

    public VmlExtensionList(XmlReader2 reader) {
        // The list must exist, and the extension must start at 0, before either handler runs.
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The value is parsed with ByteCodec.parseInt and turned back into text
                        // with ByteCodec.format in writeTo, so those two calls govern the round
                        // trip.
                        extension = ByteCodec.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ShapeIdMap shape = new ShapeIdMap(reader);
                        shapes.addItem(shape);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public VmlExtensionList() {
        initialize();
    }

    private void initialize() {
        extension = 0;
        shapes = new List<ShapeIdMap>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Zero stands for "unset", so an input whose "v:ext" parses to 0 is dropped on write.
        if (extension != 0) {
            writer.writeMappedAttribute("v:ext", ByteCodec.format(extension));
        }
        Iterator<ShapeIdMap> iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                // Shapes are written in list order: first those read, then those added through
                // addShape.
                iterator.next().writeTo("o", writer, "rel");
            }
        } finally {
            // release the enumerator when it holds resources
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a new, empty ShapeIdMap and returns it for the caller to fill in.
     */
    public final ShapeIdMap addShape() {
        ShapeIdMap shape = new ShapeIdMap();
        shapes.addItem(shape);
        return shape;
    }

    public final void setExtension(int value) {
        extension = value;
    }

    /**
     * Returns the shapes as an array in list order; an empty list gives an empty array.
     */
    public final ShapeIdMap[] getShapes() {
        return shapes.toArray(new ShapeIdMap[0]);
    }
}
