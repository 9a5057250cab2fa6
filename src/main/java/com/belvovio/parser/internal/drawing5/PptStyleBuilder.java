/*
 * Builds CSS declaration strings for rendering slide text as HTML from the effective formatting of
 * text frames, paragraphs, portions and bullets. Every method is static and keeps no state, so
 * calls can come in any order. Most of them assemble small declarations and join them with single
 * spaces, so a part that comes out empty leaves an extra space rather than being dropped.
 * paragraphStyle composes textAlignStyle and lineHeightStyle, bulletSizeStyle reuses bulletHeight,
 * and portionStyle and bulletStyle share fontStyle and the same text-shadow math. bulletStyle,
 * bulletHeight and paragraphMargins cast the context object to Paragraph and read its first
 * portion, so that paragraph needs at least one portion.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * The CSS styles builder for Power Point slide
 */
class PptStyleBuilder {

    /**
     * Builds the column style.
     *
     * @param format The text format.
     * @return The style.
     */
    public static String columnStyle(ITextFrameFormatEffectiveData format) {
        // Columns are emitted only for two or more columns; with zero or one column the result is
        // the empty string.
        String style = "";
        if (format.getColumnCount() > 1) {
            float sgt = format.getColumnSpacing();
            // A NaN spacing would otherwise be printed into the CSS, so it becomes zero. For
            // example, two columns with NaN spacing give a column count of 2 and a gap of zero
            // pixels.
            if (DoubleHelper.isNaN(sgt)) {
                sgt = 0;
            }

            style = StringHelper.format(
                    "column-count: {0}; column-gap: {1}px;",
                    new Object[]{format.getColumnCount(),
                    sgt});
        }
        return style;
    }

    /**
     * Gets the vertical align style.
     *
     * @param align The alignment.
     * @return The align style.
     */
    public static String verticalAlignStyle(byte align) {
        // Value 0 maps to top and 2 to bottom; every other byte, including out-of-range ones,
        // falls through to the default.
        switch (align) {
            case 0:
                return "vertical-align: top;";
            case 2:
                return "vertical-align: bottom;";
            default:
                return "vertical-align: center;";
        }
    }

    /**
     * Adds the padding for shape.
     *
     * @param shapeToRender The document shape
     * @return The CSS style
     */
    public static String textFrameStyle(TextFrame textFrame, AutoShape shapeToRender) {
        // Get text frame formatting
        ITextFrameFormatEffectiveData textFrameEffective = textFrame.getTextFrameFormat().getEffective();

        // Calculate size of content
        float beforeTextY = 0;
        float maxLineLength = -Float.MAX_VALUE;
        // Sums the laid-out heights of all paragraphs into beforeTextY, the height of the text
        // block used below to find the space left over in the shape. The widest paragraph is
        // tracked in maxLineLength.
        Iterator iterator = textFrame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                IParagraph para = (IParagraph) iterator.next();
                Paragraph paragraph = (Paragraph) para;

                RectangleF bounds = paragraph.getLayout().getBounds();
                beforeTextY = beforeTextY + bounds.getHeight();
                if (bounds.getWidth() > maxLineLength) {
                    maxLineLength = bounds.getWidth();
                }
            }
        } finally {
            // The iterator is disposed in the finally block only when it implements IDisposable,
            // so an exception thrown during layout still releases it.
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Vertical types 1, 2 and 3 take the vertical branch below, which sets left padding; every
        // other type sets only top padding.
        boolean eastAsianVertical = textFrameEffective.getTextVerticalType() == 1 ||
                textFrameEffective.getTextVerticalType() == 3 ||
                textFrameEffective.getTextVerticalType() == 2;

        double paddingTop = 0;
        double paddingLeft = 0;
        String verticalStyle = "";
        if (!eastAsianVertical) {
            // With shape height 200, text height 100 and top and bottom margins of 10 each, 80
            // pixels are left over. Anchoring 1 puts half of that (40) above the text and
            // anchoring 2 puts all 80; any other anchoring keeps 0.
            switch (textFrameEffective.getAnchoringType()) {
                case 1:
                    // The result is not clamped, so text taller than the shape gives a negative
                    // padding.
                    paddingTop = (shapeToRender.getHeight() - beforeTextY - textFrameEffective.getMarginTop() - textFrameEffective.getMarginBottom()) / 2d;
                    break;
                case 2:
                    paddingTop = shapeToRender.getHeight() - beforeTextY - textFrameEffective.getMarginTop() - textFrameEffective.getMarginBottom();
                    break;
                default:
                    break;
            }
        } else {
            // Use style for display vertical text
            if (textFrameEffective.getTextVerticalType() == 3) {
                // Type 3 uses a one-pixel-wide box that wraps after each character instead of a
                // writing mode. Types 1 and 2 use right-to-left vertical writing.
                verticalStyle = "width: 1px; word-wrap: break-word; white-space: pre-wrap;";
            } else {
                verticalStyle = "writing-mode: vertical-rl;";
            }

            // In vertical text the summed paragraph height runs across the shape's width, so the
            // leftover is width minus text height minus the left and right margins. It is used
            // whole for anchoring 0 with type 1 or 3, and for anchoring 2 with type 2.
            if (textFrameEffective.getAnchoringType() == 0 && (
                    textFrameEffective.getTextVerticalType() == 1 ||
                            textFrameEffective.getTextVerticalType() == 3) ||
                    textFrameEffective.getAnchoringType() == 2 && textFrameEffective.getTextVerticalType() == 2) {
                paddingLeft = shapeToRender.getWidth() - beforeTextY - textFrameEffective.getMarginLeft() - textFrameEffective.getMarginRight();
            }

            // Anchoring 1 halves the leftover width only when the frame holds a single paragraph;
            // with several paragraphs the whole leftover is used, and this overrides the value set
            // just above.
            if (textFrameEffective.getAnchoringType() == 1) {
                if (textFrameEffective.getTextVerticalType() == 0 || textFrame.getParagraphs().getCount() == 1) {
                    paddingLeft = (shapeToRender.getWidth() - beforeTextY - textFrameEffective.getMarginLeft() - textFrameEffective.getMarginRight()) / 2d;
                } else {
                    paddingLeft = shapeToRender.getWidth() - beforeTextY - textFrameEffective.getMarginLeft() - textFrameEffective.getMarginRight();
                }
            }

            // Type 2 appends a 180-degree rotation after the vertical writing mode, turning the
            // column upside down.
            if (textFrameEffective.getTextVerticalType() == 2) {
                verticalStyle = StringHelper.concat(verticalStyle, "transform: rotate(180deg);");
            }
        }
        // Both paddings are always emitted, even when zero, so the result always carries a
        // padding-top and a padding-left declaration.
        String paddingTopStyle = StringHelper.format("padding-top: {0}px;", new Object[]{paddingTop});
        String paddingLeftStyle = StringHelper.format("padding-left: {0}px;", new Object[]{paddingLeft});

        return StringHelper.join(" ", new String[]{paddingTopStyle, paddingLeftStyle, verticalStyle});
    }

    /**
     * Gets the "text-align" attribute style.
     *
     * @param align The align.
     * @return The style.
     */
    public static String textAlignStyle(int align) {
        String textAlign;
        // Value 2 gives right alignment; 1, 3, 4 and 5 all render centered; 0 and any other value
        // fall back to left.
        switch (align) {
            case 2:
                textAlign = "text-align: right;";
                break;
            case 1:
            case 3:
            case 4:
            case 5:
                textAlign = "text-align: center;";
                break;
            default:
                textAlign = "text-align: left;";
                break;
        }

        return textAlign;
    }

    /**
     * Gets the line height style.
     *
     * @param format The paragraph format.
     * @return The style.
     */
    public static String lineHeightStyle(IParagraphFormatEffectiveData format) {
        String lineHeight = "";
        // Spacing of 100 or 90 percent emits nothing and leaves the browser default; any other
        // value becomes a unitless multiplier, so 150 gives 1.5.
        if (format.getSpaceWithin() != 100f && format.getSpaceWithin() != 90f) {
            lineHeight = StringHelper.format("line-height: {0};", new Object[]{format.getSpaceWithin() / 100});
        }
        return lineHeight;
    }

    /**
     * Gets the portion style.
     *
     * @param portionFormat The portion format.
     * @param textFrameFormat The text frame format.
     * @param ruined The ruined flag. Use to reduce line height.
     * @param portionContext The current portion context.
     * @return The style.
     */
    public static <T> String portionStyle(IPortionFormatEffectiveData portionFormat, ITextFrameFormatEffectiveData textFrameFormat, boolean ruined, TemplateContext<T> portionContext) {
        float fontSize = portionFormat.getFontHeight();
        // The fill CSS is built for a box background and then retargeted at the glyphs. A solid
        // fill's "background-color: " is rewritten to "color: ". Any other fill keeps its
        // background and adds transparent text fill with background clipping, so the background
        // shows through the letters.
        String portionStyle = FillStyleCssBuilder.buildFillCss(portionFormat.getFillFormat(), portionContext);
        String fillStyle = StringHelper.contains(portionStyle, "background-color: ") ? StringHelper.replace(portionStyle, "background-color: ", "color: ") : StringHelper.concat(portionStyle, " -webkit-text-fill-color: transparent; -webkit-background-clip: text;");

        String escapementStyle = "";
        // Escapement is a percentage of the font height, and a positive value moves the text up.
        // Font height 20 with escapement 30 gives top -6px, and the font then shrinks to 13.4 for
        // the raised or lowered text.
        if (portionFormat.getEscapement() != 0) {
            escapementStyle = StringHelper.format("position: relative; top: {0}px;", new Object[]{-fontSize * portionFormat.getEscapement() / 100});
            fontSize = fontSize * 0.67f;
        }

        String strikethroughStyle = "";
        if (portionFormat.getStrikethroughType() != 0) {
            String strikeStyle = "";

            // Strikethrough type 2 becomes a double line; any other nonzero type is solid.
            switch (portionFormat.getStrikethroughType()) {
                default:
                    strikeStyle = "solid";
                    break;
                case 2:
                    strikeStyle = "double";
                    break;

            }

            strikethroughStyle = StringHelper.format("text-decoration: line-through {0};", new Object[]{strikeStyle});
        }

        if (portionFormat.getFontUnderline() != 0) {
            String strikeStyle = "";

            // Underline type 3 is double, 5 and 6 dotted, 7 through 14 dashed, 15 through 17 wavy,
            // and any other nonzero type solid.
            switch (portionFormat.getFontUnderline()) {
                default:
                    strikeStyle = "solid";
                    break;
                case 3:
                    strikeStyle = "double";
                    break;
                case 5:
                case 6:
                    strikeStyle = "dotted";
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    strikeStyle = "dashed";
                    break;
                case 15:
                case 16:
                case 17:
                    strikeStyle = "wavy";
                    break;
            }

            // When an underline is present, this assignment replaces the strikethrough declaration
            // built above, so only the underline text-decoration is output. The color comes from
            // the underline fill cast to BulletColorSourceData.
            strikethroughStyle = StringHelper.format("text-decoration: underline {0} {1};", new Object[]{strikeStyle, ColorFormatter.toCss(((BulletColorSourceData) portionFormat.getUnderlineFillFormat()).getSolidFillColorData().getColor())});
        }

        // Vertical types 1 and 2 mirror the shadow offset, and the ruined flag halves it. Distance
        // 4 at direction 90 degrees gives an x offset of about 0 and a y offset of 4 normally, or
        // -2 for a ruined vertical frame. The blur radius is never scaled.
        float shadowDir = textFrameFormat.getTextVerticalType() == 1 || textFrameFormat.getTextVerticalType() == 2 ? -1 : 1;
        shadowDir = shadowDir * (ruined ? 0.5f : 1f);
        String shadowStyle = "";
        if (portionFormat.getEffectFormat().getOuterShadowEffect() != null) {
            shadowStyle = StringHelper.format(
                "text-shadow: {0}px {1}px {2}px {3};",
                new Object[]{shadowDir * portionFormat.getEffectFormat().getOuterShadowEffect().getDistance() * MathHelper.cos(Math.PI / 180 * portionFormat.getEffectFormat().getOuterShadowEffect().getDirection()),
                shadowDir * portionFormat.getEffectFormat().getOuterShadowEffect().getDistance() * MathHelper.sin(Math.PI / 180 * portionFormat.getEffectFormat().getOuterShadowEffect().getDirection()),
                portionFormat.getEffectFormat().getOuterShadowEffect().getBlurRadius(),
                ColorFormatter.toCss(((OuterShadowEffectiveData) portionFormat.getEffectFormat().getOuterShadowEffect()).getColorData().getColor())});
        }

        String textBorder = "";
        // Fill type 1 on the text outline becomes a stroke of the line width in the solid fill
        // color; fill type 2 and all other types emit no stroke.
        if (portionFormat.getLineFormat().getFillFormat().getFillType() == 1) {
            textBorder =
                    StringHelper.format("-webkit-text-stroke: {0}px {1};",
                    new Object[]{portionFormat.getLineFormat().getWidth(),
                    ColorFormatter.toCss(((LineFillFormatData) portionFormat.getLineFormat().getFillFormat()).getSolidFillColorData().getColor())});
        } else if (portionFormat.getLineFormat().getFillFormat().getFillType() == 2) {
            textBorder =
                    "";
        }

        String letterSpacing = "";
        // Letter spacing is emitted only when nonzero, with the spacing value written directly as
        // pixels.
        if (portionFormat.getSpacing() != 0) {
            letterSpacing = StringHelper.format("letter-spacing: {0}px;", new Object[]{portionFormat.getSpacing()});
        }
        String fontStyleImpl = fontStyle(portionFormat);
        String fontFamily = StringHelper.format("font-family: {0};", new Object[]{portionFormat.getLatinFont()});
        String fontSizePx = StringHelper.format("font-size: {0}px;", new Object[]{fontSize});
        String textFont = "";
        // Cap type 2 upper-cases the text, type 1 uses small caps, and any other type adds
        // nothing.
        if (portionFormat.getTextCapType() == 2) {
            textFont = "text-transform: uppercase;";
        } else if (portionFormat.getTextCapType() == 1) {
            textFont = "font-variant: small-caps;";
        }

        // fontSizePx is built from the possibly reduced escapement size, so raised or lowered text
        // gets the smaller font.
        String style = StringHelper.join(" ", new String[]{fontStyleImpl, fontFamily, fontSizePx, fillStyle, escapementStyle, strikethroughStyle, shadowStyle, textBorder, letterSpacing, textFont});

        return style;
    }

    /**
     * Creates the style of paragraph.
     *
     * @param paragraphFormat The paragraph format.
     * @param paragraphContext The paragraph context.
     * @return The paragraph style.
     */
    public static <T> String paragraphStyle(IParagraphFormatEffectiveData paragraphFormat, TemplateContext<T> paragraphContext) {
        // Only the paragraph format is read; the context parameter does not affect the result.
        String textAlign = textAlignStyle(paragraphFormat.getAlignment());
        String lineHeight = lineHeightStyle(paragraphFormat);

        String style = StringHelper.join(" ", new String[]{textAlign, lineHeight});

        return style;
    }

    /**
     * Gets the bullet style.
     *
     * @param paragraphFormat The paragraph format.
     * @param context The bullet context.
     * @return The bullet style.
     */
    public static <T> String bulletStyle(IParagraphFormatEffectiveData paragraphFormat, ITextFrameFormatEffectiveData textFrameFormat, boolean ruined, TemplateContext<T> context) {
        // The bullet takes its weight, style, fill color and shadow from the first portion of the
        // paragraph, so an empty paragraph cannot be styled here.
        Paragraph para = ObjectCasts.castTo(context.getObject(), Paragraph.class);
        IPortion firstPortion = para.getPortions().get_Item(0);
        IPortionFormatEffectiveData portionFormat = firstPortion.getPortionFormat().getEffective();

        String fontStyle = fontStyle(portionFormat);
        String color = "";
        // Color is set only for bullet types 1 and 2. A hard bullet color is used as a solid
        // color. Otherwise the first portion's fill is retargeted to the text the same way
        // portionStyle does it; other bullet types emit no color.
        switch (paragraphFormat.getBullet().getType()) {
            case 1:
            case 2:
                if (paragraphFormat.getBullet().isBulletHardColor()) {
                    color = StringHelper.format("color: {0};", new Object[]{ColorFormatter.toCss(((BulletColorSourceData) paragraphFormat.getBullet().getFillFormat()).getSolidFillColorData().getColor())});
                } else {
                    String portionStyle = FillStyleCssBuilder.buildFillCss(portionFormat.getFillFormat(), context);
                    color = StringHelper.contains(portionStyle, "background-color: ") ? StringHelper.replace(portionStyle, "background-color: ",
                            "color: ") : StringHelper.concat(portionStyle,
                                    " -webkit-text-fill-color: transparent; -webkit-background-clip: text;");
                }

                break;
            default:
                break;
        }

        IFontData fontData = portionFormat.getLatinFont();
        // A hard bullet font replaces the portion's Latin font, except for bullet type 2.
        if (paragraphFormat.getBullet().isBulletHardFont() && paragraphFormat.getBullet().getType() != 2) {
            fontData = paragraphFormat.getBullet().getFont();
        }

        // Same shadow math as portionStyle: vertical types 1 and 2 flip the offset and ruined
        // halves it.
        float shadowDir = textFrameFormat.getTextVerticalType() == 1 || textFrameFormat.getTextVerticalType() == 2 ? -1 : 1;
        shadowDir = shadowDir * (ruined ? 0.5f : 1f);
        String shadowStyleStr = "";
        if (portionFormat.getEffectFormat().getOuterShadowEffect() != null) {
            shadowStyleStr = StringHelper.format(
                "text-shadow: {0}px {1}px {2}px {3};",
                new Object[]{shadowDir * portionFormat.getEffectFormat().getOuterShadowEffect().getDistance() * MathHelper.cos(Math.PI / 180 * portionFormat.getEffectFormat().getOuterShadowEffect().getDirection()),
                shadowDir * portionFormat.getEffectFormat().getOuterShadowEffect().getDistance() * MathHelper.sin(Math.PI / 180 * portionFormat.getEffectFormat().getOuterShadowEffect().getDirection()),
                portionFormat.getEffectFormat().getOuterShadowEffect().getBlurRadius(),
                ColorFormatter.toCss(((OuterShadowEffectiveData) portionFormat.getEffectFormat().getOuterShadowEffect()).getColorData().getColor())});
        }

        // Bullet height is a percentage of the first portion's font height, so 80 percent of a 20
        // font gives 16px.
        String fontSize = StringHelper.format("font-size: {0}px;", new Object[]{paragraphFormat.getBullet().getHeight() * (portionFormat.getFontHeight()) / 100});
        String fontFamily = StringHelper.format("font-family: {0};", new Object[]{fontData});

        String style = StringHelper.join(" ", new String[]{fontStyle, color, shadowStyleStr, fontSize, fontFamily});

        return style;
    }

    /**
     * Gets the bullet size style.
     *
     * @param paragraphFormat The paragraph format.
     * @param context The bullet context.
     * @return The size style.
     */
    public static <T> String bulletSizeStyle(IParagraphFormatEffectiveData paragraphFormat, TemplateContext<T> context) {
        float width = bulletHeight(paragraphFormat, context);
        // The same {0} placeholder fills both width and height, so the bullet box is always
        // square.
        return StringHelper.format("width: {0}px; height: {0}px;", new Object[]{width});
    }

    /**
     * Gets the bullet height.
     *
     * @param paragraphFormat The paragraph format.
     * @param context The bullet context.
     * @return The bullet height.
     */
    public static <T> float bulletHeight(IParagraphFormatEffectiveData paragraphFormat, TemplateContext<T> context) {
        // Scaled like the font size in bulletStyle and then multiplied by 0.75: 80 percent of a 20
        // font gives 16, then 12.
        Paragraph para = ObjectCasts.castTo(context.getObject(), Paragraph.class);
        IPortion firstPortion = para.getPortions().get_Item(0);
        IPortionFormatEffectiveData portionFormat = firstPortion.getPortionFormat().getEffective();
        return paragraphFormat.getBullet().getHeight() * portionFormat.getFontHeight() / 100 * 0.75f;
    }

    /**
     * Gets the paragraph margins.
     *
     * @param paragraphFormat The format.
     * @param parent The text frame parent.
     * @param parentSize The parent size.
     * @param context The current paragraph context.
     * @return The margins (left, top, right, bottom).
     */
    public static <T> double[] paragraphMargins(IParagraphFormatEffectiveData paragraphFormat, TextFrame parent, SizeF parentSize, TemplateContext<T> context) {
        // Both Paragraph variables come from the same context object, so the first portion read
        // here belongs to the paragraph being measured.
        Paragraph para = ObjectCasts.castTo(context.getObject(), Paragraph.class);

        ITextFrameFormatEffectiveData textFrameFormat = parent.getTextFrameFormat().getEffective();
        Paragraph firstParagraph = ObjectCasts.castTo(context.getObject(), Paragraph.class);
        IPortion firstPortion = firstParagraph.getPortions().get_Item(0);
        IPortionFormatEffectiveData portionFormat = firstPortion.getPortionFormat().getEffective();

        // The margins are ordered left, top, right, bottom. Left and right add paragraph and frame
        // margins; top and bottom start at zero.
        double[] defaultMargin = new double[]{
            paragraphFormat.getMarginLeft() + textFrameFormat.getMarginLeft(),
            0,
            paragraphFormat.getMarginRight() + textFrameFormat.getMarginRight(),
            0};

        // In vertical text a paragraph's layout width runs along the frame's height. Alignment
        // moves it within the space left over: with parent height 100 and layout width 60,
        // alignment 1 with type 1 adds 20 to the top margin.
        switch (paragraphFormat.getAlignment()) {
            case 0:
                if (textFrameFormat.getTextVerticalType() == 2) {
                    defaultMargin[3] = parentSize.getHeight() - para.getLayout().getWidth();
                } else if (textFrameFormat.getTextVerticalType() == 3) {
                    // For type 3 the offset goes into the top margin as a negative value and
                    // replaces it rather than adding to it.
                    defaultMargin[1] = -(parentSize.getHeight() - para.getLayout().getWidth());
                }
                break;
            case 1:
            case 3:
            case 4:
            case 5:
                if (textFrameFormat.getTextVerticalType() == 1) {
                    defaultMargin[1] += (parentSize.getHeight() - para.getLayout().getWidth()) / 2;
                } else if (textFrameFormat.getTextVerticalType() == 3) {
                    defaultMargin[1] = -((parentSize.getHeight() - para.getLayout().getWidth()) / 2);
                } else if (textFrameFormat.getTextVerticalType() == 2) {
                    defaultMargin[3] += (parentSize.getHeight() - para.getLayout().getWidth()) / 2;
                }
                break;
            case 2:
                if (textFrameFormat.getTextVerticalType() == 1) {
                    defaultMargin[1] += parentSize.getHeight() - para.getLayout().getWidth();
                }
                break;
            default:
                break;
        }

        // For type 2 the right margin is replaced by the width left over beside the paragraph's
        // layout height: half of it for anchoring 1, 3 and 4, all of it for anchoring 2.
        switch (textFrameFormat.getAnchoringType()) {
            case 1:
            case 3:
            case 4:
                if (textFrameFormat.getTextVerticalType() == 2) {
                    defaultMargin[2] = (parentSize.getWidth() - para.getLayout().getHeight()) / 2;
                }
                break;

            case 2:
                if (textFrameFormat.getTextVerticalType() == 2) {
                    defaultMargin[2] = parentSize.getWidth() - para.getLayout().getHeight();
                }
                break;
            default:
                break;
        }

        // In frames of type 1 or 2 holding more than one paragraph, left and right margins are
        // cleared, discarding the paragraph and frame margins and any right margin set above.
        if (textFrameFormat.getTextVerticalType() == 1 || textFrameFormat.getTextVerticalType() == 2) {
           if (parent.getParagraphs().getCount() > 1) {
               defaultMargin[0] = 0;
               defaultMargin[2] = 0;
            }
        }

        // Type 0 overwrites both top and bottom with the same value. A font height above 25 pulls
        // both margins in by a tenth of the height, so 30 gives -3; at 25 or below both are zero.
        if (textFrameFormat.getTextVerticalType() == 0) {
            double delta = 0d;
            if (portionFormat.getFontHeight() > 25) {
                delta = -portionFormat.getFontHeight() / 10f;
            }
            defaultMargin[1] = delta;
            defaultMargin[3] = delta;
        }

        return defaultMargin;
    }

    /**
     * Returns bold and italic declarations joined by a space; when either is absent the result
     * keeps a stray space or is a single space.
     */
    private static String fontStyle(IPortionFormatEffectiveData portionFormat) {
        String bold = portionFormat.getFontBold() ? "font-weight: bold;" : "";
        String italic = portionFormat.getFontItalic() ? "font-style: italic;" : "";
        return StringHelper.join(" ", new String[]{bold, italic});
    }
}
