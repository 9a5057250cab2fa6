/*
 * Builds an HTML page from visitor callbacks. As tables, rows, cells, paragraphs and text runs are
 * visited, their markup is buffered in bodyHtml, and each added cell style becomes a CSS rule in
 * embeddedCss. setFlag resets that shared state. beginBlock then writes the doctype, a head
 * holding the built CSS, and the buffered body into html, so it must come after all content and
 * styles have been visited. Cells and paragraphs get a cellStyle-N class taken from the cell's
 * cellStyleIdx, and style rules are named by the same pattern in the order they are added. The
 * property and invoke overrides expose the fields and operations by string name.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.c.a.p.internal.css.CssWriter;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.StringUtil;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.core.style.StyleComparer;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;

/// <summary>
/// Exports the visited document as an HTML page: paragraphs become p elements, tables become table elements.
/// </summary>
public class HtmlExporter extends BaseVisitor {
    /**
     * Receives the finished page. Only beginBlock and addJavaScript write to it, and it must be
     * supplied through the builder constructor or setObjectProperty("html") before they run.
     */
    public XmlBuilder html;
    /**
     * Body markup is buffered here so that beginBlock can write it after the head, once every CSS
     * rule is known. setFlag replaces it.
     */
    public XmlBuilder bodyHtml;
    /**
     * Collects one rule per added cell style. Its build output is placed inside the head by
     * beginBlock.
     */
    public CssWriter embeddedCss;
    /**
     * Number given to the next style rule. setFlag resets it to zero and addStyleWithCallback
     * increments it after use, so the first style added becomes .cellStyle-0.
     */
    public int lastCellStyleId;

    /**
     * Runs the base initialization before storing the builder, so the exporter's base state is
     * ready when html is attached.
     */
    protected static void attachHtml(HtmlExporter exporter, XmlBuilder html) {
        BaseVisitor.initialize(exporter);
        exporter.html = html;
    }


    /**
     * Leaves html unset, so a builder must be assigned through setObjectProperty before beginBlock
     * or addJavaScript runs.
     */
    public HtmlExporter(Context ctx) {
        super(Context.EMPTY);
    }

    public HtmlExporter(XmlBuilder html) {
        super(Context.EMPTY);
        attachHtml(this, html);
    }

    /**
     * Concatenates each run's getText in list order with no separator between runs. An empty list
     * yields the empty string.
     */
    public static String joinTextRuns(ItemList<TextFragment2> textRuns, boolean resultTrimmed, boolean forceCopy, boolean divideByNewLines) {
        String text = "";
        String prevText = null;
        for (int index = 0; index < textRuns.count; index++) {
            TextFragment2 run = textRuns.get(index);
            text += run.getText();
        }

        return text;
    }


    /**
     * Builds a space-separated class list from the border tests plus the style index. For example,
     * left and top borders with cellStyleIdx 3 give "border-left border-top cellStyle-3". A null
     * cell gives "".
     */
    public static String getCellClasses(TableCell cell) {
        if (cell == null) return "";
        String classes = "";
        if (cell.hasLeftBorder()) {
            classes += "border-left ";
        }

        if (cell.hasRightBorder()) {
            classes += "border-right ";
        }

        if (cell.hasTopBorder()) {
            classes += "border-top ";
        }

        if (cell.hasBottomBorder()) {
            classes += "border-bottom ";
        }

        // Drops the trailing space after the last border class. This step is skipped when no
        // border matched, so a borderless cell yields " cellStyle-N" with a leading space.
        if (!Convert2.isEqual(classes, ""))
            classes = StringUtil.substring(classes, 0, Integer.valueOf(classes.length() - 1));
        return classes + " cellStyle-" + cell.cellStyleIdx;
    }

    @Override
    public void addBackground(Color2 color) {
    }

    /**
     * Appends straight to html, not to bodyHtml, so the script tag's position depends on whether
     * this runs before or after beginBlock.
     */
    public void addJavaScript(String src) {
        html.append(Convert2.toStr("\t<script type=\"text/javascript\" src=\"" + src + "\"></script>"));
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b" and text
     * cannot open a tag. Null comes back as null.
     */
    private static String escapeHtmlText(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the link tag without appending it. invoke("addCSS") passes this string back to the
     * caller.
     */
    public String cssLink(String href) {
        return "\t<link rel=\"stylesheet\" href=\"" + href + "\" type=\"text/css\"/>";
    }

    @Override
    public void setFlag(StyleSheet styleSheet, boolean value) {
        // Starts a fresh document with a new body buffer, a new CSS collector and the style
        // counter at zero. It must run before styles or content are visited, or their output lands
        // in the old buffers.
        bodyHtml = new XmlBuilder();
        lastCellStyleId = 0;
        embeddedCss = new CssWriter();
    }

    @Override
    public void beginBlock(StyleSheet styleSheet) {
        // Writes the entire page in order: doctype and head opening, the embedded CSS, then the
        // body wrapping everything buffered in bodyHtml.
        String output = "<!DOCTYPE html>\n<html>\n<head>\n\t<meta charset=\"utf-8\"/>\n";
        html.append(Convert2.toStr(output));
        output = embeddedCss.build();
        html.append(Convert2.toStr(output));
        output = "</head>\n<body>\r\n\r\n";
        html.append(Convert2.toStr(output));
        html.append(bodyHtml);
        output = "</body>\r\n</html>";
        html.append(Convert2.toStr(output));
    }

    @Override
    public void addImage(ImageElement image) {
    }


    /**
     * Reads size, fontName, style and color by name through Convert2, so any object exposing those
     * members can be passed. The size is cast to int, so 10.7 becomes "font-size: 10".
     */
    public ItemList<String> getFontStyleProps(Object fontStyle) {
        ItemList<String> props = new ItemList<String>(new String[]
                {
                        "font-size: " + (int) Convert2.getDoubleProperty(fontStyle, "size", true),
                        "font-family: " + Convert2.toStr(Convert2.getObjectProperty(fontStyle, "fontName", true))
                });
        // Bit flag of the font style marks bold text
        if (StyleComparer.isOddCode((int) Convert2.getDoubleProperty(fontStyle, "style", true)))
            props.add("font-weight: bold");
        // A color property is added only when a color is present and is not black. Black text
        // therefore falls back to the page default.
        if (((Color2) Convert2.getObjectProperty(fontStyle, "color", true)) != null
                && !((Color2) Convert2.getObjectProperty(fontStyle, "color", true)).isBlackColor())
            props.add("color: #" + ((Color2) Convert2.getObjectProperty(fontStyle, "color", true)).getRGBString());

        return props;
    }

    /**
     * Starts empty and adds background and alignment properties first. The font properties are
     * appended afterwards at the return.
     */
    public ItemList<String> getCellStyleProps(Object cellStyle) {
        ItemList<String> props = new ItemList<String>(new String[0]);

        // A background is emitted only for a non-null, non-white color.
        if (((Color2) Convert2.getObjectProperty(cellStyle, "BackgroundColor", true)) != null
                && !((Color2) Convert2.getObjectProperty(cellStyle, "BackgroundColor", true)).isWhiteColor())
            props.add("background-color: #" +
                    ((Color2) Convert2.getObjectProperty(cellStyle, "BackgroundColor", true)).getRGBString());


        // Only center and right alignment produce a property. Every other alignment value adds
        // nothing.
        if ((TextAlignment2) Convert2.getObjectProperty(cellStyle, "HorizontalAlignment", true) == TextAlignment2.Center)
            props.add("text-align: center");
        else if ((TextAlignment2) Convert2.getObjectProperty(cellStyle, "HorizontalAlignment", true) == TextAlignment2.Right)
            props.add("text-align: right");

        // The font properties come from the style's FontStyle member and follow the cell
        // properties in the result.
        return props.addAll(getFontStyleProps(Convert2.getObjectProperty(cellStyle, "FontStyle", true)));
    }

    @Override
    public void addObject(Object object) {
    }

    @Override
    public void addStyleWithCallback(Object style, ItemList<NumberFormat> formattingCallback) {
        // The rule uses the counter's value before the increment. Styles must therefore be added
        // in the same order as the cellStyleIdx values that cells refer to.
        embeddedCss.addRule(".cellStyle-" + lastCellStyleId, getCellStyleProps(style));
        lastCellStyleId++;
    }

    @Override
    public void startParagraph(final Paragraph2 paragraph) {
        // The class comes from the paragraph's parentCell, so a paragraph outside any cell gets an
        // empty class attribute.
        bodyHtml.append(Convert2.toStr("<p class=\""));
        bodyHtml.append(Convert2.toStr(getCellClasses(paragraph.parentCell)));
        bodyHtml.append(Convert2.toStr("\">"));
        // A single line made of a single run is written as-is. Otherwise each line is joined and
        // followed by a space, so lines "ab" and "cd" produce "ab cd ".
        if (paragraph.textLines.count == 1) {
            TextSegment line = paragraph.textLines.get(0);
            if (line.componentPixels.count == 1) {
                bodyHtml.append(Convert2.toStr(escapeHtmlText(line.componentPixels.get(0).getText())));
            } else {
                bodyHtml.append(Convert2.toStr(escapeHtmlText(joinTextRuns(line.componentPixels, true, false, false)) + " "));
            }
        } else {
            for (int index = 0; index < paragraph.textLines.count; index++) {
                final TextSegment line = paragraph.textLines.get(index);
                bodyHtml.append(Convert2.toStr(escapeHtmlText(joinTextRuns(line.componentPixels, true, false, false)) + " "));
            }
        }
        bodyHtml.append(Convert2.toStr("</p>\n"));
    }

    @Override
    public void addListStyle(final ItemList<TextFragment2> content) {
    }

    @Override
    public void addTextRun(final String text, final Object style) {
        // Each run is wrapped in its own span without attributes, and the text is escaped.
        bodyHtml.append(Convert2.toStr("<span>"));
        bodyHtml.append(Convert2.toStr(escapeHtmlText(text)));
        bodyHtml.append(Convert2.toStr("</span>"));
    }

    @Override
    public void startCell(final TableCell cell, final Object cellAdditionalInfo) {
        String classes = getCellClasses(cell);

        String extraAttributes = "";
        bodyHtml.append(Convert2.toStr("\t\t<td" + extraAttributes));

        // The class list is empty only for a null cell, which then produces a bare td.
        if (!Convert2.isEqual(classes, "")) {
            final boolean inline = cell != null;
            bodyHtml.append(Convert2.toStr(" class=\"" + classes + "\">"));
        } else {
            bodyHtml.append(Convert2.toStr(">"));
        }

        // Content is emitted only for a cell that is non-null, non-empty and not an emulation. The
        // surrounding newline and tabs indent the content that startRegion produces.
        if (cell != null && !cell.isEmpty && !cell.isEmulation()) {
            bodyHtml.append(Convert2.toStr("\n\t\t\t"));
            startRegion(cell, cellAdditionalInfo, false);
            bodyHtml.append(Convert2.toStr("\t\t"));
        }
    }

    @Override
    public void endCell() {
        bodyHtml.append(Convert2.toStr("\t\t</td>\r\n"));
    }

    @Override
    public void startTable(TextSection table) {
        // Every table carries the same inline top margin of 20 pixels.
        bodyHtml.append(Convert2.toStr("<table style=\"margin-top:20px;\">\r\n"));
    }

    @Override
    public void endTable(TextSection table) {
        bodyHtml.append(Convert2.toStr("</table>\r\n"));
    }

    @Override
    public void startRow(TableRow row) {
        bodyHtml.append(Convert2.toStr("\t<tr>\r\n"));
    }

    @Override
    public void endRow(TableRow row) {
        bodyHtml.append(Convert2.toStr("\t</tr>\r\n"));
    }


    @Override
    public double setDoubleProperty(final String member_name, double value, final boolean throwing) {
        // Only lastCellStyleId is handled here, truncated to int. Every other name goes to the
        // base class.
        if (member_name != null) {
            switch (member_name) {
                case "lastCellStyleId":
                    lastCellStyleId = (int) value;
                    return value;
            }
        }
        return super.setDoubleProperty(member_name, value, throwing);
    }

    @Override
    public Object setObjectProperty(final String memberName, final Object value, final boolean throwing) {
        // The value is cast to the field's type, so a value of the wrong type throws
        // ClassCastException. The embedded CSS is addressed as "embeddedCSS", with that exact
        // casing.
        if (memberName != null) {
            switch (memberName) {
                case "embeddedCSS":
                    return embeddedCss = (CssWriter) value;
                case "lastCellStyleId":
                    lastCellStyleId = Convert2.toInt(value);
                    return value;
                case "html":
                    return html = (XmlBuilder) value;
                case "bodyHtml":
                    return bodyHtml = (XmlBuilder) value;
            }
        }
        return super.setObjectProperty(memberName, value, throwing);
    }

    // Methods listed here are exposed as dynamic members bound to this exporter
    @Override
    public Object getObjectProperty(final String member_name, final boolean throwIfNotFound, final boolean inParentContextOnly,
                                    final boolean nonPrivate) {
        // Field names return their current values. Each listed operation name returns a new
        // DynamicMember bound to this exporter and that name.
        if (member_name != null) {
            switch (member_name) {
                case "html":
                    return html;
                case "embeddedCSS":
                    return embeddedCss;
                case "visitImage":
                case "addCellStyle":
                case "addBackground":
                case "startDocument":
                case "visitTableStart":
                case "visitTableEnd":
                case "visitTableRowStart":
                case "visitTableRowEnd":
                case "visitTableCellStart":
                case "visitTableCellEnd":
                case "visitParagraph":
                case "visitTextLine":
                case "visitTextRun":
                case "addFontStyle":
                case "getFontStyleProps":
                case "getCellStyleProps":
                case "addCSS":
                case "addJavaScript":
                case "endDocument":
                    return new DynamicMember(this, member_name);
                case "bodyHtml":
                    return bodyHtml;
                case "lastCellStyleId":
                    // The int is boxed because this method returns Object.
                    return lastCellStyleId;
            }
        }
        return super.getObjectProperty(member_name, throwIfNotFound, inParentContextOnly, nonPrivate);
    }

    @Override
    public double getDoubleProperty(final String member_name, final boolean throwIfNotFound, final boolean inParentContextOnly) {
        if (member_name != null) {
            switch (member_name) {
                case "lastCellStyleId":
                    return lastCellStyleId;
            }
        }
        return super.getDoubleProperty(member_name, throwIfNotFound, inParentContextOnly);
    }

    @Override
    public Object invoke(final String member_name, Object[] arguments) {
        // A null member_name throws NullPointerException here, because no null check precedes the
        // string switch.
        switch (member_name) {
            case "visitTableRowEnd":
            case "visitTableRowStart":
            case "visitTableEnd":
            case "visitTableStart":
            case "visitTableCellEnd":
            case "visitTableCellStart":
            case "visitTextRun":
            case "visitTextLine":
            case "visitParagraph":
            case "addCellStyle":
            case "addFontStyle":
            case "visitImage":
            case "endDocument":
            case "startDocument":
            case "addBackground":
                // These names are dispatched reflectively through Convert2.invokeMethod, with
                // arguments passed unchanged.
                return Convert2.invokeMethod(this, member_name, arguments);
            // The remaining names are handled directly and read their value from arguments[0], so
            // at least one argument is required.
            case "addCSS":
                return cssLink(Convert2.toStr(arguments[0]));
            case "addJavaScript":
                addJavaScript(Convert2.toStr(arguments[0]));
                return null;
            case "getFontStyleProps":
                return getFontStyleProps(arguments[0]);
            case "getCellStyleProps":
                return getCellStyleProps(arguments[0]);
        }
        return super.invoke(member_name, arguments);
    }

    @Override
    public void collectPropertyNames(ItemList<String> n_names) {
        // This exporter's four property names are added before those of the base class.
        n_names.add("lastCellStyleId");
        n_names.add("embeddedCSS");
        n_names.add("bodyHtml");
        n_names.add("html");
        super.collectPropertyNames(n_names);
    }
}
