/*
 * Parses a style element's name attributes and its children (headers, footers, forms, nested
 * styles, drawing shapes and notes) from XML and writes them back. One NameTable, elementKeys,
 * indexes attribute names at 0–4 and child element names at 5–28, and the reading constructor,
 * writeElement and parseLong all switch on those indices. Single children go into their own
 * fields, nested styles go into styles, and each drawing shape goes into shapes as a NamedObject
 * tagged with its element name, which writeElement uses to pick the cast. The output order is
 * fixed by writeElement, not by the input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// Style element with a page layout reference, headers and footers, forms, styles, shapes and notes.
public class GraphicStyle extends ElementBase {
    /**
     * Always handed to the writer as style:name with no null check, as pageLayoutName is.
     */
    private String name;
    /**
     * Optional: left out on write while null, as drawStyleName and nextStyleName are.
     */
    private String displayName;
    private String pageLayoutName;
    private String drawStyleName;
    private String nextStyleName;
    /**
     * header through footerLeft each hold at most one child; a repeated child in the input
     * replaces the earlier one.
     */
    private OdfHeaderFooter header;
    private IndexGroup headerLeft;
    private TextElementGroup footer;
    private ContentContainer footerLeft;
    /**
     * Written under the office namespace, while the header and footer fields use style.
     */
    private FormControls forms;
    /**
     * Nested style children, written in input order after forms.
     */
    private List<OdfStyle> styles;
    /**
     * Each drawing shape in input order, tagged with its element name so that writeElement and
     * callers can tell the kinds apart.
     */
    private List<NamedObject> shapes;
    /**
     * Read from a notes child and written under the presentation namespace after all shapes.
     */
    private NotesStyle notes;

    /**
     * Attributes are read before children. The attribute handler accepts only indices 0–4 and the
     * child handler only 5–28, so an attribute spelled like a child name, or the reverse, is
     * reported as unhandled.
     */
    public GraphicStyle(final XmlReader2 reader) {
        initLists();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                // Keys 0–4 carry their prefixes, so this handler matches only when the key arrives
                // in that qualified form, e.g. style:display-name.
                switch (elementKeys.indexOf(key)) {
                    case 0: {
                        name = value;
                        return true;
                    }
                    case 1: {
                        displayName = value;
                        return true;
                    }
                    case 2: {
                        pageLayoutName = value;
                        return true;
                    }
                    case 3: {
                        drawStyleName = value;
                        return true;
                    }
                    case 4: {
                        nextStyleName = value;
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Cases 11–27 wrap each shape in a NamedObject whose name equals the key at that
                // index, e.g. index 17 stores a DrawShape under "circle"; writeElement and
                // parseLong rely on the same pairing.
                switch (elementKeys.indexOf(reader.getLocalName())) {
                    case 5: {
                        header = new OdfHeaderFooter(reader);
                        break;
                    }
                    case 6: {
                        headerLeft = new IndexGroup(reader);
                        break;
                    }
                    case 7: {
                        footer = new TextElementGroup(reader);
                        break;
                    }
                    case 8: {
                        footerLeft = new ContentContainer(reader);
                        break;
                    }
                    case 9: {
                        forms = new FormControls(reader);
                        break;
                    }
                    case 10: {
                        OdfStyle style = new OdfStyle(reader);
                        // Styles are stored without a name tag because only one kind goes into
                        // this list.
                        styles.addItem(style);
                        break;
                    }
                    case 11: {
                        DrawElement rect = new DrawElement(reader);
                        shapes.addItem(new NamedObject("rect", rect));
                        break;
                    }
                    case 12: {
                        DrawLine line = new DrawLine(reader);
                        shapes.addItem(new NamedObject("line", line));
                        break;
                    }
                    case 13: {
                        DrawShapeElement3 polyline = new DrawShapeElement3(reader);
                        shapes.addItem(new NamedObject("polyline", polyline));
                        break;
                    }
                    case 14: {
                        DrawPolygon polygon = new DrawPolygon(reader);
                        shapes.addItem(new NamedObject("polygon", polygon));
                        break;
                    }
                    case 15: {
                        DrawShapeElement regularPolygon = new DrawShapeElement(reader);
                        shapes.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;
                    }
                    case 16: {
                        PathElement path = new PathElement(reader);
                        shapes.addItem(new NamedObject("path", path));
                        break;
                    }
                    case 17: {
                        DrawShape circle = new DrawShape(reader);
                        shapes.addItem(new NamedObject("circle", circle));
                        break;
                    }
                    case 18: {
                        OdfShape ellipse = new OdfShape(reader);
                        shapes.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    }
                    case 19: {
                        GroupShape3 group = new GroupShape3(reader);
                        shapes.addItem(new NamedObject("g", group));
                        break;
                    }
                    case 20: {
                        DrawShapeProperties3 pageThumbnail = new DrawShapeProperties3(reader);
                        shapes.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;
                    }
                    case 21: {
                        DrawFrame5 frame = new DrawFrame5(reader);
                        shapes.addItem(new NamedObject("frame", frame));
                        break;
                    }
                    case 22: {
                        DrawShape3 measure = new DrawShape3(reader);
                        shapes.addItem(new NamedObject("measure", measure));
                        break;
                    }
                    case 23: {
                        DrawCaption caption = new DrawCaption(reader);
                        shapes.addItem(new NamedObject("caption", caption));
                        break;
                    }
                    case 24: {
                        ConnectorShape connector = new ConnectorShape(reader);
                        shapes.addItem(new NamedObject("connector", connector));
                        break;
                    }
                    case 25: {
                        ControlShape control = new ControlShape(reader);
                        shapes.addItem(new NamedObject("control", control));
                        break;
                    }
                    case 26: {
                        Scene3D scene = new Scene3D(reader);
                        shapes.addItem(new NamedObject("scene", scene));
                        break;
                    }
                    case 27: {
                        DrawFrame3 customShape = new DrawFrame3(reader);
                        shapes.addItem(new NamedObject("custom-shape", customShape));
                        break;
                    }
                    case 28: {
                        notes = new NotesStyle(reader);
                        break;
                    }
                    default:
                        // Names outside indices 5–28, the five attribute keys among them, are
                        // reported as unhandled.
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * A new style that was not read from XML starts with an empty header and footer, so both are
     * written; the other single children stay null and are left out.
     */
    public GraphicStyle() {
        initLists();
        header = new OdfHeaderFooter();
        footer = new TextElementGroup();
    }

    /**
     * Called by both constructors, so styles and shapes are never null when writeElement or
     * parseLong iterate or append.
     */
    private void initLists() {
        styles = new List<OdfStyle>();
        shapes = new List<NamedObject>();
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // this.name is needed because the parameter name, the element's own tag, shadows the
        // field.
        writer.writeAttributeString("style:name", this.name);
        if (displayName != null)
            writer.writeAttributeString("style:display-name", displayName);

        // Written without a null check.
        writer.writeAttributeString("style:page-layout-name", pageLayoutName);
        if (drawStyleName != null)
            writer.writeAttributeString("draw:style-name", drawStyleName);

        if (nextStyleName != null)
            writer.writeAttributeString("style:next-style-name", nextStyleName);

        // Children are written in a fixed order (header, header-left, footer, footer-left, forms,
        // styles, shapes, notes), whatever order they were read in.
        if (header != null)
            header.writeElement("style", writer, "header");

        if (headerLeft != null)
            headerLeft.writeElement("style", writer, "header-left");

        if (footer != null)
            footer.writeElement("style", writer, "footer");

        if (footerLeft != null)
            footerLeft.writeElement("style", writer, "footer-left");

        if (forms != null)
            forms.writeElement("office", writer, "forms");

        // This iterator and the shape iterator below are disposed in finally when they implement
        // IDisposable, so both are released even if a child write throws.
        Iterator styleIterator = styles.iterator();
        try {
            while (styleIterator.hasNext())
                ((OdfStyle) styleIterator.next()).writeElement("style", writer, "style");
        } finally {
            if (ObjectCasts.isInstance(styleIterator, IDisposable.class)) {
                ((IDisposable) styleIterator).dispose();
            }
        }

        Iterator shapeIterator = shapes.iterator();
        try {
            while (shapeIterator.hasNext()) {
                NamedObject shape = (NamedObject) shapeIterator.next();
                // The stored name is looked up again to choose the cast; a name outside indices
                // 11–27 matches no case, and that entry is not written.
                switch (elementKeys.indexOf(shape.getName())) {
                    case 11: {
                        ((DrawElement) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 12: {
                        ((DrawLine) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 13: {
                        ((DrawShapeElement3) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 14: {
                        ((DrawPolygon) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 15: {
                        ((DrawShapeElement) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 16: {
                        ((PathElement) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 17: {
                        ((DrawShape) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 18: {
                        ((OdfShape) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 19: {
                        ((GroupShape3) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 20: {
                        ((DrawShapeProperties3) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 21: {
                        ((DrawFrame5) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 22: {
                        ((DrawShape3) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 23: {
                        ((DrawCaption) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 24: {
                        ((ConnectorShape) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 25: {
                        ((ControlShape) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                    case 26: {
                        ((Scene3D) shape.getValue()).writeElement("dr3d", writer, shape.getName());
                        break;
                    }
                    case 27: {
                        ((DrawFrame3) shape.getValue()).writeElement("draw", writer, shape.getName());
                        break;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstance(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }

        // Written last and only when a notes child was read, since neither constructor nor
        // parseLong creates one.
        if (notes != null)
            notes.writeElement("presentation", writer, "notes");

        writer.writeEndElement();
    }

    /**
     * Creates an empty shape of the named kind for building a style in code, appends it to shapes
     * so that it will be written, and returns the wrapper so the caller can fill in its value.
     * Only shape names at indices 11–27 are accepted: parseLong("g") appends a GroupShape3 named
     * "g", while "notes" or "style" throw "Wrong element: " followed by the name.
     */
    public final NamedObject parseLong(String elementName) {
        NamedObject shape;
        switch (elementKeys.indexOf(elementName)) {
            case 11: {
                shape = new NamedObject("rect", new DrawElement());
                break;
            }
            case 12: {
                shape = new NamedObject("line", new DrawLine());
                break;
            }
            case 13: {
                shape = new NamedObject("polyline", new DrawShapeElement3());
                break;
            }
            case 14: {
                shape = new NamedObject("polygon", new DrawPolygon());
                break;
            }
            case 15: {
                shape = new NamedObject("regular-polygon", new DrawShapeElement());
                break;
            }
            case 16: {
                shape = new NamedObject("path", new PathElement());
                break;
            }
            case 17: {
                shape = new NamedObject("circle", new DrawShape());
                break;
            }
            case 18: {
                shape = new NamedObject("ellipse", new OdfShape());
                break;
            }
            case 19: {
                shape = new NamedObject("g", new GroupShape3());
                break;
            }
            case 20: {
                shape = new NamedObject("page-thumbnail", new DrawShapeProperties3());
                break;
            }
            case 21: {
                shape = new NamedObject("frame", new DrawFrame5());
                break;
            }
            case 22: {
                shape = new NamedObject("measure", new DrawShape3());
                break;
            }
            case 23: {
                shape = new NamedObject("caption", new DrawCaption());
                break;
            }
            case 24: {
                shape = new NamedObject("connector", new ConnectorShape());
                break;
            }
            case 25: {
                shape = new NamedObject("control", new ControlShape());
                break;
            }
            case 26: {
                shape = new NamedObject("scene", new Scene3D());
                break;
            }
            case 27: {
                shape = new NamedObject("custom-shape", new DrawFrame3());
                break;
            }
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        // The shape is already in shapes when it is returned; the caller only fills in its value.
        shapes.addItem(shape);
        return shape;
    }

    // name of the style
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    // name of the page layout for this style
    public final String getPageLayoutName() {
        return this.pageLayoutName;
    }

    public final void setPageLayoutName(String value) {
        this.pageLayoutName = value;
    }

    // value of draw:style-name
    public final String getDrawStyleName() {
        return this.drawStyleName;
    }

    public final void setDrawStyleName(String value) {
        this.drawStyleName = value;
    }

    // collection of shapes
    public final List<NamedObject> getShapes() {
        // Returns the list held by this style rather than a copy, so items appended through it are
        // written by writeElement.
        return this.shapes;
    }

    /**
     * Null unless a notes child was read.
     */
    public final NotesStyle getNotes() {
        return this.notes;
    }


    /**
     * The index positions are part of the logic: the constructor, writeElement and parseLong
     * switch on literal indices, so inserting or reordering a key shifts every case after it.
     * Attribute keys keep their prefix (style:name), while child keys are bare local names.
     */
    private static final NameTable elementKeys = new NameTable("style:name", "style:display-name",
            "style:page-layout-name", "draw:style-name", "style:next-style-name", "header", "header-left", "footer",
            "footer-left", "forms", "style", "rect", "line", "polyline", "polygon", "regular-polygon", "path",
            "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene",
            "custom-shape", "notes");
}
