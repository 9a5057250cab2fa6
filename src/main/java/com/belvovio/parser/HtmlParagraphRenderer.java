/*
 * Renders a linked chain of formatted runs as one HTML paragraph or heading. renderRuns opens the
 * block tag chosen by openParagraph, writes each run wrapped in its own b, i and a tags, then
 * closes the block tag. closeTag skips empty tags, so inline paragraphs get no wrapper at all.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

final class HtmlParagraphRenderer extends RendererFactory {
    protected String renderRuns(FormattedRun firstItem, RenderOptions paragraphInfo) {
        final msStringBuilder text = new msStringBuilder();
        String tag = openParagraph(text, paragraphInfo);
        // Tags are pushed in the open order b, i, a and popped in reverse, so a bold italic link
        // closes as </a></i></b> and nesting stays valid. Every run closes its own tags, so two
        // bold runs give <b>x</b><b>y</b>.
        final Stack<String> tags = new Stack<String>();
        for (FormattedRun run = firstItem; run != null; run = run.getNext()) {
            tags.clear();
            if (run.getStyle().isBold()) {
                tags.push("b");
                text.append("<b>");
            }
            if (run.getStyle().isItalic()) {
                tags.push("i");
                text.append("<i>");
            }
            if (run.isHyperlink()) {
                tags.push("a");
                text.appendFormat("<a href=\"{0}\">", escapeHtml(run.getHyperlink()));
            }
            text.append(escapeHtml(run.getText()));
            while (tags.size() > 0) {
                closeTag(text, tags.pop());
            }
        }
        closeTag(text, tag);
        return text.toString();
    }

    private static String getHeadingTag(String style) {
        // Style is matched case-insensitively, so "h2" and "H2" both give h2; a null or any other
        // style yields empty, which openParagraph turns into p.
        switch (StringExtensions.toUpperInvariant(style != null ? style : StringExtensions.Empty)) {
            case "H1":
                return "h1";
            case "H2":
                return "h2";
            case "H3":
                return "h3";
            case "H4":
                return "h4";
            case "H5":
                return "h5";
            case "H6":
                return "h6";
            default:
                return StringExtensions.Empty;
        }
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return StringExtensions.Empty;
        }
        // Ampersand is replaced first so the entities added afterwards are not escaped again; CRLF
        // is replaced before a lone LF so "a\r\nb" becomes "a<br/>b" rather than leaving a stray
        // CR.
        text = StringExtensions.replace(text, "&", "&amp;");
        text = StringExtensions.replace(text, "<", "&lt;");
        text = StringExtensions.replace(text, ">", "&gt;");
        text = StringExtensions.replace(text, "\"", "&quot;");
        text = StringExtensions.replace(text, "'", "&#39;");
        text = StringExtensions.replace(text, "\r\n", "<br/>");
        text = StringExtensions.replace(text, "\n", "<br/>");
        return text;
    }

    private static void closeTag(msStringBuilder text, String tag) {
        if (!StringExtensions.isNullOrEmpty(tag)) {
            text.appendFormat("</{0}>", tag);
        }
    }

    private static String openParagraph(msStringBuilder text, RenderOptions options) {
        if (options.isInline()) {
            /* skip tag */
            return StringExtensions.Empty;
        }
        String tag = getHeadingTag(options.getStyle());
        if (StringExtensions.isNullOrEmpty(tag)) {
            tag = "p";
        }
        text.appendFormat("<{0}>", tag);
        return tag;
    }

    @Override
    protected String renderItem(Object item, RenderOptions context) {
        return renderRuns((FormattedRun) item, context);
    }
}
