/*
 * Wraps a single numeric val attribute. The reading constructor sets it from the element and then
 * calls skipElement, the code constructor leaves it NaN, and getValue/setValue let callers read or
 * change it before writeContent emits it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DoubleValueElement2 extends OoxmlHelper
{
    private double value;
    
    private static final NameTable attributeNames = new NameTable(
        "val"
    );

    // region Constructor for deserializing
    public DoubleValueElement2(XmlReader2 reader)
    {
        // Setting NaN first means an element without val reads back as NaN rather than 0.0.
        initDefaults();

        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (attributeNames.indexOf(name))
                               {
                                   case 0: // "val"
                                       // Only val is recognised; any other attribute makes the
                                       // handler return false and leaves value untouched.
                                       DoubleValueElement2.this.value = parseDouble(value);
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
    public DoubleValueElement2()
    {
        initDefaults();
    }
    
    private void initDefaults()
    {
        this.value = Double.NaN;
    }
    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        // val is written unconditionally, so an object whose value was never set emits whatever
        // XmlConvert.formatDouble produces for NaN.
        writer.writeAttribute("val", XmlConvert.formatDouble(value));

        writer.writeEndElement();
    }
    // endregion Serialization
    
    // region Value
    public final double getValue()
    {
        return value;
    }
    /**
     * No range check is made: any double, including NaN or an infinity, is stored as given and
     * written on the next writeContent.
     */
    public final void setValue(double value)
    {
        this.value = value;
    }
    // endregion Value
}
