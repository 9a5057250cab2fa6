/*
 * Holds a table's style reference: a style name plus four display flags for the first column, last
 * column, row stripes and column stripes. It reads them from attributes and writes them back, with
 * the flags as "1" or "0". Each flag is a byte with three states: -1 for unset, which leaves the
 * attribute out; 1 for on; and any other value for off. The setters let code change the flags
 * after construction.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableStyleInfo extends ElementBase
{
    /**
     * The positions 0 to 4 are the case labels in the constructor's handler.
     */
    private static final NameTable attributeNames = new NameTable("name", "showFirstColumn", "showLastColumn", "showRowStripes", "showColumnStripes");

    public TableStyleInfo()
    {
        resetDefaults();
    }

    public TableStyleInfo(XmlReader2 reader)
    {
        // Defaults are reset before reading, so an attribute that is absent keeps its flag at -1.
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (attributeNames.indexOf(localName))
                {
                    case 0:
                        name = value;
                        return true;
                    case 1:
                        // toBooleanByte turns the attribute text into the byte flag that writeTo
                        // compares against 1.
                        showFirstColumn = ElementBase.toBooleanByte(value);
                        return true;
                    case 2:
                        showLastColumn = ElementBase.toBooleanByte(value);
                        return true;
                    case 3:
                        showRowStripes = ElementBase.toBooleanByte(value);
                        return true;
                    case 4:
                        showColumnStripes = ElementBase.toBooleanByte(value);
                        return true;
                }
                return false;
            }
        });
        // The element's content is skipped; only its attributes are kept.
        skipElement(reader);
    }

    private void resetDefaults()
    {
        // -1 means "not given", so a flag that was never set or read is left out on write.
        showFirstColumn = -1;
        showLastColumn = -1;
        showRowStripes = -1;
        showColumnStripes = -1;
    }

    private String name;

    /**
     * Takes the raw byte: 1 writes "1", -1 leaves the attribute out, and any other value writes
     * "0".
     */
    public final void setShowFirstColumn(byte value)
    {
        this.showFirstColumn = value;
    }

    private byte showFirstColumn;

    public final void setShowLastColumn(byte value)
    {
        this.showLastColumn = value;
    }

    private byte showLastColumn;

    public final void setShowRowStripes(byte value)
    {
        this.showRowStripes = value;
    }

    private byte showRowStripes;

    public final void setShowColumnStripes(byte value)
    {
        this.showColumnStripes = value;
    }

    private byte showColumnStripes;

    @Override
    public void writeTo(String ns,
                 TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        if (this.name !=  null)
            writer.writeAttributeString("name", this.name);

        // Example: showFirstColumn 1 writes showFirstColumn="1", 0 writes "0", and -1 leaves it
        // out. The other three flags follow the same rule.
        if (this.showFirstColumn != -1)
            writer.writeAttributeString("showFirstColumn", this.showFirstColumn == (byte)1 ? "1" : "0");

        if (this.showLastColumn != -1)
            writer.writeAttributeString("showLastColumn", this.showLastColumn == (byte)1 ? "1" : "0");

        if (this.showRowStripes != -1)
            writer.writeAttributeString("showRowStripes", this.showRowStripes == (byte)1 ? "1" : "0");

        if (this.showColumnStripes != -1)
            writer.writeAttributeString("showColumnStripes", this.showColumnStripes == (byte)1 ? "1" : "0");

        writer.writeEndElement();
    }
}
