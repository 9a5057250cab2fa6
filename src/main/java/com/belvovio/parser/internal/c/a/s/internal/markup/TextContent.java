/*
 * Reads one element from an XmlReader into seven optional attribute strings and an ordered list of
 * typed child elements, and writes the same structure back out through a TransitionalUriWriter. A
 * single name table drives all three paths. The constructor maps attribute and child names to
 * table indices; writeContent maps each stored child name back to an index to pick its cast and
 * namespace prefix; and createChild maps a requested name to a new empty child. Children are kept
 * as name/value pairs in read or creation order, and that order is the order they are written.
 * Both constructors create the children list first, because reading and adding depend on it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

/**
 * Holds the attributes of an element together with its child elements
 * (headings, paragraphs, lists, tables, indexes, shapes, changes and others).
 */
public class TextContent extends ElementBase
{
    /**
     * Raw attribute values, stored exactly as read from the reader; each stays null when its
     * attribute is absent, and writeContent emits only the non-null ones.
     */
    private String chainNextName;

    private String cornerRadius;

    private String minHeight;

    private String minWidth;

    private String maxHeight;

    private String maxWidth;

    private String textId;

    /**
     * Children kept as name/value pairs in document or creation order. The name is one of the
     * table entries at indices 7 to 41, and it later decides both the cast and the namespace
     * prefix used when writing. The list is created once per instance and never replaced.
     */
    private List<NamedObject> children;

    // Indices 0-6 are attribute names, the rest are child element names.
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "draw:chain-next-name",
        "draw:corner-radius",
        "fo:min-height",
        "fo:min-width",
        "fo:max-height",
        "fo:max-width",
        "text:id",
        "h",
        "p",
        "list",
        "numbered-paragraph",
        "table",
        "a",
        "section",
        "soft-page-break",
        "table-of-content",
        "illustration-index",
        "table-index",
        "object-index",
        "user-index",
        "alphabetical-index",
        "bibliography",
        "rect",
        "line",
        "polyline",
        "polygon",
        "regular-polygon",
        "path",
        "circle",
        "ellipse",
        "g",
        "page-thumbnail",
        "frame",
        "measure",
        "caption",
        "connector",
        "control",
        "scene",
        "custom-shape",
        "change",
        "change-start",
        "change-end");

    /**
     * Parses the element the reader is positioned on: attributes first through readAttributes,
     * then each child element through readChildren. Which typed object a child becomes depends
     * only on its local name.
     */
    public TextContent(XmlReader reader)
    {
        // The child handler below appends to children, so the list has to exist before
        // readChildren runs; otherwise the first recognised child would hit a null list.
        initChildren();
        // The handler returns true for the seven attribute names it stores and false for any other
        // name, so readAttributes learns which attributes were taken here.
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Only indices 0 to 6 are handled here; a name that matches a child element entry
                // at index 7 or above falls through to the final return false.
                switch (ELEMENT_NAMES.indexOf(name))
                {
                    case 0:
                        chainNextName = value;
                        return true;
                    case 1:
                        cornerRadius = value;
                        return true;
                    case 2:
                        minHeight = value;
                        return true;
                    case 3:
                        minWidth = value;
                        return true;
                    case 4:
                        maxHeight = value;
                        return true;
                    case 5:
                        maxWidth = value;
                        return true;
                    case 6:
                        textId = value;
                        return true;
                }

                return false;
            }
        });

        // For each child element the handler builds the matching typed object from the same reader
        // and appends it with its fixed name, so children keeps the source order. For example, a p
        // child maps to index 8 and is stored as the pair ("p", paragraph).
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader childReader)
            {
                // Lookup is by local name only, so the child's namespace is not checked here. An
                // attribute entry at index 0 to 6 has no case in this switch and goes to default.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 7:
                        // The element object is built before it is wrapped and added, so if its
                        // constructor throws, nothing is appended for that child.
                        HeadingElement heading = new HeadingElement(reader);
                        children.addItem(new NamedObject("h", heading));
                        break;
                    case 8:
                        Paragraph paragraph = new Paragraph(reader);
                        children.addItem(new NamedObject("p", paragraph));
                        break;
                    case 9:
                        ListStyle list = new ListStyle(reader);
                        children.addItem(new NamedObject("list", list));
                        break;
                    case 10:
                        ListLevelStyle numberedParagraph = new ListLevelStyle(reader);
                        children.addItem(new NamedObject("numbered-paragraph", numberedParagraph));
                        break;

                    case 11:
                        OdfTable table = new OdfTable(reader);
                        children.addItem(new NamedObject("table", table));
                        break;

                    case 12:
                        HyperlinkElement hyperlink = new HyperlinkElement(reader);
                        children.addItem(new NamedObject("a", hyperlink));
                        break;

                    case 13:
                        StyledElement section = new StyledElement(reader);
                        children.addItem(new NamedObject("section", section));
                        break;

                    case 14:
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        children.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;

                    case 15:
                        TableOfContents tableOfContents = new TableOfContents(reader);
                        children.addItem(new NamedObject("table-of-content", tableOfContents));
                        break;

                    case 16:
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        children.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;

                    case 17:
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        children.addItem(new NamedObject("table-index", tableIndex));
                        break;

                    case 18:
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        children.addItem(new NamedObject("object-index", objectIndex));
                        break;

                    case 19:
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        children.addItem(new NamedObject("user-index", userIndex));
                        break;

                    case 20:
                        IndexSection alphabeticalIndex = new IndexSection(reader);
                        children.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;

                    case 21:
                        BibliographyElement bibliography = new BibliographyElement(reader);
                        children.addItem(new NamedObject("bibliography", bibliography));
                        break;

                    // Indices 22 to 38 are drawing shapes, each with its own type, and each is
                    // constructed from the same reader like the text children above.
                    case 22:
                        RectShape rect = new RectShape(reader);
                        children.addItem(new NamedObject("rect", rect));
                        break;

                    case 23:
                        LineShape line = new LineShape(reader);
                        children.addItem(new NamedObject("line", line));
                        break;

                    case 24:
                        PolylineShape polyline = new PolylineShape(reader);
                        children.addItem(new NamedObject("polyline", polyline));
                        break;

                    case 25:
                        PolygonShape polygon = new PolygonShape(reader);
                        children.addItem(new NamedObject("polygon", polygon));
                        break;

                    case 26:
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        children.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;

                    case 27:
                        PathShape path = new PathShape(reader);
                        children.addItem(new NamedObject("path", path));
                        break;

                    case 28:
                        CircleShape circle = new CircleShape(reader);
                        children.addItem(new NamedObject("circle", circle));
                        break;

                    case 29:
                        EllipseShape ellipse = new EllipseShape(reader);
                        children.addItem(new NamedObject("ellipse", ellipse));
                        break;

                    case 30:
                        GroupShape group = new GroupShape(reader);
                        children.addItem(new NamedObject("g", group));
                        break;

                    case 31:
                        PageThumbnailShape pageThumbnail = new PageThumbnailShape(reader);
                        children.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;

                    case 32:
                        FrameShape frame = new FrameShape(reader);
                        children.addItem(new NamedObject("frame", frame));
                        break;

                    case 33:
                        MeasureShape measure = new MeasureShape(reader);
                        children.addItem(new NamedObject("measure", measure));
                        break;

                    case 34:
                        CaptionShape caption = new CaptionShape(reader);
                        children.addItem(new NamedObject("caption", caption));
                        break;

                    case 35:
                        ConnectorShape connector = new ConnectorShape(reader);
                        children.addItem(new NamedObject("connector", connector));
                        break;

                    case 36:
                        ControlShape control = new ControlShape(reader);
                        children.addItem(new NamedObject("control", control));
                        break;

                    case 37:
                        SceneShape scene = new SceneShape(reader);
                        children.addItem(new NamedObject("scene", scene));
                        break;

                    case 38:
                        CustomShape customShape = new CustomShape(reader);
                        children.addItem(new NamedObject("custom-shape", customShape));
                        break;

                    case 39:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change", change));
                        break;

                    // Cases 40 and 41 reuse the variable declared under case 39, which is legal
                    // because the whole switch body is one block. All three build the same
                    // ChangeIdElement type and differ only in the stored name, which writeContent
                    // later writes back as the element name.
                    case 40:
                        change = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change-start", change));
                        break;

                    case 41:
                        change = new ChangeIdElement(reader);
                        children.addItem(new NamedObject("change-end", change));
                        break;
                    // Unlisted names, including the seven attribute entries, return false so
                    // readChildren knows this child was not taken and stored here.
                    default:
                        return false;
                }

                // Reached only after one of the cases above has stored a child, so true always
                // means a new entry was appended.
                return true;
            }
        });
    }

    /**
     * Builds an empty instance for constructing content in code. No attribute is set and children
     * starts empty, so writeContent would emit only a start and an end tag until children are
     * added through createChild or getChildren.
     */
    public TextContent()
    {
        initChildren();
    }

    /**
     * Shared by both constructors, so every instance has a non-null list before anything reads,
     * adds or writes children.
     */
    private void initChildren()
    {
        this.children = new List<NamedObject>();
    }

    /**
     * Writes the start tag under the given prefix and name, then the set attributes, then each
     * child, then the end tag. All attributes are written before the first child so that they
     * belong to this element's start tag.
     */
    @Override
    public void writeContent(String ns, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        // Attributes go out in this fixed order, not the order they were read. For example, a
        // source that has text:id before fo:min-width is written with fo:min-width first.
        if (chainNextName != null)
        {
            writer.writeMappedAttribute("draw:chain-next-name", chainNextName);
        }

        if (cornerRadius != null)
        {
            writer.writeMappedAttribute("draw:corner-radius", cornerRadius);
        }

        if (minHeight != null)
        {
            writer.writeMappedAttribute("fo:min-height", minHeight);
        }

        if (minWidth != null)
        {
            writer.writeMappedAttribute("fo:min-width", minWidth);
        }

        if (maxHeight != null)
        {
            writer.writeMappedAttribute("fo:max-height", maxHeight);
        }

        if (maxWidth != null)
        {
            writer.writeMappedAttribute("fo:max-width", maxWidth);
        }

        if (textId != null)
        {
            writer.writeMappedAttribute("text:id", textId);
        }

        // Children are written in list order: read order for parsed content, call order for
        // createChild, or whatever order a caller left through getChildren.
        Iterator iterator = this.children.iterator();
        // The finally block runs even when a child's write throws partway through, so the iterator
        // is still released.
        try
        {
            while (iterator.hasNext())
            {
                NamedObject child = (NamedObject) iterator.next();
                // The stored name selects both the cast and the namespace prefix. A name outside 7
                // to 41 matches no case, and that child is written as nothing. Only names from
                // createChild and the constructor are guaranteed to be in range; entries added
                // through getChildren are not checked.
                switch (ELEMENT_NAMES.indexOf(child.getName()))
                {
                    // The prefix is fixed per name: text for the text-structure children, table
                    // for table, draw for the shapes and for a, and dr3d for scene.
                    case 7:
                        ((HeadingElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 8:
                        ((Paragraph)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 9:
                        ((ListStyle)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 10:
                        ((ListLevelStyle)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 11:
                        ((OdfTable)child.getValue()).writeContent("table", writer, child.getName());
                        break;
                    case 12:
                        ((HyperlinkElement)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 13:
                        ((StyledElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 14:
                        ((SoftPageBreakElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 15:
                        ((TableOfContents)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 16:
                        ((IndexSourceElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 17:
                        ((TableOfContentSource)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 18:
                        ((ObjectIndex)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 19:
                        ((TextIndexElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 20:
                        ((IndexSection)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 21:
                        ((BibliographyElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 22:
                        ((RectShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 23:
                        ((LineShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 24:
                        ((PolylineShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 25:
                        ((PolygonShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 26:
                        ((RegularPolygonShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 27:
                        ((PathShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 28:
                        ((CircleShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 29:
                        ((EllipseShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 30:
                        ((GroupShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 31:
                        ((PageThumbnailShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 32:
                        ((FrameShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 33:
                        ((MeasureShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 34:
                        ((CaptionShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 35:
                        ((ConnectorShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 36:
                        ((ControlShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 37:
                        ((SceneShape)child.getValue()).writeContent("dr3d", writer, child.getName());
                        break;
                    case 38:
                        ((CustomShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    // The three change cases share one type; the name passed through, change,
                    // change-start or change-end, is what tells them apart in the output.
                    case 39:
                        ((ChangeIdElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 40:
                        ((ChangeIdElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 41:
                        ((ChangeIdElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                }
            }
        }
        finally
        {
            // The iterator is disposed only when its type implements IDisposable; for any other
            // iterator the check fails and nothing further happens.
            if (TypeUtils.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Closes this element only after every child has been written, so all child elements nest
        // inside it.
        writer.writeEndElement();
    }
    
    /**
     * Creates an empty child of the type mapped to the given name, appends it to the end of
     * children and returns that same pair, so the caller fills in the returned object and it is
     * written in that position. For example, createChild("frame") finds index 32, stores ("frame",
     * new FrameShape()), and writeContent later writes it with the draw prefix.
     */
    public final NamedObject createChild(String name)
    {
        NamedObject child;
        // Only child indices 7 to 41 are accepted. An attribute name such as "text:id" at index 6,
        // or any name not in the table, reaches default and throws.
        switch (ELEMENT_NAMES.indexOf(name))
        {
            case 7:
                child = new NamedObject("h", new HeadingElement());
                break;
            case 8:
                child = new NamedObject("p", new Paragraph());
                break;
            case 9:
                child = new NamedObject("list", new ListStyle());
                break;
            case 10:
                child = new NamedObject("numbered-paragraph", new ListLevelStyle());
                break;
            case 11:
                child = new NamedObject("table", new OdfTable());
                break;
            case 12:
                child = new NamedObject("a", new HyperlinkElement());
                break;
            case 13:
                child = new NamedObject("section", new StyledElement());
                break;
            case 14:
                child = new NamedObject("soft-page-break", new SoftPageBreakElement());
                break;
            case 15:
                child = new NamedObject("table-of-content", new TableOfContents());
                break;
            case 16:
                child = new NamedObject("illustration-index", new IndexSourceElement());
                break;
            case 17:
                child = new NamedObject("table-index", new TableOfContentSource());
                break;
            case 18:
                child = new NamedObject("object-index", new ObjectIndex());
                break;
            case 19:
                child = new NamedObject("user-index", new TextIndexElement());
                break;
            case 20:
                child = new NamedObject("alphabetical-index", new IndexSection());
                break;
            case 21:
                child = new NamedObject("bibliography", new BibliographyElement());
                break;
            case 22:
                child = new NamedObject("rect", new RectShape());
                break;
            case 23:
                child = new NamedObject("line", new LineShape());
                break;
            case 24:
                child = new NamedObject("polyline", new PolylineShape());
                break;
            case 25:
                child = new NamedObject("polygon", new PolygonShape());
                break;
            case 26:
                child = new NamedObject("regular-polygon", new RegularPolygonShape());
                break;
            case 27:
                child = new NamedObject("path", new PathShape());
                break;
            case 28:
                child = new NamedObject("circle", new CircleShape());
                break;
            case 29:
                child = new NamedObject("ellipse", new EllipseShape());
                break;
            case 30:
                child = new NamedObject("g", new GroupShape());
                break;
            case 31:
                child = new NamedObject("page-thumbnail", new PageThumbnailShape());
                break;
            case 32:
                child = new NamedObject("frame", new FrameShape());
                break;
            case 33:
                child = new NamedObject("measure", new MeasureShape());
                break;
            case 34:
                child = new NamedObject("caption", new CaptionShape());
                break;
            case 35:
                child = new NamedObject("connector", new ConnectorShape());
                break;
            case 36:
                child = new NamedObject("control", new ControlShape());
                break;
            case 37:
                child = new NamedObject("scene", new SceneShape());
                break;
            case 38:
                child = new NamedObject("custom-shape", new CustomShape());
                break;
            case 39:
                child = new NamedObject("change", new ChangeIdElement());
                break;
            case 40:
                child = new NamedObject("change-start", new ChangeIdElement());
                break;
            case 41:
                child = new NamedObject("change-end", new ChangeIdElement());
                break;
            default:
                // The message carries the rejected name, for example "Wrong element: xyz", and
                // nothing is added to children when this throws.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[]{"Wrong element: ", name}));
        }

        // The append happens only after a valid child is built, so a rejected name leaves the list
        // unchanged. Calling this twice with the same name adds two separate children, each with
        // its own new object.
        this.children.addItem(child);
        return child;
    }

    /**
     * Returns the live list itself, not a copy, so additions, removals and reordering by the
     * caller change what writeContent emits. Entries added this way skip the name check that
     * createChild applies.
     */
    public final List<NamedObject> getChildren()
    {
        return this.children;
    }
}
