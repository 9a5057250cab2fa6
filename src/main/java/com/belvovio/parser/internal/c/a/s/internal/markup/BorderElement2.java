/*
 * Reads a border element from an XmlReader2 into two tri-state diagonal flags, an outline flag and
 * up to seven BorderLine children, and writes the same shape back through TransitionalUriWriter.
 * One shared NameTable drives both the attribute handler and the child handler, and each handler
 * accepts only its own range of indexes. Both constructors call reset first, so any flag the input
 * leaves out keeps its unset or default value. writeElement writes the attributes before the
 * children. It writes the children in a fixed order that does not depend on the order they were
 * read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BorderElement2 extends OoxmlHelper {
    /**
     * Holds -1 when the attribute was absent, otherwise the byte from parseBoolean; writeElement
     * writes "1" only when it equals 1 and "0" for any other stored value.
     */
    private byte diagonalUp;
    private byte diagonalDown;
    /**
     * A plain boolean with no unset state, so reset sets true and an absent attribute reads back
     * as true.
     */
    private boolean outline;
    private BorderLine left;
    private BorderLine right;
    private BorderLine top;
    private BorderLine bottom;
    private BorderLine diagonal;
    private BorderLine vertical;
    private BorderLine horizontal;
    /**
     * Positions 0 to 2 are attribute names and 3 to 9 are child element names. The case numbers in
     * both handlers depend on this order, so inserting a name shifts every later case.
     */
    private final static NameTable borderNames = new NameTable(
                                                     "diagonalUp",
                                                     "diagonalDown",
                                                     "outline",
                                                     "left",
                                                     "right",
                                                     "top",
                                                     "bottom",
                                                     "diagonal",
                                                     "vertical",
                                                     "horizontal"
                                                     );

    public BorderElement2(XmlReader2 reader) {
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // An attribute whose name matches a child entry, such as "left" at index 3, falls
                // to default and returns false, so it is reported as not handled.
                switch (borderNames.indexOf(name)) {
                    case 0:
                        diagonalUp = parseBoolean(value);
                        return true;
                    case 1:
                        diagonalDown = parseBoolean(value);
                        return true;

                    case 2:
                        outline = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Looks up the reader's current local name. A repeated child, such as two left
                // elements, replaces the earlier BorderLine, so the last one wins.
                switch (borderNames.indexOf(reader.getLocalName())) {
                    case 3:
                        left = new BorderLine((reader));
                        break;
                    case 4:
                        right = new BorderLine((reader));
                        break;
                    case 5:
                        top = new BorderLine((reader));
                        break;
                    case 6:
                        bottom = new BorderLine((reader));
                        break;
                    case 7:
                        diagonal = new BorderLine((reader));
                        break;
                    case 8:
                        vertical = new BorderLine((reader));
                        break;
                    case 9:
                        horizontal = new BorderLine((reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * With flags unset, outline true and all lines null, writing this instance gives an element
     * with no attributes and no children.
     */
    public BorderElement2() {
        reset();
    }

    private void reset() {
        // -1 marks a flag that was not given
        diagonalUp = -1;
        diagonalDown = -1;
        outline = true;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Example: a stored 0 writes diagonalUp="0", a stored 1 writes "1", and -1 leaves the
        // attribute out entirely.
        if (diagonalUp != -1) {
            writer.writeMappedAttribute("diagonalUp", diagonalUp == 1 ? "1" : "0");
        }
        if (diagonalDown != -1) {
            writer.writeMappedAttribute("diagonalDown", diagonalDown == 1 ? "1" : "0");
        }
        // outline defaults to true, so only the non-default value is written
        if (!outline) {
            writer.writeMappedAttribute("outline", outline ? "1" : "0");
        }
        // Children always get the "ssml" prefix whatever prefix was passed for the outer element,
        // and any line still null is skipped.
        if (left != null) {
            left.writeElement("ssml", writer, "left");
        }
        if (right != null) {
            right.writeElement("ssml", writer, "right");
        }
        if (top != null) {
            top.writeElement("ssml", writer, "top");
        }
        if (bottom != null) {
            bottom.writeElement("ssml", writer, "bottom");
        }
        if (diagonal != null) {
            diagonal.writeElement("ssml", writer, "diagonal");
        }
        if (vertical != null) {
            vertical.writeElement("ssml", writer, "vertical");
        }
        if (horizontal != null) {
            horizontal.writeElement("ssml", writer, "horizontal");
        }
        writer.writeEndElement();
    }
}
