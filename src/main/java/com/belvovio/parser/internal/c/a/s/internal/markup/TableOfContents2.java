/*
 * Reads and writes a table of contents element that holds four attributes, a source description
 * and an index body. The shared name table maps the attributes to indexes 0 to 3 and the child
 * local names to 4 and 5. writeTo needs tocSource and indexBody to be non-null. The no-arg
 * constructor creates both, while the reader constructor sets each one only when its child appears
 * in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableOfContents2 extends ElementBase
{
    private java.lang.String styleName;
    private java.lang.String name;
    private byte protectedFlag;
    private java.lang.String protectionKey;
    private TableOfContents tocSource;
    private ContentItems indexBody;

    private final static NameTable attributes = new NameTable(
        "text:style-name",
        "text:name",
        "text:protected",
        "text:protection-key",
        "table-of-content-source",
        "index-body");

    public TableOfContents2(final XmlReader2 reader)
    {
        resetDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                // The static table is reached through the class name; unknown attribute names
                // return false.
                switch (TableOfContents2.attributes.indexOf(attrName))
                {
                    case 0:
                        TableOfContents2.this.styleName = attrValue;
                        return true;
                    case 1:
                        TableOfContents2.this.name = attrValue;
                        return true;
                    case 2:
                        TableOfContents2.this.protectedFlag = parseBoolean(attrValue);
                        return true;
                    case 3:
                        TableOfContents2.this.protectionKey = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Children are matched on local name, so their prefix is not checked; a second
                // table-of-content-source or index-body replaces the first.
                switch (TableOfContents2.attributes.indexOf(reader.getLocalName()))
                {
                    case 4:
                        TableOfContents2.this.tocSource = new TableOfContents(reader);
                        return true;
                    case 5:
                        TableOfContents2.this.indexBody = new ContentItems(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableOfContents2()
    {
        resetDefaults();

        // Both children are created here because writeTo writes them without a null check.
        tocSource = new TableOfContents();
        indexBody = new ContentItems();
    }

    private void resetDefaults()
    {
        // A value of -1 marks text:protected as absent; writeTo writes true only for 1 and false
        // for any other set value.
        protectedFlag = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);

        // text:name is written every time, including when it is null because no attribute was read
        // or set.
        writer.writeMappedAttribute("text:name", name);

        if (protectedFlag != -1)
            writer.writeMappedAttribute("text:protected", (protectedFlag == 1) ? "true" : "false");

        if (protectionKey != null)
            writer.writeMappedAttribute("text:protection-key", protectionKey);

        // Both children are always written under the text prefix, with the source before the body.
        tocSource.writeTo("text", writer, "table-of-content-source");

        indexBody.writeTo("text", writer, "index-body");

        writer.writeEndElement();
    }
}
