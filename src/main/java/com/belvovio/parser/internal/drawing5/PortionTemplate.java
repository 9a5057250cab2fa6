/*
 * Writes one Portion as an HTML span of class "portion" with a style attribute built by
 * PptStyleBuilder. The span is wrapped in an anchor when the portion's effective click hyperlink
 * has a non-empty external URL. reset reads the parent text frame and a table-content flag from
 * the context's local values, so both must be stored there before it runs.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;

class PortionTemplate extends TemplateElement<Portion> {
    private String portionStyle(final Portion portion, final TextFrame textFrame, final boolean b) {
        return PptStyleBuilder.portionStyle(portion.getPortionFormat().getEffective(),
                textFrame.getTextFrameFormat().getEffective(), b, this.getContext());
    }

    public PortionTemplate(final TemplateContext<Portion> context, final TextWriter writer) {
        super(context, writer);
    }

    /**
     * Replaces the five HTML-special characters with entities so the URL cannot end the href
     * attribute early; for example a&b"c becomes a&amp;b&quot;c.
     */
    private static String escapeAttribute(final String value) {
        final StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    @Override
    public void reset() {
        final Portion portion = this.getContext().getObject();
        final TextFrame textFrame = (TextFrame) this.getContext().getLocal().get("parentTextFrame");
        // Unboxing means a missing tableContent entry throws NullPointerException here.
        final boolean booleanValue = (Boolean) this.getContext().getLocal().get("tableContent");
        final IHyperlink hyperlinkClick = portion.getPortionFormat().getEffective().getHyperlinkClick();
        String s;
        // With no click hyperlink the URL is empty, so both anchor tags are skipped.
        if (hyperlinkClick != null) {
            s = hyperlinkClick.getExternalUrl();
        } else {
            s = "";
        }
        final String s2 = s;
        this.writeLine("\r\n\r\n");
        this.writeLine("\r\n");
        if (!StringHelper.isNullOrEmpty(s2)) {
            this.writeString(this.echo(StringHelper.concat(new String[] { "<a href=\"", escapeAttribute(s2), "\">" })));
        }
        this.writeLine("<span");
        this.writeLine(" class=\"portion\"");
        // The style value comes from portionStyle, which combines the portion's and the text
        // frame's effective formats with the table-content flag.
        this.writeTaggedConverted("style", AttributeWriter.tagged(" style=\"", Integer.valueOf(769)),
                AttributeWriter.tagged("\"", Integer.valueOf(840)),
                AttributeWriter.attributeValue(AttributeWriter.tagged("", Integer.valueOf(777)),
                        AttributeWriter.tagged(this.portionStyle(portion, textFrame, booleanValue), Integer.valueOf(777)),
                        Boolean.valueOf(false)));
        this.writeLine(">");
        this.writeString(portion.getText());
        this.writeLine("</span>\r\n");
        // Uses the same test as the opening tag, so the anchor is closed only when it was opened.
        if (!StringHelper.isNullOrEmpty(s2)) {
            this.writeString(this.echo("</a>"));
        }
    }
}
