/*
 * Models a stroke element with twenty-nine optional attributes and five optional child elements,
 * read from XML and written back. The reading constructor first collects attributes, turning
 * enumerated ones into numeric codes through the converter classes, then reads children into
 * VmlShapeAttributes fields. initDefaults marks each numeric field as unset, using -1 for byte
 * codes and 0 for int codes. writeTo emits only non-null strings and codes that differ from those
 * markers, then the children with prefix o. Getters and setters expose some of the fields as raw
 * codes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlStroke extends ElementBase {
    /**
     * Value of the id attribute; the other fields follow the attribute names in ATTRIBUTES, with
     * null meaning the attribute was absent.
     */
    private String shapeId;
    /**
     * Numeric codes for enumerated attributes; 0 means unset for int fields, while the byte fields
     * below use -1 instead.
     */
    private int on;
    private String weight;
    private String color; 
    private String opacity; 
    private byte linestyle; 
    private String miterlimit; 
    private byte joinstyle; 
    private byte endcap; 
    private String dashstyle; 
    private int filltype; 
    private String src; 
    private int imageaspect; 
    private String imagesize; 
    private int imagealignshape; 
    private String color2; 
    private int startarrow; 
    private int startarrowwidth; 
    private int startarrowlength; 
    private int endarrow; 
    private int endarrowwidth; 
    private int endarrowlength; 
    /**
     * hrefValue, altHref, title and forceDash hold o:href, o:althref, o:title and o:forcedash;
     * relId holds r:id and relIdValue holds o:relid.
     */
    private String hrefValue; 
    private String altHref; 
    private String title; 
    private int forceDash; 
    private String relId; 
    private int insetPen; 
    private String relIdValue;
    /**
     * Optional children, each filled from the matching child name and written after all
     * attributes.
     */
    private VmlShapeAttributes left; 
    private VmlShapeAttributes top; 
    private VmlShapeAttributes right;
    private VmlShapeAttributes bottom;
    private VmlShapeAttributes column;

    // Indices 0-28 are attribute names, 29-33 are child element names.
    private static final NameTable ATTRIBUTES = new NameTable(
            "id",
            "on",
            "weight",
            "color", "opacity", "linestyle",
            "miterlimit", "joinstyle", "endcap", "dashstyle", "filltype", "src", "imageaspect", "imagesize", "imagealignshape", "color2",
            "startarrow", "startarrowwidth", "startarrowlength",
            "endarrow", "endarrowwidth", "endarrowlength",
            "o:href",
            "o:althref",
            "o:title",
            "o:forcedash",
            "r:id",
            "insetpen",
            "o:relid",
            // child elements
            "left",
            "top",
            "right",
            "bottom",
            "column"
    );

    public VmlStroke(final XmlReader2 reader) {
        initDefaults();

        // Both handlers share one table, so each must ignore the other's range: this one acts on
        // indices 0 to 28, and a name such as left, at index 29, reaches default and returns
        // false.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        shapeId = value;
                        return true;
                    case 1:
                        // Enumerated values are stored as the converter's code; if a converter
                        // returns the unset marker, e.g. BoolAttrConverter giving 0 for on,
                        // writeTo later omits that attribute as if it were absent.
                        on = BoolAttrConverter.parse(value);
                        return true;
                    case 2:
                        weight = value;
                        return true;
                    case 3:
                        color = value;
                        return true;
                    case 4:
                        opacity = value;
                        return true;
                    case 5:
                        linestyle = LineStyleConverter.parse(value);
                        return true;
                    case 6:
                        miterlimit = value;
                        return true;
                    case 7:
                        joinstyle = JoinStyleConverter.parse(value);
                        return true;
                    case 8:
                        endcap = EndCapConverter.parse(value);
                        return true;
                    case 9:
                        dashstyle = value;
                        return true;
                    case 10:
                        filltype = FillTypeConverter.parse(value);
                        return true;
                    case 11:
                        src = value;
                        return true;
                    case 12:
                        imageaspect = ImageAspectConverter.parse(value);
                        return true;
                    case 13:
                        imagesize = value;
                        return true;
                    case 14:
                        imagealignshape = BoolAttrConverter.parse(value);
                        return true;
                    case 15:
                        color2 = value;
                        return true;
                    case 16:
                        // startarrow and endarrow share LineEndTypes, and the width and length
                        // pairs share their converters, so the start and end attributes accept the
                        // same values.
                        startarrow = LineEndTypes.parse(value);
                        return true;
                    case 17:
                        startarrowwidth = ArrowSizeConverter.parse(value);
                        return true;
                    case 18:
                        startarrowlength = ArrowLengthConverter.parse(value);
                        return true;
                    case 19:
                        endarrow = LineEndTypes.parse(value);
                        return true;
                    case 20:
                        endarrowwidth = ArrowSizeConverter.parse(value);
                        return true;
                    case 21:
                        endarrowlength = ArrowLengthConverter.parse(value);
                        return true;
                    case 22:
                        hrefValue = value;
                        return true;
                    case 23:
                        altHref = value;
                        return true;
                    case 24:
                        title = value;
                        return true;
                    case 25:
                        // forcedash is parsed as an integer rather than a boolean, and 0 is its
                        // unset marker.
                        forceDash = IntAttrConverter.parse(value);
                        return true;
                    case 26:
                        relId = value;
                        return true;
                    case 27:
                        insetPen = BoolAttrConverter.parse(value);
                        return true;
                    case 28:
                        relIdValue = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only indices 29 to 33 are accepted here; an element named like an attribute, e.g. color
        // at index 3, returns false. A repeated child replaces the earlier one.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 29:
                        left = new VmlShapeAttributes(reader);
                        break;
                    case 30:
                        top = new VmlShapeAttributes(reader);
                        break;
                    case 31:
                        right = new VmlShapeAttributes(reader);
                        break;
                    case 32:
                        bottom = new VmlShapeAttributes(reader);
                        break;
                    case 33:
                        column = new VmlShapeAttributes(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Without a reader every field is unset, so writeTo emits a bare element with no attributes or
     * children.
     */
    public VmlStroke() {
        initDefaults();
    }

    /**
     * writeTo compares against the markers set here; changing one requires changing the matching
     * test in writeTo, or an unset field would be written.
     */
    private void initDefaults() {
        on = 0;
        linestyle = -1;
        joinstyle = -1;
        endcap = -1;
        filltype = 0;
        imageaspect = 0;
        imagealignshape = 0;
        startarrow = 0;
        startarrowwidth = 0;
        startarrowlength = 0;
        endarrow = 0;
        endarrowwidth = 0;
        endarrowlength = 0;
        forceDash = 0;
        insetPen = 0;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String elementOriginalName) {
        // All attributes are written before any child element, since a streaming writer can add
        // attributes only while the start tag is still open.
        writer.writeStartElement(elementName, elementOriginalName, null);

        // Text attributes are written verbatim, while enumerated ones are turned back into text by
        // the converter used for parsing, so a code passed to a setter must be one that converter
        // can format.
        if (shapeId != null) {
            writer.writeAttributeString("id", shapeId);
        }
        if (on != 0) {
            writer.writeAttributeString("on", BoolAttrConverter.format(on));
        }
        if (weight != null) {
            writer.writeAttributeString("weight", weight);
        }
        if (color != null) {
            writer.writeAttributeString("color", color);
        }
        if (opacity != null) {
            writer.writeAttributeString("opacity", opacity);
        }
        // Byte fields compare against -1, so a linestyle code of 0 is still written, while int
        // fields such as filltype compare against 0 and drop a code of 0.
        if (linestyle != -1) {
            writer.writeAttributeString("linestyle", LineStyleConverter.format(linestyle));
        }
        if (miterlimit != null) {
            writer.writeAttributeString("miterlimit", miterlimit);
        }
        if (joinstyle != -1) {
            writer.writeAttributeString("joinstyle", JoinStyleConverter.format(joinstyle));
        }
        if (endcap != -1) {
            writer.writeAttributeString("endcap", EndCapConverter.format(endcap));
        }
        if (dashstyle != null) {
            writer.writeAttributeString("dashstyle", dashstyle);
        }
        if (filltype != 0) {
            writer.writeAttributeString("filltype", FillTypeConverter.format(filltype));
        }
        if (src != null) {
            writer.writeAttributeString("src", src);
        }
        if (imageaspect != 0) {
            writer.writeAttributeString("imageaspect", ImageAspectConverter.format(imageaspect));
        }
        if (imagesize != null) {
            writer.writeAttributeString("imagesize", imagesize);
        }
        if (imagealignshape != 0) {
            writer.writeAttributeString("imagealignshape", BoolAttrConverter.format(imagealignshape));
        }
        if (color2 != null) {
            writer.writeAttributeString("color2", color2);
        }
        if (startarrow != 0) {
            writer.writeAttributeString("startarrow", LineEndTypes.format(startarrow));
        }
        if (startarrowwidth != 0) {
            writer.writeAttributeString("startarrowwidth", ArrowSizeConverter.format(startarrowwidth));
        }
        if (startarrowlength != 0) {
            writer.writeAttributeString("startarrowlength", ArrowLengthConverter.format(startarrowlength));
        }
        if (endarrow != 0) {
            writer.writeAttributeString("endarrow", LineEndTypes.format(endarrow));
        }
        if (endarrowwidth != 0) {
            writer.writeAttributeString("endarrowwidth", ArrowSizeConverter.format(endarrowwidth));
        }
        if (endarrowlength != 0) {
            writer.writeAttributeString("endarrowlength", ArrowLengthConverter.format(endarrowlength));
        }
        if (hrefValue != null) {
            writer.writeAttributeString("o:href", hrefValue);
        }
        if (altHref != null) {
            writer.writeAttributeString("o:althref", altHref);
        }
        if (title != null) {
            writer.writeAttributeString("o:title", title);
        }
        if (forceDash != 0) {
            writer.writeAttributeString("o:forcedash", IntAttrConverter.format(forceDash));
        }
        // r:id is written after the declaration so the r prefix is bound when it is emitted;
        // skipping the declaration when an ancestor already binds the URI keeps it from being
        // repeated.
        if (relId != null) {
            // declare the relationships namespace if it is not yet in scope
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
                writer.writePrefixedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.writeAttributeString("r:id", relId);
        }
        if (insetPen != 0) {
            writer.writeAttributeString("insetpen", BoolAttrConverter.format(insetPen));
        }
        if (relIdValue != null) {
            writer.writeAttributeString("o:relid", relIdValue);
        }
        // Children go out in the fixed order left, top, right, bottom, column with prefix o,
        // whatever order they had in the input.
        if (left != null) {
            left.writeTo("o", writer, "left");
        }
        if (top != null) {
            top.writeTo("o", writer, "top");
        }
        if (right != null) {
            right.writeTo("o", writer, "right");
        }
        if (bottom != null) {
            bottom.writeTo("o", writer, "bottom");
        }
        if (column != null) {
            column.writeTo("o", writer, "column");
        }

        writer.writeEndElement();
    }

    /**
     * Returns the raw code; 0 means on was absent or parsed to 0.
     */
    public final int getOn() {
        return on;
    }

    /**
     * Setting 0 removes on from the output, since writeTo skips that value.
     */
    public final void setOn(int value) {
        on = value;
    }

    public final String getWeight() {
        return weight;
    }

    /**
     * Strings are stored as given; null removes weight from the output, while an empty string is
     * still written.
     */
    public final void setWeight(String value) {
        weight = value;
    }

    public final String getColor() {
        return color;
    }

    public final void setColor(String value) {
        color = value;
    }

    public final String getOpacity() {
        return opacity;
    }
    public final byte getLinestyle() {
        return linestyle;
    }
    /**
     * Takes a LineStyleConverter code; passing -1 removes linestyle from the output.
     */
    public final void setLinestyle(byte value) {
        linestyle = value;
    }
    public final String getMiterlimit() {
        return miterlimit;
    }
    public final void setMiterlimit(String value) {
        miterlimit = value;
    }
    public final byte getJoinstyle() {
        return joinstyle;
    }
    /**
     * Same rule as setLinestyle: -1 removes joinstyle from the output.
     */
    public final void setJoinstyle(byte value) {
        joinstyle = value;
    }
    public final byte getEndcap() {
        return endcap;
    }
    /**
     * -1 removes endcap from the output.
     */
    public final void setEndcap(byte value) {
        endcap = value;
    }
    public final String getDashstyle() {
        return dashstyle;
    }
    public final void setDashstyle(String value) {
        dashstyle = value;
    }
    public final int getFilltype() {
        return filltype;
    }
    /**
     * 0 removes filltype from the output; any other value must be a code FillTypeConverter can
     * format.
     */
    public final void setFilltype(int value) {
        filltype = value;
    }
    public final String getColor2() {
        return color2;
    }
    public final void setColor2(String value) {
        color2 = value;
    }
}
