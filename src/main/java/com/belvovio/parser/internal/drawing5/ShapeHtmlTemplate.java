/*
 * Renders one shape as an absolutely positioned HTML div whose background image is the shape's
 * resolved source. Its position adds the origin stored under "origin" in the template context's
 * local map to the shape's own coordinates. An AutoShape's text frame is rendered inside the div
 * through the textframe template, with that origin and the shape as its parent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;

class ShapeHtmlTemplate extends TemplateElement<Shape> {
    public ShapeHtmlTemplate(TemplateContext<Shape> context, TextWriter writer) {
        super(context, writer);
    }

    @Override
    public void reset() {
        final Shape shape = getContext().getObject();
        // origin must be present in the local map. It is deep-cloned so this template works on its
        // own copy rather than on the parent's point.
        final Point2 parentOrigin = ((Point2) getContext().getLocal().get("origin")).deepClone();
        // Only left and top are offset by the parent origin; width and height use the shape's own
        // size. For example, an x of 10.0 with an origin x of 100 gives left: 110px.
        final String style = StringHelper.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;", new Object[]{Integer.valueOf(ObjectCasts.toInt32(Float.valueOf(shape.getX()), 13) + parentOrigin.getX()), Integer.valueOf(ObjectCasts.toInt32(Float.valueOf(shape.getY()), 13) + parentOrigin.getY()), Integer.valueOf(ObjectCasts.toInt32(Float.valueOf(shape.getWidth()), 13)), Integer.valueOf(ObjectCasts.toInt32(Float.valueOf(shape.getHeight()), 13))});
        final String centeredStyle = "position: absolute; top: 50%; left: 50%; transform: translate(-50%, -50%);";
        final String shapeSourceUrl = ShapeSourceResolver.resolveShapeSource(shape, getContext());
        // Builds an id such as slide-256-shape-5 from the slide id and the shape's unique id, both
        // written as unsigned values.
        final String uniqueId = StringHelper.concat(new String[]{"slide-", UInt32Helper.toString(shape.getSlide().getSlideId()), "-shape-", UInt32Helper.toString(shape.getUniqueId())});
        String animationAttributes = "";
        // Animation attributes are optional and default to an empty string, which adds nothing
        // extra to the tag.
        if (getContext().getLocal().containsKey("animationAttributes")) {
            animationAttributes = (String) getContext().getLocal().get("animationAttributes");
        }
        // The background image is stretched to the div's size by background-size 100% 100%.
        final String str = StringHelper.concat(new String[]{style, " background-image: url(", shapeSourceUrl, "); background-size: 100% 100%;"});
        writeLine("\r\n\r\n");
        writeLine("    <div");
        writeLine(" class=\"shape\"");
        writeTaggedConverted("id", AttributeWriter.writeAttribute(" id=\"", Integer.valueOf(1139)), AttributeWriter.writeAttribute("\"", Integer.valueOf(1147)), AttributeWriter.writeAttribute(AttributeWriter.writeAttribute("", Integer.valueOf(1144)), AttributeWriter.writeAttribute(uniqueId, Integer.valueOf(1144)), Boolean.valueOf(false)));
        writeTaggedConverted("style", AttributeWriter.writeAttribute(" style=\"", Integer.valueOf(1148)), AttributeWriter.writeAttribute("\"", Integer.valueOf(1167)), AttributeWriter.writeAttribute(AttributeWriter.writeAttribute("", Integer.valueOf(1156)), AttributeWriter.writeAttribute(str, Integer.valueOf(1156)), Boolean.valueOf(false)));
        writeLine(" ");
        writeString(echo(animationAttributes));
        writeLine(">\r\n");
        if (ObjectCasts.isInstanceOf(shape, AutoShape.class)) {
            final AutoShape autoShape = ObjectCasts.castTo(shape, AutoShape.class);
            // The text frame gets a sub-context with its own clone of the origin and with the
            // AutoShape as its parent.
            final TemplateContext<TextFrame> subTextFrameModel = getContext().subModel((TextFrame) autoShape.getTextFrame());
            subTextFrameModel.getLocal().put("origin", parentOrigin.deepClone());
            subTextFrameModel.getLocal().put("parent", autoShape);
            writeString(TemplateProcessor.applyTemplate(TextFrame.class, "textframe", subTextFrameModel, writer));
        }
        writeLine("    </div>\r\n");
    }
}
