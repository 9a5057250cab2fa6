/*
 * Holds six page margins (left, right, top, bottom, header and footer), read as doubles from
 * attributes of the same names. Reading parses each attribute with OoxmlHelper.parseDouble and
 * then skips the element's content. Writing emits all six attributes on every call through
 * XmlConvert.toString. Unlike the other classes here, no attribute is left out for being unset.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PageMargins2 extends OoxmlHelper {
    private double left;
    private double right;
    private double top;
    private double bottom;
    private double header;
    private double footer;
    /**
     * Table positions 0 to 5 map to the six margin fields in the order listed.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("left", "right",
            "top", "bottom", "header", "footer");

    public PageMargins2(final XmlReader2 reader) {
        this.initialize();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        PageMargins2.this.left = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 1: {
                        PageMargins2.this.right = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 2: {
                        PageMargins2.this.top = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 3: {
                        PageMargins2.this.bottom = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 4: {
                        PageMargins2.this.header = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    case 5: {
                        PageMargins2.this.footer = OoxmlHelper.parseDouble(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        
        // Child content is not kept; skipElement moves the reader past it.
        skipElement(reader);
    }

    public PageMargins2() {
        this.initialize();
    }

    private void initialize() {
        // NaN marks a margin that was never read or set. writeElement has no check for it, so such
        // a margin is still written as whatever XmlConvert.toString returns for NaN.
        this.left = Double.NaN;
        this.right = Double.NaN;
        this.top = Double.NaN;
        this.bottom = Double.NaN;
        this.header = Double.NaN;
        this.footer = Double.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // Attributes are written in the fixed order left, right, top, bottom, header, footer,
        // whatever order they had when read.
        writer.writeMappedAttribute("left", XmlConvert.toString(left));
        writer.writeMappedAttribute("right", XmlConvert.toString(right));
        writer.writeMappedAttribute("top", XmlConvert.toString(top));
        writer.writeMappedAttribute("bottom", XmlConvert.toString(bottom));
        writer.writeMappedAttribute("header", XmlConvert.toString(header));
        writer.writeMappedAttribute("footer", XmlConvert.toString(footer));
        
        writer.writeEndElement();
    }
}
