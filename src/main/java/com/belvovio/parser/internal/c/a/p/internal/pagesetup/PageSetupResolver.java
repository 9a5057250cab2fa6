/*
 * Builds a page setup from the CSS @page rules of an HTML document, working on a deep clone of the
 * given rendering options. The page setup's at-page priority selects one of two paths. Priority 0
 * copies only margins from the first, left and right page rules. Priority 1 also resolves the CSS
 * size property into page sizes for the left, right and first pages. Both paths choose
 * LeftRightPageSetup when the setup has no any-page, or SeparatePageOptions when it has one, and
 * let that object write the margins.
 */
package com.belvovio.parser.internal.c.a.p.internal.pagesetup;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputedValue;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Length;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Page;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingScope;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.xml.Pair;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

import java.util.Iterator;

public class PageSetupResolver {
    /**
     * Maps a CSS page-size keyword to its portrait width and height, for example A4 to 210mm by
     * 297mm and LETTER to 8.5in by 11in.
     */
    private static final Dictionary2<CSSValue, Pair<Length, Length>> PAGE_SIZES = new Dictionary2<>();
    /**
     * The order in which page rules are read for margins: first, then left, then right.
     */
    private static final String[] PAGE_SIDES = new String[]{"first", "left", "right"};
    /**
     * The four margin properties read from each page rule.
     */
    private static final PropertyId[] PAGE_KINDS = new PropertyId[]{PropertyId.MARGIN_BOTTOM, PropertyId.MARGIN_LEFT, PropertyId.MARGIN_RIGHT, PropertyId.MARGIN_TOP};

    static {
        PAGE_SIZES.addItem(CssConstants.Keywords.A5, new Pair(Unit.fromMillimeters(148.0D), Unit.fromMillimeters(210.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.A4, new Pair(Unit.fromMillimeters(210.0D), Unit.fromMillimeters(297.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.A3, new Pair(Unit.fromMillimeters(297.0D), Unit.fromMillimeters(420.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.B5, new Pair(Unit.fromMillimeters(176.0D), Unit.fromMillimeters(250.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.B4, new Pair(Unit.fromMillimeters(250.0D), Unit.fromMillimeters(353.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.LETTER, new Pair(Unit.fromInches(8.5D), Unit.fromInches(11.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.LEGAL, new Pair(Unit.fromInches(8.5D), Unit.fromInches(14.0D)));
        PAGE_SIZES.addItem(CssConstants.Keywords.LEDGER, new Pair(Unit.fromInches(11.0D), Unit.fromInches(17.0D)));
    }

    /**
     * The caller's options are never changed; every edit goes to the clone.
     */
    public static RenderingOptions applyPageSetup(RenderingOptions renderingOptions, HtmlDocument htmlDocument) {
        RenderingOptions newOptions = renderingOptions.deepClone();
        // A priority other than 0 or 1 runs neither path, so the clone keeps its original page
        // setup.
        switch (renderingOptions.getPageSetup().getAtPagePriority()) {
            case 0:
                newOptions = applyPageSizeFromCss(newOptions, htmlDocument);
                break;
            case 1:
                newOptions = applyLeftRightSizes(newOptions, htmlDocument);
                break;
        }

        // When a left page exists, setLeftRightPage receives the right page as its first argument
        // and the left page as its second. This is the reverse of the order that setLeftSize and
        // setRightSize use when they call it.
        if (newOptions.getPageSetup().getLeftPage() != null) {
            newOptions.getPageSetup().setLeftRightPage(newOptions.getPageSetup().getRightPage(), newOptions.getPageSetup().getLeftPage());
        }

        return newOptions;
    }

    private static RenderingOptions applyPageSizeFromCss(RenderingOptions options, HtmlDocument htmlDocument) {
        // With no any-page, the left and right pages are edited in place; otherwise
        // SeparatePageOptions handles the margins.
        PageMarginsBase pageMarginsOptions = options.getPageSetup().getAnyPage() == null ? new LeftRightPageSetup(options) : new SeparatePageOptions(options);

        StyleResolver styleResolver = htmlDocument.getBrowsingContext().getStyleResolver();
        Dictionary2<String, ComputationState> atPageStyles = styleResolver.getPageStyles(htmlDocument);
        // All three sides are read here, even when the document has no first-page rule.
        for (String positionName : PAGE_SIDES) {
            for (PropertyId propertyId : PAGE_KINDS) {
                int info = styleResolver.getPropertyIndex(propertyId);
                ComputedValue computedValue = atPageStyles.get_Item(positionName).getComputedValue(info);
                // A margin that the rule does not set is skipped, so the page keeps its current
                // value for that edge.
                if (computedValue == null || !computedValue.isSpecified()) {
                    continue;
                }

                pageMarginsOptions.applyPageValue(propertyId, (CSSPrimitiveValue) computedValue.getValue(), positionName);
            }
        }

        // This path never reads the size property. Only margins change.
        return pageMarginsOptions.applyMarginsOption();
    }

    /**
     * Returns null when the page rule does not set the property, and also for any value that
     * parsePageSize rejects.
     */
    private static Size resolvePageSize(ComputationState computationState, int info) {
        CSSValue value = computationState.getValue(info);
        ComputedValue computedValue = computationState.getComputedValue(info);
        if (!computedValue.isSpecified()) {
            return null;
        }
        return parsePageSize(value);
    }

    /**
     * Sets the left and right page sizes first, then the first page, and finally the margins. The
     * first-page check compares against sizes that the earlier steps have already written.
     */
    private static RenderingOptions applyLeftRightSizes(RenderingOptions renderingOptions, HtmlDocument htmlDocument) {
        {
            RenderingScope scope1;
            // The scope ties this work to the document's browsing context and the options. The
            // finally block disposes it whether the method returns or throws.
            scope1 = new RenderingScope(htmlDocument.getBrowsingContext(), renderingOptions);
            try {
                StyleResolver styleResolver = htmlDocument.getBrowsingContext().getStyleResolver();
                Dictionary2<String, ComputationState> atPageStyles = styleResolver.getPageStyles(htmlDocument);
                int propertyId = styleResolver.getPropertyIndex(PropertyId.SIZE);

                ComputationState leftPageStyle = atPageStyles.get_Item("left");
                ComputationState rightPageStyle = atPageStyles.get_Item("right");
                Size firstPageSize = null;

                Size leftPageSize = resolvePageSize(leftPageStyle, propertyId);
                Size rightPageSize = resolvePageSize(rightPageStyle, propertyId);
                // If neither side sets a size, the existing sizes stay. If only one side sets a
                // size, that side alone is changed.
                if (leftPageSize == null) {
                    if (rightPageSize != null) {
                        setRightSize(renderingOptions, rightPageSize);
                    }
                } else {
                    if (rightPageSize == null) {
                        setLeftSize(renderingOptions, leftPageSize);
                    } else {
                        // When the two sizes are equal and an any-page exists, only the any-page
                        // is resized, so no separate left and right pages are created.
                        if (Length.op_Equality(leftPageSize.getWidth(), rightPageSize.getWidth())
                                && Length.op_Equality(leftPageSize.getHeight(), rightPageSize.getHeight())) {
                            if (renderingOptions.getPageSetup().getAnyPage() == null) {
                                renderingOptions.getPageSetup().getLeftPage().setSize(leftPageSize);
                                renderingOptions.getPageSetup().getRightPage().setSize(rightPageSize);
                            } else {
                                renderingOptions.getPageSetup().getAnyPage().setSize(rightPageSize);
                            }
                        } else {
                            setLeftRightSizes(renderingOptions, leftPageSize, rightPageSize);
                        }
                    }
                }

                // Without an @page :first rule, the first page is removed below, so it follows the
                // other pages.
                boolean hasFirstPage = styleResolver.hasPageRule("first");
                if (hasFirstPage) {
                    firstPageSize = resolvePageSize(atPageStyles.get_Item("first"), propertyId);
                    // A new first page is made only when its size differs from the reference page:
                    // the right page, or the any-page if one exists. It takes that page's margin.
                    // An equal size creates nothing, and the first page keeps following that page.
                    if (firstPageSize != null) {
                        if (renderingOptions.getPageSetup().getFirstPage() == null) {
                            if (renderingOptions.getPageSetup().getAnyPage() == null) {
                                if (Length.op_Inequality(firstPageSize.getWidth(), renderingOptions.getPageSetup().getRightPage().getSize().getWidth())
                                        || Length.op_Inequality(firstPageSize.getHeight(), renderingOptions.getPageSetup().getRightPage().getSize().getHeight())) {
                                    renderingOptions.getPageSetup().setFirstPage(new Page(
                                            firstPageSize,
                                            renderingOptions.getPageSetup().getRightPage().getMargin()
                                    ));
                                }
                            } else {
                                if (Length.op_Inequality(firstPageSize.getWidth(), renderingOptions.getPageSetup().getAnyPage().getSize().getWidth())
                                        || Length.op_Inequality(firstPageSize.getHeight(), renderingOptions.getPageSetup().getAnyPage().getSize().getHeight())) {
                                    renderingOptions.getPageSetup().setFirstPage(new Page(
                                            firstPageSize,
                                            renderingOptions.getPageSetup().getAnyPage().getMargin()
                                    ));
                                }
                            }
                        } else {
                            // An existing first page gets the new size even if it matches the
                            // other pages.
                            renderingOptions.getPageSetup().getFirstPage().setSize(firstPageSize);
                        }
                    }
                } else {
                    renderingOptions.getPageSetup().setFirstPage(null);
                }

                // The any-page check is made again here because setLeftRightSizes, setLeftSize and
                // setRightSize may have added left and right pages.
                PageMarginsBase marginsOptions = renderingOptions.getPageSetup().getAnyPage() == null ? new LeftRightPageSetup(renderingOptions) : new SeparatePageOptions(renderingOptions);
                for (String positionName : PAGE_SIDES) {
                    // Unlike applyPageSizeFromCss, this loop skips the first-page margins when
                    // there is no first-page rule.
                    if ("first".equals(positionName) && !hasFirstPage) {
                        continue;
                    }
                    for (PropertyId propertyId2 : PAGE_KINDS) {
                        int info = styleResolver.getPropertyIndex(propertyId2);
                        ComputedValue computedValue = atPageStyles.get_Item(positionName).getComputedValue(info);
                        if (computedValue == null || !computedValue.isSpecified()) {
                            continue;
                        }

                        marginsOptions.applyPageValue(propertyId2, (CSSPrimitiveValue) computedValue.getValue(), positionName);
                    }
                }

                // Uses the override path, which finishes with ensureFirstPage.
                return marginsOptions.overrideMarginsOption();
            } finally {
                if (scope1 != null) {
                    scope1.dispose();
                }
            }
        }
    }

    /**
     * Without an any-page, the existing left and right pages are resized. Otherwise two new pages
     * are built, each with the any-page's margin.
     */
    private static void setLeftRightSizes(RenderingOptions renderingOptions, Size leftPageSize, Size rightPageSize) {
        if (renderingOptions.getPageSetup().getAnyPage() == null) {
            renderingOptions.getPageSetup().getLeftPage().setSize(leftPageSize);
            renderingOptions.getPageSetup().getRightPage().setSize(rightPageSize);
        } else {
            renderingOptions.getPageSetup().setLeftRightPage(
                    new Page(leftPageSize, renderingOptions.getPageSetup().getAnyPage().getMargin()),
                    new Page(rightPageSize, renderingOptions.getPageSetup().getAnyPage().getMargin())
            );
        }
    }

    /**
     * With an any-page, the right slot takes the any-page object itself, and the left slot gets a
     * new page built with the left size.
     */
    private static void setLeftSize(RenderingOptions renderingOptions, Size leftPageSize) {
        if (renderingOptions.getPageSetup().getAnyPage() == null) {
            renderingOptions.getPageSetup().getLeftPage().setSize(leftPageSize);
        } else {
            renderingOptions.getPageSetup().setLeftRightPage(
                    new Page(leftPageSize, renderingOptions.getPageSetup().getAnyPage().getMargin()),
                    renderingOptions.getPageSetup().getAnyPage()
            );
        }
    }

    /**
     * Mirrors setLeftSize. The any-page object fills the left slot, and a new page with the right
     * size fills the right slot.
     */
    private static void setRightSize(RenderingOptions renderingOptions, Size rightPageSize) {
        if (renderingOptions.getPageSetup().getAnyPage() == null) {
            renderingOptions.getPageSetup().getRightPage().setSize(rightPageSize);
        } else {
            renderingOptions.getPageSetup().setLeftRightPage(
                    renderingOptions.getPageSetup().getAnyPage(),
                    new Page(rightPageSize, renderingOptions.getPageSetup().getAnyPage().getMargin())
            );
        }
    }

    /**
     * Returns null for auto and for any input it cannot turn into a size, so callers leave the
     * current size unchanged.
     */
    private static Size parsePageSize(CSSValue propertyValue) {
        if (CSSValue.op_Equality(propertyValue, CssConstants.Keywords.AUTO)) {
            return null;
        }
        // Any value other than auto is expected to be a list.
        CSSValueList list = (CSSValueList) propertyValue;

        // Primitive type 23 marks a keyword list (page size name and/or orientation)
        if (((CSSPrimitiveValue) list.get_Item(0)).getPrimitiveType() == 23) {
            // Orientation defaults to portrait. If the list has more than one orientation keyword,
            // the last one wins.
            boolean portrait = true;
            Pair<Length, Length> pageSize = null;
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    CSSValue value = (CSSValue) iterator.next();
                    if (CSSValue.op_Equality(value, CssConstants.Keywords.LANDSCAPE)) {
                        portrait = false;
                    } else if (CSSValue.op_Equality(value, CssConstants.Keywords.PORTRAIT)) {
                        portrait = true;
                    } else {
                        // Any keyword that is not an orientation is looked up as a size name. A
                        // later size name replaces an earlier one.
                        pageSize = PAGE_SIZES.get_Item(value);
                    }
                }
            } finally {
                // Only iterators that are Disposable are disposed.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // A list with only an orientation and no size name gives null.
            if (pageSize == null) {
                return null;
            } else if (portrait) {
                return new Size(pageSize.getFirst(), pageSize.getSecond());
            } else {
                // Landscape swaps the table's pair. For example, "A4 landscape" gives a width of
                // 297mm and a height of 210mm.
                return new Size(pageSize.getSecond(), pageSize.getFirst());
            }


        } else {
            // Two lengths are read as width then height; a list with only one length gives a
            // square page.
            Length width = parseLength((CSSPrimitiveValue) list.get_Item(0));
            // If either length cannot be read, there is no size at all, rather than a page with
            // one edge set.
            if (width == null) {
                return null;
            } else {
                // For example, "10cm" alone gives a 10cm by 10cm page, while "10cm 20cm" gives a
                // page 10cm wide and 20cm high.
                Length height = list.getLength() == 1 ? width : parseLength((CSSPrimitiveValue) list.get_Item(1));
                return height == null ? null : new Size(width, height);
            }
        }
    }

    /**
     * Primitive type 2 is treated as unreadable and returns null, which makes the whole size null
     * in parsePageSize.
     */
    private static Length parseLength(CSSPrimitiveValue value) {
        if (value.getPrimitiveType() == 2) {
            return null;
        } else {
            return convertLength(value);
        }
    }

    /**
     * The number is read in the value's own unit and then converted with the Unit factory for that
     * unit. Types 5 to 9 map to pixels, centimeters, millimeters, inches and points.
     */
    private static Length convertLength(CSSPrimitiveValue value) {
        float realValue = value.getFloatValue(value.getPrimitiveType());
        switch (value.getPrimitiveType()) {
            case 5:
                return Unit.fromPixels(realValue);
            case 6:
                return Unit.fromCentimeters(realValue);
            case 7:
                return Unit.fromMillimeters(realValue);
            case 8:
                return Unit.fromInches(realValue);
            case 9:
                return Unit.fromPoints(realValue);
            // Any other primitive type is read as pixels using its raw number, so, for example, a
            // value of 12 in an unlisted unit becomes 12 pixels.
            default:
                return Unit.fromPixels(realValue);
        }
    }
}
