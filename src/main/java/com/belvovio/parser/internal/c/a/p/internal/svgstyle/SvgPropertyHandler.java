/*
 * Maps SVG presentation attribute names to handler objects, and gives those handlers shared
 * helpers that turn the CSS values of a render context into drawing values. The static block fills
 * PropertyRegistry when the class is initialized. applyHandler then looks up the handler for an
 * attribute name and delegates to its parseValue. Handlers call the protected read methods, most
 * of which fetch the named property from ctx.getStyle(), or from the element's computed style, and
 * convert it to brushes, paint items, lengths in points, float arrays, transform matrices, colors
 * or integer codes. References to paint servers and markers resolve through findSvgElement, which
 * only looks inside the current document.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgstyle;

import com.belvovio.parser.internal.c.a.p.internal.collections.LineList;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CSSColorValue;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphics.NativeColor;
import com.belvovio.parser.internal.c.a.p.internal.html.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ElementTypes;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSKeywords;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Numeric;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.MetafileRenderBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PenRenderBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.SolidRenderBrush;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.drawing4.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Color2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.drawing4.Pen2;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.paintconversion.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.render2.RenderItem;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.ClipPathHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.DashArrayHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.FillHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.FillRuleHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.KeywordHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.LengthClamp;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.LengthHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.LineCapHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.LineJoinHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.MarkerHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.NumberHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.OverflowHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.PaintOrderHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.RadiusXHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.RadiusYHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.SizeHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.StrokeHandler;
import com.belvovio.parser.internal.c.a.p.internal.svghandlers.TransformHandler;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.RenderScope;
import com.belvovio.parser.internal.c.a.p.internal.svgrender.SvgRenderer;
import com.belvovio.parser.internal.c.a.p.internal.svgservices.ParserProvider;
import com.belvovio.parser.internal.c.a.p.internal.svgservices.ResourceResolver;
import com.belvovio.parser.internal.c.a.p.internal.svgservices.TypeKey;

import java.util.Iterator;

public abstract class SvgPropertyHandler
{
    /**
     * Runs once when the class is initialized, which a call to applyHandler triggers, so lookups
     * made there see these entries. Each name gets its own handler instance even where the type
     * repeats; LengthHandler, for example, is created separately for x, y, cx, cy, r and several
     * others.
     */
    static
    {
        PropertyRegistry.register("fill", new FillHandler());
        PropertyRegistry.register("stroke", new StrokeHandler());
        PropertyRegistry.register("transform", new TransformHandler());
        PropertyRegistry.register("width", new SizeHandler());
        PropertyRegistry.register("height", new SizeHandler());
        PropertyRegistry.register("font-size", new LengthHandler());
        PropertyRegistry.register("x", new LengthHandler());
        PropertyRegistry.register("y", new LengthHandler());
        PropertyRegistry.register("cx", new LengthHandler());
        PropertyRegistry.register("cy", new LengthHandler());
        PropertyRegistry.register("rx", new RadiusXHandler());
        PropertyRegistry.register("ry", new RadiusYHandler());
        PropertyRegistry.register("r", new LengthHandler());
        PropertyRegistry.register("fill-rule", new FillRuleHandler());
        PropertyRegistry.register("clip-rule", new FillRuleHandler());
        PropertyRegistry.register("stroke-width", new LengthHandler());
        PropertyRegistry.register("stroke-linejoin", new LineJoinHandler());
        PropertyRegistry.register("stroke-miterlimit", new NumberHandler());
        PropertyRegistry.register("stroke-linecap", new LineCapHandler());
        PropertyRegistry.register("stroke-dashoffset", new LengthHandler());
        PropertyRegistry.register("letter-spacing", new LengthHandler());
        PropertyRegistry.register("word-spacing", new LengthHandler());
        PropertyRegistry.register("stroke-dasharray", new DashArrayHandler());
        PropertyRegistry.register("visibility", new KeywordHandler());
        PropertyRegistry.register("display", new KeywordHandler());
        PropertyRegistry.register("fill-opacity", new NumberHandler());
        PropertyRegistry.register("stroke-opacity", new NumberHandler());
        PropertyRegistry.register("opacity", new NumberHandler());
        PropertyRegistry.register("clip-path", new ClipPathHandler());
        PropertyRegistry.register("marker-start", new MarkerHandler());
        PropertyRegistry.register("marker-mid", new MarkerHandler());
        PropertyRegistry.register("marker-end", new MarkerHandler());
        PropertyRegistry.register("overflow", new OverflowHandler());
        PropertyRegistry.register("paint-order", new PaintOrderHandler());
    }

    /**
     * Looks up the handler registered under attrName, casts it to this class and returns its
     * parseValue result as whatever type the caller assigns. The generic cast is unchecked, so a
     * type mismatch shows up as a ClassCastException at the caller's assignment rather than inside
     * this method.
     */
    @SuppressWarnings("unchecked")
    public static <T> T applyHandler(RenderContext2 ctx, String attrName)
    {
        SvgPropertyHandler handler = (SvgPropertyHandler)PropertyRegistry.get(attrName);
        return (T)handler.parseValue(ctx, attrName);
    }

    /**
     * The attribute name is passed in so that one handler class, such as LengthHandler or
     * NumberHandler, can serve several properties with the same parsing.
     */
    public abstract Object parseValue(RenderContext2 ctx, String attrName);

    /**
     * Expects the property to hold a CSSValueList and returns the CSS text of each item in list
     * order; a value of any other type fails on the cast.
     */
    protected String[] readStringArray(RenderContext2 ctx, String attrName)
    {
        CSSValueList valueList = (CSSValueList)ctx.getStyle().getPropertyCSSValue(attrName);

        // The array is sized from the list, so an empty list yields an empty array rather than
        // null.
        String[] array = new String[valueList.getLength()];
        for (int i = 0; i < valueList.getLength(); i++)
        {
            array[i] = valueList.get_Item(i).getCSSText();
        }

        return array;
    }

    /**
     * Same as readBrushScaled with a factor of 1, so a color's alpha is kept unchanged.
     */
    protected IBrush readBrush(RenderContext2 ctx, String attrName)
    {
        return readBrushScaled(ctx, attrName, 1.0F);
    }

    /**
     * Renders a referenced paint server into a RenderItem. A non-null result comes only from a
     * single primitive of type 22 whose string resolves, within this document, to an element
     * matching the paint-server definition; lists, keywords such as none, and all other types
     * yield null.
     */
    protected RenderItem readPaint(RenderContext2 ctx, String attrName)
    {
        CSSValue cssValue = ctx.getStyle().getPropertyCSSValue(attrName);
        switch (cssValue.getCSSValueType())
        {
            case 1:
                CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)cssValue;
                switch (primitiveValue.getPrimitiveType())
                {
                    case 22:
                        SVGElement elem = findSvgElement(primitiveValue.getStringValue(), ctx.getDocument());
                        // elem is null when the link is empty, points at another document or has
                        // no hash, so the null check guards the matches call for those cases.
                        if (elem != null && ElementTypes.Definitions.PAINT_SERVER.matches(elem))
                        {
                            // A fresh scope built on the document is created for each call and
                            // disposed in the finally block, so it is released whether render
                            // returns or throws.
                            RenderScope scope = RenderScope.create(null, ctx.getDocument());
                            try
                            {
                                SvgRenderer renderer = new SvgRenderer(scope);
                                return renderer.render(elem, ctx);
                            }
                            finally
                            {
                                if (scope != null)
                                {
                                    scope.dispose();
                                }
                            }
                        }

                        break;

                    case 23:
                        if (primitiveValue.equals(CSSKeywords.Values.NONE))
                            return null;

                        break;
                }

                break;
        }
        return null;
    }

    /**
     * Resolves src against the document's base URI and accepts it only when the result equals the
     * document location under equals with the flag true. The hash must then start with
     * StringHelper.HASH, and everything after its first character is used as the element id; an
     * empty src, another document or a hash without that prefix gives null.
     */
    private SVGElement findSvgElement(String src, HtmlDocument doc)
    {
        if (StringHelper.isNullOrEmpty(src))
            return null;

        Url url = new Url(src, doc.getBaseURI());
        if (doc.getLocation().equals(url, true))
        {
            if (!StringHelper.startsWith(url.getHash(), StringHelper.HASH))
                return null;

            return TypeHelper.castTo(doc.getElementById(StringHelper.substringFrom(url.getHash(), 1)), SVGElement.class);
        }
        else
        {
            return null;
        }
    }

    /**
     * Type 1 values convert directly and type 2 lists use the fallback described below; any other
     * value type yields null. The scale factor is handed on unchanged to both link resolution and
     * color alpha.
     */
    protected IBrush readBrushScaled(RenderContext2 ctx, String attrName, float scale)
    {
        CSSValue cssValue = ctx.getStyle().getPropertyCSSValue(attrName);
        switch (cssValue.getCSSValueType())
        {
            case 1:
                CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)cssValue;
                return readBrushFromPrimitive(ctx, primitiveValue, scale);

            case 2:
                // The first entry is used unless it yields no brush, then the second one.
                CSSValueList valuesList = (CSSValueList)cssValue;
                IBrush item1 = readBrushFromPrimitive(ctx, (CSSPrimitiveValue)valuesList.get_Item(0), scale);
                if (item1 == null)
                    return readBrushFromPrimitive(ctx, (CSSPrimitiveValue)valuesList.get_Item(1), scale);

                return item1;

            default:
                break;
        }
        return null;
    }

    /**
     * Type 22 resolves the link through the document context's ResourceResolver service, passing
     * ctx and scale, and wraps a non-null result with toBrush. Type 27 builds a solid brush from
     * the color. The none keyword, other keywords and other primitive types all yield null.
     */
    protected IBrush readBrushFromPrimitive(RenderContext2 ctx, CSSPrimitiveValue primitive, float scale)
    {
        switch (primitive.getPrimitiveType())
        {
            case 22:
            {
                String link = primitive.getStringValue();

                Brush2 brush = ctx.getDocument().getContext().getService(ResourceResolver.class).resolve(link, ctx, scale);
                return brush == null ? null : toBrush(brush);
            }

            case 23:
                if (primitive.equals(CSSKeywords.Values.NONE))
                    return null;

                break;

            case 27:
                // The color is converted to standard RGB first, and each channel is masked with
                // 0xFF so it reads as 0 to 255. For example, alpha 200 with scale 0.5 gives 100.0,
                // which TypeHelper.convert turns into the alpha argument; the RGB channels pass
                // through unscaled.
                NativeColor color = toColor((CSSColorValue)primitive).toStandardRgb();
                // The alpha channel is scaled by the given factor.
                Color2 drawColor = Color2.fromArgb(TypeHelper.convert(Float.valueOf((color.getAlpha() & 0xFF) * scale), 13), color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
                return toBrush(new SolidBrush2(drawColor));
        }

        return null;
    }

    /**
     * Reads attrName and the companion property named by the clamp. If both are auto the result is
     * 0 pt; if only attrName is auto, the clamp's default supplies the length; otherwise the value
     * is converted by LengthConverter. For elements whose tag name starts with the graphic tag's
     * name, the length is then capped at half the clamp's maximum in points: a maximum of 40 pt
     * and a length of 30 pt returns 20 pt, while 15 pt comes back unchanged.
     */
    protected Numeric readClampedLength(RenderContext2 ctx, String attrName, LengthClamp clamp)
    {

        CSSValue rawStyle = ctx.getStyle().getPropertyCSSValue(attrName);
        CSSValue rawClampStyle = ctx.getStyle().getPropertyCSSValue(clamp.getPropertyName());
        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.AUTO) && CSSValue.op_Equality(rawClampStyle, CSSKeywords.Values.AUTO))
        {
            return Unit.fromPoints(0);
        }

        Numeric length = CSSValue.op_Equality(rawStyle, CSSKeywords.Values.AUTO) ? clamp.getDefaultValue(ctx) : LengthConverter.toNumeric(rawStyle, ctx, attrName);
        // This is a prefix test on the tag name, so any tag beginning with that name is capped,
        // not only an exact match.
        if (StringHelper.startsWith(ctx.getElement().getTagName(), TagNames.nameOf(ElementTypes.Definitions.GRAPHIC_TAG)))
        {
            double half = clamp.getMaxValue(ctx).getValue(UnitType.PT) / 2;
            if (length.getValue(UnitType.PT) > half)
                return Unit.fromPoints(half);
        }

        return length;
    }

    /**
     * Returns null for none; otherwise expects a CSSValueList and converts each item to a length
     * in points through LengthConverter, keeping list order. Items 2pt and 3pt, for example, give
     * {2, 3}.
     */
    protected float[] readFloatArray(RenderContext2 ctx, String attrName)
    {
        CSSValue rawStyle = ctx.getStyle().getPropertyCSSValue(attrName);
        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.NONE))
        {
            return null;
        }

        LineList result = new LineList();
        Iterator iterator = ((CSSValueList)rawStyle).iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.add(Float.valueOf((float)LengthConverter.toNumeric((CSSValue)iterator.next(), ctx, attrName).getValue(UnitType.PT)));
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable, and doing it in finally
            // releases it even when a conversion throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        return (float[])SystemArray.toRawArray(result.toArray(TypeHelper.classOf(float.class)));
    }

    /**
     * Converts the list the same way as readFloatArray, then makes the count even. For example, 5,
     * 10, 15 becomes 5, 10, 15, 5, 10, 15, while 4, 6 stays as it is.
     */
    protected float[] readEvenPointArray(RenderContext2 ctx, String attrName)
    {
        CSSValue rawStyle = ctx.getStyle().getPropertyCSSValue(attrName);
        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.NONE))
        {
            return null;
        }

        LineList result = new LineList();
        Iterator iterator = ((CSSValueList)rawStyle).iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.add(Float.valueOf((float)LengthConverter.toNumeric((CSSValue)iterator.next(), ctx, attrName).getValue(UnitType.PT)));
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // An odd count is made even by appending the list to itself.
        if (result.size() % 2 != 0)
        {
            // A snapshot array is taken before appending, so the loop walks only the original
            // values and never sees its own additions.
            float[] values = (float[])SystemArray.toRawArray(result.toArray(TypeHelper.classOf(float.class)));
            for (float v : values)
            {
                result.add(Float.valueOf(v));
            }
        }

        return (float[])SystemArray.toRawArray(result.toArray(TypeHelper.classOf(float.class)));
    }

    /**
     * Expects a CSSValueList; a first item equal to none yields null. Otherwise the list's whole
     * CSS text is parsed by the parser registered for SVGTransform, and a parse Error also yields
     * null. Each parsed transform's matrix is multiplied into a new Matrix2 in list order.
     */
    protected TransformMatrix readTransformMatrix(RenderContext2 ctx, String attrName)
    {

        CSSValueList rawStyle = (CSSValueList)ctx.getStyle().getPropertyCSSValue(attrName);

        ValueParser parser =
            ctx.getDocument().getContext().getService(ParserProvider.class).getParser(TypeKey.of(SVGTransform.class));

        if (CSSValue.op_Equality(rawStyle.get_Item(0), CSSKeywords.Values.NONE))

        {
            return null;
        }

        GenericList transforms;
        try
        {
            transforms = (GenericList)parser.parse(ctx.getDocument().getBrowsingContext(), rawStyle.getCSSText());
        }
        catch (com.belvovio.parser.internal.c.a.p.internal.html.dom.Error e)
        {
            return null;
        }

        Matrix2 m = new Matrix2();
        Iterator iterator = transforms.iterator();
        try
        {
            while (iterator.hasNext())
            {
                m.multiply(((SVGTransform)iterator.next()).getMatrix().Matrix);
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        // Only the two offset entries pass through LengthConverter.toValue; the other matrix
        // entries are left as the multiplications produced them.
        m.setOffsetX(LengthConverter.toValue(m.getOffsetX()));
        m.setOffsetY(LengthConverter.toValue(m.getOffsetY()));
        return MatrixConverter.convert(m);
    }

    /**
     * Returns 1 only when the value equals the ON keyword; every other value gives 0.
     */
    protected int readFlag(RenderContext2 ctx, String attrName)
    {
        CSSValue rawStyle = ctx.getStyle().getPropertyCSSValue(attrName);
        return CSSValue.op_Equality(rawStyle, CSSKeywords.Values.ON) ? 1 : 0;
    }

    /**
     * Expects a primitive value and reads it through getFloatValue with unit type 1; a
     * non-primitive value fails on the cast.
     */
    protected float readFloat(RenderContext2 ctx, String attrName)
    {
        CSSPrimitiveValue value = (CSSPrimitiveValue)ctx.getStyle().getPropertyCSSValue(attrName);
        return value.getFloatValue(1);
    }

    /**
     * Tests four keywords in order and maps them to 3, 0, 2 and 1. Any unmatched value also
     * returns 3, so 3 is both the code for CODE_THREE and the default.
     */
    protected int readEnumCode(RenderContext2 ctx, String attrName)
    {
        CSSValue rawStyle = ctx.getStyle().getPropertyCSSValue(attrName);
        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.CODE_THREE))
        {
            return 3;
        }

        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.CODE_ZERO))
        {
            return 0;
        }

        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.CODE_TWO))
        {
            return 2;
        }

        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.CODE_ONE))
        {
            return 1;
        }

        return 3;
    }

    /**
     * DISPLAY_ZERO maps to 0, CODE_TWO to 2 and DISPLAY_ONE to 1; any other value falls back to 0.
     */
    protected int readDisplayCode(RenderContext2 ctx, String attrName)
    {
        CSSValue rawStyle = ctx.getStyle().getPropertyCSSValue(attrName);
        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.DISPLAY_ZERO))
        {
            return 0;
        }

        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.CODE_TWO))
        {
            return 2;
        }

        if (CSSValue.op_Equality(rawStyle, CSSKeywords.Values.DISPLAY_ONE))
        {
            return 1;
        }

        return 0;
    }

    /**
     * Expects a color value and converts it through toColor, without the standard RGB step that
     * the brush path applies.
     */
    protected NativeColor readColor(RenderContext2 ctx, String attrName)
    {
        CSSColorValue style = (CSSColorValue)ctx.getStyle().getPropertyCSSValue(attrName);
        return toColor(style);
    }

    /**
     * Converts the value's RGB color to a NativeColor; readColor and the type 27 brush path both
     * use it.
     */
    protected NativeColor toColor(CSSColorValue style)
    {
        return style.getRGBColorValue().toNative();
    }

    /**
     * Uses the window's computed style for the element rather than ctx.getStyle(). Auto becomes
     * the length of the medium keyword for text elements and 0 pt for every other element; any
     * other value is converted directly.
     */
    protected Numeric readComputedLength(RenderContext2 ctx, String attrName)
    {
        CSSValue lengthStyle = ctx.getWindow().getComputedStyle(ctx.getElement()).getPropertyCSSValue(attrName);
        if (CSSValue.op_Equality(lengthStyle, CSSKeywords.Values.AUTO))
        {
            if (ctx.getElement()._Tag.is(ElementTypes.Definitions.TEXT))
            {
                return LengthConverter.toNumeric(CSSKeywords.Values.MEDIUM, ctx, attrName);
            }
            else
            {
                return Unit.fromPoints(0);
            }
        }
        else
        {
            return LengthConverter.toNumeric(lengthStyle, ctx, attrName);
        }
    }

    /**
     * Applies no auto handling, so an auto value goes to LengthConverter as it is.
     */
    protected Numeric readComputedNumeric(RenderContext2 ctx, String attrName)
    {
        CSSValue lengthStyle = ctx.getWindow().getComputedStyle(ctx.getElement()).getPropertyCSSValue(attrName);
        return LengthConverter.toNumeric(lengthStyle, ctx, attrName);
    }

    /**
     * Chooses the render wrapper from the brush's type code: 2 gives a pen brush, 0 a solid brush
     * and 3 a metafile brush. The casts rely on the code agreeing with the brush's actual class.
     */
    protected IBrush toBrush(Brush2 brush)
    {
        switch (brush.getType())
        {
            case 2:
                return new PenRenderBrush<>((Pen2)brush);

            case 0:
                return new SolidRenderBrush((SolidBrush2)brush);

            case 3:
                return new MetafileRenderBrush<>((Metafile2)brush);

            default:
                // Any other brush type falls back to a fully transparent solid brush
                return new SolidRenderBrush(new SolidBrush2(Color2.TransparentWhite));
        }
    }

    /**
     * Returns the style value without any conversion, for handlers that inspect keywords or value
     * types themselves.
     */
    protected CSSValue readRawValue(RenderContext2 ctx, String attrName)
    {
        return ctx.getStyle().getPropertyCSSValue(attrName);
    }

    /**
     * Collapses overflow-x and overflow-y into a single keyword: hidden when either axis is hidden
     * or scroll, otherwise visible. For example, overflow-x visible with overflow-y scroll gives
     * hidden.
     */
    protected CSSValue readOverflowValue(RenderContext2 ctx)
    {
        CSSValue direction = ctx.getStyle().getPropertyCSSValue("overflow-x");
        CSSValue alignment = ctx.getStyle().getPropertyCSSValue("overflow-y");
        if (CSSValue.op_Equality(direction, CSSKeywords.Values.HIDDEN) || CSSValue.op_Equality(alignment, CSSKeywords.Values.HIDDEN) || CSSValue.op_Equality(direction, CSSKeywords.Values.SCROLL) || CSSValue.op_Equality(alignment, CSSKeywords.Values.SCROLL))
        {
            return CSSKeywords.Values.HIDDEN;
        }

        return CSSKeywords.Values.VISIBLE;
    }

    /**
     * Works like readPaint but returns the referenced element itself, cast through
     * TypeHelper.castTo, when it matches the marker definition. Keywords, lists and other
     * primitive types give null.
     */
    protected SVGMarkerElement readMarkerElement(RenderContext2 ctx, String attrName)
    {
        CSSValue cssValue = ctx.getStyle().getPropertyCSSValue(attrName);
        switch (cssValue.getCSSValueType())
        {
            case 1:
                CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)cssValue;
                switch (primitiveValue.getPrimitiveType())
                {
                    case 22:
                        SVGElement elem = findSvgElement(primitiveValue.getStringValue(), ctx.getDocument());
                        if (ElementTypes.Definitions.MARKER.matches(elem))
                        {
                            return TypeHelper.castTo(elem, SVGMarkerElement.class);
                        }

                        break;

                    case 23:
                        CSSPrimitiveValue value = (CSSPrimitiveValue)cssValue;

                        if (value.equals(CSSKeywords.Values.NONE))
                            return null;

                        break;
                }

                break;
        }

        return null;
    }

    /**
     * Casts the style value to a list without checking, so callers must only use it for properties
     * known to hold a list.
     */
    protected CSSValueList readValueList(RenderContext2 ctx, String attrName)
    {
        return (CSSValueList)ctx.getStyle().getPropertyCSSValue(attrName);
    }
}
