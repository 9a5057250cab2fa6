/*
 * Models a group of drawing shapes. The reader constructor reads fifteen attributes and a mix of
 * title, desc, event-listener, glue-point and shape children. parseLong appends empty shapes by
 * element name, and writeTo serializes everything back. Shapes live in one list as NamedObject
 * pairs of element name and shape object, and that name alone selects the cast and the element
 * name on output. One name table serves attributes (0 to 14), text and helper children (15 to 18)
 * and shapes (19 to 35). The shape indices must match across the reader, parseLong and writeTo
 * switches.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Represents the &lt;draw:g&gt; tag, which groups a set of objects
 * into a single entity.
 */
public class GroupShape3 extends ElementBase {
    private String svgY;
    /**
     * Unsigned 32-bit value held in a long; 0xFFFFFFFFL marks it absent.
     */
    private long zIndex;

    private String name;
    private String id;

    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * -1 marks absent; writeTo writes true for 1 and false for any other value.
     */
    private byte tableBackground;
    /**
     * 0 marks absent, and the attribute is then not written.
     */
    private int anchorType;
    /**
     * Unsigned 32-bit value held in a long; 0xFFFFFFFFL marks it absent, as for zIndex.
     */
    private long anchorPageNumber;
    private String captionId;
    private String title;
    private String desc;
    private EventListenerList eventListeners;
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Shapes in document or insertion order, each tagged with its element name; nested groups
     * recurse through case 27.
     */
    private List<NamedObject> shapes;

    /**
     * Attribute entries carry a prefix and child entries do not. The attribute handler looks up
     * the name it is given, while the child handler looks up reader.getLocalName().
     */
    private final static NameTable attributeNames = new NameTable(
            "svg:y", // 0
            "draw:z-index", // 1
            "draw:name", // 2
            "draw:id", // 3
            "draw:style-name", // 4
            "draw:class-names", // 5
            "presentation:style-name", // 6
            "presentation:class-names", // 7
            "table:end-cell-address", // 8
            "table:end-x", // 9
            "table:end-y", // 10
            "table:table-background", // 11
            "text:anchor-type", // 12
            "text:anchor-page-number", // 13
            "draw:caption-id", // 14
            "title", // 15
            "desc", // 16
            "event-listeners", // 17
            "glue-point", // 18
            "rect", // 19
            "line", // 20
            "polyline", // 21
            "polygon", // 22
            "regular-polygon", // 23
            "path", // 24
            "circle", // 25
            "ellipse", // 26
            "g", // 27
            "page-thumbnail", // 28
            "frame", // 29
            "measure", // 30
            "caption", // 31
            "connector", // 32
            "control", // 33
            "scene", // 34
            "custom-shape" // 35
    );

    public GroupShape3(final XmlReader2 reader) {
        // initialize must run first: it sets the absent markers and creates the gluePoints and
        // shapes lists that the child handler appends to.
        this.initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // svg:y
                        svgY = value;
                        return true;
                    case 1: // draw:z-index
                        // Example: "3" stores 3, which writeTo later emits because it differs from
                        // the absent marker 0xFFFFFFFFL.
                        zIndex = parseUnsignedInt(value);
                        return true;
                    case 2: // draw:name
                        name = value;
                        return true;
                    case 3: // draw:id
                        id = value;
                        return true;
                    case 4: // draw:style-name
                        styleName = value;
                        return true;
                    case 5: // draw:class-names
                        classNames = value;
                        return true;
                    case 6: // presentation:style-name
                        presentationStyleName = value;
                        return true;
                    case 7: // presentation:class-names
                        presentationClassNames = value;
                        return true;
                    case 8: // table:end-cell-address
                        endCellAddress = value;
                        return true;
                    case 9: // table:end-x
                        endX = value;
                        return true;
                    case 10: // table:end-y
                        endY = value;
                        return true;
                    case 11: // table:table-background
                        // parseBoolean yields the byte that writeTo maps back: 1 becomes "true",
                        // any other value except -1 becomes "false".
                        tableBackground = parseBoolean(value);
                        return true;
                    case 12: // text:anchor-type
                        anchorType = AnchorTypeEnum.parse(value);
                        return true;
                    case 13: // text:anchor-page-number
                        anchorPageNumber = parseUnsignedInt(value);
                        return true;
                    case 14: // draw:caption-id
                        captionId = value;
                        return true;
                    default: // unsupported attribute
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 15: // title
                        // Reads the text, then keeps reading and appending text until the node
                        // type is 15. An empty element or end of input skips the loop, leaving
                        // only the first read.
                        title = reader.readString();

                        if (!reader.isEmptyElement() && !reader.isEof()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                title = StringHelper.concat(title,
                                        reader.readString());
                            }
                        }
                        break;
                    case 16: // desc
                        // Same accumulation as title: the first text, plus every piece read until
                        // node type 15.
                        desc = reader.readString();

                        if (!reader.isEmptyElement() && !reader.isEof()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                desc = StringHelper.concat(desc,
                                        reader.readString());
                            }
                        }
                        break;
                    case 17: // event-listeners
                        eventListeners = new EventListenerList(reader);
                        break;
                    case 18: // glue-point
                        // Glue points go into their own list, separate from shapes, and are
                        // written before all shapes.
                        DrawShapeAnchor anchor = new DrawShapeAnchor(reader);
                        gluePoints.addItem(anchor);
                        break;
                    case 19: // rect
                        // Each shape case parses the child into its class and wraps it with the
                        // matching element name, which writeTo later uses to pick the cast.
                        DrawElement rect = new DrawElement(reader);
                        shapes.addItem(new NamedObject("rect", rect));
                        break;
                    case 20: // line
                        DrawLine line = new DrawLine(reader);
                        shapes.addItem(new NamedObject("line", line));
                        break;
                    case 21: // polyline
                        DrawShapeElement3 polyline = new DrawShapeElement3(reader);
                        shapes.addItem(new NamedObject("polyline", polyline));
                        break;
                    case 22: // polygon
                        PolygonShape2 polygon = new PolygonShape2(reader);
                        shapes.addItem(new NamedObject("polygon", polygon));
                        break;
                    case 23: // regular-polygon
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        shapes.addItem(new NamedObject("regular-polygon", regularPolygon));
                        break;
                    case 24: // path
                        PathShape path = new PathShape(reader);
                        shapes.addItem(new NamedObject("path", path));
                        break;
                    case 25: // circle
                        CircleShape circle = new CircleShape(reader);
                        shapes.addItem(new NamedObject("circle", circle));
                        break;
                    case 26: // ellipse
                        EllipseShape2 ellipse = new EllipseShape2(reader);
                        shapes.addItem(new NamedObject("ellipse", ellipse));
                        break;
                    case 27: // g
                        // A nested group is parsed by this same constructor, so groups nest as
                        // deeply as the input does.
                        GroupShape3 group = new GroupShape3(reader);
                        shapes.addItem(new NamedObject("g", group));
                        break;
                    case 28: // page-thumbnail
                        PageThumbnailShape pageThumbnail = new PageThumbnailShape(reader);
                        shapes.addItem(new NamedObject("page-thumbnail", pageThumbnail));
                        break;
                    case 29: // frame
                        FrameShape frame = new FrameShape(reader);
                        shapes.addItem(new NamedObject("frame", frame));
                        break;
                    case 30: // measure
                        MeasureShape measure = new MeasureShape(reader);
                        shapes.addItem(new NamedObject("measure", measure));
                        break;
                    case 31: // caption
                        CaptionShape caption = new CaptionShape(reader);
                        shapes.addItem(new NamedObject("caption", caption));
                        break;
                    case 32: // connector
                        ConnectorShape connector = new ConnectorShape(reader);
                        shapes.addItem(new NamedObject("connector", connector));
                        break;
                    case 33: // control
                        ControlShape control = new ControlShape(reader);
                        shapes.addItem(new NamedObject("control", control));
                        break;
                    case 34: // scene
                        SceneShape scene = new SceneShape(reader);
                        shapes.addItem(new NamedObject("scene", scene));
                        break;
                    case 35: // custom-shape
                        CustomShape customShape = new CustomShape(reader);
                        shapes.addItem(new NamedObject("custom-shape", customShape));
                        break;
                    default: // unsupported content
                        // Returning false reports the child as unsupported content to
                        // readChildren.
                        return false;
                }

                return true;
            }
        });
    }

    public GroupShape3() {
        this.initialize();
    }

    private void initialize() {
        // zIndex and anchorPageNumber keep the absent marker 0xFFFFFFFFL unless their attribute is
        // read.
        zIndex = 0xFFFFFFFFL;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 0xFFFFFFFFL;
        gluePoints = new List<DrawShapeAnchor>();
        shapes = new List<NamedObject>();
    }

    @Override
    public void writeTo(String s, TransitionalUriWriter writer, String name) {
        // All attributes follow the start tag before any child element, and each is skipped while
        // its field holds its absent marker (null, -1, 0 or 0xFFFFFFFFL).
        writer.writeStartElement(s, name, null);

        if (svgY != null) {
            writer.writeMappedAttribute("svg:y", svgY);
        }

        // Masking to the low 32 bits compares the stored unsigned value with the marker. Example:
        // 0xFFFFFFFFL is skipped, while 7 is written as "7".
        if ((zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("draw:z-index", XmlConvert.uintToString(zIndex));
        }

        if (this.name != null) {
            writer.writeMappedAttribute("draw:name", this.name);
        }

        if (id != null) {
            writer.writeMappedAttribute("draw:id", id);
        }

        if (styleName != null) {
            writer.writeMappedAttribute("draw:style-name", styleName);
        }

        if (classNames != null) {
            writer.writeMappedAttribute("draw:class-names", classNames);
        }

        if (presentationStyleName != null) {
            writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
        }

        if (presentationClassNames != null) {
            writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
        }

        if (endCellAddress != null) {
            writer.writeMappedAttribute("table:end-cell-address", endCellAddress);
        }

        if (endX != null) {
            writer.writeMappedAttribute("table:end-x", endX);
        }

        if (endY != null) {
            writer.writeMappedAttribute("table:end-y", endY);
        }

        if (tableBackground != -1) {
            // Only 1 maps to true; 0, or any other value besides -1, is written as false.
            writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }

        if (anchorType != 0) {
            writer.writeMappedAttribute("text:anchor-type", AnchorTypeEnum.toName(anchorType));
        }

        if ((anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.uintToString(anchorPageNumber));
        }

        if (captionId != null) {
            writer.writeMappedAttribute("draw:caption-id", captionId);
        }

        if (title != null) {
            // title and desc are written as text elements under the svg prefix, before event
            // listeners, which use the office prefix.
            writeTextValue("svg", writer, "title", title, false);
        }

        if (desc != null) {
            writeTextValue("svg", writer, "desc", desc, false);
        }

        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }

        // Glue points are written in list order under the draw prefix. The iterator is disposed in
        // finally if it implements IDisposable.
        Iterator<DrawShapeAnchor> glueIterator = gluePoints.iterator();
        try {
            while (glueIterator.hasNext()) {
                DrawShapeAnchor glueShape = glueIterator.next();
                glueShape.writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (TypeHelper.isInstanceOf(glueIterator, IDisposable.class)) {
                ((IDisposable) glueIterator).dispose();
            }
        }

        // Shapes follow the glue points and keep their list order, so read order is preserved on
        // output.
        Iterator<NamedObject> shapeIterator = shapes.iterator();
        try {
            while (shapeIterator.hasNext()) {
                NamedObject shape = shapeIterator.next();
                // The stored name chooses both the cast and the element name. A name outside 19 to
                // 35 matches no case and is skipped without output.
                switch (attributeNames.indexOf(shape.getName())) {
                    case 19: // rect
                        ((DrawElement) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 20: // line
                        ((DrawLine) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 21: // polyline
                        ((DrawShapeElement3) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 22: // polygon
                        ((PolygonShape2) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 23: // regular-polygon
                        ((RegularPolygonShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 24: // path
                        ((PathShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 25: // circle
                        ((CircleShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 26: // ellipse
                        ((EllipseShape2) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 27: // g
                        ((GroupShape3) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 28: // page-thumbnail
                        ((PageThumbnailShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 29: // frame
                        ((FrameShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 30: // measure
                        ((MeasureShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 31: // caption
                        ((CaptionShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 32: // connector
                        ((ConnectorShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 33: // control
                        ((ControlShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                    case 34: // scene
                        ((SceneShape) shape.getValue()).writeTo("dr3d", writer, shape.getName());
                        break;
                    case 35: // custom-shape
                        ((CustomShape) shape.getValue()).writeTo("draw", writer, shape.getName());
                        break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty shape for the element name, appends it to shapes and returns the wrapper
     * for the caller to fill. Example: "circle" gives index 25, so NamedObject("circle", new
     * CircleShape()) is added last. "title" gives 15, falls to default and throws, since only 19
     * to 35 are accepted.
     */
    public final NamedObject parseLong(String localName) {
        NamedObject shape;

        switch (attributeNames.indexOf(localName)) {
            case 19: // rect
                shape = new NamedObject("rect", new DrawElement());
                break;
            case 20: // line
                shape = new NamedObject("line", new DrawLine());
                break;
            case 21: // polyline
                shape = new NamedObject("polyline", new DrawShapeElement3());
                break;
            case 22: // polygon
                shape = new NamedObject("polygon", new PolygonShape2());
                break;
            case 23: // regular-polygon
                shape = new NamedObject("regular-polygon", new RegularPolygonShape());
                break;
            case 24: // path
                shape = new NamedObject("path", new PathShape());
                break;
            case 25: // circle
                shape = new NamedObject("circle", new CircleShape());
                break;
            case 26: // ellipse
                shape = new NamedObject("ellipse", new EllipseShape2());
                break;
            case 27: // g
                shape = new NamedObject("g", new GroupShape3());
                break;
            case 28: // page-thumbnail
                shape = new NamedObject("page-thumbnail", new PageThumbnailShape());
                break;
            case 29: // frame
                shape = new NamedObject("frame", new FrameShape());
                break;
            case 30: // measure
                shape = new NamedObject("measure", new MeasureShape());
                break;
            case 31: // caption
                shape = new NamedObject("caption", new CaptionShape());
                break;
            case 32: // connector
                shape = new NamedObject("connector", new ConnectorShape());
                break;
            case 33: // control
                shape = new NamedObject("control", new ControlShape());
                break;
            case 34: // scene
                shape = new NamedObject("scene", new SceneShape());
                break;
            case 35: // custom-shape
                shape = new NamedObject("custom-shape", new CustomShape());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concatAll(
                        new String[]{"Wrong element: ", localName}));
        }

        // The new shape is appended after any shapes already read or added, so writeTo emits it
        // last.
        shapes.addItem(shape);
        return shape;
    }

    public final String getName() {
        return this.name;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Gets a collection of shapes in the group.
     * It can contain <code>&lt;draw:rect&gt;</code>, <code>&lt;draw:line&gt;</code>,
     * <code>&lt;draw:polyline&gt;</code>, <code>&lt;draw:polygon&gt;</code>, <code>&lt;draw:regular-polygon&gt;</code>,
     * <code>&lt;draw:path&gt;</code>, <code>&lt;draw:circle&gt;</code>, <code>&lt;draw:ellipse&gt;</code>,
     * <code>&lt;draw:g&gt;</code>, <code>&lt;draw:page-thumbnail&gt;</code>, <code>&lt;draw:frame&gt;</code>,
     * <code>&lt;draw:measure&gt;</code>, <code>&lt;draw:caption&gt;</code>, <code>&lt;draw:connector&gt;</code>,
     * <code>&lt;draw:control&gt;</code>, <code>&lt;draw:custom-shape&gt;</code>,
     * <code>&lt;dr3d:scene&gt;</code> tags.
     */
    public final List<NamedObject> getShapes() {
        // Returns the list field itself, so changes made through it show up in writeTo.
        return this.shapes;
    }
}
