/*
 * Keeps a single chart:style-name attribute read from an element whose other content is skipped,
 * and writes it back on an empty element. A null name, left by the default constructor or by a
 * missing attribute, means the attribute is omitted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartStyleRef extends OoxmlHelper {
    private String styleName;
    private static final NameTable attrNames = new NameTable(new String[] { "chart:style-name" });

    /**
     Initializes a new instance of the <see, cref="T:ChartStyleRef" />, class.
    
     @param reader The reader.
    */
    public ChartStyleRef(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                    {
                        // The value is kept verbatim, with no check of its form.
                        ChartStyleRef.this.styleName = value;
                    }
                    return true;
                }
                return false;
            }
        });
        // Skipping moves the reader past the element's remaining content, which is not kept.
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the <see, cref="T:ChartStyleRef" />, class.
    */
    public ChartStyleRef() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.styleName != null) {
            writer.writeMappedAttribute("chart:style-name", this.styleName);
        }
        writer.writeEndElement();
    }

}
