/*
 * Holds a link annotation whose data lives entirely in attributes: href, type, actuate, title and
 * a meta:date timestamp. Reading matches the attributes by their qualified names and then skips
 * the element's content. Writing leaves out every attribute that is still at its default, except
 * href. The defaults come from initialize, which both constructors run first.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LinkAnnotation2 extends OoxmlHelper {
    private String href;
    private int type;
    private int actuate;
    private String title;
    private DateTime2 date = new DateTime2();
    /**
     * Default link type; writeElement leaves out xlink:type while type equals this value.
     */
    public static final int TYPE_SIMPLE = LinkTypeConverter.parse("simple");
    /**
     * A date equal to this value counts as unset and is not written.
     */
    public static final DateTime2 MIN_DATE = DateTime2.MIN_VALUE.copy();
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("xlink:href", "xlink:type",
            "xlink:actuate", "xlink:title", "meta:date");

    public LinkAnnotation2(final XmlReader2 reader) {
        this.initialize();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        LinkAnnotation2.this.href = value;
                        return true;
                    }
                    case 1: {
                        LinkAnnotation2.this.type = LinkTypeConverter.parse(value);
                        return true;
                    }
                    case 2: {
                        LinkAnnotation2.this.actuate = ActuateConverter2.parse(value);
                        return true;
                    }
                    case 3: {
                        LinkAnnotation2.this.title = value;
                        return true;
                    }
                    case 4: {
                        // The parsed value is copied into the existing date object rather than
                        // replacing the field, so date keeps referring to the object created with
                        // the instance.
                        DateTime2 parsedDate = DateTime2.parse(value, Cultures.getInvariantCulture(), 16);
                        parsedDate.assignTo(LinkAnnotation2.this.date);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        
        // No child content is kept; skipElement moves the reader past whatever the element
        // contains.
        skipElement(reader);
    }

    public LinkAnnotation2() {
        this.initialize();
    }

    private void initialize() {
        this.type = TYPE_SIMPLE;
        // Zero is the unset actuate value; writeElement leaves out xlink:actuate while it stays 0.
        this.actuate = 0;
        MIN_DATE.assignTo(this.date);
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // href is written on every call, even when no xlink:href attribute was read.
        writer.writeMappedAttribute("xlink:href", href);
        if (type != TYPE_SIMPLE) {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(type));
        }
        if (actuate != 0) {
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.format(actuate));
        }
        if (title != null) {
            writer.writeMappedAttribute("xlink:title", title);
        }
        // A meta:date that was read in is written back, while a freshly built annotation, still at
        // MIN_DATE, writes no meta:date.
        if (DateTime2.notEquals(date, MIN_DATE)) {
            writer.writeMappedAttribute("meta:date",
                    XmlConvert.toString(date.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        
        writer.writeEndElement();
    }
}
