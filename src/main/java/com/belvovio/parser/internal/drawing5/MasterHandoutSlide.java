/*
 * Implements a master handout slide. It has no master of its own, so master shapes can never be
 * shown. It owns a handout data store and a notes data store, which are created on demand by every
 * accessor. The theme manager is made in the constructor; the header and footer manager is created
 * on first use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;

public class MasterHandoutSlide extends BaseSlide implements IMasterHandoutSlide
{
    private HandoutData handoutData;
    private NotesData notesData;

    private MasterHandoutSlideHeaderFooterManager headerFooterManager;
    private final MasterThemeManager themeManager;

    @Override
    public boolean getShowMasterShapes() {
        return false;
    }

    @Override
    public void setShowMasterShapes(boolean value) {
        // Passing false is accepted silently and changes nothing. Only true throws.
        if (value)
            throw new NotSupportedException("MasterHandoutSlide doesn't contain another master slide and doesn't support this setter.");
    }

    MasterHandoutSlide(HandoutMasterShapes parentImmediate) {

        super(parentImmediate);

        // Fields without initializers are not reset after super() returns. If the base constructor
        // already called getSlideModel or getSlideStore, these checks keep the stores that were
        // created then rather than replacing them.
        if (notesData == null) {
            notesData = new NotesData();
        }

        if (handoutData == null) {
            handoutData = new HandoutData();
        }

        // Runs after the null check, so notesData is guaranteed to exist when it is attached.
        notesData.attach(this);

        themeManager = new MasterThemeManager(this);
        setTextRenderer(new SlideTextRenderer(this));
    }

    /**
     * Returns the same object as getHandoutDataStore, and getSlideStore returns the same object as
     * getNotesDataStore.
     */
    @Override
    ChartSeriesModel getSlideModel() {

        if (handoutData == null) {
            handoutData = new HandoutData();
        }

        return handoutData;
    }

    @Override
    SlideStore getSlideStore() {

        if (notesData == null) {
            notesData = new NotesData();
        }

        return notesData;
    }

    final HandoutData getHandoutDataStore() {

        if (handoutData == null) {
            handoutData = new HandoutData();
        }

        return handoutData;
    }

    final NotesData getNotesDataStore() {

        if (notesData == null) {
            notesData = new NotesData();
        }

        return notesData;
    }

    @Override
    public final IMasterHandoutSlideHeaderFooterManager getHeaderFooterManager() {
        if (headerFooterManager == null) {
            // Created once, on first request, and bound to this slide.
            headerFooterManager = new MasterHandoutSlideHeaderFooterManager(this);
        }
        return headerFooterManager;
    }

    @Override
    public final IMasterThemeManager getThemeManager() {
        return themeManager;
    }
}
