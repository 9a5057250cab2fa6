package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 Represents the collection of summary zoom sections.
 */
public final class SummaryZoomSectionCollection extends DomObject<SummaryZoomFrame> implements ISummaryZoomSectionCollection
{
    /**
     * Gets the element at the specified index.
     *
     * @param key The index.
     * @return The element at the specified index.
     */
    public final ISummaryZoomSection get_Item(int key)
    {
        return sections.get_Item(key);
    }

    /**
     * Adds the summary zoom section into the collection.
     *
     * @param summaryZoomSection The summary zoom section.
     */
    final ISummaryZoomSection addSection(ISummaryZoomSection summaryZoomSection)
    {
        sections.addItem(summaryZoomSection);
        return summaryZoomSection;
    }

    /**
     * Adds the summary zoom section into the collection.
     *
     * @param section Section on slide to add.
     */
    public final ISummaryZoomSection addSummaryZoomSection(ISection section)
    {
        // A null section, a section with no start slide, or a section from another presentation is
        // rejected before any lookup.
        if (section == null || section.getStartedFromSlide() == null || section.getStartedFromSlide().getPresentation() != parentImmediate.getPresentation())
        {
            throw new ArgumentException("Referenced slide of section does not belong to the current presentation.");
        }

        // Adding a section that is already present returns the existing entry, so no duplicates
        // are created.
        ISummaryZoomSection result = getSummarySection(section);
        if (result != null)
        {
            return result;
        }

        result = new SummaryZoomSection(parentImmediate);
        result.setTargetSection(section);
        // The default position is the end of the collection; the scan below compares presentation
        // indexes, which keeps zoom entries in presentation order.
        int sectionIndex = parentImmediate.getPresentation().getSections().indexOf(section);
        int endIndexOfSection = size() + 1;

        for (int i = 0; i < size(); i++)
        {
            if (parentImmediate.getPresentation().getSections().indexOf(get_Item(i).getTargetSection()) > sectionIndex)
            {
                // The first entry whose target comes later ends the scan, and the new entry goes
                // into that entry's slot.
                endIndexOfSection = i + 1;
                break;
            }
        }

        // The insert happens at endIndexOfSection - 1, which is always a valid index in the
        // collection.
        sections.insertItem(endIndexOfSection - 1, result);
        layoutSections();
        return result;
    }

    /**
     * Gets the count.
     *
     * @return Count of summary zoom sections.
     */
    public final int size()
    {
        return sections.size();
    }

    /**
     * Gets the index of target summary zoom section.
     *
     * @param summaryZoomSection Target summary zoom section.
     * @return The index of summary zoom section.
     */
    public final int indexOf(ISummaryZoomSection summaryZoomSection)
    {
        return sections.indexOf(summaryZoomSection);
    }

    /**
     * Removes the summary zoom section.
     *
     * @param summaryZoomSection Target summary zoom section.
     */
    private void removeSection(ISummaryZoomSection summaryZoomSection)
    {
        sections.removeItem(summaryZoomSection);
        layoutSections();
    }

    /**
     * Removes the target summary zoom section.
     *
     * @param section Target section.
     */
    public final void removeSummaryZoomSection(ISection section)
    {
        if (section == null)
        {
            return;
        }

        ISummaryZoomSection summarySection = getSummarySection(section);
        if (summarySection != null)
        {
            removeSection(summarySection);
        }
    }

    /**
     * Gets the summary zoom section corresponding to the target section, if any.
     *
     * @param section Target section.
     * @return The summary zoom section corresponding to the target section, if any, or null otherwise.
     */
    public final ISummaryZoomSection getSummarySection(ISection section)
    {
        Iterator iterator = sections.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ISummaryZoomSection summarySection = (ISummaryZoomSection) iterator.next();
                // Entries are matched by internal id rather than by reference, which requires that
                // both sections are the concrete Section type.
                if (Guid.areEqual(((Section) summarySection.getTargetSection()).getInternalId(), ((Section) section).getInternalId()))
                {
                    return summarySection;
                }
            }
        }
        finally
        {
            // Disposing the iterator in finally releases it even when the loop returns early.
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Clears the collection.
     */
    public final void clear()
    {
        sections.clear();
    }

    /**
     * Recalculates layout for all summary zoom sections
     */
    private void layoutSections()
    {
        // The variable w holds the frame's height and h holds its width, and the rest of the
        // method keeps this swap consistently.
        float w = parentImmediate.getHeight();
        float h = parentImmediate.getWidth();
        float updS = w * h;

        float sh = ((SlideSize) parentImmediate.getPresentation().getSlideSize()).getDimensions().getHeight();
        float sw = ((SlideSize) parentImmediate.getPresentation().getSlideSize()).getDimensions().getWidth();
        float us = sh * sw;

        int cols = 1;
        int rows = 1;
        int c = this.size();
        int visibleOnStart = c;

        // Cells start at slide size and shrink by ten percent each step until the grid fits the
        // frame, for example 960 wide shrinks to 864.
        while (sw * cols > h || sh * rows > w)
        {
            do
            {
                sh *= 0.9f;
                sw *= 0.9f;
            }
            while (sh * sw * visibleOnStart > updS || sw > h || sh > w);

            // The column count is how many cells fit across; rows use a ceiling, so 5 items in 2
            // columns need 3 rows.
            cols = ObjectCasts.toInt32(h / sw, 13);
            if (c % cols > 0)
            {
                rows = c / cols + 1;
            }
            else
            {
                rows = c / cols;
            }
        }

        // The offsets center the grid, for example a frame 1000 wide with 2 columns of 400 gets an
        // X offset of 100.
        float XOffset = (h - sw * cols) / 2f;
        float YOffset = (w - sh * rows) / 2f;
        float margin = 0.05f;

        for (int i = 0; i < size(); i++)
        {
            get_Item(i).setX(XOffset + i % cols * sw + sw * margin / 2f);
            // The X position is reduced by the offset percentage while Y is increased by its own,
            // so the two offsets move in opposite directions.
            get_Item(i).setX(get_Item(i).getX() - get_Item(i).getX() * ((SummaryZoomSection) get_Item(i)).getOffsetXPercent() / 100f);
            get_Item(i).setY(YOffset + i / cols * sh + sh * margin / 2f);
            get_Item(i).setY(get_Item(i).getY() + get_Item(i).getY() * ((SummaryZoomSection) get_Item(i)).getOffsetYPercent() / 100f);
            // Each cell keeps a five percent margin, and its size is then scaled by the entry's
            // width and height percentages.
            get_Item(i).setWidth((sw - sw * margin) * ((SummaryZoomSection) get_Item(i)).getWidthPercent() / 100f);
            get_Item(i).setHeight((sh - sh * margin) * ((SummaryZoomSection) get_Item(i)).getHeightPercent() / 100f);
        }
    }

    final List<ISummaryZoomSection> sections = new List<ISummaryZoomSection>();

    SummaryZoomSectionCollection(SummaryZoomFrame parent)
    {
        super(parent);
    }

    /**
     * Copies to.
     *
     * @param array The array.
     * @param index The index.
     */
	public final void copyTo(ArrayHelper2 array, int index)
	{
		sections.copyTo(array, index);
	}

	/**
     Gets a value indicating whether access to this collection is synchronized (thread safe).
     Always return false.

     @return Value indicating whether access to this collection is synchronized (thread safe).
     */
	public final boolean isSynchronized()
	{
		return false;
	}

	/**
     Gets an object that can be used to synchronize access to this collection. Current instance is returned.

     @return Object that can be used to synchronize access to this collection.
     */
	public final Object getSyncRoot()
	{
		return this;
	}

	/**
     Gets an enumerator that iterates through the collection.

     @return An enumerator that iterates through the collection.
     */
    public final IGenericEnumerator<ISummaryZoomSection> iterator()
    {
        return sections.iterator();
    }
    
	/**
     Gets an enumerator that iterates through the collection.

     @return An enumerator that iterates through the collection.
     */
    public final IGenericEnumerator<ISummaryZoomSection> iteratorJava()
    {
        return sections.iteratorJava();
    }
}
