/*
 * Collects style properties for later conversion into `ShapeStyles`. Each setter wraps its value
 * in a typed value object inside a `StyleEntry` keyed by property name and adds it to a
 * `StyleMap`. Composite setters expand into several entries: margin and padding become four side
 * entries, and borders are expanded through `BorderNames`. Lookup, removal, counting, iteration
 * and the final `buildStyle` all delegate to the map.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.Iterator;

/**
 * Being `Iterable` lets callers walk the stored properties with for-each, in whatever order
 * `StyleMap` yields them.
 */
final class CssStyle implements Iterable<StyleProperty>
{
    private StyleMap entries;

    public CssStyle() {
        this.entries = new StyleMap();
    }

    /**
     * The value is stored as a `PaperNameValue`; the result of `hasText` is not used.
     */
    final void addStringProperty(String name, String value) {
        StringHelper.hasText(value);

        this.entries.add(new StyleEntry(
                name,
                new PaperNameValue(value)));
    }

    final void addProperty(String name, String value) {
        this.addTextProperty(name, value, false);
    }

    final void addTextProperty(String name, String value, boolean flag) {
        StringHelper.hasText(value);

        this.entries.add(new StyleEntry(
                name,
                new TextValue(value)));
    }

    final void addNumber(String name, double value) {
        this.entries.add(new StyleEntry(
                name,
                new NumberValue(value)));
    }

    final void addPointValue(String name, double value) {
        this.entries.add(new StyleEntry(
                name,
                new DecimalValue(value)));
    }

    final void addNumberWithUnit(String name, double value, int unit) {
        this.entries.add(new StyleEntry(
                name,
                new PageDimension(value, unit)));
    }

    final void addObject(String name, Color2 color) {
        this.entries.add(new StyleEntry(
                name,
                new ObjectValue(color)));
    }

    final void addKeyword(String name, String value) {
        StringHelper.hasText(value);

        this.entries.add(new StyleEntry(
                name,
                new KeywordValue(value)));
    }

    final void addListValue(String name, String value, PaperArgs values) {
        StringHelper.hasText(value);

        values.getCount();

        this.entries.add(new StyleEntry(
                name,
                new KeyedListValue(value, values)));
    }

    final void addList(String name, PaperArgs values) {
        values.getCount();

        this.entries.add(new StyleEntry(
                name,
                new PageSetupBase(values)));
    }

    /**
     * An empty array adds nothing. Otherwise each name becomes a `CssKeyword` in argument order,
     * and all of them share one `font-family` entry.
     */
    final void setFontFamilies(String... array) {
        if (array.length == 0)
            return;

        PaperArgs values = new PaperArgs();

        for (String name : array) {
            String family = name;

            values.add(CssKeyword.of(family));
        }

        this.entries.add(new StyleEntry(
                "font-family",
                new ListValue(values)));
    }

    final void setBackground(
            CssKeyword first,
            CssKeyword second,
            CssKeyword third,
            CssKeyword fourth,
            BackgroundOptions options) {
        this.entries.add(new StyleEntry(
                "background",
                new BackgroundValue(first, second, third, fourth, options)));
    }

    /**
     * Adds four separate side entries in top, right, bottom, left order rather than a single
     * `margin` shorthand.
     */
    final void setMargin(CssKeyword top, CssKeyword right, CssKeyword bottom, CssKeyword left) {
        this.entries.add(new StyleEntry("margin-top", top));
        this.entries.add(new StyleEntry("margin-right", right));
        this.entries.add(new StyleEntry("margin-bottom", bottom));
        this.entries.add(new StyleEntry("margin-left", left));
    }

    /**
     * All four sides use unit code 4, as do `setPadding` and `setSize`.
     */
    final void setMarginPoints(double top, double right, double bottom, double left) {
        this.setMargin(
                new PageDimension(top, 4),
                new PageDimension(right, 4),
                new PageDimension(bottom, 4),
                new PageDimension(left, 4));
    }

    final void setPadding(double top, double right, double bottom, double left) {
        this.entries.add(new StyleEntry(
                "padding-top",
                new PageDimension(top, 4)));

        this.entries.add(new StyleEntry(
                "padding-right",
                new PageDimension(right, 4)));

        this.entries.add(new StyleEntry(
                "padding-bottom",
                new PageDimension(bottom, 4)));

        this.entries.add(new StyleEntry(
                "padding-left",
                new PageDimension(left, 4)));
    }

    /**
     * When `FloatUtil.isEqual` finds width and height equal, one dimension is stored; otherwise
     * both are. For example, 595 by 595 stores one value and 595 by 842 stores two. The `kind`
     * argument is not read.
     */
    final void setSize(double width, double height, int kind) {
        PageDimension widthValue = new PageDimension(width, 4);

        PageSizeSpec sizeSpec = FloatUtil.isEqual(width, height)
                ? PageSizeSpec.ofSize(widthValue)
                : PageSizeSpec.ofSizes(widthValue, new PageDimension(height, 4));

        this.entries.add(new StyleEntry(
                "size",
                sizeSpec));
    }

    final void setBorder(CssKeyword width, CssKeyword style, CssKeyword color) {
        this.setBorderPart(BorderNames.of("border"), width, style, color);
    }

    final void setBorderRight(CssKeyword width, CssKeyword style, CssKeyword color) {
        this.setBorderPart(BorderNames.of("border-right"), width, style, color);
    }

    final void setBorderBottom(CssKeyword width, CssKeyword style, CssKeyword color) {
        this.setBorderPart(BorderNames.of("border-bottom"), width, style, color);
    }

    /**
     * Stores the values as a `DecorationValue` under the `text-decoration` key.
     */
    final void setBackgroundList(PaperArgs values) {
        this.entries.add(new StyleEntry(
                "text-decoration",
                new DecorationValue(values)));
    }

    final void setFont(CssKeyword size, CssKeyword family) {
        this.entries.add(new StyleEntry(
                "font",
                new FieldInstruction(size, family)));
    }

    /**
     * When `StringHelper.hasText` rejects the name, nothing is added.
     */
    final void setTextDecorationName(String name) {
        if (StringHelper.hasText(name)) {
            this.entries.add(new StyleEntry(
                    "text-decoration",
                    new DecorationValue(new PaperNameValue(name))));
        }
    }

    /**
     * Values a, b and c become a, separator, b, separator, c; empty input still adds an empty
     * `background` entry.
     */
    final void setTextDecoration(PaperArgs values) {
        PaperArgs separated = new PaperArgs();

        // Insert a separator between consecutive values.
        for (CssKeyword value : values) {
            if (separated.getCount() > 0)
                separated.add(new SeparatorValue());

            separated.add(value);
        }

        this.entries.add(new StyleEntry(
                "background",
                new BackgroundValue(separated)));
    }

    /**
     * A null style is ignored.
     */
    final void addAll(CssStyle other) {
        if (other != null)
            this.entries.addAll(other.entries);
    }

    final void add(StyleProperty property) {
        this.entries.add(property);
    }

    @Override
    public final Iterator<StyleProperty> iterator() {
        return this.entries.iterator();
    }

    final void remove(String key) {
        this.entries.remove(key);
    }

    final ShapeStyles buildStyle() {
        return this.entries.build();
    }

    /**
     * The width always comes first, and style and color are appended only when non-null, so a
     * width and a color with a null style give two values. The entries built by the border part
     * are then merged into this map.
     */
    private void setBorderPart(BorderPart borderPart, CssKeyword width, CssKeyword style, CssKeyword color) {
        PaperArgs values = new PaperArgs(new CssKeyword[] { width });

        if (style != null)
            values.add(style);

        if (color != null)
            values.add(color);

        ShapeStyles styles = borderPart.build(values, false, false);

        this.entries.addAll(styles);
    }

    /**
     * Returns null when no property has this name; otherwise returns the property's page-setup
     * value.
     */
    final PageSetupBase getValue(String name) {
        StyleProperty property;

        if ((property = this.entries.get(name)) == null)
            return null;

        return property.getPageSetup();
    }

    final void setFontFamilyEntry(String name, PageSetupBase value) {
        this.entries.add(new StyleEntry(name, value));
    }

    final int getCount() {
        return this.entries.getCount();
    }
}
