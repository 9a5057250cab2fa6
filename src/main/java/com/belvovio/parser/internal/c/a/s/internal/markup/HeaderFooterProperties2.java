/*
 * Reads one element's attributes into string fields, plus a byte for style:dynamic-spacing, and
 * then reads its children: a background-image child becomes an ImageFillStyle and any other child
 * becomes an AltChunkItem kept in reading order. writeElement writes back each attribute that was
 * set, in a fixed order, then the background image, then the other children. A single NameTable
 * serves both steps. Indexes 0–24 are prefixed attribute names and index 25 is the
 * background-image child name. Both constructors run initialize first, so the two ways of building
 * an object start from the same defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

// <summary>
// Header or footer properties element.
// </summary>
public class HeaderFooterProperties2 extends OoxmlHelper
{
    // <summary>
    // svg:height attribute.
    // </summary>
    private String svgHeight;
    // <summary>
    // fo:min-height attribute.
    // </summary>
    private String minHeight;
    // <summary>
    // fo:margin-left attribute.
    // </summary>
    private String marginLeft;
    // <summary>
    // fo:margin-right attribute.
    // </summary>
    private String marginRight;
    // <summary>
    // fo:margin-top attribute.
    // </summary>
    private String marginTop;
    // <summary>
    // fo:margin-bottom attribute.
    // </summary>
    private String marginBottom;
    // <summary>
    // fo:margin attribute.
    // </summary>
    private String margin;
    // <summary>
    // fo:border attribute.
    // </summary>
    private String border;
    // <summary>
    // fo:border-top attribute.
    // </summary>
    private String borderTop;
    // <summary>
    // fo:border-bottom attribute.
    // </summary>
    private String borderBottom;
    // <summary>
    // fo:border-left attribute.
    // </summary>
    private String borderLeft;
    // <summary>
    // fo:border-right attribute.
    // </summary>
    private String borderRight;
    // <summary>
    // style:border-line-width attribute.
    // </summary>
    private String borderLineWidth;
    // <summary>
    // style:border-line-width-top attribute.
    // </summary>
    private String borderLineWidthTop;
    // <summary>
    // style:border-line-width-bottom attribute.
    // </summary>
    private String borderLineWidthBottom;
    // <summary>
    // style:border-line-width-left attribute.
    // </summary>
    private String borderLineWidthLeft;
    // <summary>
    // style:border-line-width-right attribute.
    // </summary>
    private String borderLineWidthRight;
    // <summary>
    // fo:padding attribute.
    // </summary>
    private String padding;
    // <summary>
    // fo:padding-top attribute.
    // </summary>
    private String paddingTop;
    // <summary>
    // fo:padding-bottom attribute.
    // </summary>
    private String paddingBottom;
    // <summary>
    // fo:padding-left attribute.
    // </summary>
    private String paddingLeft;
    // <summary>
    // fo:padding-right attribute.
    // </summary>
    private String paddingRight;
    // <summary>
    // fo:background-color attribute.
    // </summary>
    private String backgroundColor;
    // <summary>
    // style:shadow attribute.
    // </summary>
    private String shadow;
    // <summary>
    // style:dynamic-spacing attribute (-1 when not set).
    // </summary>
    private byte dynamicSpacing;
    // <summary>
    // Background image element.
    // </summary>
    private ImageFillStyle backgroundImage;
    // <summary>
    // Any other child elements.
    // </summary>
    private List<AltChunkItem> altChunks;
    // <summary>
    // Attribute and child element names.
    // </summary>
    private static final NameTable attributeNames = new NameTable(
        new String[] {
            "svg:height",
            "fo:min-height",
            "fo:margin-left",
            "fo:margin-right",
            "fo:margin-top",
            "fo:margin-bottom",
            "fo:margin",
            "fo:border",
            "fo:border-top",
            "fo:border-bottom",
            "fo:border-left",
            "fo:border-right",
            "style:border-line-width",
            "style:border-line-width-top",
            "style:border-line-width-bottom",
            "style:border-line-width-left",
            "style:border-line-width-right",
            "fo:padding",
            "fo:padding-top",
            "fo:padding-bottom",
            "fo:padding-left",
            "fo:padding-right",
            "fo:background-color",
            "style:shadow",
            "style:dynamic-spacing",
            "background-image"});

    // <summary>
    // Initializes a new instance of the <see cref="HeaderFooterProperties2"/> class.
    // </summary>
    public HeaderFooterProperties2()
    {
        // Gives an instance built in code the same starting state as one read from XML: no
        // attributes set, dynamic spacing unset and no extra children.
        initialize();
    }

    /**
     * Shared by both constructors. It must run before any reading, because the attribute handler
     * only overwrites fields and never resets them.
     */
    private void initialize()
    {
        // -1 means that style:dynamic-spacing was not set, and writeElement leaves the attribute
        // out when it holds -1. A default-built object therefore writes no dynamic-spacing
        // attribute.
        dynamicSpacing = -1;
        // The list always exists, so the child loop can append to it and writeElement can iterate
        // it without a null check.
        altChunks = new List<AltChunkItem>();
    }

    // <summary>
    // Initializes a new instance of the <see cref="HeaderFooterProperties2" /> class.
    // </summary>
    /// <param name="reader">The reader.</param>
    public HeaderFooterProperties2(XmlReader2 reader)
    {
        // Must come before readAttributes, or a missing style:dynamic-spacing attribute would
        // leave the byte at 0 instead of the -1 that means unset.
        initialize();

        // Attributes are read before the reader moves into child content, while it still sits on
        // the start element.
        readAttributes(
            reader, new AttributeHandler() {
                @Override
                public boolean handle(String name, String value) {
                    // Names are matched with their prefix exactly as given, so "fo:margin" gives 6
                    // and "fo:margin-left" gives 2. A repeated attribute overwrites the earlier
                    // value.
                    switch (attributeNames.indexOf(name))
                    {
                        case 0: {
                            HeaderFooterProperties2.this.svgHeight = value;
                            return true;
                        }

                        case 1: {
                            HeaderFooterProperties2.this.minHeight = value;
                            return true;
                        }

                        case 2: {
                            HeaderFooterProperties2.this.marginLeft = value;
                            return true;
                        }

                        case 3: {
                            HeaderFooterProperties2.this.marginRight = value;
                            return true;
                        }

                        case 4: {
                            HeaderFooterProperties2.this.marginTop = value;
                            return true;
                        }

                        case 5: {
                            HeaderFooterProperties2.this.marginBottom = value;
                            return true;
                        }

                        case 6: {
                            HeaderFooterProperties2.this.margin = value;
                            return true;
                        }

                        case 7: {
                            HeaderFooterProperties2.this.border = value;
                            return true;
                        }

                        case 8: {
                            HeaderFooterProperties2.this.borderTop = value;
                            return true;
                        }

                        case 9: {
                            HeaderFooterProperties2.this.borderBottom = value;
                            return true;
                        }

                        case 10: {
                            HeaderFooterProperties2.this.borderLeft = value;
                            return true;
                        }

                        case 11: {
                            HeaderFooterProperties2.this.borderRight = value;
                            return true;
                        }

                        case 12: {
                            HeaderFooterProperties2.this.borderLineWidth = value;
                            return true;
                        }

                        case 13: {
                            HeaderFooterProperties2.this.borderLineWidthTop = value;
                            return true;
                        }

                        case 14: {
                            HeaderFooterProperties2.this.borderLineWidthBottom = value;
                            return true;
                        }

                        case 15: {
                            HeaderFooterProperties2.this.borderLineWidthLeft = value;
                            return true;
                        }

                        case 16: {
                            HeaderFooterProperties2.this.borderLineWidthRight = value;
                            return true;
                        }

                        case 17: {
                            HeaderFooterProperties2.this.padding = value;
                            return true;
                        }

                        case 18: {
                            HeaderFooterProperties2.this.paddingTop = value;
                            return true;
                        }

                        case 19: {
                            HeaderFooterProperties2.this.paddingBottom = value;
                            return true;
                        }

                        case 20: {
                            HeaderFooterProperties2.this.paddingLeft = value;
                            return true;
                        }

                        case 21: {
                            HeaderFooterProperties2.this.paddingRight = value;
                            return true;
                        }

                        case 22: {
                            HeaderFooterProperties2.this.backgroundColor = value;
                            return true;
                        }

                        case 23: {
                            HeaderFooterProperties2.this.shadow = value;
                            return true;
                        }

                        case 24: {
                            // The result of parseBoolean is stored unchanged. On write only the
                            // value 1 becomes "true", and any other value except -1 becomes
                            // "false".
                            HeaderFooterProperties2.this.dynamicSpacing = parseBoolean(value);
                            return true;
                        }

                        // Covers any name outside 0–24, including "background-image" at index 25,
                        // which only has meaning as a child element. Such names are not stored.
                        default:
                        {
                            return false;
                        }
                    }
                }
            });

        // A self-closing element has no children and no end tag. Without this return the loop
        // below would read past the element into its following siblings.
        if(reader.isEmptyElement())
            return;

        // Reads child elements until the matching end element; after a child
        // that consumed its own subtree the reader is not advanced again.
        String elementName = reader.getLocalName();
        // True only right after an AltChunkItem has been built. It makes the loop condition skip
        // reader.read(), so the node the reader now stands on is examined rather than stepped
        // over.
        boolean skipRead = false;
        // The loop runs while either the pending node can still be used (skipRead set and not EOF)
        // or read() moves to a new node. It ends when read() returns false.
        for (;
             (skipRead && !reader.isEOF()) || reader.read();)
        {
            // Cleared at once, so that every node after the current one is reached by a normal
            // read() unless another AltChunkItem sets the flag again.
            skipRead = false;
            // Only the local name is compared with the element's own name, so the prefix is
            // ignored when the closing node is recognised.
            if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getLocalName(), elementName))
                break;

            // Only nodes of type 1 are dispatched. The loop passes over every other node kind and
            // reads on.
            if (reader.getNodeType() != 1)
                continue;

            // The same table as for attributes is used here. All other entries carry a prefix such
            // as "fo:", and a local name has none, so a child can match only index 25.
            switch (attributeNames.indexOf(reader.getLocalName()))
            {
                // Background image element.
                case 25: {
                    // A second background-image child replaces the first. skipRead stays false, so
                    // the next pass calls read() again.
                    backgroundImage = new ImageFillStyle(reader);
                    break;
                }

                // Any child that is not background-image is kept as an AltChunkItem rather than
                // dropped, so unknown content is written back out later.
                default:
                {
                    // Any other child element.
                    AltChunkItem altChunk = new AltChunkItem(reader);
                    // Items are appended in document order. writeElement emits them after the
                    // background image, so a background-image that followed other children in the
                    // input moves ahead of them on output.
                    altChunks.addItem(altChunk);
                    // Set because the AltChunkItem constructor has already moved the reader on. A
                    // further read() here would skip the node that follows.
                    skipRead = true;
                    // continue goes straight back to the loop condition, where skipRead stops the
                    // reader from being advanced.
                    continue;
                }
            }
        }
    }

    // <summary>
    // Writes the XML representation of this object.
    // </summary>
    // <param name="prefix">Namespace prefix associated with this element.</param>
    // <param name="writer">The writer.</param>
    // <param name="elementName">Name of the element.</param>
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String elementName)
    {
        // The element itself uses the caller's prefix and name, while the attribute names below
        // are written with their fixed prefixes.
        writer.writeStartElement(prefix, elementName, null);

        // Each attribute is written only when its field is not null, and an empty string still
        // counts as set. The output order is fixed by these statements, whatever order the
        // attributes had in the input.
        if(svgHeight != null)
            writer.writeMappedAttribute("svg:height", svgHeight);

        // fo:min-height is written only when it was set.
        if(minHeight != null)
            writer.writeMappedAttribute("fo:min-height", minHeight);

        // Attributes that set one side and the shorthand forms, such as fo:margin after the
        // fo:margin-* group, are all written when present. Nothing here resolves a conflict
        // between them.
        if(marginLeft != null)
            writer.writeMappedAttribute("fo:margin-left", marginLeft);
        if(marginRight != null)
            writer.writeMappedAttribute("fo:margin-right", marginRight);
        if(marginTop != null)
            writer.writeMappedAttribute("fo:margin-top", marginTop);
        if(marginBottom != null)
            writer.writeMappedAttribute("fo:margin-bottom", marginBottom);

        if(margin != null)
            writer.writeMappedAttribute("fo:margin", margin);

        if(border != null)
            writer.writeMappedAttribute("fo:border", border);

        if(borderTop != null)
            writer.writeMappedAttribute("fo:border-top", borderTop);
        if(borderBottom != null)
            writer.writeMappedAttribute("fo:border-bottom", borderBottom);
        if(borderLeft != null)
            writer.writeMappedAttribute("fo:border-left", borderLeft);
        if(borderRight != null)
            writer.writeMappedAttribute("fo:border-right", borderRight);

        if(borderLineWidth != null)
            writer.writeMappedAttribute("style:border-line-width", borderLineWidth);

        if(borderLineWidthTop != null)
            writer.writeMappedAttribute("style:border-line-width-top", borderLineWidthTop);
        if(borderLineWidthBottom != null)
            writer.writeMappedAttribute("style:border-line-width-bottom", borderLineWidthBottom);
        if(borderLineWidthLeft != null)
            writer.writeMappedAttribute("style:border-line-width-left", borderLineWidthLeft);
        if(borderLineWidthRight != null)
            writer.writeMappedAttribute("style:border-line-width-right", borderLineWidthRight);

        if(padding != null)
            writer.writeMappedAttribute("fo:padding", padding);

        if(paddingTop != null)
            writer.writeMappedAttribute("fo:padding-top", paddingTop);
        if(paddingBottom != null)
            writer.writeMappedAttribute("fo:padding-bottom", paddingBottom);
        if(paddingLeft != null)
            writer.writeMappedAttribute("fo:padding-left", paddingLeft);
        if(paddingRight != null)
            writer.writeMappedAttribute("fo:padding-right", paddingRight);

        if(backgroundColor != null)
            writer.writeMappedAttribute("fo:background-color", backgroundColor);
        if(shadow != null)
            writer.writeMappedAttribute("style:shadow", shadow);

        // For example, a stored value of 1 writes dynamic-spacing="true" and 0 writes "false",
        // while -1 writes nothing.
        if(dynamicSpacing != -1)
            writer.writeMappedAttribute("style:dynamic-spacing", dynamicSpacing == 1 ? "true" : "false");

        // The background image is always written with the "style" prefix, whatever prefix was
        // passed in for the element itself.
        if(backgroundImage != null)
            backgroundImage.writeElement("style", writer, "background-image");

        // Other child elements.
        Iterator iterator = altChunks.iterator();
        // The finally block makes sure the iterator is disposed even when writing a child throws.
        try
        {
            // An empty prefix and name are passed, so what each item writes is decided by its own
            // writeElement.
            while (iterator.hasNext())
                ((AltChunkItem) iterator.next()).writeElement("", writer, "");
        }
        finally
        {
            // Only iterators that implement IDisposable are disposed, and any other iterator is
            // left as it is.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // Closes the element only after every attribute and child has been written. All attributes
        // have to come before the first child, which is why this order is used.
        writer.writeEndElement();
    }
}
