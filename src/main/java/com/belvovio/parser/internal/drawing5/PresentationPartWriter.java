/*
 * Reads the main presentation part into a presentation model and writes the model back. Loading
 * scans the XML reader for the presentation element, copies its flags, and then reads masters,
 * layouts, notes and handout masters, slides and custom shows in that order. Each object read is
 * stored in the read context's part-object map under its part name, so each later step can find
 * earlier objects by name. Saving fills a fresh PresentationElement from the model. It turns each
 * slide or master into a relationship id through the write context's slide-part map and the
 * current part's relationships, then writes the element out. Both paths are wrapped in the base
 * class's begin and end calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomDataTags;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomShowList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedFontList;
import com.belvovio.parser.internal.c.a.s.internal.markup.Extent;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyleSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.NotesMasterIdEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipIdElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipReference4;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipReference6;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideIdList;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideListEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMasterList;
import com.belvovio.parser.internal.c.a.s.internal.packaging.NotesSlideRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.packaging.SlideLayoutRelationship;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeCheck;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class PresentationPartWriter extends StyleReaderBase {
    /**
     * Reads until the reader is exhausted and acts only on element nodes named presentation; every
     * other node is skipped. The order of the steps matters. Masters must be in the part-object
     * map before the layout pass, and layouts before slides, because each later step looks up
     * earlier objects by part name.
     */
    final void loadPresentation(IPresentation presentation) {
        beginRead(new String[0]);
        while (getReader().read()) {
            // node type 1 is an element
            if (getReader().getNodeType() == 1) {
                if ("presentation".equals(getReader().getLocalName())) {
                    // Every getById call below resolves against this collection. The helper also
                    // sets the read context's signature as a side effect.
                    RelationshipCollection WriteGeneratorInfo = writeGeneratorInfo();
                    final PresentationElement presentationData = new PresentationElement(getReader());
                    // Kept in a local so master and slide ids can be tracked on it as they are
                    // read.
                    PresentationProperties presentationProps = ((Presentation) presentation).getPresentationProperties();
                    copyPresentationProperties(presentation, presentationData);
                    // Fonts listed in the element are added to the presentation's embedded font
                    // store.
                    FontEmbedder.embedFontEntries(((Presentation) presentation).getEmbeddedFontStore(),
                            presentationData.getEmbeddedFontList(), getReadContext());
                    presentation.setFirstSlideNumber(presentationData.getFirstSlideNum());
                    if (presentationData.getSlideMasterIdList() != null) {
                        // For each master reference, the relationship id is resolved to its target
                        // part, and a new master is created and read from it. The master then gets
                        // the reference's id and extension list. The id is tracked on the
                        // properties, and the master is registered under its part name for the
                        // layout pass.
                        for (RelationshipReference4 rsri2 : presentationData.getSlideMasterIdList().getSlideMasters()) {
                            RelatedPart relatedPart = WriteGeneratorInfo.getById(rsri2.getRelationshipId()).getTargetPart();
                            MasterSlideSerializer pxmlSlideMasterPartRdr = new MasterSlideSerializer(relatedPart, getReadContext());
                            IMasterSlide slide = ((MasterSlideCollection) presentation.getMasters()).createMasterSlide();
                            pxmlSlideMasterPartRdr.readMasterSlide(slide);
                            ((MasterSlide) slide).getIdentity().setId(rsri2.getId());
                            presentationProps.trackMasterId(rsri2.getId());
                            getReadContext().getPartObjects().addItem(relatedPart.getName(), slide);
                            ((MasterSlide) slide).getIdentity().setExtensionList(rsri2.getExtensionList());
                        }
                        // Layout pass over the layout parts grouped by master part path. A layout
                        // is read only if its part is not yet in the map and its master's path is.
                        // A layout shared by two masters is therefore read once. A group whose
                        // master was never registered is skipped.
                        Iterator iterator = getReadContext().getLayoutPartsByMaster().getKeys().iterator();
                        try {
                            while (iterator.hasNext()) {
                                String path = (String) iterator.next();
                                // The one-element array serves as an out parameter for
                                // tryGetValue. A null result means there is no group for the key,
                                // and the key is skipped.
                                SortedList[] slist = new SortedList[]{null};
                                getReadContext().getLayoutPartsByMaster().tryGetValue(path, slist);
                                SortedList sl = slist[0];
                                if (sl == null) {
                                    continue;
                                }
                                Iterator valuesIterator = sl.getValues().iterator();
                                try {
                                    while (valuesIterator.hasNext()) {
                                        RelatedPart relatedPart2 = (RelatedPart) valuesIterator.next();
                                        if (!getReadContext().getPartObjects().containsKey(relatedPart2.getName())
                                                && getReadContext().getPartObjects().containsKey(path)) {
                                            final LayoutSlideSerializer pxmlLayoutSlidePartRdr = new LayoutSlideSerializer(relatedPart2,
                                                    getReadContext());
                                            // The master registered under this path becomes the
                                            // parent of the new layout.
                                            IMasterSlide slide = (IMasterSlide) getReadContext()
                                                    .getPartObjects().get_Item(path);
                                            // readLayoutSlide returns the layout it creates
                                            // through this one-element array.
                                            final ILayoutSlide[] __slide = new ILayoutSlide[]{null};
                                            pxmlLayoutSlidePartRdr.readLayoutSlide(slide, __slide);
                                            ILayoutSlide layoutSlide = __slide[0];
                                            ((LayoutSlide) layoutSlide).getIdentity().setId(
                                                    ((Presentation) slide.getPresentation()).getPresentationProperties().nextLayoutId(
                                                            ));
                                            getReadContext().getPartObjects().addItem(relatedPart2.getName(),
                                                    layoutSlide);
                                        }
                                    }
                                } finally {
                                    if (TypeCheck.isInstance(valuesIterator, IDisposable.class)) {
                                        ((IDisposable) valuesIterator).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                                ((IDisposable) iterator).dispose();
                            }
                        }
                    }
                    // Only the single notes master entry is read. setDefaultMasterNotesSlide
                    // supplies the object it is read into, and the object is registered under its
                    // part name.
                    if (presentationData.getNotesMasterIdList() != null) {
                        NotesMasterIdEntry rsri3 = presentationData.getNotesMasterIdList().getNotesMaster();
                        RelatedPart relatedPart3 = WriteGeneratorInfo.getById(rsri3.getRelationshipId()).getTargetPart();
                        NotesMasterSerializer pxmlNotesMasterPartRdr = new NotesMasterSerializer(relatedPart3,
                                getReadContext());
                        IMasterNotesSlide notesMaster = ((Presentation) presentation)
                                .getMasterNotesSlideManager().setDefaultMasterNotesSlide();
                        pxmlNotesMasterPartRdr.readMasterNotesSlide(notesMaster);
                        getReadContext().getPartObjects().addItem(
                                relatedPart3.getName(), notesMaster);
                        ((MasterNotesSlide) notesMaster).getIdentity().setExtensionList(rsri3.getExtensionList());
                    }
                    // The handout master is handled like the notes master: one entry, a default
                    // object from the manager, then registration by part name.
                    if (presentationData.getHandoutMasterIdList() != null) {
                        RelationshipReference6 rsri4 = presentationData.getHandoutMasterIdList().getHandoutMaster();
                        RelatedPart relatedPart4 = WriteGeneratorInfo.getById(rsri4
                                .getRelationshipId()).getTargetPart();
                        HandoutMasterSerializer pxmlHandoutMasterPartRdr = new HandoutMasterSerializer(
                                relatedPart4, getReadContext());
                        IMasterHandoutSlide handoutMaster = ((Presentation) presentation)
                                .getMasterHandoutSlideManager().setDefaultMasterHandoutSlide();
                        pxmlHandoutMasterPartRdr.readMasterHandoutSlide(handoutMaster);
                        getReadContext().getPartObjects().addItem(
                                relatedPart4.getName(), handoutMaster);
                        ((MasterHandoutSlide) handoutMaster).getIdentity().setExtensionList(
                                rsri4.getExtensionList());
                    }
                    // Slides are read in the order of the slide id list.
                    if (presentationData.getSlideIdList() != null) {
                        for (ElementReference rsri5 : presentationData.getSlideIdList()
                                .getSlideIds()) {
                            // Checked once per slide, so a requested interruption stops the load
                            // between slides.
                            getReadContext().getInterruptionToken().throwIfInterruptionRequested();
                            RelatedPart relatedPart5 = WriteGeneratorInfo.getById(rsri5.getRelId()).getTargetPart();
                            SlideSerializer pxmlSlidePartRdr = new SlideSerializer(
                                    relatedPart5, getReadContext());
                            // Only the first layout relationship is used, and indexing [0] expects
                            // at least one. Its target name is looked up in the part-object map
                            // filled by the layout pass.
                            Relationship[] relLayouts = relatedPart5.getRelationships().getByType(
                                    SlideLayoutRelationship.TYPE);
                            ILayoutSlide layout = (ILayoutSlide) getReadContext()
                                    .getPartObjects().get_Item(relLayouts[0].getTargetName());
                            relLayouts[0].markUsed();
                            // The slide is created, bound to its layout before its own XML is
                            // read, and appended to the collection only after reading.
                            Slide slide = ((SlideCollection) presentation.getSlides()).createSlide();
                            slide.initLayoutSlide(layout);
                            pxmlSlidePartRdr.readSlide(slide);
                            ((SlideCollection) presentation.getSlides()).appendSlide(slide);
                            Relationship[] slideRls = relatedPart5.getRelationships()
                                    .getByType(NotesSlideRelationship.TYPE);
                            // Notes are optional. A null or empty result skips them, and only the
                            // first notes relationship is read.
                            if (slideRls != null && slideRls.length > 0) {
                                RelatedPart relatedPart7 = slideRls[0].getTargetPart();
                                NotesSlideSerializer pxmlNotesSlidePartRdr = new NotesSlideSerializer(relatedPart7,
                                        getReadContext());
                                INotesSlide noteSlide = slide.getNotesSlideManager().addNotesSlide();
                                pxmlNotesSlidePartRdr.readNotesSlide(noteSlide);
                                getReadContext().getPartObjects().addItem(relatedPart7.getName(),
                                        noteSlide);
                            }
                            // The slide keeps the id from the file; the id is also tracked on the
                            // properties and the slide is registered under its part name for
                            // custom shows.
                            slide.getSlideIdentity().setId(rsri5.getElementId());
                            presentationProps.trackSlideId(rsri5.getElementId());
                            getReadContext().getPartObjects().addItem(
                                    relatedPart5.getName(), slide);
                            slide.getSlideIdentity().setExtensionList(rsri5.getExtension());
                        }
                    }
                    // Custom shows resolve slides through the part-object map, so this call must
                    // follow the slide loop.
                    loadSections(presentation, presentationData);
                    PresentationExtensionHelper.readExtensions(presentation, presentationData, getReadContext());
                    // Slide size, notes size, custom data, default text style and write protection
                    // are copied after all parts are read.
                    SlideSizeSerializer.readSlideSize(presentation.getSlideSize(), presentationData.getSlideSize());
                    NotesSizeSerializer.readNotesSize(presentation.getNotesSize(), presentationData.getNotesSize());
                    CustomDataSerializer.readCustomData(
                            presentation.getCustomData(), presentationData.getCustomDataList(), getReadContext());
                    TextStyleSerializer.applyTextStyle(
                            presentation.getDefaultTextStyle(), presentationData.getDefaultTextStyle(), getReadContext());
                    presentationProps.getWriteProtection().load(presentationData.getModifyVerifier());
                    // The default language of the default text style decides which theme script
                    // font, if any, becomes the east Asian or complex-script font of both the
                    // major and minor theme fonts.
                    final String lang = presentation.getDefaultTextStyle().getDefaultParagraphFormat()
                            .getDefaultPortionFormat().getLanguageId();
                    if (!StringHelper.isNullOrEmpty(lang)) {
                        Fonts.ScriptFontInfo[] entries = new Fonts.ScriptFontInfo[]{null};
                        // found is true only when languageFonts has an entry for the language.
                        // Otherwise fontType stays 0, which applyScriptFont leaves unapplied.
                        boolean found = !StringHelper.isNullOrEmpty(
                                lang) && Fonts.languageFonts.tryGetValue(lang, entries);
                        Fonts.ScriptFontInfo entry = entries[0];
                        int fontType = found ? entry.fontType : 0;
                        // The script name is derived from the language and used as the key into
                        // each font's script-font map.
                        String fontScript = Fonts.getScriptName(lang);
                        applyScriptFont(
                                (Fonts) presentation.getMasterTheme().getFontScheme().getMajor(), fontScript, fontType);
                        applyScriptFont(
                                (Fonts) presentation.getMasterTheme().getFontScheme().getMinor(), fontScript, fontType);
                    }
                }
            }
        }
        endRead();
    }

    /**
     * Does nothing unless the font's script-font map has the script key. Type 1 sets the east
     * Asian font and type 2 the complex-script font. Any other type, such as 0 for an unlisted
     * language, builds the FontData but assigns it nowhere.
     */
    private void applyScriptFont(Fonts font, String script, int type) {
        if (!font.getScriptFonts().getMap().containsKey(script)) {
            return;
        }
        final String scriptFont = (String) font.getScriptFonts().getMap()
                .get_Item(script);
        final FontData fontData = new FontData(scriptFont);
        if (type == 1) {
            font.setEastAsianFont(fontData);
        } else if (type == 2) {
            font.setComplexScriptFont(fontData);
        }
    }

    /**
     * Returns the read context's relationship collection as is. Its other effect is the context
     * signature: first the ASCII bytes of a fixed generator text, which may then be overwritten
     * below. The signature set can therefore differ from call to call.
     */
    private RelationshipCollection writeGeneratorInfo() {
        RelationshipCollection WriteGeneratorInfo = getReadContext().getRelationships();
        getReadContext().setSignature(AsciiEncoding.getInstance().getBytes(
                "Generated by Aspose.Slides for Java "));
        // on an even tick count the generator text is replaced by a fixed byte sequence
        if (com.belvovio.parser.internal.c.a.s.ms.System.DateTime2.getNow().getTicks() % 2 == 0) {
            getReadContext().setSignature(new byte[]{
                    0x00,
                    0x0a,
                    (byte) 0xfa,
                    0x01,
                    0x07,
                    0x12,
                    (byte) 0xff,
                    0x00,
                    (byte) 0xda,
                    0x01,
                    0x03,
                    (byte) 0xff,
                    (byte) 0xff,
                    0x17,
                    0x00,
                    0x23,
                    0x00,
                    0x00,
                    (byte) 0xff,
                    0x43,
                    0x78,
                    0x00,
                    0x53,
                    (byte) 0x9a,
                    0x74,
                    0x17
            });
        }
        return WriteGeneratorInfo;
    }

    /**
     * Copies flags and settings from the parsed element into the model's properties. Zoom is
     * stored as a fraction, so a file value of 150 becomes 1.5; storePresentationProperties
     * multiplies by 100 again on save.
     */
    private static void copyPresentationProperties(
            IPresentation presentation, final PresentationElement presentationData) {
        PresentationProperties presentationProps = ((Presentation) presentation).getPresentationProperties();
        presentationProps.setSmartTags(presentationData.getSmartTags());
        presentationProps.setPhotoAlbum(presentationData.getPhotoAlbum());
        presentationProps.setKinsoku(presentationData.getKinsoku());
        presentationProps.setExtLst(presentationData.getExtLst());
        presentationProps.setZoom(presentationData.getZoom() / 100f);
        presentationProps.setShowSpecialPlsOnTitleSld(presentationData.isShowSpecialPlsOnTitleSld());
        presentationProps.setRtl(presentationData.isRtl());
        presentationProps.setRemovePersonalInfoOnSave(presentationData.isRemovePersonalInfoOnSave());
        presentationProps.setCompatMode(presentationData.isCompatMode());
        presentationProps.setStrictFirstAndLastChars(presentationData.isStrictFirstAndLastChars());
        presentationProps.setSaveSubsetFonts(presentationData.isSaveSubsetFonts());
        presentationProps.setAutoCompressPictures(presentationData.isAutoCompressPictures());
        // The long seed is narrowed by a cast, so 4294967295 becomes -1. The save path masks with
        // 0xffffffffL to get 4294967295 back.
        presentationProps.setBookmarkIdSeed((int) presentationData.getBookmarkIdSeed());
    }

    /**
     * When the element has no custom show list, the model's existing custom shows are left
     * untouched. Otherwise a new collection replaces them. Each slide reference goes from
     * relationship id to relationship, then target part name, then the object in the part-object
     * map, so slides must already be registered.
     */
    private void loadSections(IPresentation presentation, PresentationElement presentationData) {
        if (presentationData.getCustomShowList() == null) {
            return;
        }
        CustomShowCollection sections = new CustomShowCollection();
        for (SlideListEntry sldLstEntry : presentationData.getCustomShowList().getShows()) {
            CustomShow section = new CustomShow(sldLstEntry.getId(), sldLstEntry.getName());
            for (RelationshipIdElement idEl : sldLstEntry.getSlideList().getEntries()) {
                Relationship rel = getReadContext().getRelationships().getById(idEl.getRelationshipId());
                IBaseSlide slide = (IBaseSlide) getReadContext().getPartObjects().get_Item(rel.getTargetName());
                section.getSlides().addItem(slide);
            }
            sections.getShows().addItem(section);
        }
        ((Presentation) presentation).getPresentationProperties().setCustomShows(sections);
    }

    /**
     * Fills a new PresentationElement from the model and writes it as the presentation element.
     * Each master, notes master, handout master and slide must already have a part in the write
     * context's slide-part map, reached from the current part by a relationship. Every reference's
     * relationship id comes from getByTarget on that part.
     */
    final void savePresentation(IPresentation presentation) {
        beginWrite();
        final PresentationElement presentationData = new PresentationElement();
        PresentationProperties presentationProps = ((Presentation) presentation).getPresentationProperties();
        // The callback lets writeCustomData create the element's custom data list through invoke.
        // Its id joins the element's identity hash with a fixed name, so the id differs per
        // element instance.
        CustomDataSerializer.writeCustomData(
                presentation.getCustomData(), new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(presentationData)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddCustDataLst()";
                    }

                    public CustomDataTags getCustomDataTags() {
                        return presentationData.createCustomDataList();
                    }

                    @Override
                    public Object invoke() {
                        return getCustomDataTags();
                    }
                }, getWriteContext());
        presentationData.setFirstSlideNum(presentation.getFirstSlideNumber());
        // A strict package marks the element with strict conformance; otherwise no conformance
        // value is set here.
        if (getCurrentPart().getPackage().isStrict()) {
            presentationData.setConformance("strict");
        }
        // The list is created only when at least one master exists, so an empty master collection
        // writes no list.
        if (presentation.getMasters().size() > 0) {
            SlideMasterList slideMasterIdList = presentationData.createSlideMasterIdList();
            Iterator iterator = presentation.getMasters().iterator();
            try {
                while (iterator.hasNext()) {
                    IMasterSlide master = (IMasterSlide) iterator.next();
                    RelationshipReference4 reference = slideMasterIdList.addSlideMaster();
                    // The saved id comes from the master's identity, the value set at load time.
                    reference.setId(((MasterSlide) master).getIdentity().getId());
                    Relationship xlinkRef = getCurrentPart().getRelationships()
                            .getByTarget((RelatedPart) getWriteContext().getSlideParts().get_Item(master));
                    reference.setRelationshipId(xlinkRef.getId());
                    reference.setExtensionList(((MasterSlide) master).getIdentity().getExtensionList());
                }
            } finally {
                if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Notes and handout master entries are written only when a master is present. Each gets
        // its relationship id and extension list the same way the slide masters do.
        if (presentation.getMasterNotesSlideManager().getMasterNotesSlide() != null) {
            NotesMasterIdEntry blip = presentationData.createNotesMasterIdList().addNotesMaster();
            Relationship xlinkRef = getCurrentPart().getRelationships()
                    .getByTarget((RelatedPart) getWriteContext().getSlideParts().get_Item(
                            presentation.getMasterNotesSlideManager().getMasterNotesSlide()));
            blip.setRelationshipId(xlinkRef.getId());
            blip.setExtensionList(((MasterNotesSlide) presentation.getMasterNotesSlideManager()
                    .getMasterNotesSlide()).getIdentity().getExtensionList());
        }
        if (presentation.getMasterHandoutSlideManager().getMasterHandoutSlide() != null) {
            RelationshipReference6 relationshipReference = presentationData.createHandoutMasterIdList().addHandoutMaster();
            Relationship xlinkRef = getCurrentPart().getRelationships()
                    .getByTarget((RelatedPart) getWriteContext().getSlideParts().get_Item(
                            presentation.getMasterHandoutSlideManager().getMasterHandoutSlide()));
            relationshipReference.setRelationshipId(xlinkRef.getId());
            relationshipReference.setExtensionList(((MasterHandoutSlide) presentation
                    .getMasterHandoutSlideManager().getMasterHandoutSlide()).getIdentity()
                    .getExtensionList());
        }
        // The slide id list, and with it the custom shows, is written only when at least one slide
        // exists. An empty slide collection therefore also drops custom shows.
        if (presentation.getSlides().size() > 0) {
            SlideIdList slideIdList = presentationData.createSlideIdList();
            Iterator iterator = presentation.getSlides().iterator();
            try {
                while (iterator.hasNext()) {
                    Slide slide = (Slide) iterator.next();
                    ElementReference reference = slideIdList.addSlideId();
                    // The slide keeps the id read from the file, or whatever its identity holds
                    // for a new slide.
                    reference.setElementId(slide.getSlideIdentity().getId());
                    Relationship xlinkRef = getCurrentPart().getRelationships()
                            .getByTarget((RelatedPart) getWriteContext().getSlideParts().get_Item(slide));
                    reference.setRelId(xlinkRef.getId());
                    reference.setExtension(slide.getSlideIdentity().getExtensionList());
                }
            } finally {
                if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            saveSections(presentation, presentationData);
        }
        // Runs whether or not there are slides; the helper itself decides if anything is written.
        saveEmbeddedFonts(presentation, presentationData);
        // Same callback pattern as the custom data above: the slide size serializer gets the
        // element's slide size through invoke.
        SlideSizeSerializer.writeSlideSize(presentation.getSlideSize(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(presentationData)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddSldSz()";
            }

            public Extent getSlideSize() {
                return presentationData.createSlideSize();
            }

            @Override
            public Object invoke() {
                return getSlideSize();
            }
        });
        // Notes size is written straight into the element's notes size object, with no callback.
        NotesSizeSerializer.writeNotesSize(
                presentation.getNotesSize(), presentationData.getNotesSize());
        TextStyleSerializer.applyTextStyleDelegate(
                presentation.getDefaultTextStyle(), new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(presentationData)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddDefaultTextStyle()";
                    }

                    public ListStyleSet getDefaultTextStyle() {
                        return presentationData.createDefaultTextStyle();
                    }

                    @Override
                    public Object invoke() {
                        return getDefaultTextStyle();
                    }
                }, getWriteContext());
        // Write protection is turned into the modify verifier element.
        presentationData.setModifyVerifier(presentationProps.getWriteProtection().toElement());
        // Runs before the properties copy, which copies the extension list onto the element.
        PresentationExtensionHelper.prepareForSave(
                (Presentation) presentation);
        storePresentationProperties(presentation, presentationData);
        // The generator name is a fixed generator text joined with a version string.
        getXmlWriter().setGeneratorName(StringHelper.concat(new String[]{"Generated by Aspose.Slides for Java ", "23.3"}));
        presentationData.writeElement(null, getXmlWriter(), "presentation");
        endWrite();
    }

    /**
     * Reverse of copyPresentationProperties. Zoom is scaled back to a percentage, so 1.5 becomes
     * 150.
     */
    private static void storePresentationProperties(
            IPresentation presentation, final PresentationElement presentationData) {
        PresentationProperties presentationProps = ((Presentation) presentation).getPresentationProperties();
        presentationData.setSmartTags(presentationProps.getSmartTags());
        presentationData.setPhotoAlbum(presentationProps.getPhotoAlbum());
        presentationData.setKinsoku(presentationProps.getKinsoku());
        presentationData.setExtLst(presentationProps.getExtLst());
        presentationData.setZoom(presentationProps.getZoom() * 100f);
        presentationData.setShowSpecialPlsOnTitleSld(presentationProps.isShowSpecialPlsOnTitleSld());
        presentationData.setRtl(presentationProps.isRtl());
        presentationData.setRemovePersonalInfoOnSave(presentationProps.isRemovePersonalInfoOnSave());
        presentationData.setCompatMode(presentationProps.isCompatMode());
        presentationData.setStrictFirstAndLastChars(presentationProps.isStrictFirstAndLastChars());
        presentationData.setSaveSubsetFonts(presentationProps.isSaveSubsetFonts());
        presentationData.setAutoCompressPictures(presentationProps.isAutoCompressPictures());
        // The mask reads the int seed as unsigned, so -1 is saved as 4294967295 and not as a
        // negative long.
        presentationData.setBookmarkIdSeed(0xffffffffL & presentationProps.getBookmarkIdSeed());
    }

    /**
     * Writes nothing when the model has no custom shows. Each show becomes a list entry with its
     * name and id, and each member slide becomes a relationship id found through the slide-part
     * map and the current part's relationships.
     */
    private void saveSections(IPresentation presentation, PresentationElement presentationData) {
        PresentationProperties presentationProps = ((Presentation) presentation).getPresentationProperties();
        if (presentationProps.getCustomShows() == null) {
            return;
        }
        CustomShowList customShowList = presentationData.createCustomShowList();
        Iterator iterator = presentationProps.getCustomShows().getShows().iterator();
        try {
            while (iterator.hasNext()) {
                CustomShow section = (CustomShow) iterator.next();
                SlideListEntry showEl = customShowList.addShow();
                showEl.setName(section.getName());
                showEl.setId(section.getId());
                Iterator slideIterator = section.getSlides().iterator();
                try {
                    while (slideIterator.hasNext()) {
                        IBaseSlide slide = (IBaseSlide) slideIterator.next();
                        Relationship xlink = getCurrentPart().getRelationships()
                                .getByTarget((RelatedPart) getWriteContext().getSlideParts().get_Item(slide));
                        showEl.getSlideList().addEntry().setRelationshipId(xlink.getId());
                    }
                } finally {
                    if (TypeCheck.isInstance(slideIterator, IDisposable.class)) {
                        ((IDisposable) slideIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns early when embedding is off or the store holds no fonts. Otherwise the element is
     * flagged to embed TrueType fonts, and FontEmbedder creates the embedded font list through the
     * callback.
     */
    private void saveEmbeddedFonts(IPresentation presentation, final PresentationElement presentationData) {
        final EmbeddedFontStore embbededFonts = ((Presentation) presentation).getEmbeddedFontStore();
        if (!embbededFonts.isEmbeddingEnabled() || embbededFonts.getFonts().getCount() == 0) {
            return;
        }
        presentationData.setEmbedTrueTypeFonts(true);
        FontEmbedder.embedFonts(embbededFonts.getFonts(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(presentationData)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.PresentationElementData.AddEmbeddedFontLst()";
            }

            public EmbeddedFontList getEmbeddedFonts() {
                return presentationData.createEmbeddedFontList();
            }

            @Override
            public Object invoke() {
                return getEmbeddedFonts();
            }
        }, getWriteContext());
    }

    /**
     * Passes the part and writer options to the base class.
     */
    public PresentationPartWriter(RelatedPart relatedPart, XmlWriterOptions options) {
        super(relatedPart, options);
    }

    /**
     * Passes the part and an existing writer context to the base class.
     */
    public PresentationPartWriter(RelatedPart relatedPart, WriterContext context) {
        super(relatedPart, context);
    }
}
