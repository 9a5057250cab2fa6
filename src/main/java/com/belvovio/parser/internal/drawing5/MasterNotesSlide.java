/*
 * Implements a master notes slide. Like the handout master, it cannot show master shapes. It owns
 * a notes data store and a notes layout store, created on demand, along with a theme manager and a
 * notes text style made in the constructor. adjustPlaceholderWidths reshapes type 14 placeholders
 * to the slide's proportions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;
import com.belvovio.parser.internal.drawing5.internal.geometry.SizeF;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public class MasterNotesSlide extends BaseSlide implements IMasterNotesSlide
{
    private TextStyle notesStyle;
    private ShapeLockHolder notesDataStore;
    private NotesLayoutStore notesLayoutStore;

    private MasterNotesSlideHeaderFooterManager headerFooterManager;
    private final MasterThemeManager themeManager;

    @Override
    public boolean getShowMasterShapes() {
        return false;
    }

    @Override
    public void setShowMasterShapes(boolean value) {
        // false is accepted and ignored; only true throws.
        if (value)
            throw new NotSupportedException("MasterNotesSlide doesn't contain another master slide and doesn't support this setter.");
    }

    MasterNotesSlide(NotesSlideFactory parentImmediate) {

        super(parentImmediate);

        // The null checks keep any stores the base constructor may already have created through
        // the overridden getters, since fields without initializers are not reset after super().
        if (notesLayoutStore == null) {
            notesLayoutStore = new NotesLayoutStore();
        }

        if (notesDataStore == null) {
            notesDataStore = new ShapeLockHolder();
        }

        notesLayoutStore.attach(this);

        themeManager = new MasterThemeManager(this);

        // Created once, tied to this slide, and returned as is by getNotesStyle.
        notesStyle = new TextStyle(this);
        setTextRenderer(new SlideTextRenderer(this));
    }

    @Override
    ChartSeriesModel getSlideModel() {

        if (notesDataStore == null) {
            notesDataStore = new ShapeLockHolder();
        }

        return notesDataStore;
    }

    @Override
    SlideStore getSlideStore() {

        if (notesLayoutStore == null) {
            notesLayoutStore = new NotesLayoutStore();
        }

        return notesLayoutStore;
    }

    final ShapeLockHolder getNotesDataStoreRef() {

        if (notesDataStore == null) {
            notesDataStore = new ShapeLockHolder();
        }

        return notesDataStore;
    }

    final NotesLayoutStore getNotesLayoutStoreRef() {

        if (notesLayoutStore == null) {
            notesLayoutStore = new NotesLayoutStore();
        }

        return notesLayoutStore;
    }

    @Override
    public final IMasterNotesSlideHeaderFooterManager getHeaderFooterManager() {
        if (headerFooterManager == null) {
            headerFooterManager = new MasterNotesSlideHeaderFooterManager(this);
        }
        return headerFooterManager;
    }

    @Override
    public final IMasterThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public final ITextStyle getNotesStyle() {
        return notesStyle;
    }

    // Gives each type 14 placeholder the slide's aspect ratio at its current height and keeps it centred horizontally.
    final void adjustPlaceholderWidths() {

        Iterator iterator = getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                if (shape.getPlaceholder() != null && shape.getPlaceholder().getType() == 14) {
                    // Read again for each matching shape. Only the width-to-height ratio of the
                    // slide is used.
                    SizeF sizeF = ((SlideSize)getPresentation().getSlideSize()).toInternalSize().getSize();
                    float width = shape.getWidth();
                    // The new width is height times the slide's aspect ratio. For a 960x540 slide,
                    // a shape 200 wide and 300 high becomes 533.33 wide. A slide height of 0 would
                    // make the float result infinite or NaN.
                    shape.setWidth(shape.getHeight() * sizeF.getWidth() / sizeF.getHeight());
                    // Uses the width saved before setWidth. In the example, X moves by
                    // (200-533.33)/2 = -166.67, so the horizontal centre stays where it was.
                    shape.setX(shape.getX() + (width - shape.getWidth()) / 2.0f);
                }
            }
        } finally {
            // In the finally block, so the iterator is disposed even when resizing throws. Only
            // iterators that implement IDisposable are disposed.
            if (ObjectExtensions.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
