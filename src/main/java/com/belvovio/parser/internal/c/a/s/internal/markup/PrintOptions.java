/*
 * Holds five print flags read from unprefixed attributes and writes them back as "1" or "0". The
 * reader constructor applies the defaults, stores each recognised attribute through
 * XmlConvert.toBoolean, and then skips the rest of the element without keeping any child content.
 * writeElement emits only the flags that differ from their defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PrintOptions extends ElementBase
{
    private boolean horizontallyCentered;
    private boolean verticallyCentered;
    private boolean headings;
    private boolean gridLines;
    /**
     * This is the only flag whose default is true, so it is written, as "0", only when it is
     * false.
     */
    private boolean gridLinesSet;

    public PrintOptions()
    {
        this.setDefaults();
    }

    public PrintOptions(XmlReader2 reader)
    {
        this.setDefaults();

        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {

                    case horizontallyCenteredKey:
                        horizontallyCentered = XmlConvert.toBoolean(value);
                        return true;
                    case verticallyCenteredKey:
                        verticallyCentered = XmlConvert.toBoolean(value);
                        return true;
                    case headingsKey:
                        headings = XmlConvert.toBoolean(value);
                        return true;
                    case gridLinesKey:
                        gridLines = XmlConvert.toBoolean(value);
                        return true;
                    case gridLinesSetKey:
                        gridLinesSet = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        }
       );

        // Nothing beneath this element is read: skipElement is called where other classes call
        // readChildren.
        this.skipElement(reader);
    }

    private static final java.lang.String horizontallyCenteredValue = "horizontalCentered";

    private static final java.lang.String verticallyCenteredValue = "verticalCentered";

    private static final java.lang.String headingsValue = "headings";

    private static final java.lang.String gridLinesValue = "gridLines";

    private static final java.lang.String gridLinesSetValue = "gridLinesSet";

    /**
     * The argument order fixes the indices, from horizontallyCenteredValue at 0 to
     * gridLinesSetValue at 4, and the Key constants must match them.
     */
    private static final NameTable attributeNames = new NameTable(horizontallyCenteredValue, verticallyCenteredValue, headingsValue, gridLinesValue, gridLinesSetValue
    );

    private static final int horizontallyCenteredKey = 0;

    private static final int verticallyCenteredKey = 1;

    private static final int headingsKey = 2;

    private static final int gridLinesKey = 3;

    private static final int gridLinesSetKey = 4;

    private void setDefaults()
    {
        this.horizontallyCentered = false;
        this.verticallyCentered = false;
        this.headings = false;
        this.gridLines = false;
        this.gridLinesSet = true;
    }

    /**
     * Flags are written as "1" or "0" rather than "true" or "false". A branch is entered only when
     * its flag holds the non-default value; for example, headings set to true writes headings="1".
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        if (this.horizontallyCentered != false)
        {
            writer.writeMappedAttribute(horizontallyCenteredValue, this.horizontallyCentered ? "1" : "0");
        }
        if (this.verticallyCentered != false)
        {
            writer.writeMappedAttribute(verticallyCenteredValue, this.verticallyCentered ? "1" : "0");
        }
        if (this.headings != false)
        {
            writer.writeMappedAttribute(headingsValue, this.headings ? "1" : "0");
        }
        if (this.gridLines != false)
        {
            writer.writeMappedAttribute(gridLinesValue, this.gridLines ? "1" : "0");
        }
        if (this.gridLinesSet != true)
        {
            writer.writeMappedAttribute(gridLinesSetValue, this.gridLinesSet ? "1" : "0");
        }
        writer.writeEndElement();
    }
}
