/*
 * Describes a drawing anchor spanning two cells: fMove and fResize flags from the attributes and
 * from and to CellAnchor children, written back under the same names with the a prefix for the
 * children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class XlAnchor extends ElementBase {

    public XlAnchor(final XmlReader2 reader) {
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The attribute names take positions 0 and 1 of the shared table, and
                // XmlConvert.toBoolean converts their text.
                switch (XlAnchor.attributeNames.indexOf(name)) {
                    case 0:
                        XlAnchor.this.move = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        XlAnchor.this.resize = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // from and to are positions 2 and 3 of the same table; any other child returns
                // false.
                switch (XlAnchor.attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        XlAnchor.this.from = new CellAnchor(reader);
                        break;
                    case 3:
                        XlAnchor.this.to = new CellAnchor(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public XlAnchor() {
        initialize();
        // write calls both anchors without a null check, so the empty constructor creates blank
        // ones.
        this.from = new CellAnchor();
        this.to = new CellAnchor();
    }

    private boolean move;
    private boolean resize;
    private CellAnchor from;
    private CellAnchor to;

    private void initialize() {
        move = false;
        resize = false;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter jb1, String localName) {
        jb1.writeStartElement(prefix, localName, null);

        // Flags are written only when true, so the value written is always 1; a false flag matches
        // the default from initialize and is left out.
        if (move) {
            jb1.writeMappedAttribute("fMove", move ? "1" : "0");
        }

        if (resize) {
            jb1.writeMappedAttribute("fResize", resize ? "1" : "0");
        }

        from.writeTo("a", jb1, "from");
        to.writeTo("a", jb1, "to");

        jb1.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("fMove", "fResize", "from", "to");
}
