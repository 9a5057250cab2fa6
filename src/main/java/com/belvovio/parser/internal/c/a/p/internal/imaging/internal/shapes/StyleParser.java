/*
 * Reads namespaced drawing and text attributes from a node collection into a TextStyle. parseStyle
 * copies the given style and overrides only the fields whose attributes are present. It resolves
 * named gradient and image fills through a StyleLibrary. Keyword attributes are looked up in one
 * shared KeyIndex whose positions the switch statements rely on, colours are hex strings given an
 * alpha from a 0–100 opacity, and lengths have their unit text removed before parsing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.nodes.JsonObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.images.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parsing.NumberParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styling.StyleLibrary;
import com.belvovio.parser.internal.c.a.p.internal.fills.ImageBrush;
import com.belvovio.parser.internal.c.a.p.internal.fills.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.fills.GradientFill;
import com.belvovio.parser.internal.c.a.p.internal.fills.HatchBrush;
import com.belvovio.parser.internal.c.a.p.internal.textstyle.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.effects.Image2;

public final class StyleParser {

    /**
     * Case labels in this class are positions in this list (solid 0, none 5, dash 12, center 13,
     * left 18, bottom 21). Inserting or reordering a keyword changes the meaning of every switch
     * that uses it.
     */
    private final static KeyIndex keywords = new KeyIndex("solid", "hatch", "gradient", "image", "bitmap", "none", "axial", "ellipsoid", "linear", "radial", "rectangle", "square", "dash", "center", "justify", "end", "right", "start", "left", "middle", "top", "bottom");

    /**
     * The opacity i is clamped to 0–100 and multiplied by 2.55, so 100 gives an alpha byte of 255,
     * which is OR'd into the top byte of the parsed colour. A "#" is rewritten to "0x" before
     * base-16 parsing. If parsing throws a RuntimeException, the default i2 is returned with no
     * alpha added.
     */
    static int parseColor(String s, int i, int i2) {
        // opacity percentage becomes the alpha byte
        int round = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils.toChannel(MathUtils.round(Math.min(Math.max(i, 0), 100) * 2.55));
        try {
            return Base64.parseInt(StringUtils.replace(s, "#", "0x"), 16) | (round << 24);
        } catch (RuntimeException e) {
            return i2;
        }
    }

    /**
     * Every occurrence of the unit text s2 is removed before parsing, so "2.5cm" with "cm" gives
     * 2.5. An empty or null unit leaves s untouched, and an unparsable value returns the default
     * f.
     */
    static float parseLength(String s, String s2, float f) {
        if (!StringUtils.isNullOrEmpty(s2)) {
            s = StringUtils.replace(s, s2, StringUtils.EMPTY);
        }
        float[] fArr = new float[1];
        fArr[0] = 0.0f;
        boolean failed = !NumberParser.tryParse(s, fArr);
        float f2 = fArr[0];
        return failed ? f : f2;
    }

    /**
     * solid and none both give type 1, hatch 2, gradient 3, and image or bitmap 4. An unrecognised
     * value keeps the current type i, except that a current 4 becomes 0, so an unknown keyword
     * drops an existing image fill.
     */
    public static int parseFillType(String s, int i) {
        switch (keywords.indexOf(s)) {
            case 0:
            case 5:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
            case 4:
                return 4;
            default:
                if (i != 4) {
                    return i;
                }
                return 0;
        }
    }

    /**
     * axial gives 0, ellipsoid 1, linear 2, radial 3, rectangle 4 and square 5; anything else
     * returns the default. The resulting codes are those read by createGradientBrush, where 0
     * produces no brush.
     */
    static int parseGradientType(String str, int i) {
        switch (keywords.indexOf(str)) {
            case 6:
                return 0;
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            case 11:
                return 5;
            default:
                return i;
        }
    }

    /**
     * Unlike the other keyword lookups, the input is lower-cased first. solid gives 1, none 0 and
     * dash 2, the stroke codes that createOutline accepts; anything else keeps i.
     */
    public static int parseStrokeStyle(String s, int i) {
        switch (keywords.indexOf(StringUtils.toLowerCase(s))) {
            case 0:
                return 1;
            case 5:
                return 0;
            case 12:
                return 2;
            default:
                return i;
        }
    }

    /**
     * A null input style starts from a new TextStyle, otherwise from a copy. A null node
     * collection returns that copy unchanged.
     */
    public static TextStyle parseStyle(NodeCollection<?> nodeCollection, TextStyle textStyle, StyleLibrary styleLibrary) {
        TextStyle copy = textStyle == null ? new TextStyle() : textStyle.copy();
        if (nodeCollection == null) {
            return copy;
        }
        String fillColor = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:fill-color");
        String fill = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:fill");
        String stroke = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:stroke");
        String strokeColor = ShapeGeometryParser.getAttributeValue(nodeCollection, "svg:stroke-color");
        String fontSize = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:font-size");
        String fontWeight = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:font-weight");
        String fontName = ShapeGeometryParser.getAttributeValue(nodeCollection, "style:font-name");
        String fontFamily = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:font-family");
        String fontStyle = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:font-style");
        String color = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:color");
        String lineThrough = ShapeGeometryParser.getAttributeValue(nodeCollection, "style:text-line-through-type");
        String textAlign = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:text-align");
        String lineHeight = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:line-height");
        String verticalAlign = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:textarea-vertical-align");
        String horizontalAlign = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:textarea-horizontal-align");
        String spaceBefore = ShapeGeometryParser.getAttributeValue(nodeCollection, "text:space-before");
        String markerStartWidth = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:marker-start-width");
        String markerEndWidth = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:marker-end-width");
        String paddingTop = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:padding-top");
        String paddingRight = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:padding-right");
        String paddingBottom = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:padding-bottom");
        String paddingLeft = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:padding-left");
        String marginBottom = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:margin-bottom");
        String marginTop = ShapeGeometryParser.getAttributeValue(nodeCollection, "fo:margin-top");
        String startGuide = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:start-guide");
        String endGuide = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:end-guide");
        String lineDistance = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:line-distance");
        String position = ShapeGeometryParser.getAttributeValue(nodeCollection, "style:position");
        // Each length below is read in cm, multiplied by 39.4, and stored in the setter shown, so
        // draw:start-guide sets rotation and fo:padding-top sets tracking. Blank or missing
        // attributes leave the field unchanged, and an unparsable value stores 0.
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(startGuide))) {
            copy.setRotation(parseLength(startGuide, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(endGuide))) {
            copy.setShadowOffsetX(parseLength(endGuide, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(lineDistance))) {
            copy.setShadowOffsetY(parseLength(lineDistance, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(paddingTop))) {
            copy.setTracking(parseLength(paddingTop, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(paddingLeft))) {
            copy.setKerning(parseLength(paddingLeft, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(paddingRight))) {
            copy.setBaseline(parseLength(paddingRight, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(paddingBottom))) {
            copy.setScaleX(parseLength(paddingBottom, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(marginBottom))) {
            copy.setScaleY(parseLength(marginBottom, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(marginTop))) {
            copy.setSkew(parseLength(marginTop, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(markerStartWidth))) {
            copy.setIndent(parseLength(markerStartWidth, "cm", 0.0f) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(markerEndWidth))) {
            copy.setSpacing(parseLength(markerEndWidth, "cm", 0.0f) * 39.4f);
        }
        // draw:textarea-horizontal-align is used only when fo:text-align is blank.
        if (StringUtils.isNullOrEmpty(StringUtils.trim(textAlign))) {
            textAlign = horizontalAlign;
        }
        String opacityValue = ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:opacity");
        // The suffix to strip is one character for "%" and otherwise two, as in "pt". "12pt" gives
        // 12 × 1.333 = 15.996, rounded to 16, while "150%" gives 1.5 times the current size. The
        // value must be longer than its suffix and the parsed number greater than -1.
        int i = !StringUtils.endsWith(fontSize, "%") ? 2 : 1;
        if (!StringUtils.isNullOrEmpty(fontSize) && fontSize.length() > i) {
            float parseLength = parseLength(StringUtils.substring(fontSize, 0, fontSize.length() - i), StringUtils.EMPTY, 0.0f);
            if (parseLength > -1.0f) {
                if (i == 1) {
                    copy.getFont().setSize(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils.toChannel(MathUtils.round(copy.getFont().getSize() / 100.0f * parseLength)));
                } else {
                    copy.getFont().setSize(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils.toChannel(MathUtils.round(parseLength * 1.333f)));
                }
            }
        }
        // Alignment is reset to 255 on every call and replaced by the opacity integer only when it
        // parses, so "50%" stores 50. The same opacity becomes the alpha when a solid or hatch
        // colour is parsed below.
        int opacity = 255;
        copy.setAlignment(255);
        if (opacityValue.length() > 1) {
            String replace = StringUtils.replace(opacityValue, "%", StringUtils.EMPTY);
            int[] iArr = new int[1];
            iArr[0] = 255;
            boolean tryParseInt = GroupCodeFactory.tryParseInt(replace, iArr);
            opacity = iArr[0];
            if (tryParseInt) {
                copy.setAlignment(opacity);
            }
        }
        if (!StringUtils.isNullOrEmpty(fontName)) {
            copy.getFont().setName(fontName);
        }
        // font-family is applied after font-name, so it wins when both are present; single quotes
        // are removed.
        if (!StringUtils.isNullOrEmpty(fontFamily)) {
            copy.getFont().setName(StringUtils.replace(fontFamily, "'", StringUtils.EMPTY));
        }
        // An unrecognised draw:fill value keeps the type of the brush already on the copy.
        int parseFillType = parseFillType(fill, copy.getBrush() != null ? copy.getBrush().getType() : 0);
        if (parseFillType == 4) {
            // The image style is found by matching draw:name to draw:fill-image-name. The brush is
            // replaced only if writing that style yields an image; otherwise the previous brush
            // stays.
            JsonObject imageStyle = styleLibrary.findStyle("draw:name", ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:fill-image-name"));
            if (imageStyle != null) {
                ImageWriter2 imageWriter2 = new ImageWriter2();
                Image2 image2 = new Image2(null);
                imageWriter2.write(styleLibrary, image2, imageStyle);
                if (image2.getImage() != null) {
                    ImageBrush imageBrush = new ImageBrush();
                    imageBrush.setImage(image2.getImage());
                    copy.setBrush(imageBrush);
                }
            }
        }
        if (parseFillType == 3) {
            JsonObject gradientStyle = styleLibrary.findStyle("draw:name", ShapeGeometryParser.getAttributeValue(nodeCollection, "draw:fill-gradient-name"));
            if (gradientStyle != null) {
                GradientFill gradientFill = new GradientFill();
                // An unrecognised draw:style falls back to 6 and leaves the brush unchanged. Both
                // colours are fully opaque and become 0 if they fail to parse. The angle is
                // divided by 10 and increased by 90, so 450 gives 135.
                gradientFill.setType(parseGradientType(ShapeGeometryParser.getAttributeValue(gradientStyle.getAttributes(), "draw:style"), 6));
                if (gradientFill.getType() != 6) {
                    gradientFill.setStartColor(parseColor(ShapeGeometryParser.getAttributeValue(gradientStyle.getAttributes(), "draw:start-color"), 255, 0));
                    gradientFill.setEndColor(parseColor(ShapeGeometryParser.getAttributeValue(gradientStyle.getAttributes(), "draw:end-color"), 255, 0));
                    gradientFill.setAngle((ShapeGeometryParser.getFloatAttribute(gradientStyle.getAttributes(), "draw:angle", StringUtils.EMPTY) / 10.0f) + 90.0f);
                    copy.setBrush(gradientFill);
                }
            }
        }
        if (parseFillType == 1) {
            // A fill of "none" stores colour 0; its alpha byte is zero, so createBrush turns it
            // into a transparent brush.
            int solidColor = "none".equals(StringUtils.toLowerCase(fill)) ? 0 : parseColor(fillColor, opacity, 0);
            SolidBrush solidBrush = new SolidBrush();
            solidBrush.setColor(solidColor);
            copy.setBrush(solidBrush);
        }
        if (parseFillType == 2) {
            int hatchColor = "none".equals(StringUtils.toLowerCase(fill)) ? 0 : parseColor(fillColor, opacity, 0);
            HatchBrush hatchBrush = new HatchBrush();
            hatchBrush.setColor(hatchColor);
            copy.setBrush(hatchBrush);
        }
        // The stroke always receives a new solid brush. Stroke type 0 gets colour 0, and any other
        // type gets an opaque svg:stroke-color, with 0 if parsing fails.
        copy.getStroke().setType(parseStrokeStyle(stroke, copy.getStroke().getType()));
        int strokeArgb = copy.getStroke().getType() == 0 ? 0 : parseColor(strokeColor, 255, 0);
        SolidBrush strokeBrush = new SolidBrush();
        strokeBrush.setColor(strokeArgb);
        copy.getStroke().setBrush(strokeBrush);
        // These comparisons are exact and case-sensitive, so any other non-empty value clears
        // strikeout, bold or italic.
        if (!StringUtils.isNullOrEmpty(lineThrough)) {
            copy.getFont().setStrikeout("single".equals(lineThrough));
        }
        if (!StringUtils.isNullOrEmpty(fontWeight)) {
            copy.getFont().setBold("bold".equals(fontWeight));
        }
        if (!StringUtils.isNullOrEmpty(fontStyle)) {
            copy.getFont().setItalic("italic".equals(fontStyle));
        }
        if (!StringUtils.isNullOrEmpty(color)) {
            // If the colour fails to parse, the current text colour is kept.
            copy.setColor(parseColor(color, 255, copy.getColor()));
        }
        if (!StringUtils.isNullOrEmpty(textAlign)) {
            // center and justify add flags 2 and 4, end and right add 2, and both reset leading to
            // 0. start and left add no bits but may set shadow blur and leading from
            // text:space-before and style:position.
            switch (keywords.indexOf(textAlign)) {
                case 13:
                case 14:
                    copy.addFlags(copy.getFlags() | 2 | 4);
                    copy.setLeading(0.0f);
                    break;
                case 15:
                case 16:
                    copy.addFlags(copy.getFlags() | 2);
                    copy.setLeading(0.0f);
                    break;
                case 17:
                case 18:
                    copy.addFlags(copy.getFlags() | 0);
                    if (!StringUtils.isNullOrEmpty(StringUtils.trim(spaceBefore))) {
                        String spaceBeforeValue = StringUtils.replace(spaceBefore, "cm", StringUtils.EMPTY);
                        float[] fArr = new float[1];
                        fArr[0] = 0.0f;
                        boolean tryParse = NumberParser.tryParse(spaceBeforeValue, fArr);
                        float f = fArr[0];
                        // Unlike parseLength, a failed parse here leaves shadow blur unchanged
                        // instead of storing 0.
                        if (tryParse) {
                            copy.setShadowBlur(f * 39.4f);
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(StringUtils.trim(position))) {
                        copy.setLeading(parseLength(position, "cm", 0.0f) * 39.4f);
                        break;
                    }
                    break;
            }
        }
        if (!StringUtils.isNullOrEmpty(verticalAlign)) {
            // middle adds flags 8 and 16, top adds no bits, and bottom adds 8.
            switch (keywords.indexOf(verticalAlign)) {
                case 19:
                    copy.addFlags(copy.getFlags() | 8 | 16);
                    break;
                case 20:
                    copy.addFlags(copy.getFlags() | 0);
                    break;
                case 21:
                    copy.addFlags(copy.getFlags() | 8);
                    break;
            }
        }
        if (!StringUtils.isNullOrEmpty(lineHeight) && lineHeight.length() > 1) {
            // The percent sign is removed and an unparsable value falls back to 100, so "120%"
            // stores 120.
            copy.setLineHeight(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils.toChannel(parseLength(lineHeight, "%", 100.0f)));
        }
        return copy;
    }

    private StyleParser() {
    }
}
