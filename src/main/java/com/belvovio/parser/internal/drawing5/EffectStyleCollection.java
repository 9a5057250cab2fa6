/*
 * Keeps the effect styles of a format scheme in a list and tracks a change version for them. Each
 * EffectStyle added by copyFrom, copyFromEffectiveData or addEffectStyle gets a callback on its
 * changeNotifier that runs notifyChanged. That call clears the cached total and passes the change
 * on to the listeners in changeEvent. calculateVersion adds the collection's own counter to every
 * child's computeVersion. The rebuild methods fold that total into the own counter before bumping
 * it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.runtime.Delegate;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public final class EffectStyleCollection extends DomObject<FormatScheme> implements IEffectStyleCollection {
    /**
     * Set while the object is constructed, by the instance initializer of changeEvent;
     * notifyChanged calls it to reach changeEvent's listeners.
     */
    private EffectStyleChangeListener changeHandler;

    EffectStyleCollection(final FormatScheme parentImmediate) {
        super(parentImmediate);
        effectStyles = new List<IEffectStyle>();

    }

    @Override
    public final IEffectStyle get_Item(int index) {
        return effectStyles.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<IEffectStyle> iterator() {
        return effectStyles.iterator();
    }

    @Override
    public final IGenericEnumerator<IEffectStyle> iteratorJava() {
        return effectStyles.iteratorJava();
    }

    @Override
    public final int size() {
        return effectStyles.size();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        effectStyles.copyTo(array, index);
    }

    /**
     * The collection does no locking of its own and gives itself as the sync root.
     */
    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * Replaces the contents with new EffectStyle copies of the source's items, each of which must
     * be an EffectStyle or the cast throws. Example: with version 3 and children at 2 and 4,
     * calculateVersion gives 9 and incrementVersion makes it 10, so the own count starts above the
     * total the old children had reached.
     */
    final void copyFrom(EffectStyleCollection collection) {
        version = calculateVersion();
        incrementVersion();
        this.effectStyles.clear();
        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext()) {
                EffectStyle src = (EffectStyle) iterator.next();
                // The copy is filled before its callback is registered, so changes made while
                // copying do not run notifyChanged here.
                EffectStyle es = new EffectStyle(this);
                es.copyFrom(src);
                // From now on any change the child reports clears this collection's cached total
                // and notifies changeEvent listeners.
                es.changeNotifier.addUnique(new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.EffectStyleCollection.OnEffectStyleCollectionChanged()";
                    }

                    @Override
                    public void invoke() {
                        notifyChanged();
                    }
                });
                effectStyles.addItem(es);
            }
        } finally {
            // Runs even if a cast or copy throws; only iterators that implement IDisposable are
            // disposed.
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Same rebuild as copyFrom, but each new EffectStyle is filled from an
     * IEffectStyleEffectiveData item instead of a live EffectStyle.
     */
    final void copyFromEffectiveData(IEffectStyleCollectionEffectiveData data) {
        version = calculateVersion();
        incrementVersion();
        this.effectStyles.clear();
        Iterator iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                IEffectStyleEffectiveData effectStyleData = (IEffectStyleEffectiveData) iterator.next();
                EffectStyle es = new EffectStyle(this);
                es.copyFrom(effectStyleData);
                es.changeNotifier.addUnique(new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.EffectStyleCollection.OnEffectStyleCollectionChanged()";
                    }

                    @Override
                    public void invoke() {
                        notifyChanged();
                    }
                });
                effectStyles.addItem(es);
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends a new EffectStyle wired for change notification, then bumps the version by one,
     * which also notifies listeners.
     */
    final IEffectStyle addEffectStyle() {
        EffectStyle lst = new EffectStyle(this);
        lst.changeNotifier.addUnique(new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.EffectStyleCollection.OnEffectStyleCollectionChanged()";
            }

            @Override
            public void invoke() {
                notifyChanged();
            }
        });

        this.effectStyles.addItem(lst);

        incrementVersion();

        return lst;
    }

    /**
     * As in copyFrom, the current total goes into version first. incrementVersion runs before
     * clear, so listeners are told while the old children are still in the list.
     */
    final void detachAndClear() {
        version = calculateVersion();
        Iterator iterator = this.effectStyles.iterator();
        try {
            while (iterator.hasNext()) {
                ((EffectStyle) iterator.next()).changeNotifier.remove(new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.EffectStyleCollection.OnEffectStyleCollectionChanged()";
                    }

                    @Override
                    public void invoke() {
                        notifyChanged();
                    }
                });
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        incrementVersion();
        this.effectStyles.clear();
    }


    private final List<IEffectStyle> effectStyles;
    // The handler forwards a change notification to every registered listener.
    final Delegate<EffectStyleChangeListener> changeEvent = new Delegate<EffectStyleChangeListener>() {
    {
        EffectStyleCollection.this.changeHandler = new EffectStyleChangeListener() {
            @Override
            public void onChanged() {
                for (EffectStyleChangeListener f : items) {
                    if (f != null) {
                        f.onChanged();
                    }
                }
            }
        };
    }
    };
    /**
     * A cachedVersion of 0 means the total must be recomputed.
     */
    private long version = 1, cachedVersion = 0;
    private void incrementVersion() {
        version++;
        notifyChanged();
    }
    /**
     * The handler runs only when changeEvent is not empty.
     */
    private void notifyChanged() {
        cachedVersion = 0;
        EffectStyleChangeListener handler = this.changeHandler;
        if (handler != null && !changeEvent.isEmpty()) {
            handler.onChanged();
        }
    }
    // Own version plus the children's versions, summed as unsigned 32-bit values; cached until a change resets it.
    final long calculateVersion() {
        // Zero in the low 32 bits marks an empty cache, so a total that wraps to exactly 0 is
        // recomputed on every call. Example: version 2 with children at 5 and 7 gives 14.
        if ((cachedVersion & 0xffffffffl) == 0) {
            cachedVersion = version;
            Iterator iterator = this.effectStyles.iterator();
            try {
                while (iterator.hasNext()) {
                    EffectStyle child = (EffectStyle) iterator.next();
                    cachedVersion = (long) (((long) (cachedVersion & 0xffffffffl) + (long) (child.computeVersion() & 0xffffffffl)) & 0xffffffffl);
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return cachedVersion;
    }
}
