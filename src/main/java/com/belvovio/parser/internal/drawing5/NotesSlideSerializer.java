/*
 * Moves a notes slide between an INotesSlide object and a NotesSlidePart. readNotes scans the
 * reader for a "notes" node and copies its colour map override, theme override, common slide data
 * and settings into the slide. writeNotes goes the other way: it registers the slide with the
 * context, fills a new part and writes it under "notes" with the relationship id. Reading is
 * bracketed by initialize and endRead, and writing by beginWrite and endWrite. The two settings
 * helpers mirror each other through the slide's FlagState.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.NotesSlidePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class NotesSlideSerializer extends SlideElement {

    final void readNotes(INotesSlide notesSlide) {
        initialize(new String[0]);
        while (getReader().hasNext()) {
            // Only nodes of type 1 whose local name is "notes" are handled; every other node is
            // passed over.
            if (getReader().getNodeType() == 1)
            {
                if ("notes".equals(getReader().getLocalName())) {
                    NotesSlidePart notesSlidePart = new NotesSlidePart(getReader());
                    ClrMappingUtils.writeThemeClrMapping(notesSlide.getThemeManager(),
                            notesSlidePart.getColorMapOverride());
                    // The colour mapping is written first, then the override theme is applied, and
                    // only then is the common slide data processed with the reader state.
                    ThemeOverrideHelper.applyOverrideTheme(notesSlide.getThemeManager(), getOptions());
                    XmlReader2.processCommonSlideData(notesSlide, notesSlidePart.getCommonSlideData(), getReaderState());
                    resetState();
                    notesSlide.setShowMasterShapes(notesSlidePart.isShowMasterShapes());
                    readNotesSettings(notesSlide, notesSlidePart);
                }
            }
        }
        endRead();
    }

    private void resetState() {
    }

    private void readNotesSettings(INotesSlide notesSlide, NotesSlidePart notesSlidePart) {
        // The cast requires the concrete NotesSlide class; any other INotesSlide implementation
        // fails here with a ClassCastException.
        FlagState state = ((NotesSlide) notesSlide).getFlagState();
        state.setFormat(notesSlidePart.getExtLst());
        state.setEnabled(notesSlidePart.isShowMasterPhAnim());

    }

    final void writeNotes(INotesSlide notesSlide) {
        beginWrite();
        NotesSlidePart notesSlidePart = new NotesSlidePart();
        // The slide is registered with a fresh slide info before its common data is processed with
        // the writer state.
        getContext().getSlides().addItem(notesSlide, createSlideInfo());
        XmlReader2.processCommonSlideData(notesSlide, notesSlidePart.getCommonSlideData(), getWriterState());
        ClrMappingUtils.readThemeClrMapping(
                ((BaseThemeManager) notesSlide.getThemeManager()).getColorScheme(),
                notesSlidePart.addColorMapOverride());
        notesSlidePart.setShowMasterShapes(notesSlide.getShowMasterShapes());
        writeNotesSettings(notesSlide, notesSlidePart);

        // This write happens after every property of the part has been set, and before endWrite
        // closes the pass.
        notesSlidePart.writeChild(null, getRelationshipId(), "notes");
        endWrite();
    }

    private void writeNotesSettings(INotesSlide notesSlide, NotesSlidePart notesSlidePart) {
        FlagState state = ((NotesSlide) notesSlide).getFlagState();
        notesSlidePart.setExtLst(state.getFormat());
        notesSlidePart.setShowMasterPhAnim(state.isEnabled());
    }

    public NotesSlideSerializer(RelatedPart part, MathContext options) {
        super(part, options);
    }

    public NotesSlideSerializer(RelatedPart part, DocumentContext context, IBaseSlide currentSlide) {
        super(part, context, currentSlide);
    }
}
