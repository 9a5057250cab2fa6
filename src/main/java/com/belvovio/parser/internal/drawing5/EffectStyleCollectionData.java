/*
 * Holds an ordered list of effect style data built from an EffectStyleCollection and keeps it in
 * step with another instance or a collection. Before setFromStyle fills each entry from the
 * matching style, the entry's 3D format depth and extrusion are set to 0. Both copyFrom methods
 * resize the list to the source length by trimming the tail or appending, clear each reused entry
 * and refill entries in order, so existing objects are reused rather than replaced. applyLocalData
 * copies from a data source first and then from a collection. isEffectiveEqual compares entries
 * pairwise.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

final class EffectStyleCollectionData extends FormatDataBase<EffectStyleCollection, EffectStyleCollectionData> implements IEffectStyleCollectionEffectiveData
{

    private final List<IEffectStyleEffectiveData> items = new List<IEffectStyleEffectiveData>();

    EffectStyleCollectionData()
    {
    }

    /**
     * A null or empty collection leaves the list empty.
     */
    EffectStyleCollectionData(EffectStyleCollection fd)
    {
        super();
        if ((fd != null) && (fd.size() > 0))
        {
            for (int i = 0; i < fd.size(); i++)
            {
                // Depth and extrusion are zeroed before the style is applied, and setFromStyle may
                // still overwrite them.
                EffectStyleData es = new EffectStyleData();
                ((ThreeDFormatData2) es.getThreeDFormat()).depth = 0;
                ((ThreeDFormatData2) es.getThreeDFormat()).extrusion = 0;
                es.setFromStyle((EffectStyle) fd.get_Item(i));
                items.addItem(es);
            }
        }
    }

    @Override
    public final IEffectStyleEffectiveData get_Item(int index)
    {
        return items.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<IEffectStyleEffectiveData> iterator()
    {
        return items.iterator();
    }

    @Override
    public final IGenericEnumerator<IEffectStyleEffectiveData> iteratorJava()
    {
        return items.iteratorJava();
    }

    @Override
    public final int size()
    {
        return items.size();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int arrayIndex)
    {
        items.copyTo(array, arrayIndex);
    }

    /**
     * Reports that the list is unsynchronized and uses the instance itself as the sync root.
     */
    @Override
    public final boolean isSynchronized()
    {
        return false;
    }

    @Override
    public final Object getSyncRoot()
    {
        return this;
    }

    /**
     * A non-null source must be an EffectStyleCollectionData, or the cast throws
     * ClassCastException; a null source leaves the list unchanged. With 5 current items and 3 in
     * the source, the last 2 are removed, then items 0 to 2 are cleared and refilled.
     */
    final void copyFrom(Copyable source)
    {
        if (source == null)
        {
            return;
        }
        EffectStyleCollectionData ecsd = (EffectStyleCollectionData) source;

        if (items.size() > ecsd.items.size())
        {
            items.removeRange(ecsd.items.size(), items.size() - ecsd.items.size());
        }

        for (int i = 0; i < ecsd.items.size(); i++)
        {
            // When this list is shorter than the source, i equals items.size() exactly at the
            // first missing slot, so one entry is appended per step.
            if (i == items.size())
            {
                items.addItem(new EffectStyleData());
            }
            else
            {
                ((EffectStyleData) items.get_Item(i)).clear();
            }
            ((EffectStyleData) items.get_Item(i)).copyFrom((Copyable) ((EffectStyleData) ecsd.items.get_Item(i)));
        }
    }
    @Override
    void applyLocalData(Copyable source, EffectStyleCollection fd)
    {
        // Order matters: the collection is copied last, and it trims, clears and refills every
        // entry it keeps.
        copyFrom(source);
        copyFrom(fd);
    }

    /**
     * The same depth and extrusion zeroing as in the constructor runs on reused entries after
     * clear, so both paths fill entries the same way.
     */
    final void copyFrom(EffectStyleCollection fd)
    {
        EffectStyleData es;
        if (items.size() > fd.size())
        {
            items.removeRange(fd.size(), items.size() - fd.size());
        }

        for (int i = 0; i < fd.size(); i++)
        {
            if (i == items.size())
            {
                items.addItem(new EffectStyleData());
            }
            else
            {
                ((EffectStyleData) items.get_Item(i)).clear();
            }
            es = (EffectStyleData) items.get_Item(i);
            ((ThreeDFormatData2) es.getThreeDFormat()).depth = 0;
            ((ThreeDFormatData2) es.getThreeDFormat()).extrusion = 0;
            es.setFromStyle((EffectStyle) fd.get_Item(i));
        }
    }

    @Override
    void applySlideData(IBaseSlide sld, SlideRenderContext rc)
    {
        // Entries get applySlideData in list order, and the finally block disposes the iterator
        // when it implements IDisposable, even if an entry throws.
        Iterator iterator = items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((EffectStyleData) iterator.next()).applySlideData(sld, rc);
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Equality relies on each entry's equals at the same position, so the same entries in a
     * different order compare unequal; a null argument is unequal.
     */
    @Override
    boolean isEffectiveEqual(EffectStyleCollectionData ed)
    {
        if (ed == null)
        {
            return false;
        }

        if (items.size() != ed.items.size())
        {
            return false;
        }

        for (int i = 0; i < items.size(); i++)
        {
            if (!items.get_Item(i).equals(ed.items.get_Item(i)))
            {
                return false;
            }
        }
        return true;
    }
}
