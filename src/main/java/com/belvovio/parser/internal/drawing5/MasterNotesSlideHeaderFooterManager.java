/*
 * Changes header, footer, date and slide-number placeholders on the master notes slide and then on
 * the notes slide of every slide in the presentation. The visibility and text setters map to codes
 * 7, 6, 5 and 4. applyPlaceholder creates a missing placeholder shape on the master itself.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Utility class, exposes methods to change visibility and text of header,footer, date and slide number placeholders on master notes slide.
 */
public final class MasterNotesSlideHeaderFooterManager extends BaseHandoutNotesSlideHeaderFooterManager implements IMasterNotesSlideHeaderFooterManager
{
    /**
     * The master this manager edits. It is also the route to the presentation whose slides are
     * updated.
     */
    private final MasterNotesSlide masterSlide;

    @Override
    public final void setHeaderAndChildHeadersVisibility(boolean isVisible) {
        // Header text and footer text pass false for isDateAndTime; only the date setter passes
        // true.
        setVisibilityForAll((byte) 7, isVisible);
    }

    @Override
    public final void setHeaderAndChildHeadersText(String text) {
        setTextForAll((byte) 7, text, false);
    }

    @Override
    public final void setFooterAndChildFootersVisibility(boolean isVisible) {
        setVisibilityForAll((byte) 6, isVisible);
    }

    @Override
    public final void setSlideNumberAndChildSlideNumbersVisibility(boolean isVisible) {
        setVisibilityForAll((byte) 5, isVisible);
    }

    @Override
    public final void setDateTimeAndChildDateTimesVisibility(boolean isVisible) {
        setVisibilityForAll((byte) 4, isVisible);
    }

    @Override
    public final void setFooterAndChildFootersText(String text) {
        setTextForAll((byte) 6, text, false);
    }

    @Override
    public final void setDateTimeAndChildDateTimesText(String text) {
        setTextForAll((byte) 4, text, true);
    }

    /**
     * The master is updated first, then each slide's notes slide. When a slide's notes slide comes
     * back null from the as cast, that slide is skipped and the loop goes on.
     */
    final void setVisibilityForAll(byte placeholderType, boolean isVisible) {

        setVisibility(placeholderType, isVisible);

        Iterator iterator = getPresentation().getSlides().iterator();
        try {
            while (iterator.hasNext()) {
                NotesSlide notesSlide = ObjectExtensions.as(((ISlide) iterator.next())
                        .getNotesSlideManager().getNotesSlide(), NotesSlide.class);
                if (notesSlide != null) {
                    ((NotesSlideHeaderFooterManager)notesSlide.getHeaderFooterManager()).setVisibility(placeholderType, isVisible);
                }
            }
        } finally {
            // Runs even if a slide update throws, disposing the iterator when it supports
            // IDisposable.
            if (ObjectExtensions.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Follows the same order as setVisibilityForAll: master first, then every existing notes
     * slide, with the same text and date flag.
     */
    final void setTextForAll(byte placeholderType, String text, boolean isDateAndTime) {

        setText(placeholderType, text, isDateAndTime);

        Iterator iterator = getPresentation().getSlides().iterator();
        try {
            while (iterator.hasNext()) {
                NotesSlide notesSlide = ObjectExtensions.as(((ISlide) iterator.next())
                        .getNotesSlideManager().getNotesSlide(), NotesSlide.class);
                if (notesSlide != null) {
                    ((NotesSlideHeaderFooterManager)notesSlide.getHeaderFooterManager()).setText(placeholderType, text, isDateAndTime);
                }
            }
        } finally {
            if (ObjectExtensions.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    MasterNotesSlideHeaderFooterManager(MasterNotesSlide masterNotesSlide) {
        super(masterNotesSlide);
        masterSlide = masterNotesSlide;
    }

    @Override
    void applyPlaceholder(byte placeholderType) {

        // Skips creation when the placeholder already exists, which prevents duplicate shapes.
        if (isPlaceholderApplied(placeholderType)) {
            return;
        }

        // Uses the same codes as the handout master, 4 date, 5 slide number, 6 footer and 7
        // header, but different shape names and a different factory. Any other code throws.
        switch (placeholderType) {
            case 4:
                NotesSlideFactory.createDateShape(masterSlide, "Date Placeholder 2");
                break;

            case 5:
                NotesSlideFactory.createSlideNumberShape(masterSlide, "Slide Number Placeholder 6");
                break;

            case 6:
                NotesSlideFactory.createFooterShape(masterSlide, "Footer Placeholder 5");
                break;

            case 7:
                NotesSlideFactory.createHeaderShape(masterSlide, "Header Placeholder 1");
                break;

            default:
                throw new ArgumentOutOfRangeException("placeholderType");
        }
    }

    /**
     * Reached through the master slide, so every loop here covers the slides of the presentation
     * that owns that master.
     */
    private Presentation getPresentation() {
        return masterSlide.getParentPresentation();
    }
}
