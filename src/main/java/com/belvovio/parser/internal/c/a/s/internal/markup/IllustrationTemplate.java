package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Illustration index entry template.
/// </summary>
public class IllustrationTemplate extends OoxmlHelper
{
    // <summary>
    // Style name.
    // </summary>
    private String styleName;
    // <summary>
    // List of child elements.
    // </summary>
    private List<NamedObject> items;
    // <summary>
    // Attribute and child element names.
    // </summary>
    private static final NameTable attributeNames = new NameTable(
        new String[] {
            "text:style-name",
            "index-entry-page-number",
            "index-entry-text",
            "index-entry-span",
            "index-entry-tab-stop"});

    // <summary>
    // Initializes a new instance of the <see cref="IllustrationTemplate"/> class.
    // </summary>
    public IllustrationTemplate()
    {
        initialize();
    }

    private void initialize()
    {
        // The list is created first so writeElement can iterate even when no child was read.
        items = new List<NamedObject>();
    }

    // <summary>
    // Initializes a new instance of the IllustrationTemplate class.
    // </summary>
    // <param name="reader">The reader.</param>
    public IllustrationTemplate(XmlReader2 reader)
    {
        initialize();

        // Child entries are kept in reading order, each with its element name.
        readAttributes(
            reader, new AttributeHandler() {
                @Override
                public boolean handle(String name, String value) {
                    // Only index 0 is accepted as an attribute; the child names share the table
                    // but are never matched as attributes.
                    switch (attributeNames.indexOf(name))
                    {
                        // Style Name.
                        case 0: {

                            IllustrationTemplate.this.styleName = value;
                            return true;
                        }
                        default:
                        {
                            return false;
                        }
                    }
                }
            });

        readChildren(
            reader, new ElementHandler() {
                @Override
                public boolean handle(XmlReader2 current) {
                    // Indexes 1 to 4 select child elements; a child named "text:style-name" would
                    // match index 0, reach the default case and be dropped.
                    switch (attributeNames.indexOf(reader.getLocalName()))
                    {
                        // Page number entry reference.
                        case 1: {
                            ReferenceResolver pageNumber = new ReferenceResolver(reader);
                            // Each entry keeps its element name, and writeElement uses that name
                            // both to pick the cast and as the written element name.
                            IllustrationTemplate.this.items.addItem(new NamedObject("index-entry-page-number", pageNumber));
                            break;
                        }

                        // Text reference.
                        case 2: {
                            TextStyleReference text = new TextStyleReference(reader);
                            IllustrationTemplate.this.items.addItem(new NamedObject("index-entry-text", text));
                            break;
                        }

                        // Named span.
                        case 3: {
                            TextStyleRef2 span = new TextStyleRef2(reader);
                            IllustrationTemplate.this.items.addItem(new NamedObject("index-entry-span", span));
                            break;
                        }

                        // Index entry tab stop.
                        case 4: {
                            IndexEntryTabStop tabStop = new IndexEntryTabStop(reader);
                            IllustrationTemplate.this.items.addItem(new NamedObject("index-entry-tab-stop", tabStop));
                            break;
                        }

                        default:
                        {
                            // Unknown children are not kept and disappear on write.
                            return false;
                        }
                    }
                    return true;
                }
            });
    }

    /// <summary>
    /// Writes the XML representation of this object.
    /// </summary>
    /// <param name="prefix">Namespace prefix associated with this element.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="elementName">Name of the element.</param>
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        // <text:style-name> as an attribute.
        writer.writeMappedAttribute("text:style-name", styleName);

        Iterator iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject entry = (NamedObject) iterator.next();
                // The cast must match the type stored with the same name when reading; an entry
                // whose name is not in cases 1 to 4 is skipped silently.
                switch (attributeNames.indexOf(entry.getName()))
                {
                    // Page number entry reference.
                    case 1: {
                        ((ReferenceResolver)entry.getValue()).writeElement("text", writer, entry.getName());
                        break;
                    }

                    // Text reference.
                    case 2: {
                        ((TextStyleReference)entry.getValue()).writeElement("text", writer, entry.getName());
                        break;
                    }

                    // Named span.
                    case 3: {
                        ((TextStyleRef2)entry.getValue()).writeElement("text", writer, entry.getName());
                        break;
                    }

                    // Index entry tab stop.
                    case 4: {
                        ((IndexEntryTabStop)entry.getValue()).writeElement("text", writer, entry.getName());
                        break;
                    }
                }
            }
        }
        finally
        {
            // The iterator is disposed even when writing an entry throws.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
