/*
 * Models a data filter element with four attributes: two flags and two doubles, the second of them
 * optional. Reading starts from defaults (top true, percent false, both numbers NaN), overwrites
 * whichever attributes appear, then calls skipElement. Writing leaves out each flag while it holds
 * its default and leaves out filterVal while it is NaN, but always writes val.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DataFilterElement extends OoxmlHelper
{
    private boolean top;
    private boolean percent;
    private double value;
    private double filterValue;
    
    private static final NameTable attributeNames = new NameTable(
        "top",
        "percent",
        "val",
        "filterVal"
    );

    // region Constructor for deserializing
    public DataFilterElement(XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               // Each case parses the raw text: booleans go through
                               // XmlConvert.parseBoolean and numbers through the inherited
                               // parseDouble.
                               switch (attributeNames.indexOf(name))
                               {
                                   case 0: // "top"
                                       DataFilterElement.this.top = XmlConvert.parseBoolean(value);
                                       break;

                                   case 1: // "percent"
                                       DataFilterElement.this.percent = XmlConvert.parseBoolean(value);
                                       break;

                                   case 2: // "val"
                                       DataFilterElement.this.value = parseDouble(value);
                                       break;

                                   case 3: // "filterVal"
                                       DataFilterElement.this.filterValue = parseDouble(value);
                                       break;

                                   default:
                                       return false;
                               }
                               return true;
                           }
                       });
		
        skipElement(reader);
    }
    // endregion Constructor for deserializing
    
    // region Constructor for code
    public DataFilterElement()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        // NaN marks a number as unset; writeContent tests filterValue with DoubleHelper.isNaN to
        // decide whether to emit it.
        this.top = true;
        this.percent = false;
        this.value = Double.NaN;
        this.filterValue = Double.NaN;
    }
    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        // top is written only when it is false, so the ternary always yields "0" here; likewise
        // percent is written only when true and so always yields "1". For top="0" val="10",
        // reading gives top false, value 10 and filterValue NaN, and writing emits top="0" and val
        // but no filterVal.
        if (top != true)
            writer.writeAttribute("top", top ? "1" : "0");

        if (percent != false)
            writer.writeAttribute("percent", percent ? "1" : "0");

        // val has no default check and is written even while it still holds NaN.
        writer.writeAttribute("val", XmlConvert.formatDouble(value));

        if (!DoubleHelper.isNaN(filterValue))
            writer.writeAttribute("filterVal", XmlConvert.formatDouble(filterValue));

        writer.writeEndElement();
    }
    // endregion Serialization
}
