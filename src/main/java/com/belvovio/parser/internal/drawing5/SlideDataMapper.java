/*
 * Maps the shared slide data element to a slide and back. loadCommonSlideData reads the shape tree
 * and background first, and that read fills the registry. The registry is then used to set the
 * next shape id, register shapes under their node ids, give pending placeholders indexes and
 * attach connectors to their end shapes. After that come the name, controls, custom data,
 * extension list, slide id and the first VML drawing part. saveCommonSlideData writes the same
 * data back, with child elements created through callbacks. It adds a new VML drawing part only
 * when the registry holds component ids.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartBackground;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommonSlideData;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorNonVisualProps;
import com.belvovio.parser.internal.c.a.s.internal.markup.ControlCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomDataTags;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.drawing5.internal.packaging.FileNumbering;
import com.belvovio.parser.internal.drawing5.internal.packaging.PartRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.VmlDrawingPart;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElementData;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNumbers;

import java.util.Iterator;

class SlideDataMapper {

    /**
     * A null commonSlideData loads nothing. The shape tree must be read first, because the name,
     * placeholder and connector collections used below are filled by that read.
     */
    public static void loadCommonSlideData(IBaseSlide slide, CommonSlideData commonSlideData, SlideComponentRegistry slideComponentRegistry) {
        if (commonSlideData == null) {
            return;
        }
        SlideShapeWriter.readGroupShape(slide.getShapes().getParentGroup(), commonSlideData.getSpTree(), slideComponentRegistry);
        BackgroundSerializer.readBackground(slide.getBackground(), commonSlideData.getBg(), slideComponentRegistry.getContext());

        // the next shape id is one above the largest numeric id already in use
        long lastIndex = 0L;
        Iterator nameIterator = slideComponentRegistry.getComponentsByName().getKeys().iterator();
        try {
            while (nameIterator.hasNext()) {
                String idString = (String) nameIterator.next();
                long index = 0L;
                long[] outIndex = new long[] { 0L };
                // Keys that do not parse as unsigned 32-bit integers are skipped. The comparison
                // masks to 32 bits so it is unsigned. Example: keys "3", "7" and "title" give
                // lastIndex 7 and a next shape id of 8; 4294967295 would wrap the next id to 0.
                boolean shouldUpdate = UInt32Helper.tryParse(idString, outIndex);
                index = outIndex[0];
                if (shouldUpdate && (lastIndex & 4294967295L) < (index & 4294967295L)) {
                    lastIndex = index;
                }
            }
        } finally {
            // The iterator is disposed in finally when it supports disposal, so it is released
            // even if the loop throws.
            if (ObjectCasts.isAssignableTo(nameIterator, IDisposable.class)) {
                ((IDisposable) nameIterator).dispose();
            }
        }

        ((BaseSlide) slide).setNextShapeId(((lastIndex & 4294967295L) + 1L) & 4294967295L, false);

        Iterator componentIterator = slideComponentRegistry.getComponentList().iterator();
        try {
            while (componentIterator.hasNext()) {
                ISlideComponent component = (ISlideComponent) componentIterator.next();
                // Each Shape is refreshed and then offered to the registry under the string form
                // of its node's id. Non-shape components are skipped, and the whole list is
                // emptied afterwards.
                if (ObjectCasts.isInstanceOf(component, Shape.class)) {
                    ((Shape) component).refresh();
                    slideComponentRegistry.tryAddComponent(XmlNumbers.toString(((Shape) component).getNode().getRealObject()), component);
                }
            }
        } finally {
            if (ObjectCasts.isAssignableTo(componentIterator, IDisposable.class)) {
                ((IDisposable) componentIterator).dispose();
            }
        }

        slideComponentRegistry.getComponentList().clear();

        // Pending placeholders get indexes here, and how depends on the slide kind. Master, notes
        // master and handout master slides number them after the highest registered id. Layout and
        // notes slides use the rules in the next branch. Any other slide kind leaves the pending
        // list untouched.
        if (slideComponentRegistry.getPlaceholderList().size() > 0) {
            if ((ObjectCasts.isInstanceOf(slide, MasterSlide.class) || ObjectCasts.isInstanceOf(slide, MasterNotesSlide.class)) || ObjectCasts.isInstanceOf(slide, MasterHandoutSlide.class)) {
                lastIndex = 0L;
                Iterator keyIterator = slideComponentRegistry.getPlaceholdersById().getKeys().iterator();
                try {
                    while (keyIterator.hasNext()) {
                        long index = ObjectCasts.requireNonNull(keyIterator.next(), long.class).longValue();
                        // 4294967295 is left out of the maximum. Example: registered ids 1, 2 and
                        // 4294967295 give lastIndex 2, so pending placeholders get 3, 4 and so on.
                        if ((lastIndex & 4294967295L) < (index & 4294967295L) && (index & 4294967295L) != 4294967295L) {
                            lastIndex = index;
                        }
                    }
                } finally {
                    if (ObjectCasts.isAssignableTo(keyIterator, IDisposable.class)) {
                        ((IDisposable) keyIterator).dispose();
                    }
                }

                IPlaceholder[] placeholders = slideComponentRegistry.getPlaceholderList().toArray(new IPlaceholder[0]);
                for (int i = 0; i < placeholders.length; i++) {
                    Placeholder placeholder = (Placeholder) placeholders[i];
                    // The pre-increment gives the first pending placeholder lastIndex + 1. Each
                    // one is then registered under its new index.
                    placeholder.setIndex(++lastIndex);
                    slideComponentRegistry.addPlaceholder(placeholder.getIndexValue(), (IPlaceholder) placeholder);
                }

                slideComponentRegistry.getPlaceholderList().clear();
            } else if (ObjectCasts.isInstanceOf(slide, LayoutSlide.class) || ObjectCasts.isInstanceOf(slide, NotesSlide.class)) {
                lastIndex = 0L;
                Iterator pairIterator = slideComponentRegistry.getPlaceholdersById().iterator();
                try {
                    while (pairIterator.hasNext()) {
                        KeyValuePair pair = (KeyValuePair) pairIterator.next();
                        long currentIndex = (Long) pair.getKey();
                        IPlaceholder placeholder = (IPlaceholder) pair.getValue();
                        // The maximum leaves out 4294967295 and any entry whose placeholder index
                        // is 10, 11 or 12.
                        if ((lastIndex & 4294967295L) < (currentIndex & 4294967295L) && (currentIndex & 4294967295L) != 4294967295L && ((placeholder.getIndex() & 4294967295L) != 10L && (placeholder.getIndex() & 4294967295L) != 11L) && (placeholder.getIndex() & 4294967295L) != 12L) {
                            lastIndex = currentIndex;
                        }
                    }
                } finally {
                    if (ObjectCasts.isAssignableTo(pairIterator, IDisposable.class)) {
                        ((IDisposable) pairIterator).dispose();
                    }
                }

                // placeholders of types 4, 5 and 6 take the free indexes from 10 upwards
                long id = 10L;

                Iterator listIterator = slideComponentRegistry.getPlaceholderList().iterator();
                try {
                    while (listIterator.hasNext()) {
                        Placeholder placeholder = (Placeholder) (IPlaceholder) listIterator.next();
                        // Once lastIndex is exactly 9, it jumps to 12, so the next regular
                        // placeholder gets 13. This keeps 10 through 12 out of the sequential
                        // numbering.
                        if ((lastIndex & 4294967295L) == 9L) {
                            lastIndex = 12L;
                        }

                        if (placeholder.getType() != 4 && placeholder.getType() != 6 && placeholder.getType() != 5) {
                            placeholder.setIndex(++lastIndex);
                        } else {
                            // Ids already registered are skipped, and id only ever increases.
                            // Example: with 10 taken, the first such placeholder gets 11 and the
                            // next starts looking from 12.
                            while(slideComponentRegistry.getPlaceholdersById().containsKey(id)) {
                                ++id;
                            }

                            placeholder.setIndex(id++);
                        }

                        slideComponentRegistry.tryAddPlaceholder(placeholder.getIndexValue(), (IPlaceholder) placeholder, false);
                    }
                } finally {
                    if (ObjectCasts.isAssignableTo(listIterator, IDisposable.class)) {
                        ((IDisposable) listIterator).dispose();
                    }
                }

                slideComponentRegistry.getPlaceholderList().clear();
            }
        }

        Iterator connectorIterator = slideComponentRegistry.getConnectorMap().iterator();
        try {
            while (connectorIterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) connectorIterator.next();
                // The interruption token is checked once per connector, so a requested
                // cancellation stops the loop with an exception.
                slideComponentRegistry.getContext().getInterruptionToken().throwIfInterruptionRequested();
                Connector connector = (Connector) entry.getKey();
                ConnectorNonVisualProps nvProps = (ConnectorNonVisualProps) entry.getValue();
                if (nvProps.getStCxn() != null) {
                    String shapeId = XmlNumbers.toString(nvProps.getStCxn().getId());
                    if (slideComponentRegistry.getComponentsByName().containsKey(shapeId)) {
                        IShape shape = (IShape) slideComponentRegistry.getComponentsByName().get_Item(shapeId);
                        long siteIndex = nvProps.getStCxn().getIdx();
                        // An end is attached only when the site index, read as unsigned, is below
                        // the shape's connection site count. Otherwise that end stays unconnected.
                        if ((siteIndex & 4294967295L) >= 0L && (siteIndex & 4294967295L) < shape.getConnectionSiteCount()) {
                            connector.setStartShape(shape);
                            connector.setStartSite(siteIndex);
                        }
                    }
                }

                if (nvProps.getEndCxn() != null) {
                    String shapeId = XmlNumbers.toString(nvProps.getEndCxn().getId());
                    if (slideComponentRegistry.getComponentsByName().containsKey(shapeId)) {
                        IShape shape = (IShape) slideComponentRegistry.getComponentsByName().get_Item(shapeId);
                        long siteIndex = nvProps.getEndCxn().getIdx();
                        if ((siteIndex & 4294967295L) >= 0L && (siteIndex & 4294967295L) < shape.getConnectionSiteCount()) {
                            connector.setEndShape(shape);
                            connector.setEndSite(siteIndex);
                        }
                    }
                }

                // The connector is rerouted after both ends are handled, even when neither end was
                // attached.
                connector.reroute();
            }
        } finally {
            if (ObjectCasts.isAssignableTo(connectorIterator, IDisposable.class)) {
                ((IDisposable) connectorIterator).dispose();
            }
        }

        // A null or empty name keeps the slide's current name.
        if (!StringHelper.isNullOrEmpty(commonSlideData.getName())) {
            slide.setName(commonSlideData.getName());
        }

        applySlideContent(slide, commonSlideData, slideComponentRegistry);
    }

    private static void applySlideContent(IBaseSlide slide, CommonSlideData commonSlideData, SlideComponentRegistry slideComponentRegistry) {
        ExtensionListHolder extensionHolder = ((BaseSlide) slide).getExtensionListHolder();
        DeserializationContext context = slideComponentRegistry.getContext();

        ControlSerializer.readControls(slide.getControls(), commonSlideData.getControls(), slideComponentRegistry);
        CustomDataSerializer.readCustomData(slide.getCustomData(), commonSlideData.getCustDataLst(), context);

        extensionHolder.setExtensionList(commonSlideData.getExtLst());
        loadSlideId(slide, commonSlideData.getExtLst(), slideComponentRegistry);

        // Only the first VML drawing relationship is loaded. Later ones are marked shared when VML
        // sharing is on and are otherwise left alone.
        PartRelationship[] relationships = context.getRelationships().getRelationshipsByType(VmlDrawingPart.RELATIONSHIP_TYPE);
        if (relationships.length > 0) {
            for (int i = 0; i < relationships.length; i++) {
                RelatedPart part = relationships[i].getTargetPart();
                if (i == 0) {
                    RelationshipProcessor relationshipProcessor = new RelationshipProcessor(part, context);
                    relationshipProcessor.load(slide, slideComponentRegistry);
                } else if (context.isVmlSharing()) {
                    part.setShared(true);
                }
            }
        }
    }

    /**
     * The slide id comes from the creationId extension's "val" attribute, parsed as unsigned
     * 32-bit. Without that element the slide id is left unchanged.
     */
    static void loadSlideId(IBaseSlide slide, ExtensionBase extensionList, SlideComponentRegistry shapeComponentProvider) {
        XmlElementData element = findCreationId(extensionList);
        if (element != null) {
            String value = element.getAttributeValue("val");
            ((BaseSlide) slide).setSlideId(UInt32Helper.parse(value));
        }
    }

    public static void saveCommonSlideData(IBaseSlide slide, final CommonSlideData commonSlideData, ShapeIdRegistry shapeIdRegistry) {
        DocumentContext context = shapeIdRegistry.getContext();
        SlideShapeWriter.writeGroupShape(slide.getShapes().getParentGroup(), commonSlideData.getSpTree(), shapeIdRegistry, null);
        BackgroundSerializer.writeBackground(slide.getBackground(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(commonSlideData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_CommonSlideDataElementData.AddBg()";
            }

            @Override
            public Object invoke() {
                return this.getBackground();
            }

            public ChartBackground getBackground() {
                return commonSlideData.createBg();
            }
        }, context);

        // Master slides do not write their name into the markup.
        if (!ObjectCasts.isInstanceOf(slide, MasterSlide.class)) {
            commonSlideData.setName(slide.getName());
        }

        saveSlideContent(slide, commonSlideData, shapeIdRegistry);
    }

    private static void saveSlideContent(IBaseSlide slide, final CommonSlideData commonSlideData, ShapeIdRegistry shapeIdRegistry) {
        ExtensionListHolder extensionHolder = ((BaseSlide) slide).getExtensionListHolder();
        final DocumentContext context = shapeIdRegistry.getContext();
        ControlSerializer.writeControls(slide.getControls(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(commonSlideData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_CommonSlideDataElementData.AddControls()";
            }

            @Override
            public Object invoke() {
                return this.getControls();
            }

            public ControlCollection getControls() {
                return commonSlideData.createControls();
            }
        }, shapeIdRegistry);
        CustomDataSerializer.writeCustomData(slide.getCustomData(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(commonSlideData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_CommonSlideDataElementData.AddCustDataLst()";
            }

            @Override
            public Object invoke() {
                return this.getCustDataLst();
            }

            public CustomDataTags getCustDataLst() {
                return commonSlideData.createCustDataLst();
            }
        }, context);
        // The extension list is written unless the context says to omit it.
        if (!shapeIdRegistry.getContext().isExtensionListOmitted()) {
            commonSlideData.setExtLst(extensionHolder.getExtensionList());
        }

        if (shapeIdRegistry.getComponentIds().size() > 0) {
            // The part path is filled from the context's next VML drawing number. The part is
            // written by the relationship processor and then added to the context's part registry.
            final RelatedPart relatedPart = context.getPackage().createPart("/ppt/drawings/vmlDrawing{0}.vml", new FileNumbering.Delegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextVmlDrawingFileNumber()";
                }

                @Override
                public int getValue() {
                    return context.getNextVmlDrawingFileNumber();
                }
            }, new VmlDrawingPart());
            RelationshipProcessor relationshipProcessor = new RelationshipProcessor(relatedPart, context);
            relationshipProcessor.save(shapeIdRegistry);
            context.getPartRegistry().add(relatedPart);
        }
    }


    private static XmlElementData findCreationId(ExtensionBase extensionList) {
        // The extension is located by this fixed uri, and the element inside it by local name and
        // namespace.
        return findElement(extensionList, "creationId", "{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}", "http://schemas.microsoft.com/office/powerpoint/2010/main");
    }

    private static XmlElementData findElement(ExtensionBase extensionList, String localName, String uri, String namespace) {
        // Null is returned for a missing or childless extension list, a missing extension, or a
        // document without a root element.
        if (extensionList == null || extensionList.getChildren().length == 0)
            return null;
        XmlDocument document = ExtensionLists.findExtension(extensionList, uri);
        if (document == null || document.getDocumentElement() == null)
            return null;
        return (XmlElementData) XmlElementFinder.findElement(document.getDocumentElement(), localName, namespace);
    }
}
