/*
 * Reads and writes a slide's legacy VML drawing part. loadShapes walks the reader over the part's
 * elements and matches each "shape" and "group" to a slide component by title, id or spid. It
 * copies frame, fill, picture and recolor data onto that component, or creates a new picture frame
 * or auto shape. It converts the collected legacy diagrams only after every group is known.
 * writeShapes emits an "xml" root that declares the VML namespaces, then serialises each
 * registered OLE frame, control and legacy diagram, writing the shared "_x0000_t75" shape type
 * once before the first OLE frame or control.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransition;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaList;
import com.belvovio.parser.internal.c.a.s.internal.markup.IdAttribute;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.RecolorInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape7;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlStroke;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape9;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape10;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;

class VmlSlideWriter extends StyleReaderBase {
    /**
     * Holds every spid found in the raw part, with each id as both key and value. It stays null
     * until loadShape first needs it and is reset at the start of each loadShapes call.
     */
    private Dictionary<String, String> shapeIds;
    /**
     * Its indexes drive the switch in loadShapes: 0–1 are skipped, 2 is a shape, 3 is the root,
     * and 4 is a group.
     */
    private static final NameTable TAG_NAMES = new NameTable("shapelayout", "shapetype", "shape", "xml", "group");

    final void loadShapes(IBaseSlide slide, SlideComponentRegistry registry) {
        initState();
        shapeIds = null;
        List<LegacyDiagram> diagrams = new List<LegacyDiagram>();
        // set when skipNode has already advanced the reader
        boolean isRead = false;
        // This evaluates as (isRead && !isEof()) || hasPending(), so after skipNode the node the
        // skip landed on is handled without calling hasPending first.
        while (isRead && !getReader().isEof() || getReader().hasPending()) {
            isRead = false;
            if (getReader().getNodeType() == 1) { // element node
                switch (TAG_NAMES.getIndex(getReader().getLocalName())) {
                    case 0:
                    case 1:
                        getReader().skipNode();
                        isRead = true;
                        break;
                    case 2:
                        loadShape(slide, registry);
                        break;
                    // The "xml" root is not skipped, so later iterations reach its child elements.
                    case 3:
                        break;
                    case 4:
                        // Only groups that resolve to a LegacyDiagram component are kept for the
                        // second pass.
                        LegacyDiagram diagram = loadDiagram(registry);
                        if (diagram != null) {
                            diagrams.addItem(diagram);
                        }

                        break;
                    default:
                        getReader().skipNode();
                        isRead = true;
                        break;
                }
            }
        }

        // Every diagram's group settings are gathered before any conversion, so each convertGroup
        // call receives the full list. This is why conversion runs after the read loop.
        List<VmlGroup> groups = new List<VmlGroup>();
        for (LegacyDiagram diagram : diagrams) {
            groups.addItem(diagram.getContext().getSettings());
        }

        for (LegacyDiagram diagram : diagrams) {
            SmartArtConverter.convertGroup(diagram.getShape(), diagram.getContext().getSettings(), groups,
                    registry.getContext());
            // Position and size are reset from the converted frame bounds, e.g. bounds (10, 20,
            // 300, 150) give position (10, 20) and size (300, 150).
            RectangleF2 bounds = diagram.getShape().getFrame().getBounds();
            diagram.getShape().setPosition(new PointD2(bounds.getX(), bounds.getY()));
            diagram.getShape().setSize(new PointD2(bounds.getWidth(), bounds.getHeight()));
        }

        endRead();
    }

    public VmlSlideWriter(RelatedPart slide, XmlWriterOptions part) {
        super(slide, part);
    }

    public VmlSlideWriter(RelatedPart slide, WriterContext parent) {
        super(slide, parent);
    }

    /**
     * Looks up the component by title, then by spid, then by the tail of a spid of the form
     * "_x<digits>_s<rest>". For "_x0000_s1026" the digit scan stops at num = 6, charAt(7) is 's',
     * and key2 becomes "1026".
     */
    private void loadShape(IBaseSlide slide, SlideComponentRegistry registry) {
        VmlShape shape = new VmlShape(getReader());
        try {
            ISlideComponent component = null;
            String title = shape.getTitle();
            if (title == null) {
                title = "";
            }

            String key = title;
            String id = shape.getSpid();
            if (id == null) {
                id = "";
            }

            String key1 = id;
            String key2 = null;
            if (!"".equals(key)) {
                // The one-element array serves as the out parameter of tryGetValue, and its slot
                // is read back afterwards.
                ISlideComponent[] components = { component };
                registry.getComponentsByName().tryGetValue(key, components);
                component = components[0];
            }

            if (component == null && !"".equals(key1)) {
                ISlideComponent[] components = { component };
                registry.getComponentsByName().tryGetValue(key1, components);
                component = components[0];
                if (component == null && StringHelper.startsWith(key1, "_x")) {
                    int num = 2;
                    while (num < key1.length() && key1.charAt(num) >= '0' && key1.charAt(num) <= '9') {
                        ++num;
                    }

                    if (num + 2 != key1.length() && key1.charAt(num) == '_' && key1.charAt(num + 1) == 's') {
                        key2 = StringHelper.substring(key1, num + 2);
                        components[0] = component;
                        registry.getComponentsByName().tryGetValue(key2, components);
                        component = components[0];
                    }
                }
            }

            boolean canApply = true;
            // When nothing matched but the shape has a title or spid, the shape is applied only if
            // none of its keys appears as a spid in the raw part. The id map is built once per
            // load, on first need, from the part that registry.getOptions() returns.
            if (component == null && (!"".equals(key) || !"".equals(key1))) {
                if (shapeIds == null) {
                    shapeIds = buildShapeIdMap(registry.getOptions());
                }

                canApply = !shapeIds.containsKey(key) && !shapeIds.containsKey(key1)
                        && (key2 == null || !shapeIds.containsKey(key2));
            }

            if (canApply) {
                // A null component means a new shape is created from the VML; an IShape is
                // updated; anything else is treated as an IControl.
                if (component == null || ObjectExtensions.is(component, IShape.class)) {
                    applyShapeData(slide, (IShape) component, shape, getConnector());
                } else {
                    applyControlData((IControl) component, shape, getConnector());
                }
            }
        } catch (RuntimeException ignored) {
            MiscUtils.ignoreException(ignored);
        }
    }

    /**
     * With no existing shape, a VML shape that has a ClientData child is left out. Otherwise it
     * becomes a picture frame if an image resolves, or else an auto shape. An existing OLE frame
     * gets style, substitute picture and recolor data. Any other IShape is left unchanged.
     */
    private static void applyShapeData(IBaseSlide slide, IShape shape, VmlShape vmlShape, XmlWriterOptions options) {
        if (shape == null) {
            for (Object child : vmlShape.getItems()) {
                NamedObject item = (NamedObject) child;
                if ("ClientData".equals(item.getName())) {
                    return;
                }
            }

            ShapeCollection shapes = (ShapeCollection) slide.getShapes();
            // resolveImage fills this out flag. When it is set, the new picture is moved to index
            // 0 of the shape collection.
            boolean[] imagePainted = { false };
            IPPImage pictureImage = PictureFillHelper2.resolveImage(slide, vmlShape, options, imagePainted);
            boolean alreadyPainted = imagePainted[0];
            if (pictureImage != null) {
                PictureFrame picture = shapes.createPictureFrameEmpty();
                picture.getPictureFormat().getPicture().setImage(pictureImage);
                picture.getPictureFormat().setPictureFillMode(1);
                picture.setShapeType(5);
                if (alreadyPainted) {
                    slide.getShapes().reorder(0, picture);
                }

                ShapeFrameUtil.applyFrame(picture, vmlShape.getSubtitle());
                PictureFillHelper2.applyImageData((PictureFillFormat) picture.getPictureFormat(), vmlShape);
            } else {
                GeometryShape autoShape = shapes.createEmptyAutoShape();
                autoShape.setShapeType(5);
                IShapeStyle style = autoShape.getShapeStyle();
                if (style != null) {
                    // All four style indexes are reset to 0 on the new auto shape.
                    style.setLineStyleIndex(0);
                    style.setFillStyleIndex((short) 0);
                    style.setEffectStyleIndex(0L);
                    style.setFontCollectionIndex((byte) 0);
                }

                ShapeFrameUtil.applyFrame(autoShape, vmlShape.getSubtitle());
                if ("_x0000_t75"
                        .equals(StringHelper.substring(vmlShape.getFormat(), 1))) { // shape type = #_x0000_t75 (image)
                    autoShape.getFillFormat().setFillType((byte) 0);
                    autoShape.getLineFormat().getFillFormat().setFillType((byte) 0);
                } else {
                    ShapeStyleApplier3.applyStyle(autoShape.getFillFormat(), autoShape.getLineFormat(), vmlShape,
                            options);
                }
            }
        } else if (ObjectExtensions.is(shape, IOleObjectFrame.class)) {
            OleObjectFrame oleFrame = (OleObjectFrame) shape;
            // The VML frame is applied only when the frame's existing raw X is a valid float.
            if (FloatHelper.isValid(oleFrame.getRawFrame().getX())) {
                ShapeFrameUtil.applyFrame(shape, vmlShape.getSubtitle());
            }

            ShapeStyleApplier3.applyStyleCore(shape.getFillFormat(), shape.getLineFormat(), vmlShape, false, false,
                    options);
            PictureFillHelper2.applyPicture((PictureFillFormat) oleFrame.getSubstitutePictureFormat(), vmlShape,
                    options);
            // The "recolorinfo" child is stored on the frame data, which writeOleObject later
            // reads back to emit the recolor entries.
            oleFrame.getFrameData().setRecolorInfo((RecolorInfo) vmlShape.getChildValue("recolorinfo"));
        }
    }

    /**
     * Controls receive only the frame and the substitute picture; no fill or line style is
     * applied.
     */
    private static void applyControlData(IControl control, VmlShape vmlShape, XmlWriterOptions options) {
        ShapeFrameUtil.applyFrame(control, vmlShape.getSubtitle());
        PictureFillHelper2.applyPicture((PictureFillFormat) control.getSubstitutePictureFormat(), vmlShape, options);
    }

    /**
     * Parses the whole part into a fresh XmlDocument. The stream is disposed in the finally block
     * even when load throws.
     */
    private static Dictionary<String, String> buildShapeIdMap(RelatedPart slide) {
        XmlDocument vmlSlide = new XmlDocument();
        MemoryStream2 vmlSlideStream = slide.openStream();
        try {
            vmlSlide.load(vmlSlideStream);
        } finally {
            if (vmlSlideStream != null) {
                vmlSlideStream.dispose();
            }
        }

        Dictionary<String, String> ids = new Dictionary<String, String>();
        collectShapeIds(ids, vmlSlide.getDocumentElement());
        return ids;
    }

    /**
     * Depth-first walk. An element with a non-empty spid is recorded and its children are not
     * visited, so a spid nested under another spid is not collected.
     */
    private static void collectShapeIds(Dictionary<String, String> ids, XmlElement node) {
        String id = node.getAttribute("spid", "");
        if (!StringHelper.isNullOrEmpty(id)) {
            ids.set_Item(id, id);
        } else {
            for (Object childNode : node.getChildNodes()) {
                if (ObjectExtensions.is((XmlNode) childNode, XmlElement.class)) {
                    XmlElement child = ObjectExtensions.as((XmlNode) childNode, XmlElement.class);
                    collectShapeIds(ids, child);
                }
            }
        }

    }

    /**
     * Resolves the group by id, then by spid. A match that is not a LegacyDiagram yields null. For
     * a diagram, the group becomes the context settings, and each textdata element whose id equals
     * a relationship's package value has that target's content cached and the target marked
     * loaded.
     */
    private LegacyDiagram loadDiagram(SlideComponentRegistry registry) {
        VmlGroup group = new VmlGroup(getReader());
        String identifier = group.getId();
        String identifier2 = group.getSpid();
        ISlideComponent component = null;
        if (!StringHelper.isNullOrEmpty(identifier)) {
            ISlideComponent[] components = { component };
            registry.getComponentsByName().tryGetValue(identifier, components);
            component = components[0];
        }

        if (component == null && !StringHelper.isNullOrEmpty(identifier2)) {
            ISlideComponent[] components = { component };
            registry.getComponentsByName().tryGetValue(identifier2, components);
            component = components[0];
        }

        LegacyDiagram diagram = ObjectExtensions.as(component, LegacyDiagram.class);
        if (diagram != null) {
            RenderContext3 context = diagram.getContext();
            context.setSettings(group);
            List<IdAttribute> identifiers = new List<IdAttribute>();
            collectTextData(group, identifiers);
            if (identifiers.size() > 0) {
                Relationship[] relationships = registry.getContext().getPart().getRelationshipsByType(
                        com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipType.ANY);
                for (IdAttribute oldIdentifier : identifiers) {
                    Relationship relationship = null;
                    // The first relationship with a matching package value wins; a textdata
                    // element with no match is not cached.
                    for (Relationship rel : relationships) {
                        if (StringHelper.isEqual(oldIdentifier.getElementId(), rel.getPackage())) {
                            relationship = rel;
                            break;
                        }
                    }

                    if (relationship != null) {
                        context.getByteCache()
                                .addItem(oldIdentifier, relationship.getTargetPart().getContent());
                        relationship.getTargetPart().setLoaded(true);
                    }
                }
            }
        }

        return diagram;
    }

    /**
     * Recurses into every child that is a ChartElementBase and collects "textdata" items at any
     * depth.
     */
    private static void collectTextData(ChartElementBase root, List<IdAttribute> result) {
        for (Object child : root.getItems()) {
            NamedObject item = (NamedObject) child;
            if ("textdata".equals(item.getName())) {
                result.addItem((IdAttribute) item.getElement());
            } else if (ObjectExtensions.is(item.getElement(), ChartElementBase.class)) {
                collectTextData((ChartElementBase) item.getElement(), result);
            }
        }

    }

    /**
     * setCurrentContext must come before the loop, because writeDiagram reads it to add
     * relationships. Components are written in the order that getComponentIds yields them.
     */
    final void writeShapes(ShapeIdRegistry registry) {
        beginWriting();
        registry.setCurrentContext(getPart());
        getWriter().writeStartElement((String) null, "xml", (String) null);
        getWriter().writeQualifiedAttribute("xmlns", "v", (String) null, "urn:schemas-microsoft-com:vml");
        getWriter().writeQualifiedAttribute("xmlns", "o", (String) null, "urn:schemas-microsoft-com:office:office");
        getWriter().writeQualifiedAttribute("xmlns", "xs", (String) null, "http://www.w3.org/2001/XMLSchema");
        getWriter().writeQualifiedAttribute("xmlns", "r", (String) null,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        getWriter().writeQualifiedAttribute("xmlns", "wvml", (String) null, "urn:schemas-microsoft-com:office:word");
        getWriter().writeQualifiedAttribute("xmlns", "x", (String) null, "urn:schemas-microsoft-com:office:excel");
        getWriter().writeQualifiedAttribute("xmlns", "ppt", (String) null, "urn:schemas-microsoft-com:office:powerpoint");
        // Despite its name, this is true once the shared shape type has been written. A part
        // containing only diagrams never gets one.
        boolean first = false;
        for (KeyValuePair<ISlideComponent, Integer> componentId : registry.getComponentIds()) {
            ISlideComponent component = componentId.getKey();
            int ordinal = componentId.getValue();
            if (ObjectExtensions.is(component, OleObjectFrame.class)) {
                if (!first) {
                    writeShapeType(getWriter());
                    first = true;
                }

                writeOleObject((OleObjectFrame) component, ordinal, getWriter(), registry);
            } else if (ObjectExtensions.is(component, Control.class)) {
                if (!first) {
                    writeShapeType(getWriter());
                    first = true;
                }

                writeControl((Control) component, ordinal, getWriter(), registry);
            } else if (ObjectExtensions.is(component, LegacyDiagram.class)) {
                writeDiagram((LegacyDiagram) component, ordinal, getWriter(), registry);
            }
        }

        getWriter().writeEndElement();
        endWriting();
    }

    private static void writeOleObject(OleObjectFrame oleObjectFrame, int ordinal,
            TransitionalUriWriter writer, ShapeIdRegistry registry) {
        VmlShape shape = new VmlShape();
        // D4 pads the ordinal to four digits: 25 gives "_x0000_s0025", while 12345 stays
        // "_x0000_s12345". The format "#_x0000_t75" refers to the shape type that writeShapeType
        // emits.
        shape.setTitle(StringHelper.format("_x0000_s{0:D4}", new Object[] { ordinal }));
        shape.setFormat(StringHelper.join(new String[] { "#", "_x0000_t75" }));
        ShapeFrameUtil.writeStyle(shape, oleObjectFrame.getFrame());
        ShapeStyleApplier3.applyShapeStyle(shape, oleObjectFrame.getFillFormat(), oleObjectFrame.getLineFormat(),
                registry);

        IPPImage image;
        // With no substitute image, the presentation's OLE template image is used; an
        // icon-displayed object uses its fallback picture; otherwise the substitute image is used.
        if (oleObjectFrame.getSubstitutePictureFormat().getPicture().getImage() == null) {
            image = ((ImageCollection) registry.getSlide().getPresentation().getImages()).getOleTemplate();
        } else if (oleObjectFrame.isObjectIcon()) {
            image = oleObjectFrame.getFallbackPictureFormat().getPicture().getImage();
        } else {
            image = oleObjectFrame.getSubstitutePictureFormat().getPicture().getImage();
        }

        PictureFillHelper2.setImageData(shape, image, registry);
        LockWriter.writeLock(shape, oleObjectFrame.getGraphicalObjectLock());

        RecolorInfo source = oleObjectFrame.getFrameData().getRecolorInfo();
        // Recolor data is written only when the source has entries. Source states 1 and 3 both
        // become state 1, and other states leave the new element's state untouched.
        if (source != null && source.getRecolorInfoEntries().length > 0) {
            RecolorInfo recolorInfo = (RecolorInfo) shape.findItem("recolorinfo").getElement();
            if (source.getRecolorState() == 1 || source.getRecolorState() == 3) {
                recolorInfo.setRecolorState(1);
            }

            // Masking with 4294967295L widens the non-negative int count to long without changing
            // it, e.g. 3 becomes 3L.
            recolorInfo.setNumColors(source.getRecolorInfoEntries().length & 4294967295L);
            for (ColorTransition from : source.getRecolorInfoEntries()) {
                ColorTransition to = recolorInfo.addRecolorInfoEntry();
                to.setToColor(from.getToColor());
                to.setFromColor(from.getFromColor());
            }
        }

        shape.writeTo("v", writer, "shape");
    }

    /**
     * Unlike an OLE frame, a control keeps its own name as the title and puts the generated
     * "_x0000_sNNNN" id in the caption.
     */
    private static void writeControl(Control control, int ordinal, TransitionalUriWriter writer,
            ShapeIdRegistry registry) {
        VmlShape shape = new VmlShape();
        shape.setTitle(control.getName());
        shape.setCaption(StringHelper.format("_x0000_s{0:D4}", new Object[] { ordinal }));
        shape.setFormat(StringHelper.join(new String[] { "#", "_x0000_t75" }));
        ShapeFrameUtil.writeStyle(shape, control.getFrame());
        PictureFillHelper2.setImageData(shape, control.getSubstitutePictureFormat().getPicture().getImage(), registry);
        shape.writeTo("v", writer, "shape");
    }

    private static void writeDiagram(LegacyDiagram diagram, int ordinal, TransitionalUriWriter writer,
            ShapeIdRegistry registry) {
        RelatedPart slide = registry.getCurrentContext();
        RenderContext3 context = diagram.getContext();
        PresentationPartCollection slides = registry.getSlide().getParts();
        // Each cached text block becomes a new part named only from the slide index, e.g. index 2
        // gives "/ppt/drawings/legacyDiagramText2.bin". The new relationship's package value is
        // written back onto the textdata element, so the emitted group refers to it.
        for (Object entry : context.getByteCache()) {
            KeyValuePair<IdAttribute, byte[]> cached = (KeyValuePair<IdAttribute, byte[]>) entry;
            RelatedPart textPart = slides.addPart(
                    StringHelper.format("/ppt/drawings/legacyDiagramText{0}.bin",
                            new Object[] { registry.getSlide().getSlideIndex() }),
                    null, new com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipType(),
                    cached.getValue());
            Relationship relation = slide.getRelationships().addRelationship(textPart);
            cached.getKey().setElementId(relation.getPackage());
        }

        // Each cached object part is related to the current slide part, and its VML element takes
        // the new relationship's package value as its office relationship id.
        for (Object entry : context.getObjectCache()) {
            KeyValuePair<VmlShape7, RelatedPart> cached = (KeyValuePair<VmlShape7, RelatedPart>) entry;
            Relationship relation = slide.getRelationships().addRelationship(cached.getValue());
            cached.getKey().setOfficeRelId(relation.getPackage());
        }

        // The group id is replaced with the generated ordinal id just before the group is
        // serialised.
        context.getSettings().setId(StringHelper.format("_x0000_s{0:D4}", new Object[] { ordinal }));
        context.getSettings().writeTo("v", writer, "group");
    }

    /**
     * Builds the image shape type "_x0000_t75" on a 21600-by-21600 coordinate space. It is written
     * at most once per part.
     */
    private static void writeShapeType(TransitionalUriWriter writer) {
        VmlShape10 shapeType = new VmlShape10();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t75");
        shapeType.setSpt(75.0F);
        shapeType.setStroked(1);
        shapeType.setPath("m@4@5l@4@11@9@11@9@5xe");
        shapeType.setGradient(2);
        shapeType.setPathFlags(2);

        ((VmlStroke) shapeType.findItem("stroke").getElement()).setJoinstyle((byte) 2);

        // The formulas are referenced by position as @0 to @11, both from each other and from the
        // path (@4, @5, @9 and @11), so their order must not change.
        FormulaList formula = (FormulaList) shapeType.findItem("formulas").getElement();
        formula.addFormula().setEquation("if lineDrawn pixelLineWidth 0");
        formula.addFormula().setEquation("sum @0 1 0");
        formula.addFormula().setEquation("sum 0 0 @1");
        formula.addFormula().setEquation("prod @2 1 2");
        formula.addFormula().setEquation("prod @3 21600 pixelWidth");
        formula.addFormula().setEquation("prod @3 21600 pixelHeight");
        formula.addFormula().setEquation("sum @0 0 1");
        formula.addFormula().setEquation("prod @6 1 2");
        formula.addFormula().setEquation("prod @7 21600 pixelWidth");
        formula.addFormula().setEquation("sum @8 21600 0");
        formula.addFormula().setEquation("prod @7 21600 pixelHeight");
        formula.addFormula().setEquation("sum @10 21600 0");

        VmlShape9 shapePath = (VmlShape9) shapeType.findItem("path").getElement();
        shapePath.setExtrusionOk(2);
        shapePath.setGradientShapeOk(1);
        shapePath.setConnectType(2);

        VmlShapeElement lock = (VmlShapeElement) shapeType.findItem("lock").getElement();
        lock.setVExt(2);
        lock.setAspectRatio(1);

        shapeType.writeTo("v", writer, "shapetype");
    }
}
