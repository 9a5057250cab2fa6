/*
 * Connects VML picture data with picture fill formats. It loads a linked image by looking up a
 * relationship id in the writer options' relationships and passing the target to options.getImage.
 * It copies crop margins from the imagedata child into the fill's crop format and writes an
 * image's relationship id back into an imagedata item. When there is no linked image, it renders
 * the shape's VML paths into a new bitmap and registers that bitmap with the presentation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape13;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CssValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PictureFillHelper2 {

    /**
     * Does nothing when the fill already holds an image or the element has no imagedata child, so
     * an existing image is never replaced; crop is applied only after an image has actually
     * loaded.
     */
    public static void applyPicture(PictureFillFormat fillFormat, ChartElementBase parentElement, XmlWriterOptions options) {
        if (fillFormat.getPicture().getImage() != null) {
            return;
        }
        VmlShape13 imageData = getImageData(parentElement);
        if (imageData == null) {
            return;
        }
        fillFormat.getPicture().setImage(loadImage(imageData.getRelId(), options));
        if (fillFormat.getPicture().getImage() != null)
            applyCrop(fillFormat, imageData);
    }

    /**
     * Writes image data into VML element.
     *
     * @param parentElement Destination element.
     * @param image         Image to write.
     * @param context       Converting context.
     */
    public static void setImageData(ChartElementBase parentElement, IPPImage image, ShapeIdRegistry context) {
        // Assumes the element has an imagedata item; the image's slide-level relationship id is
        // mapped through the current context's relationships before being written.
        VmlShape13 imageData = (VmlShape13) parentElement.findItem("imagedata").getSubtitle();
        if (image != null)
            imageData.parseLong(context.getCurrentContext().getRelationships().getImageRelId(context.getSlide().getImageRelId(image)).getRelId());
    }

    /**
     * Returns null for a null relationship id; a non-null id is looked up in the options'
     * relationship collection and its target passed to options.getImage.
     */
    private static IPPImage loadImage(String relId, XmlWriterOptions options) {
        RelationshipCollection rels = options.getRelationships();

        if (relId != null)
            return options.getImage((rels.getById(relId)).getTarget());
        else
            return null;
    }

    /**
     * rendered[0] is an output flag that is true only when the returned image was drawn here
     * rather than loaded. The result is null when there is neither a linked image nor any path to
     * draw.
     */
    public static IPPImage resolveImage(IBaseSlide context, ChartElementBase shape, XmlWriterOptions options, boolean[] rendered) {
        VmlShape13 imageData = getImageData(shape);
        IPPImage image = null;

        if (imageData != null) {
            image = loadImage(imageData.getRelId(), options);
        }

        rendered[0] = false;

        if (image == null) {
            // no linked image: draw the shape's paths into a new bitmap
            ShapeFrame frame = ShapeFrameUtil.readFrame(shape.getShapeProps());
            image = renderImage(context, shape, frame.getWidth(), frame.getHeight(), rendered);
        }
        return image;
    }

    public static void applyImageData(PictureFillFormat fillFormat, ChartElementBase parentElement) {
        VmlShape13 shape = (VmlShape13) parentElement.parseLong("imagedata");
        if (shape != null)
            applyCrop(fillFormat, shape);
    }

    private static IPPImage renderImage(IBaseSlide context, ChartElementBase shape, float width, float height, boolean[] rendered) {
        rendered[0] = false;
        IPPImage image = null;
        // render

        GraphicsPath2[] paths = VmlPathBuilder.buildPaths(shape, width, height);

        // With no paths nothing is drawn or registered, and the method returns null with the flag
        // false.
        if (paths.length > 0) {
            String lineStyle = shape.getNote();
            // Stroke colour starts empty and is replaced only when the shape carries a non-empty
            // style string from getNote.
            ColorFormat strokeColorFormat = new ColorFormat(null, Color2.getEmpty().toNative());

            if (lineStyle != null && lineStyle.length() > 0) {
                CssValue css = new CssValue(lineStyle);
                css.applyColor(strokeColorFormat);
            }
            float Weight = new CssValue(shape.getHint()).getValue((float) 1);
            // The bitmap is 2 pixels wider and taller than the frame, leaving a 1-pixel border on
            // every side; for a 100 by 50 frame it is 102 by 52.
            Bitmap2 b = new Bitmap2(ObjectCasts.toInt32((float) width, 13) + 2, ObjectCasts.toInt32((float) height, 13) + 2);
            GraphicsContext g = GraphicsContext.fromBitmap(b);
            try {
                SolidBrush2 br = new SolidBrush2(Color2.getEmpty().toNative());
                try {
                    g.fillBounds(br, 0, 0, width + 2, height + 2);
                } finally {
                    if (br != null)
                        br.dispose();
                }
                // Shifts drawing one pixel right and down, so strokes at the path origin land
                // inside that border rather than on the bitmap edge.
                g.setTransformObject(new Matrix2(1, 0, 0, 1, 1, 1));

                // Alpha is forced to 255, so the stroke is opaque whatever alpha the style colour
                // had.
                Pen2 pen = new Pen2(Color2.fromArgb(255, strokeColorFormat.getColor().toNative()).toNative(), Weight);
                try {
                    for (int i = 0; i < paths.length; i++) {
                        g.drawPath(pen, paths[i]);
                    }
                } finally {
                    if (pen != null)
                        pen.dispose();
                }
            } finally {
                if (g != null)
                    g.dispose();
            }

            // Only a drawn bitmap is added to the presentation's image collection, and the flag is
            // set after that call returns.
            ImageCollection images = (ImageCollection) context.getPresentation().getImages();
            image = images.createFromBitmap(b);
            rendered[0] = true;
        }
        return image;
    }

    private static VmlShape13 getImageData(ChartElementBase shape) {
        return (VmlShape13) shape.parseLong("imagedata");
    }

    /**
     * Each side present on the imagedata element is converted to a percent and multiplied by 100
     * into the fill's existing margins, so a percent of 0.25 becomes a margin of 25, while empty
     * sides keep their current margin. Values ending in f use the no-argument getPercent; others
     * use getPercent with the crop value of 0.
     */
    private static void applyCrop(PictureFillFormat fillFormat, VmlShape13 shape) {
        float crop = 0;
        CropMargins margins = fillFormat.getCropFormat().getMargins();

        if (!StringHelper.isNullOrEmpty(shape.getCropLeft())) {
            float percent = 0.0f;
            if (StringHelper.endsWith(shape.getCropLeft(), "f"))
                percent = new CssValue(shape.getCropLeft()).getPercent();
            else
                percent = new CssValue(shape.getCropLeft()).getPercent(crop);
            margins.left = 100 * percent;
            crop = 0;
        }

        if (!StringHelper.isNullOrEmpty(shape.getCropTop())) {
            float percent = 0.0f;
            if (StringHelper.endsWith(shape.getCropTop(), "f"))
                percent = new CssValue(shape.getCropTop()).getPercent();
            else
                percent = new CssValue(shape.getCropTop()).getPercent(crop);
            margins.top = 100 * percent;
            crop = 0;
        }

        if (!StringHelper.isNullOrEmpty(shape.getCropRight())) {
            float percent = 0.0f;
            if (StringHelper.endsWith(shape.getCropRight(), "f"))
                percent = new CssValue(shape.getCropRight()).getPercent();
            else
                percent = new CssValue(shape.getCropRight()).getPercent(crop);
            margins.right = 100 * percent;
            crop = 0;
        }

        if (!StringHelper.isNullOrEmpty(shape.getCropBottom())) {
            float percent = 0.0f;
            if (StringHelper.endsWith(shape.getCropBottom(), "f"))
                percent = new CssValue(shape.getCropBottom()).getPercent();
            else
                percent = new CssValue(shape.getCropBottom()).getPercent(crop);
            margins.bottom = 100 * percent;
        }

        fillFormat.setCropFormat(margins.toFormat());
    }
}
