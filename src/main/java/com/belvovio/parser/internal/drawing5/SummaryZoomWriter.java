/*
 * Moves summary zoom frames between the slide model and presentation markup. writeFrame reads a
 * parsed graphic frame into the model, building one section per markup item and adding it to the
 * frame's collection. writeAlternateContent goes the other way: it creates an alternate-content
 * block whose choice requires the summary zoom namespace and holds a graphic frame with one item
 * per section. When the slide's mode is 0 it also writes a locked group holding one picture per
 * section, each linked to its target slide. Layout codes match in both directions: 0 is grid, 1 is
 * fixed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContentChoice;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.CompatibleShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.ContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillRectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GridLayout;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.ObjectProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.drawing5.internal.markup.PictureContent;
import com.belvovio.parser.internal.drawing5.internal.markup.PictureElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureNonVisual;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.SummaryZoom;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D2;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

import java.util.Iterator;

class SummaryZoomWriter {
    public static void writeFrame(SummaryZoomFrame shape, ChartExElement chartExElement, final SlideComponentRegistry context) {
        // Nothing is read when the graphic frame element is absent.
        if (chartExElement == null) {
            return;
        }

        // Generic graphic frame data is applied before the summary zoom specifics.
        GraphicalObjectHelper.applyTextFrame(shape, chartExElement, context);

        final SummaryZoom summaryZoom = chartExElement.getGraphicData().getOrCreateSummaryZoom().getSummaryZoom();

        // A grid layout value gives code 0 and anything else gives 1; writeSummaryZoomSections
        // maps 0 back to gridLayout and every other code to fixedLayout.
        shape.setLayout(ObjectCasts.isInstanceOf(summaryZoom.getLayout().getValue(), GridLayout.class) ? 0 : 1);

        for (ObjectProperties item : summaryZoom.getItemArray()) {
            // Each item becomes a new section tied to this frame, so markup order becomes
            // collection order.
            SummaryZoomSection section = new SummaryZoomSection(shape);
            section.setOffsetX(item.getOffsetFactorX());
            section.setOffsetY(item.getOffsetFactorY());
            section.setScaleX(item.getScaleFactorX());
            section.setScaleY(item.getScaleFactorY());
            section.setDescription(item.getDescription());
            section.setTitle(item.getTitle());
            // The section id is read from the zoom properties' section reference, while the
            // section type comes from the item's own section id.
            section.setSectionId(item.getZmPr().getSectionRef().getValue());
            section.setSectionType(item.getSectionId().getValue());
            section.setFormat(item.getZmPr().getPictureFormat());
            section.setReturnToParent(item.getZmPr().getReturnToParent());
            section.setTransitionEffect(item.getZmPr().getTransitionEffect());
            // The duration passes through DurationConverter, and the writer converts it back with
            // the same class.
            section.setTransitionDuration(DurationConverter.convert(item.getZmPr().getDuration()));

            FillWriter.write(section.getImageInfo(), item.getZmPr().getBlip(), context.getContext());
            ShapeXmlImporter.applyNonVisualShapeProps(section, item.getZmPr().getShapeProps(), context.getContext());

            ((SummaryZoomSectionCollection) shape.getSummaryZoomCollection()).addSection(section);
        }
    }

    public static void writeAlternateContent(SummaryZoomFrame sumzFrame, ContainerElement container, ShapeIdRegistry registry) {
        // Both prefixes are declared on the block itself so its children can use them.
        AlternateContent summaryZoomAlternateContent = (AlternateContent) container.addChild("AlternateContent").getElement();
        summaryZoomAlternateContent.declareNamespace("psuz", "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom");
        summaryZoomAlternateContent.declareNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        final CompatibleShapeTree compatibleShapeTree = summaryZoomAlternateContent.getShapeTree();
        // Under the markup-compatibility rules, consumers that do not understand the namespace
        // behind "psuz" skip this choice.
        compatibleShapeTree.setRequires("psuz");
        ChartExElement chartExElement = (ChartExElement) compatibleShapeTree.parseLong("graphicFrame").getElement();
        chartExElement.getGraphicData().getOrCreateSummaryZoom().declareNamespace("http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom");
        writeSummaryZoomSections(sumzFrame, chartExElement, registry);

        ShapeTree shapeTree = summaryZoomAlternateContent.getElement();

        // The picture group is written only in slide mode 0; otherwise nothing is added to this
        // shape tree here.
        if (registry.getSlide().getMode() == 0) {
            writeGroupShape(sumzFrame, shapeTree, registry);
        }
    }

    private static void writeSummaryZoomSections(SummaryZoomFrame shape, ChartExElement chartExElement, ShapeIdRegistry context) {
        final DocumentContext documentContext = context.getSlide();
        // addSummaryZoom creates the element the items go into, and the layout child is added
        // before any item.
        final SummaryZoom summaryZoom = chartExElement.getGraphicData().getOrCreateSummaryZoom().addSummaryZoom();
        if (shape.getLayout() == 0) {
            summaryZoom.parseLong("gridLayout");
        } else {
            summaryZoom.parseLong("fixedLayout");
        }

        // An explicit iterator is used so it can be disposed in the finally block, even when a
        // cast or write throws partway through.
        Iterator iterator = shape.getSummaryZoomCollection().iterator();
        try {
            while (iterator.hasNext()) {
                ISummaryZoomSection itemObj = (ISummaryZoomSection) iterator.next();
                ObjectProperties item = summaryZoom.addItem();
                SummaryZoomSection section = (SummaryZoomSection) itemObj;
                item.setOffsetFactorX(section.getOffsetX());
                item.setOffsetFactorY(section.getOffsetY());
                item.setScaleFactorX(section.getScaleX());
                item.setScaleFactorY(section.getScaleY());
                item.setDescription(section.getDescription());
                item.setTitle(section.getTitle());
                item.setSectionId(section.getSectionId().getValue());
                item.getZmPr().setSectionRef(section.getSectionInfo().getId());
                item.getZmPr().setReturnToParent(section.getReturnToParent());
                item.getZmPr().setTransitionEffect(section.getTransitionEffect());
                // A NaN duration is replaced by 1 on the section itself before conversion, so
                // writing also changes the model.
                if (FloatHelper.isNaN(section.getTransitionDuration())) {
                    section.setTransitionDuration(1f);
                }
                item.getZmPr().setDuration(DurationConverter.convert(section.getTransitionDuration()));
                item.getZmPr().setPictureFormat(section.getFormat());

                // Each section's image gets a relationship from this part, and the blip embeds
                // that relationship id.
                final RelatedPart part = documentContext.getPart(section.getImageInfo().getPicture().getImage());
                item.getZmPr().getBlip().getEmbed().setEmbedId(documentContext.getRelationships().addPartRelationship(part).getId());
                // A dpi of 96 is written as 0xFFFFFFFF; other values are masked to unsigned 32
                // bits, so 150 stays 150 and -1 becomes 4294967295.
                item.getZmPr().getBlip().setDpi(section.getImageInfo().getDpi() == 96 ? 0xFFFFFFFFl : section.getImageInfo().getDpi() & 0xFFFFFFFFL);

                final FillRectElement fillRect = (FillRectElement) item.getZmPr().getBlip().addChild("stretch").getElement();
                // The fill rectangle is written through a callback keyed by the stretch element's
                // identity hash plus a fixed suffix; invoking it adds the fill rectangle under
                // that stretch element.
                DelegateRegistry.register(section.getImageInfo().getFillInfo().getStretchInfo().getFillRectangle(), new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(fillRect) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
                    }

                    @Override
                    public Object invoke() {
                        return fillRect.addFillRect();
                    }
                });
                ShapeXmlImporter.writeShapeProperties(section, item.getZmPr().getShapeProps(), documentContext);
                // After the shape properties are written, the geometry is set to preset code 5
                // with new adjust values.
                PresetGeometry2 prstGeom = (PresetGeometry2) item.getZmPr().getShapeProps().getGeometry("prstGeom").getElement();
                prstGeom.setPreset(5);
                prstGeom.createAdjustValues();
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Generic graphic frame data is written only after all items.
        GraphicalObjectHelper.applyGraphicFrame(shape, chartExElement, documentContext);
    }

    private static void writeGroupShape(SummaryZoomFrame shape, ShapeTree shapeTree, ShapeIdRegistry context) {
        final DocumentContext documentContext = context.getSlide();

        // The group takes the frame's alt text, title, name and id, and is locked against
        // grouping, ungrouping, rotation, aspect change, moving and resizing.
        final GroupShape2 grpSP = (GroupShape2) shapeTree.parseLong("grpSp").getElement();
        final GroupShapeElement nvGrpSpPr = grpSP.getNvGrpSpPr();
        nvGrpSpPr.getCNvPr().setDescription(shape.getAlternativeText());
        nvGrpSpPr.getCNvPr().setTitle(shape.getAlternativeTextTitle());
        nvGrpSpPr.getCNvPr().setName(shape.getName());
        nvGrpSpPr.getCNvPr().setId(shape.getId());
        final ShapeLocks groupLocks = nvGrpSpPr.getLocks().getShapeLocks();
        groupLocks.setNoGroup(true);
        groupLocks.setNoUngroup(true);
        groupLocks.setNoRotate(true);
        groupLocks.setNoChangeAspect(true);
        groupLocks.setNoMove(true);
        groupLocks.setNoResize(true);

        final Transform2D2 grpXfrm = grpSP.getGrpSpPr().getXfrm();
        final IShapeFrame frame = shape.getFrame();

        final OffsetElement offset = grpXfrm.createOffset();
        // A NaN position, size or rotation is written as 0, e.g. a frame with NaN width gets an
        // extent cx of 0.0.
        offset.setPositionX(DoubleHelper.isNaN(frame.getX()) ? 0.0 : frame.getX());
        offset.setPositionY(DoubleHelper.isNaN(frame.getY()) ? 0.0 : frame.getY());
        final ExtentElement extent = grpXfrm.createExtent();
        extent.setCx(DoubleHelper.isNaN(frame.getWidth()) ? 0.0 : frame.getWidth());
        extent.setCy(DoubleHelper.isNaN(frame.getHeight()) ? 0.0 : frame.getHeight());
        grpXfrm.setRotation(FloatHelper.isNaN(frame.getRotation()) ? 0.0F : frame.getRotation());
        // A flip is on only when its flag equals 1.
        grpXfrm.setFlipHorizontal(frame.getFlipH() == 1);
        grpXfrm.setFlipVertical(frame.getFlipV() == 1);

        Iterator iterator = shape.getSummaryZoomCollection().iterator();
        try {
            while (iterator.hasNext()) {
                SummaryZoomSection section = (SummaryZoomSection) iterator.next();

                PictureElement pictureElement;
                OoxmlHelper pictureContainer = grpSP.addChild("pic").getElement();
                // addChild may return a choice wrapper, in which case the picture is created
                // inside it; otherwise the child is the picture itself.
                if (ObjectCasts.isInstanceOf(pictureContainer, AlternateContentChoice.class)) {
                    pictureElement = ((AlternateContentChoice) pictureContainer).createPic();
                } else {
                    pictureElement = (PictureElement) pictureContainer;
                }

                PictureContent pic = pictureElement.getContent();
                ShapeXmlImporter.writeNonVisualDrawingProps(section, pic.getCNvPr(), documentContext);
                ShapeXmlImporter.writeApplicationNonVisualProps(section, pic.getNvPicPr(), documentContext);

                HyperlinkInfo link = pic.getNvPicPr().getHyperlinkInfo();
                // A slide relationship is added for the target slide's entry in the slide map, and
                // the action text ends in "num=" plus the one-based slide number, so index 2 gives
                // num=3.
                link.setId(documentContext.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", (String) documentContext.getSlideMap().get_Item(section.getTargetSlide()), (byte) 0).getId());
                link.setAction(StringHelper.concat(new String[]{"ppaction://hlinksldjump?num=", Int32.toString(((Slide) section.getTargetSlide()).getIndex() + 1)}));

                // Basic picture frame locks
                final PictureFrameLock picLocks = new PictureFrameLock();
                // Every picture lock is set to true.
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
                final PictureNonVisual picNonVisual = pic.getPicNonVisual();

                // The locks are written through a callback keyed by the non-visual element's
                // identity hash; invoking it creates the picture-locks element there.
                LockWriter.write(picLocks, new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(picNonVisual) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
                    }

                    @Override
                    public Object invoke() {
                        return picNonVisual.createPicLocks();
                    }
                });

                ShapeXmlImporter.writeShapeProperties(section, pictureElement.getShapeProps(), documentContext);
                // As with the graphic frame items, each picture uses preset code 5 and takes the
                // section's image as its fill.
                PresetGeometry2 presetGeometry = (PresetGeometry2) pictureElement.getShapeProps().getGeometry("prstGeom").getElement();
                presetGeometry.setPreset(5);
                presetGeometry.createAdjustValues();
                FillWriter.write(section.getImageInfo(), pictureElement.getBlipFill(), documentContext);
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
