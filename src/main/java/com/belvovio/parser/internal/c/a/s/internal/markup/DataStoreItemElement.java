/*
 * Reads and writes a customXml data-store item element that holds a GUID item ID attribute and at
 * most one schema-references child. The reader constructor fills the fields through readAttributes
 * and then readElements callbacks, each dispatching on a position in the shared NAMES table.
 * writeElement emits the values back under the fixed ds prefix. Outside reader parsing, the GUID
 * object is created once and then updated in place by copying into it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DataStoreItemElement extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private com.belvovio.parser.internal.c.a.s.ms.System.Guid itemId;
    private SchemaRefsElement schemaRefs;
    /**
     * Position matters: index 0 is matched against qualified attribute names and index 1 against
     * child local names, and the switch cases below rely on these positions.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("ds:itemID", "schemaRefs");

    /// Initializes a new instance of the DataStoreItemElement class from the reader.
    public DataStoreItemElement(XmlReader2 reader)
    {
        itemId = new com.belvovio.parser.internal.c.a.s.ms.System.Guid();
        // Starts from the empty GUID, so a missing ds:itemID attribute still leaves a defined
        // value to write.
        resetItemId();
        this.readAttributes(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (DataStoreItemElement.NAMES.indexOf(name))
                {
                    case 0:
                        // A parsed attribute replaces the default GUID object with a new one built
                        // from the attribute text.
                        DataStoreItemElement.this.itemId = new com.belvovio.parser.internal.c.a.s.ms.System.Guid(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        this.readElements(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handleElement(XmlReader2 child)
            {
                switch (DataStoreItemElement.NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        // A repeated schemaRefs child replaces the earlier one. Unmatched children
                        // return false and are left to readElements.
                        DataStoreItemElement.this.schemaRefs = new SchemaRefsElement(reader);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }


    /// Initializes a new instance of the DataStoreItemElement class.
    public DataStoreItemElement()
    {
        itemId = new com.belvovio.parser.internal.c.a.s.ms.System.Guid();
        resetItemId();
    }

    private void resetItemId()
    {
        com.belvovio.parser.internal.c.a.s.ms.System.Guid.EMPTY.cloneTo(itemId);
    }


    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement("ds", localName, "http://schemas.openxmlformats.org/officeDocument/2006/customXml");
        // The GUID's string form is upper-cased and wrapped in braces. The prefix argument is
        // ignored in favour of ds.
        writer.writeMappedAttribute("ds:itemID", StringHelper.concat(new String[]{"{", StringHelper.toUpperCase(XmlConvert.toString(itemId.getValue())), "}"}));
        if (schemaRefs != null)
        {
            schemaRefs.write("ds", writer, "schemaRefs");
        }

        writer.writeEndElement();
    }


    /// Creates a new schemaRefs element.
    public final SchemaRefsElement createSchemaRefs()
    {
        // Enforces the single-child rule whether the existing element came from the reader or from
        // an earlier call.
        if (schemaRefs != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <schemaRefs> element can be added.");
        }


        schemaRefs = new SchemaRefsElement();
        return schemaRefs;
    }


    /// Item ID.
    public final com.belvovio.parser.internal.c.a.s.ms.System.Guid getItemId()
    {
        return itemId;
    }

    public final void setItemId(com.belvovio.parser.internal.c.a.s.ms.System.Guid value)
    {
        // Copies into the held instance instead of storing value, so a GUID returned earlier by
        // getItemId sees the new value. A null value throws NullPointerException.
        value.cloneTo(itemId);
    }


    /// The schema references
    public final SchemaRefsElement getSchemaRefs()
    {
        return schemaRefs;
    }
}
