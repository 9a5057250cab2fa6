/*
 * Transfers picture frame state between the PictureFrame model and its picture element markup.
 * applyPictureFrame reads the shape properties, blip fill, drawing and application properties and
 * style reference into the model. When non-visual picture properties are present, it also reads
 * the picture locks, extension list and prefer-relative-resize flag. writePictureFrame writes the
 * same parts back, creating the style and lock elements through callbacks. The options object from
 * getPictureProps carries the extension list and the resize flag in both directions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.PictureElementData;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureNonVisual;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureShapeData;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyleElementData;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;

class PictureFrameWriter
{
    /**
     * A null element leaves the picture unchanged. The picture must be a PictureFrame whose
     * picture format is a PictureFillFormat, or the casts fail.
     */
    public static void applyPictureFrame(IPictureFrame picture, PictureElementData ssPictureShape, SlideComponentRegistry registry)
    {
        if (ssPictureShape == null)
        {
            return;
        }

        final PictureFrame pictureFrame = (PictureFrame)picture;
        final AnimationOptions2 ssOptions = pictureFrame.getPictureProps();

        ShapeCommonWriter.applyShapeProperties(picture, ssPictureShape.getShapeProperties(), registry.getContext());
        FillWriter.applyFill((PictureFillFormat)picture.getPictureFormat(), ssPictureShape.getBlipFill(), registry.getContext());

        PictureShapeData ssPictureShapeData = ssPictureShape.getNonVisualProperties();

        ShapeXmlImporter.applyDrawingProperties(picture, ssPictureShapeData.getDrawingProperties(), registry);
        ShapeXmlImporter.applyApplicationProperties(picture, ssPictureShapeData.getApplicationProperties(), registry);

        ShapeStyleApplier.applyShapeStyleRef(picture, ssPictureShape.getStyleRef());

        PictureNonVisual ssNonVisualPicture = ssPictureShapeData.getPictureProperties();
        // Without non-visual picture properties, the picture keeps its current locks, extension
        // list and resize flag.
        if (ssNonVisualPicture != null)
        {
            PictureLocksWriter.applyLocks(picture.getPictureFrameLock(), ssNonVisualPicture.getPicLocks());

            ssOptions.setExtLst(ssNonVisualPicture.getExtLst());

            applyLockSettings(picture, ssPictureShape);
        }
    }

    /**
     * Reads the picture properties without a null check, so it relies on the check in
     * applyPictureFrame.
     */
    private static void applyLockSettings(IPictureFrame picture, PictureElementData ssPictureShape)
    {
        final PictureFrame pictureFrame = (PictureFrame)picture;
        final AnimationOptions2 ssOptions = pictureFrame.getPictureProps();

        ssOptions.setPreferRelativeResize(ssPictureShape.getNonVisualProperties().getPictureProperties().getPreferRelativeResize());
    }

    public static void writePictureFrame(IPictureFrame picture, final PictureElementData ssPictureShape, WriterContext context)
    {
        final PictureFrame pictureFrame = (PictureFrame)picture;
        final AnimationOptions2 ssOptions = pictureFrame.getPictureProps();

        ShapeCommonWriter.writeShapeProperties(picture, ssPictureShape.getShapeProperties(), context);
        FillWriter.writeFill((PictureFillFormat)picture.getPictureFormat(), ssPictureShape.getBlipFill(), context);
        // The callback reaches the element's style child through addStyle only when invoked. Its
        // id joins the element's identity hash with fixed text, so each element gets its own id.
        ShapeStyleApplier.applyStyleReferences(picture.getShapeStyle(), new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(ssPictureShape) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_PictureElementData.AddStyle()";
            }

            public ShapeStyleElementData getShapeStyle()
            {
                return ssPictureShape.addStyle();
            }

            @Override
            public Object invoke()
            {
                return getShapeStyle();
            }
        });

        PictureShapeData ssPictureShapeData = ssPictureShape.getNonVisualProperties();

        ShapeXmlImporter.writeDrawingProperties(picture, ssPictureShapeData.getDrawingProperties(), context);
        ShapeXmlImporter.writeApplicationProperties(picture, ssPictureShapeData.getApplicationProperties(), context);

        // This path uses the non-visual picture properties without a null check, so the element
        // must already contain them.
        final PictureNonVisual ssNonVisualPicture = ssPictureShapeData.getPictureProperties();
        // The lock element is made through createPicLocks only when this callback is invoked.
        PictureLocksWriter.writeLocks(picture.getPictureFrameLock(), new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(ssNonVisualPicture) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
            }

            public ShapeLocks3 getPicLocks()
            {
                return ssNonVisualPicture.createPicLocks();
            }

            @Override
            public Object invoke()
            {
                return getPicLocks();
            }
        });

        ssNonVisualPicture.setExtLst(ssOptions.getExtLst());

        applyPictureProperties(picture, ssPictureShape);
    }

    /**
     * Writes the resize flag from the picture options back into the element's non-visual picture
     * properties.
     */
    private static void applyPictureProperties(IPictureFrame picture, PictureElementData ssPictureShape)
    {
        PictureFrame pictureFrame = (PictureFrame)picture;
        AnimationOptions2 ssOptions = pictureFrame.getPictureProps();

        ssPictureShape.getNonVisualProperties().getPictureProperties().setPreferRelativeResize(ssOptions.getPreferRelativeResize());
    }
}
