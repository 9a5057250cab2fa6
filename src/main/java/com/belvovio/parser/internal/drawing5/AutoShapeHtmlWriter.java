/*
 * Renders one auto shape as an absolutely placed HTML div, then renders its text frame inside that
 * div through the text frame template. reset reads the shape and an "origin" point from the
 * template context, builds the id, position and fill/border style strings, and writes the opening
 * tag. It then derives a child context for the text frame that carries the origin and the shape as
 * "parent", and appends that template's output before closing the div.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.drawing5.internal.templating.TemplateOptions;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;

class AutoShapeHtmlWriter extends TemplateWriter<AutoShape> {
    /**
     * Joins the fill style and a "border: ...;" declaration with a single space, both built from
     * the effective formats, so the two always land in one style value.
     */
    private String buildStyle(AutoShape shape) {
        final String fillStyle = FillStyleFormatter.format(shape.getFillFormat().getEffective(), getContext());
        final String borderStyle = StringHelper.format("border: {0};",
                new Object[]{LineStyleFormatter.format(shape.getLineFormat().getEffective())});
        return StringHelper.join(" ", new String[]{fillStyle, borderStyle});
    }

    public AutoShapeHtmlWriter(TemplateContext<AutoShape> context, TemplateOptions settings) { super(context, settings); }

    @Override
    public void reset() {
        final AutoShape autoShape = getContext().getObject();
        // The local map must hold a Point2 under "origin", because it is cast and copied with no
        // check, unlike "animationAttributes" below, which is guarded by containsKey.
        final Point2 origin = ((Point2) getContext().getLocal().get("origin")).copy();

        // Only left and top are shifted by the origin, while width and height are the shape's own
        // size. For example, a shape X that converts to 40 with an origin x of 100 gives "left:
        // 140px".
        final String position = StringHelper.format(
                "left: {0}px; top: {1}px; width: {2}px; height: {3}px;",
                new Object[]{
                        ObjectCasts.toInt32(autoShape.getX(), 13) + origin.getX(),
                        ObjectCasts.toInt32(autoShape.getY(), 13) + origin.getY(),
                        ObjectCasts.toInt32(autoShape.getWidth(), 13),
                        ObjectCasts.toInt32(autoShape.getHeight(), 13)});

        // Builds an id such as "slide-256-shape-3" from the slide id and the shape's unique id.
        final String slideShapeId = StringHelper.concat(new String[]{"slide-", UInt32Helper.toString(autoShape.getSlide().getSlideId()), "-shape-", UInt32Helper.toString(autoShape.getUniqueId())});

        String animation = "";
        if (getContext().getLocal().containsKey("animationAttributes"))
            animation = ((String) getContext().getLocal().get("animationAttributes"));

        writeLine("\r\n\r\n");
        writeLine("\r\n");
        writeLine("    <div");
        writeLine(" class=\"shape\"");

        writeTaggedConverted(
                "id",
                Tuple.create(" id=\"", 1273),
                Tuple.create("\"", 1281),
                Tuple.create(
                        Tuple.create("", 1278),
                        Tuple.create(slideShapeId, 1278), false));

        writeTaggedConverted(
                "style",
                Tuple.create(" style=\"", 1282),
                Tuple.create("\"", 1334),
                Tuple.create(
                        Tuple.create("", 1290),
                        Tuple.create(
                                position,
                                1290), false),
                Tuple.create(
                        Tuple.create(" ", 1304),
                        Tuple.create(buildStyle(autoShape), 1305), false));
        writeLine(" ");
        writeString(echo(animation));
        writeLine(">\r\n");
        final TemplateContext context = getContext().subModel((TextFrame) autoShape.getTextFrame());
        context.getLocal().put("origin", origin.copy());
        context.getLocal().put("parent", autoShape);
        writeString(TemplateRenderer.render(TextFrame.class, "textframe", context, this.writer));
        writeLine("\r\n    </div>\r\n");
    }
}
