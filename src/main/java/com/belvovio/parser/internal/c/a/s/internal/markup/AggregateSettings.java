/*
 * Holds one display setting read from a markup element: a subtotal function code, three boolean
 * flags and an optional nested data reference list. The reading constructor first restores the
 * defaults, then fills the fields from recognised attributes and from a nested dataRefs child. It
 * does this through handlers passed to the inherited readAttributes and readChildren helpers.
 * writeElement emits the element again and leaves out each attribute that still holds its default
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// 
// Dimension or measure data display setting.
// 
public class AggregateSettings extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public AggregateSettings(final XmlReader2 reader)
    {
        // Defaults must be set before reading, because only attributes present in the markup
        // overwrite fields; an element without a function attribute keeps sumFunction.
        resetDefaults();
        
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The name table turns the attribute name into its position, 0 to 3 here; any
                // other result reaches return false, which reports the attribute as not handled.
                switch (functionNames.indexOf(name))
                {
                    case 0:

                        {
                            function = SubtotalFunctionType.parseFunction(value);
                            return true;
                        }


                    case 1:

                        {
                            leftLabels = XmlConvert.toBoolean(value);
                            return true;
                        }


                    case 2:

                        {
                            topLabels = XmlConvert.toBoolean(value);
                            return true;
                        }


                    case 3:

                        {
                            link = XmlConvert.toBoolean(value);
                            return true;
                        }

                }
                
                return false;
            }
        });

        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Child elements are matched against the same table; only index 4, dataRefs, is
                // taken, and any other child is reported unhandled by returning false.
                switch (functionNames.indexOf(reader.getLocalName()))
                {
                    case 4:

                        {
                            // <dataRefs>
                            dataRefs = new DataRefList(reader);
                            return true;
                        }

                }
                
                return false;
            }
        });
    }
    
    // 
    // This is the default value for the attribute
    // 
    public static final int sumFunction = SubtotalFunctionType.parseFunction("sum");
    /**
     * One table serves both the attributes (positions 0 to 3) and the child element name (position
     * 4), so the case numbers in both handlers depend on this order.
     */
    private static final NameTable functionNames = new NameTable("function", "leftLabels", "topLabels", "link", "dataRefs");
    private int function;
    private boolean leftLabels;
    private boolean topLabels;
    private boolean link;
    private DataRefList dataRefs;
    
    public AggregateSettings()
    {
        resetDefaults();
    }
    
    private void resetDefaults()
    {
        function = sumFunction;
        leftLabels = false;
        topLabels = false;
        link = false;
    }
    
    // 
    // Writes a complete element. no validation performed.
    // 
    // <param name="prefix">element namespace prefix.
    // <param name="writer">the writer to use.
    // <param name="localName">element name.
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // function.
        if (function != sumFunction)
        {
            // Written only when the code differs from sumFunction, since reading an element
            // without this attribute restores sumFunction anyway.
            writer.writeMappedAttribute("function", SubtotalFunctionType.formatFunction(function));
        }
        
        // leftLabels.
        if (leftLabels)
        {
            // The flag is written only when true, so the value emitted here is "1"; false is the
            // default set by resetDefaults, and the next two flags follow the same rule.
            writer.writeMappedAttribute("leftLabels", leftLabels ? "1" : "0");
        }
        
        // topLabels.
        if (topLabels)
        {
            writer.writeMappedAttribute("topLabels", topLabels ? "1" : "0");
        }
        
        // link.
        if (link)
        {
            writer.writeMappedAttribute("link", link ? "1" : "0");
        }
        
        // <dataRefs>.
        if (dataRefs != null)
        {
            // The nested list is written with the fixed "ssml" prefix, not with the prefix passed
            // to this method.
            dataRefs.writeElement("ssml", writer, "dataRefs");
        }
        
        // Closes the element only after all attributes and the optional child have been written,
        // since attributes must come before child content.
        writer.writeEndElement();
    }
}
