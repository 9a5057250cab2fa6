/*
 * Holds four string attributes (size, height, width, units) copied verbatim, with no numeric
 * parsing or unit handling. The parsing constructor keeps only the attributes and skips any child
 * content. The setters let callers build or edit the values in code. Any field left null is
 * omitted by writeTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationSize extends ElementBase {
    private String size;
    private String height;
    private String width;
    private String units;
    /**
     * Used only by the attribute switch; the positions match cases 0-3.
     */
    private static final NameTable ATTR_NAMES = new NameTable("size", "height", "width", "units");
    /**
     * Reads the attributes and then calls skipElement, so any child elements are discarded and
     * will not appear on write.
     */
    public PresentationSize(XmlReader2 reader) {
        readAttributes(reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String attrName, String value) {
                        switch (ATTR_NAMES.indexOf(attrName)) {
                            case 0: {
                                PresentationSize.this.size = value;
                                return true;
                            }
                            case 1: {
                                PresentationSize.this.height = value;
                                return true;
                            }
                            case 2: {
                                PresentationSize.this.width = value;
                                return true;
                            }
                            case 3: {
                                PresentationSize.this.units = value;
                                return true;
                            }
                        }
                        return false;
                    }
                });
        skipElement(reader);
    }

    public PresentationSize() {
    }

    /**
     * Attributes are written in the fixed order size, height, width, units, whatever order they
     * had in the input.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.size != null)
            writer.writeMappedAttribute("size", this.size);
        if (this.height != null)
            writer.writeMappedAttribute("height", this.height);
        if (this.width != null)
            writer.writeMappedAttribute("width", this.width);
        if (this.units != null)
            writer.writeMappedAttribute("units", this.units);
        writer.writeEndElement();
    }

    public final String getSize() {
        return this.size;
    }

    /**
     * Passing null removes size from the output. Any string, including an empty one, is written as
     * given.
     */
    public final void setSize(String size)
    {
        this.size = size;
    }

    public final String getHeight() {
        return this.height;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    public final String getUnits() {
        return this.units;
    }

    public final void setUnits(String units) {
        this.units = units;
    }
    
    
}
