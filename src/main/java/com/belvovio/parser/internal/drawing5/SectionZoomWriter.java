/*
 * Converts a SectionZoomFrame to and from section zoom markup. read copies shape properties,
 * graphical object data, identifiers, flags, transition duration and picture fill from a
 * ChartExElement onto the frame. write wraps the frame in AlternateContent: a choice branch
 * holding a section zoom graphicFrame that requires the psez namespace, and, only for target
 * format 0, a fallback picture that links to the target slide. Both write paths register image
 * parts and relationships through the save context's DocumentContext and set the same preset
 * geometry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillRectElement;
import com.belvovio.parser.internal.drawing5.internal.markup.PictureElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureNonVisual;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2;
import com.belvovio.parser.internal.c.a.s.internal.markup.RectangleMargins;
import com.belvovio.parser.internal.c.a.s.internal.markup.SectionListElement;
import com.belvovio.parser.internal.drawing5.internal.markup.SectionZoomObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.CompatibleShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks3;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.drawing5.dotnet.System.Int32;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;

/// <summary>
/// Provides methods for serialization of the <see cref="SectionZoomFrame" />.
/// </summary>
class SectionZoomWriter {
    /**
     * Applies graphic actions to <see cref="SectionZoomFrame" /> by information from given <see
     * cref="ChartExElement" />.
     *
     * @param frame        Destination <see cref="SectionZoomFrame" />.
     * @param graphicFrame Graphic frame data.
     * @param shapeIds     Source document identifiers.
     */
    public static void read(SectionZoomFrame frame, ChartExElement graphicFrame, ShapeIdRegistry shapeIds) {
        // A missing graphic frame leaves the destination frame unchanged.
        if (graphicFrame == null) {
            return;
        }
        // All zoom-specific values below are read from this one section zoom element.
        SectionListElement sectionList = graphicFrame.getGraphic().getGraphicData().getSectionZoom();

        // Shape properties are read before GraphicalObjectHelper.read, and the zoom fields are
        // applied after it.
        ShapeXmlImporter.read(frame, sectionList.getSectionZoomObject().getProperties().getShapeProperties(), shapeIds.getReadContext());

        GraphicalObjectHelper.read(frame, graphicFrame, shapeIds);

        // Identifiers are stored as their unwrapped values and not as the wrapper objects.
        frame.applyZoomId(sectionList.getSectionZoomObject().getProperties().getZoomId().getValue());
        frame.applySectionId(sectionList.getSectionZoomObject().getSectionId().getValue());
        frame.applyImageType(sectionList.getSectionZoomObject().getProperties().getImageType());
        frame.setReturnToParent(sectionList.getSectionZoomObject().getProperties().getReturnToParent());
        frame.applyBackgroundFlag(sectionList.getSectionZoomObject().getProperties().getShowBackground());
        // The stored duration is converted with DurationConverter, which writeGraphicFrame also
        // uses on the way out.
        frame.setTransitionDuration(DurationConverter.convert(sectionList.getSectionZoomObject().getProperties().getTransitionDuration()));

        // The picture fill is resolved with the same read context that was used for the shape
        // properties.
        FillWriter.read(frame.getPictureFillFormat(), sectionList.getSectionZoomObject().getProperties().getBlipFill(), shapeIds.getReadContext());
    }

    /**
     * Writes <see cref="SectionZoomFrame" /> into given <see cref="ContainerElement" /> as <see
     * cref="AlternateContent" />. The fallback picture is written only when the target format is 0.
     *
     * @param frame          Source <see cref="SectionZoomFrame" />.
     * @param graphicContent Graphic content frame data.
     * @param saveContext    Save context.
     */
    public static void write(SectionZoomFrame frame, ContainerElement graphicContent, ShapeWriteContext saveContext) {
        // The value returned by the "AlternateContent" choice is cast directly, so that choice
        // must produce an AlternateContent.
        AlternateContent alternateContent = (AlternateContent) graphicContent.addChoice("AlternateContent").getValue();
        // Both prefixes are declared on the AlternateContent element so that the Requires value
        // set below resolves to a declared namespace.
        alternateContent.addNamespace("psez", "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
        alternateContent.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

        CompatibleShapeTree compatibleContainer = alternateContent.getChoice();
        // Under markup compatibility, a consumer that does not understand the psez namespace skips
        // this branch and uses the fallback instead.
        compatibleContainer.setRequires("psez");
        ChartExElement graphicFrame = (ChartExElement) compatibleContainer.addChoice("graphicFrame").getValue();
        // The graphic data URI matches the psez namespace and marks the content as a section zoom.
        graphicFrame.getGraphic().getGraphicData().setUri("http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");

        writeGraphicFrame(frame, graphicFrame, saveContext);

        // The fallback container is fetched in every case, but it is filled only under the
        // condition below.
        ShapeTree clone = alternateContent.getFallback();
        // Target format 0 gets a fallback picture; any other value writes only the section zoom
        // branch.
        if (saveContext.getDocumentContext().getTargetFormat() == 0) {
            writeFallback(frame, clone, saveContext);
        }
    }

    /**
     * Writes the section zoom data of <see cref="SectionZoomFrame" /> into given <see
     * cref="ChartExElement" />.
     *
     * @param frame        Source <see cref="SectionZoomFrame" />.
     * @param graphicFrame Graphic frame to write into.
     * @param saveContext  Save context.
     */
    private static void writeGraphicFrame(SectionZoomFrame frame, ChartExElement graphicFrame, ShapeWriteContext saveContext) {
        DocumentContext context = saveContext.getDocumentContext();
        SectionZoomObjectElement zoomObject = graphicFrame.getGraphic().getGraphicData().addSectionZoom().getSectionZoomObject();

        zoomObject.setSectionId(frame.getSectionIdentifier().getValue());

        zoomObject.getProperties().setZoomId(frame.getZoomIdentifier().getValue());
        zoomObject.getProperties().setReturnToParent(frame.getReturnToParent());
        zoomObject.getProperties().setImageType(frame.getImageTypeCode());

        // A NaN duration is replaced with 1.0 on the frame itself, so saving changes the source
        // object. A frame with NaN therefore reports 1.0 after it has been written.
        if (FloatHelper.isNaN(frame.getTransitionDuration())) {
            frame.setTransitionDuration(1.0f);
        }
        zoomObject.getProperties().setTransitionDuration(DurationConverter.convert(frame.getTransitionDuration()));
        zoomObject.getProperties().setShowBackground(frame.getBackgroundFlag());

        // The picture's image is added as a package part, and the id of the new relationship
        // becomes the blip's embed reference.
        RelatedPart part = context.addImagePart(frame.getPictureFillFormat().getPicture().getImage());
        zoomObject.getProperties().getBlipFill().getBlip().setEmbed(context.getRelationships().addPartRelationship(part).getId());

        // 96 dpi is the default and is written as the unset value
        zoomObject.getProperties().getBlipFill().setDpi(
                frame.getPictureFillFormat().getDpi() == 96 ? 0xFFFFFFFFL : (long) (frame.getPictureFillFormat().getDpi() & 0xFFFFFFFFL));

        // The variable is final so that the anonymous callback below can capture it.
        final FillRectElement stretch = (FillRectElement) zoomObject.getProperties().getBlipFill().addChoice("stretch").getValue();

        // The converter receives a callback instead of the element, so a fillRect is created under
        // stretch only when invoke is called.
        FillRectConverter.write(frame.getPictureFillFormat().getStretchFormat().getSettings().getFillRect(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                // The id is a fixed text prefixed with the identity hash of the captured stretch
                // element, which ties it to this instance.
                return System.identityHashCode(stretch) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
            }

            public RectangleMargins create() {
                return stretch.addFillRect();
            }

            @Override
            public Object invoke() {
                // invoke only forwards to create, returning the new RectangleMargins as an Object.
                return create();
            }
        });

        // Shape properties must be written before the prstGeom choice is added to the same
        // element.
        ShapeXmlImporter.write(frame, zoomObject.getProperties().getShapeProperties(), context);
        PresetGeometry2 geometry2 = (PresetGeometry2)zoomObject.getProperties().getShapeProperties().addChoice("prstGeom").getValue();
        // Preset 5 with an empty adjust value list is set as given, and writeFallback writes the
        // same pair.
        geometry2.setPreset(5);
        geometry2.addAdjustValueList();

        // GraphicalObjectHelper runs last here, after the zoom object has been filled. In read it
        // runs before the zoom fields.
        GraphicalObjectHelper.write(frame, graphicFrame, context);
    }

    /**
     * Writes the fallback picture of <see cref="SectionZoomFrame" /> into given <see
     * cref="ShapeTree" />. The picture links to the target slide.
     *
     * @param frame       Source <see cref="SectionZoomFrame" />.
     * @param graphicSet  Fallback container to write into.
     * @param saveContext Save context.
     */
    private static void writeFallback(SectionZoomFrame frame, ShapeTree graphicSet, ShapeWriteContext saveContext) {
        DocumentContext context = saveContext.getDocumentContext();
        // The fallback is a pic element added to the fallback shape tree.
        PictureShape picShape = (PictureShape) graphicSet.addChoice("pic").getValue();
        PictureElement picture = picShape.getNonVisualProperties();

        // Application and drawing non-visual properties come from the frame, before the click
        // hyperlink is added to the drawing properties.
        ShapeXmlImporter.write(frame, picture.getApplicationProperties(), context);
        ShapeXmlImporter.write(frame, picture.getDrawingProperties(), context);

        HyperlinkInfo hlinkClick = picture.getDrawingProperties().addHyperlinkClick();
        // A slide-type relationship is created to the part name registered for the target slide in
        // the context's slide part names.
        hlinkClick.setRelationshipId(context.getRelationships()
                .addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide",
                        (String) context.getSlidePartNames().get_Item(frame.getTargetSlide()), (byte) 0).getId());
        hlinkClick.setAction(StringHelper.concat(new String[]{"ppaction://hlinksldjump?num=",
                Int32.toString(((Slide) frame.getTargetSlide()).getIndex() + 1)}));

        // Every lock flag set below is true, ten in all, so each lock the writer supports is
        // applied to the fallback picture.
        final PictureFrameLock locks = new PictureFrameLock();
        locks.setAdjustHandlesLocked(true);
        locks.setArrowheadsLocked(true);
        locks.setAspectRatioLocked(true);
        locks.setEditPointsLocked(true);
        locks.setGroupingLocked(true);
        locks.setPositionLocked(true);
        locks.setRotationLocked(true);
        locks.setSelectLocked(true);
        locks.setShapeTypeLocked(true);
        locks.setSizeLocked(true);

        final PictureNonVisual nvPicPr = picture.getPictureDrawingProperties();
        // The same lazy-callback pattern as the stretch fillRect is used here: picLocks is created
        // under nvPicPr only through invoke.
        PictureLockWriter.write(locks, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(nvPicPr) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
            }

            public ShapeLocks3 create() {
                return nvPicPr.addPicLocks();
            }

            @Override
            public Object invoke() {
                return create();
            }
        });

        ShapeXmlImporter.write(frame, picShape.getShapeProperties(), context);

        // The fallback picture gets the same preset 5 geometry as the section zoom branch.
        PresetGeometry2 geometry2 = (PresetGeometry2)picShape.getShapeProperties().addChoice("prstGeom").getValue();
        geometry2.setPreset(5);
        geometry2.addAdjustValueList();
        // The picture fill goes to the picture's own blipFill, mirroring FillWriter.read in read.
        FillWriter.write(frame.getPictureFillFormat(), picShape.getBlipFill(), context);
    }
}
