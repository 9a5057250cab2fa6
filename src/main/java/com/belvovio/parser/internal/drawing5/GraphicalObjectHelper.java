/*
 * Moves graphic-frame data between a markup element and a graphical object in both directions.
 * applyTextFrame reads the frame into the shape: first the transform and raw property data, then
 * drawing and non-visual properties, then locks. applyGraphicFrame writes the shape back into the
 * frame: properties first, then locks through a lazy callback, then the transform and frame
 * property data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicFrame;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeLocks2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualGraphicFrameProperties;

class GraphicalObjectHelper {
    public static void applyTextFrame(IGraphicalObject shape, ElementBase frame, SlideComponentRegistry slideComponentRegistry) {
        // With a null frame, the shape is left unchanged.
        if (frame == null) {
            return;
        }
        copyFrameProperties(shape, frame);
        GraphicBase graphic = frame.getGraphic();
        ShapeXmlImporter.importProperties(shape, graphic.getDrawingProperties(), slideComponentRegistry);
        ShapeXmlImporter.importProperties(shape, graphic.getNonVisualProperties(), slideComponentRegistry);
        NonVisualGraphicFrameProperties frameProperties = graphic.getFrameProperties();
        // Graphic-frame locks from the markup are applied onto the shape's own lock object.
        BrowsingContext.applyLocks(shape.getGraphicalObjectLock(), frameProperties.getGraphicFrameLocks());
    }

    /**
     * The transform is read only when the frame has one. The frame-property data and additional
     * data are stored on the shape's props in every case.
     */
    private static void copyFrameProperties(IGraphicalObject shape, ElementBase frame) {
        RenderBase gfxDfPr = ((GraphicalObject) shape).getPptxProps();
        if (frame.getTransform() != null) {
            ElementPlacement placement = ((GraphicalObject) shape).getPlacement();
            // Fresh default values are handed to the reader as the starting point.
            final PointD2 xfrmSize = new PointD2();
            final PointD2 xfrmOffset = new PointD2();
            final AnimationOptions clrOvr = new AnimationOptions();
            // The reader may replace the array elements, so the results are copied back.
            PointD2[] offsets = {xfrmOffset};
            PointD2[] sizes = {xfrmSize};
            AnimationOptions[] options = {clrOvr};
            XfrmConverter.read(frame.getTransform(), offsets, sizes, options);
            offsets[0].copyTo(xfrmOffset);
            sizes[0].copyTo(xfrmSize);
            options[0].copyTo(clrOvr);
            // The placement receives the offset and options, while the size goes to the shape
            // itself.
            placement.setOffset(xfrmOffset.copy());
            ((GraphicalObject) shape).setFrameSize(xfrmSize.copy());
            placement.setOptions(clrOvr.copy());
        }
        gfxDfPr.setFramePropertiesData(frame.getGraphic().getFrameProperties().getPropertiesData());
        gfxDfPr.setAdditionalData(frame.getAdditionalData());
    }

    /**
     * Write direction: the frame receives the shape's properties, locks and transform. Locks come
     * through a callback, so the frame's graphic-frame locks are added only when the copier invokes it.
     */
    public static void applyGraphicFrame(IGraphicalObject shape, ElementBase frame, DocumentContext context) {
        GraphicBase gd = frame.getGraphic();
        ShapeXmlImporter.writeProperties(shape, gd.getDrawingProperties(), context);
        ShapeXmlImporter.writeProperties(shape, gd.getNonVisualProperties(), context);
        final NonVisualGraphicFrameProperties frameProperties = gd.getFrameProperties();
        // The copier receives a callback, not the locks, so the frame's lock element is created
        // only if the callback is invoked.
        ShapeLockCopier.copyLocks((GraphicalObjectLock) shape.getGraphicalObjectLock(), new DelegateCallback() {
            public final GroupShapeLocks2 getLocks() {
                return frameProperties.addGraphicFrameLocks();
            }

            public final Object invoke() {
                return this.getLocks();
            }

            public final String getDelegateId() {
                // The id pairs the frame-properties identity hash with a fixed string, so the id
                // differs for each frame-properties object.
                return System.identityHashCode(frameProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualGraphicFramePropertiesElementData.AddGraphicFrameLocks()";
            }
        });
        // Source data, transform and frame-property data are written only after the properties and
        // locks.
        applyFrameLocks(shape, frame, context);
    }

    /**
     * Writes the shape's stored source data into ChartEx frames. For every frame it then writes
     * the shape's transform using the serialization options and sets the frame-property data back.
     */
    private static void applyFrameLocks(IGraphicalObject shape, ElementBase frame, DocumentContext context) {
        RenderBase gfxDfPr = ((GraphicalObject) shape).getPptxProps();
        if (ObjectCasts.isInstanceOf(frame, ChartExElement.class)) {
            frame.setSourceData(gfxDfPr.getSourceData());
        } else if (ObjectCasts.isInstanceOf(frame, GraphicFrame.class)) {
            ;
        }

        XfrmConverter.write((GraphicalObject) shape, frame.getTransform(), context.getSerializationOptions());
        frame.getGraphic().getFrameProperties().setPropertiesData(gfxDfPr.getFramePropertiesData());
    }
}
