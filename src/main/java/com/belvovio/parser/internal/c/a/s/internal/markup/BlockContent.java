/*
 * Holds a block of markup content: an optional text value read from a "number" element, plus an
 * ordered list of child paragraphs, headings, lists and soft page breaks, each wrapped in a
 * NamedObject tagged with its element name. The reader constructor walks the child elements
 * through readChildren and dispatches on each name's position in elementNames. writeXml replays
 * the same content in the same order, text first and then each child under its stored name.
 * parseLong appends an empty child for a given name, so content built in code carries the same
 * tags that the reader produces.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class BlockContent extends OoxmlHelper
{
    private String text;
    private List<NamedObject> children;
    /**
     * The position of each name drives every switch in this class: 0 is the text element and 1 to
     * 4 are the child kinds, so reordering these names changes which case handles which element in
     * the constructor, writeXml and parseLong.
     */
    private final static NameTable elementNames = new NameTable("number", "p", "h", "list","soft-page-break");

    public BlockContent(XmlReader2 reader)
    {
        this.initChildren();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (BlockContent.elementNames.indexOf(reader.getName()))
                {
                    case 0:
                        // The first text is read here; for a non-empty element the loop keeps
                        // advancing and appending each further readText result until the reader
                        // sits on an end-element node, so the text pieces are joined into one
                        // string.
                        text = reader.readText();
                        if (!reader.isEmptyElement())
                        {
                            // 15 is the end-element node type
                            while (reader.getNodeType() != 15)
                            {
                                reader.read();
                                text = StringHelper.concat(text, reader.readText());
                            }
                        }
                        break;
                    case 1:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        children.addItem(new NamedObject("p", paragraph));
                        break;
                    case 2:
                        HeadingElement heading = new HeadingElement(reader);
                        children.addItem(new NamedObject("h", heading));
                        break;
                    case 3:
                        ListStyle2 list = new ListStyle2(reader);
                        children.addItem(new NamedObject("list", list));
                        break;
                    case 4:
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        children.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;
                    default:
                        // Returning false marks the element as not handled by this class; every
                        // name above returns true once its object has been built from the reader.
                        return false;
                }
                return true;
            }
        });
    }

    public BlockContent()
    {
        this.initChildren();
    }

    private void initChildren()
    {
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeXml(String elementName, TransitionalUriWriter writer, String uriName)
    {
        writer.writeStartElement(elementName, uriName, (String) null);
        if (this.text != null)
        {
            // The text goes out before any child, as on read; text that was never read or set
            // stays null and writes nothing.
            this.writeTextValue("text", writer, "number", this.text, false);
        }
        Iterator iterator = children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject item = (NamedObject) iterator.next();
                // Only positions 1 to 4 are written, so a child whose name maps to the text
                // element or to no known name is skipped. Each value is cast to the type that the
                // reader and parseLong pair with that name, so a child added through getChildren
                // with a different value type fails the cast here.
                switch (BlockContent.elementNames.indexOf(item.getName()))
                {
                    case 1:
                        ((Paragraph2) item.getValue()).writeXml("text", writer, item.getName());
                        break;
                    case 2:
                        ((HeadingElement) item.getValue()).writeXml("text", writer, item.getName());
                        break;
                    case 3:
                        ((ListStyle2) item.getValue()).writeXml("text", writer, item.getName());
                        break;
                    case 4:
                        ((SoftPageBreakElement) item.getValue()).writeXml("text", writer, item.getName());
                        break;
                }
            }
        }
        finally
        {
            // Disposal sits in finally, so an iterator that implements IDisposable is released
            // even when a child's writeXml throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
            	((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty child of the kind named by elementName, appends it to the end of children
     * and returns the wrapper for the caller to fill. Only "p", "h", "list" and "soft-page-break"
     * are accepted; "number" and any unknown name throw "Wrong element: " followed by the name.
     * Duplicates are allowed, so two calls with "p" add two paragraphs.
     */
    public final NamedObject parseLong(String elementName)
    {
        NamedObject newElement;
        switch (BlockContent.elementNames.indexOf(elementName))
        {
            case 1:
                newElement = new NamedObject("p", new Paragraph2());
                break;
            case 2:
                newElement = new NamedObject("h", new HeadingElement());
                break;
            case 3:
                newElement = new NamedObject("list", new ListStyle2());
                break;
            case 4:
                newElement = new NamedObject("soft-page-break", new SoftPageBreakElement());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] {"Wrong element: ", elementName}));
        }
        this.children.addItem(newElement);
        return newElement;
    }


    /**
     * Returns the list that writeXml iterates, so items added or removed through it change the
     * output, in list order.
     */
    public final List<NamedObject> getChildren() { return children; }

}
