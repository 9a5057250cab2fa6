/*
 * Keeps an ordered list of line formats for a FormatScheme, subscribes to each member's
 * changedEvent, and raises its own changedEvent when the list or a member changes. Its version is
 * baseVersion plus the sum of each member's getVersion, added as unsigned 32-bit values, and is
 * cached in cachedVersion until notifyChanged resets it. Bulk replacements (copyFrom,
 * copyFromEffective, clearFormats) first fold the current total into baseVersion and then
 * increment it. After the old members are removed, the version is therefore one above the total
 * before removal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public final class LineFormatCollection extends DomObject<FormatScheme> implements ILineFormatCollection {
    private final List<ILineFormat> lineFormats;

    /**
     * baseVersion counts structural changes. cachedVersion holds the last computed total, and 0 in
     * its low 32 bits means not computed.
     */
    private long baseVersion = 1;
    private long cachedVersion = 0;

    private LineFormatCollectionChangeNotifier changedNotifier;
    /**
     * Dispatcher built in the list's instance initializer. It calls each registered notifier in
     * order and does not skip nulls.
     */
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<LineFormatCollectionChangeNotifier> changedEvent = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<LineFormatCollectionChangeNotifier>() {
        {
            LineFormatCollection.this.changedNotifier = new LineFormatCollectionChangeNotifier() {
                @Override
                public void invoke() {
                    for (LineFormatCollectionChangeNotifier notifier : items) {
                        notifier.invoke();
                    }
                }
            };
        }
    };

    LineFormatCollection(FormatScheme parentImmediate) {
        super(parentImmediate);
        this.lineFormats = new List<>();
    }

    @Override
    public final ILineFormat get_Item(int index) {
        return this.lineFormats.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<ILineFormat> iterator() {
        return this.lineFormats.iterator();
    }

    @Override
    public final IGenericEnumerator<ILineFormat> iteratorJava() {
        return this.lineFormats.iteratorJava();
    }

    @Override
    public final int size() {
        return this.lineFormats.size();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        this.lineFormats.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    final void copyFrom(LineFormatCollection collection) {
        // The total is folded in and incremented before clearing. With base 1 and members at
        // versions 4 and 6, the total 11 becomes base 12 instead of the version falling back to 2.
        this.baseVersion = computeVersion();
        incrementVersion();
        this.lineFormats.clear();

        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext()) {
                // Elements are cast to LineFormat, so the source must hold only LineFormat
                // instances. Each element is copied into a new LineFormat parented to this
                // collection, and only the copy joins the list.
                LineFormat format = (LineFormat) iterator.next();
                LineFormat temp = new LineFormat(this);
                temp.copyFrom(format);
                // The copy is subscribed so its later changes reach onChildFormatChanged.
                temp.changedEvent.addUnique(new LineFormatChangeListener() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
                    }

                    @Override
                    public void invoke(LineFormat formatChanged) {
                        onChildFormatChanged(formatChanged);
                    }
                });
                // Adding a copy does not bump the version; the single increment above covers the
                // whole replacement.
                this.lineFormats.addItem(temp);
            }
        } finally {
            // The iterator is disposed if it is IDisposable, even when a copy step throws.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final void copyFromEffective(ILineFormatCollectionEffectiveData data) {
        this.baseVersion = computeVersion();
        incrementVersion();
        this.lineFormats.clear();

        Iterator iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                ILineFormatEffectiveData effectiveData = (ILineFormatEffectiveData) iterator.next();
                LineFormat temp = new LineFormat(this);
                // The new member is filled from effective data before it is subscribed, so the
                // change event that copyFromEffective fires has no collection listener yet.
                temp.copyFromEffective(effectiveData);
                temp.changedEvent.addUnique(new LineFormatChangeListener() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
                    }

                    @Override
                    public void invoke(LineFormat formatChanged) {
                        onChildFormatChanged(formatChanged);
                    }
                });
                this.lineFormats.addItem(temp);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final void addFormat(ILineFormat format) {
        ((LineFormat) format).changedEvent.addUnique(new LineFormatChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
            }

            @Override
            public void invoke(LineFormat formatChanged) {
                onChildFormatChanged(formatChanged);
            }
        });
        this.lineFormats.addItem(format);
        // Each addition bumps baseVersion and notifies listeners.
        incrementVersion();
    }

    final ILineFormat addNewFormat() {
        LineFormat item = new LineFormat(this);
        item.changedEvent.addUnique(new LineFormatChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
            }

            @Override
            public void invoke(LineFormat formatChanged) {
                onChildFormatChanged(formatChanged);
            }
        });
        this.lineFormats.addItem(item);
        incrementVersion();
        return item;
    }

    final void clearFormats() {
        // Folds the total into baseVersion as copyFrom does, so after clearing the version is one
        // above the total before.
        this.baseVersion = computeVersion();
        Iterator iterator = lineFormats.iterator();
        try {
            while (iterator.hasNext()) {
                ((LineFormat) iterator.next()).changedEvent.remove(new LineFormatChangeListener() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
                    }

                    @Override
                    public void invoke(LineFormat formatChanged) {
                        onChildFormatChanged(formatChanged);
                    }
                });
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The increment and its notification run before the list is emptied, so listeners called
        // there still see the old members.
        incrementVersion();
        this.lineFormats.clear();
    }

    private void incrementVersion() {
        this.baseVersion++;
        // Every structural change raises the base and, through notifyChanged, resets the cached
        // total.
        notifyChanged();
    }

    private void onChildFormatChanged(LineFormat format) {
        // A member change leaves baseVersion alone. It only clears the cache, so the next
        // computeVersion re-sums the members' getVersion values.
        notifyChanged();
    }

    private void notifyChanged() {
        // Zero marks the cache as stale for computeVersion.
        this.cachedVersion = 0;
        LineFormatCollectionChangeNotifier notifier  = this.changedNotifier;
        if (notifier != null && !this.changedEvent.isEmpty()) {
            notifier.invoke();
        }
    }

    final long computeVersion() {
        // Recomputes only when the low 32 bits of the cache are zero, so a total whose low 32 bits
        // are zero is recomputed on every call.
        if ((this.cachedVersion & 0xFFFF_FFFFL) == 0) {
            this.cachedVersion = this.baseVersion;
            Iterator iterator = lineFormats.iterator();
            try {
                while (iterator.hasNext()) {
                    LineFormat format = (LineFormat) iterator.next();
                    // Sums as unsigned 32-bit values with wraparound. Base 3 with members at 5 and
                    // 7 gives 15; base 0xFFFFFFFF plus a member at 2 gives 1.
                    this.cachedVersion = (cachedVersion & 0xFFFF_FFFFL) + (format.getVersion() & 0xFFFF_FFFFL) & 0xFFFF_FFFFL;
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return this.cachedVersion;
    }
}
