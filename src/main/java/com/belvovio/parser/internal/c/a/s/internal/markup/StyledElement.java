/*
 * Reads one section-like markup element from an XmlReader2 and writes it back out through a
 * TransitionalUriWriter. The reading constructor fills six optional attributes first. It then
 * walks the child elements, keeping at most one source object and an ordered list of content
 * children, each tagged with its element name in a NamedObject. writeContent replays the same data
 * in the other direction, using the stored tag to pick the concrete type to cast to and the
 * namespace prefix to write. Both directions resolve names through the one shared elementNames
 * table, so its order ties the reading switches and the writing switches together.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Holds the parsed attributes and children of one element; a child section is itself a
 * StyledElement, so sections nest as deep as the input does.
 */
public class StyledElement extends ElementBase
{
    /**
     * Null when the attribute was absent, in which case writeContent leaves it out.
     */
    private String styleName;
    private String name;
    /**
     * Three states: -1 is unset (set by resetState), otherwise the byte from parseBoolean;
     * writeContent writes "true" only for 1 and "false" for any other set value.
     */
    private byte protectedFlag;
    private String protectionKey;
    /**
     * 0 means unset and is not written; other values come from DisplayModeConverter.parse and go
     * back out through DisplayModeConverter.format.
     */
    private int display;
    private String condition;
    /**
     * Holds either a section-source or a dde-source child, wrapped with its name; if the input has
     * several, the last one read replaces the earlier ones.
     */
    private NamedObject source;
    /**
     * Content children in input order; writeContent emits them in this same order, so reading and
     * then writing keeps the sequence.
     */
    private List<NamedObject> children;

    /**
     * The case numbers in every switch in this class line up with the positions here: 0-5 are
     * attributes, 6-7 are sources and 8-42 are content children. Inserting or reordering an entry
     * shifts every case after it in all three switches. Attribute entries carry the text: prefix
     * while element entries are bare local names, matching how each handler looks them up.
     */
    private final static NameTable elementNames = new NameTable(
            "text:style-name",
            "text:name",
            "text:protected",
            "text:protection-key",
            "text:display",
            "text:condition",
            "section-source",
            "dde-source",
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
     * Consumes the current element from the reader, attributes first and then children, so the
     * element is fully read when the constructor returns.
     */
    public StyledElement(final XmlReader2 reader)
    {
        // Must run before readChildren, because the child handler appends to children, which is
        // null until resetState creates it; it also leaves the unset markers in place for
        // attributes the input lacks.
        resetState();
        readAttributes(reader,
                new ElementBase.AttributeHandler()
                {
                    @Override
                	public boolean handle(String name, String value)
                    {
                        // Stores only the six attributes at positions 0-5 and returns true for
                        // them; any other name falls through to return false, reporting it as not
                        // handled, so it is not kept on this object.
                        switch (elementNames.get(name))
                        {
                            case 0:
                                StyledElement.this.styleName = value;
                                return true;
                            case 1:
                                StyledElement.this.name = value;
                                return true;
                            case 2:
                                // The byte from parseBoolean is kept as is; writeContent later
                                // turns 1 into "true" and any other set value into "false".
                                StyledElement.this.protectedFlag = parseBoolean(value);
                                return true;
                            case 3:
                                StyledElement.this.protectionKey = value;
                                return true;
                            case 4:
                                // Parsed to an int here and formatted back by the same converter
                                // on output, so a value written out is not the raw input string.
                                StyledElement.this.display = DisplayModeConverter.parse(value);
                                return true;
                            case 5:
                                StyledElement.this.condition = value;
                                return true;
                        }

                        return false;
                    }
                });

        // The handler runs once per child element; each branch builds the child from the reader,
        // whose constructor takes the reader, and returns true so readChildren knows the child was
        // taken.
        readChildren(reader,
                new ElementBase.ElementHandler()
                {
                    @Override
                    public boolean handle(XmlReader2 current)
                    {
                        // Dispatches on the local name read from the reader; names outside 6-42
                        // reach default and return false, so the child is not stored.
                        switch (elementNames.get(reader.getLocalName()))
                        {
                            // Both source kinds share one field; a later section-source or
                            // dde-source replaces an earlier one instead of being added.
                            case 6:
                                StyledElement.this.source = new NamedObject("section-source", new PackageRelationship(reader));
                                break;
                            case 7:
                                StyledElement.this.source = new NamedObject("dde-source", new DdeSettings(reader));
                                break;
                            case 8:
                                HeadingElement heading = new HeadingElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("h", heading));
                                break;
                            case 9:
                                Paragraph2 paragraph = new Paragraph2(reader);
                                StyledElement.this.children.addItem(new NamedObject("p", paragraph));
                                break;
                            case 10:
                                ListStyle2 list = new ListStyle2(reader);
                                StyledElement.this.children.addItem(new NamedObject("list", list));
                                break;
                            case 11:
                                ListLevelStyle2 listLevel = new ListLevelStyle2(reader);
                                StyledElement.this.children.addItem(new NamedObject("numbered-paragraph", listLevel));
                                break;
                            case 12:
                                OdfTable table = new OdfTable(reader);
                                StyledElement.this.children.addItem(new NamedObject("table", table));
                                break;
                            case 13:
                                HyperlinkElement hl = new HyperlinkElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("a", hl));
                                break;
                            case 14:
                                // A nested section recurses into this same class, so a section
                                // inside a section is read with the same attribute and child
                                // handling.
                                StyledElement section = new StyledElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("section", section));
                                break;
                            case 15:
                                SoftPageBreakElement sp = new SoftPageBreakElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("soft-page-break", sp));
                                break;
                            case 16:
                                TableOfContents2 toc = new TableOfContents2(reader);
                                StyledElement.this.children.addItem(new NamedObject("table-of-content", toc));
                                break;
                            case 17:
                                IndexSourceElement illustration = new IndexSourceElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("illustration-index", illustration));
                                break;
                            case 18:
                                TableOfContentSource toc1 = new TableOfContentSource(reader);
                                StyledElement.this.children.addItem(new NamedObject("table-index", toc1));
                                break;
                            case 19:
                                ObjectIndex oi = new ObjectIndex(reader);
                                StyledElement.this.children.addItem(new NamedObject("object-index", oi));
                                break;
                            case 20:
                                TextIndexElement textIndex = new TextIndexElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("user-index", textIndex));
                                break;
                            case 21:
                                IndexSection2 index = new IndexSection2(reader);
                                StyledElement.this.children.addItem(new NamedObject("alphabetical-index", index));
                                break;
                            case 22:
                                SlideContext context = new SlideContext(reader);
                                StyledElement.this.children.addItem(new NamedObject("bibliography", context));
                                break;
                            case 23:
                                RectShape reactangle = new RectShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("rect", reactangle));
                                break;
                            case 24:
                                LineShape line = new LineShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("line", line));
                                break;
                            case 25:
                                PolylineShape polyline = new PolylineShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("polyline", polyline));
                                break;
                            case 26:
                                PolygonShape2 polygon = new PolygonShape2(reader);
                                StyledElement.this.children.addItem(new NamedObject("polygon", polygon));
                                break;
                            case 27:
                                RegularPolygonShape regular = new RegularPolygonShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("regular-polygon", regular));
                                break;
                            case 28:
                                PathShape path = new PathShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("path", path));
                                break;
                            case 29:
                                CircleShape circle = new CircleShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("circle", circle));
                                break;
                            case 30:
                                EllipseShape2 ellipse = new EllipseShape2(reader);
                                StyledElement.this.children.addItem(new NamedObject("ellipse", ellipse));
                                break;
                            case 31:
                                GroupShape3 group = new GroupShape3(reader);
                                StyledElement.this.children.addItem(new NamedObject("g", group));
                                break;
                            case 32:
                                PageThumbnailShape pageThumbnail = new PageThumbnailShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                                break;
                            case 33:
                                FrameShape frame = new FrameShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("frame", frame));
                                break;
                            case 34:
                                MeasureShape measure = new MeasureShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("measure", measure));
                                break;
                            case 35:
                                CaptionShape caption = new CaptionShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("caption", caption));
                                break;
                            case 36:
                                ConnectorElement connector = new ConnectorElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("connector", connector));
                                break;
                            case 37:
                                ControlShape control = new ControlShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("control", control));
                                break;
                            case 38:
                                SceneShape scene = new SceneShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("scene", scene));
                                break;
                            case 39:
                                CustomShape custom = new CustomShape(reader);
                                StyledElement.this.children.addItem(new NamedObject("custom-shape", custom));
                                break;
                            case 40:
                                // change, change-start and change-end all parse as
                                // ChangeIdElement; only the name stored in the NamedObject tells
                                // them apart when they are written back.
                                ChangeIdElement ch = new ChangeIdElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("change", ch));
                                break;
                            case 41:
                                ChangeIdElement ics = new ChangeIdElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("change-start", ics));
                                break;
                            case 42:
                                ChangeIdElement ice = new ChangeIdElement(reader);
                                StyledElement.this.children.addItem(new NamedObject("change-end", ice));
                                break;
                            default:
                                return false;
                        }

                        // Reached by every matched case, including the two source cases, which
                        // break out of the switch instead of returning.
                        return true;
                    }
                });
    }

    /**
     * Builds an empty element with the same defaults as the reading constructor: no style, name,
     * source or children, protection unset and display 0.
     */
    public StyledElement()
    {
        resetState();
    }

    /**
     * Puts protectedFlag and display back to their unset markers and replaces children with a new
     * empty list, dropping any children added before.
     */
    private void resetState()
    {
        // -1 marks the protected attribute as not set
        protectedFlag = -1;
        display = 0;

        children = new List<NamedObject>();
    }

    /**
     * Opens an element with the caller's prefix and name, writes attributes, then the source, then
     * the children, and closes it. Attributes have to be written before any child element is
     * started, so this order cannot be rearranged.
     */
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        // Optional attributes are written only when set: null strings, protectedFlag -1 and
        // display 0 are skipped, so a default-constructed element writes none of them.
        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);

        // Unlike the other attributes, text:name is passed to the writer without a null check.
        writer.writeMappedAttribute("text:name", this.name);

        // A stored 1 writes "true", a stored 0 writes "false", and -1 writes nothing.
        if (protectedFlag != -1)
            writer.writeMappedAttribute("text:protected", protectedFlag == 1 ? "true" : "false");

        if (protectionKey != null)
            writer.writeMappedAttribute("text:protection-key", protectionKey);

        if (display != 0)
            writer.writeMappedAttribute("text:display", DisplayModeConverter.format(display));

        if (condition != null)
            writer.writeMappedAttribute("text:condition", condition);

        // The source is written before the content children; its stored name picks both the cast
        // and the prefix, text for section-source and office for dde-source.
        if (source != null)
        {
            // The stored name is looked up in the same table as on input, so the case numbers here
            // must stay equal to those in the child handler.
            switch (elementNames.get(source.getName()))
            {
                case 6:
                    ((PackageRelationship) source.getValue()).writeTo("text", writer, source.getName());
                    break;
                case 7:
                    ((DdeSettings) source.getValue()).writeTo("office", writer, source.getName());
                    break;
            }
        }

        // Children go out in the order they were added. Each stored name picks the cast, the
        // namespace prefix and the write method that child type exposes, and the same name is
        // passed on as the element name, so the tag survives reading and writing.
        Iterator<NamedObject> iterator = children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject child = iterator.next();
                // A name outside cases 8-42 matches no case and is skipped without error.
                switch (elementNames.get(child.getName()))
                {
                    case 8:
                        ((HeadingElement) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 9:
                        ((Paragraph2) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 10:
                        ((ListStyle2) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 11:
                        ((ListLevelStyle2) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 12:
                        ((OdfTable) child.getValue()).writeElement("table", writer, child.getName());
                        break;
                    case 13:
                        ((HyperlinkElement) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    // A nested section writes itself through this same method, so the output nests
                    // as deep as the input did.
                    case 14:
                        ((StyledElement) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 15:
                        ((SoftPageBreakElement) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 16:
                        ((TableOfContents2) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 17:
                        ((IndexSourceElement) child.getValue()).writeElement("text", writer, child.getName());
                        break;
                    case 18:
                        ((TableOfContentSource) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 19:
                        ((ObjectIndex) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 20:
                        ((TextIndexElement) child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 21:
                        ((IndexSection2) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 22:
                        ((SlideContext) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 23:
                        ((RectShape) child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 24:
                        ((LineShape) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 25:
                        ((PolylineShape) child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 26:
                        ((PolygonShape2) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 27:
                        ((RegularPolygonShape) child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 28:
                        ((PathShape) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 29:
                        ((CircleShape) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 30:
                        ((EllipseShape2) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 31:
                        ((GroupShape3) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 32:
                        ((PageThumbnailShape) child.getValue()).writeXml("draw", writer, child.getName());
                        break;
                    case 33:
                        ((FrameShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 34:
                        ((MeasureShape) child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 35:
                        ((CaptionShape) child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 36:
                        ((ConnectorElement) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 37:
                        ((ControlShape) child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    // scene children are the only ones written with the dr3d prefix.
                    case 38:
                        ((SceneShape) child.getValue()).writeContent("dr3d", writer, child.getName());
                        break;
                    case 39:
                        ((CustomShape) child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    // The three change names share one type and one prefix; the stored name alone
                    // decides which element tag is written.
                    case 40:
                        ((ChangeIdElement) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 41:
                        ((ChangeIdElement) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 42:
                        ((ChangeIdElement) child.getValue()).writeContent("text", writer, child.getName());
                        break;
                }
            }
        }
        finally
        {
            // Runs even when a child write throws; the iterator is disposed only when it
            // implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // Closes the element opened at the start; it is reached only when every child write
        // returned normally.
        writer.writeEndElement();
    }
}
