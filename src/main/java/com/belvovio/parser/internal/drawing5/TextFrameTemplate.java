/*
 * Renders a TextFrame as HTML: a div with class "textframe" and a style attribute built from the
 * parent AutoShape and the frame's effective format, followed by each paragraph rendered in turn.
 * Each paragraph is rendered through TemplateRenderer with a sub-context whose locals hold the
 * frame as parent, the shape's size as parentContainerSize, and tableContent set to false.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.templating.TemplateSettings;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TextFrameTemplate extends TemplateElement<TextFrame> {
    private String describeFrame(TextFrame frame) {
        String frameClass = CssHelper.getFrameStyle(frame, (AutoShape) getContext().getLocal().get("parent"));
        String frameStyle = CssHelper.getFormatStyle(frame.getTextFrameFormat().getEffective());
        // The shape-derived style and the format style are joined with one space.
        return StringHelper.join(" ", new String[]{frameClass, frameStyle});
    }

    public TextFrameTemplate(TemplateContext<TextFrame> context, TemplateSettings settings) {
        super(context, settings);
    }

    @Override
    public void reset() {
        // The context locals must hold a Point2 under "origin" and an AutoShape under "parent";
        // the casts and the toPoint call below throw otherwise.
        TextFrame textFrame = (TextFrame) getContext().getObject();
        textFrame.getTextFrameFormat().getEffective();
        ((Point2) getContext().getLocal().get("origin")).toPoint();

        AutoShape shape = (AutoShape) getContext().getLocal().get("parent");

        writeLine("\r\n\r\n");
        writeLine("\r\n<div");
        writeLine(" class=\"textframe\"");
        // The style text from describeFrame is written between the " style=\"" prefix and the
        // closing quote fragment.
        writeTaggedConverted(
                "style",
                TemplateFragments.create(
                        " style=\"", 734),
                TemplateFragments.create("\"", 775),
                TemplateFragments.combine(TemplateFragments.create("", 742), TemplateFragments.create(describeFrame(textFrame), 742), false));
        writeLine(">\r\n");

        for (int paragraphIndex = 0; paragraphIndex < textFrame.getParagraphs().getCount(); paragraphIndex++) {
            IParagraph paragraph = textFrame.getParagraphs().get_Item(paragraphIndex);
            TemplateContext paragraphContext = getContext().subModel((Paragraph) paragraph);
            paragraphContext.getLocal().put("parent", textFrame);
            // The container size comes from the parent shape's width and height, not from the text
            // frame.
            paragraphContext.getLocal().put("parentContainerSize", new SizeF2(shape.getWidth(), shape.getHeight()));
            paragraphContext.getLocal().put("tableContent", false);

            writeString(TemplateRenderer.render(Paragraph.class, "paragraph", paragraphContext, writer));
        }

        writeLine("</div>");
    }
}
