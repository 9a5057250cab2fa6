/*
 * Holds a drawing shape element: 27 attributes covering svg geometry, drawing, presentation,
 * table-end and text-anchor settings, plus title, desc, event listeners, glue points and an
 * ordered mix of paragraphs and lists. The reader constructor fills fields first from attributes,
 * then from child elements, looking both up in the single attributeNames table. Attributes sit at
 * indexes 0–26 and children at 27–32. Fields the source lacks keep the markers set by
 * initDefaults: null strings, NaN angles, 4294967295 for unsigned numbers, and -1 or 0 for
 * enum-like values. writeTo emits only values that differ from those markers, all attributes first
 * and then children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.engine.office.lib.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.lib.ms.System.DoubleEx;
import com.belvovio.parser.internal.engine.office.lib.ms.System.IDisposable;
import com.belvovio.parser.internal.engine.office.lib.ms.System.StringHelper;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class DrawShape extends OoxmlHelper {
    // <radius> ::= 'svg:r' $<measure>
    private String radius;

    // <center_x> ::= 'svg:cx' $<coordinate>
    private String centerX;

    // <center_y> ::= 'svg:cy' $<coordinate>
    private String centerY;

    // <shape_kind> ::= 'draw:kind' [ $<token> = 'full' ]
    private int kind;

    // <start_angle> ::= 'draw:start-angle' $<DoubleFP>
    private double startAngle;

    // <end_angle> ::= 'draw:end-angle' $<DoubleFP>
    private double endAngle;

    // <position_x> ::= 'svg:x' $<coordinate>
    private String positionX;

    // <position_y> ::= 'svg:y' $<coordinate>
    private String positionY;

    // <width> ::= 'svg:width' $<coordinate>
    private String width;

    // <height> ::= 'svg:height' $<coordinate>
    private String height;

    // <depth_position> ::= 'draw:z-index' $<UIntP>
    private long zIndex;

    // <draw_id> ::= 'draw:id' $<token>
    private String drawId;

    // <layer_name> ::= 'draw:layer' $<token>
    private String layer;

    // <style_name> ::= 'draw:style-name' $<token>
    private String styleName;

    // <class_relative_style_reference> ::= 'draw:class-names' $<token>
    private String classNames;

    // <style_name> ::= 'presentation:style-name' $<token>
    private String presentationStyleName;

    // <class_relative_style_reference> ::= 'presentation:class-names' $<token>
    private String presentationClassNames;

    // <transformation> ::= 'draw:transform' $<strings>
    private String transform;

    // <name> ::= 'draw:name' $<token>
    private String name;

    // <end_cell_address> ::= 'table:end-cell-address' &<token>
    private String endCellAddress;

    // <end_address_x> ::= 'table:end-x' &<measure>
    private String endX;

    // <end_address_y> ::= 'table:end-y' &<measure>
    private String endY;

    // <table_related_content> ::= 'table:table-background' &[ <BoolValue> ]
    private byte tableBackground;

    // <anchor_type> ::= 'text:anchor-type' &<AnchorType>
    private int anchorType;

    // <anchor_page_number> ::= 'text:anchor-page-number' &<UIntP>
    private long anchorPageNumber;

    // <text_style_name> ::= 'draw:text-style-name' $<token>
    private String textStyleName;

    // <caption_point> ::= 'draw:caption-id' $<token>
    private String captionId;

    // <title> ::= &<xs_string>
    private String title;

    // <description> ::= &<xs_string>
    private String description;

    // <shape_specific_event_listeners> ::= $<event-listeners>
    private EventListenerList eventListeners;

    // <draw_shape_anchor> ::= &<glue-point>
    private List<DrawShapeAnchor> gluePoints;

    // <paragraph> ::= 'p' &<paragraph>
    // <list_style> ::= 'list' &<list>
    private List<NamedObject> content;

    /**
     * Parsed from "full". writeTo leaves draw:kind out when kind equals it, so a shape read with
     * draw:kind="full" is written back without the attribute.
     */
    public static final int defaultKind = KindConverter.parse("full");


    // Constructors

    public DrawShape(XmlReader reader) {
        // Defaults must be in place before reading, so attributes missing from the element keep
        // their unset markers and stay out of writeTo's output.
        initDefaults();

        // Read attributes
        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String localName, String value) {
                // Each case number is the name's position in attributeNames. Cases 15 and 16 carry
                // the same short comments as 13 and 14 but map to the presentation: entries, not
                // the draw: ones.
                switch (attributeNames.indexOf(localName)) {
                    case 0: // r
                        radius = value;
                        return true;

                    case 1: // cx
                        centerX = value;
                        return true;

                    case 2: // cy
                        centerY = value;
                        return true;

                    case 3: // kind
                        kind = KindConverter.parse(value);
                        return true;

                    case 4: // start-angle
                        // A value present in the element replaces the NaN that marks the angle as
                        // unset.
                        startAngle = OoxmlHelper.parseDouble(value);
                        return true;

                    case 5: // end-angle
                        endAngle = OoxmlHelper.parseDouble(value);
                        return true;

                    case 6: // x
                        positionX = value;
                        return true;

                    case 7: // y
                        positionY = value;
                        return true;

                    case 8: // width
                        width = value;
                        return true;

                    case 9: // height
                        height = value;
                        return true;

                    case 10: // z-index
                        // parseUInt32's result is kept in a long so the full unsigned 32-bit range
                        // fits. 4294967295 doubles as the unset marker, so a stored value of
                        // exactly that is not written back.
                        zIndex = OoxmlHelper.parseUInt32(value);
                        return true;

                    case 11: // id
                        drawId = value;
                        return true;

                    case 12: // layer
                        layer = value;
                        return true;

                    case 13: // style-name
                        styleName = value;
                        return true;

                    case 14: // class-names
                        classNames = value;
                        return true;

                    case 15: // style-name
                        presentationStyleName = value;
                        return true;

                    case 16: // class-names
                        presentationClassNames = value;
                        return true;

                    case 17: // transform
                        transform = value;
                        return true;

                    case 18: // name
                        name = value;
                        return true;

                    case 19: // end-cell-address
                        endCellAddress = value;
                        return true;

                    case 20: // end-x
                        endX = value;
                        return true;

                    case 21: // end-y
                        endY = value;
                        return true;

                    case 22: // table-background
                        // parseBoolean yields a byte. writeTo treats 1 as true, -1 as unset and
                        // any other value as false.
                        tableBackground = OoxmlHelper.parseBoolean(value);
                        return true;

                    case 23: // anchor-type
                        // 0 means no anchor type. writeTo writes AnchorType.toName only for
                        // non-zero values.
                        anchorType = AnchorType.parse(value);
                        return true;

                    case 24: // anchor-page-number
                        anchorPageNumber = OoxmlHelper.parseUInt32(value);
                        return true;

                    case 25: // text-style-name
                        textStyleName = value;
                        return true;

                    case 26: // caption-id
                        captionId = value;
                        return true;

                    default:
                        return false;
                }
            }

        });

        // Read child elements
        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader node) {
                // Child elements are matched by local name in the same attributeNames table, at
                // indexes 27–32 after the attributes.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 27: // title
                        // title starts as the first string read. For a non-empty element, the loop
                        // below adds each later string, so the final title is all the pieces
                        // joined in document order.
                        title = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // Append the remaining text up to the closing tag
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                title = StringHelper.concat(title, reader.readString());
                            }
                        }
                        return true;

                    case 28: // desc
                        // Builds description the same way title is built.
                        description = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // Append the remaining text up to the closing tag
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                description = StringHelper.concat(description, reader.readString());
                            }
                        }
                        return true;

                    case 29: // event-listeners
                        // The field holds a single list, so a second event-listeners child
                        // replaces the first.
                        eventListeners = new EventListenerList(reader);
                        return true;

                    case 30: // glue-point
                        // Glue points build up in read order, and writeTo emits them in that same
                        // order.
                        DrawShapeAnchor shapeAnchor = new DrawShapeAnchor(reader);
                        gluePoints.addItem(shapeAnchor);
                        return true;

                    case 31: // p
                        Paragraph paragraph = new Paragraph(reader);
                        // Paragraphs and lists share one content list, each tagged with its
                        // element name, so their interleaving in the source is kept. writeTo
                        // dispatches on that tag.
                        content.addItem(new NamedObject("p", paragraph));
                        return true;

                    case 32: // list
                        ListStyle listStyle = new ListStyle(reader);
                        // Stored under "list", the name writeTo matches at index 32.
                        content.addItem(new NamedObject("list", listStyle));
                        return true;

                    default:
                        return false;
                }
            }

        });
    }

    /**
     * Builds a shape holding only defaults. The two lists are empty but not null, so writeTo can
     * iterate them straight away.
     */
    public DrawShape() {
        initDefaults();
    }


    // Initializing

    private void initDefaults() {
        kind = defaultKind;
        // NaN marks an angle as unset. writeTo tests it with isNaN, because NaN never compares
        // equal to itself.
        startAngle = Double.NaN;
        endAngle = Double.NaN;
        // 4294967295 is the largest unsigned 32-bit value and stands for "no z-index";
        // anchorPageNumber uses the same marker below.
        zIndex = 4294967295L;
        // -1 marks table-background as unset; a parsed value replaces it.
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        // The lists are created here so the child handler can add to them and writeTo can iterate
        // them even when the source has no such children.
        gluePoints = new List<DrawShapeAnchor>();
        content = new List<NamedObject>();
    }


    //  Serializing

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Start element
        writer.writeStartElement(prefix, localName, null);

        // radius
        if (radius != null) {
            // String attributes are written verbatim whenever they are non-null, so an empty
            // string read from the source goes back out as an empty attribute.
            writer.writeMappedAttribute("svg:r", radius);
        }

        // center_x
        if (centerX != null) {
            writer.writeMappedAttribute("svg:cx", centerX);
        }

        // center_y
        if (centerY != null) {
            writer.writeMappedAttribute("svg:cy", centerY);
        }

        // kind
        if (kind != defaultKind) {
            writer.writeMappedAttribute("draw:kind", KindConverter.format(kind));
        }

        // start_angle
        if (!DoubleEx.isNaN(startAngle)) {
            writer.writeMappedAttribute("draw:start-angle", XmlConvert.toString(startAngle));
        }

        // end_angle
        if (!DoubleEx.isNaN(endAngle)) {
            writer.writeMappedAttribute("draw:end-angle", XmlConvert.toString(endAngle));
        }

        // position_x
        if (positionX != null) {
            writer.writeMappedAttribute("svg:x", positionX);
        }

        // position_y
        if (positionY != null) {
            writer.writeMappedAttribute("svg:y", positionY);
        }

        // width
        if (width != null) {
            writer.writeMappedAttribute("svg:width", width);
        }

        // height
        if (height != null) {
            writer.writeMappedAttribute("svg:height", height);
        }

        // z_index
        if ((zIndex & 0xffffffffL) != 4294967295L) {
            // The mask keeps the low 32 bits before comparing. For example, zIndex 3 is written as
            // "3", while 4294967295 is left out.
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toString(zIndex));
        }

        // draw_id
        if (drawId != null) {
            writer.writeMappedAttribute("draw:id", drawId);
        }

        // layer
        if (layer != null) {
            writer.writeMappedAttribute("draw:layer", layer);
        }

        // style_name
        if (styleName != null) {
            writer.writeMappedAttribute("draw:style-name", styleName);
        }

        // class_names
        if (classNames != null) {
            writer.writeMappedAttribute("draw:class-names", classNames);
        }

        // presentation_style_name
        if (presentationStyleName != null) {
            writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
        }

        // presentation_class_names
        if (presentationClassNames != null) {
            writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
        }

        // transform
        if (transform != null) {
            writer.writeMappedAttribute("draw:transform", transform);
        }

        // name
        if (name != null) {
            writer.writeMappedAttribute("draw:name", name);
        }

        // end_cell_address
        if (endCellAddress != null) {
            writer.writeMappedAttribute("table:end-cell-address", endCellAddress);
        }

        // end_x
        if (endX != null) {
            writer.writeMappedAttribute("table:end-x", endX);
        }

        // end_y
        if (endY != null) {
            writer.writeMappedAttribute("table:end-y", endY);
        }

        // table_background
        if (tableBackground != -1) {
            // Only 1 produces "true"; for example, a stored 0 is written as "false".
            writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }

        // anchor_type
        if (anchorType != 0) {
            writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(anchorType));
        }

        // anchor_page_number
        if ((anchorPageNumber & 0xffffffffL) != 4294967295L) {
            // Same rule as z-index: the attribute is omitted only when the low 32 bits are all
            // set.
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(anchorPageNumber));
        }

        // text_style_name
        if (textStyleName != null) {
            writer.writeMappedAttribute("draw:text-style-name", textStyleName);
        }

        // caption_id
        if (captionId != null) {
            writer.writeMappedAttribute("draw:caption-id", captionId);
        }

        // title
        if (title != null) {
            // Title and desc go out as svg-prefixed text elements after every attribute, because
            // an XML writer needs attributes before any child element.
            writeTextValue("svg", writer, "title", title, false);
        }

        // description
        if (description != null) {
            writeTextValue("svg", writer, "desc", description, false);
        }

        // event_listeners
        if (eventListeners != null) {
            // Event listeners are written under the office prefix, ahead of the glue points and
            // the content.
            eventListeners.writeTo("office", writer, "event-listeners");
        }

        // glue_point
        Iterator<DrawShapeAnchor> gluePointIterator = gluePoints.iterator();
        // The finally block disposes the iterator only when it implements IDisposable, so cleanup
        // runs even if a glue point's writeTo throws.
        try {
            while (gluePointIterator.hasNext()) {
                DrawShapeAnchor shapeAnchor = gluePointIterator.next();
                shapeAnchor.writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (ObjectCasts.isDisposable(gluePointIterator, IDisposable.class)) {
                ((IDisposable) gluePointIterator).dispose();
            }
        }

        // content
        Iterator<NamedObject> contentIterator = content.iterator();
        try {
            while (contentIterator.hasNext()) {
                NamedObject namedObject = contentIterator.next();
                // Entries are dispatched on the index of their stored name. An entry whose name is
                // neither "p" nor "list" matches no case and is skipped.
                switch (attributeNames.indexOf(namedObject.getName())) {
                    // Both cases write under the text prefix and reuse the stored name as the
                    // element name.
                    case 31: // p
                        ((Paragraph) namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;

                    case 32: // list
                        ((ListStyle) namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                }
            }
        } finally {
            // Same conditional dispose as for the glue-point iterator.
            if (ObjectCasts.isDisposable(contentIterator, IDisposable.class)) {
                ((IDisposable) contentIterator).dispose();
            }
        }

        // End element
        writer.writeEndElement();
    }


    // Fields

    // <position_x> ::= 'svg:x' $<coordinate>
    public final String getPositionX() {
        // The getters return the raw attribute strings, which are null when the source lacked the
        // attribute.
        return positionX;
    }

    // <position_y> ::= 'svg:y' $<coordinate>
    public final String getPositionY() {
        return positionY;
    }

    // <width> ::= 'svg:width' $<coordinate>
    public final String getWidth() {
        return width;
    }

    // <height> ::= 'svg:height' $<coordinate>
    public final String getHeight() {
        return height;
    }

    // <draw_id> ::= 'draw:id' $<token>
    public final String getDrawId() {
        return drawId;
    }

    // <layer_name> ::= 'draw:layer' $<token>
    public final String getLayer() {
        return layer;
    }

    // <style_name> ::= 'draw:style-name' $<token>
    public final String getStyleName() {
        return styleName;
    }

    // <style_name> ::= 'presentation:style-name' $<token>
    public final String getPresentationStyleName() {
        return presentationStyleName;
    }

    // <transformation> ::= 'draw:transform' $<strings>
    public final String getTransform() {
        return transform;
    }

    // <text_style_name> ::= 'draw:text-style-name' $<token>
    public final String getTextStyleName() {
        return textStyleName;
    }

    // <paragraph> ::= 'p' &<paragraph>
    // <list_style> ::= 'list' &<list>
    public final List<NamedObject> getContent() {
        // Returns the field itself, so entries a caller adds are written by writeTo.
        return content;
    }


    // Scope

    private static final NameTable attributeNames = new NameTable(
            "svg:r",
            "svg:cx",
            "svg:cy",
            "draw:kind",
            "draw:start-angle",
            "draw:end-angle",
            "svg:x",
            "svg:y",
            "svg:width",
            "svg:height",
            "draw:z-index",
            "draw:id",
            "draw:layer",
            "draw:style-name",
            "draw:class-names",
            "presentation:style-name",
            "presentation:class-names",
            "draw:transform",
            "draw:name",
            "table:end-cell-address",
            "table:end-x",
            "table:end-y",
            "table:table-background",
            "text:anchor-type",
            "text:anchor-page-number",
            "draw:text-style-name",
            "draw:caption-id",
            "title",
            "desc",
            "event-listeners",
            "glue-point",
            "p",
            "list");
}
