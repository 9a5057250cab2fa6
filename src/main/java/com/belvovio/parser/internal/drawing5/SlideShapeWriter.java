/*
 * Converts between presentation shape objects and their Office Open XML shape-tree elements, in
 * both directions. On reading, writeGroupShape applies a group's own fill, effect, 3D, non-visual
 * and lock settings, clears its shape collection and rebuilds each child through createShape.
 * createShape picks the shape kind by the element's tag name and, for graphic frames, by the
 * graphic-data URI. On writing, writeGroupShapeContent does the reverse for the group and passes
 * each child to writeShape, which picks the target element by the shape's runtime type and sets
 * the matching URI so that a later read takes the same branch. Two extension lists are held in the
 * group's ShapeFormats between reading and writing, so they survive the round trip.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartRelationships;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.markup.AbstractChartProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlternateContentChoice;
import com.belvovio.parser.internal.c.a.s.internal.markup.BlipLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.CompatibleShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.markup.ContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ContentPart;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicData;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShape4;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeLocks;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.c.a.s.internal.pptx.PictureElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PictureShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties4;
import com.belvovio.parser.internal.c.a.s.internal.markup.Span;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;

/**
 * Holds only static methods; its single field is the static name table used for dispatch.
 */
class SlideShapeWriter {
    /**
     * Lookups go by position in this list: 0–6 are shape-tree tag names, 7–18 are graphic-data
     * URIs and 19–23 are blip-link tag names for media. The case numbers in createShape are these
     * positions, so inserting or reordering an entry shifts every branch that comes after it.
     */
    private static final NameTable shapeElementNames =
            new NameTable(
                    "AlternateContent",
                    "sp",
                    "grpSp",
                    "graphicFrame",
                    "cxnSp",
                    "pic",
                    "contentPart",
                    "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom",
                    "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom",
                    "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom",
                    "http://schemas.openxmlformats.org/drawingml/2006/table",
                    "http://schemas.openxmlformats.org/presentationml/2006/ole",
                    "http://schemas.openxmlformats.org/drawingml/2006/chart",
                    "http://schemas.microsoft.com/office/drawing/2014/chartex",
                    "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex",
                    "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex",
                    "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex",
                    "http://schemas.openxmlformats.org/drawingml/2006/diagram",
                    "http://schemas.openxmlformats.org/drawingml/2006/compatibility",
                    "audioCd",
                    "wavAudioFile",
                    "audioFile",
                    "videoFile",
                    "quickTimeFile");

    /**
     * Reads a grpSp element into groupShape, replacing all of its children. A null element leaves
     * the group untouched. The group must be a concrete GroupShape, because of the casts below.
     */
    public static void writeGroupShape(IGroupShape groupShape, ContainerElement element, ShapeReadContext registry) {
        if (element == null) {
            return;
        }

        // Nested groups come back here through createShape, so cancellation is checked at every
        // level of nesting before any work is done.
        registry.getContext().getInterruptionToken().throwIfInterruptionRequested();
        // The ShapeFormats object acts as storage for two extension lists, which
        // writeGroupShapeContent later writes back.
        final ShapeFormats shapeFormats = ((GroupShape) groupShape).getGroupProperties();
        final ShapeProperties4 shapeProperties = element.getShapeProperties();

        FillFormatApplier2.applyFill(groupShape.getFillFormat(), shapeProperties.getFillProperties(), registry.getContext());
        // The effect and 3D formats are passed through small provider objects that return the
        // group's current format when asked, rather than being passed directly.
        EffectListConverter.applyEffectContainer(
            new EffectListConverter.EffectFormatSource() {
                @Override
                public IEffectFormat getFormat() {
                    return groupShape.getEffectFormat();
                }
            },
            shapeProperties.getEffectProperties(),
            registry.getContext());
        ThreeDFormatUtil.applyFormatFromProvider(
                new ThreeDFormatUtil.FormatProvider() {
                    @Override
                    public IThreeDFormat getFormat() {
                        return groupShape.getThreeDFormat();
                    }
                },
                shapeProperties.getThreeDProperties(),
                null,
                null);

        final GroupShapeElement groupElement = element.getGroupShapeElement();
        // The style reference is taken from the non-visual shape properties, and the drawing
        // properties are applied right after it.
        ShapeXmlImporter.applyShapeStyleReference(groupShape, groupElement.getNonVisualShapeProps(), registry);
        ShapeXmlImporter.applyNonVisualDrawingProps(groupShape, groupElement.getNonVisualDrawingProps(), registry);

        final GroupShapeLocks locks = groupElement.getGroupShapeLocks();
        GroupLockWriter.applyLocks(groupShape.getGroupShapeLock(), locks.getLocks());

        // The lock element's extension list goes into the fill-format slot and the group element's
        // own extension list into the line-format slot. writeGroupShapeContent reads them back
        // from the same slots (locks.setExtLst from getFillFormat, element.setExtensionList from
        // getLineFormat), so both sides must keep this pairing.
        shapeFormats.setFillFormat(locks.getExtLst());
        shapeFormats.setLineFormat(element.getExtensionList());
        final ShapeCollection shapes = (ShapeCollection) groupShape.getShapes();
        // Clearing first means that reading into a group that already has shapes replaces them
        // instead of appending. Children are then built in element order.
        shapes.clear();

        for (NamedObject namedShape : element.getChildren()) {
            // The returned shape is not needed here, because each branch of createShape gets its
            // shape from the group's collection factory methods or from builders that receive that
            // collection.
            createShape(namedShape, groupShape, registry);
        }

        // The group transform is applied only after all children have been built.
        GroupTransformWriter.writeTransform((GroupShape) groupShape, element);
    }

    /**
     * Builds one child shape of the given group from node and returns it. The tag name chooses the
     * branch by its position in shapeElementNames. Any tag without a branch ends in the exception
     * at the bottom.
     */
    static IShape createShape(NamedObject node, IGroupShape shape, ShapeReadContext registry) {
        final ShapeCollection shapes = (ShapeCollection) shape.getShapes();
        // For example, a node named "cxnSp" sits at position 4 and reaches the connector branch,
        // while "grpSp" at position 2 recurses into writeGroupShape.
        switch (shapeElementNames.indexOf(node.getName())) {
            case 0: {// AlternateContent
                // The whole AlternateContent element is handed to ShapeBuilder, and whatever shape
                // it builds is returned.
                return ShapeBuilder.buildShapes((AlternateContent) node.getElement(), shape, registry);
            }
            case 1: {// sp
                final AbstractChartProperties props = (AbstractChartProperties) node.getElement();
                AutoShape shape1 = shapes.createEmptyAutoShape();
                AutoShapeProperties.applyToShape(shape1, props, registry);
                // finish() runs only after all properties have been applied; the connector branch
                // follows the same order.
                shape1.finish();
                return shape1;
            }
            case 2: {// grpSp
                final ContainerElement element = (ContainerElement) node.getElement();
                GroupShape shape1 = shapes.createGroupShape();
                // A nested grpSp recurses, so the recursion depth equals the nesting depth of
                // group elements in the document.
                writeGroupShape(shape1, element, registry);
                return shape1;
            }
            case 3: {// graphicFrame
                final ChartExElement graphicFrame = (ChartExElement) node.getElement();
                // The frame's graphic-data URI is first mapped through the node-type table of the
                // read options, and the result is then looked up in the name table. Results 7–18
                // select a specialized frame. Anything else falls to the default branch, which
                // keeps unknown graphic data as a generic graphical object instead of rejecting
                // it.
                switch (shapeElementNames.indexOf(registry.getOptions().getNodeTypes().getTypeId(graphicFrame.getGraphicFrameData().getGraphicData().getUri()))) {
                    case 7: { // http://schemas.microsoft.com/office/powerpoint/2016/slidezoom
                        ZoomFrame frame = shapes.createZoomFrame();
                        ZoomFrameWriter.loadFrame(frame, graphicFrame, registry);
                        return frame;
                    }
                    case 8: { // http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom
                        SummaryZoomFrame frame = shapes.createSummaryZoomFrame();
                        SummaryZoomWriter.writeFrame(frame, graphicFrame, registry);
                        return frame;
                    }
                    case 9: { // http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom
                        SectionZoomFrame frame = shapes.createSectionZoomFrame();
                        SectionZoomWriter.loadFrame(frame, graphicFrame, registry);
                        return frame;
                    }
                    case 10: { // http://schemas.openxmlformats.org/drawingml/2006/table
                        // Unlike the zoom and OLE branches, the table, chart, SmartArt and
                        // legacy-diagram builders receive the collection and create the shape
                        // themselves.
                        return TableConverter.createTable(shapes, graphicFrame, registry);
                    }
                    case 11: { // http://schemas.openxmlformats.org/presentationml/2006/ole
                        OleObjectFrame frame = shapes.createEmptyOleObjectFrame();
                        OleObjectHelper.applyShapeToFrame(frame, graphicFrame, registry);
                        return frame;
                    }
                    case 12: // http://schemas.openxmlformats.org/drawingml/2006/chart
                        // A simple chart shape.
                        return ChartBuilder.createChart(shapes, graphicFrame, registry, false);
                    // All four dated extended-chart URIs are read the same way with the extended
                    // flag set to true. writeChartShape emits only the first of them when saving.
                    case 13: // http://schemas.microsoft.com/office/drawing/2014/chartex
                    case 14: // http://schemas.microsoft.com/office/drawing/2015/9/8/chartex
                    case 15: // http://schemas.microsoft.com/office/drawing/2015/10/21/chartex
                    case 16: // http://schemas.microsoft.com/office/drawing/2016/5/10/chartex
                        // Extended chart.
                        return ChartBuilder.createChart(shapes, graphicFrame, registry, true);
                    case 17: { // http://schemas.openxmlformats.org/drawingml/2006/diagram
                        return SmartArtPackager.load(shapes, graphicFrame, registry);
                    }
                    case 18: { // http://schemas.openxmlformats.org/drawingml/2006/compatibility
                        return VmlDrawingWriter.createLegacyDiagram(shapes, graphicFrame, registry);
                    }
                    default:
                        // This default also receives the 3D-model frames, which
                        // writeGraphicalObject later handles specially.
                        return createGraphicalObject(graphicFrame, shape, registry);
                }
            }
            case 4: {// cxnSp
                final ShapeElementBase connectorElement = (ShapeElementBase) node.getElement();
                Connector connector = shapes.createConnector();
                ConnectorPartParser.loadConnector(connector, connectorElement, registry);
                connector.finish();
                return connector;
            }
            case 5: {// pic
                final PictureElement pictureElement;
                // A pic may arrive wrapped in an AlternateContentChoice. In that case the wrapped
                // picture element is taken out, so the code below always works on a
                // PictureElement.
                if (ObjectCasts.isInstanceOf(node.getElement(), AlternateContentChoice.class)){
                     pictureElement = ((AlternateContentChoice)node.getElement()).getPic();
                }else {
                     pictureElement = ((PictureElement)node.getElement());
                }
                IPictureFrame frame = null;
                // Media handling happens only when the blip and its link are both present.
                // Otherwise an empty picture frame is created at the else branch.
                if (pictureElement.getBlipFill().getBlip() != null && pictureElement.getBlipFill().getBlip().getBlipLink() != null) {
                    // The blip link's tag name is looked up, so only positions 19–23 are valid
                    // here.
                    switch (shapeElementNames.indexOf(pictureElement.getBlipFill().getBlip().getBlipLink().getName())) {
                        case 19: { // audioCd
                            // Each audio kind passes a differently typed element to
                            // MediaFrameHelper: the span for a CD, the embed reference for a wav
                            // file, and the relationship link together with the whole picture
                            // element for an audio file.
                            frame = MediaFrameHelper.createFrameFromSpan(shape, (Span) pictureElement.getBlipFill().getBlip().getBlipLink().getElement());
                            break;
                        }
                        case 20: { // wavAudioFile
                            frame = MediaFrameHelper.createFrameFromEmbed(shape, (EmbedReferenceElement) pictureElement.getBlipFill().getBlip().getBlipLink().getElement(), registry.getContext());
                            break;
                        }
                        case 21: { // audioFile
                            frame = MediaFrameHelper.createFrameFromLink(shape, pictureElement, (RelationshipLinkElement) pictureElement.getBlipFill().getBlip().getBlipLink().getElement(), registry.getContext());
                            break;
                        }
                        case 22: { // videoFile
                            final BlipLinkElement blipLink = (BlipLinkElement) pictureElement.getBlipFill().getBlip().getBlipLink().getElement();
                            // Looks under the blip's source node for an element carrying an embed
                            // attribute in the relationships namespace.
                            final XmlElement embedNode = MediaFrameHelper.findRelationshipElement(pictureElement.getBlipFill().getBlip().getSourceNode());

                            if ((embedNode != null) && embedNode.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                                final String embedId = embedNode.getAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                                if (!StringHelper.isNullOrEmpty(embedId)) {
                                    // The embed id is resolved to a relationship. A frame is built
                                    // only when that relationship's target part is already a key
                                    // of the media map.
                                    final Relationship rel = registry.getContext().getRelationshipMap().mapUri(embedId);
                                    if ((rel != null) && registry.getContext().getMediaMap().containsKey(rel.getTargetPart())) {
                                        // When the lookup succeeds, an audio frame is created from
                                        // the mapped media object and its playback volume is set
                                        // to 0.
                                        frame = ((ShapeCollection) shape.getShapes())
                                                .createEmbeddedAudioFrame((IAudio) registry.getContext().getMediaMap().get_Item(rel.getTargetPart()));

                                        if (frame != null) {
                                            ((AudioFrame) frame).getPlayOptions().setVolume(0);
                                        }
                                    }
                                }
                            }

                            // If any earlier step fails (no embed node, no attribute, an empty id,
                            // an unresolved relationship, or a part missing from the media map),
                            // frame is still null and the fallback builder makes the frame from
                            // the picture and blip link.
                            if (frame == null) {
                                frame = VideoFrameHelper.createFallbackFrame((ShapeCollection) shape.getShapes(), pictureElement, blipLink, registry.getContext());
                            }
                            break;
                        }
                        case 23: { // quickTimeFile
                            final HyperlinkReference hyperlink = (HyperlinkReference) pictureElement.getBlipFill().getBlip().getBlipLink().getElement();
                            frame = shapes.createPictureFrameEmpty();
                            // The media is not loaded. The empty frame gets the image collection's
                            // no-image picture, and a warning is sent at level 1.
                            frame.getPictureFormat().getPicture().setImage(((ImageCollection) registry.getContext().getImageCollection().getImages()).getNoImage());
                            registry.getContext().sendWarning2("Loading of the quickTimeFile media type is not implemented yet.", 1);
                            break;
                        }
                        default:
                            // Names that are in the table but outside positions 19–23, such as
                            // "sp", reach this branch as well.
                            throw new ArgumentOutOfRangeException();
                    }
                } else {
                    frame = shapes.createPictureFrameEmpty();
                }
                // Every frame from this branch, whatever media kind was chosen, then gets the
                // picture element's common properties applied.
                PictureFrameWriter.applyPictureFrame(frame, pictureElement, registry);
                return frame;
            }
            case 6: {// contentPart
                final ContentPart contentPart = (ContentPart) node.getElement();
                Ink ink = shapes.createInk();
                InkWriter.loadInk(ink, contentPart, registry);
                return ink;
            }
            default:
                // The message quotes the tag name, so a node named "foo" yields: Unknown element
                // "foo".
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", node.getName(), "\""}));
        }
    }

    /**
     * Wraps graphic data that no specialized branch recognizes. It also captures the bytes of an
     * embedded 3D model when one is referenced.
     */
    private static IShape createGraphicalObject(final ChartExElement graphicFrame, IGroupShape shape, ShapeReadContext registry) {
        final GraphicalObject object = ((ShapeCollection) shape.getShapes()).createGraphicalObject();
        GraphicalObjectHelper.applyTextFrame(object, graphicFrame, registry);
        // The whole frame data is kept on the object. writeGraphicalObject reads it back through
        // getGraphicData when saving.
        object.getPptxProps().setGraphicFrameData(graphicFrame.getGraphicFrameData());

        if (graphicFrame.getGraphicFrameData().getGraphicData() != null) {
            // Searches the graphic data node for a model3d element in the 2017 model3d namespace.
            final XmlNode model3d = XmlElementFinder.find(graphicFrame.getGraphicFrameData().getGraphicData().getNode(), "model3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            // The attribute is looked up by its qualified name "r:embed" rather than by namespace
            // URI.
            if ((model3d != null) && (model3d.getAttributes().getAttribute("r:embed") != null)) {
                final String value = model3d.getAttributes().getAttribute("r:embed").getValue();
                if (!StringHelper.isNullOrEmpty(value)) {
                    final Relationship rel = registry.getContext().getRelationshipMap().mapUri(value);
                    // Takes bytes here to save them later.
                    if ((rel != null) && (rel.getTargetPart() != null)) {
                        object.getPptxProps().setModelBytes(rel.getTargetPart().getBytes());
                        // The part is flagged dirty right after its bytes are copied onto the
                        // object.
                        rel.getTargetPart().setDirty(true);
                    }
                }
            }
        }
        return object;
    }

    /**
     * Writes a group and all of its children into element, the reverse of writeGroupShape. A null
     * shape returns at once; element is used without a null check.
     */
    public static void writeGroupShapeContent(IGroupShape shape, ContainerElement element, ShapeIdRegistry shapeIds, ShapeWriteOptions options) {
        if (shape == null) {
            return;
        }

        // Cancellation is checked here and again before each child below.
        shapeIds.getSlide().getCancellation().throwIfInterruptionRequested();

        // Write shape properties.
        final ShapeProperties4 shapeProperties = element.getShapeProperties();
        final ShapeFormats shapeFormats = ((GroupShape) shape).getGroupProperties();
        final DocumentContext context = shapeIds.getSlide();

        // Only GroupShape2 and GroupShape4 elements receive the extension list that
        // writeGroupShape stored in the line-format slot.
        if (ObjectCasts.isInstanceOf(element, GroupShape2.class)) {
            element.setExtensionList(shapeFormats.getLineFormat());
        } else if (ObjectCasts.isInstanceOf(element, GroupShape4.class)) {
            element.setExtensionList(shapeFormats.getLineFormat());
        } else if (ObjectCasts.isInstanceOf(element, GroupShapeElement2.class)) {
        }

        // The fill element is created on demand through the factory. Its delegate id joins the
        // identity hash of shapeProperties with a fixed method-name string, so it identifies both
        // the target object and the operation. The effect and 3D callbacks below follow the same
        // scheme.
        FillFormatApplier2.applyFill(shape.getFillFormat(),
                new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public NamedObject create(String s) {
                        return shapeProperties.createFill(s);
                    }
                }, context);

        EffectListConverter.applyEffectListElement(shape.getEffectFormat(),
                new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddEffectProperties(System.String)";
                    }

                    @Override
                    public NamedObject create(String s) {
                        return shapeProperties.createEffect(s);
                    }
                }, context);

        // The callback returns the scene3d obtained from shapeProperties whenever it is invoked.
        ThreeDFormatUtil.extractFormat(shape.getThreeDFormat(),
                new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(shapeProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddScene3d()";
                    }

                    public Scene3D3 getScene3D() {
                        return shapeProperties.getScene3d();
                    }

                    @Override
                    public Object invoke() {
                        return getScene3D();
                    }
                }, null, null);

        // This callback reads element.getShapeProperties() on each call rather than using the
        // shapeProperties captured above.
        GroupTransformWriter.writeTransform((GroupShape) shape, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(element.getShapeProperties()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddXfrm()";
            }

            public Transform2D2 getTransform() {
                return element.getShapeProperties().getTransform();
            }

            @Override
            public Object invoke() {
                return getTransform();
            }
        });

        // Write shape element.
        GroupShapeElement groupElement = element.getGroupShapeElement();

        ShapeXmlImporter.applyNonVisualShapeProps(shape, groupElement.getNonVisualShapeProps(), context);
        ShapeXmlImporter.applyNonVisualDrawingProps(shape, groupElement.getNonVisualDrawingProps(), context);

        // Write group shape locks.
        final GroupShapeLocks locks = groupElement.getGroupShapeLocks();
        // Restores the lock extension list that writeGroupShape stored in the fill-format slot.
        locks.setExtLst(shapeFormats.getFillFormat());

        // Lock settings are copied only when the group has a lock object. The locks element is
        // created lazily through the callback.
        if (shape.getGroupShapeLock() != null) {
            ShapeLockCopier.applyGroupShapeLock((GroupShapeLock) shape.getGroupShapeLock(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(locks) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualGroupDrawingShapePropsElementData.AddGrpSpLocks()";
                }

                public ShapeLocks createLocks() {
                    return locks.createLocks();
                }

                @Override
                public Object invoke() {
                    return createLocks();
                }
            });
        }

        // Collects shapes made by legacy-diagram conversion, so they can be removed after the
        // loop.
        List<IShape> list = new List<IShape>();

        // Write group shapes.
        for (int i = 0; i < shape.getShapes().size(); i++) {
            shapeIds.getSlide().getCancellation().throwIfInterruptionRequested();
            IShape shape1 = shape.getShapes().get_Item(i);
            // Any shape already flagged as converted is skipped, so it is never written twice.
            if (((Shape) shape1).isConverted()) {
                continue;
            }

            // When the save mode is nonzero, a legacy diagram is converted to SmartArt, written as
            // SmartArt and flagged. With save mode 0 it reaches writeShape unchanged and takes the
            // LegacyDiagram branch.
            if (shapeIds.getSlide().getSettings().getSaveMode() != 0 && ObjectCasts.isInstanceOf(shape1, LegacyDiagram.class)) {
                shape1 = ObjectCasts.castTo(shape.getShapes().get_Item(i), LegacyDiagram.class).convertToSmartArt();
                list.addItem(shape1);
                ((Shape) shape1).setConverted(true);
            }
            writeShape(shape1, element, shapeIds, options);
        }

        // Removal is deferred until every child has been written, because removing inside the
        // index loop would shift the positions still to be visited.
        for (IShape shape1 : list) {
            shape.getShapes().remove(shape1);
        }
    }

    /**
     * Writes one shape into the matching child of element. The branch is chosen by runtime type,
     * the tests run in order and the first match wins, so a shape that also matches a later test
     * is handled by the earlier branch.
     */
    static void writeShape(IShape shape, ContainerElement element, ShapeIdRegistry shapeIds, ShapeWriteOptions options) {
        final DocumentContext context = shapeIds.getSlide();

        if (ObjectCasts.isInstanceOf(shape, AutoShape.class)) {
            AutoShape shape1 = (AutoShape) shape;
            // Placeholder auto shapes are written into the AlternateContent child; all other auto
            // shapes go into the sp child.
            if (shape1.isPlaceholder()) {
                ShapeBuilder.fillAutoShape(
                                (AutoShape) shape, (AlternateContent) element.getChild("AlternateContent").getElement(), shapeIds, options);
            } else {
                AutoShapeProperties.fillFromShape(
                                (AutoShape) shape, (AbstractChartProperties) element.getChild("sp").getElement(), shapeIds, options);
            }
        } else if (ObjectCasts.isInstanceOf(shape, Connector.class)) {
            ShapeElementBase connectorElement = (ShapeElementBase)element.getChild("cxnSp").getElement();
            ConnectorPartParser.saveConnector((Connector) shape, connectorElement, context);
        } else if (ObjectCasts.isInstanceOf(shape, AudioFrame.class)) {
            // Audio and video frames both write into a pic created inside the
            // AlternateContentChoice child.
            PictureShape pictureShape = ((AlternateContentChoice)element.getChild("pic").getElement()).createPic();
            MediaFrameHelper.writeAudioFrame((AudioFrame) shape, pictureShape, context);
        } else if (ObjectCasts.isInstanceOf(shape, VideoFrame.class)) {
            PictureShape pictureShape = ((AlternateContentChoice)element.getChild("pic").getElement()).createPic();
            VideoFrameHelper.writeVideoFrame((VideoFrame) shape, pictureShape, context);
        } else if (ObjectCasts.isInstanceOf(shape, IChart.class)) {
            writeChartShape(shape, element, shapeIds, options);
        } else if (ObjectCasts.isInstanceOf(shape, SmartArt.class)) {
            ChartExElement graphicFrame = (ChartExElement)element.getChild("graphicFrame").getElement();
            // Each graphic-frame branch sets the same URI that createShape recognizes. For
            // example, SmartArt writes the diagram URI, which maps to position 17 and
            // SmartArtPackager.load when read again.
            graphicFrame.getGraphicFrameData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/diagram");
            SmartArtPackager.save((SmartArt) shape, graphicFrame, shapeIds);
        } else if (ObjectCasts.isInstanceOf(shape, OleObjectFrame.class)) {
            ChartExElement graphicFrame = (ChartExElement)element.getChild("graphicFrame").getElement();
            graphicFrame.getGraphicFrameData().getGraphicData().setUri("http://schemas.openxmlformats.org/presentationml/2006/ole");
            OleObjectHelper.buildSubstituteShape((OleObjectFrame) shape, graphicFrame, shapeIds);
        } else if (ObjectCasts.isInstanceOf(shape, Table.class)) {
            ChartExElement graphicFrame = (ChartExElement)element.getChild("graphicFrame").getElement();
            graphicFrame.getGraphicFrameData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/table");
            TableConverter.writeTable((Table) shape, graphicFrame, context);
        } else if (ObjectCasts.isInstanceOf(shape, GroupShape.class)) {
            ContainerElement groupElement = (ContainerElement)element.getChild("grpSp").getElement();
            writeGroupShapeContent((IGroupShape) shape, groupElement, shapeIds, options);
        } else if (ObjectCasts.isInstanceOf(shape, PictureFrame.class)) {
            final OoxmlHelper picElement = element.getChild("pic").getElement();
            final PictureElement pictureElement;
            if (ObjectCasts.isInstanceOf(picElement, AlternateContentChoice.class)){
                pictureElement = ((AlternateContentChoice)picElement).createPic();
            }else {
                pictureElement = (PictureElement)picElement;
            }
            PictureFrameWriter.writePictureFrame((PictureFrame) shape, pictureElement, context);
        } else if (ObjectCasts.isInstanceOf(shape, LegacyDiagram.class)) {
            ElementBase legacyElement = (ElementBase)element.getChild("graphicFrame").getElement();
            legacyElement.getGraphicData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/compatibility");
            VmlDrawingWriter.writeDiagram((LegacyDiagram) shape, legacyElement, shapeIds);
        } else if (ObjectCasts.isInstanceOf(shape, Ink.class)) {
            ContentPart contentPart = (ContentPart)element.getChild("contentPart").getElement();
            InkWriter.writeInk((Ink) shape, contentPart, context);
        }
        else if (ObjectCasts.isInstanceOf(shape, SummaryZoomFrame.class)) {
            // The three zoom-frame kinds are written only when the slide's save mode is not 2. In
            // that mode this method writes nothing for them. This check uses getSaveMode on the
            // slide itself, while the conversion check above uses the one on its settings.
            if (shapeIds.getSlide().getSaveMode() != 2) {
                SummaryZoomWriter.writeAlternateContent((SummaryZoomFrame) shape, element, shapeIds);
            }
        } else if (ObjectCasts.isInstanceOf(shape, SectionZoomFrame.class)) {
            if (shapeIds.getSlide().getSaveMode() != 2) {
                SectionZoomWriter.writeFrame((SectionZoomFrame) shape, element, shapeIds);
            }
        } else if (ObjectCasts.isInstanceOf(shape, ZoomFrame.class)) {
            if (shapeIds.getSlide().getSaveMode() != 2) {
                ZoomFrameWriter.writeFrame((ZoomFrame) shape, element, shapeIds);
            }
        } else if (ObjectCasts.isInstanceOf(shape, GraphicalObject.class)) {
            writeGraphicalObject((GraphicalObject) shape, element, shapeIds);
        } else {
            // An unrecognized type only triggers a debug failure, and nothing is written for it.
            Debug.fail("Unknown type of the shape: " + shape);
        }
    }

    /**
     * Chooses between the standard and the extended chart namespace before writing. For example,
     * with three series where only the second has an extended type, the loop stops at the second
     * series and the extended URI is used.
     */
    private static void writeChartShape(IShape shape, ContainerElement element, ShapeIdRegistry shapeIds, ShapeWriteOptions options) {
        boolean useExtended = false;
        for (IChartSeries series : ((IChart) shape).getChartData().getSeries()) {
            if (ChartTypeCharacterizer.isExtendedType(series.getType())) {
                useExtended = true;
                break;
            }
        }

        final ChartExElement graphicFrame = (ChartExElement)element.getChild("graphicFrame").getElement();
        if (useExtended) {
            // Extended charts are always written with the 2014 namespace, even if they were read
            // from one of the later dated URIs.
            graphicFrame.getGraphicFrameData().getGraphicData().setUri("http://schemas.microsoft.com/office/drawing/2014/chartex");
        } else {
            graphicFrame.getGraphicFrameData().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/chart");
        }

        ChartBuilder.writeChart((IChart) shape, graphicFrame, shapeIds);
    }

    /**
     * A 3D-model object that has a picture frame is written as an AlternateContent that pairs the
     * model frame with a picture. Every other graphical object is written back as a plain graphic
     * frame with its stored data.
     */
    private static void writeGraphicalObject(GraphicalObject object, ContainerElement element, ShapeIdRegistry shapeIds) {
        GraphicData graphicData = object.getPptxProps().getGraphicData();

        // All three conditions must hold: stored graphic data exists, a picture frame exists, and
        // the URI is exactly the model3d namespace.
        if ((graphicData != null) && (object.getPictureFrame() != null) && StringHelper.equals("http://schemas.microsoft.com/office/drawing/2017/model3d", graphicData.getGraphicData().getUri())) {
            final AlternateContent alternate = (AlternateContent)element.getChild("AlternateContent").getElement();
            // Declares the am3d prefix and marks the compatible shape tree as requiring it. The
            // picture goes into the alternate's choice further down.
            alternate.declareNamespace("am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            final CompatibleShapeTree compatTree = alternate.getCompatibleShapeTree();
            compatTree.setRequires("am3d");
            final ChartExElement graphicFrame = (ChartExElement)compatTree.getChild("graphicFrame").getElement();
            GraphicalObjectHelper.applyTextFrame(object, graphicFrame, shapeIds.getSlide());
            graphicFrame.getGraphicFrameData().getGraphicData().setUri("http://schemas.microsoft.com/office/drawing/2017/model3d");
            // The node kept at read time is reused as is, so the model markup round-trips
            // unchanged.
            graphicFrame.getGraphicFrameData().getGraphicData().setNode(graphicData.getGraphicData().getNode());
            final PictureShape pictureShape = (PictureShape)alternate.getChoice().getChild("pic").getElement();
            final PictureFrame frame = (PictureFrame)object.getPictureFrame();
            // The object's height is copied onto the picture before it is written. The parent
            // container is cleared once writing is done.
            frame.setHeight2(object.getHeight());
            PictureFrameWriter.writePictureFrame(frame, pictureShape, shapeIds.getSlide());
            frame.setParentContainer((ParentContainer) null);
            final byte[] modelBytes = object.getPptxProps().getModelBytes();

            // Write model.
            if (object.getPptxProps().getModelBytes() != null) {
                final PartRelationships relationshipsHolder = new PartRelationships();
                // Creates a new part whose name fills {0} with the slide's next image number,
                // taken through the callback. The relationships holder receives the part's target
                // for the relationship added below.
                final RelatedPart relatedPart = shapeIds.getSlide().getSettings().createPart("/ppt/media/model3d{0}.glb", new DocumentLoader.Options() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(shapeIds.getSlide()) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                    }

                    @Override
                    public int getValue() {
                        return shapeIds.getSlide().getNextImageNumber();
                    }
                }, relationshipsHolder);
                relatedPart.setBytes(modelBytes);
                final XmlElement embedNode = (XmlElement) XmlElementFinder.find(graphicFrame.getGraphicFrameData().getGraphicData().getNode(), "model3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
                final XmlElement rasterNode = (XmlElement) XmlElementFinder.find(embedNode, "raster", "http://schemas.microsoft.com/office/drawing/2017/model3d");

                // The raster blip's embed is set to the picture's blip link only when the raster
                // node exists and the link is present and non-empty.
                if ((rasterNode != null) && (pictureShape.getPictureFill().getBlipLink() != null) && !StringHelper.isNullOrEmpty(pictureShape.getPictureFill().getBlipLink().getLink())) {
                    final XmlElement blipNode = (XmlElement) XmlElementFinder.find(rasterNode, "blip", "http://schemas.microsoft.com/office/drawing/2017/model3d");
                    if (blipNode != null) {
                        blipNode.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", pictureShape.getPictureFill().getBlipLink().getLink());
                    }
                }

                // The model3d element's embed attribute is set to the id of the new relationship
                // from the slide to the model part.
                embedNode.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", shapeIds.getSlide().getRelationshipsWriter().addRelationship(relationshipsHolder.getTarget().getUri(), relatedPart.getOpcPart()).getId());
            }
        } else {
            // Non-model objects write their frame properties. When graphic data was stored, its
            // URI and node are copied back verbatim.
            final ElementBase graphicElement = (ElementBase)element.getChild("graphicFrame").getElement();
            GraphicalObjectHelper.applyGraphicFrame(object, graphicElement, shapeIds.getSlide());

            if (graphicData != null) {
                graphicElement.getGraphicData().getGraphicData().setUri(graphicData.getGraphicData().getUri());
                graphicElement.getGraphicData().getGraphicData().setNode(graphicData.getGraphicData().getNode());
            }
        }
    }
}
