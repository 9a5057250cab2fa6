/*
 * Reads and writes an element carrying five optional naming attributes, an optional forms child
 * and a mixed sequence of drawing shapes. The reading constructor stores attributes from indexes 0
 * to 4 of the shared name table and then walks the children. Index 5 fills the forms field, and 6
 * to 22 each build a shape object, kept together with its element name as an Rgba pair in one
 * list. write emits the attributes that are set, then forms, then replays the list. For each entry
 * it looks up the stored name's index again to pick the type to cast to. Keeping every shape in
 * one list preserves the document order across different shape kinds.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.Collections.Generic.List;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.IDisposable;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class NotesStyle extends ElementBase {
    /**
     * All five attribute fields start null and are written only when set; none has a default.
     */
    private String useHeaderName;
    private String useFooterName;
    private String useDateTimeName;
    private String pageLayoutName;
    private String styleName;
    private FormControls formControls;
    /**
     * Each entry pairs an element name with the parsed shape; write relies on that name matching
     * the value's type.
     */
    private List<Rgba> shapes;

    /**
     * Indexes 0 to 4 are attributes, 5 is the forms child and 6 to 22 are shapes. The constructor
     * and write use these same indexes, so inserting a name shifts all three switches.
     */
    private static final NameTable NAMES = new NameTable(
            "presentation:use-header-name",
            "presentation:use-footer-name",
            "presentation:use-date-time-name",
            "style:page-layout-name",
            "draw:style-name",
            "forms",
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
            "custom-shape");

    public NotesStyle(final XmlReader2 reader) {
        init();

        // Attribute names are matched with their prefixes, e.g. "draw:style-name" gives index 4. A
        // child name such as "rect" never matches an attribute, because these cases stop at 4.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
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
                        pageLayoutName = value;
                        return true;
                    case 4:
                        styleName = value;
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 5:
                        // A repeated forms child replaces the earlier one, so only the last is
                        // written.
                        formControls = new FormControls(reader);
                        break;
                    case 6: {
                        // Example: children rect, circle, rect add three entries in that order,
                        // named "rect", "circle" and "rect", and write emits them in the same
                        // order.
                        RectShape rectShape = new RectShape(reader);
                        shapes.addItem(new Rgba("rect", rectShape));
                        break;
                    }
                    case 7: {
                        LineShape lineShape = new LineShape(reader);
                        shapes.addItem(new Rgba("line", lineShape));
                        break;
                    }
                    case 8: {
                        PolylineShape polylineShape = new PolylineShape(reader);
                        shapes.addItem(new Rgba("polyline", polylineShape));
                        break;
                    }
                    case 9: {
                        PolygonShape2 polygonShape = new PolygonShape2(reader);
                        shapes.addItem(new Rgba("polygon", polygonShape));
                        break;
                    }
                    case 10: {
                        RegularPolygonShape regularPolygonShape = new RegularPolygonShape(reader);
                        shapes.addItem(new Rgba("regular-polygon", regularPolygonShape));
                        break;
                    }
                    case 11: {
                        PathShape pathShape = new PathShape(reader);
                        shapes.addItem(new Rgba("path", pathShape));
                        break;
                    }
                    case 12: {
                        CircleShape circleShape = new CircleShape(reader);
                        shapes.addItem(new Rgba("circle", circleShape));
                        break;
                    }
                    case 13: {
                        EllipseShape2 ellipseShape = new EllipseShape2(reader);
                        shapes.addItem(new Rgba("ellipse", ellipseShape));
                        break;
                    }
                    case 14: {
                        GroupShape3 groupShape = new GroupShape3(reader);
                        shapes.addItem(new Rgba("g", groupShape));
                        break;
                    }
                    case 15: {
                        PageThumbnailShape pageThumbnailShape = new PageThumbnailShape(reader);
                        shapes.addItem(new Rgba("page-thumbnail", pageThumbnailShape));
                        break;
                    }
                    case 16: {
                        FrameShape frameShape = new FrameShape(reader);
                        shapes.addItem(new Rgba("frame", frameShape));
                        break;
                    }
                    case 17: {
                        MeasureShape measureShape = new MeasureShape(reader);
                        shapes.addItem(new Rgba("measure", measureShape));
                        break;
                    }
                    case 18: {
                        CaptionShape captionShape = new CaptionShape(reader);
                        shapes.addItem(new Rgba("caption", captionShape));
                        break;
                    }
                    case 19: {
                        ConnectorShape connectorShape = new ConnectorShape(reader);
                        shapes.addItem(new Rgba("connector", connectorShape));
                        break;
                    }
                    case 20: {
                        ControlShape controlShape = new ControlShape(reader);
                        shapes.addItem(new Rgba("control", controlShape));
                        break;
                    }
                    case 21: {
                        SceneShape sceneShape = new SceneShape(reader);
                        shapes.addItem(new Rgba("scene", sceneShape));
                        break;
                    }
                    case 22: {
                        CustomShape customShape = new CustomShape(reader);
                        shapes.addItem(new Rgba("custom-shape", customShape));
                        break;
                    }
                    // Names outside 5 to 22, including the attribute names, return false and are
                    // not stored.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NotesStyle() {
        init();
    }

    private void init() {
        // Only the shape list needs creating; the other fields stay null until read.
        shapes = new List<>();
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        if (useHeaderName != null) {
            writer.writeMappedAttribute("presentation:use-header-name", useHeaderName);
        }

        if (useFooterName != null) {
            writer.writeMappedAttribute("presentation:use-footer-name", useFooterName);
        }

        if (useDateTimeName != null) {
            writer.writeMappedAttribute("presentation:use-date-time-name", useDateTimeName);
        }

        if (pageLayoutName != null) {
            writer.writeMappedAttribute("style:page-layout-name", pageLayoutName);
        }

        if (styleName != null) {
            writer.writeMappedAttribute("draw:style-name", styleName);
        }

        if (formControls != null) {
            // The forms child uses the "office" prefix and is written ahead of every shape.
            formControls.write("office", writer, "forms");
        }

        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                Rgba entry = (Rgba) iterator.next();
                // The stored name is looked up again: "circle" gives 12, so the value is cast to
                // CircleShape and written with "circle" as the element name. An entry whose name
                // is not a shape name matches no case and produces no output. A value of the wrong
                // type for its name throws ClassCastException.
                switch (NAMES.indexOf(entry.getName())) {
                    case 6:
                        ((RectShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 7:
                        ((LineShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 8:
                        ((PolylineShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 9:
                        ((PolygonShape2) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 10:
                        ((RegularPolygonShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 11:
                        ((PathShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 12:
                        ((CircleShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 13:
                        ((EllipseShape2) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 14:
                        ((GroupShape3) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 15:
                        ((PageThumbnailShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 16:
                        ((FrameShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 17:
                        ((MeasureShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 18:
                        ((CaptionShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 19:
                        ((ConnectorShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 20:
                        ((ControlShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                    case 21:
                        ((SceneShape) entry.getValue()).write("dr3d", writer, entry.getName());
                        break;
                    case 22:
                        ((CustomShape) entry.getValue()).write("draw", writer, entry.getName());
                        break;
                }
            }
        } finally {
            // Release the enumerator if it holds resources.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final String getPageLayoutName() {
        return pageLayoutName;
    }

    /**
     * Returns the field itself, so entries added or removed through it change what write emits. An
     * added entry is written only if its name is a shape name and its value has the matching type.
     */
    public final List<Rgba> getShapes() {
        return shapes;
    }

}
