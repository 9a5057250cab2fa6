/*
 * Converts shape styling in both directions between a markup element and the IFillFormat and
 * ILineFormat models; the element holds fill and line attributes plus optional "fill" and "stroke"
 * child objects. On the read path, applyStyleCore sets the fill type and line settings from the
 * element. It then resolves up to four colour strings that may refer to each other by the names in
 * FILL_LINE_KEYS, and finally adds opacity transforms and any gradient stop list. applyStyleRef
 * first merges an element with a base shape, where the element's non-null or non-zero values win,
 * and sends the result down the same path. On the write path, applyShapeStyleWithContext turns a
 * fill type and line format back into element attributes and a fill child, and registers pattern
 * tiles and pictures as related parts. Every member is static, and the only shared state is the
 * two constant tables.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape10;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape7;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlStroke;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Iterator;

class ShapeStyleApplier3 {
    /**
     * Dash style names in the order of their dash style codes; applyLineStyle stores a name's
     * table index as the code. The table has 11 entries (indices 0 to 10), so the custom-pattern
     * code 11 is one past its end.
     */
    private static final StringIndexTable DASH_STYLES = new StringIndexTable(new String[] { "solid",
            "dot", "dash", "longdash", "dashdot", "longdashdot", "longdashdotdot", "shortdash", "shortdot",
            "shortdashdot", "shortdashdotdot" });
    /**
     * Names by which a colour string can refer to the other colour slots, in slot order: 0 fill
     * colour, 1 fill back colour, 2 line colour, 3 line back colour.
     */
    private static final String[] FILL_LINE_KEYS = { "fill", "fillback", "line", "lineback" };

    /**
     * Merges element over baseStyle (either may be null) and applies the result with fill and line
     * both enabled by default.
     */
    public static void applyStyleRef(IFillFormat fillFormat, ILineFormat lineFormat,
            ChartElementBase element, VmlShape10 baseStyle, XmlWriterOptions options) {
        applyStyle(fillFormat, lineFormat, mergeStyles(element, baseStyle), options);
    }

    public static void applyStyle(IFillFormat fillFormat, ILineFormat lineFormat, ChartElementBase element,
            XmlWriterOptions options) {
        applyStyleCore(fillFormat, lineFormat, element, true, true, options);
    }

    /**
     * Reads fill and line styling from element into the two formats. The fill type must be set
     * before the colour slots are picked, because the slots taken from fillFormat depend on that
     * type. Colours are resolved before opacity transforms are added, and gradient stops are
     * parsed last so they can refer to the resolved slots. The default flags are used only when
     * neither the element nor its child settles visibility.
     */
    public static void applyStyleCore(IFillFormat fillFormat, ILineFormat lineFormat, ChartElementBase element,
            boolean defaultFillEnabled, boolean defaultLineEnabled, XmlWriterOptions options) {
        // Both formats are written to throughout, so nothing is done unless both are given.
        if (fillFormat == null || lineFormat == null) {
            return;
        }
        VmlShape7 fillStyle = (VmlShape7) element.getChild("fill");
        // The element's kind is the fill colour string unless the fill child has its own colour;
        // on the write side, writeSolidFill stores an opaque colour here.
        String fillAlias = element.getKind();
        String gradientStopKey = null;
        String gradientFallbackColor = null;
        float fillOpacity = 1f;
        float gradientStartOpacity = 1f;
        // Fill visibility comes first from the element's index flag; the fill child's on flag, if
        // present, then overrides it.
        boolean fillVisible = ChartElementBase.resolveFlag(element.getIndex(), defaultFillEnabled);
        if (fillStyle != null) {
            if (fillStyle.getColor() != null) {
                fillAlias = fillStyle.getColor();
            }
            fillVisible = ChartElementBase.resolveFlag(fillStyle.getOn(), fillVisible);
            // Only a null opacity falls back to "1"; the fallback does not apply when the value
            // fails to parse.
            fillOpacity = parseFloatOr(fillStyle.getOpacity(), "1");
            if (fillVisible) {
                // Child types that are not listed leave the fill type unchanged when the fill is
                // visible. Types 0 and 1 both map to fill type 1.
                switch (fillStyle.getType()) {
                    case 0:
                    case 1:
                        fillFormat.setFillType((byte) 1);
                        break;
                    case 2:
                        fillFormat.setFillType((byte) 2);
                        fillFormat.getGradientFormat().setGradientShape((byte) 0);
                        // A missing angle reads as 0. The opacity2, color2 and colors values kept
                        // here are used later, for colour slot 1 and for the gradient stop list.
                        fillFormat.getGradientFormat().setLinearGradientAngle(parseFloatOr(fillStyle.getAngle(), "0"));
                        fillFormat.getGradientFormat().setLinearGradientScaled((byte) 1);
                        gradientStartOpacity = parseFloatOr(fillStyle.getOpacity2(), "1");
                        gradientFallbackColor = fillStyle.getColor2();
                        gradientStopKey = fillStyle.getColors();
                        break;
                    case 3:
                        fillFormat.setFillType((byte) 2);
                        fillFormat.getGradientFormat().setGradientShape((byte) 1);
                        gradientStartOpacity = parseFloatOr(fillStyle.getOpacity2(), "1");
                        gradientFallbackColor = fillStyle.getColor2();
                        gradientStopKey = fillStyle.getColors();
                        // The focus position is a pair such as "0.5,0.5", which is also the
                        // default. That default gives left 0.5; the comma is skipped and top is
                        // 0.5, so setBounds(0.5, 0.5, 0, 0).
                        String focusPos = fillStyle.getFocusPosition();
                        if (focusPos == null) {
                            focusPos = "0.5,0.5";
                        }
                        // A value that does not parse becomes 0 for each coordinate. If only one
                        // number is present, top stays 0.
                        FloatTokenizer tokenizer = new FloatTokenizer(focusPos);
                        float left = tokenizer.readFloat();
                        if (FloatHelper.isNaN(left)) {
                            left = 0;
                        }
                        float top = 0;
                        tokenizer.skipWhitespace();
                        if (tokenizer.remaining() > 0) {
                            tokenizer.skipChar();
                            top = tokenizer.readFloat();
                        }
                        if (FloatHelper.isNaN(top)) {
                            top = 0;
                        }
                        ((GradientFormat) fillFormat.getGradientFormat()).setBounds(left, top, 0, 0);
                        break;
                    case 4:
                        // Fill types 4 and 6 both become a picture fill, and they differ only in
                        // the picture fill mode set after it. writePictureFill maps mode 0 back to
                        // type 4 and any other mode back to 6.
                        applyPictureFill(fillStyle, fillFormat, options);
                        fillFormat.getPictureFillFormat().setPictureFillMode(0);
                        break;
                    case 5:
                        // Colour and color2 become the pattern's fore and back colours through
                        // slots 0 and 1. No stop list is read for this type.
                        fillFormat.setFillType((byte) 3);
                        gradientStartOpacity = parseFloatOr(fillStyle.getOpacity2(), "1");
                        gradientFallbackColor = fillStyle.getColor2();
                        break;
                    case 6:
                        applyPictureFill(fillStyle, fillFormat, options);
                        fillFormat.getPictureFillFormat().setPictureFillMode(1);
                        break;
                }
            }
        } else if (fillVisible) {
            // With no fill child, a visible fill is plain fill type 1, which takes its colour from
            // the element's kind.
            fillFormat.setFillType((byte) 1);
        }
        // This applies to a fill hidden by the element flag or by the child's on flag, whatever
        // the child's type.
        if (!fillVisible) {
            fillFormat.setFillType((byte) 0);
        }

        VmlStroke strokeStyle = (VmlStroke) element.getChild("stroke");
        // Line visibility, colour and width start from element-level values (rank, note and hint);
        // the stroke child, if present, overrides each one it sets.
        boolean lineVisible = ChartElementBase.resolveFlag(element.getRank(), defaultLineEnabled);
        String lineKey = element.getNote();
        if (lineKey == null) {
            lineKey = "";
        }
        String lineColor = lineKey;
        String lineFallbackColor = null;
        float lineOpacity = 1f;
        // The width string defaults to "1" when the element has none; it is read as a length only
        // if the line ends up visible.
        lineKey = element.getHint();
        if (lineKey == null) {
            lineKey = "1";
        }
        String lineWidthStr = lineKey;
        if (strokeStyle != null) {
            if (strokeStyle.getWeight() != null) {
                lineWidthStr = strokeStyle.getWeight();
            }
            if (strokeStyle.getColor() != null) {
                lineColor = strokeStyle.getColor();
            }
            // Opacity, color2 and the style fields are read only when the stroke child leaves the
            // line visible.
            lineVisible = ChartElementBase.resolveFlag(strokeStyle.getOn(), lineVisible);
            if (lineVisible) {
                lineOpacity = parseFloatOr(strokeStyle.getOpacity(), "1");
                lineFallbackColor = strokeStyle.getColor2();
                // Each style field uses -1 for "absent". Line and join style then fall back to 0,
                // and the cap style falls back to 2.
                lineFormat.setStyle(strokeStyle.getLinestyle() != -1
                        ? strokeStyle.getLinestyle()
                        : (byte) 0);
                lineFormat.setJoinStyle(strokeStyle.getJoinstyle() != -1
                        ? strokeStyle.getJoinstyle()
                        : (byte) 0);
                // The miter limit matters only for join style 2, and it defaults to "8" when the
                // stroke child has none.
                if (lineFormat.getJoinStyle() == 2) {
                    lineFormat.setMiterLimit(parseFloatOr(strokeStyle.getMiterlimit(), "8"));
                }
                lineFormat.setCapStyle(strokeStyle.getEndcap() != -1
                        ? strokeStyle.getEndcap()
                        : (byte) 2);
                applyLineStyle(strokeStyle, lineFormat);
            }
        }
        // A visible line always gets line fill type 1, so colour slots 2 and 3 below are filled
        // from the line's solid colour. This happens even when no stroke child exists.
        if (lineVisible) {
            lineFormat.getFillFormat().setFillType((byte) 1);
            lineFormat.setWidth(new FloatTokenizer(lineWidthStr).readLength());
        }

        // Colour slots in FILL_LINE_KEYS order. A slot stays null when its format has no colour
        // for it: slots 0 and 1 for fill types 0 and 4, and slots 2 and 3 for a hidden line. A
        // null slot is marked resolved but never written.
        IColorFormat[] resolvedColors = new IColorFormat[4];
        byte resolvedMask = 0;
        switch (fillFormat.getFillType()) {
            case 1: // solid
                resolvedColors[0] = fillFormat.getSolidFillColor();
                resolvedColors[1] = fillFormat.getPatternFormat().getBackColor();
                break;
            case 2: // gradient
                // Two preset stops, at 0 and 1, give slots 0 and 1 something to write into. If a
                // stop list is given, they are cleared later, but their colour objects stay in the
                // slots for stop entries to refer to.
                fillFormat.getGradientFormat().getGradientStops().addPresetColor(0f, 7);
                fillFormat.getGradientFormat().getGradientStops().addPresetColor(1f, 136);
                resolvedColors[0] = fillFormat.getGradientFormat().getGradientStops().get_Item(0).getColor();
                resolvedColors[1] = fillFormat.getGradientFormat().getGradientStops().get_Item(1).getColor();
                break;
            case 3: // pattern
                resolvedColors[0] = fillFormat.getPatternFormat().getForeColor();
                resolvedColors[1] = fillFormat.getPatternFormat().getBackColor();
                break;
        }
        if (lineFormat.getFillFormat().getFillType() == 1) {
            resolvedColors[2] = lineFormat.getFillFormat().getSolidFillColor();
            resolvedColors[3] = lineFormat.getFillFormat().getPatternFormat().getBackColor();
        }
        // These are the colour strings for each slot: fill colour, gradient or pattern back
        // colour, line colour and line back colour.
        String[] colorKeys = { fillAlias, gradientFallbackColor, lineColor, lineFallbackColor };
        // Resolve colors whose definition refers to another still unresolved color only after that one,
        // repeating until a pass resolves nothing more.
        while (true) {
            // Each pass marks more slots in the 4-bit mask; "& 255" keeps the signed byte from
            // widening with a sign. The loop ends after the first pass that adds no bit.
            byte previousMask = resolvedMask;
            for (int idx = 0; idx < resolvedColors.length; ++idx) {
                if ((resolvedMask & 255 & 1 << idx) != 0) {
                    continue;
                }
                // Null or empty keys have nothing to parse and are marked resolved at once.
                if (colorKeys[idx] == null || "".equals(colorKeys[idx])) {
                    resolvedMask = (byte) (resolvedMask & 255 | (byte) (1 << idx));
                    continue;
                }
                // A key waits while it contains the name of any unresolved slot, including its
                // own. The test is a plain substring search, so a key containing "fillback" also
                // matches "fill" and waits for both slot 0 and slot 1. Example: the fill key is a
                // plain colour and the line key contains "fill". Pass one resolves slot 0 and then
                // slot 2, because slots are checked in order within a pass. Pass two adds nothing,
                // so the loop stops.
                boolean canResolve = true;
                for (int other = 0; other < resolvedColors.length; ++other) {
                    if ((resolvedMask & 255 & 1 << other) != 0
                            || StringHelper.indexOf(colorKeys[idx], FILL_LINE_KEYS[other]) < 0) {
                        continue;
                    }
                    canResolve = false;
                    break;
                }
                if (!canResolve) {
                    continue;
                }
                // The key is parsed into its own slot with all four slots as possible references;
                // slots resolved earlier already hold their final colours.
                if (resolvedColors[idx] != null) {
                    new FloatTokenizer(colorKeys[idx]).readColorWithRefs(resolvedColors[idx], resolvedColors[0],
                            resolvedColors[1], resolvedColors[2], resolvedColors[3]);
                }
                resolvedMask = (byte) (resolvedMask & 255 | (byte) (1 << idx));
            }
            if ((previousMask & 255) == (resolvedMask & 255)) {
                break;
            }
        }
        // Slots still unresolved, such as a key that names its own slot or two keys that name each
        // other, are read here without reference support.
        for (int idx = 0; idx < resolvedColors.length; ++idx) {
            if ((resolvedMask & 255 & 1 << idx) == 0) {
                new FloatTokenizer(colorKeys[idx]).readColor(resolvedColors[idx]);
            }
        }
        // Opacity becomes a type 5 transform on the resolved colour; operation 5 is the one
        // extractColorStrings writes back out as opacity. Fill opacities are skipped once the fill
        // is off.
        if (fillFormat.getFillType() != 0) {
            if (fillOpacity < 1f && resolvedColors[0] != null) {
                resolvedColors[0].getColorTransform().add(5, fillOpacity);
            }
            if (gradientStartOpacity < 1f) {
                resolvedColors[1].getColorTransform().add(5, gradientStartOpacity);
            }
        }
        // lineOpacity is below 1 only after a visible stroke child set it, and a visible line
        // always fills slot 2.
        if (lineOpacity < 1f) {
            resolvedColors[2].getColorTransform().add(5, lineOpacity);
        }
        // Only a gradient fill with a non-empty colors list goes on; otherwise the two preset
        // stops remain.
        if (fillFormat.getFillType() != 2 || gradientStopKey == null
                || "".equals(gradientStopKey)) {
            return;
        }
        fillFormat.getGradientFormat().getGradientStops().clear();
        // The list is a sequence of "position colour" entries with one separator character between
        // entries. Each colour may refer to the four slots, just like the keys above.
        FloatTokenizer parser = new FloatTokenizer(gradientStopKey);
        parser.skipWhitespace();
        while (parser.remaining() > 0) {
            float stopPosition = parser.readFloat();
            // Parsing stops at the first position that is not a number, and any stops already
            // added are kept.
            if (FloatHelper.isNaN(stopPosition)) {
                return;
            }
            // The stop is added first and its colour is then parsed into the last stop of the
            // list, which is the stop just added.
            fillFormat.getGradientFormat().getGradientStops().addPresetColor(stopPosition, -1);
            parser.readColorWithRefs(fillFormat.getGradientFormat().getGradientStops()
                            .get_Item(fillFormat.getGradientFormat().getGradientStops().size() - 1).getColor(),
                    resolvedColors[0], resolvedColors[1], resolvedColors[2], resolvedColors[3]);
            parser.skipWhitespace();
            // This skips the single separator between entries, for example ";" in "0 red; 1 blue".
            if (parser.remaining() > 0) {
                parser.skipChar();
            }
            parser.skipWhitespace();
        }
    }

    /**
     * Sets the dash style from the stroke's dashstyle, which defaults to "solid". Names are
     * compared in lowercase using the invariant culture, so "LongDash" becomes index 3. A value
     * that begins with a digit is taken as a custom pattern instead.
     */
    private static void applyLineStyle(VmlStroke strokeStyle, ILineFormat lineFormat) {
        String styleName = strokeStyle.getDashstyle();
        if (styleName == null) {
            styleName = "solid";
        }
        styleName = StringHelper.toLower(styleName,
                InvariantCulture.getInstance());
        FloatTokenizer parser = new FloatTokenizer(styleName);
        parser.skipWhitespace();
        // Numbers are read until readFloat yields NaN. The collected values become the custom
        // pattern under code 11, just past the named styles.
        if (parser.peek() >= '0' && parser.peek() <= '9') {
            List<Float> pattern = new List();
            float segment;
            while (!FloatHelper.isNaN(segment = parser.readFloat())) {
                pattern.addItem(segment);
            }
            lineFormat.setDashStyle((byte) 11);
            lineFormat.setCustomDashPattern(MiscUtils.toFloatArray(pattern));
        } else {
            // The code is whatever the table returns for the name, cast to a byte; names not in
            // the table are not checked here.
            lineFormat.setDashStyle((byte) DASH_STYLES.indexOf(styleName));
        }
    }

    /**
     * Sets fill type 4 and, if the fill child has a relationship id, loads the target of that id
     * from options' relationships as the picture image. Without an id, the picture is left as it
     * is.
     */
    private static void applyPictureFill(VmlShape7 fillStyle, IFillFormat fillFormat,
            XmlWriterOptions options) {
        fillFormat.setFillType((byte) 4);
        String relId = fillStyle.getOfficeRelId();
        if (relId != null) {
            RelationshipCollection relations = options.getRelationships();
            fillFormat.getPictureFillFormat().getPicture().setImage(
                    options.loadImage(relations.getById(relId).getTarget()));
        }
    }

    /**
     * Builds the effective style of element layered over baseShape. If either one is null, the
     * other is returned unchanged. Otherwise a new shape is built where each string takes the
     * element's non-null value, each flag or type takes its non-zero value, and each stroke style
     * field takes its value unless it is -1.
     */
    private static ChartElementBase mergeStyles(ChartElementBase element, VmlShape10 baseShape) {
        if (element == null || baseShape == null) {
            if (element != null) {
                return element;
            }
            if (baseShape != null) {
                return baseShape;
            }
            return null;
        }
        VmlShape merged = new VmlShape();
        merged.setKind(firstNonNull(element.getKind(), baseShape.getKind()));
        merged.setIndex(firstNonZero(element.getIndex(), baseShape.getIndex()));
        VmlShape7 styleFill = (VmlShape7) element.getChild("fill");
        VmlShape7 baseFill = (VmlShape7) baseShape.getChild("fill");
        // A field-by-field merged fill child is built only when both sides have one. If only one
        // side has a fill child, that child is attached to the merged shape as it is.
        if (styleFill != null && baseFill != null) {
            VmlShape7 mergedFill = new VmlShape7();
            merged.addChild(new NamedObject("fill", mergedFill));
            mergedFill.setType(firstNonZeroAlt(styleFill.getType(), baseFill.getType()));
            mergedFill.setAngle(firstNonNull(styleFill.getAngle(), baseFill.getAngle()));
            mergedFill.setColor(firstNonNull(styleFill.getColor(), baseFill.getColor()));
            mergedFill.setColor2(firstNonNull(styleFill.getColor2(), baseFill.getColor2()));
            mergedFill.setColors(firstNonNull(styleFill.getColors(), baseFill.getColors()));
            mergedFill.setOn(firstNonZero(styleFill.getOn(), baseFill.getOn()));
            mergedFill.setOpacity(firstNonNull(styleFill.getOpacity(), baseFill.getOpacity()));
            mergedFill.setOpacity2(firstNonNull(styleFill.getOpacity2(), baseFill.getOpacity2()));
            mergedFill.setFocusPosition(
                    firstNonNull(styleFill.getFocusPosition(), baseFill.getFocusPosition()));
            mergedFill.setOfficeRelId(
                    firstNonNull(styleFill.getOfficeRelId(), baseFill.getOfficeRelId()));
        } else if (styleFill != null) {
            merged.addChild(new NamedObject("fill", styleFill));
        } else if (baseFill != null) {
            merged.addChild(new NamedObject("fill", baseFill));
        }
        // The line attributes are merged the same way; note and hint are written into alias and
        // prefix.
        merged.setRank(firstNonZero(element.getRank(), baseShape.getRank()));
        merged.setAlias(firstNonNull(element.getNote(), baseShape.getNote()));
        merged.setPrefix(firstNonNull(element.getHint(), baseShape.getHint()));
        VmlStroke styleStroke = (VmlStroke) element.getChild("stroke");
        VmlStroke baseStroke = (VmlStroke) baseShape.getChild("stroke");
        // The stroke child is merged by the same rule as the fill child. Join, line and cap style
        // use -1 as "absent" because 0 is a valid value for them.
        if (styleStroke != null && baseStroke != null) {
            VmlStroke mergedStroke = new VmlStroke();
            merged.addChild(new NamedObject("stroke", mergedStroke));
            mergedStroke.setFilltype(firstNonZeroAlt(styleStroke.getFilltype(), baseStroke.getFilltype()));
            mergedStroke.setWeight(firstNonNull(styleStroke.getWeight(), baseStroke.getWeight()));
            mergedStroke.setColor(firstNonNull(styleStroke.getColor(), baseStroke.getColor()));
            mergedStroke.setColor2(firstNonNull(styleStroke.getColor2(), baseStroke.getColor2()));
            mergedStroke.setDashstyle(
                    firstNonNull(styleStroke.getDashstyle(), baseStroke.getDashstyle()));
            mergedStroke.setJoinstyle(styleStroke.getJoinstyle() != -1
                    ? styleStroke.getJoinstyle()
                    : baseStroke.getJoinstyle());
            mergedStroke.setLinestyle(styleStroke.getLinestyle() != -1
                    ? styleStroke.getLinestyle()
                    : baseStroke.getLinestyle());
            mergedStroke.setEndcap(styleStroke.getEndcap() != -1
                    ? styleStroke.getEndcap()
                    : baseStroke.getEndcap());
            mergedStroke.setMiterlimit(
                    firstNonNull(styleStroke.getMiterlimit(), baseStroke.getMiterlimit()));
            mergedStroke.setOn(firstNonZero(styleStroke.getOn(), baseStroke.getOn()));
        } else if (styleStroke != null) {
            merged.addChild(new NamedObject("stroke", styleStroke));
        } else if (baseStroke != null) {
            merged.addChild(new NamedObject("stroke", baseStroke));
        }
        return merged;
    }

    /**
     * This returns b when a is null, so an empty string in a still counts as set.
     */
    private static String firstNonNull(String a, String b) {
        return a != null ? a : b;
    }

    /**
     * Zero counts as unset, so a value explicitly set to 0 on the element cannot override a
     * non-zero base value.
     */
    private static int firstNonZero(int a, int b) {
        return a != 0 ? a : b;
    }

    /**
     * This uses the same zero-as-unset rule as firstNonZero; it is used for the fill type and the
     * stroke fill type.
     */
    private static int firstNonZeroAlt(int a, int b) {
        return a != 0 ? a : b;
    }

    /**
     * This is the same as applyShapeStyleWithContext with no render context; pattern and picture
     * parts then get a relationship id only through the registry's current context.
     */
    public static void applyShapeStyle(ChartElementBase element, IFillFormat fillFormat,
            ILineFormat lineFormat, ShapeIdRegistry registry) {
        applyShapeStyleWithContext(element, fillFormat, lineFormat, null, registry);
    }

    /**
     * Writes the two formats back onto element. Fill types 1 to 4 each have their own writer; any
     * other type sets the element index, which applyStyleCore reads as the fill flag, to 2.
     */
    public static void applyShapeStyleWithContext(ChartElementBase element, IFillFormat fillFormat,
            ILineFormat lineFormat, RenderContext3 context, ShapeIdRegistry registry) {
        switch (fillFormat.getFillType()) {
            case 1:
                writeSolidFill(element, fillFormat);
                break;
            case 2:
                writeGradientFill(element, fillFormat);
                break;
            case 3:
                writePatternFill(element, fillFormat, context, registry);
                break;
            case 4:
                writePictureFill(element, fillFormat.getPictureFillFormat(), context, registry);
                break;
            default:
                element.setIndex(2);
                break;
        }
        // Any line fill type other than 0 or -1 counts as a visible line. Its colour is always
        // taken from the solid fill colour, whatever that line fill type is.
        if (lineFormat.getFillFormat().getFillType() != 0
                && lineFormat.getFillFormat().getFillType() != -1) {
            // A NaN width is not written. Otherwise the width goes in as points, for example 1.5
            // becomes "1.5pt", the form applyStyleCore reads back as the width string.
            if (!DoubleHelper.isNaN(lineFormat.getWidth())) {
                element.setPrefix(StringHelper.format("{0}pt",
                        new Object[] { XmlConvert.toString(lineFormat.getWidth()) }));
            }
            element.setRank(1);
            element.setAlias(lineFormat.getFillFormat().getSolidFillColor().toString(0));
        } else {
            element.setRank(2);
        }
    }

    /**
     * A fully opaque colour is written as the element's kind with the fill flag set to 1. A colour
     * with alpha below 255 needs the fill child, which can hold an opacity as well.
     */
    private static void writeSolidFill(ChartElementBase element, IFillFormat fillFormat) {
        // The alpha is masked to 0 to 255 before the comparison.
        int alpha = resolveColor(fillFormat.getSolidFillColor(), Color2.WhiteColor().copy())
                .getA()
                & 255;
        if (alpha < 255) {
            VmlShape7 fillStyle = getFillStyle(element);
            fillStyle.setOn(1);
            fillStyle.setType(1);
            setForeColor(fillStyle, fillFormat.getSolidFillColor());
        } else {
            element.setIndex(1);
            element.setKind(fillFormat.getSolidFillColor().toString(0));
        }
    }

    /**
     * Writes a linear gradient (shape 0 or -1) as type 2 with an angle, and any other gradient
     * shape as type 3 with focus position and size taken from the bounds. The colours are written
     * from the first and last stops.
     */
    private static void writeGradientFill(ChartElementBase element, IFillFormat fillFormat) {
        VmlShape7 fillStyle = getFillStyle(element);
        fillStyle.setOn(1);
        GradientFormat gradientFormat = (GradientFormat) fillFormat.getGradientFormat();
        if (gradientFormat.getGradientShape() == 0
                || gradientFormat.getGradientShape() == -1) {
            fillStyle.setType(2);
            fillStyle.setRotate(toFillType(fillFormat.getRotateWithShape()));
            fillStyle.setAngle(XmlConvert.toString(gradientFormat.getLinearGradientAngle()));
        } else {
            fillStyle.setType(3);
            RectangleF2 bounds = gradientFormat.getBounds().duplicate();
            fillStyle.setFocusPosition(StringHelper.format("{0},{1}",
                    new Object[] { XmlConvert.toString(bounds.min.x),
                            XmlConvert.toString(bounds.min.y) }));
            fillStyle.setFocusSize(StringHelper.format("{0},{1}",
                    new Object[] { XmlConvert.toString(bounds.max.x),
                            XmlConvert.toString(bounds.max.y) }));
        }
        if (gradientFormat.getGradientStops().size() > 0) {
            // With one or two stops, no colors list is written. Method 5 is set only when the
            // first stop is at 0 and the last stop is at 1.
            if (gradientFormat.getGradientStops().size() <= 2) {
                if (gradientFormat.getGradientStops().get_Item(0).getPosition() == 0f
                        && gradientFormat.getGradientStops()
                                        .get_Item(gradientFormat.getGradientStops().size() - 1).getPosition() == 1f) {
                    fillStyle.setMethod(5);
                }
            } else {
                // With three or more stops, every stop is written as "position colour" joined by
                // "; ", for example "0 c0; 0.5 c1; 1 c2".
                TextBuilder2 stopBuilder = new TextBuilder2();
                if (gradientFormat.getGradientStops().size() > 0) {
                    stopBuilder.append(XmlConvert.toString(
                            gradientFormat.getGradientStops().get_Item(0).getPosition()));
                    stopBuilder.appendChar(' ');
                    stopBuilder.append(gradientFormat.getGradientStops().get_Item(0).getColor().toString(0));
                }
                for (int i = 1; i < gradientFormat.getGradientStops().size(); ++i) {
                    stopBuilder.append("; ");
                    stopBuilder.append(XmlConvert.toString(
                            gradientFormat.getGradientStops().get_Item(i).getPosition()));
                    stopBuilder.appendChar(' ');
                    stopBuilder.append(gradientFormat.getGradientStops().get_Item(i).getColor().toString(0));
                }
                fillStyle.setColors(stopBuilder.toString());
            }
            // The fore and back colours are always the first and last stops, even when a colors
            // list was also written.
            setForeColor(fillStyle, gradientFormat.getGradientStops().get_Item(0).getColor());
            setBackColor(fillStyle,
                    gradientFormat.getGradientStops()
                            .get_Item(gradientFormat.getGradientStops().size() - 1).getColor());
        }
        fillStyle.setFocus("100%");
    }

    /**
     * Renders the pattern as a tile of white and black, adds it to the registry's slide as a
     * bitmap part, and links the fill child to that part. The actual pattern colours are written
     * separately as the fore and back colours.
     */
    private static void writePatternFill(ChartElementBase element, IFillFormat fillFormat,
            RenderContext3 context, ShapeIdRegistry registry) {
        VmlShape7 fillStyle = getFillStyle(element);
        fillStyle.setOn(1);
        fillStyle.setType(5);
        fillStyle.setRotate(toFillType(fillFormat.getRotateWithShape()));
        Bitmap2 tileBitmap = ((PatternFormat) fillFormat.getPatternFormat()).renderTile(
                Color2.WhiteColor().copy(), Color2.BlackColor().copy());
        RelatedPart relatedPart = registry.getSlide().addBitmap(tileBitmap);
        // The registry's current context, when present, takes priority and gives an immediate
        // relationship id. If it is absent, the fill child and part are stored in the render
        // context's object cache. With neither, no id is set.
        if (registry.getCurrentContext() != null) {
            fillStyle.setOfficeRelId(registry.getCurrentContext().getRelationships().addPart(relatedPart).getId());
        } else if (context != null) {
            context.getObjectCache().addItem(fillStyle, relatedPart);
        }
        setForeColor(fillStyle, fillFormat.getPatternFormat().getForeColor());
        setBackColor(fillStyle, fillFormat.getPatternFormat().getBackColor());
    }

    /**
     * Sets type 4 for picture fill mode 0 and type 6 otherwise. A part is registered only when
     * there is an image, and it is linked by the same priority as pattern tiles.
     */
    private static void writePictureFill(ChartElementBase element, IPictureFillFormat picFormat,
            RenderContext3 context, ShapeIdRegistry registry) {
        VmlShape7 fillStyle = getFillStyle(element);
        fillStyle.setOn(1);
        fillStyle.setType(picFormat.getPictureFillMode() == 0
                ? 4
                : 6);
        if (picFormat.getPicture().getImage() != null) {
            RelatedPart relatedPart = registry.getSlide().addImage(picFormat.getPicture().getImage());
            if (registry.getCurrentContext() != null) {
                fillStyle.setOfficeRelId(registry.getCurrentContext().getRelationships().addPart(relatedPart).getId());
            } else if (context != null) {
                context.getObjectCache().addItem(fillStyle, relatedPart);
            }
        }
    }

    /**
     * Gets the object under "fill" through findItem, unlike the getChild lookup used on the read
     * path.
     */
    private static VmlShape7 getFillStyle(ChartElementBase element) {
        return (VmlShape7) element.findItem("fill").getElement();
    }

    /**
     * The colour goes to color and the opacity to opacity; the opacity is null when the colour has
     * no opacity transform.
     */
    private static void setForeColor(VmlShape7 fillStyle, IColorFormat colorFormat) {
        String color = null;
        String opacity = null;
        String[] colorOut = new String[] { color };
        String[] opacityOut = { opacity };
        extractColorStrings(colorFormat, colorOut, opacityOut);
        color = colorOut[0];
        opacity = opacityOut[0];
        fillStyle.setColor(color);
        fillStyle.setOpacity(opacity);
    }

    /**
     * This is the same as setForeColor but writes to color2 and opacity2, which applyStyleCore
     * reads as the back colour and its opacity.
     */
    private static void setBackColor(VmlShape7 fillStyle, IColorFormat colorFormat) {
        String color = null;
        String opacity = null;
        String[] colorOut = { color };
        String[] opacityOut = { opacity };
        extractColorStrings(colorFormat, colorOut, opacityOut);
        color = colorOut[0];
        opacity = opacityOut[0];
        fillStyle.setColor2(color);
        fillStyle.setOpacity2(opacity);
    }

    /**
     * The one-element arrays act as output parameters. If several opacity transforms are present,
     * the last one wins.
     */
    private static void extractColorStrings(IColorFormat colorFormat, String[] colorOut,
            String[] opacityOut) {
        colorOut[0] = colorFormat.toString(0);
        opacityOut[0] = null;
        Iterator<IColorOperation> it = colorFormat.getColorTransform().iterator();
        try {
            while (it.hasNext()) {
                IColorOperation transform = it.next();
                // Example: a parameter of 0.25 gives 0.25 * 65536 = 16384, which is written as
                // "16384f".
                switch (transform.getOperationType()) {
                    case 5:
                        // opacity as a 16.16 fixed-point value with the "f" suffix
                        int alpha = ObjectCasts.toInt32(Float.valueOf(transform.getParameter() * 65536f),
                                13);
                        opacityOut[0] = StringHelper.concat(
                                new String[] { Int32.toString(alpha), "f" });
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // The iterator is disposed in a finally block, so this happens even if reading a
            // transform throws.
            if (ObjectCasts.isInstanceOf(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Computes the effective colour. For colour type 3 with scheme colour 12, the RGB is first set
     * to black and a copy of the computed colour is taken. After that, the format is left as type
     * 3 with scheme colour 12 again, whatever the RGB setters did to those fields.
     */
    private static Color2 resolveColor(IColorFormat colorFormat, Color2 defaultForeground) {
        if (colorFormat.getColorType() == 3 && colorFormat.getSchemeColor() == 12) {
            colorFormat.setR(Color2.BlackColor().getR());
            colorFormat.setG(Color2.BlackColor().getG());
            colorFormat.setB(Color2.BlackColor().getB());
            Color2 previous = ((ColorFormat) colorFormat).computeColor().copy();
            colorFormat.setColorType(3);
            colorFormat.setSchemeColor(12);
            return previous;
        }
        return ((ColorFormat) colorFormat).computeColor();
    }

    /**
     * Parses primary, or fallback only when primary is null. A primary that does not parse yields
     * whatever readFloat returns, and the fallback is not used for it.
     */
    private static float parseFloatOr(String primary, String fallback) {
        String value = primary != null ? primary : fallback;
        return new FloatTokenizer(value).readFloat();
    }

    /**
     * Maps a byte of 1 to 1 and any other value, including 0 and -1, to 2. The fill writers pass
     * it the fill format's rotate-with-shape value.
     */
    private static int toFillType(byte gradientShape) {
        return gradientShape == 1
                ? 1
                : 2;
    }
}
