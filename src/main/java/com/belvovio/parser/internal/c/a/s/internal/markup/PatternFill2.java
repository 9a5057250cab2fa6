/*
 * Reads and writes a DrawingML pattern fill: a preset pattern code attribute plus optional
 * foreground and background color children. The constructor parses the attribute first and then
 * the children. writeTo puts out the pattern only when it is non-zero, then writes the colors in a
 * fixed order, foreground before background. The add methods build each color child at most once
 * on an instance made with the empty constructor. One name table lists the attribute at index 0
 * and the child names at 1 and 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PatternFill2 extends ElementBase {
    /**
     * A byte code produced by PatternType.parse, where 0 means no pattern was given.
     */
    private byte patternType;
    private PointElement foregroundColor;
    private PointElement backgroundColor;

    private static final NameTable ATTRIBUTES = new NameTable(
            "prst",
            "fgClr",
            "bgClr");

    public PatternFill2(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://prst
                        patternType = PatternType.parse(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Child names share the table, so a child named prst (index 0) falls through to
                // the default case.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 1://fgClr
                        // A repeated fgClr or bgClr replaces the earlier one, so the last of each
                        // is kept.
                        foregroundColor = new PointElement(reader);
                        break;
                    case 2://bgClr
                        backgroundColor = new PointElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PatternFill2() {
        initDefaults();
    }

    private void initDefaults() {
        patternType = 0;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        // When the DrawingML namespace is not bound to the "a" prefix, its URI is passed along;
        // otherwise null is passed and the existing binding is used.
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(tag, elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(tag, elementName, null);
        if (patternType != 0)//0
            writer.writeMappedAttribute("prst", PatternType.format(patternType));
        if (foregroundColor != null)//1
            foregroundColor.writeTo("a", writer, "fgClr");
        if (backgroundColor != null)//2
            backgroundColor.writeTo("a", writer, "bgClr");
        writer.writeEndElement();
    }

    public final PointElement addForegroundColor()//1
    {
        // Throws whether the existing color was read or added earlier; otherwise it returns the
        // new empty color for the caller to fill.
        if (foregroundColor != null)
            throw new Exception("Only one <fgClr> element can be added.");
        foregroundColor = new PointElement();
        return foregroundColor;
    }

    public final PointElement addBackgroundColor()//2
    {
        if (backgroundColor != null)
            throw new Exception("Only one <bgClr> element can be added.");
        backgroundColor = new PointElement();
        return backgroundColor;
    }

    public final byte getPatternType() {
        return patternType;
    }

    /**
     * Setting 0 makes writeTo omit the prst attribute.
     */
    public final void setPatternType(byte value) {
        patternType = value;
    }

    public final PointElement getForegroundColor() {
        return foregroundColor;
    }

    public final PointElement getBackgroundColor() {
        return backgroundColor;
    }
}
