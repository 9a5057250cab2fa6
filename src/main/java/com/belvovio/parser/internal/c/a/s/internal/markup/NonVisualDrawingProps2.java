/*
 * Reads and writes non-visual drawing properties: the id, name, descr, title and hidden
 * attributes, plus optional hlinkClick, hlinkHover and extLst children. initialize sets the
 * defaults before reading. The attribute handler then takes name table indices 0 to 4, and the
 * child handler takes 5 to 7. writeElement emits the attributes in a fixed order and then the
 * children as click, hover and extension list, whatever order they were read in. The create
 * methods and setters let code build the same element from scratch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Non-visual drawing properties of a shape or picture: a unique id, a name, a description, a title, a hidden flag,
 * hyperlinks executed on click and on hover, and an optional extension list.
 */
public class NonVisualDrawingProps2 extends OoxmlHelper
{
    /**
     * Parsed as unsigned 32-bit and stored in a long; it is 0 when the id attribute is absent and
     * is still written.
     */
    private long shapeId;
    private String name;
    /**
     * Defaults to the empty string, which writeElement treats as absent.
     */
    private String description;
    private String title;
    private boolean hidden;
    private HyperlinkInfo hlinkClick;
    private HyperlinkInfo hlinkHover;
    private ExtensionList2 extLst;

    private static final NameTable ATTRIBUTES = new NameTable("id", "name", "descr", "title", "hidden", "hlinkClick", "hlinkHover", "extLst");

    public NonVisualDrawingProps2(final XmlReader2 reader)
    {
        // initialize runs before reading so that a missing descr stays empty and a missing hidden
        // stays false.
        initialize();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTES.indexOf(attrName))
                {
                    case 0:
                    {
                        shapeId = parseUnsignedInt(attrValue);
                        return true;
                    }
                    case 1:
                    {
                        name = attrValue;
                        return true;
                    }
                    case 2:
                    {
                        description = attrValue;
                        return true;
                    }
                    case 3:
                    {
                        title = attrValue;
                        return true;
                    }
                    case 4:
                    {
                        // Parsed with XmlConvert.toBoolean, but the value written back is always 1
                        // and not the original text.
                        hidden = XmlConvert.toBoolean(attrValue);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Attribute names at indices 0 to 4 are not matched here, so a child element with
                // one of those names makes the handler return false.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 5:
                    {
                        // A second hlinkClick child replaces the first, since only one is kept.
                        hlinkClick = new HyperlinkInfo(reader);
                        break;
                    }
                    case 6:
                    {
                        hlinkHover = new HyperlinkInfo(reader);
                        break;
                    }
                    case 7:
                    {
                        extLst = new ExtensionList2(reader);
                        break;
                    }
                    default:
                    {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public NonVisualDrawingProps2()
    {
        initialize();
    }

    private void initialize()
    {
        description = "";
        hidden = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("id", XmlConvert.toString(shapeId));
        // name is written even when null, whereas title is skipped when null.
        writer.writeMappedAttribute("name", name);
        // Only the empty string counts as absent; after setDescription("") no descr appears, while
        // a null description passes this test and reaches the writer.
        if (!"".equals(description))
        {
            writer.writeMappedAttribute("descr", description);
        }

        if (title != null)
        {
            writer.writeMappedAttribute("title", title);
        }

        // hidden is written only when true, so the written value is always 1, and false is left
        // out.
        if (hidden)
        {
            writer.writeMappedAttribute("hidden", hidden ? "1" : "0");
        }

        if (hlinkClick != null)
        {
            hlinkClick.writeElement("a", writer, "hlinkClick");
        }

        if (hlinkHover != null)
        {
            hlinkHover.writeElement("a", writer, "hlinkHover");
        }

        if (extLst != null)
        {
            extLst.writeElement("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Appends new hlinkClick element and returns it.
     */
    public final HyperlinkInfo createHlinkClick()
    {
        // Throws when a click hyperlink was already read or created, so when the element may come
        // from markup, check getHlinkClick first.
        if (hlinkClick != null)
        {
            throw new Exception("Only one <hlinkClick> element can be added.");
        }

        hlinkClick = new HyperlinkInfo();
        return hlinkClick;
    }

    /**
     * Appends new hlinkHover element and returns it.
     */
    public final HyperlinkInfo createHlinkHover()
    {
        // Applies the same one-only rule as createHlinkClick to the hover hyperlink.
        if (hlinkHover != null)
        {
            throw new Exception("Only one <hlinkHover> element can be added.");
        }

        hlinkHover = new HyperlinkInfo();
        return hlinkHover;
    }

    /**
     * Sets extLst.
     */
    public final void setExtLst(ExtensionBase extLst)
    {
        // The cast accepts null, but an ExtensionBase that is not an ExtensionList2 throws
        // ClassCastException here rather than at write time.
        this.extLst = (ExtensionList2) extLst;
    }

    /**
     * Specifies the shape id, written as the id attribute.
     */
    public final long getShapeId()
    {
        return shapeId;
    }

    public final void setShapeId(long value)
    {
        shapeId = value;
    }

    /**
     * Specifies the name string which names this shape.
     */
    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    /**
     * Specifies alternative text associated with the shape, written as the descr attribute when not empty.
     */
    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String value)
    {
        description = value;
    }

    /**
     * Specifies the title text string associated with the shape.
     */
    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String value)
    {
        title = value;
    }

    /**
     * Specifies whether this drawing shall be hidden.
     */
    public final boolean isHidden()
    {
        return hidden;
    }

    public final void setHidden(boolean value)
    {
        hidden = value;
    }

    /**
     * Specifies the hyperlink executed on click.
     */
    public final HyperlinkInfo getHlinkClick()
    {
        return hlinkClick;
    }

    /**
     * Specifies the hyperlink executed on mouse hover.
     */
    public final HyperlinkInfo getHlinkHover()
    {
        return hlinkHover;
    }

    /**
     * Specifies the non-visual drawing property extension list.
     */
    public final ExtensionBase getExtLst()
    {
        return extLst;
    }
}
