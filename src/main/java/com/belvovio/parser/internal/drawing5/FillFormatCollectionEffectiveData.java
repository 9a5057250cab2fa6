/*
 * Keeps the effective fills of a FillFormatCollection as a list of ColorSource entries, one per
 * source fill. Each entry is seeded with default fill settings, initialised, and then overlaid
 * with its matching FillFormat, both in the constructor and in syncFrom. applyLocalData copies a
 * parent collection first and then syncs to the owner, sizing the list to the owner's count.
 * applySlideData passes slide context to every entry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 Fill format collection data.
*/
final class FillFormatCollectionEffectiveData extends FormatDataBase<FillFormatCollection, FillFormatCollectionEffectiveData> implements IFillFormatCollectionEffectiveData {
    /**
     * Every element is a ColorSource, because copyFrom, syncFrom and applySlideData cast each item
     * to it.
     */
    List<IFillFormatEffectiveData> items;

    FillFormatCollectionEffectiveData() {
        this.items = new List<IFillFormatEffectiveData>();
    }

    FillFormatCollectionEffectiveData(FillFormatCollection format) {
        // A null or empty collection yields an empty list rather than a null one, so size and
        // iteration keep working.
        if (format != null && format.size() > 0) {
            this.items = new List<IFillFormatEffectiveData>();

            for (int i = 0; i < format.size(); i++) {
                // Defaults set before initialize: fill type and mode 1, solid and pattern fore
                // colours from the default fore colour, pattern back colour from background 1, and
                // gradient mode 0; applyFormat then overlays the real FillFormat.
                ColorSource px = new ColorSource((FillFormat) null);
                px.fillType = 1;
                px.fillMode = 1;
                px.getSolidColor().setColor(Color2.defaultForeColor().toColorValue());
                px.getPattern().foreColor.setColor(Color2.defaultForeColor().toColorValue());
                px.getPattern().backColor.setColor(Color2.background1Color().toColorValue());
                px.getGradient().mode = 0;

                px.initialize();
                px.applyFormat((FillFormat)format.get_Item(i));
                this.items.addItem(px);
            }
        } else
            this.items = new List<IFillFormatEffectiveData>();
    }

    @Override
    public final IFillFormatEffectiveData get_Item(int index) {
        return this.items.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<IFillFormatEffectiveData> iterator() {
        return this.items.iterator();
    }

    @Override
    public final IGenericEnumerator<IFillFormatEffectiveData> iteratorJava() { return this.items.iteratorJava(); }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * Resizes this list to the source's length and copies each entry in place; a null source
     * leaves it untouched. With 5 items here and 3 in the source, removeRange(3, 2) drops indices
     * 3 and 4; with 1 here and 3 there, item 0 is reset and two fresh entries are appended.
     */
    final void copyFrom(Copyable data) {
        if (data == null) return;
        FillFormatCollectionEffectiveData src = (FillFormatCollectionEffectiveData)data;

        if (this.items.size() > src.items.size()) {
            this.items.removeRange(src.items.size(), (this.items.size() - src.items.size()));
        }
        for (int i = 0; i < src.items.size(); i++) {
            if (i == this.items.size()) {
                this.items.addItem(new ColorSource((FillFormat) null));
            } else {
                ((ColorSource)this.items.get_Item(i)).reset();
            }
            ((ColorSource)this.items.get_Item(i)).copyFrom((Copyable) (ColorSource) src.items.get_Item(i));
        }
    }

    @Override
    /*package*/ void applyLocalData(Copyable parent, FillFormatCollection owner) {
        this.copyFrom(parent);

        // Sync runs after the parent copy, so the list ends with the owner's count and each entry
        // is re-seeded and overlaid by the owner's fill.
        this.syncFrom(owner);
    }

    /**
     * Uses the same trim and reset-or-append step as copyFrom, sized to clr, and then the same
     * seeding as the constructor for every entry.
     */
    final void syncFrom(FillFormatCollection clr) {
        if (this.items.size() > clr.size()) {
            this.items.removeRange(clr.size(), (this.items.size() - clr.size()));
        }

        for (int i = 0; i < clr.size(); i++) {
            if (i == this.items.size()) {
                this.items.addItem(new ColorSource((FillFormat) null));
            } else {
                ((ColorSource)this.items.get_Item(i)).reset();
            }
            ColorSource px = (ColorSource)this.items.get_Item(i);
            px.fillType = 1;
            px.fillMode = 1;
            px.getSolidColor().setColor(Color2.defaultForeColor().toColorValue());
            px.getPattern().foreColor.setColor(Color2.defaultForeColor().toColorValue());
            px.getPattern().backColor.setColor(Color2.background1Color().toColorValue());
            px.getGradient().mode = 0;

            px.initialize();
            px.applyFormat((FillFormat)clr.get_Item(i));
        }
    }

    @Override
    /*package*/ void applySlideData(IBaseSlide slide, SlideRenderContext renderContext) {
        Iterator<IFillFormatEffectiveData> it = this.items.iterator();
        try {
            while (it.hasNext()) {
                ((ColorSource)it.next()).applySlideData(slide, renderContext);
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when an entry's
            // applySlideData throws.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    @Override
    /*package*/ boolean isSameAs(FillFormatCollectionEffectiveData other) {
        // Equal only with the same count and items that match pairwise under equals, in order.
        if (other == null) {
            return false;
        }
        if (this.items.size() != other.items.size()) {
            return false;
        }

        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get_Item(i).equals(other.items.get_Item(i))) {
                return false;
            }
        }

        return true;
    }
}
