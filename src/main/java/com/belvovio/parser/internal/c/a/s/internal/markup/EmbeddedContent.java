/*
 * Holds one embedded body element of six possible kinds (text, drawing, presentation, spreadsheet,
 * chart, image), stored as a NamedObject that pairs the element name with its part object. The
 * reading constructor builds the part from the XML child elements. parseLong creates an empty part
 * by name so a caller can build a document from code. writeElement wraps whichever part is present
 * in the element it is asked to write. All three dispatch on a name's index in one shared table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EmbeddedContent extends OoxmlHelper
{
    /**
     * Null until a child element is read or parseLong runs. Its name is only ever one of the six
     * table entries, which lets writeElement choose the matching cast.
     */
    private NamedObject content;
    public final NamedObject getContent()
    {
        return content;
    }

    /**
     * A name's position in this table is its case number in all three switches. Reordering the
     * table would pair names with the wrong part types.
     */
    private static final NameTable contentNames = new NameTable(
            "text", 
            "drawing", 
            "presentation", 
            "spreadsheet", 
            "chart", 
            "image");

    public EmbeddedContent(final XmlReader2 reader)
    {
        // Each recognised child overwrites content, so if several body children appear, the last
        // one is kept.
        readChildren(reader, new ElementHandler(){
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (contentNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        content = new NamedObject("text", new TextBody2(reader));
                        break;
                    case 1:
                        content = new NamedObject("drawing", new ContentSectionWriter(reader));
                        break;
                    case 2:
                        content = new NamedObject("presentation", new PageContent(reader));
                        break;
                    case 3:
                        content = new NamedObject("spreadsheet", new WorkbookData(reader));
                        break;
                    case 4:
                        content = new NamedObject("chart", new ChartContent(reader));
                        break;
                    case 5:
                        content = new NamedObject("image", new DrawFrame2(reader));
                        break;
                    default:
                        // Names outside the table return false, which leaves those children to
                        // readChildren's own handling.
                        return false;
                }
                return true;
            }
        });
    }

    public EmbeddedContent()
    {
    }

    /**
     * Writes the wrapper element with the given prefix and name, then the single part inside it.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // With no content, the wrapper is still written, as an empty element.
        if (content != null)
        {
            // Each part is written under the office prefix, with its stored name as the element
            // name.
            switch (contentNames.indexOf(content.getName()))
            {
                case 0:
                    ((TextBody2)content.getValue()).writeElement("office", writer, content.getName());
                    break;
                case 1:
                    ((ContentSectionWriter)content.getValue()).writeElement("office", writer, content.getName());
                    break;
                case 2:
                    ((PageContent)content.getValue()).writeElement("office", writer, content.getName());
                    break;
                // The spreadsheet part is written through writeContents, unlike the other five
                // kinds, which use writeElement.
                case 3:
                    ((WorkbookData)content.getValue()).writeContents("office", writer, content.getName());
                    break;
                case 4:
                    ((ChartContent)content.getValue()).writeElement("office", writer, content.getName());
                    break;
                case 5:
                    ((DrawFrame2)content.getValue()).writeElement("office", writer, content.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty part of the named kind and returns the NamedObject holding it, for the
     * caller to fill. It works only while content is null, so a second call, or a call after
     * reading a body, throws.
     */
    public final NamedObject parseLong(String name)
    {
        if (content != null)
        {
            throw new Exception("Body already is initialized.");
        }

        switch (contentNames.indexOf(name))
        {
            case 0:
                content = new NamedObject("text", new TextBody2());
                break;
            case 1:
                content = new NamedObject("drawing", new ContentSectionWriter());
                break;
            case 2:
                content = new NamedObject("presentation", new PageContent());
                break;
            case 3:
                content = new NamedObject("spreadsheet", new WorkbookData());
                break;
            case 4:
                content = new NamedObject("chart", new ChartContent());
                break;
            case 5:
                content = new NamedObject("image", new DrawFrame2());
                break;
            default:
                // Any name not in the table, such as "table", throws with the name in the message.
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
        }

        return content;
    }
}
