/*
 * Keeps every page sequence added so far, treating the latest one as current and tracking how many
 * pages came before it. renderPages renders only the current sequence and tells the sink the
 * absolute index of that sequence's last page. Lookups by sequence index are 1-based. addEntry,
 * reset and setOptions have empty bodies here.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.layout5.PageSink;

public class DocumentPages {

    private List<DocumentSection> pageSequences = null;


    /**
     * Total page count of all sequences before the current one.
     */
    private int pageOffset = 0;

    protected DocumentSection currentSequence;

    public DocumentPages() {
        pageSequences = new List<DocumentSection>();
    }

    public void addPageSequence(DocumentSection value) {
        if (value == null) {
            throw new NullReferenceException("pageSequence must not be null");
        }

        if (currentSequence != null) {
            // The outgoing sequence's count is added just before it is replaced. Example: adding
            // sequences of 3 and then 4 pages leaves the offset at 3.
            pageOffset += currentSequence.getCount();
        }

        currentSequence = value;
        pageSequences.addItem(currentSequence);
    }

    public void renderPages(PageSink writer) {
        // Needs addPageSequence to have run first, since currentSequence starts out null.
        currentSequence.render(writer);
        // Example: offset 3 and a current count of 4 give 3 + 4 - 1 = 6, the zero-based index of
        // the last page across all sequences.
        writer.setLastPageIndex(pageOffset + currentSequence.getCount() - 1);
        writer.setSection(currentSequence);
    }

    public void addEntry(LayoutEntry item) {
    }

    public void reset() {
    }

    public final DocumentSection getCurrentSequence() {
        return currentSequence;
    }

    public final int getSequenceCount() {
        return pageSequences.size();
    }

    public final int getSequencePageCount(int sequenceIndex) {
        // sequenceIndex is 1-based, so 1 reads the first sequence added.
        return (pageSequences.get_Item(sequenceIndex - 1)).getCount();
    }

    public final PageSink getPage(int sequenceIndex, int pageNumber) {
        return (pageSequences.get_Item(sequenceIndex - 1)).getName(pageNumber);
    }

    public void setOptions(InvariantCulture culture) {
        // do nothing
    }

}
