/*
 * Reads and writes a notes master slide part through the base SlideElement reader and writer.
 * Reading scans the part's XML for notesMaster elements. For each one it applies the color map to
 * the theme, reads the theme, maps the common slide data and the notes text style, and stores the
 * header/footer and extension list in the slide's data store. Writing builds a SlideMaster from
 * the slide, registers the slide with its part and serializes the result as a notesMaster element.
 * Each pass is bracketed by its begin and end call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyleSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster;

class NotesMasterSlideSerializer extends SlideElement {
    public NotesMasterSlideSerializer(RelatedPart part, MathContext context) {
        super(part, context);
    }

    public NotesMasterSlideSerializer(RelatedPart part, DocumentContext context, IBaseSlide slide) {
        super(part, context, slide);
    }

    final void readMasterNotesSlide(IMasterNotesSlide slide) {
        this.beginReading(new String[0]);

        // Every notesMaster element found is processed, so several such elements would each be
        // applied to the same slide in turn; if there are none, none of the mapping runs.
        while (this.getReader().read()) {
            // node type 1 is an element
            if (this.getReader().getNodeType() == 1 && "notesMaster".equals(this.getReader().getLocalName())) {
                SlideMaster notesMaster = new SlideMaster(this.getReader());
                ClrMappingUtils.writeThemeClrMapping(slide.getThemeManager(), notesMaster.getColorMap());
                this.readTheme(slide.getThemeManager());
                CommonSlideDataMapper.map(slide, notesMaster.getCommonSlideData(), this.getReadContext());
                ListStyleSet notesStyle = notesMaster.getNotesStyle();
                TextStyleHelper.applyTextStyle(slide.getNotesStyle(), notesStyle, this.getLoadContext());
                this.readNotesMasterSlideData(slide, notesMaster);
            }
        }

        this.endReading();
    }

    private void readNotesMasterSlideData(IMasterNotesSlide slide, SlideMaster notesMaster) {
        // The cast requires slide to be a MasterNotesSlide; any other implementation fails with
        // ClassCastException. The header/footer goes into the shape lock and the extension list
        // into the base lock, the same pairing that writeNotesMasterSlideData reads back.
        ShapeLockHolder dataStore = ((MasterNotesSlide) slide).getNotesDataStoreRef();
        dataStore.setShapeLock(notesMaster.getHeaderFooter());
        dataStore.setBaseLock(notesMaster.getExtensionList());
    }

    final void writeMasterNotesSlide(IMasterNotesSlide slide) {
        this.beginWriting();
        final SlideMaster notesMaster = new SlideMaster();
        // Records which part this slide is written to before any of its content is mapped.
        this.getDocumentContext().getSlidePartMap().addItem(slide, this.getPart());
        CommonSlideDataMapper.map(slide, notesMaster.getCommonSlideData(), this.getWriteContext());
        ClrMappingUtils.readThemeClrMapping(slide.getThemeManager(), notesMaster.getColorMap());
        // The notes style element is created through this callback, which calls
        // notesMaster.addNotesStyle; the delegate id ties it to this notesMaster instance.
        TextStyleHelper.applyTextStyleDelegate(slide.getNotesStyle(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(notesMaster) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.NotesMasterElementData.AddNotesStyle()";
            }

            public ListStyleSet addNotesStyle() {
                return notesMaster.addNotesStyle();
            }

            @Override
            public Object invoke() {
                return this.addNotesStyle();
            }
        }, this.getDocumentContext());
        this.writeNotesMasterSlideData(slide, notesMaster);
        // Serialization happens only after all the mapping above, so every field set earlier in
        // this method is included in the output.
        notesMaster.write(null, this.getWriter(), "notesMaster");
        this.endWriting();
    }

    private void writeNotesMasterSlideData(IMasterNotesSlide slide, SlideMaster notesMaster) {
        ShapeLockHolder dataStore = ((MasterNotesSlide) slide).getNotesDataStoreRef();
        notesMaster.setHeaderFooter(dataStore.getShapeLock());
        notesMaster.setExtensionList(dataStore.getBaseLock());
    }
}
