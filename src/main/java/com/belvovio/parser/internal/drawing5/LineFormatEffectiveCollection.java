/*
 * Holds one LineFormatEffective per entry of a LineFormatCollection; each is first reset to fixed
 * defaults and then filled by readFormat from the matching source line. The constructor and
 * resetFrom build entries this way. copyItems copies entry by entry from another collection,
 * assignFrom runs copyItems and then resetFrom, and applyLocalData passes a slide and render
 * context to every entry. Both resize paths trim surplus entries and append new ones, so the count
 * ends equal to the source.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.TransformingEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

final class LineFormatEffectiveCollection extends FormatDataBase<LineFormatCollection, LineFormatEffectiveCollection> implements ILineFormatCollectionEffectiveData {
    /**
     * Only LineFormatEffective objects are added, and copyItems, resetFrom and applyLocalData rely
     * on that by casting each entry.
     */
    private final List<ILineFormatEffectiveData> items = new List<ILineFormatEffectiveData>();

    LineFormatEffectiveCollection() {
    }

    /**
     * A null or empty source leaves the list empty.
     */
    LineFormatEffectiveCollection(LineFormatCollection src) {
        if (src != null) {
            if (src.size() > 0) {
                for (int i = 0; i < src.size(); i++) {
                    LineFormatEffective eff = new LineFormatEffective((LineFormat) null);
                    // These defaults match the block in resetFrom: fill type 1 with black solid
                    // and pattern foreground, background-colored pattern background, no custom
                    // dash, cap style 2, miter limit 10, zero styles, and 1 for each arrowhead
                    // length and width. Changing one block without the other makes a newly built
                    // collection differ from a reset one.
                    eff.fillFormat.fillType = 1;
                    eff.fillFormat.solidFill().setColor(Color2.BlackColor().toColor());
                    eff.fillFormat.getPatternFill().foreColor.setColor(Color2.BlackColor().toColor());
                    eff.fillFormat.getPatternFill().backColor.setColor(Color2.BackgroundColor().toColor());
                    eff.customDashPattern = null;
                    eff.capStyle = 2;
                    eff.style = 0;
                    eff.alignment = 0;
                    eff.joinStyle = 0;
                    eff.miterLimit = 10F;
                    eff.beginArrowheadStyle = 0;
                    eff.endArrowheadStyle = 0;
                    eff.beginArrowheadLength = 1;
                    eff.endArrowheadLength = 1;
                    eff.beginArrowheadWidth = 1;
                    eff.endArrowheadWidth = 1;

                    // readFormat runs after the defaults, so any value it does not set keeps its
                    // default.
                    eff.readFormat((LineFormat) src.get_Item(i));
                    items.addItem(eff);
                }
            }
        }
    }

    @Override
    public final ILineFormatEffectiveData get_Item(int index) {
        return items.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<ILineFormatEffectiveData> iterator() {
        // Wraps a clone of the list's enumerator in a TransformingEnumerator whose transform
        // returns each item unchanged; iteratorJava instead returns the list's own iterator.
        return new TransformingEnumerator<>(items.iterator().Clone(),
                new AsyncDelegate() {
                    public ILineFormatEffectiveData transformItem(
                            ILineFormatEffectiveData x) {
                        return x;
                    }

                    @Override
                    public Object invoke(Object param) {
                        return transformItem((ILineFormatEffectiveData) param);
                    }
                });
    }

    @Override
    public final IGenericEnumerator<ILineFormatEffectiveData> iteratorJava() {
        return items.iteratorJava();
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void copyTo(ArrayHelper2 arr, int arrayIndex) {
        items.copyTo(arr, arrayIndex);
    }

    @Override
    public final boolean isSynchronized() {
        // Reports no synchronization and uses the collection itself as the sync root.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    final void copyItems(Copyable src) {
        // A null source leaves the entries as they are; a source of any other type fails the cast.
        if (src == null) {
            return;
        }

        LineFormatEffectiveCollection lsrc = ((LineFormatEffectiveCollection) src);

        // Removing surplus entries first lets the loop below reuse the rest. With 5 entries and a
        // source of 3, removeRange(3, 2) keeps entries 0 to 2.
        if (items.size() > lsrc.items.size()) {
            items.removeRange(lsrc.items.size(), items.size() - lsrc.items.size());
        }
        for (int i = 0; i < lsrc.items.size(); i++) {
            // When the loop reaches the current size, a new entry is appended. Existing entries
            // get hasThemeChanged called before they are overwritten; new ones do not.
            if (i == items.size()) {
                items.addItem(new LineFormatEffective((LineFormat) null));
            } else {
                ((LineFormatEffective) items.get_Item(i)).hasThemeChanged();
            }

            ((LineFormatEffective) items.get_Item(i)).copyFrom((Copyable) ((LineFormatEffective) lsrc.items.get_Item(i)));
        }
    }

    @Override
    void assignFrom(Copyable src, LineFormatCollection formatItems) {
        // resetFrom runs last, so for every entry the defaults and readFormat values are written
        // over what copyItems copied.
        copyItems(src);
        resetFrom(formatItems);
    }

    final void resetFrom(LineFormatCollection items) {
        // Same trimming as copyItems, but measured against the format collection. With 2 entries
        // and 4 formats, entries 0 and 1 are reused and 2 and 3 are appended.
        if (this.items.size() > items.size()) {
            this.items.removeRange(items.size(), this.items.size() - items.size());
        }
        for (int i = 0; i < items.size(); i++) {
            if (i == this.items.size()) {
                this.items.addItem(new LineFormatEffective((LineFormat) null));
            } else {
                ((LineFormatEffective) this.items.get_Item(i)).hasThemeChanged();
            }
            LineFormatEffective eff = ((LineFormatEffective) this.items.get_Item(i));
            eff.fillFormat.fillType = 1;
            eff.fillFormat.solidFill().setColor(Color2.BlackColor().toColor());
            eff.fillFormat.getPatternFill().foreColor.setColor(Color2.BlackColor().toColor());
            eff.fillFormat.getPatternFill().backColor.setColor(Color2.BackgroundColor().toColor());
            eff.customDashPattern = null;
            eff.capStyle = 2;
            eff.style = 0;
            eff.alignment = 0;
            eff.joinStyle = 0;
            eff.miterLimit = 10F;
            eff.beginArrowheadStyle = 0;
            eff.endArrowheadStyle = 0;
            eff.beginArrowheadLength = 1;
            eff.endArrowheadLength = 1;
            eff.beginArrowheadWidth = 1;
            eff.endArrowheadWidth = 1;

            // Uses the LineFormat at the same index, so entry i always reflects format i.
            eff.readFormat((LineFormat) items.get_Item(i));
        }
    }

    @Override
    void applyLocalData(IBaseSlide slide, SlideRenderContext renderContext) {
        // Visits entries in list order. The iterator is disposed in finally when it implements
        // IDisposable, even if applySlide throws.
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ((LineFormatEffective) iterator.next()).applySlide(slide, renderContext);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    boolean isEffectiveEqual(LineFormatEffectiveCollection other) {
        // Equality requires the same count and pairwise equals in order, so the same entries in
        // another order compare unequal.
        if (other == null) {
            return false;
        }

        if (this.items.size() != other.items.size()) {
            return false;
        }

        for (int i = 0; i < this.items.size(); ++i) {
            if (!this.items.get_Item(i).equals(other.items.get_Item(i))) {
                return false;
            }
        }

        return true;
    }
}
