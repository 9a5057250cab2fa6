/*
 * Holds a chart type element's class, kept as an integer code from ChartClassConverter, and an
 * optional style name. Both come from the element's attributes and are written back as attributes
 * of an element with no children. The reading constructor sets defaults first, passes each
 * attribute to a handler through the base readAttributes loop, then calls skipElement, so only the
 * attributes are kept. writeContent always emits chart:class and adds chart:style-name only when a
 * style name is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartTypeElement2 extends OoxmlHelper
{
    private int classType;
    private String styleName;
    
    private static final NameTable attributeNames = new NameTable(
        "chart:class",
        "chart:style-name"
    );

    // region Constructor for deserializing
    public ChartTypeElement2(XmlReader2 reader)
    {
        // Defaults go in before reading, so an element without chart:class keeps code 0; running
        // this after readAttributes would wipe out the parsed values.
        initDefaults();

        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               // Names outside the table fall to the default case and return
                               // false, reporting the attribute as not handled here.
                               switch (attributeNames.indexOf(name))
                               {
                                   case 0: // "chart:class"
                                       ChartTypeElement2.this.classType = ChartClassConverter.parse(value);
                                       break;

                                   case 1: // "chart:style-name"
                                       ChartTypeElement2.this.styleName = value;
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
    public ChartTypeElement2()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        this.classType = 0;
    }
    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        writer.writeAttribute("chart:class", ChartClassConverter.toName(classType));

        if (styleName != null)
            writer.writeAttribute("chart:style-name", styleName);

        writer.writeEndElement();
    }
    // endregion Serialization
}
