/*
 * Converts slide-zoom frames between ZoomFrame objects and their XML. applyZoomFrame reads a
 * parsed graphic frame into a ZoomFrame. writeSlideZoom emits an AlternateContent block with two
 * branches: the choice branch requires the slide-zoom namespace and holds the graphic frame built
 * by writeGraphicFrame, and the fallback branch can hold a locked picture from writePictureShape
 * that jumps to the linked slide when clicked. The fallback picture is added only when the slide's
 * compatibility mode is 0. Transition duration is kept in seconds on the ZoomFrame and converted
 * to and from the XML value with DurationConverter.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.CompatibleShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.ContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillRectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.xmldata.NonVisualPictureProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureNonVisual;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2;
import com.belvovio.parser.internal.c.a.s.internal.xmldata.RelativeRectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideIdEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideZoom;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class SlideZoomWriter {
    public static void applyZoomFrame(ZoomFrame zoomFrame, ChartExElement zoomFrameXml, SlideComponentRegistry slideRegistry) {
        // A missing XML element leaves the frame untouched; everything below expects the graphic
        // data to carry slide-zoom content.
        if (zoomFrameXml == null) {
            return;
        }
        SlideZoom slideZoom = zoomFrameXml.getGraphic().getGraphicData().getSlideZoom();
        ShapeXmlImporter.applyNonVisualDrawingProps(zoomFrame, slideZoom.getSlideZoomData().getZoomPr().getShapeProperties(), slideRegistry.getContext());
        GraphicalObjectHelper.applyTextFrame(zoomFrame, zoomFrameXml, slideRegistry);
        zoomFrame.setImageTypeValue(slideZoom.getSlideZoomData().getZoomPr().getImageTypeHolder().getValue());
        zoomFrame.setControlId(slideZoom.getSlideZoomData().getControlId());
        zoomFrame.setTargetSlideId(slideZoom.getSlideZoomData().getSlideId());
        zoomFrame.setBackgroundFlag(slideZoom.getSlideZoomData().getZoomPr().getBackgroundFlag());
        zoomFrame.setReturnToParent(slideZoom.getSlideZoomData().getZoomPr().getReturnToParent());
        zoomFrame.setZoomIdentifier(slideZoom.getSlideZoomData().getZoomPr().getZoomIdentifier());
        zoomFrame.setTransitionDuration(DurationConverter.toSeconds(slideZoom.getSlideZoomData().getZoomPr().getTransitionDuration()));
        FillWriter.readPictureFill(zoomFrame.getZoomPictureFill(), slideZoom.getSlideZoomData().getZoomPr().getBlipFill(), slideRegistry.getContext());
    }

    public static void writeSlideZoom(ZoomFrame zoomFrame, ContainerElement container, ShapeIdRegistry shapeRegistry) {
        // Both namespaces are declared on the AlternateContent element, so the pslz prefix named
        // by setRequires resolves.
        AlternateContent alternateContent = (AlternateContent) container.addChild("AlternateContent").getElement();
        alternateContent.addNamespace("pslz", "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
        alternateContent.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        CompatibleShapeTree compatibleShapeTree = alternateContent.addChoice();
        compatibleShapeTree.setRequires("pslz");
        // The graphic frame lives inside the choice branch, and its graphic data URI marks it as
        // slide-zoom content.
        ChartExElement zoomFrameXml = (ChartExElement) compatibleShapeTree.parseLong("graphicFrame").getElement();
        zoomFrameXml.getGraphic().getGraphicData().setUri("http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
        writeGraphicFrame(zoomFrame, zoomFrameXml, shapeRegistry);
        ShapeTree shapeTree = alternateContent.addFallback();
        // fallback picture for applications without slide zoom support
        if (shapeRegistry.getSlide().getCompatibilityMode() == 0) {
            writePictureShape(zoomFrame, shapeTree, shapeRegistry);
        }
    }

    private static void writeGraphicFrame(ZoomFrame zoomFrame, ChartExElement zoomFrameXml, ShapeIdRegistry shapeRegistry) {
        WriterContext context = shapeRegistry.getSlide();
        SlideIdEntry sliId = zoomFrameXml.getGraphic().getGraphicData().getSlideZoomContent().addSlideZoom();
        sliId.setSlideId(zoomFrame.getTargetSlideId());
        // The control id is written only when it is non-zero.
        if ((zoomFrame.getControlId() & 0xFFFFFFFFL) != 0L) {
            sliId.setControlId(zoomFrame.getControlId());
        }
        sliId.getZoomPr().setImageTypeValue(zoomFrame.getImageTypeHolder().getValue());
        sliId.getZoomPr().setReturnToParent(zoomFrame.getReturnToParent());
        sliId.getZoomPr().setBackgroundFlag(zoomFrame.getBackgroundFlag());
        // A NaN duration is replaced by 1 second on the ZoomFrame itself, so writing also changes
        // the model.
        if (FloatHelper.isNaN(zoomFrame.getTransitionDuration())) {
            zoomFrame.setTransitionDuration(1f);
        }
        sliId.getZoomPr().setTransitionDuration(DurationConverter.toMilliseconds(zoomFrame.getTransitionDuration()));
        sliId.getZoomPr().setZoomIdentifier(zoomFrame.getZoomIdentifier());
        // The zoom image is referenced by relationship id: the image part is looked up for the
        // picture, and a relationship to it is added or reused.
        RelatedPart imagePart = context.getImagePart(zoomFrame.getZoomPictureFill().getPicture().getImage());
        sliId.getZoomPr().getBlipFill().getBlip().setEmbedId(context.getRelationships().getOrAddRelationship(imagePart).getId());
        // a DPI of 96 is written as 0xFFFFFFFF
        sliId.getZoomPr().getBlipFill().setDpi((zoomFrame.getZoomPictureFill().getDpi() == 96) ? 0xFFFFFFFFL : zoomFrame.getZoomPictureFill().getDpi() & 0xFFFFFFFFL);

        // Stretch fill mode; the callback's invoke creates the fillRect child on this element for
        // FillRectWriter, and its id joins fillRect's identity hash with a fixed suffix.
        FillRectElement fillRect = (FillRectElement) sliId.getZoomPr().getBlipFill().addFillMode("stretch").getElement();

        FillRectWriter.write(zoomFrame.getZoomPictureFill().getStretchInfo().getFillRectInfo().getRectangle(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(fillRect)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
            }

            public RelativeRectElement getMargins() {
                return fillRect.addFillRect();
            }

            @Override
            public Object invoke() {
                return getMargins();
            }
        });

        ShapeXmlImporter.writeShapeProperties(zoomFrame, sliId.getZoomPr().getShapeProperties(), context);

        // Preset geometry 5 with adjust values is added after the shape properties, as it is for
        // the fallback picture.
        PresetGeometry2 presetGeometry = (PresetGeometry2) sliId.getZoomPr().getShapeProperties().addGeometry("prstGeom").getElement();
        presetGeometry.setPreset(5);
        presetGeometry.createAdjustValues();

        // Frame-level properties are applied to the graphic frame element last.
        GraphicalObjectHelper.applyGraphicFrame(zoomFrame, zoomFrameXml, context);
    }

    private static void writePictureShape(ZoomFrame zoomFrame, ShapeTree shapeTree, ShapeIdRegistry shapeRegistry) {
        WriterContext context = shapeRegistry.getSlide();
        PictureShape picture = (PictureShape) shapeTree.parseLong("pic").getElement();
        NonVisualPictureProperties nvPicPr = picture.getNonVisualProperties();
        ShapeXmlImporter.writeApplicationNonVisualProps(zoomFrame, nvPicPr.getApplicationProperties(), context);
        ShapeXmlImporter.writeNonVisualDrawingProps(zoomFrame, nvPicPr.getDrawingProperties(), context);

        // Clicking the fallback jumps to the linked slide through a slide relationship to that
        // slide's part name; the action's num is getIndex() plus one, so index 2 gives num=3.
        HyperlinkInfo hlinkClick = nvPicPr.getDrawingProperties().addHyperlinkClick();
        hlinkClick.setRelationshipId(context.getRelationships().addRelationship(
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide",
                        (String) context.getSlidePartNames().get_Item(zoomFrame.getLinkedSlide()), (byte) 0)
                .getId());
        hlinkClick.setAction(StringHelper.concat (
            new String[] { "ppaction://hlinksldjump?num=", Int32.toString(((Slide) zoomFrame.getLinkedSlide()).getIndex() + 1)}
        ));

        // All ten picture locks are set on the fallback image.
        PictureFrameLock picLocks = new PictureFrameLock();
        picLocks.setAdjustHandlesLocked(true);
        picLocks.setArrowheadsLocked(true);
        picLocks.setAspectRatioLocked(true);
        picLocks.setEditPointsLocked(true);
        picLocks.setGroupingLocked(true);
        picLocks.setPositionLocked(true);
        picLocks.setRotationLocked(true);
        picLocks.setSelectLocked(true);
        picLocks.setShapeTypeLocked(true);
        picLocks.setSizeLocked(true);

        PictureNonVisual picNonVisual = nvPicPr.getPictureProperties();
        // As with the fill rectangle, the picLocks element is created only through the callback's
        // invoke.
        PictureLocksWriter.write(picLocks, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(picNonVisual)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
            }

            public ShapeLocks3 getLocks() {
                return picNonVisual.createPicLocks();
            }

            @Override
            public Object invoke() {
                return getLocks();
            }
        });

        ShapeXmlImporter.writeShapeProperties(zoomFrame, picture.getShapeProperties(), context);

        PresetGeometry2 presetGeometry = (PresetGeometry2) picture.getShapeProperties().addGeometry("prstGeom").getElement();
        presetGeometry.setPreset(5);
        presetGeometry.createAdjustValues();
        // The fallback shows the zoom frame's own picture fill as its image.
        FillWriter.writePictureFill(zoomFrame.getZoomPictureFill(), picture.getBlipFill(), context);
    }
}
