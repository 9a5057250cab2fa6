/*
 * Renders a chain of text items as an HTML fragment. formatText asks openBlock for a block tag,
 * which is empty for inline parts and otherwise a heading tag or p. It then walks the items
 * through getNextItem, wrapping each item's escaped text in b, i and a tags according to its
 * options, and closes those tags before moving on. The block tag is closed last through closeTag,
 * which ignores an empty tag.
 */
package com.belvovio.parser;

/**
 * Text formatter for HTML text representation.
 */
public final class HtmlTextFormatter extends TextFormatter {

    /**
     * Position in this list sets the heading level, since headingTag maps results 0 to 5 onto h1
     * to h6.
     */
    private static final com.belvovio.parser.internal.c.a.ms.lang.d HEADING_STYLES =
            new com.belvovio.parser.internal.c.a.ms.lang.d("H1", "H2", "H3", "H4", "H5", "H6");

    @Override
    protected String formatText(TextItem textItem, DocumentPartOptions options) {
        com.belvovio.parser.internal.c.a.ms.System.Text.w sb = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
        String blockTag = openBlock(sb, options);
        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.m<String> styleStack =
                new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.m<String>();

        while (textItem != null) {
            styleStack.clear();

            if (textItem.getOptions().isBold()) {
                styleStack.push("b");
                sb.nY("<b>");
            }

            if (textItem.getOptions().isItalic()) {
                styleStack.push("i");
                sb.nY("<i>");
            }

            if (textItem.isHyperlink()) {
                styleStack.push("a");
                // The hyperlink goes through escapeHtml, like the text, before it is placed in the
                // href attribute.
                sb.g("<a href=\"{0}\">", escapeHtml(textItem.getHyperlink()));
            }

            sb.nY(escapeHtml(textItem.getText()));

            // Each tag recorded for this item is handed to closeTag before the next item begins.
            while (styleStack.size() > 0) {
                closeTag(sb, styleStack.pop());
            }

            textItem = textItem.getNextItem();
        }

        // Closes the tag from openBlock; for inline parts the tag is empty, so nothing is written.
        closeTag(sb, blockTag);
        return sb.toString();
    }

    private static String headingTag(String style) {
        String styleName = com.belvovio.parser.internal.c.a.ms.System.U.toUpperInvariant(style != null ? style : com.belvovio.parser.internal.c.a.ms.System.U.Empty);

        // Any result outside 0 to 5 gives an empty tag, which openBlock replaces with p.
        switch (HEADING_STYLES.of(styleName)) {
            case 0:
                return "h1";
            case 1:
                return "h2";
            case 2:
                return "h3";
            case 3:
                return "h4";
            case 4:
                return "h5";
            case 5:
                return "h6";
            default:
                return com.belvovio.parser.internal.c.a.ms.System.U.Empty;
        }
    }

    /**
     * Null gives U.Empty. Otherwise the listed pairs are applied in order, with the ampersand
     * first and CRLF before LF, so line breaks become br tags.
     */
    private static String escapeHtml(String html) {
        return html == null ? com.belvovio.parser.internal.c.a.ms.System.U.Empty
                : com.belvovio.parser.internal.c.a.ms.System.U.replace(
                com.belvovio.parser.internal.c.a.ms.System.U.replace(
                com.belvovio.parser.internal.c.a.ms.System.U.replace(
                com.belvovio.parser.internal.c.a.ms.System.U.replace(
                com.belvovio.parser.internal.c.a.ms.System.U.replace(
                com.belvovio.parser.internal.c.a.ms.System.U.replace(
                com.belvovio.parser.internal.c.a.ms.System.U.replace(html, "&", "&amp;"),
                "<", "&lt;"),
                ">", "&gt;"),
                "\"", "&quot;"),
                "\'", "&#39;"),
                "\r\n", "<br/>"),
                "\n", "<br/>");
    }

    private static void closeTag(com.belvovio.parser.internal.c.a.ms.System.Text.w sb, String tag) {
        if (!com.belvovio.parser.internal.c.a.ms.System.U.isNullOrEmpty(tag)) {
            sb.g("</{0}>", tag);
        }
    }

    /**
     * Writes the opening block tag and returns it so that formatText can close it, while inline
     * parts get no tag.
     */
    private static String openBlock(com.belvovio.parser.internal.c.a.ms.System.Text.w sb, DocumentPartOptions options) {
        if (options.isInline()) {
            return com.belvovio.parser.internal.c.a.ms.System.U.Empty;
        } else {
            String tag = headingTag(options.getStyle());
            if (com.belvovio.parser.internal.c.a.ms.System.U.isNullOrEmpty(tag)) {
                tag = "p";
            }

            sb.g("<{0}>", tag);
            return tag;
        }
    }
}
