/*
 * Turns the presentational attributes of an HTML element into CSS declarations on a fresh
 * ChartModel bound to the style sheet given at construction. convert picks one apply method from
 * the element's tag name. Each apply method reads only its own attributes, skips those that are
 * missing or empty, and calls setProperty with a CSS name and value. Table cells and rows first
 * record their position among siblings in two instance fields, and applyTable later reads these to
 * decide which cell edges get rule borders, so one instance carries that state from call to call.
 * Colour attributes are normalised through the shared hex pattern before being set.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.CssException;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.CssValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class HtmlStyleConverter {
    /**
     * This is the style sheet that every ChartModel produced by convert is created with.
     */
    private final CssStyleSheet context;

    public HtmlStyleConverter(CssStyleSheet context) {
        // Field initialisers run before the constructor body, so the keyword list already exists
        // here. These five are the rules values that make a table collapse its borders.
        this.ruleKeywords.addItem("all");
        this.ruleKeywords.addItem("none");
        this.ruleKeywords.addItem("cols");
        this.ruleKeywords.addItem("rows");
        this.ruleKeywords.addItem("groups");
        this.context = context;
    }

    /**
     * Created with capacity five and filled in the constructor, this list is matched by
     * containsItem in applyCell.
     */
    private final List<String> ruleKeywords = new List<String>(5);
    /**
     * Finds a six- or three-digit hex run anywhere in a colour attribute, and all instances share
     * it.
     */
    private static final RegexSplitter hexColorPattern;
    /**
     * Entries 0 to 10 are tag names used by convert and entries 11 to 14 are rules keywords used
     * by applyTable, so both switches depend on the order of the names.
     */
    private static final NameTable elementNames;
    // Position among siblings: 0 = last, 1 = first, 2 = middle, 3 = only one
    private int verticalEdgeMode;
    /**
     * Uses the same encoding as verticalEdgeMode but records the cell's position within its row;
     * both fields stay at 0, meaning last, until first assigned.
     */
    private int horizontalEdgeMode;

    /**
     * A new model is created on every call, so an element whose attributes map to nothing still
     * yields an empty one.
     */
    public final ChartModel convert(Property element) {
        ChartModel chart = new ChartModel(this.context);
        // Any tag that does not resolve to one of the first eleven table entries reaches the
        // default branch.
        switch (elementNames.indexOf(element.getTagName())) {
            case 0: {
                this.applyLink(element, chart);
                break;
            }
            case 1: 
            case 2: {
                this.applyFont(element, chart);
                break;
            }
            case 3: {
                this.applyFloat(element, chart);
                break;
            }
            case 4: {
                this.applyCell(element, chart);
                break;
            }
            case 5: 
            case 6: {
                // A TD or TH records its place in the row before applyTable runs; for example, a
                // cell with siblings on both sides gets 2, so both its left and right edges can
                // receive rule borders.
                if (element.getPreviousSibling() != null && element.getNextSibling() == null) {
                    this.horizontalEdgeMode = 0;
                } else if (element.getPreviousSibling() == null && element.getNextSibling() == null) {
                    this.horizontalEdgeMode = 3;
                } else if (element.getPreviousSibling() == null && element.getNextSibling() != null) {
                    this.horizontalEdgeMode = 1;
                } else {
                    this.horizontalEdgeMode = 2;
                }
                this.applyTable(element, chart);
                break;
            }
            case 7: {
                // A TR records its place among the rows, and this value stays on the instance for
                // applyTable to use on the cells converted after it, so a row must be converted
                // before its cells.
                if (element.getPreviousSibling() != null && element.getNextSibling() == null) {
                    this.verticalEdgeMode = 0;
                } else if (element.getPreviousSibling() == null && element.getNextSibling() == null) {
                    this.verticalEdgeMode = 3;
                } else if (element.getPreviousSibling() == null && element.getNextSibling() != null) {
                    this.verticalEdgeMode = 1;
                } else {
                    this.verticalEdgeMode = 2;
                }
                this.applyBackground(element, chart);
                break;
            }
            case 8: 
            case 9: 
            case 10: {
                this.applyAlign(element, chart);
                break;
            }
            default: {
                // Every other tag only gets its dir attribute mapped.
                this.applyDirection(element, chart);
            }
        }
        return chart;
    }

    private void applyDirection(Property element, ChartModel chart) {
        // Copies any non-empty dir value without checking it, whereas applyCell accepts only rtl
        // and ltr.
        if (element.hasAttribute("dir")) {
            String value = element.getAttribute("dir");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("direction", value, null);
            }
        }
    }

    private void applyLink(Property element, ChartModel chart) {
        // Only the presence of href matters and its value is never read, so an empty href still
        // gives blue underlined text.
        if (element.hasAttribute("href")) {
            chart.setProperty("color", "blue", null);
            chart.setProperty("text-decoration", "underline", null);
        }
    }

    private void applyFont(Property element, ChartModel chart) {
        if (element.hasAttribute("color")) {
            String value = element.getAttribute("color");
            if (!StringHelper.isNullOrEmpty(value)) {
                // For 'ff0000' or '#FF0000' the six digits match and the result is '#ff0000' or
                // '#FF0000'; a name such as 'red' has no hex run and passes through unchanged.
                RegexMatch match = hexColorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat(new String[]{"#", match.getValue()});
                }
                chart.setProperty("color", value, null);
            }
        }
        if (element.hasAttribute("size")) {
            String value = element.getAttribute("size");
            if (!StringHelper.isNullOrEmpty(value)) {
                try {
                    CssValueParser parser = new CssValueParser();
                    TypedValue parsedSize = (TypedValue)parser.parseValue(value);
                    // The sign is taken from the raw text, not from the parsed value.
                    boolean relative = value.charAt(0) == '-' || value.charAt(0) == '+';
                    // relative sizes are offsets from the default size 3
                    if (relative) {
                        // Relative sizes add the parsed number to 3: '+1' gives 4, which is
                        // 'large', and '-2' gives 1, which is 'xx-small'.
                        value = HtmlStyleConverter.fontSizeKeyword(3 + ObjectCasts.toInt32(Float.valueOf(parsedSize.getFloatValue((short)1)), 13));
                    } else {
                        // Absolute sizes map directly, so '5' gives 'x-large'; values outside 1 to
                        // 7 are handled by the fallbacks in fontSizeKeyword.
                        value = HtmlStyleConverter.fontSizeKeyword(ObjectCasts.toInt32(Float.valueOf(parsedSize.getFloatValue((short)1)), 13));
                    }
                }
                catch (CssException ignored) {
                }
                // When parsing throws CssException the keyword step is skipped and the raw
                // attribute text is set instead.
                chart.setProperty("font-size", value, null);
            }
        }
        if (element.hasAttribute("face")) {
            String value = element.getAttribute("face");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("font-family", value, null);
            }
        }
    }

    /**
     * Used for TABLE, this maps the table's own border, rules, colours, align, cellspacing and
     * dir, plus centring taken from a DIV or TD parent.
     */
    private void applyCell(Property element, ChartModel chart) {
        if (element.hasAttribute("width")) {
            String value = element.getAttribute("width");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("width", value, null);
            }
        }
        if (element.hasAttribute("border")) {
            String value = element.getAttribute("border");
            if (!StringHelper.isNullOrEmpty(value)) {
                int[] parsedBorder = new int[]{0};
                // tryParse writes its result into the one-element array, and that content is
                // discarded below when parsing fails.
                boolean parseFailed = !Int32.tryParse(value, parsedBorder);
                int borderValue = parsedBorder[0];
                // an unparsable width falls back to one pixel
                if (parseFailed) {
                    borderValue = 1;
                }
                // A border of '3' gives '3px' and 'thin' gives '1px', while '0' still gives '0px'
                // with an outset style.
                chart.setProperty("border-width", StringHelper.concat(new String[]{Int32.toString(borderValue), "px"}), null);
                // When bordercolor is also present, it is handled later in this method and sets
                // border-style to solid after this call.
                chart.setProperty("border-style", "outset", null);
            }
        }
        if (element.hasAttribute("rules")) {
            String value = element.getAttribute("rules");
            if (!StringHelper.isNullOrEmpty(value)) {
                // Only the five listed keywords collapse borders, and any other rules value sets
                // nothing.
                if (this.ruleKeywords.containsItem(value)) {
                    chart.setProperty("border-collapse", "collapse", null);
                }
            }
        }
        if (element.hasAttribute("bgcolor")) {
            String value = element.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                RegexMatch match = hexColorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat(new String[]{"#", match.getValue()});
                }
                chart.setProperty("background-color", value, null);
            }
        }
        if (element.hasAttribute("bordercolor")) {
            String value = element.getAttribute("bordercolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                RegexMatch match = hexColorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat(new String[]{"#", match.getValue()});
                }
                chart.setProperty("border-color", value, null);
                // A border colour also forces a solid style, written after the outset style set by
                // border.
                chart.setProperty("border-style", "solid", null);
            }
        }
        if (element.hasAttribute("align")) {
            String value = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                // Only center has an effect, in any letter case; left and right set nothing.
                if ("center".equals(StringHelper.toLowerCase(value))) {
                    chart.setProperty("margin", "0px auto", null);
                }
            }
        }
        if (element.hasAttribute("cellspacing")) {
            String value = element.getAttribute("cellspacing");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("border-spacing", value, null);
            }
        }
        // Node type 1 is an element node in the DOM, and the cast below relies on that check.
        if (element.getParent() != null && element.getParent().getNodeType() == 1) {
            Property headerElement = (Property)element.getParent();
            // The parent's tag is compared against upper-case names, and its align is read
            // independently of the table's own align above.
            if (("DIV".equals(headerElement.getTagName()) || "TD".equals(headerElement.getTagName())) && headerElement.hasAttribute("align")) {
                String value = headerElement.getAttribute("align");
                if (!StringHelper.isNullOrEmpty(value)) {
                    if ("center".equals(StringHelper.toLowerCase(value))) {
                        chart.setProperty("margin-left", "auto", null);
                        chart.setProperty("margin-right", "auto", null);
                    }
                }
            }
        }
        if (element.hasAttribute("dir")) {
            String value = element.getAttribute("dir");
            if (!StringHelper.isNullOrEmpty(value)) {
                // Values are compared exactly, so 'RTL' is ignored.
                if ("rtl".equals(value) || "ltr".equals(value)) {
                    chart.setProperty("direction", value, null);
                }
            }
        }
    }

    /**
     * Maps a TD or TH cell: border, rules, bordercolor and cellpadding come from the enclosing
     * TABLE, and the rest come from the cell itself.
     */
    private void applyTable(Property element, ChartModel chart) {
        // These defaults apply when rules names none of the four keywords in the table, such as
        // groups: zero width and no style.
        String sideStyle = "none";
        String topStyle = "none";
        String topWidth = "0";
        String sideWidth = "0";
        // Searches at most three element levels up, which covers TD, TR, TBODY, TABLE; a table
        // without a TBODY is found at the second level.
        Property headerElement = HtmlStyleConverter.findAncestor(element, "TABLE", 3);
        if (headerElement != null) {
            if (headerElement.hasAttribute("border")) {
                String value = headerElement.getAttribute("border");
                if (!StringHelper.isNullOrEmpty(value)) {
                    int[] parsedBorder = new int[]{0};
                    boolean parseFailed = !Int32.tryParse(value, parsedBorder);
                    int borderValue = parsedBorder[0];
                    // an unparsable width counts as a visible border
                    if (parseFailed) {
                        borderValue = 1;
                    }
                    // Any non-zero or unparsable table border gives each cell a 1px inset border,
                    // whatever the table's number.
                    if (borderValue == 0) {
                        chart.setProperty("border-width", "0", null);
                        chart.setProperty("border-style", "none", null);
                    } else {
                        chart.setProperty("border-width", "1px", null);
                        chart.setProperty("border-style", "inset", null);
                    }
                }
            }
            if (headerElement.hasAttribute("rules")) {
                String value = headerElement.getAttribute("rules");
                if (!StringHelper.isNullOrEmpty(value)) {
                    // rows gives horizontal rules only, cols gives vertical only, none gives
                    // neither and all gives both.
                    switch (elementNames.indexOf(value)) {
                        case 11: {
                            sideWidth = "0";
                            sideStyle = "none";
                            topWidth = "1";
                            topStyle = "inset";
                            break;
                        }
                        case 12: {
                            sideWidth = "1";
                            sideStyle = "inset";
                            topWidth = "0";
                            topStyle = "none";
                            break;
                        }
                        case 13: {
                            sideWidth = "0";
                            sideStyle = "none";
                            topWidth = "0";
                            topStyle = "none";
                            break;
                        }
                        case 14: {
                            sideWidth = "1";
                            sideStyle = "inset";
                            topWidth = "1";
                            topStyle = "inset";
                            break;
                        }
                    }
                    // Mode 0, the last cell, sets its right edge; mode 1, the first, sets its
                    // left; mode 2 sets both; a lone cell in mode 3 sets no side edge.
                    switch (this.horizontalEdgeMode) {
                        case 0: {
                            chart.setProperty("border-right-width", sideWidth, null);
                            chart.setProperty("border-right-style", sideStyle, null);
                            break;
                        }
                        case 1: {
                            chart.setProperty("border-left-width", sideWidth, null);
                            chart.setProperty("border-left-style", sideStyle, null);
                            break;
                        }
                        case 2: {
                            chart.setProperty("border-left-width", sideWidth, null);
                            chart.setProperty("border-left-style", sideStyle, null);
                            chart.setProperty("border-right-width", sideWidth, null);
                            chart.setProperty("border-right-style", sideStyle, null);
                            break;
                        }
                    }
                    // Top and bottom use the row position left by the latest TR conversion: the
                    // last row sets bottom, the first row sets top, middle rows set both, and a
                    // single row sets neither.
                    switch (this.verticalEdgeMode) {
                        case 0: {
                            chart.setProperty("border-bottom-width", topWidth, null);
                            chart.setProperty("border-bottom-style", topStyle, null);
                            break;
                        }
                        case 1: {
                            chart.setProperty("border-top-width", topWidth, null);
                            chart.setProperty("border-top-style", topStyle, null);
                            break;
                        }
                        case 2: {
                            chart.setProperty("border-bottom-width", topWidth, null);
                            chart.setProperty("border-bottom-style", topStyle, null);
                            chart.setProperty("border-top-width", topWidth, null);
                            chart.setProperty("border-top-style", topStyle, null);
                            break;
                        }
                    }
                }
            }
            // As on tables, a border colour sets a solid style after any inset style chosen from
            // border.
            if (headerElement.hasAttribute("bordercolor")) {
                String value = headerElement.getAttribute("bordercolor");
                if (!StringHelper.isNullOrEmpty(value)) {
                    RegexMatch match = hexColorPattern.match(value);
                    if (match.isSuccess()) {
                        value = StringHelper.concat(new String[]{"#", match.getValue()});
                    }
                    chart.setProperty("border-color", value, null);
                    chart.setProperty("border-style", "solid", null);
                }
            }
            // The table's cellpadding becomes each cell's padding, copied as written.
            if (headerElement.hasAttribute("cellpadding")) {
                String value = headerElement.getAttribute("cellpadding");
                if (!StringHelper.isNullOrEmpty(value)) {
                    chart.setProperty("padding", value, null);
                }
            }
        }
        // The cell attributes below are copied without validation.
        if (element.hasAttribute("align")) {
            String value = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("text-align", value, null);
            }
        }
        if (element.hasAttribute("valign")) {
            String value = element.getAttribute("valign");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("vertical-align", value, null);
            }
        }
        if (element.hasAttribute("width")) {
            String value = element.getAttribute("width");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("width", value, null);
            }
        }
        if (element.hasAttribute("height")) {
            String value = element.getAttribute("height");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("height", value, null);
            }
        }
        if (element.hasAttribute("bgcolor")) {
            String value = element.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                RegexMatch match = hexColorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat(new String[]{"#", match.getValue()});
                }
                chart.setProperty("background-color", value, null);
            }
        }
    }

    /**
     * Used for TR, where only the row background is mapped.
     */
    private void applyBackground(Property element, ChartModel chart) {
        if (element.hasAttribute("bgcolor")) {
            String value = element.getAttribute("bgcolor");
            if (!StringHelper.isNullOrEmpty(value)) {
                RegexMatch match = hexColorPattern.match(value);
                if (match.isSuccess()) {
                    value = StringHelper.concat(new String[]{"#", match.getValue()});
                }
                chart.setProperty("background-color", value, null);
            }
        }
    }

    /**
     * Used for P, DIV and H1, where align becomes text-align as written.
     */
    private void applyAlign(Property element, ChartModel chart) {
        if (element.hasAttribute("align")) {
            String value = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("text-align", value, null);
            }
        }
    }

    /**
     * Used for IMG, where align becomes float as written.
     */
    private void applyFloat(Property element, ChartModel chart) {
        if (element.hasAttribute("align")) {
            String value = element.getAttribute("align");
            if (!StringHelper.isNullOrEmpty(value)) {
                chart.setProperty("float", value, null);
            }
        }
    }

    /**
     * Walks up through element parents only and stops at a non-element parent, at the root, or
     * after maxDepth steps; names are matched ignoring case. For a TD in a TR in a TBODY in a
     * TABLE with depth 3, the table is the third parent checked and is returned.
     */
    private static Property findAncestor(Property element, String name, int maxDepth) {
        Property current = element;
        int depth = maxDepth;
        while (depth > 0 && current.getParent() != null && current.getParent().getNodeType() == 1) {
            current = (Property)current.getParent();
            if (StringHelper.equalsIgnoreCase(current.getTagName(), name)) {
                return current;
            }
            --depth;
        }
        return null;
    }

    /**
     * Maps the HTML font size scale 1 to 7 onto CSS size keywords.
     */
    private static String fontSizeKeyword(int size) {
        switch (size) {
            case 1: {
                return "xx-small";
            }
            case 2: {
                return "small";
            }
            case 3: {
                return "medium";
            }
            case 4: {
                return "large";
            }
            case 5: {
                return "x-large";
            }
            case 6: {
                return "xx-large";
            }
            case 7: {
                return "xxx-large";
            }
        }
        // For sizes out of range, anything below 1 gives small and anything above 7 gives
        // xxx-large; for example, '+6' from the default 3 gives 9 and so xxx-large.
        if (size < 1) {
            return "small";
        }
        return "xxx-large";
    }

    static {
        // The six-digit alternative is tried first at each position, so 'aabbcc' is kept whole
        // rather than cut to 'aab'.
        hexColorPattern = new RegexSplitter("([0-9A-Fa-f]{6})|([0-9A-Fa-f]{3})\\s*", 0);
        elementNames = new NameTable("A", "FONT", "BASEFONT", "IMG", "TABLE", "TD", "TH", "TR", "P", "DIV", "H1", "rows", "cols", "none", "all");
    }
}
