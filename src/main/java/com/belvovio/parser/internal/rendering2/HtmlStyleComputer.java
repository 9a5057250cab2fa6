/*
 * Computes the inline CSS to write for an HTML node by comparing the node's cascaded style with
 * and without its own declarations. openElements mirrors the stack held by styleContext;
 * pushElement and popElement change both together and keep anchorDepth and inImageMap current.
 * computeStyle first aligns that stack with the node's getChildren list. It then builds three
 * snapshots: the aligned stack, the node pushed without its declarations, and the node pushed with
 * them. It keeps only the properties the rules below select, then layers on element-specific
 * defaults for margins, hr, table borders, ins/del and relative font size.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.Iterator;

final class HtmlStyleComputer
{
    private StyleContext styleContext;
    private ArrayList<HtmlTag> openElements;
    /**
     * When true, an emitted font-size is rewritten as a ratio of the parent's computed size.
     */
    private boolean exportRelativeFontSize;
    /**
     * Count of open elements that are a tags with an href. An img opened while this is above zero
     * counts as being in an image map.
     */
    private int anchorDepth;
    /**
     * True while the topmost open element is an img that is inside a hyperlink or has a usemap
     * attribute. Border removal then writes an explicit border style.
     */
    private boolean inImageMap;
    /**
     * Index order matters: resolveKeyword maps positions 0 and 1 to a font size and position 2 to
     * the center keyword.
     */
    private static final com.belvovio.parser.internal.chart.render.internal.NameIndex alignKeywords = new com.belvovio.parser.internal.chart.render.internal.NameIndex("-aw-start", "-aw-match-parent", "-aw-center");
    
    HtmlStyleComputer(final DocumentContext documentContext, final HtmlSaveOptions htmlSaveOptions) {
        this.openElements = new ArrayList<HtmlTag>();
        this.exportRelativeFontSize = htmlSaveOptions.getExportRelativeFontSize();
        // A font size mode of 0 in the save options selects context mode 2; any other value
        // selects 0.
        final int fontSizeMode = (htmlSaveOptions.getFontSizeMode() == 0) ? 2 : 0;
        this.styleContext = new StyleContextFactory(fontSizeMode).create(documentContext.getStyleSheet());
    }
    
    final ShapeStyles computeStyle(final HtmlNode htmlNode, final CssStyle cssStyle) {
        // A null style returns before the open-element stack is touched.
        if (cssStyle == null) {
            return ShapeStyles.EMPTY;
        }
        final ShapeStyles buildStyle = cssStyle.buildStyle();
        htmlNode.getOutput().markStyle("style");
        this.syncStack(htmlNode);
        // Style of the aligned stack, used as the parent context for keyword and font-size
        // resolution.
        final ShapeStyles build = this.styleContext.build();
        final HtmlStyleComputer htmlStyleComputer = this;
        final HtmlNode e = htmlNode;
        // The node is pushed without declarations and popped again straight away, so build2 is
        // what the node would get from the cascade alone.
        this.pushElement(e, null);
        final ShapeStyles build2 = this.styleContext.build();
        this.popElement();
        this.pushElement(htmlNode, buildStyle);
        // build3 is the full computed style including the node's own declarations. The node stays
        // pushed until the final popElement.
        final ShapeStyles build3 = this.styleContext.build();
        final StyleBuilder s = new StyleBuilder();
        final Iterator<StyleProperty> iterator = build3.iterator();
        final Iterator<StyleProperty> iterator2 = iterator;
        while (iterator2.hasNext()) {
            final StyleProperty next;
            final StyleProperty o = next = iterator2.next();
            final StyleProperty styleProperty = o;
            boolean b = false;
            final PropertyHandler lookup;
            // For properties handled by a ShorthandHandler, b becomes true when the computed value
            // resolves to the same value as build2 (or the handler default when build2 lacks it),
            // or when both are usable numbers. Such properties are skipped, except font-size and
            // font-family when build2 sets them.
            if ((lookup = PropertyRegistry.lookup(styleProperty.getName())) instanceof ShorthandHandler) {
                final StyleProperty styleProperty2;
                final PageSetupBase pageSetupBase = ((styleProperty2 = build2.get(next.getName())) != null) ? styleProperty2.getValue() : lookup.getDefault();
                if ((b = valuesDiffer(next.getValue(), pageSetupBase, build, build3)) && ("font-size".equals(next.getName()) || "font-family".equals(next.getName())) && build2.isSet(next.getName())) {
                    b = false;
                }
            }
            if (!b) {
                final PageSetupBase pageSetupBase;
                // A value that resolveKeyword leaves unchanged is emitted only if the node
                // declared it itself, taken from buildStyle; a null there drops the property. A
                // value that resolves to something else, such as the keyword at index 2 becoming
                // center, is emitted as the resolved value.
                final StyleProperty styleProperty2 = ((pageSetupBase = resolveKeyword(next.getValue(), build, build3)).sameAs(next.getValue()) ? buildStyle.get(next.getName()) : new SimpleStyleProperty(next.getName(), pageSetupBase));
                if (styleProperty2 != null) {
                    s.add(styleProperty2);
                }
            }
        }
        final StyleProperty styleProperty3;
        // ins and del elements keep an underline that appears in the computed style but would not
        // otherwise be emitted.
        if (("ins".equals(htmlNode.getName()) || "del".equals(htmlNode.getName())) && (styleProperty3 = build3.get("text-decoration")) != null && styleProperty3.getValue().sameAs(TextDecorations.UNDERLINE) && s.get("text-decoration") == null) {
            s.add(new SimpleStyleProperty("text-decoration", TextDecorations.UNDERLINE));
        }
        // Tables always carry whichever of their four computed border colors are present.
        if ("table".equals(htmlNode.getName())) {
            s.putIfNotNull(build3.get("border-top-color"));
            s.putIfNotNull(build3.get("border-right-color"));
            s.putIfNotNull(build3.get("border-bottom-color"));
            s.putIfNotNull(build3.get("border-left-color"));
        }
        // Margins are checked against build2, so a margin the cascade already supplies is not
        // replaced by the zero default.
        applyDefaultMargins(htmlNode, s, build2);
        applyHrDefaults(htmlNode, s, build3);
        this.applyRelativeFontSize(s, build3, build);
        // Runs after the other adjustments, so border widths and colors added by earlier steps are
        // also removed when their side has no style.
        this.resolveBorders(s, build3);
        htmlNode.getOutput().markStyle("style");
        this.popElement();
        return s.build();
    }
    
    private void resolveBorders(final StyleBuilder styleBuilder, final ShapeStyles shapeStyles) {
        this.dropBorderSide(styleBuilder, shapeStyles, "border-top-style", "border-top-width", "border-top-color");
        this.dropBorderSide(styleBuilder, shapeStyles, "border-right-style", "border-right-width", "border-right-color");
        this.dropBorderSide(styleBuilder, shapeStyles, "border-bottom-style", "border-bottom-width", "border-bottom-color");
        this.dropBorderSide(styleBuilder, shapeStyles, "border-left-style", "border-left-width", "border-left-color");
    }
    
    /**
     * s, s2 and s3 are the style, width and color names of one side. A side whose computed style
     * is missing or none loses its width and color. Inside an image map the style itself is
     * written, as none when it was missing.
     */
    private void dropBorderSide(final StyleBuilder styleBuilder, final ShapeStyles shapeStyles, final String s, final String s2, final String s3) {
        final StyleProperty styleProperty;
        if ((styleProperty = shapeStyles.get(s)) == null || styleProperty.getValue().getItem().hasKeyword(CssKeyword.NONE)) {
            styleBuilder.remove(s2);
            styleBuilder.remove(s3);
            if (this.inImageMap) {
                StyleProperty styleProperty2;
                if ((styleProperty2 = styleProperty) == null) {
                    styleProperty2 = new SimpleStyleProperty(s, CssKeyword.NONE);
                }
                styleBuilder.put(styleProperty2);
            }
        }
    }
    
    /**
     * Block elements other than hr get a zero margin on each edge of the block axis that neither
     * the output nor build2 defines: left and right under a vertical writing-mode, top and bottom
     * otherwise. ol and ul also get zero left and right margins under the same condition.
     */
    private static void applyDefaultMargins(final HtmlNode htmlNode, final StyleBuilder styleBuilder, final ShapeStyles shapeStyles) {
        if (BlockElements.isBlock(htmlNode) && !"hr".equals(htmlNode.getName())) {
            final StyleProperty styleProperty;
            final boolean b = (styleProperty = shapeStyles.get("writing-mode")) != null && (styleProperty.getValue().hasKeyword(CssKeyword.VERTICAL_RL) || styleProperty.getValue().hasKeyword(CssKeyword.VERTICAL_LR));
            final PageDimension pageDimension = new PageDimension(0.0, 4);
            if (b) {
                if (styleBuilder.get("margin-left") == null && shapeStyles.get("margin-left") == null) {
                    styleBuilder.add(new SimpleStyleProperty("margin-left", pageDimension));
                }
                if (styleBuilder.get("margin-right") == null && shapeStyles.get("margin-right") == null) {
                    styleBuilder.add(new SimpleStyleProperty("margin-right", pageDimension));
                }
            }
            else {
                if (styleBuilder.get("margin-top") == null && shapeStyles.get("margin-top") == null) {
                    styleBuilder.add(new SimpleStyleProperty("margin-top", pageDimension));
                }
                if (styleBuilder.get("margin-bottom") == null && shapeStyles.get("margin-bottom") == null) {
                    styleBuilder.add(new SimpleStyleProperty("margin-bottom", pageDimension));
                }
            }
        }
        if ("ol".equals(htmlNode.getName()) || "ul".equals(htmlNode.getName())) {
            final PageDimension pageDimension2 = new PageDimension(0.0, 4);
            if (styleBuilder.get("margin-left") == null && shapeStyles.get("margin-left") == null) {
                styleBuilder.add(new SimpleStyleProperty("margin-left", pageDimension2));
            }
            if (styleBuilder.get("margin-right") == null && shapeStyles.get("margin-right") == null) {
                styleBuilder.add(new SimpleStyleProperty("margin-right", pageDimension2));
            }
        }
    }
    
    /**
     * Applies only to hr. It copies the computed text-align when the output lacks one and the
     * value is not left, right, justify, start or end. A solid top border fills in a missing color
     * and background-color from the computed style, or from the default color.
     */
    private static void applyHrDefaults(final HtmlNode htmlNode, final StyleBuilder styleBuilder, final ShapeStyles shapeStyles) {
        if (!"hr".equals(htmlNode.getName())) {
            return;
        }
        final StyleProperty styleProperty;
        if ((styleProperty = shapeStyles.get("text-align")) != null && styleBuilder.get("text-align") == null) {
            boolean b;
            b = !styleProperty.getValue().hasKeyword(CssKeyword.LEFT) && !styleProperty.getValue().hasKeyword(CssKeyword.RIGHT) && !styleProperty.getValue().hasKeyword(CssKeyword.JUSTIFY) && !styleProperty.getValue().hasKeyword(CssKeyword.START) && !styleProperty.getValue().hasKeyword(CssKeyword.END);
            if (b) {
                styleBuilder.add(styleProperty);
            }
        }
        final boolean b = shapeStyles.get("border-top-style").getValue().hasKeyword(CssKeyword.SOLID);
        if (b) {
            if (styleBuilder.get("color") == null) {
                StyleProperty styleProperty2;
                if ((styleProperty2 = shapeStyles.get("color")) == null) {
                    styleProperty2 = new SimpleStyleProperty("color", new ColorValue(com.belvovio.parser.internal.chart.render.internal.Color2.DEFAULT));
                }
                styleBuilder.add(styleProperty2);
            }
            if (styleBuilder.get("background-color") == null) {
                StyleProperty styleProperty3;
                if ((styleProperty3 = shapeStyles.get("background-color")) == null) {
                    styleProperty3 = new SimpleStyleProperty("background-color", new ColorValue(com.belvovio.parser.internal.chart.render.internal.Color2.DEFAULT));
                }
                styleBuilder.add(styleProperty3);
            }
        }
    }
    
    /**
     * Divides the child's computed size by the parent's. A ratio within 0.01 of 1.0 drops
     * font-size; otherwise font-size is replaced by the ratio in unit 7. For an 18pt node under a
     * 12pt parent the ratio is 1.5.
     */
    private void applyRelativeFontSize(final StyleBuilder styleBuilder, final ShapeStyles shapeStyles, final ShapeStyles shapeStyles2) {
        if (!this.exportRelativeFontSize || styleBuilder.get("font-size") == null) {
            return;
        }
        final double fontSizeRatio = fontSizeRatio(shapeStyles.get("font-size"), shapeStyles2.get("font-size"));
        if (com.belvovio.parser.internal.chart.render.internal.FloatUtil.isNaN(fontSizeRatio)) {
            return;
        }
        if (com.belvovio.parser.internal.chart.render.internal.FloatUtil.isClose(fontSizeRatio, 1.0, 0.01)) {
            styleBuilder.remove("font-size");
            return;
        }
        final PageSetupBase pageSetupBase = new PageSetupBase(new PageDimension(fontSizeRatio, 7));
        styleBuilder.put(new SimpleStyleProperty("font-size", pageSetupBase));
    }
    
    private static double fontSizeRatio(final StyleProperty styleProperty, final StyleProperty styleProperty2) {
        if (styleProperty != null) {
            styleProperty.getName();
        }
        if (styleProperty2 != null) {
            styleProperty2.getName();
        }
        final double fontSizeValue = fontSizeValue(styleProperty);
        final double fontSizeValue2 = fontSizeValue(styleProperty2);
        // Returns the lowest double as a sentinel when either size is NaN or the isUsable check on
        // the parent size is false; otherwise returns the child size divided by the parent size.
        return (com.belvovio.parser.internal.chart.render.internal.FloatUtil.isNaN(fontSizeValue) || com.belvovio.parser.internal.chart.render.internal.FloatUtil.isNaN(fontSizeValue2) || !com.belvovio.parser.internal.chart.render.internal.FloatUtil.isUsable(fontSizeValue2)) ? -1.7976931348623157E308 : (fontSizeValue / fontSizeValue2);
    }
    
    /**
     * A missing property counts as 12 points, so with no parent size a 12pt node gives a ratio of
     * 1.0.
     */
    private static double fontSizeValue(final StyleProperty styleProperty) {
        if (styleProperty != null) {
            styleProperty.getName();
        }
        if (styleProperty != null) {
            styleProperty.getValue().getItem().getValueType();
        }
        final double n = (styleProperty != null) ? CssLengthConverter.toPoints(styleProperty.getValue().getItem()) : 12.0;
        return n;
    }
    
    /**
     * Returns true when the two resolved values match or both resolve to usable numbers.
     * computeStyle treats true as a reason to skip the property.
     */
    private static boolean valuesDiffer(final PageSetupBase pageSetupBase, final PageSetupBase pageSetupBase2, final ShapeStyles shapeStyles, final ShapeStyles shapeStyles2) {
        final PageSetupBase resolveKeyword = resolveKeyword(pageSetupBase, shapeStyles, shapeStyles2);
        final PageSetupBase resolveKeyword2 = resolveKeyword(pageSetupBase2, shapeStyles, shapeStyles2);
        return resolveKeyword.sameAs(resolveKeyword2) || (isNumericValue(resolveKeyword) && isNumericValue(resolveKeyword2));
    }
    
    /**
     * Reads the number from value types 3, 4 and 5. Any other type, or an empty value, keeps the
     * lowest double. The result is whatever isUsable says about that number.
     */
    private static boolean isNumericValue(final PageSetupBase pageSetupBase) {
        if (pageSetupBase == null) {
            return false;
        }
        double n = -1.7976931348623157E308;
        if (pageSetupBase.getCount() > 0) {
            switch (pageSetupBase.getItem().getValueType()) {
                case 3: {
                    n = ((NumberValue)pageSetupBase.getItem()).getDoubleValue();
                    break;
                }
                case 4: {
                    n = ((PageDimension)pageSetupBase.getItem()).getDoubleValue();
                    break;
                }
                case 5: {
                    n = ((LengthValue)pageSetupBase.getItem()).getDoubleValue();
                    break;
                }
            }
        }
        return com.belvovio.parser.internal.chart.render.internal.FloatUtil.isUsable(n);
    }
    
    /**
     * Only a single keyword item whose text is in alignKeywords is replaced: index 0 by the font
     * size from shapeStyles2, index 1 by the font size from shapeStyles, index 2 by a center
     * keyword. Anything else is returned as is, including null.
     */
    private static PageSetupBase resolveKeyword(final PageSetupBase pageSetupBase, final ShapeStyles shapeStyles, final ShapeStyles shapeStyles2) {
        PageSetupBase wrap = pageSetupBase;
        if (pageSetupBase != null && pageSetupBase.getCount() == 1 && pageSetupBase.getItem().getValueType() == 0) {
            switch (HtmlStyleComputer.alignKeywords.indexOf((String)pageSetupBase.getItem().getValue())) {
                case 0: {
                    wrap = CssLengthConverter.wrap(CssLengthConverter.getFontSize(shapeStyles2));
                    break;
                }
                case 1: {
                    wrap = CssLengthConverter.wrap(CssLengthConverter.getFontSize(shapeStyles));
                    break;
                }
                case 2: {
                    wrap = new PageSetupBase(new PaperArgs(new CssKeyword[] { CssKeyword.CENTER }));
                    break;
                }
            }
        }
        return wrap;
    }
    
    /**
     * Finds the longest prefix over which the node's children and openElements are the same nodes.
     * It then pops the rest of the open stack and pushes the remaining children without
     * declarations. With open [a, b, c] and children [a, b, d], c is popped and d is pushed.
     */
    private void syncStack(final HtmlNode htmlNode) {
        final HtmlNode[] children = htmlNode.getChildren();
        int n;
        for (n = 0; n < children.length && n < this.openElements.size() && com.belvovio.parser.internal.chart.render.internal.NodeUtils.sameNode(children[n], this.openElements.get(n)); ++n) {}
        while (this.openElements.size() > n) {
            this.popElement();
        }
        for (int i = n; i < children.length; ++i) {
            final HtmlNode htmlNode2;
            final HtmlNode htmlNode3 = htmlNode2 = children[i];
            final HtmlNode htmlNode4 = htmlNode2;
            final HtmlStyleComputer htmlStyleComputer = this;
            final HtmlNode e = htmlNode4;
            final HtmlNode htmlNode5;
            this.pushElement(htmlNode5 = e, null);
        }
    }
    
    /**
     * Keeps openElements, styleContext and the anchor counter in step; popElement undoes the same
     * three.
     */
    private void pushElement(final HtmlTag htmlTag, final ShapeStyles shapeStyles) {
        com.belvovio.parser.internal.chart.render.internal.ListHelper.add(this.openElements, htmlTag);
        this.styleContext.push(htmlTag, shapeStyles);
        if (isHyperlink(htmlTag)) {
            ++this.anchorDepth;
        }
        this.updateImageMapState();
    }
    
    /**
     * Requires at least one open element. The hyperlink test runs before the removal so that
     * anchorDepth drops for the same tag that raised it.
     */
    private void popElement() {
        this.openElements.size();
        final int n = this.openElements.size() - 1;
        final HtmlTag o;
        if (isHyperlink(o = this.openElements.get(n))) {
            --this.anchorDepth;
        }
        this.openElements.remove(n);
        this.styleContext.pop();
        this.updateImageMapState();
    }
    
    /**
     * A tag counts as a hyperlink only if it is an a tag whose href attribute has a value.
     */
    private static boolean isHyperlink(final HtmlTag htmlTag) {
        return ("a".equals(htmlTag.getTagName()) && com.belvovio.parser.internal.chart.render.internal.StringHelper.hasValue(htmlTag.getAttribute("href"))) ? true : false;
    }
    
    private void updateImageMapState() {
        final HtmlTag htmlTag = (this.openElements.size() > 0) ? this.openElements.get(this.openElements.size() - 1) : null;
        final boolean b = htmlTag != null && "img".equals(htmlTag.getTagName());
        final boolean b2 = b && (this.anchorDepth > 0 || htmlTag.getAttribute("usemap") != null);
        this.inImageMap = b2;
    }
}
