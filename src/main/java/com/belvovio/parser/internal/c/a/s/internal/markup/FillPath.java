/*
 * Models a fill path element with an optional path attribute and at most one fillToRect child. The
 * reader constructor maps the attribute through FillPathTypes and parses a matching child into a
 * RectangleMargins. write emits the attribute only when path is nonzero and then writes the child
 * with the a prefix. addFillToRect creates the child for objects built in code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FillPath extends OoxmlHelper {
    private int path;
    private RectangleMargins fillToRect;
    /**
     * Index 0 is the only attribute name and index 1 the only child element name.
     */
    private static final NameTable attributeNames = new NameTable("path", "fillToRect");

    public FillPath(XmlReader2 reader) {
        reset();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        path = FillPathTypes.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Children are matched by local name, so fillToRect is recognized whatever prefix
                // it carries.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // A second fillToRect in the input replaces the first.
                        fillToRect = new RectangleMargins(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FillPath() {
        reset();
    }

    private void reset() {
        // 0 is the unset value that write checks before emitting path.
        path = 0;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (path != 0) {
            writer.writeMappedAttribute("path", FillPathTypes.format(path));
        }
        if (fillToRect != null) {
            fillToRect.write("a", writer, "fillToRect");
        }
        writer.writeEndElement();
    }

    /**
     * Throws if a fillToRect is already present, whether it was parsed or added earlier, so both
     * paths keep the single-child rule.
     */
    public final RectangleMargins addFillToRect() {
        if (fillToRect != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <fillToRect> element can be added.");
        }
        fillToRect = new RectangleMargins();
        return fillToRect;
    }

    public final int getPath() {
        return path;
    }

    public final void setPath(int value) {
        path = value;
    }

    public final RectangleMargins getFillToRect() {
        return fillToRect;
    }
}
