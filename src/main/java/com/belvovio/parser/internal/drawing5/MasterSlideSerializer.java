/*
 * Moves a master slide between the in-memory model and its sldMaster XML part. write reads the
 * part: for each sldMaster element it sets up theme colour mapping and the theme manager. It then
 * applies shapes, transition, text styles, timing, header/footer and extension lists, and finally
 * reads each referenced layout part through LayoutSlideSerializer. writeMaster goes the other way,
 * filling a new SlideMaster4 from the slide and writing it as "sldMaster". Reading is bracketed by
 * beginRead/endRead and writing by beginWrite/endWrite, and both use the read or write context
 * held by ComponentVisitor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingObjectRef;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutIds;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyleSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster4;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextStyles;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

import java.util.Iterator;

class MasterSlideSerializer extends ComponentVisitor {
    /// <summary>
    /// Reads the master slide from the part
    /// </summary>
    final void write(IMasterSlide slide) {
        beginRead(new String[0]);
        // Scans every node of the part; only element nodes (type 1) named sldMaster are handled.
        while (getReader().read()) {
            if (getReader().getNodeType() == 1) {
                if ("sldMaster".equals(getReader().getLocalName())) {
                    SlideMaster4 slideMaster = new SlideMaster4(getReader());
                    // The colour map and theme manager are set before the common slide data,
                    // transition and text styles are applied.
                    ClrMappingUtils.writeThemeClrMapping(slide.getThemeManager(), slideMaster.getColorMap());
                    useThemeManager(slide.getThemeManager());
                    CommonSlideDataHelper.apply(slide, slideMaster.getCommonSlideData(), getReadResources());
                    SlideShowTransitionConverter.readTransition(slide.getSlideShowTransition(), slideMaster.getTransition(), getReadContext());

                    TextStyles textStyles = slideMaster.getTextStyles();
                    // Text styles are optional; when they are absent, the slide's title, body and
                    // other styles are left as they were.
                    if (textStyles != null) {
                        TextStyleHelper.applyTextStyle(slide.getTitleStyle(), textStyles.getTitleStyle(), getReadContext());
                        TextStyleHelper.applyTextStyle(slide.getBodyStyle(), textStyles.getBodyStyle(), getReadContext());
                        TextStyleHelper.applyTextStyle(slide.getOtherStyle(), textStyles.getOtherStyle(), getReadContext());
                    }
                    slide.setPreserve(slideMaster.isPreserve());
                    writeMasterProperties(slide, slideMaster);

                    // Layouts are read last, after the master's own properties are set, and each
                    // layout reader is given this master slide.
                    applyLayoutSlides(slide, slideMaster);
                }
            }
        }

        endRead();
    }

    /// <summary> 
    /// Creates layout slides of the master slide and applies their properties
    /// </summary> 
    private void applyLayoutSlides(IMasterSlide slide, SlideMaster4 slideMaster) {
        // The pending-layout list for this master part is fetched by URI through a one-slot holder
        // array, and it stays null when no entry exists.
        SortedList[] layoutsHolder = new SortedList[]{null};
        getReadContext().getPendingLayouts().tryGetValue(getPart().getUri(), layoutsHolder);
        SortedList contLayouts = layoutsHolder[0];
        // Without a layout id list, this method attaches no layouts to the master.
        if (slideMaster.getSlideLayoutIdList() != null) {
            for (DrawingObjectRef layoutId : slideMaster.getSlideLayoutIdList().getLayoutIds()) {
                String key = layoutId.getRelationshipId();
                // Each layout id names a relationship of this part, and its target part is read
                // into a new layout slide returned through the holder.
                RelatedPart part = getReadContext().getRelationshipMap().getById(key).getTargetPart();
                LayoutSlideSerializer converter = new LayoutSlideSerializer(part, getReadContext());
                ILayoutSlide[] tmpLayoutSlide = new ILayoutSlide[]{null};

                converter.read(slide, tmpLayoutSlide);

                ILayoutSlide layoutSlide = tmpLayoutSlide[0];
                // The layout id mode decides the layout's id. Mode 0 keeps the id from the file
                // and mode 1 draws a fresh one from the presentation's pool. Modes 2 and 3 leave
                // it unchanged here, and any other mode throws ArgumentOutOfRangeException.
                switch (getReadContext().getLayoutIdMode()) {
                    case 0:
                        ((LayoutSlide) layoutSlide).getSlideData().setLayoutId(layoutId.getId());
                        break;
                    case 1:
                        ((LayoutSlide) layoutSlide).getSlideData().setLayoutId(((Presentation) slide.getPresentation()).getLayoutIdPool().nextId());
                        break;
                    case 2:
                    case 3:
                        // nothing to do
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
                ((Presentation) slide.getPresentation()).getLayoutIdPool().reserve(layoutId.getId());
                // The file's id is reserved in the pool in every mode, including mode 1 where the
                // layout was given another id. The layout is then registered by part URI and
                // removed from the pending list, so entries left over there are layouts no id in
                // this master referenced.
                getReadContext().getLayoutSlidesByUri().addItem(part.getUri(), layoutSlide);
                ((LayoutSlide) layoutSlide).getSlideData().setExtLst(layoutId.getExtLst());
                if (contLayouts != null)
                    contLayouts.removeItemByKey(part.getUri());
            }
        }
    }

    /// <summary>
    /// Initialize PowerPoint master slide properties
    /// </summary>
    /// <param name="slide">Master slide instance</param>
    /// <param name="slideMaster">Master slide element</param>
    private void writeMasterProperties(IMasterSlide slide, SlideMaster4 slideMaster) {
        // Timing, header/footer data and extension lists are kept on the slide's data object, and
        // writeMaster reads them back from there.
        HeaderFooterSettings headerFooter = ((MasterSlide) slide).getSlideData();

        //ReadTimeline
        headerFooter.setTiming(slideMaster.getTiming());
        AudioResolver audioResolver = new AudioResolver(getReadResources().getShapeIndex(), getReadResources().getMediaIndex());
        DurationConverter.read(slide.getTimeline(), slideMaster.getTiming(), audioResolver);

        //ReadHeaderFooter
        HeaderFooterSerializer.read(headerFooter.getHeaderFooterManager(), slideMaster.getHeaderFooter());
        headerFooter.setExtensionList(slideMaster.getExtensionList());
        TextStyles textStyles = slideMaster.getTextStyles();
        if (textStyles != null) {
            headerFooter.setTextStylesExtLst(textStyles.getExtLst());
        }
    }

    /// <summary>
    /// Create master slide element
    /// </summary>
    /// <param name="slide">Slide context</param>
    /// <param name="withLayouts">Using layout slides</param>
    final void writeMaster(IMasterSlide slide, boolean withLayouts) {
        beginWrite();

        SlideMaster4 slideMaster = new SlideMaster4();

        HeaderFooterSettings headerFooter = ((MasterSlide) slide).getSlideData();
        // The slide is registered against this part before its shapes are collected.
        getWriteContext().getSlideParts().addItem(slide, getPart());
        collectShapes(slide.getShapes(), getWriteResources());

        // A timing element is created when absent, because DurationConverter.write fills it.
        if (slideMaster.getTiming() == null) {
            slideMaster.createTiming();
        }
        ShapeRegistry registry = new ShapeRegistry(getWriteResources().getShapeIndex(), getWriteResources().getMediaIndex());
        DurationConverter.write(slide.getTimeline(), slide.getShapes(), slideMaster.getTiming(), registry);

        CommonSlideDataHelper.apply(slide, slideMaster.getCommonSlideData(), getWriteResources());
        ClrMappingUtils.readThemeClrMapping(slide.getThemeManager(), slideMaster.getColorMap());
        // Layout ids are written only when withLayouts is true and the master has layouts. Each
        // layout's part is looked up in the slide-parts map, so layouts must be registered there
        // before this call. A new relationship to that part supplies the relationship id.
        if ((slide.getLayoutSlides().size() > 0) && withLayouts) {
            LayoutIds layoutIds = slideMaster.createSlideLayoutIdList();
            Iterator iterator = slide.getLayoutSlides().iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutSlide item = (LayoutSlide) iterator.next();
                    DrawingObjectRef layout = layoutIds.addLayoutId();
                    layout.setId(item.getSlideData().getLayoutId());
                    layout.setRelationshipId(getPart().getPartRelationships().addRelationship((RelatedPart) getWriteContext().getSlideParts().get_Item(item)).getId());
                    layout.setExtLst(item.getSlideData().getExtLst());
                }
            } finally {
                // The iterator is disposed in finally when it implements IDisposable, even if
                // writing a layout id throws.
                if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        SlideShowTransitionConverter.writeTransition(slide.getSlideShowTransition(), slideMaster.createTransition(), getWriteContext());

        // The text styles element is created up front; the three callbacks below add its title,
        // body and other children only when TextStyleHelper invokes them.
        final TextStyles textStyles = slideMaster.createTextStyles();
        TextStyleHelper.applyTextStyleDelegate(slide.getTitleStyle(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                // The id joins the identity hash of textStyles with a fixed string, so it differs
                // for each element instance and each callback.
                return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddTitleStyle()";
            }

            public ListStyleSet getStyle() {
                return textStyles.addTitleStyle();
            }

            @Override
            public Object invoke() {
                return getStyle();
            }
        }, getWriteContext());

        TextStyleHelper.applyTextStyleDelegate(slide.getBodyStyle(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddBodyStyle()";
            }

            public ListStyleSet getStyle() {
                return textStyles.addBodyStyle();
            }

            @Override
            public Object invoke() {
                return getStyle();
            }
        }, getWriteContext());

        TextStyleHelper.applyTextStyleDelegate(slide.getOtherStyle(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(textStyles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddOtherStyle()";
            }

            public ListStyleSet getStyle() {
                return textStyles.addOtherStyle();
            }

            @Override
            public Object invoke() {
                return getStyle();
            }
        }, getWriteContext());

        slideMaster.setPreserve(slide.getPreserve());

        // The header/footer element is likewise created only when the callback is invoked, with an
        // id keyed on this slideMaster instance.
        HeaderFooterSerializer.write(headerFooter.getHeaderFooterManager(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(slideMaster) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.SlideMasterElementData.AddHf()";
            }

            public HeaderFooter3 getHeaderFooter() {
                return slideMaster.createHeaderFooter();
            }

            @Override
            public Object invoke() {
                return getHeaderFooter();
            }
        });
        slideMaster.setExtensionList(headerFooter.getExtensionList());
        // The text styles extension list saved by write is put back onto the element made by
        // createTextStyles above.
        slideMaster.getTextStyles().setExtLst(headerFooter.getTextStylesExtLst());
        slideMaster.writeTo(null, getWriter(), "sldMaster");

        endWrite();
    }

    /// <summary>
    /// Initialize new instance
    /// </summary>
    /// <param name="rootPart">The root part</param>
    /// <param name="options">Xml writer options</param>
    public MasterSlideSerializer(RelatedPart rootPart, XmlWriterOptions options) {
        // Builds the serializer from a part and writer options alone; all state is held by
        // ComponentVisitor.
        super(rootPart, options);
    }

    /// <summary>
    /// Initialize new instance
    /// </summary>
    /// <param name="rootPart">RootPart object</param>
    /// <param name="writerContext">ComponentWriter context</param>
    /// <param name="componentContext">Component context</param>
    public MasterSlideSerializer(RelatedPart rootPart, WriterContext writerContext, IBaseSlide componentContext) {
        // Builds the serializer with an existing writer context and the slide being processed,
        // both passed to ComponentVisitor.
        super(rootPart, writerContext, componentContext);
    }

}
