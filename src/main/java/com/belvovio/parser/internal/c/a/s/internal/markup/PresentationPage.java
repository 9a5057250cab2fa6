/*
 * Models a presentation page: six optional style and layout name attributes plus an ordered list
 * of drawing shapes of seventeen kinds. The reading constructor takes the prefixed attributes,
 * then builds the matching shape class for each child element and stores it in an Rgba that pairs
 * the element name with the shape object. writeTo and parseLong use the same name table, so a
 * shape's index decides which class is built, which cast is used and which prefix it is written
 * with. Shapes keep document order, and parseLong appends new empty shapes to the same list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class PresentationPage extends ElementBase {
    /**
     * Each attribute field stays null unless read or set, and writeTo omits the null ones except
     * pageLayoutName.
     */
    private String useHeaderName;
    private String useFooterName;
    private String useDateTimeName;
    private String presentationPageLayoutName;
    private String pageLayoutName;
    private String styleName;
    /**
     * Each entry pairs a local element name with its shape object; the name selects the cast when
     * writing.
     */
    private List<Rgba> shapes;
    /**
     * Indices 0 to 5 are prefixed attribute names and 6 to 22 are unprefixed child local names;
     * the case numbers in every switch below depend on this order, so inserting or reordering
     * entries shifts them all.
     */
    private static final NameTable elementNames = new NameTable("presentation:use-header-name", "presentation:use-footer-name", "presentation:use-date-time-name", "presentation:presentation-page-layout-name", "style:page-layout-name", "draw:style-name", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape");

    public PresentationPage(XmlReader2 reader) {
        // The list is created before reading, because the child handler appends to it.
        initShapes();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0 to 5 are accepted here; an attribute whose name matches a shape
                // entry falls to the default.
                switch (elementNames.indexOf(name)) {
                    case 0:
                        useHeaderName = value;
                        return true;
                    case 1:
                        useFooterName = value;
                        return true;
                    case 2:
                        useDateTimeName = value;
                        return true;
                    case 3:
                        presentationPageLayoutName = value;
                        return true;
                    case 4:
                        pageLayoutName = value;
                        return true;
                    case 5:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are matched by local name alone, so the namespace prefix of a shape element
        // does not affect which class is built.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    // Each case builds the shape from the reader and tags it with the same string
                    // that sits at that index, so writeTo and parseLong can find the index again.
                    // For example, a circle child gives index 12, a CircleShape and the pair
                    // ("circle", shape).
                    case 6:
                        RectShape rectShape = new RectShape(reader);
                        shapes.addItem(new Rgba("rect", rectShape));
                        break;
                    case 7:
                        LineShape lineShape = new LineShape(reader);
                        shapes.addItem(new Rgba("line", lineShape));
                        break;
                    case 8:
                        PolylineShape polylineShape = new PolylineShape(reader);
                        shapes.addItem(new Rgba("polyline", polylineShape));
                        break;
                    case 9:
                        PolygonShape2 polygonShape = new PolygonShape2(reader);
                        shapes.addItem(new Rgba("polygon", polygonShape));
                        break;
                    case 10:
                        RegularPolygonShape regularPolygonShape = new RegularPolygonShape(reader);
                        shapes.addItem(new Rgba("regular-polygon", regularPolygonShape));
                        break;
                    case 11:
                        PathShape pathShape = new PathShape(reader);
                        shapes.addItem(new Rgba("path", pathShape));
                        break;
                    case 12:
                        CircleShape circleShape = new CircleShape(reader);
                        shapes.addItem(new Rgba("circle", circleShape));
                        break;
                    case 13:
                        EllipseShape2 ellipseShape = new EllipseShape2(reader);
                        shapes.addItem(new Rgba("ellipse", ellipseShape));
                        break;
                    case 14:
                        GroupShape3 groupShape = new GroupShape3(reader);
                        shapes.addItem(new Rgba("g", groupShape));
                        break;
                    case 15:
                        PageThumbnailShape pageThumbnailShape = new PageThumbnailShape(reader);
                        shapes.addItem(new Rgba("page-thumbnail", pageThumbnailShape));
                        break;
                    case 16:
                        FrameShape frameShape = new FrameShape(reader);
                        shapes.addItem(new Rgba("frame", frameShape));
                        break;
                    case 17:
                        MeasureShape measureShape = new MeasureShape(reader);
                        shapes.addItem(new Rgba("measure", measureShape));
                        break;
                    case 18:
                        CaptionShape captionShape = new CaptionShape(reader);
                        shapes.addItem(new Rgba("caption", captionShape));
                        break;
                    case 19:
                        ConnectorShape connectorShape = new ConnectorShape(reader);
                        shapes.addItem(new Rgba("connector", connectorShape));
                        break;
                    case 20:
                        ControlShape controlShape = new ControlShape(reader);
                        shapes.addItem(new Rgba("control", controlShape));
                        break;
                    // The scene case is handled like the others here; only writeTo gives it a
                    // different prefix.
                    case 21:
                        SceneShape sceneShape = new SceneShape(reader);
                        shapes.addItem(new Rgba("scene", sceneShape));
                        break;
                    case 22:
                        CustomShape customShape = new CustomShape(reader);
                        shapes.addItem(new Rgba("custom-shape", customShape));
                        break;
                    // Any other child returns false and is not added to shapes.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty page with every attribute null and no shapes.
     */
    public PresentationPage() {
        initShapes();
    }

    private void initShapes() {
        shapes = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Attributes are written in a fixed order, not the order in which they were read.
        if (useHeaderName != null) {
            writer.writeMappedAttribute("presentation:use-header-name", useHeaderName);
        }
        if (useFooterName != null) {
            writer.writeMappedAttribute("presentation:use-footer-name", useFooterName);
        }
        if (useDateTimeName != null) {
            writer.writeMappedAttribute("presentation:use-date-time-name", useDateTimeName);
        }
        if (presentationPageLayoutName != null) {
            writer.writeMappedAttribute("presentation:presentation-page-layout-name", presentationPageLayoutName);
        }
        // Written even when pageLayoutName is null, unlike the five other attributes.
        writer.writeMappedAttribute("style:page-layout-name", pageLayoutName);
        if (styleName != null) {
            writer.writeMappedAttribute("draw:style-name", styleName);
        }
        // Shapes are written in list order: reading order, followed by any appended by parseLong
        // or through getShapes.
        Iterator<Rgba> it = shapes.iterator();
        try {
            while (it.hasNext()) {
                Rgba rgba = it.next();
                // The stored name is looked up again to choose the cast; the switch has no
                // default, so an entry whose name is not one of indices 6 to 22 is skipped
                // silently, and a name that does not match its value's class fails the cast.
                switch (elementNames.indexOf(rgba.getName())) {
                    // Every shape except the scene uses the draw prefix.
                    case 6:
                        ((RectShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 7:
                        ((LineShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 8:
                        ((PolylineShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 9:
                        ((PolygonShape2) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 10:
                        ((RegularPolygonShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 11:
                        ((PathShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 12:
                        ((CircleShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 13:
                        ((EllipseShape2) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 14:
                        ((GroupShape3) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 15:
                        ((PageThumbnailShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 16:
                        ((FrameShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 17:
                        ((MeasureShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 18:
                        ((CaptionShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 19:
                        ((ConnectorShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    case 20:
                        ((ControlShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                    // The scene is the only shape written with the dr3d prefix.
                    case 21:
                        ((SceneShape) rgba.getValue()).writeTo("dr3d", writer, rgba.getName());
                        break;
                    case 22:
                        ((CustomShape) rgba.getValue()).writeTo("draw", writer, rgba.getName());
                        break;
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable, so disposal runs
            // even if a shape write throws.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty shape for the given local name, appends it to shapes and returns the pair
     * so the caller can fill it in. For example, parseLong("frame") gives index 16 and appends
     * ("frame", new FrameShape()).
     */
    public final Rgba parseLong(String name) {
        Rgba rgba;
        // Names at indices 0 to 5 are attribute names and reach the default just like unknown
        // names.
        switch (elementNames.indexOf(name)) {
            case 6:
                rgba = new Rgba("rect", new RectShape());
                break;
            case 7:
                rgba = new Rgba("line", new LineShape());
                break;
            case 8:
                rgba = new Rgba("polyline", new PolylineShape());
                break;
            case 9:
                rgba = new Rgba("polygon", new PolygonShape2());
                break;
            case 10:
                rgba = new Rgba("regular-polygon", new RegularPolygonShape());
                break;
            case 11:
                rgba = new Rgba("path", new PathShape());
                break;
            case 12:
                rgba = new Rgba("circle", new CircleShape());
                break;
            case 13:
                rgba = new Rgba("ellipse", new EllipseShape2());
                break;
            case 14:
                rgba = new Rgba("g", new GroupShape3());
                break;
            case 15:
                rgba = new Rgba("page-thumbnail", new PageThumbnailShape());
                break;
            case 16:
                rgba = new Rgba("frame", new FrameShape());
                break;
            case 17:
                rgba = new Rgba("measure", new MeasureShape());
                break;
            case 18:
                rgba = new Rgba("caption", new CaptionShape());
                break;
            case 19:
                rgba = new Rgba("connector", new ConnectorShape());
                break;
            case 20:
                rgba = new Rgba("control", new ControlShape());
                break;
            // A scene created here is later written under dr3d, the same as one that was read.
            case 21:
                rgba = new Rgba("scene", new SceneShape());
                break;
            case 22:
                rgba = new Rgba("custom-shape", new CustomShape());
                break;
            // Unknown names throw an Exception with the message "Wrong element: " followed by the
            // name, and nothing is appended.
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        // Because of this append, the new shape is written by the next writeTo call without
        // further registration.
        shapes.addItem(rgba);
        return rgba;
    }

    /**
     * Only pageLayoutName, styleName and the shape list are reachable from outside; the other four
     * attributes can change only by reading.
     */
    public final void setPageLayoutName(String value) {
        pageLayoutName = value;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    /**
     * Returns the field itself, so entries added or removed through it change what writeTo emits;
     * each added entry needs a name from indices 6 to 22 that matches its value's class.
     */
    public final List<Rgba> getShapes() {
        return shapes;
    }
}
