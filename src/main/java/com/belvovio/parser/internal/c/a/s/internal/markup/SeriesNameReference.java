package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// 
// References to a name associated with a series.
// 
public class SeriesNameReference extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public SeriesNameReference(final XmlReader2 reader)
    {
        // Nothing is set before reading; every field starts as null.
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case 0:

                        {
                            // <f>
                            // Check wether it's an empty element.
                            formula = reader.readString();
                            // An empty <f/> keeps the result of readString. Otherwise the text of
                            // later child nodes is appended until an end-element node (type 15) is
                            // reached.
                            if (!reader.isEmptyElement())
                            {
                                // 15: end element node
                                while (reader.getNodeType() != 15)
                                {
                                    // Child node
                                    reader.read();
                                    formula = StringHelper.concat(formula, reader.readString());
                                }
                            }
                            
                            // break reaches the shared return true below; only the default case
                            // reports that a child was not handled.
                            break;
                        }


                    case 1:

                        {
                            // <strCache>
                            strCache = new StringCache(reader);
                            break;
                        }


                    case 2:

                        {
                            // <extLst>
                            extLst = new ExtensionList(reader);
                            break;
                        }


                    default:

                        return false;

                }
                
                return true;
            }
        });
    }
    
    private static final NameTable childNames = new NameTable("f", "strCache", "extLst");
    
    // 
    // Reference formula.
    // 
    private String formula;
    
    // 
    // Cached string.
    // 
    private StringCache strCache;
    
    // 
    // Extension list.
    // 
    private ExtensionList extLst;
    
    public SeriesNameReference()
    {
        // All fields start as null, so writeElement emits an <f> with a null formula and no
        // optional children.
        ;
    }
    
    // 
    // Creates new element and adds to container.
    // 
    public final StringCache createStrCache()
    {
        // Only one <strCache> is allowed; asking for a second one throws instead of replacing the
        // first.
        if (this.strCache != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <strCache> element can be added.");
        }
        
        this.strCache = new StringCache();
        return this.strCache;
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
        
        // <f>.
        writeTextValue("c", writer, "f", this.formula, false);
        
        // <strCache>.
        if (this.strCache != null)
        {
            // Children are written in the order f, strCache, extLst, all with the prefix "c".
            this.strCache.writeElement("c", writer, "strCache");
        }
        
        // <extLst>.
        if (this.extLst != null)
        {
            this.extLst.writeElement("c", writer, "extLst");
        }
        
        writer.writeEndElement();
    }
    
    // 
    // Reference formula.
    // 
    public final String getFormula()
    {
        return this.formula;
    }
    
    public final void setFormula(String value)
    {
        this.formula = value;
    }
    
    // 
    // Cached string.
    // 
    public final StringCache getStrCache()
    {
        return this.strCache;
    }
    
    // 
    // Extension list.
    // 
    public final ExtensionBase getExtLst()
    {
        // The declared return type is ExtensionBase, although the field is an ExtensionList.
        return this.extLst;
    }
}
