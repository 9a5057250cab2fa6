/*
 * Represents a container element that carries four text: attributes and an ordered mix of
 * headings, paragraphs, lists, tables, indexes, drawing shapes and change marks. The reader
 * constructor fills the attributes, then appends one NamedObject per recognised child, pairing
 * each parsed object with its element name. writeTo replays that list in stored order, using each
 * name to choose the cast, the namespace prefix and the output element name. Both constructors
 * call initFields first, so the unset marker for the protected flag and the empty child list exist
 * before any parsing. The index-title child is itself an OdfTextContainer, so containers can nest.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class OdfTextContainer extends ElementBase
{
    /**
     * Positions 0-3 are attribute names, written with the text: prefix and matched by the
     * attribute handler. Positions 4-39 are child element names matched by the child handler and
     * by writeTo. The case numbers in all three switches are these positions, so reordering the
     * table shifts them all; for example "frame" is 29.
     */
    private static final NameTable NAMES = new NameTable("text:style-name", "text:name", "text:protected", "text:protection-key", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end", "index-title");

    private String styleName;
    private String name;
    /**
     * Tri-state byte: -1 (set by initFields) means the attribute was not given, 1 is written as
     * "true", and any other value as "false".
     */
    private byte protectedFlag;
    private String protectionKey;
    /**
     * Children in input order, each tagged with the element name it was read as; that name drives
     * both the cast and the output name in writeTo.
     */
    private List<NamedObject> children;

    /**
     * Empty container with no attributes, no children and protectedFlag unset.
     */
    public OdfTextContainer()
    {
        initFields();
    }

    /**
     * Reads attributes first and child elements second; each handler returns true when it consumed
     * the item.
     */
    public OdfTextContainer(XmlReader2 reader)
    {
        initFields();
        // Stores three of the known attributes as raw strings. text:protected goes through
        // parseBoolean into protectedFlag. Any other attribute name returns false and is not
        // stored.
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value)
            {
                switch (OdfTextContainer.NAMES.indexOf(name))
                {
                    case 0:
                        OdfTextContainer.this.styleName = value;
                        return true;
                    case 1:
                        OdfTextContainer.this.name = value;
                        return true;
                    case 2:
                        OdfTextContainer.this.protectedFlag = parseBoolean(value);
                        return true;
                    case 3:
                        OdfTextContainer.this.protectionKey = value;
                        return true;
                }

                return false;
            }

        });

        // Each recognised child is parsed from the reader at its position and appended. Children
        // keep their input order and repeated elements are all kept, unlike a single-valued field.
        // Unrecognised names return false without adding anything.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Looks up the current element name in NAMES. Only positions 4-39 have cases here;
                // an attribute name such as text:name at position 1 would fall to default.
                switch (OdfTextContainer.NAMES.indexOf(reader.getName()))
                {
                    case 4:
                    {
                        HeadingElement heading = new HeadingElement(reader);
                        // The tag string must equal the NAMES entry ("h" is position 4), because
                        // writeTo looks the stored name up again to pick the cast; a mismatch
                        // would make writeTo skip or miscast the child.
                        OdfTextContainer.this.children.addItem(new NamedObject("h", heading));
                        break;
                    }
                    case 5:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("p", paragraph));
                        break;
                    case 6:
                        ListStyle2 list = new ListStyle2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("list", list));
                        break;
                    case 7:
                        ListLevelStyle2 levelStyle = new ListLevelStyle2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("numbered-paragraph", levelStyle));
                        break;
                    case 8:
                        OdfTable table = new OdfTable(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("table", table));
                        break;
                    case 9:
                        HyperlinkElement hyperlink = new HyperlinkElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("a", hyperlink));
                        break;
                    case 10:
                        StyledElement section = new StyledElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("section", section));
                        break;
                    case 11:
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;
                    case 12:
                        TableOfContents2 toc = new TableOfContents2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("table-of-content", toc));
                        break;
                    case 13:
                        IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;
                    case 14:
                        TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("table-index", tableIndex));
                        break;
                    case 15:
                        ObjectIndex objectIndex = new ObjectIndex(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    case 16:
                        TextIndexElement userIndex = new TextIndexElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("user-index", userIndex));
                        break;
                    case 17:
                        IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;
                    case 18:
                        SlideContext bibliography = new SlideContext(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("bibliography", bibliography));
                        break;
                    case 19:
                        RectShape rect = new RectShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("rect", rect));
                        break;
                    case 20:
                        LineShape line = new LineShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("line", line));
                        break;
                    case 21:
                        PolylineShape polyline = new PolylineShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("polyline", polyline));
                        break;
                    case 22:
                        PolygonShape2 polygon = new PolygonShape2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("polygon", polygon));
                        break;
                    case 23:
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;
                    case 24:
                        PathShape path = new PathShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("path", path));
                        break;
                    case 25:
                        CircleShape circle = new CircleShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("circle", circle));
                        break;
                    case 26:
                        EllipseShape2 ellipse = new EllipseShape2(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    case 27:
                        GroupShape3 group = new GroupShape3(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("g", group));
                        break;
                    case 28:
                        PageThumbnailShape pageThumbnail = new PageThumbnailShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;
                    case 29:
                        FrameShape frame = new FrameShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("frame", frame));
                        break;
                    case 30:
                        MeasureShape measure = new MeasureShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("measure", measure));
                        break;
                    case 31:
                        CaptionShape caption = new CaptionShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("caption", caption));
                        break;
                    case 32:
                        ConnectorShape connector = new ConnectorShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("connector", connector));
                        break;
                    case 33:
                        ControlShape control = new ControlShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("control", control));
                        break;
                    case 34:
                        SceneShape scene = new SceneShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("scene", scene));
                        break;
                    case 35:
                        CustomShape customShape = new CustomShape(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("custom-shape", customShape));
                        break;
                    case 36:
                        ChangeIdElement change = new ChangeIdElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("change", change));
                        break;
                    // change, change-start and change-end all parse into ChangeIdElement. Only the
                    // tag stored alongside distinguishes them, and it becomes the output element
                    // name.
                    case 37:
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("change-start", changeStart));
                        break;
                    case 38:
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("change-end", changeEnd));
                        break;
                    // index-title recurses: the nested container is read by this same constructor,
                    // including its own attributes and children.
                    case 39:
                        OdfTextContainer textContainer = new OdfTextContainer(reader);
                        OdfTextContainer.this.children.addItem(new NamedObject("index-title", textContainer));
                        break;
                    default:
                        return false;
                }

                return true;
            }

        });
    }

    /**
     * Writes the start tag, then the attributes, then every child in stored order, then the end
     * tag. Each child's prefix is fixed by its kind: "text" for text structures and change marks,
     * "table" for table, "draw" for shapes and for "a", and "dr3d" for scene.
     */
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(ns, localName, null);
        // styleName and protectionKey are written only when set, while text:name is passed to the
        // writer without a null check.
        if (this.styleName != null)
            writer.writeMappedAttribute("text:style-name", this.styleName);
        writer.writeMappedAttribute("text:name", this.name);
        // Skipped while still -1. A value of 1 writes text:protected="true"; 0 or any other value
        // writes "false".
        if (this.protectedFlag != -1)
            writer.writeMappedAttribute("text:protected", this.protectedFlag == 1 ? "true" : "false");
        if (this.protectionKey != null)
            writer.writeMappedAttribute("text:protection-key", this.protectionKey);
        // The iterator is kept in a variable so the finally block can dispose of it, whether the
        // loop finishes or a child write throws.
        Iterator<NamedObject> iterator = this.children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject child = (NamedObject)iterator.next();
                // Cases mirror the reader, mapping each stored name back to the type created for
                // it, so the two switches must stay in step or the cast throws ClassCastException.
                // Names outside 4-39 match no case and are skipped silently; children added by the
                // reader always carry one of those names.
                switch (NAMES.indexOf(child.getName()))
                {
                    case 4:
                        ((HeadingElement)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 5:
                        ((Paragraph2)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 6:
                        ((ListStyle2)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 7:
                        ((ListLevelStyle2)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 8:
                        ((OdfTable)child.getValue()).writeElement("table", writer, child.getName());
                        break;
                    case 9:
                        ((HyperlinkElement)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 10:
                        ((StyledElement)child.getValue()).writeContent("text", writer, child.getName());
                        break;
                    case 11:
                        ((SoftPageBreakElement)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 12:
                        ((TableOfContents2)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 13:
                        ((IndexSourceElement)child.getValue()).writeElement("text", writer, child.getName());
                        break;
                    case 14:
                        ((TableOfContentSource)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 15:
                        ((ObjectIndex)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 16:
                        ((TextIndexElement)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 17:
                        ((IndexSection2)child.getValue()).write("text", writer, child.getName());
                        break;
                    case 18:
                        ((SlideContext)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 19:
                        ((RectShape)child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 20:
                        ((LineShape)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 21:
                        ((PolylineShape)child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 22:
                        ((PolygonShape2)child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 23:
                        ((RegularPolygonShape)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 24:
                        ((PathShape)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 25:
                        ((CircleShape)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 26:
                        ((EllipseShape2)child.getValue()).writeContent("draw", writer, child.getName());
                        break;
                    case 27:
                        ((GroupShape3)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 28:
                        ((PageThumbnailShape)child.getValue()).writeXml("draw", writer, child.getName());
                        break;
                    case 29:
                        ((FrameShape)child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 30:
                        ((MeasureShape)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 31:
                        ((CaptionShape)child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 32:
                        ((ConnectorShape)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 33:
                        ((ControlShape)child.getValue()).writeTo("draw", writer, child.getName());
                        break;
                    case 34:
                        ((SceneShape)child.getValue()).writeTo("dr3d", writer, child.getName());
                        break;
                    case 35:
                        ((CustomShape)child.getValue()).writeElement("draw", writer, child.getName());
                        break;
                    case 36:
                        ((ChangeIdElement)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 37:
                        ((ChangeIdElement)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 38:
                        ((ChangeIdElement)child.getValue()).writeTo("text", writer, child.getName());
                        break;
                    case 39:
                        ((OdfTextContainer)child.getValue()).writeTo("text", writer, child.getName());
                }

            }

        }
        finally
        {
            // Runs even if a child write throws. The iterator is disposed only when it implements
            // IDisposable, and when an exception propagates, writeEndElement below is never
            // reached.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Shared setup for both constructors. It must run before readAttributes so a parsed
     * text:protected overrides the -1 default, and before readChildren so the child list exists
     * when the handler appends to it.
     */
    private void initFields()
    {
        this.protectedFlag = -1;

        this.children = new List<>();
    }
}
