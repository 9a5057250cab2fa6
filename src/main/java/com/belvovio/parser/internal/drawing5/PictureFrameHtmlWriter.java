/*
 * Renders a picture frame as one HTML img element. It reads the shape from the template context,
 * and the origin point and optional animation attributes from the context's local map. The src, id
 * and style attributes are written through writeTaggedConverted with fixed position numbers. The
 * class attribute and the animation text are written directly. The local map must contain
 * "origin", because its value is cast and copied without a null check.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.drawing5.internal.templating.TemplateInterceptor;

class PictureFrameHtmlWriter extends TemplateWriter<PictureFrame> {
    public PictureFrameHtmlWriter(TemplateContext<PictureFrame> context, TemplateInterceptor interceptor) {
        super(context, interceptor);
    }

    @Override
    public void reset() {
        PictureFrame shape = (PictureFrame)getContext().getObject();
        Point2 slideOrigin = ((Point2)getContext().getLocal().get("origin")).copy();
        // left and top are the shape's converted coordinates plus the origin, while width and
        // height are not offset. For example, x = 100 with origin x = 20 gives "left: 120px".
        String style = StringHelper.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;",
                new Object[]{ObjectCasts.toInt32(Float.valueOf(shape.getX()), 13) + slideOrigin.getX(),
                ObjectCasts.toInt32(Float.valueOf(shape.getY()), 13) + slideOrigin.getY(),
                ObjectCasts.toInt32(Float.valueOf(shape.getWidth()), 13),
                ObjectCasts.toInt32(Float.valueOf(shape.getHeight()), 13)});
        // The image source comes from the picture's image and the context, and is then adjusted by
        // the four crop values.
        String imageRef = HtmlImageHelper.applyCrop(HtmlImageHelper.getImageSource(shape.getPictureFormat().getPicture().getImage(), getContext()),
                shape.getPictureFormat().getCropLeft(),
                shape.getPictureFormat().getCropTop(),
                shape.getPictureFormat().getCropRight(),
                shape.getPictureFormat().getCropBottom());
        // Builds the id from unsigned renderings of the slide id and the shape's unique id. For
        // example, slide 256 and shape 3 give "slide-256-shape-3".
        String shapeID = StringHelper.concat(new String[]{"slide-", UInt32Helper.toString(shape.getSlide().getSlideId()), "-shape-", UInt32Helper.toString(shape.getUniqueId())});

        // The attribute text defaults to empty when the local map has no animationAttributes
        // entry.
        String animationAttr = "";
        if (getContext().getLocal().containsKey("animationAttributes"))
            animationAttr = (String)getContext().getLocal().get("animationAttributes");

        writeLine("\r\n\r\n<img");
        writeTaggedConverted("src", TemplateValues.positioned(" src=\"", Integer.valueOf(935)),
                TemplateValues.positioned("\"", Integer.valueOf(948)),
                TemplateValues.combine(TemplateValues.positioned("", Integer.valueOf(941)),
                        TemplateValues.positioned(imageRef, Integer.valueOf(941)), Boolean.valueOf(false)));
        writeTaggedConverted("id", TemplateValues.positioned(" id=\"", Integer.valueOf(949)),
                TemplateValues.positioned("\"", Integer.valueOf(957)),
                TemplateValues.combine(TemplateValues.positioned("", Integer.valueOf(954)),
                        TemplateValues.positioned(shapeID, Integer.valueOf(954)), Boolean.valueOf(false)));
        writeLine(" class=\"pictureframe\"");
        writeTaggedConverted("style", TemplateValues.positioned(" style=\"", Integer.valueOf(979)),
                TemplateValues.positioned("\"", Integer.valueOf(1001)),
                TemplateValues.combine(TemplateValues.positioned("", Integer.valueOf(987)),
                        TemplateValues.positioned(style, Integer.valueOf(987)), Boolean.valueOf(false)));
        writeLine(" ");
        // The animation text goes through echo, not through a tagged attribute, and lands just
        // before the closing "/>".
        writeString(echo(animationAttr));
        writeLine("/>");
    }
}
