/*
 * Presents a PDF document's pages as a 1-based collection of Page wrappers over an engine
 * document. Wrappers are created lazily and cached in a zero-based list: slot i holds page number
 * i+1, and a null slot means that page has not been wrapped yet. Reads go through get_Item, then
 * getPageChecked, then getUnrestricted. Adding and inserting never store the given Page; they copy
 * its engine content into a new engine page through a Copier and then register the page's form
 * fields. Most public members call checkNotDisposed first, because dispose nulls the document,
 * engine document and list references.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.CrossTableNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.PdfContentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.EngineHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.RenameNamesake;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ElementEnumerator;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Array;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PageTreeRoot;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfPage;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfPageData;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.IPdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.IPdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.belvovio.parser.internal.c.a.p.internal.helpers.Operators.tryCast;

/// <summary>
/// Represents the collection of PDF pages.
/// </summary>
public final class PageCollection implements MemoryReleasable, Iterable<Page> {

    /**
     * Used only by PageIterator, which logs at INFO level any page lookup that fails during
     * iteration.
     */
    private static final Logger log = LoggerFactory.getLogger(PageCollection.class.getName());

    /**
     * Only handed out by getSyncRoot; getUnrestricted locks on document, not on this object.
     */
    private Object syncRoot = new Object();

    /**
     * Owning document, cast to ADocument in the constructor and assigned to every Page this
     * collection returns.
     */
    ADocument document;

    /**
     * Only created when the document tracks memory. Maps a zero-based slot to the paragraphs and
     * page info saved before initCache dropped that slot's wrapper.
     */
    private Dictionary<Integer, PageState> pageCache = null;

    private boolean disposed = false;

    PdfDocument engineDocument;

    /**
     * Zero-based wrapper cache whose length follows the engine page count; insertItem and removeAt
     * keep it in step with engine inserts and removals.
     */
    private GenericList<Page> pages;

    /**
     * Set by appendCopy when a new page's engine data has an annotations entry.
     */
    private boolean modified = false;

    boolean isModified() {
        return modified;
    }

    /// <summary>
    /// Gets the count of page in PDF document.
    /// </summary>
    public int size() {
        // An empty PageTreeRoot still counts as one page, because getUnrestricted then wraps the
        // engine document itself as a PdfPage.
        checkNotDisposed();
        PageTreeRoot pageTreeRoot = tryCast(engineDocument, PageTreeRoot.class);
        if (pageTreeRoot != null && pageTreeRoot.isEmpty()) {
            return 1;
        }
        return engineDocument.getPageTree().getCount();
    }

    public boolean isEmpty() {
        // Because of the empty-root rule in size, a document whose root has no pages is not
        // reported as empty.
        return size() <= 0;
    }

    /// <summary>
    /// Gets a value indicating whether access to the PageCollection is synchronised (thread safe).
    /// </summary>
    public boolean isSynchronized() {
        checkNotDisposed();
        return false;
    }

    /// <summary>
    /// Gets an object that can be used to synchronize access to the PageCollection.
    /// </summary>
    public Object getSyncRoot() {
        checkNotDisposed();
        return syncRoot;
    }

    /// <summary>
    /// Gets a value indicating whether the PageCollection is read-only.
    /// </summary>
    public boolean isReadOnly() {
        return false;
    }

    PageCollection(IDocument document) {
        // The IDocument must also be an ADocument, or the cast on the next line throws
        // ClassCastException.
        this.engineDocument = document.getEngineDoc().getPdfDocument();
        this.document = (ADocument) document;

        initCache();
    }

    private void initCache() {
        // With memory tracking on, each wrapped page's paragraphs and page info are saved by slot
        // before the wrappers are dropped, so getUnrestricted can restore them when the page is
        // wrapped again.
        if (this.document.isMemoryTracking()) {
            if (pageCache == null) {
                pageCache = new Dictionary<Integer, PageState>();
            }
            // The pages != null guard skips this loop on the first call from the constructor, when
            // nothing is wrapped yet.
            for (int i = 0; pages != null && i < size(); i++) {
                if (pages.get_Item(i) != null) {
                    pageCache.addItem(i, new PageState(pages.get_Item(i)));
                }
            }
        }

        // If the cross-reference table cannot be found, the list starts empty instead of failing
        // construction.
        int size;
        try {
            size = this.size();
        } catch (CrossTableNotFoundException cex) {
            size = 0;
        }
        // Every slot starts as null; for example, a 3-page document gets three null slots, filled
        // on first access.
        pages = new GenericList<Page>(Array.wrap(new Page[size]));
    }

    /// <summary>
    /// Adds the page by instance.
    /// </summary>
    /// <param name="entity">Instance of page.</param>
    public Page add(Page entity) {
        checkNotDisposed();
        // Stores a copy, not the given instance; use the returned Page for further changes.
        return this.appendCopy(entity, this.document.getDefaultCopier());
    }

    /// <summary>
    /// Removes all elements from the collection.
    /// </summary>
    public void clear() {
        checkNotDisposed();
        // Deletes from the last page to the first, so each deletion leaves the numbers of the
        // pages still to be deleted unchanged.
        for (int i = this.size(); i > 0; i--) {
            this.delete(i);
        }
    }

    /// <summary>
    /// Removes the page.
    /// </summary>
    /// <param name="index">Index of page to remove.</param>
    public void delete(int index) {
        checkNotDisposed();
        // The index is 1-based. Pages after it shift down by one, so their stored index is set to
        // -1 first. This calls get_Item on every later page, which wraps any that were not wrapped
        // yet.
        updatePageIndexes(index + 1);
        // get_Item also validates the range and throws ArgumentOutOfRangeException for 0 or for a
        // number above size.
        Page tempVar = get_Item(index);
        Page page;
        page = tempVar;
        if (page != null) {
            page.setIndex(index);
            page.deleted = true;
            engineDocument.removePage(index);
            // get_Item stored the wrapper in slot index-1, so this normally resets the index of
            // the page just deleted to -1.
            if (pages.get_Item(index - 1) != null && pages.get_Item(index - 1) instanceof Page) {
                tryCast(pages.get_Item(index - 1), Page.class).setIndex(-1);
            }
            // Removing the slot keeps list positions aligned with the engine after removePage; for
            // example, deleting page 2 of 5 leaves 4 slots.
            pages.removeAt(index - 1);
        }
    }

    /// <summary>
    /// Removes all pages in the document.
    /// </summary>
    public void delete() {
        checkNotDisposed();
        // Always deletes page 1 and relies on the engine count dropping after each removal to end
        // the loop.
        while (this.size() > 0) {
            this.delete(1);
        }
    }

    /// <summary>
    /// Gets page index by instance.
    /// </summary>
    /// <param name="entity">Instance of page.</param>
    /// <returns>Index of page.</returns>
    public int indexOf(Page entity) {
        checkNotDisposed();
        // The list's indexOf is zero-based and returns -1 when the page is absent, so this gives a
        // page number, or 0 for a page not in the wrapper cache.
        return pages.indexOf(entity) + 1;
    }

    private Page getPageChecked(int index)
    {
        // Valid numbers are 1 to size inclusive; the document-level check follows this range
        // check.
        if (index <= 0 || index > size()) {
            throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the pages count.");
        }

        Document.checkPageIndex(document, index);
        return getUnrestricted(index);
    }

    /**
     * Performs no range or document checks. The index must be 1 to pages.size(), and null is
     * returned without caching when the engine has no page at that number.
     */
    public Page getUnrestricted(int index) {
        PdfPage pdfPage;
        // Locking on the document keeps two threads from creating two wrappers for the same slot.
        synchronized (document) {
            Page page = pages.get_Item(index - 1);
            if (page == null) {
                PageTreeRoot pageTreeRoot = tryCast(engineDocument, PageTreeRoot.class);
                if (pageTreeRoot != null && pageTreeRoot.isEmpty()) {
                    page = new Page(tryCast(engineDocument, PdfPage.class));
                } else {
                    pdfPage = engineDocument.getPage(index);
                    if (pdfPage == null) {
                        return null;
                    }
                    page = new Page(pdfPage);
                }

                pages.set_Item(index - 1, page);

                // Saved state is applied once and then removed, so a later re-wrap of the same
                // slot does not restore stale data.
                if (pageCache != null && pageCache.containsKey(index - 1)) {
                    pageCache.get_Item(index - 1).restore(page);
                    pageCache.removeItemByKey(index - 1);
                }
            }
            // Runs for cached wrappers too, so any page fetched here is marked live with a fresh
            // index even if it was flagged deleted before.
            page.document = this.document;
            page.setIndex(index);
            page.deleted = false;
            return page;
        }
    }

    /**
     * When set through setLocked, updatePageIndexes does nothing and the cached indexes are left
     * unchanged.
     */
    private boolean _isLocked = false;

    boolean isLocked()
    {
        return _isLocked;
    }

    void setLocked(boolean value)
    {
        _isLocked = value;
    }

    private void updatePageIndexes(int startPageIndex)
    {
        if (isLocked()) {
            return;

        }
        // Runs up to the current size, so a start past the end, as when inserting after the last
        // page, changes nothing. The i >= 1 check lets callers pass 0 without a range error.
        for (int i = startPageIndex; i <= this.size(); i++) {
            if (i >= 1) {
                this.get_Item(i).setIndex(-1);
            }
        }
    }

    /// <summary>
    /// Copies the elements of the collection to an array, starting at a particular array index.
    /// </summary>
    /// <param name="array">The one-dimensional array that is the destination of the elements copied from the collection. The array must have zero-based indexing.</param>
    /// <param name="index">The zero-based index in the array at which copying begins.</param>
    public void copyTo(Page[] array, int index) {
        checkNotDisposed();
        // Walks the collection through PageIterator, which yields null for pages whose lookup
        // fails, so the array can receive null entries.
        for (Page page : this) {
            Array.wrap((Object) array).setElement(page, index++);
        }
        Document.setItems(document, Array.wrap(array));
    }

    /// <summary>
    /// Returns an enumerator that iterates through the collection.
    /// </summary>
    @Override
    public Iterator<Page> iterator() {
        checkNotDisposed();
        return new PageIterator(this);
    }

    public void accept(AnnotationSelector visitor) {
        checkNotDisposed();
        // For a collection of size zero, the loop is skipped and no page is visited.
        if (size() > 0) {
            for (Page page : this) {
                page.accept(visitor);
            }
        }
    }

    /// <summary>
    /// Removes the pages.
    /// </summary>
    /// <param name="pages">The pages.</param>
    public void delete(Integer[] pages) {
        checkNotDisposed();
        GenericList<Integer> pagesList = new GenericList<Integer>();
        // Elements unbox to int, so a null element throws NullPointerException.
        for (int item : pages) {
            if (pagesList.indexOf(item) == -1) {
                pagesList.addItem(item);
            }
        }
        // After removing duplicates and sorting ascending, deleting from the highest number down
        // keeps the lower numbers valid. For example, {5, 2, 5} on 6 pages deletes 5 and then 2.
        pagesList.sort();

        for (int i = pagesList.size() - 1; i >= 0; i--) {
            int item = pagesList.get_Item(i);
            // Each number is checked only when it is reached. With {0, 3}, page 3 is already
            // deleted before 0 throws; with {2, 9} on 6 pages, 9 throws before anything is
            // deleted.
            if (item > this.size() || item <= 0) {
                throw new PdfEncryptionException("Invalid page index");
            }

            this.delete(item);
        }
    }

    /// <summary>
    /// Inserts an empty page before selected.
    /// </summary>
    /// <param name="pageNumber">The page number.</param>
    /// <returns>Page object.</returns>
    public Page insert(int pageNumber) {
        checkNotDisposed();
        updatePageIndexes(pageNumber);

        Page emptyPage = null;
        // One past the last page appends. Any other number inserts an empty page at that position
        // through insertCopy with a null source, and then reads that page back.
        if (pageNumber == this.size() + 1) {
            emptyPage = this.add();
        } else {
            this.insert(pageNumber, emptyPage);
            emptyPage = this.get_Item(pageNumber);
        }

        emptyPage.setCollection(this);

        return emptyPage;
    }

    /// <summary>
    /// Adds an empty page.
    /// </summary>
    /// <returns>Page object.</returns>
    public Page add() {
        checkNotDisposed();
        // The cast null selects the Page overload, and appendCopy creates an empty page when its
        // source is null; the new page is then the last one.
        this.add(tryCast(null, Page.class));
        return this.get_Item(this.size());
    }

    void _addPages(GenericList<Page> pages) {
        checkNotDisposed();
        this.copyPages(pages, this.document.getDefaultCopier());
    }

    /// <summary>
    /// Adds collection of pages.
    /// </summary>
    /// <param name="pages">Instance of pages.</param>
    public void add(List<Page> pages) {
        checkNotDisposed();
        this.copyPages(pages, this.document.getDefaultCopier());
    }

    public void add(Iterable<Page> pages)
    {
        checkNotDisposed();

        this.copyPages(pages, this.document.getDefaultCopier());
    }

    public Page insert(int pageNumber, Page entity)
    {
        checkNotDisposed();
        updatePageIndexes(pageNumber);

        // Indexes of the pages that will shift are invalidated before a copy of entity is placed
        // at pageNumber.
        return this.insertCopy(pageNumber, entity, this.document.getDefaultCopier());
    }

    /// <summary>
    /// Gets the element at the specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <returns>Page object.</returns>
    public Page get_Item(int index)
    {
        checkNotDisposed();
        return getPageChecked(index);
    }

    public void accept(ImagePlacementAbsorber visitor) {
        checkNotDisposed();
        if (size() > 0) {
            for (Page page : this) {
                page.accept(visitor);
            }
        }
    }

    public void accept(TextFragmentAbsorber visitor) {
        checkNotDisposed();
        // Text options on the catalog's cache stay enabled while pages are visited. The finally
        // block resets them even if a visit throws.
        document.getEngineDoc().getCatalog().getTreeRoot().getCache().getTextOptions().setEnabled(true);
        try {
            if (size() > 0) {
                for (Page page : this) {
                    page.accept(visitor);
                }
            }
        } finally {
            document.getEngineDoc().getCatalog().getTreeRoot().getCache().getTextOptions().reset();
        }
    }

    public void accept(TextAbsorber visitor) {
        checkNotDisposed();
        document.getEngineDoc().getCatalog().getTreeRoot().getCache().getTextOptions().setEnabled(true);
        try {
            if (size() > 0) {
                for (Page page : this) {
                    page.accept(visitor);
                }
            }
        } finally {
            document.getEngineDoc().getCatalog().getTreeRoot().getCache().getTextOptions().reset();
        }
    }

    /// <summary>
    /// Adds the multiple pages.
    /// </summary>
    /// <param name="pages">Array of pages.</param>
    public void add(Page[] pages) {
        checkNotDisposed();
        // One copier is shared by every page in the array; null elements produce empty pages,
        // since appendCopy skips copying for null.
        Copier copier = this.document.getDefaultCopier();
        for (Page p : pages) {
            this.appendCopy(p, copier);
        }
    }

    Page insertCopy(int index, Page page, Copier copier)
    {
        checkNotDisposed();
        updatePageIndexes(index);

        // The engine page for this position receives the copied content; insert(int) reads it back
        // afterwards as the new page.
        PdfPage ep = engineDocument.getPageAt(index);
        if (page != null) {
            copyPageContent(page, tryCast(ep, PdfObject.class).getIndirectDocument(), copier);
            // Page data is refreshed after the raw dictionary copy, so the resources and color
            // space passed to the content builder come from the copied dictionary.
            tryCast(ep.getPageData(), PdfPageData.class).refresh();
            tryCast(ep.getContentBuilder(), PdfContentBuilder.class).setResources(ep.getPageData().getResources());
            tryCast(ep.getContentBuilder(), PdfContentBuilder.class).setColorSpace(ep.getPageData().getColorSpace());
        }
        Page tempVar = new Page(ep);
        tempVar.deleted = false;
        tempVar.document = this.document;
        Page result = tempVar;

        // Inserting at slot index-1 shifts the later wrappers, matching the engine order.
        pages.insertItem(index - 1, result);

        // get_Item sets the new page's index and document before its annotations are scanned for
        // form fields.
        registerAcroFormFields(get_Item(index));

        return result;
    }

    /// <summary>
    /// Inserts collection of pages.
    /// </summary>
    /// <param name="pageNumber">The index of page, after whoch new pages will be inserted.</param>
    /// <param name="pages">Collection of pages.</param>
    public void insert(int pageNumber, Iterable<Page> pages) {
        // Has no disposal check of its own; insertPages performs it.
        insertPages(pageNumber, pages);
    }

    public void insert(int pageNumber, List<Page> pages) {
        insertPages(pageNumber, pages);
    }

    void insertPages(int index, Iterable<Page> pages)
    {
        checkNotDisposed();
        updatePageIndexes(index);

        Iterable<Page> currentPages = pages;
        Copier copier = this.document.getDefaultCopier();
        // When the source is this collection, a snapshot is taken first, because each insert would
        // otherwise change the sequence being iterated.
        if (pages.equals(this)) {
            GenericList<Page> tmp = new GenericList<Page>();
            for (Page page : pages) {
                tmp.addItem(page);
            }
            currentPages = tmp;
        }

        for (Object obj : currentPages) {
            // Null entries fail this check as well and throw PdfEncryptionException.
            if (!(obj instanceof Page)) {
                throw new PdfEncryptionException("List contains object of invalid type");
            }

            // Positions increase with each element, so pages keep their order; for example,
            // inserting A and B at 2 gives A at 2 and B at 3.
            this.insertCopy(index++, tryCast(obj, Page.class), copier);
        }
    }

    /// <summary>
    /// Inserts array of pages.
    /// </summary>
    /// <param name="pageNumber">The index of page, after whoch new pages will be inserted.</param>
    /// <param name="pages">Array of pages.</param>
    public void insert(int pageNumber, Page[] pages) {
        checkNotDisposed();
        updatePageIndexes(pageNumber);

        Copier copier = this.document.getDefaultCopier();
        // Unlike insertPages, no snapshot is taken, and null elements become empty pages.
        for (Page currentPage : pages) {
            this.insertCopy(pageNumber++, currentPage, copier);
        }
    }

    /**
     * Adds into dictsrc every key of dict that dictsrc lacks, and recurses where both sides hold
     * dictionaries; otherwise dictsrc's value wins. For example, dict {Font {F1}, ProcSet} and
     * dictsrc {Font {F2}} give dictsrc {Font {F2, F1}, ProcSet}.
     */
    private void mergeResources(PdfDictionary dict, PdfDictionary dictsrc) {
        Iterator iterator = dict.getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            IPdfObject value = dict.getItem(key);

            if (dictsrc.containsName(key)) {
                IPdfObject key2 = dictsrc.getItem(key);

                if (value.isDictionary() && key2.isDictionary()) {
                    PdfDictionary d1 = tryCast(value, PdfDictionary.class);
                    PdfDictionary d2 = tryCast(key2, PdfDictionary.class);
                    mergeResources(d1, d2);
                }
            } else {
                dictsrc.addItemByName(key, value);
            }
        }
    }

    /**
     * Returns null when the entry is absent; otherwise the entry is followed to its value and cast
     * to a dictionary.
     */
    private PdfDictionary getSubDictionary(PdfDictionary dict, String subDict) {
        IPdfObject item = dict.getItem(subDict);
        if (item == null) {
            return null;
        }
        return tryCast(item.getIndirectDocument().getValue(), PdfDictionary.class);
    }

    /// <summary>
    /// Copies inherited resources from the parents of the source page into the destination dictionary.
    /// </summary>
    private void copyPageResources(Page page, PdfDictionary dict, Copier copier) {
        // PDF page tree nodes can supply inheritable Resources. A page with its own Resources
        // entry already had them copied by copyPageContent, so nothing is done here.
        PdfDictionary pageDictionary = tryCast(page.getEnginePage(), PdfObject.class).getDictionary();
        if (pageDictionary.containsName("Resources")) {
            return;
        } else {
            IPdfObject conCopyObject = null;
            do {
                // Walks up the Parent chain and stops at the first ancestor that has Resources, or
                // at the root.
                pageDictionary = getSubDictionary(pageDictionary, "Parent");
                if (pageDictionary == null) {
                    break;
                } else if (pageDictionary.containsName("Resources")) {
                    conCopyObject = copier.duplicate(pageDictionary.getItem("Resources"), true);
                    break;
                }
            } while (true);

            if (conCopyObject != null) {
                if (dict.containsName("Resources")) {
                    // Entries of the destination's own Resources are merged into the inherited
                    // copy, which keeps its values on conflicts and then replaces the destination
                    // entry.
                    mergeResources(dict.getItem("Resources").getDictionary(), conCopyObject.getDictionary());
                    dict.setItemByName("Resources", conCopyObject);
                } else {
                    dict.addItemByName("Resources", conCopyObject);
                }
            }
        }
    }

    private void copyPageContent(Page page, PdfObject objDest, Copier copier)
    {
        if (copier == null) {
            // Without a copier, a new one bound to this engine document is used.
            copier = new Copier(tryCast(engineDocument, FontMetrics2.class));
        }
        PdfObject objSource = tryCast(page.getEnginePage(), PdfObject.class);
        Rectangle mediaBox = page.getMediaBox();
        copier.copyObjectTo(objSource.getXrefTable(), objSource.getObjectNumber(), objSource.getGeneration(), objDest);

        PdfDictionary pageDictionary = objSource.getDictionary();

        Iterator iterator = pageDictionary.getKeys().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Parent would point into the source document's page tree, and B refers to
            // source-document article beads, so neither is copied.
            if ("Parent".equals(key) || "B".equals(key)) {
                continue;
            }

            // When page content may not be reused, Contents is copied stream by stream into new
            // objects of this document instead of being duplicated.
            if (!copier.getAllowReusePageContent() && "Contents".equals(key)) {
                if (pageDictionary.getItem(key).getStream() != null) {
                    PdfStream srcStream = null;
                    // A Contents stream already present on the destination is overwritten;
                    // otherwise a new lazy stream is created.
                    if (objDest.getDictionary().containsName(key) && objDest.getDictionary().getItem(key).getStream() != null) {
                        srcStream = objDest.getDictionary().getItem(key).getStream();
                    } else {
                        srcStream = new PdfLazyStream(tryCast(objDest, FontMetrics2.class));
                        // The new indirect object takes the current object count of the
                        // cross-reference table as its number, with generation 0.
                        PdfObject node = PdfObjectFactory.createIndirectObject(tryCast(objDest, FontMetrics2.class),
                                tryCast(objDest, FontMetrics2.class).getXrefTable().getObjectCount(), 0, srcStream);
                        objDest.getDictionary().setItemByName(key, node);
                    }
                    copier.copyStream(pageDictionary.getItem(key).getStream(), srcStream);
                } else if (pageDictionary.getItem(key).getNullValue() != null) {
                    IPdfArray arrayDest = new PdfArray(tryCast(objDest, FontMetrics2.class));
                    for (IPdfObject nobj : pageDictionary.getItem(key).getNullValue()) {
                        if (nobj.getStream() != null) {
                            PdfStream srcStream = new PdfLazyStream(tryCast(objDest, FontMetrics2.class));
                            PdfObject node = PdfObjectFactory.createIndirectObject(tryCast(objDest, FontMetrics2.class),
                                    tryCast(objDest, FontMetrics2.class).getXrefTable().getObjectCount(), 0, srcStream);
                            arrayDest.addElement(node);
                            copier.copyStream(nobj.getStream(), node.getStream());
                        } else {
                            arrayDest.addElement(copier.duplicate(nobj));
                        }
                    }
                    objDest.getDictionary().setItemByName(key, arrayDest);
                } else {
                    objDest.getDictionary().setItemByName(key, copier.duplicate(pageDictionary.getItem(key)));
                }
            } else {
                // The flag passed to duplicate is true only for Resources and Contents.
                objDest.getDictionary().setItemByName(key,
                        copier.duplicate(
                                pageDictionary.getItem(key), "Resources".equals(key) || "Contents".equals(key)));
            }
        }

        // Runs after the key loop, so it can merge with a Resources entry that loop has just
        // written.
        copyPageResources(page, objDest.getDictionary(), copier);

        // The media box is written out explicitly from page.getMediaBox(), so the copy keeps its
        // box even when the source inherited it; for example, [0 0 612 792].
        objDest.getDictionary()
                .setItemByName("MediaBox",
                        new PdfArray(tryCast(objDest, FontMetrics2.class), new IPdfObject[] {
                                new PdfReal(mediaBox.getLLX()),
                                new PdfReal(mediaBox.getLLY()),
                                new PdfReal(mediaBox.getURX()),
                                new PdfReal(mediaBox.getURY()),
                        }));
    }

    private void registerAcroFormFields(Page page) {
        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            Annotation annotation = (Annotation) iterator.next();
            Field field = null;

            // An annotation that has both T and FT in its own dictionary is itself a field.
            // Otherwise its Parent is checked for those keys.
            if (annotation.getEngineDict().containsName("T") && annotation.getEngineDict().containsName("FT")) {
                field = tryCast(Field.create(annotation.getEngineObj(), document), Field.class);
            } else if (annotation.getEngineDict().getItem("Parent") != null) {
                PdfObject parentObject = tryCast(annotation.getEngineDict().getItem("Parent"), PdfObject.class);
                if (parentObject != null) {
                    PdfDictionary parentDictionary = tryCast(parentObject.getValue(), IPdfObject.class).getDictionary();
                    if (parentDictionary != null && parentDictionary.containsName("T") && parentDictionary.containsName("FT")) {
                        field = tryCast(Field.create(parentObject, document), Field.class);
                    }
                }
            }
            if (field != null) {
                // Climbs to the topmost ancestor that still has a T entry, so the whole field tree
                // is registered from its root.
                while (field.getParent() != null && field.getParent().getEngineDict().containsName("T")) {
                    field = field.getParent();
                }

                this.document.getForm().addFieldToAcroForm(field);
            }
        }
    }

    /// <summary>
    /// Flattens form fielts for all pages.
    /// </summary>
    public void flatten() {
        checkNotDisposed();
        for (Page page : this) {
            page.flatten();
        }
    }

    Page appendCopy(Page page, Copier copier) {
        checkNotDisposed();
        // Computed before createPage, this is the 1-based number the new page will get.
        int index = this.size() + 1;

        PdfPage ep = engineDocument.createPage();

        if (page != null) {
            copyPageContent(page, tryCast(ep, PdfObject.class).getIndirectDocument(), copier);
            tryCast(ep.getPageData(), PdfPageData.class).refresh();
            tryCast(ep.getContentBuilder(), PdfContentBuilder.class).setResources(ep.getPageData().getResources());
            tryCast(ep.getContentBuilder(), PdfContentBuilder.class).setColorSpace(ep.getPageData().getColorSpace());
        }

        Page tempVar = new Page(ep);

        tempVar.document = this.document;
        tempVar.deleted = false;

        //Copy paragraphs too
        if (page != null) {
            // Paragraphs of the source page are added to the new page's paragraph collection after
            // the engine content is copied.
            Iterator iterator = page.getParagraphs().iterator();
            while (iterator.hasNext()) {
                BaseParagraph paragraph = (BaseParagraph) iterator.next();
                tempVar.getParagraphs().add(paragraph);
            }
        }

        Page newPage = tempVar;

        // The new wrapper is appended, so slot index-1 holds it when get_Item(index) runs next.
        pages.addItem(newPage);

        registerAcroFormFields(get_Item(index));

        newPage.setIndex(index);

        if (newPage.getEnginePage().getPageData().getAnnotations() != null) {
            modified = true;
        }

        return newPage;
    }

    /**
     * Copies only the keys that the destination lacks, so existing destination entries win; XFA is
     * never copied. Nothing happens if either dictionary is null.
     */
    private void copyDictEntries(PdfDictionary from, PdfDictionary to, Copier copier) {
        if (from != null && to != null) {
            Iterator iterator = from.getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (to.containsName(key) || "XFA".equals(key)) {
                    continue;
                }

                to.setItemByName(key, copier.duplicate(from.getItem(key)));
            }
        }
    }

    void copyPages(Iterable<Page> pages, Copier copier) {
        checkNotDisposed();
        boolean first = true;
        // PDF/A compliance is removed before any page is copied.
        document.removePdfaCompliance();
        Iterable<Page> currentPages = pages;

        if (copier == null) {
            copier = new Copier(tryCast(engineDocument, FontMetrics2.class));
        }
        // Copying from this collection into itself is done from an ArrayList snapshot, so the
        // newly appended pages are not visited.
        if (pages.equals(this)) {
            ArrayList<Page> tmp = new ArrayList<Page>();
            for (Page page : pages) {
                tmp.add(page);
            }
            currentPages = tmp;
        }
        IDocument sourceDocument = null;

        for (Page currentPage : currentPages) {
            // Null pages are skipped, unlike in add(Page[]), where they become empty pages.
            if (currentPage == null) {
                continue;
            }
            sourceDocument = currentPage.document;
            // EngineHelper is initialized once, with the catalog of the first non-null page's
            // source document.
            if (first) {
                EngineHelper.initialize(tryCast(currentPage, Page.class).document.getEngineDoc().getCatalog()).initialize();
                first = false;
            }

            this.appendCopy(tryCast(currentPage, Page.class), copier);
        }

        // sourceDocument is the document of the last non-null page. With pages from two documents,
        // only the second document's AcroForm entries are merged, and only when both catalogs have
        // AcroForm.
        if (sourceDocument != null && sourceDocument.getEngineDoc().getCatalog().getDictionary().containsName("AcroForm")
                && document.engineDoc.getCatalog().getDictionary().containsName("AcroForm")) {
            copyDictEntries(sourceDocument.getEngineDoc().getCatalog().getDictionary().getItem("AcroForm").getDictionary(),
                    document.engineDoc.getCatalog().getDictionary().getItem("AcroForm").getDictionary(), copier);
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException("PageCollection");
        }
    }

    void dispose() {
        // Idempotent. After it runs, every method that calls checkNotDisposed throws
        // ObjectDisposedException.
        if (!disposed) {
            document = null;
            engineDocument = null;
            pages = null;
            disposed = true;
        }
    }

    @Override
    public void freeMemory() {
        // Saves page state if memory tracking is on, then drops all wrappers so they are
        // re-created lazily.
        initCache();
    }

    @RenameNamesake
    public void add_Rename_Namesake(Page entity) {
        checkNotDisposed();
        // Same as add(Page) but returns nothing.
        this.appendCopy(entity, this.document.getDefaultCopier());
    }

    public boolean contains(Page item) {
        throw new NotImplementedException();
    }

    public boolean remove(Page item) {
        throw new NotImplementedException();
    }

    /**
     * hasNext both advances and tests, so it must be called exactly once before each next. Pages
     * come from getUnrestricted without range or limit checks, and any RuntimeException yields
     * null.
     */
    private static class PageEnumerator implements IEnumerator {

        private PageCollection collection;

        public PageEnumerator(PageCollection collection) {
            this.collection = collection;
        }

        private int index = -1;

        @Override
        public final boolean hasNext() {
            index++;
            return index < this.collection.size();
        }

        @Override
        public final void reset() {
            index = -1;
        }

        @Override
        public final void dispose() {

        }

        /// <summary>
        /// Gets the element in the collection at the current position of the enumerator.
        /// </summary>
        public final Page getCurrentPage() {
            Page currentPage;
            try {
                currentPage = this.collection.getUnrestricted(index + 1);
            } catch (RuntimeException e) {
                currentPage = null;
            }

            return currentPage;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrentPage();
        }
    }

    static class PageEnumerable implements IEnumerable<Page> {

        private PageCollection collection;

        public PageEnumerable(PageCollection collection) {
            this.collection = collection;
        }

        /// <summary>
        /// Returns an enumerator that iterates through the collection.
        /// </summary>
        @Override
        public final IEnumerator<Page> iterator() {
            // Each call returns a new enumerator positioned before the first page.
            return new PageEnumerator(this.collection);
        }
    }

    private PageEnumerable enumerable = null;

    /**
     * Created on first use and reused afterwards.
     */
    final PageEnumerable getEnumerable() {
        if (enumerable == null) {
            enumerable = new PageEnumerable(this);
        }
        return enumerable;
    }

    /// <summary>
    /// Finds the page by it's underlying object number in engine document.
    /// </summary>
    /// <param name="objectNumber">Object number of underlying PdfObject.</param>
    /// <returns>Corresponding Page instance.</returns>
    final Page findPageByObjectNumber(int objectNumber)
    {
        Page res = null;
        // Linear scan that wraps every page up to the match; it returns the first page whose
        // engine object number equals objectNumber, or null.
        for (int i = 1; i <= size(); i++) {
            res = getUnrestricted(i);
            if (tryCast(res.getEnginePage(), PdfObject.class).getObjectNumber() == objectNumber) {
                return res;
            }
        }
        return null;
    }

    /// <summary>
    /// Finds the page by it's underlying object in engine document.
    /// </summary>
    /// <param name="pdfObject">Underlying object of PDF page.</param>
    /// <returns>
    /// Corresponding Page instance.
    /// </returns>
    public final Page findByPdfObject(PdfObject pdfObject) {
        // A null object gives null without scanning.
        if (pdfObject != null) {
            return findPageByObjectNumber(pdfObject.getObjectNumber());
        }
        return null;
    }

    /**
     * Holds the paragraphs and page info taken from a wrapper, so restore can put them on the
     * wrapper created for the same slot.
     */
    private static class PageState {

        private Paragraphs paragraphs;

        private PageInfo pageInfo;

        public PageState(Page page) {
            this.paragraphs = page.getParagraphs();
            this.pageInfo = page.getPageInfo();
        }

        public void restore(Page page) {
            page.setParagraphs(paragraphs);
            page.setPageInfo(pageInfo);
        }
    }

    private static class PageIterator implements ElementEnumerator {

        private PageCollection collection;

        public PageIterator(PageCollection collection) {
            this.collection = collection;
        }

        private int index = -1;

        @Override
        public boolean hasNext() {
            // Preventing iterate explicitly through document with pages exceeding page limit.
            if (Document.isPageLimitReached(collection.document, index + 2)) {
                return false;
            }
            index++;
            return index < this.collection.size();
        }

        @Override
        public void reset() {
            index = -1;
        }

        public void release() {

        }

        /// <summary>
        /// Gets the element in the collection at the current position of the enumerator.
        /// </summary>
        public Page getCurrentPage() {
            // This check sits outside the try block, so its exceptions reach the caller instead of
            // becoming a null page.
            Document.checkPageIndex(collection.document, index + 1);

            Page currentPage;
            try {
                // Failures are logged and yield null, so callers looping over the collection can
                // receive null pages.
                currentPage = this.collection.getPageChecked(index + 1);
            } catch (RuntimeException e) {
                log.log(Level.INFO, "Exception occur", e);
                currentPage = null;
            }

            return currentPage;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrentPage();
        }
    }
}
