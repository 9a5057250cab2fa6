/*
 * Moves notes-slide settings between a NotesSlide and its record containers. readNotesSlide checks
 * that the loader holds a NotesSlide, loads the common slide content through FrameUtils, then
 * copies the atom, scheme colors and trailer into the slide's layout store. writeSlideSettings
 * sets the notes record's master reference and follow-master flags before FrameUtils.writeSlide
 * writes the slide.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/*package*/ class NotesSlideConverter
{
    public static void readNotesSlide(SlideLoader slideLoader)
    {
        // A slide of any other type comes back null from as and raises NullReferenceException.
        NotesSlide slide = ObjectCasts.as(slideLoader.getSlide(), NotesSlide.class);
        if (slide == null)
        {
            throw new NullReferenceException("Can't create target DOM Slide!");
        }

        com.belvovio.parser.internal.records2.DocumentSettingsContainer notesContainer = (com.belvovio.parser.internal.records2.DocumentSettingsContainer)slideLoader.getContainer();

        FrameUtils.loadSlide(slideLoader);

        applyNotesSettings(slide.getLayoutStore(), notesContainer);
    }

    static void applyNotesSettings(NotesLayoutStore layoutStore, com.belvovio.parser.internal.records2.DocumentSettingsContainer notesContainer)
    {
        layoutStore.setAtom(notesContainer.getAtom());
        layoutStore.setSchemeColors(notesContainer.getSchemeColors());
        layoutStore.setTrailer(notesContainer.getTrailer());
    }

    static void writeSlideSettings(SlideContext slideContext)
    {
        com.belvovio.parser.internal.records2.DocumentSettingsContainer notesContainer = (com.belvovio.parser.internal.records2.DocumentSettingsContainer)slideContext.getRecord();
        NotesSlide notesSlide = (NotesSlide)slideContext.getSlide();

        com.belvovio.parser.internal.records2.ShapeRecord2 docRecord = slideContext.getDocumentRecord();
        com.belvovio.parser.internal.records2.SimpleRecord notesRecord = slideContext.getInstanceRecord();

        IOverrideThemeManager themeManager = notesSlide.getThemeManager();

        com.belvovio.parser.internal.records2.ContextRecord context4Record = null;
        // The child context 4 record counts only if it is a ContextRecord; if so, its storage is
        // attached to the document record's data.
        SlideContext context4 = slideContext.getChildContext(4);
        if (context4 != null)
        {
            context4Record = ObjectCasts.as(context4.getRecord(), com.belvovio.parser.internal.records2.ContextRecord.class);
        }

        if (context4Record != null)
        {
            context4Record.getStorage().attach(docRecord.getData());
        }

        if (context4Record != null)
        {
            // The master reference is that record's persist id. The background follows the master
            // only when its type is -1, and the scheme follows unless an override theme is on.
            notesRecord.setMasterIdRef(context4Record.getPersistId());
            notesRecord.setFollowMasterBackground(notesSlide.getBackground().getType() == -1);
            notesRecord.setFollowMasterObjects(true);
            notesRecord.setFollowMasterScheme(!themeManager.isOverrideThemeEnabled());
        }
        else
        {
            // Without that record the master reference is 0 and every follow flag is false.
            notesRecord.setMasterIdRef(0L);
            notesRecord.setFollowMasterBackground(false);
            notesRecord.setFollowMasterObjects(false);
            notesRecord.setFollowMasterScheme(false);
        }

        FrameUtils.writeSlide(slideContext);
    }
}
