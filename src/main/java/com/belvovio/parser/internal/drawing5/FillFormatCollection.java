/*
 * Keeps the ordered fills of a format scheme together with a combined version number that changes
 * when the list is rebuilt or when any member fill reports a change. Each fill added by addNew,
 * copyFrom or copyFromEffective gets a handler that calls invalidateVersion. That method zeroes
 * the cached version and notifies this collection's own subscribers. getVersion then recomputes
 * lazily as the structure version plus every fill's version, kept to 32 bits. The rebuilding
 * methods seed structureVersion from the current combined version and increment it when done.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public final class FillFormatCollection extends DomObject<FormatScheme> implements IFillFormatCollection
{
    /**
     * Entries are FillFormat instances created by this class, and each method that walks the list
     * casts them back to FillFormat.
     */
    private final List<IFillFormat> fillFormats;
    FillFormatCollection(FormatScheme formatSchemeImmediate)
    {   super(formatSchemeImmediate);
        fillFormats = new List<IFillFormat>();
    }

    @Override
    public final IFillFormat get_Item(int index)
    {
        return fillFormats.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<IFillFormat> iterator() { return fillFormats.iterator(); }

    @Override
    public final IGenericEnumerator<IFillFormat> iteratorJava() { return fillFormats.iteratorJava(); }

    @Override
    public final int size()
    {
        return fillFormats.size();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int arrayIndex)
    {
        fillFormats.copyTo(array, arrayIndex);
    }

    @Override
    public final boolean isSynchronized() { return false; }

    @Override
    public final Object getSyncRoot()
    {
        return this;
    }

    final void copyFrom(FillFormatCollection fillCollection)
    {
        // Seeding from the combined version before clearing makes the rebuilt structure version
        // start from the old total; for example, an old total of 12 becomes structureVersion 12,
        // then 13 after incrementStructureVersion, before the fill versions are added.
        structureVersion = getVersion();

        fillFormats.clear();
        IGenericEnumerator<IFillFormat> it = fillCollection.iterator();
        try
        {
            while (it.hasNext())
            {
                FillFormat fillFormatTheme = (FillFormat)it.next();

                // New fills are parented to this collection, not to the source's collection.
                FillFormat fillFormat = new FillFormat(this);
                // The fill is added before its data is copied, while copyFromEffective copies
                // first and adds after. In both, the handler is attached only after the copy, so
                // the copy's own notification does not reach invalidateVersion.
                fillFormats.addItem(fillFormat);
                fillFormat.copyFrom(fillFormatTheme);
                fillFormat.changeNotifier.addUnique(new ChangeHandler() {
                    @Override
                    public String getDelegateId() { return "Aspose.Slides.Theme.FillFormatCollection.OnFillFormatCollectionChanged()"; }
                    @Override
                    public void invoke()
                    {
                        FillFormatCollection.this.invalidateVersion();
                    }
                });
            }
        } finally {
            // The enumerator is disposed only if it implements IDisposable, and this runs even if
            // the loop throws.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) ((IDisposable) it).dispose();
        }

        incrementStructureVersion();
    }

    private void incrementStructureVersion()
    {
        // Raises the structure part of the version and forces getVersion to recompute on its next
        // call.
        structureVersion++;
        invalidateVersion();
    }

    final void copyFromEffective(IFillFormatCollectionEffectiveData effectiveData)
    {
        structureVersion = getVersion();

        fillFormats.clear();
        Iterator it = effectiveData.iterator();
        try
        {
            while (it.hasNext())
            {
                IFillFormatEffectiveData fillFormatEffectiveData = (IFillFormatEffectiveData)it.next();
                FillFormat fillFormat = new FillFormat(this);
                fillFormat.copyFromEffective(fillFormatEffectiveData);
                fillFormats.addItem(fillFormat);
                fillFormat.changeNotifier.addUnique(new ChangeHandler() {
                    @Override
                    public String getDelegateId() { return "Aspose.Slides.Theme.FillFormatCollection.OnFillFormatCollectionChanged()"; }
                    @Override
                    public void invoke()
                    {
                        FillFormatCollection.this.invalidateVersion();
                    }
                });
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) ((IDisposable) it).dispose();
        }

        incrementStructureVersion();
    }

    final IFillFormat addNew()
    {
        FillFormat focus = new FillFormat(this);
        // The new fill starts empty, is appended at the end, and is wired to invalidate the
        // collection version like the copied fills.
        focus.changeNotifier.addUnique(new ChangeHandler() {
            @Override
            public String getDelegateId() { return "Aspose.Slides.Theme.FillFormatCollection.OnFillFormatCollectionChanged()"; }
            @Override
            public void invoke()
            {
                FillFormatCollection.this.invalidateVersion();
            }
        });
        fillFormats.addItem(focus);

        incrementStructureVersion();
        return focus;
    }

    final void clearAll()
    {
        structureVersion = getVersion();

        IGenericEnumerator<IFillFormat> it = fillFormats.iterator();
        try
        {
            while (it.hasNext())
            {
                FillFormat fillFormat = (FillFormat)it.next();

                // The handler built here carries the same delegate id string as the ones attached
                // when fills are added.
                fillFormat.changeNotifier.remove(new ChangeHandler() {
                    @Override
                    public String getDelegateId() { return "Aspose.Slides.Theme.FillFormatCollection.OnFillFormatCollectionChanged()"; }
                    @Override
                    public void invoke()
                    {
                        FillFormatCollection.this.invalidateVersion();
                    }
                });
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) ((IDisposable) it).dispose();
        }

        // The version is bumped before the list is cleared, so subscribers notified by the bump
        // still see the old entries.
        incrementStructureVersion();
        fillFormats.clear();
    }

    /**
     * structureVersion starts at 1, and cachedVersion starts at 0, which getVersion treats as not
     * yet computed.
     */
    private long structureVersion = 1;
    private long cachedVersion = 0;

    private void invalidateVersion()
    {
        // Zero marks the cache as stale for the next getVersion call.
        cachedVersion = 0;
        if (changeHandler != null)
        {if (!changeNotifier.isEmpty()) changeHandler.invoke();}
    }

    final long getVersion()
    {
        // Only the low 32 bits are tested and kept, so the sum wraps modulo 2^32; for example,
        // structureVersion 3 with fills at versions 5 and 7 gives 15.
        if ((cachedVersion & 0xFFFFFFFFL) == 0)
        {
            cachedVersion = structureVersion;
            IGenericEnumerator<IFillFormat> it = fillFormats.iterator();
            try
            {
                while (it.hasNext())
                {
                    FillFormat f = (FillFormat)it.next();
                    cachedVersion = (((cachedVersion & 0xFFFFFFFFL) + (f.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                }
            } finally {
                if (ObjectCasts.isDisposable(it, IDisposable.class)) ((IDisposable) it).dispose();
            }
        }

        return cachedVersion;
    }

    private CollectionChangeHandler changeHandler;
    /**
     * Same pattern as in FillFormat: the initializer sets the outer changeHandler to a dispatcher
     * over the stored listeners that skips null entries.
     */
    final DelegateList<CollectionChangeHandler> changeNotifier = new DelegateList<CollectionChangeHandler>() {{
        changeHandler = new CollectionChangeHandler() {
            @Override
            public void invoke() {
                for (CollectionChangeHandler c : items)
                    if (c != null) c.invoke();
            }
        };
    }};

}
