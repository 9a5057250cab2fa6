/*
 * Holds the attributes of one VML element as fields, parsing them from an XmlReader2 and writing
 * them back as an element with no content. The constructor resets the defaults and matches each
 * attribute by its full name, prefix included, against one name table. Each value is stored either
 * as the raw string or as a number produced by a converter, and the element's content is then
 * skipped. writeElement runs the reverse path and emits an attribute only when its field differs
 * from the value set by resetDefaults or the null start of the strings. Strings are written when
 * non-null, the three byte styles when not -1, and other numbers when not 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class VmlShapeAttributes extends OoxmlHelper {
    /**
     * Numeric fields hold converter output. 0 means unset for the ints, and -1 for the byte
     * styles; a field holding its unset value is never written.
     */
    private int extension;
    private int visible;
    private String weight;
    private String color;
    private String color2;
    private String opacity;
    /**
     * lineStyle, joinStyle and endCap are bytes that use -1 as the unset marker, unlike the int
     * fields, which use 0.
     */
    private byte lineStyle;
    private String miterLimit;
    private byte joinStyle;
    private byte endCap;
    private String dashStyle;
    private int insetPen;
    private int fillType;
    private String src;
    private int imageAspect;
    private String imageSize;
    private int imageAlignShape;
    private int startArrow;
    private int startArrowWidth;
    private int startArrowLength;
    private int endArrow;
    private int endArrowWidth;
    private int endArrowLength;
    private String href;
    private String altHref;
    private String title;
    private int forceDash;
    private static final NameTable attributeNames = new NameTable(
            new String[]
                    {
                            "v:ext",
                            "on",
                            "weight",
                            "color",
                            "color2",
                            "opacity",
                            "linestyle",
                            "miterlimit",
                            "joinstyle",
                            "endcap",
                            "dashstyle",
                            "insetpen",
                            "filltype",
                            "src",
                            "imageaspect",
                            "imagesize",
                            "imagealignshape",
                            "startarrow",
                            "startarrowwidth",
                            "startarrowlength",
                            "endarrow",
                            "endarrowwidth",
                            "endarrowlength",
                            "o:href",
                            "o:althref",
                            "o:title",
                            "o:forcedash"
                    });

    /**
     * Defaults must be set before reading, so attributes missing from the input keep the values
     * writeElement treats as unset.
     */
    public VmlShapeAttributes(XmlReader2 reader) {
        this.resetDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                {
                    // A name not in the table gets no case and the handler returns false. This
                    // includes a name missing the exact prefix listed, such as "ext" instead of
                    // "v:ext".
                    switch (VmlShapeAttributes.attributeNames.indexOf(attrName)) {
                        case 0: {
                            // v:ext goes through ByteCodec both ways. A decoded 0 looks the same
                            // as absence and is dropped on write.
                            VmlShapeAttributes.this.extension = ByteCodec.decode(attrValue);
                            return true;
                        }
                        case 1: {
                            // on, insetpen, imagealignshape and o:forcedash all use
                            // IntAttrConverter for both parse and format.
                            VmlShapeAttributes.this.visible = IntAttrConverter.parse(attrValue);
                            return true;
                        }
                        case 2: {
                            VmlShapeAttributes.this.weight = attrValue;
                            return true;
                        }
                        case 3: {
                            VmlShapeAttributes.this.color = attrValue;
                            return true;
                        }
                        case 4: {
                            VmlShapeAttributes.this.color2 = attrValue;
                            return true;
                        }
                        case 5: {
                            VmlShapeAttributes.this.opacity = attrValue;
                            return true;
                        }
                        case 6: {
                            VmlShapeAttributes.this.lineStyle = LineStyleConverter.parse(attrValue);
                            return true;
                        }
                        case 7: {
                            VmlShapeAttributes.this.miterLimit = attrValue;
                            return true;
                        }
                        case 8: {
                            VmlShapeAttributes.this.joinStyle = JoinStyleConverter.parse(attrValue);
                            return true;
                        }
                        case 9: {
                            VmlShapeAttributes.this.endCap = EndCapConverter.parse(attrValue);
                            return true;
                        }
                        case 10: {
                            VmlShapeAttributes.this.dashStyle = attrValue;
                            return true;
                        }
                        case 11: {
                            VmlShapeAttributes.this.insetPen = IntAttrConverter.parse(attrValue);
                            return true;
                        }
                        case 12: {
                            VmlShapeAttributes.this.fillType = FillTypeConverter.parse(attrValue);
                            return true;
                        }
                        case 13: {
                            VmlShapeAttributes.this.src = attrValue;
                            return true;
                        }
                        case 14: {
                            VmlShapeAttributes.this.imageAspect = ImageAspectConverter.parse(attrValue);
                            return true;
                        }
                        case 15: {
                            VmlShapeAttributes.this.imageSize = attrValue;
                            return true;
                        }
                        case 16: {
                            VmlShapeAttributes.this.imageAlignShape = IntAttrConverter.parse(attrValue);
                            return true;
                        }
                        case 17: {
                            // Start and end arrows share the same three converters, so both ends
                            // accept and produce the same value sets.
                            VmlShapeAttributes.this.startArrow = LineEndTypes.parseLineEnd(attrValue);
                            return true;
                        }
                        case 18: {
                            VmlShapeAttributes.this.startArrowWidth = ArrowSizeConverter.parse(attrValue);
                            return true;
                        }
                        case 19: {
                            VmlShapeAttributes.this.startArrowLength = ArrowLengthConverter.parse(attrValue);
                            return true;
                        }
                        case 20: {
                            VmlShapeAttributes.this.endArrow = LineEndTypes.parseLineEnd(attrValue);
                            return true;
                        }
                        case 21: {
                            VmlShapeAttributes.this.endArrowWidth = ArrowSizeConverter.parse(attrValue);
                            return true;
                        }
                        case 22: {
                            VmlShapeAttributes.this.endArrowLength = ArrowLengthConverter.parse(attrValue);
                            return true;
                        }
                        case 23: {
                            VmlShapeAttributes.this.href = attrValue;
                            return true;
                        }
                        case 24: {
                            VmlShapeAttributes.this.altHref = attrValue;
                            return true;
                        }
                        case 25: {
                            VmlShapeAttributes.this.title = attrValue;
                            return true;
                        }
                        case 26: {
                            VmlShapeAttributes.this.forceDash = IntAttrConverter.parse(attrValue);
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        // The element's content is skipped rather than read. Child elements are not kept, and
        // writeElement emits an empty element.
        this.skipElement(reader);
    }

    /**
     * Builds an instance with every attribute unset, so writeElement on it writes only the bare
     * start and end tags.
     */
    public VmlShapeAttributes() {
        this.resetDefaults();
    }

    /**
     * Called only from the constructors, where the string fields are still null, which is their
     * unset state.
     */
    private void resetDefaults() {
        this.extension = 0;
        this.visible = 0;
        this.lineStyle = -1;
        this.joinStyle = -1;
        this.endCap = -1;
        this.insetPen = 0;
        this.fillType = 0;
        this.imageAspect = 0;
        this.imageAlignShape = 0;
        this.startArrow = 0;
        this.startArrowWidth = 0;
        this.startArrowLength = 0;
        this.endArrow = 0;
        this.endArrowWidth = 0;
        this.endArrowLength = 0;
        this.forceDash = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        // Prefix and element name come from the caller, so the same attributes can be written
        // under any element name.
        writer.writeStartElement(prefix, elementName, (String) null);
        // Each check mirrors the matching default. On a round trip, any attribute whose parsed
        // value equals that default is dropped; for example, a parsed insetpen of 0 writes
        // nothing.
        if (this.extension != 0) {
            writer.writeMappedAttribute("v:ext", ByteCodec.encode(this.extension));
        }

        if (this.visible != 0) {
            writer.writeMappedAttribute("on", IntAttrConverter.format(this.visible));
        }

        if (this.weight != null) {
            writer.writeMappedAttribute("weight", this.weight);
        }

        if (this.color != null) {
            writer.writeMappedAttribute("color", this.color);
        }

        if (this.color2 != null) {
            writer.writeMappedAttribute("color2", this.color2);
        }

        if (this.opacity != null) {
            writer.writeMappedAttribute("opacity", this.opacity);
        }

        // The byte styles compare against -1, so a converter result of 0 is still written for
        // them.
        if (this.lineStyle != -1) {
            writer.writeMappedAttribute("linestyle", LineStyleConverter.format(this.lineStyle));
        }

        if (this.miterLimit != null) {
            writer.writeMappedAttribute("miterlimit", this.miterLimit);
        }

        if (this.joinStyle != -1) {
            writer.writeMappedAttribute("joinstyle", JoinStyleConverter.format(this.joinStyle));
        }

        if (this.endCap != -1) {
            writer.writeMappedAttribute("endcap", EndCapConverter.format(this.endCap));
        }

        if (this.dashStyle != null) {
            writer.writeMappedAttribute("dashstyle", this.dashStyle);
        }

        if (this.insetPen != 0) {
            writer.writeMappedAttribute("insetpen", IntAttrConverter.format(this.insetPen));
        }

        if (this.fillType != 0) {
            writer.writeMappedAttribute("filltype", FillTypeConverter.format(this.fillType));
        }

        if (this.src != null) {
            writer.writeMappedAttribute("src", this.src);
        }

        if (this.imageAspect != 0) {
            writer.writeMappedAttribute("imageaspect", ImageAspectConverter.format(this.imageAspect));
        }

        if (this.imageSize != null) {
            writer.writeMappedAttribute("imagesize", this.imageSize);
        }

        if (this.imageAlignShape != 0) {
            writer.writeMappedAttribute("imagealignshape", IntAttrConverter.format(this.imageAlignShape));
        }

        if (this.startArrow != 0) {
            writer.writeMappedAttribute("startarrow", LineEndTypes.formatLineEnd(this.startArrow));
        }

        if (this.startArrowWidth != 0) {
            writer.writeMappedAttribute("startarrowwidth", ArrowSizeConverter.format(this.startArrowWidth));
        }

        if (this.startArrowLength != 0) {
            writer.writeMappedAttribute("startarrowlength", ArrowLengthConverter.format(this.startArrowLength));
        }

        if (this.endArrow != 0) {
            writer.writeMappedAttribute("endarrow", LineEndTypes.formatLineEnd(this.endArrow));
        }

        if (this.endArrowWidth != 0) {
            writer.writeMappedAttribute("endarrowwidth", ArrowSizeConverter.format(this.endArrowWidth));
        }

        if (this.endArrowLength != 0) {
            writer.writeMappedAttribute("endarrowlength", ArrowLengthConverter.format(this.endArrowLength));
        }

        if (this.href != null) {
            writer.writeMappedAttribute("o:href", this.href);
        }

        if (this.altHref != null) {
            writer.writeMappedAttribute("o:althref", this.altHref);
        }

        if (this.title != null) {
            writer.writeMappedAttribute("o:title", this.title);
        }

        if (this.forceDash != 0) {
            writer.writeMappedAttribute("o:forcedash", IntAttrConverter.format(this.forceDash));
        }

        // Nothing is written between start and end, which matches the skipped content on read.
        writer.writeEndElement();
    }
}
