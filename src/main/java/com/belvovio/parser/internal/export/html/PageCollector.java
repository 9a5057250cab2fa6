/*
 * Turns the page revisions stored in a revision hierarchy under one key into built pages, with the
 * latest revision last. getOrderedRevisions first gathers the revisions reached through linked
 * keys, then the key's own revisions, and tags each with a rising sequence weight. It sets the
 * latest revision aside, sorts the rest with compareRevisions and appends the latest. collectPages
 * then asks the source for one page builder per revision in that order and runs it. Each builder
 * is told whether its revision lies before the final revisionCount entries.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.internal.linq.IndexedPair;
import com.belvovio.parser.internal.export.html.internal.linq.PageRevision;
import com.belvovio.parser.internal.export.html.internal.linq.RevisionHierarchy;
import com.belvovio.parser.internal.export.html.internal.identity.ItemKey;
import com.belvovio.parser.internal.export.html.internal.unsigned.Comparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Provides collecting of document pages from hierarchy.
 */
class PageCollector implements PageSource {
    /**
     * The context.
     */
    protected final Source context;
    /**
     * The document.
     */
    protected final Document document;
    /**
     * The hierarchy.
     */
    protected final RevisionHierarchy hierarchy;
    /**
     * The revision id.
     */
    protected final ItemKey revisionKey;
    /**
     * Number of revisions at the end of the ordered list whose builders get false as the last
     * argument; all earlier ones get true.
     */
    private final int revisionCount;

    /**
     * Initializes a new instance of the PageCollector class.
     *
     * @param context     Source of page builders.
     * @param document    Current document.
     * @param hierarchy   The hierarchy.
     * @param revisionKey Current revision id.
     */
    public PageCollector(Source context, Document document, RevisionHierarchy hierarchy, ItemKey revisionKey, int revisionCount) {
        this.context = context;
        this.document = document;
        this.hierarchy = hierarchy;
        this.revisionKey = revisionKey;
        this.revisionCount = revisionCount;
    }


    /**
     * Collects all pages of document.
     *
     * @return Collected document pages.
     */
    public final IGenericEnumerable<Page> collectPages() {
        List pages = new List<Page>();
        List<PageRevision> revisions = getOrderedRevisions();

        for (int i = 0; i < revisions.size(); i++) {
            PageRevision revision = revisions.get_Item(i);
            // The flag is revisions.size() - i > revisionCount. With 5 revisions and revisionCount
            // 2, indexes 0 to 2 give 5, 4, 3 and pass true, while indexes 3 and 4 give 2, 1 and
            // pass false. A revisionCount of 0 or less makes every flag true.
            pages.addItem(context.createPageBuilder(document,
                    revision.getPageInfo(), revision.getPageSettings(),
                    revision.getRevisionMetadata(),
                    revisions.size() - i > revisionCount).create());
        }
        return pages;
    }

    /**
     * Retrieves all document page revisions in order; the latest revision comes last.
     *
     * @return List of page revisions.
     */
    protected final List<PageRevision> getOrderedRevisions() {
        // The sequence weight records insertion order and is the last tie-breaker in
        // compareRevisions, so entries with equal time and conflict flag keep that order after
        // sorting.
        int sequenceWeight;
        PageRevision pageLatestRevision = null;

        IGenericList<PageRevision> pageRevisions = (IGenericList<PageRevision>)
                hierarchy.getPageRevisions().getItem(revisionKey);
        sequenceWeight = 0;
        List<IndexedPair<Integer, PageRevision>> stableRevisions = new List<IndexedPair<Integer, PageRevision>>();

        // Revisions found under the linked keys of the page revisions come first.
        Iterable<PageRevision> basicPageRevisions = Enumerable.selectMany(new HashSet<ItemKey>(
                Enumerable.selectMany(pageRevisions, new Enumerable.AsyncFunction1<PageRevision, Iterable<ItemKey>>() {
                    @Override
                    public Iterable<ItemKey> invoke(PageRevision pageRevision) {
                        return pageRevision.getLinkedKeys();
                    }
                })), new Enumerable.AsyncFunction1<ItemKey, Iterable<PageRevision>>() {
            @Override
            public Iterable<PageRevision> invoke(ItemKey pageRevisionKey) {
                // A linked key absent from the hierarchy contributes nothing instead of failing.
                // The set built above drops repeated keys, so a key linked from several revisions
                // is expanded once.
                if (hierarchy.getPageRevisions().containsKey(pageRevisionKey))
                    return (Iterable<PageRevision>) hierarchy.getPageRevisions().getItem(pageRevisionKey);
                else return new ArrayList<PageRevision>(0);
            }
        });
        // Linked revisions get the lowest weights, so on equal time and conflict flag they sort
        // before the key's own revisions.
        for (PageRevision pageRevision : basicPageRevisions)
            stableRevisions.addItem(new IndexedPair<Integer, PageRevision>(sequenceWeight++, pageRevision));

        // Own revisions flagged latest are held aside instead of weighted. If several are flagged,
        // the last one met is kept and the earlier flagged ones are not added to the list.
        for (PageRevision pageRevision : pageRevisions) {
            if (pageRevision.isLatest())
                pageLatestRevision = pageRevision;
            else stableRevisions.addItem(new IndexedPair<Integer, PageRevision>(sequenceWeight++, pageRevision));
        }

        if (stableRevisions.size() > 0 || pageLatestRevision != null) {
            // With no flagged revision, the entry with the highest weight, the last one added,
            // becomes the latest and leaves the list before sorting; e.g. with weights 0, 1 and 2,
            // entry 2 becomes the latest and 0 and 1 are sorted.
            if (pageLatestRevision == null) {
                pageLatestRevision = ((IndexedPair<Integer, PageRevision>) Enumerable.last(stableRevisions)).getSecond();
                stableRevisions.removeAt(stableRevisions.size() - 1);
            }

            stableRevisions.sort(new Comparer<IndexedPair<Integer, PageRevision>>() {
                public String getSignature() {
                    return "Aspose.Note.Builders.FromHierarchy.Document.PageObjectSpaceBuilder.PageRevisionStableComparer(Aspose.Note.Infrastructure.DoubleTuple<T1,T2><System.Int32,Aspose.Note.Hierarchy.PageRevision>,Aspose.Note.Infrastructure.DoubleTuple<T1,T2><System.Int32,Aspose.Note.Hierarchy.PageRevision>)";
                }

                @Override
                public int compare(IndexedPair<Integer, PageRevision> leftRevision, IndexedPair<Integer, PageRevision> rightRevision) {
                    return PageCollector.compareRevisions(leftRevision, rightRevision);
                }
            });

            // A capacity of sequenceWeight + 1 fits every weighted entry plus the latest one.
            List<PageRevision> pagesCollection = new List<PageRevision>(sequenceWeight + 1);
            for (IndexedPair<Integer, PageRevision> pages : stableRevisions)
                pagesCollection.addItem(pages.getSecond());
            pagesCollection.addItem(pageLatestRevision);
            return pagesCollection;
        }

        // No revisions at all give an empty list, so collectPages builds no pages.
        return new List<PageRevision>();
    }

    /**
     * Orders revisions by their metadata's last modified time ascending, then puts conflict pages
     * before other pages, then compares the sequence weights. Example: with equal times, a left
     * conflict page and a right ordinary page return -1.
     */
    static protected int compareRevisions(IndexedPair<Integer, PageRevision> left, IndexedPair<Integer, PageRevision> right) {
        PageRevision leftPage = left.getSecond();
        PageRevision rightPage = right.getSecond();
        int lastModifiedResult = leftPage.getRevisionMetadata().getLastModifiedTime().compareTo(rightPage.getRevisionMetadata().getLastModifiedTime().copy());
        if (lastModifiedResult != 0)
            return lastModifiedResult;
        else if (leftPage.getPageSettings().isConflictPage() != rightPage.getPageSettings().isConflictPage())
            return leftPage.getPageSettings().isConflictPage() ? -1 : 1;
        else
            return IntFormatter.compare(left.getFirst(), right.getFirst());
    }

    @Override
    public Object create() {
        return collectPages();
    }
}
