/*
 * Paints the text of the sixteen page-margin boxes around one page. renderMarginBoxes works out
 * each box's rectangle from the page size and margins. It passes the box name, its default
 * alignments and its bounds to one shared render action. That action resolves the box's styles
 * through the document's style resolver, builds its text with getContentText, gets a font from
 * computeBoxLayout and a color from getColor, and paints only when the text is non-empty.
 * computeBoxLayout resolves relative font sizes against a chain of style getters, and on first use
 * registers a font resolver service on the document's context for later calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Numeric;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.FontSizeProperty;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.c.a.p.internal.pagesetup.PageMargins;
import com.belvovio.parser.internal.c.a.p.internal.delegates.BoxRenderAction;
import com.belvovio.parser.internal.c.a.p.internal.delegates.LazySource;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.styles.PseudoElementState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.fonts.Font;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssCustomIdentValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssKeywordValue;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.geometry2.LengthConverter;
import com.belvovio.parser.internal.c.a.p.internal.css.CssRectValue;
import com.belvovio.parser.internal.c.a.p.internal.fontresolution.FontResolverService;
import com.belvovio.parser.internal.c.a.p.internal.fontfallback.FontFallbackResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ValueGetterCollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ValueGetterList;

import java.util.Iterator;

/**
 * Holds static helpers only; all per-page data travels through method parameters.
 */
public class PageMarginBoxRenderer {
    /**
     * Lookup table for the page-counter keywords in a content list. getContentText relies on index
     * 0 meaning the current page and index 1 the page total, so reordering the names swaps the two
     * numbers.
     */
    private static final AttributeNames pageCounterNames = new AttributeNames(
            "currentpagenumber",
            "totalpagesnumber");

    /**
     * Draws every margin box for one page, using the geometry in margins and the two numbers that
     * replace the page-counter keywords. A null document draws nothing, but margins is used
     * without a null check.
     */
    public static void renderMarginBoxes(final HtmlDocument document, final PageElement rect, PageMargins margins,
                                         final int currentPageNumber,
                                         final int totalPagesCount) {
        if (document == null) {
            return;
        }

        // Side margin boxes each take a third of the space between the corner boxes
        float marginBoxWidth = (margins.pageWidth - margins.marginLeft - margins.marginRight) / 3f;
        // The left and right columns are split the same way into three rows. For example, a page
        // 600 high with top and bottom margins of 50 gives rows 500 / 3 ≈ 166.67 high, and the
        // third row ends at 50 + 3 × 166.67 = 550, where the bottom margin starts.
        float marginBoxHeight = (margins.pageHeight - margins.marginTop - margins.marginBottom) / 3f;

        // Shared by all sixteen calls. position is the margin box name that selects its styles.
        // The two strings are the alignments used when the box's style leaves text-align or
        // vertical-align unset. bounds is the box rectangle in page coordinates.
        BoxRenderAction<String, String, String, RectangleF2> buildHelpIcon = new BoxRenderAction<String, String, String, RectangleF2>() {
            @Override
            public void render(String position, String defaultTextAlign, String defaultVerticalAlign, RectangleF2 bounds) {
                // One-element arrays give the anonymous getter below a fixed reference to the
                // resolver and to this box's computation state.
                final StyleResolver[] styleResolvers = new StyleResolver[1];
                styleResolvers[0] = document.getBrowsingContext().getStyleResolver();
                final ComputationState[] states = new ComputationState[1];
                // The state ties style computation to this box position, so each call sees the
                // rules written for that margin box.
                states[0] = new PseudoElementState(document, position);

                ValueGetter<PropertyId, CSSValue> valueGetter = new ValueGetter<PropertyId, CSSValue>() {


                    @Override
                    public CSSValue get(PropertyId value) {
                        return styleResolvers[0].computeValueByProp(states[0], value);
                    }
                };

                // Content is built before any font or color work, so a box whose content yields an
                // empty string skips style resolution and painting entirely.
                String content = getContentText(valueGetter, currentPageNumber, totalPagesCount);
                if (!StringHelper.isNullOrEmpty(content)) {
                    // The chain supplies the sizes that relative box font sizes resolve against:
                    // first the resolver's value for a null element, then a value computed from a
                    // fresh state with no box position.
                    ValueGetterList<PropertyId, CSSValue> chain = new ValueGetterList<PropertyId, CSSValue>();

                    chain.add(new ValueGetter<PropertyId, CSSValue>() {
                        @Override
                        public CSSValue get(PropertyId value) {
                            return document.getBrowsingContext().getStyleResolver().getPropertyValue((Element) null, value);
                        }
                    });
                    chain.addFallback(new ValueGetter<PropertyId, CSSValue>() {
                        @Override
                        public CSSValue get(PropertyId value) {
                            return document.getBrowsingContext().getStyleResolver().computeValueByProp(
                                    new ComputationState(document.getBrowsingContext().getStyleResolver()),
                                    value
                            );
                        }
                    });

                    // valueGetter supplies the box's own font properties, while the chain resolves
                    // sizes relative to them.
                    final Font fontFamily = computeBoxLayout(document, valueGetter, chain.getAll());
                    final Color2 color = getColor(valueGetter).toDrawingColor();

                    // An explicit text-align or vertical-align on the box wins; otherwise the
                    // per-position default from the caller applies, e.g. top-left-corner text is
                    // right-aligned so it sits next to the top-left box.
                    String textAlign = states[0].getValue(PropertyId.TEXT_ALIGN).getCSSText();
                    if (!states[0].getState(PropertyId.TEXT_ALIGN).isSet()) {
                        textAlign = defaultTextAlign;
                    }
                    String verticalAlign = states[0].getValue(PropertyId.VERTICAL_ALIGN).getCSSText();
                    if (!states[0].getState(PropertyId.VERTICAL_ALIGN).isSet()) {
                        verticalAlign = defaultVerticalAlign;
                    }

                    MarginBoxTextPainter.paint(
                            rect, content, bounds.toRectangle(), fontFamily, color.toDrawingColor(), textAlign,
                            verticalAlign
                    );
                }
            }
        };

        // The right-hand column starts at marginLeft + 3 × marginBoxWidth, which equals pageWidth
        // − marginRight.
        buildHelpIcon.render(
                "top-left-corner",
                "right",
                "middle",
                new RectangleF2(0, 0, margins.marginLeft, margins.marginTop)
        );

        buildHelpIcon.render(
                "top-left",
                "left",
                "middle",
                new RectangleF2(margins.marginLeft, 0, marginBoxWidth, margins.marginTop)
        );

        buildHelpIcon.render(
                "top-center",
                "center",
                "middle",
                new RectangleF2(margins.marginLeft + marginBoxWidth, 0, marginBoxWidth, margins.marginTop)
        );

        buildHelpIcon.render(
                "top-right",
                "right",
                "middle",
                new RectangleF2(margins.marginLeft + 2 * marginBoxWidth, 0, marginBoxWidth, margins.marginTop)
        );

        // This corner defaults to left alignment, mirroring the right-aligned top-left corner, so
        // corner text sits toward the content area.
        buildHelpIcon.render(
                "top-right-corner",
                "left",
                "middle",
                new RectangleF2(margins.marginLeft + 3 * marginBoxWidth, 0, margins.marginRight, margins.marginTop)
        );

        // Left column boxes span the left margin across and split the space between the top and
        // bottom margins into three rows, aligned top, middle and bottom in turn.
        buildHelpIcon.render(
                "left-top",
                "center",
                "top",
                new RectangleF2(0, margins.marginTop, margins.marginLeft, marginBoxHeight)
        );

        buildHelpIcon.render(
                "left-middle",
                "center",
                "middle",
                new RectangleF2(0, margins.marginTop + marginBoxHeight, margins.marginLeft, marginBoxHeight)
        );

        buildHelpIcon.render(
                "left-bottom",
                "center",
                "bottom",
                new RectangleF2(0, margins.marginTop + 2 * marginBoxHeight, margins.marginLeft, marginBoxHeight)
        );

        buildHelpIcon.render(
                "right-top",
                "center",
                "top",
                new RectangleF2(
                        margins.marginLeft + 3 * marginBoxWidth,
                        margins.marginTop,
                        margins.marginRight,
                        marginBoxHeight
                )
        );

        buildHelpIcon.render(
                "right-middle",
                "center",
                "middle",
                new RectangleF2(
                        margins.marginLeft + 3 * marginBoxWidth,
                        margins.marginTop + marginBoxHeight,
                        margins.marginRight,
                        marginBoxHeight
                )
        );

        buildHelpIcon.render(
                "right-bottom",
                "center",
                "bottom",
                new RectangleF2(
                        margins.marginLeft + 3 * marginBoxWidth,
                        margins.marginTop + 2 * marginBoxHeight,
                        margins.marginRight,
                        marginBoxHeight
                )
        );

        // The bottom row starts at marginTop + 3 × marginBoxHeight, which equals pageHeight −
        // marginBottom.
        buildHelpIcon.render(
                "bottom-left-corner",
                "right",
                "middle",
                new RectangleF2(
                        0, margins.marginTop + 3 * marginBoxHeight,
                        margins.marginLeft,
                        margins.marginBottom
                )
        );

        buildHelpIcon.render(
                "bottom-left",
                "left",
                "middle",
                new RectangleF2(
                        margins.marginLeft, margins.marginTop + 3 * marginBoxHeight,
                        marginBoxWidth,
                        margins.marginBottom
                )
        );

        buildHelpIcon.render(
                "bottom-center",
                "center",
                "middle",
                new RectangleF2(
                        margins.marginLeft + marginBoxWidth, margins.marginTop + 3 * marginBoxHeight,
                        marginBoxWidth,
                        margins.marginBottom
                )
        );

        buildHelpIcon.render(
                "bottom-right",
                "right",
                "middle",
                new RectangleF2(
                        margins.marginLeft + 2 * marginBoxWidth, margins.marginTop + 3 * marginBoxHeight,
                        marginBoxWidth,
                        margins.marginBottom
                )
        );

        buildHelpIcon.render(
                "bottom-right-corner",
                "left",
                "middle",
                new RectangleF2(
                        margins.marginLeft + 3 * marginBoxWidth, margins.marginTop + 3 * marginBoxHeight,
                        margins.marginRight,
                        margins.marginBottom
                )
        );
    }

    /**
     * Resolves the font for a margin box. getter gives the box's font properties, and chain gives
     * the style getters that relative sizes are measured against. Each nested resolution passes
     * chain.getRest(), so each level of relative sizing uses up one getter.
     */
    private static Font computeBoxLayout(final HtmlDocument document, final ValueGetter<PropertyId, CSSValue> getter,
                                         final ValueGetterCollection<ValueGetter<PropertyId, CSSValue>> chain) {
        final FontSizeProperty fontSize = new FontSizeProperty();
        // Kept in a one-element array so the anonymous converter can call itself recursively
        // through converter[0].
        final MethodInvoker<CSSValue, ValueGetterCollection<ValueGetter<PropertyId, CSSValue>>, Numeric>[] converter = new MethodInvoker[1];
        converter[0] = new MethodInvoker<CSSValue, ValueGetterCollection<ValueGetter<PropertyId, CSSValue>>, Numeric>() {
            @Override
            public Numeric convert(CSSValue unresolved, final ValueGetterCollection<ValueGetter<PropertyId, CSSValue>> chain) {
                // Only values whose CSS value type is 1 are converted; any other value type yields
                // null.
                if (unresolved.getCSSValueType() == 1) {
                    final CSSPrimitiveValue[] value = new CSSPrimitiveValue[1];
                    value[0] = (CSSPrimitiveValue) unresolved;
                    // Multiplies the value's number by a lazily supplied unit size and returns
                    // points. When chain is null it converts the font-size default value instead,
                    // still with a null chain, and the lazy source is never invoked, so the
                    // sources below can use chain without a null check.
                    ValueGetter<LazySource<Float>, Numeric> toNative = new ValueGetter<LazySource<Float>, Numeric>() {
                        @Override
                        public Numeric get(LazySource<Float> em) {
                            if (chain == null) {
                                return converter[0].convert(
                                        fontSize.getDefaultValue(),
                                        chain
                                );
                            } else {
                                return Unit.fromPoints(value[0].getFloatValue(value[0].getPrimitiveType()) * em.invoke());
                            }
                        }
                    };
                    // Each case supplies the size of one unit of the value. For type 2, a value of
                    // 150 against a resolved font of size 12 gives 150 × (12 × 0.01) = 18 points.
                    switch (value[0].getPrimitiveType()) {
                        case 2:
                            return toNative.get(new LazySource<Float>() {
                                @Override
                                public Float invoke() {
                                    Font font = computeBoxLayout(document, getter, chain.getRest());
                                    return font.getSize() * 0.01f;
                                }
                            });
                        // Types 3 and 19 measure against the font size read from the chain's first
                        // getter, converted with the rest of the chain and taken in points; e.g.
                        // 1.5 against 10pt gives 15 points.
                        case 3:
                        case 19:
                            return toNative.get(new LazySource<Float>() {
                                @Override
                                public Float invoke() {
                                    return (float) converter[0].convert(
                                            ((ValueGetter<PropertyId, CSSValue>) chain.getFirst())
                                                    .get(fontSize.getPropertyId()),
                                            chain.getRest()
                                    ).getValue(UnitType.PT);
                                }
                            });
                        // Type 4 measures against the x-height of the font resolved one level
                        // further down the chain.
                        case 4:
                            return toNative.get(new LazySource<Float>() {
                                @Override
                                public Float invoke() {
                                    Font font = computeBoxLayout(document, getter, chain.getRest());
                                    return (float) font.getMetrics().getXHeight();
                                }
                            });
                        // Type 20 measures against the width of the '0' glyph of the font resolved
                        // one level further down the chain.
                        case 20:
                            return toNative.get(new LazySource<Float>() {
                                @Override
                                public Float invoke() {
                                    Font font = computeBoxLayout(document, getter, chain.getRest());
                                    return font.getCharWidth('0');
                                }
                            });
                        // Any other primitive type is converted directly by LengthConverter, with
                        // no chain or font involved.
                        default:
                            return LengthConverter.convert(unresolved, null, StringHelper.EMPTY);
                    }
                }
                return null;
            }
        };

        // The font request takes the box's family, weight, style, variant, fallback families and
        // stretch. The size is taken in points, multiplied by 1000 and passed through
        // TypeHelper.round with 14, so 12pt becomes 12000.
        CssRectValue cssFont = new CssRectValue(
                (CSSValueList) getter.get(PropertyId.FONT_FAMILY),
                getter.get(PropertyId.FONT_WEIGHT),
                getter.get(PropertyId.FONT_STYLE),
                getter.get(PropertyId.FONT_VARIANT),
                TypeHelper.round(converter[0].convert(getter.get(PropertyId.FONT_SIZE), chain).getValue(UnitType.PT) * 1000.0, 14),
                (CSSValueList) getter.get(PropertyId.FONT_FAMILY_FALLBACK),
                getter.get(PropertyId.FONT_STRETCH)
        );

        // The resolver is looked up on the document's context. On first use a FontFallbackResolver
        // is created, attached to the document and registered, so later boxes and pages reuse the
        // same instance.
        FontResolverService service = document.getContext().getService(FontResolverService.class);
        if (service == null) {
            service = new FontFallbackResolver((HtmlContext) document.getContext());
            service.attach(document);
            document.getContext().addService(service, FontResolverService.class);
        }

        return service.resolve(cssFont).getFont();
    }

    /**
     * Reads the box's color property as a primitive value and converts its RGB value to the
     * drawing color type; a non-primitive value makes the cast throw ClassCastException.
     */
    private static Color2 getColor(ValueGetter<PropertyId, CSSValue> getter) {
        CSSPrimitiveValue primitive = (CSSPrimitiveValue) getter.get(PropertyId.COLOR);
        return primitive.getRGBColorValue().toNative();
    }

    /**
     * Builds the box text from its content property. Content that is not a value list yields the
     * empty string, which makes the caller skip the box.
     */
    private static String getContentText(ValueGetter<PropertyId, CSSValue> getter, int currentPageNumber,
                                         int totalPagesCount) {
        CSSValueList list = TypeHelper.tryCast(getter.get(PropertyId.CONTENT), CSSValueList.class);
        if (list != null) {
            TextBuilder2 text = new TextBuilder2();
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    CSSValue val = (CSSValue) iterator.next();
                    val.getCSSValueType();
                    // Custom identifiers add their CSS text as is, and items are joined with no
                    // separator. For example, an identifier, the current-page keyword, another
                    // identifier and the total-pages keyword on page 3 of 10 give the first text,
                    // "3", the second text, then "10".
                    CssCustomIdentValue ident = TypeHelper.tryCast(val, CssCustomIdentValue.class);
                    if (ident != null) {
                        text.append(ident.getCSSText());
                        continue;
                    }
                    CssKeywordValue keyword = TypeHelper.tryCast(val, CssKeywordValue.class);
                    if (keyword != null) {
                        // Page counter keywords are replaced by the page numbers
                        switch (pageCounterNames.getIndex(StringHelper.toLowerCase(keyword.getKeyword()))) {
                            case 0:
                                text.appendInt(currentPageNumber);
                                break;
                            case 1:
                                text.appendInt(totalPagesCount);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable, so it is
                // released even if a cast in the loop throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return text.toString();
        }
        return "";
    }
}
