/*
 * Renders one bulleted paragraph as an HTML span: reset computes CSS margins from the paragraph's
 * effective indent and bullet, appends the paragraph style, then writes the bullet text and, for
 * picture bullets, an img tag. The paragraph comes from the template context, and the "parent"
 * text frame and "tableContent" flag are read from the context's local values, so both must be
 * stored there before reset runs.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.templating.TemplateOptions;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class BulletParagraphTemplate extends TemplateWriter<Paragraph> {
    private String getParagraphStyle(Paragraph item, TextFrame parent, boolean tableContent) {
        return ParagraphStyles.buildStyle(item.getParagraphFormat().getEffective(), parent.getTextFrameFormat().getEffective(), tableContent, getContext());
    }

    private String getBulletImageSource(Paragraph item) {
        return ImageSources.getImageSource(item.getParagraphFormat().getEffective().getBullet().getPicture().getImage(), getContext());
    }

    private String getParagraphCss(Paragraph item) {
        return ParagraphStyles.buildCss(item.getParagraphFormat().getEffective(), getContext());
    }

    @Override
    public void reset() {
        // The cast of "tableContent" to primitive boolean unboxes it, so a missing entry throws a
        // NullPointerException rather than defaulting to false.
        Paragraph paragraph = getContext().getObject();
        TextFrame parent = (TextFrame) getContext().getLocal().get("parent");
        boolean haveTableContent = (boolean) getContext().getLocal().get("tableContent");

        IParagraphFormatEffectiveData format = paragraph.getParagraphFormat().getEffective();
        // Margins are in CSS order: left, top, right, bottom. Left pulls the span back by the
        // indent's size and right pushes the text out by the same amount, whatever the indent's
        // sign.
        double[] margins = new double[]{
                -MathHelper.abs(format.getIndent()),
                0d,
                MathHelper.abs(format.getIndent()),
                0d
        };

        // Bullet type 3 carries a picture
        if (format.getBullet().getType() == 3) {
            // The right margin is reduced by the bullet's width so that bullet plus gap fill the
            // indent. For example, an indent of -20 with a non-picture bullet gives left -20px and
            // right 20 - 12 = 8px.
            margins[2] -= ParagraphStyles.getBulletSize(format, getContext());
        } else {
            margins[2] -= 12;
        }

        String bulletText = format.getBullet().getActualBulletValue();
        String style = StringHelper.concat(new String[]{"margin-left: ", DoubleHelper.toString(margins[0]), "px; margin-top: ", DoubleHelper.toString(margins[1]), "px; margin-right: ", DoubleHelper.toString(margins[2]), "px; margin-bottom: ", DoubleHelper.toString(margins[3]), "px; "});
        // The margin declarations come first, so any margin the paragraph style sets later in the
        // string takes precedence in CSS.
        style = StringHelper.concat(new String[]{style, getParagraphStyle(paragraph, parent, haveTableContent)});

        this.writeLine("\r\n\r\n");
        this.writeLine("\r\n<span");
        this.writeLine(" class=\"portion\"");
        this.writeTaggedConverted("style", MarkupBuilder.markup(" style=\"", (Integer) 1893), MarkupBuilder.markup("\"", (Integer) 1913), MarkupBuilder.markup(MarkupBuilder.markup("", (Integer) 1901), MarkupBuilder.markup(style, (Integer) 1901), false));
        this.writeLine(">\r\n");
        this.writeLine("    ");
        // The bullet text is written even for picture bullets, so the img is placed after it
        // inside the same span.
        this.writeString(bulletText);
        this.writeLine("\r\n");
        if (format.getBullet().getType() == 3) {
            this.writeLine("        <img");
            // The src and style attributes both come from the same effective paragraph format used
            // for the margins above.
            this.writeTaggedConverted("src", MarkupBuilder.markup(" src=\"", (Integer) 2025), MarkupBuilder.markup("\"", (Integer) 2064), MarkupBuilder.markup(MarkupBuilder.markup("", (Integer) 2031), MarkupBuilder.markup(this.getBulletImageSource(paragraph), (Integer) 2031), false));
            this.writeTaggedConverted("style", MarkupBuilder.markup(" style=\"", (Integer) 2065), MarkupBuilder.markup("\"", (Integer) 2110), MarkupBuilder.markup(MarkupBuilder.markup("", (Integer) 2073), MarkupBuilder.markup(this.getParagraphCss(paragraph), (Integer) 2073), false));
            this.writeLine(" />\r\n");
        }
        this.writeLine("</span>");
    }


    public BulletParagraphTemplate(TemplateContext<Paragraph> context, TemplateOptions options) {
        super(context, options);
    }
}
