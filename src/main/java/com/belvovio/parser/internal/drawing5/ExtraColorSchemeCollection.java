/*
 * Keeps the list of extra color schemes under a master theme, together with a version counter and
 * a cached hash that combines the version with every scheme's hash. addScheme and attachScheme
 * subscribe the collection to the scheme's changeEvent and then bump the version. As a result, a
 * change inside any scheme, or to the list itself, clears the cached hash and is forwarded to this
 * collection's own subscribers. clearAll unsubscribes from each scheme before emptying the list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.Array;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class ExtraColorSchemeCollection implements IExtraColorSchemeCollection, ParentContainer {
    // Dispatcher that forwards a change notification to every subscribed handler.
    private CollectionChangeHandler changeHandler;
    /**
     * Built the same way as in ExtraColorScheme: the anonymous list's initializer sets
     * changeHandler, which forwards to each non-null subscriber.
     */
    final DelegateList<CollectionChangeHandler> changeEvent = new DelegateList<CollectionChangeHandler>() {{
            changeHandler = new CollectionChangeHandler() {
                @Override
                public void invoke() {
                    for(CollectionChangeHandler observer : items) {
                        if (observer != null) {
                            observer.invoke();
                        }
                    }
                }
            };
        }
    };

    private final List<IExtraColorScheme> schemes = new List<IExtraColorScheme>();
    private ParentContainer parent;
    /**
     * Starts at 1 and grows through incrementVersion, except that clearAll overwrites it with the
     * current hash.
     */
    private long version = 1L;
    private long cachedHash = 0L;

    ExtraColorSchemeCollection(MasterTheme parentImmediate) {
        this.parent = parentImmediate;
    }

    /**
     * Extra color scheme count.
     *
     * @return Color scheme count.
     */
    @Override
    public final int size() {
        return schemes.size();
    }

    /**
     * Creates the scheme through the one-argument constructor, so its mapping flag is false. The
     * subscription is made before the scheme is added, so the scheme's later changes invalidate
     * this collection's hash.
     */
    final IExtraColorScheme addScheme(IPresentationComponent component) {
        final ExtraColorScheme scheme = new ExtraColorScheme(this);
        scheme.changeEvent.addUnique(new ChangeHandler()
        {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.ExtraColorSchemeCollection.OnExtraColorSchemeCollectionChanged()";
            }

            @Override
            public void invoke() {
                ExtraColorSchemeCollection.this.invalidate();
            }
        });

        schemes.addItem(scheme);
        incrementVersion();
        return scheme;
    }

    /**
     * Takes a scheme built elsewhere instead of creating one, then subscribes, appends and bumps
     * the version in the same order as addScheme.
     */
    final void attachScheme(ExtraColorScheme scheme) {
        scheme.changeEvent.addUnique(new ChangeHandler()
        {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.ExtraColorSchemeCollection.OnExtraColorSchemeCollectionChanged()";
            }

            @Override
            public void invoke() {
                ExtraColorSchemeCollection.this.invalidate();
            }
        });

        schemes.addItem(scheme);
        incrementVersion();
    }

    final void clearAll() {
        // The version is set to the current hash before clearing and is then incremented, so the
        // hash after the clear moves on from the one before. Example: a hash of 7 sets version 7,
        // the increment makes it 8, and with the list emptied the next getHash returns 8.
        version = getHash();

        Iterator iterator = schemes.iterator();
        try {
            while (iterator.hasNext()) {
                ((ExtraColorScheme) iterator.next()).changeEvent.remove(new ChangeHandler()
                {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.ExtraColorSchemeCollection.OnExtraColorSchemeCollectionChanged()";
                    }

                    @Override
                    public void invoke() {
                        ExtraColorSchemeCollection.this.invalidate();
                    }
                });
            }
        } finally {
            // The iterator is disposed in finally when it supports IDisposable, even if a removal
            // throws.
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        incrementVersion();
        schemes.clear();
    }

    @Override
    public final IExtraColorScheme get_Item(int index) {
        return schemes.get_Item(index);
    }


    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    /**
     * Every list mutation passes through here, so the hash is cleared and subscribers hear of it.
     */
    private void incrementVersion() {
        version++;
        invalidate();
    }

    /**
     * Only the loop masks; the starting version is taken whole, so with no schemes the hash is the
     * version itself. Example: version 3 with scheme hashes 0xFFFFFFFF and 2 gives (3 +
     * 0xFFFFFFFF) masked = 2, then 2 + 2 = 4. Each scheme's getHash may compute and cache its own
     * value along the way.
     */
    final long getHash() {
        // Unsigned 32-bit sum of the version and all scheme hashes, cached until invalidated.
        if ((cachedHash & 0xffffffffL) == 0L) {
            long totalHash = version;

            Iterator iterator = schemes.iterator();
            try {
                while (iterator.hasNext()) {
                    ExtraColorScheme scheme = (ExtraColorScheme) iterator.next();
                    totalHash = (totalHash & 0xffffffffL) + (scheme.getHash() & 0xffffffffL) & 0xffffffffL;
                }
            } finally {
                if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            cachedHash = totalHash;
        }
        return cachedHash;
    }

    @Override
    public final IGenericEnumerator<IExtraColorScheme> iterator() {
        return schemes.iterator();
    }

    @Override
    public final IGenericEnumerator<IExtraColorScheme> iteratorJava() {
        return schemes.iteratorJava();
    }

    @Override
    public final void copyTo(Array array, int index) {
        schemes.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        // Reports the collection as unsynchronized; getSyncRoot returns the collection itself for
        // callers that lock externally.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * Clears the cache before notifying, so any handler that reads getHash gets a recomputed
     * value.
     */
    private void invalidate() {
        cachedHash = 0L;

        final CollectionChangeHandler h = changeHandler;
        if (h != null && !this.changeEvent.isEmpty()) {
            h.invoke();
        }
    }
}
