/*
 * Reads and writes a bullet font element from two attributes, a symbol code and a size, and skips
 * any child content. Zero means absent for both fields, so resetFields sets them to zero and
 * writeElement leaves out any attribute that is still zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class BulletFont extends OoxmlHelper {
    private int symbolChar;
    private int size;
    private static final NameTable attrNames = new NameTable(new String[] { "symbol", "size" });

    /**
     Initializes a new instance of the <see, cref="T:BulletFont" />, class.
    
     @param reader The reader.
    */
    public BulletFont(final XmlReader2 reader) {
        this.resetFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                    {
                        // SymbolConverter turns the attribute text into an int code, and format
                        // turns it back on write.
                        BulletFont.this.symbolChar = SymbolConverter.parse(value);
                    }
                    return true;
                    case 1:
                    {
                        // Parsed as an unsigned 16-bit value, so it falls in 0 to 65535.
                        BulletFont.this.size = XmlConvert.parseUInt16(value);
                    }
                    return true;
                }
                return false;
            }
        });
        // The attributes are consumed first, then the rest of the element is skipped so the reader
        // ends past it.
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the <see, cref="T:BulletFont" />, class.
    */
    public BulletFont() {
        this.resetFields();
    }

    private void resetFields() {
        this.symbolChar = 0;
        this.size = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.symbolChar != 0) {
            writer.writeMappedAttribute("symbol", SymbolConverter.format(this.symbolChar));
        }
        // The mask tests only the low 16 bits, the range that parseUInt16 produces.
        if ((this.size & 65535) != 0) {
            writer.writeMappedAttribute("size", XmlConvert.toXmlUInt16(this.size));
        }
        writer.writeEndElement();
    }

}
