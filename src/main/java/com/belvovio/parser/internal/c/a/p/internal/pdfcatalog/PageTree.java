/*
 * Represents one node of a PDF page tree and handles page lookups, inserts and removals over it. A
 * node is either an intermediate node whose dictionary holds Kids and Count, or a leaf page. Most
 * state is read lazily from the node's dictionary and cached in fields: the resolved dictionary,
 * the node kind, the parent, the kid list and array, page info and resources. Lookups walk the
 * Kids depth first, and a one-element int array carries a running count of the pages passed so
 * far. locatePageFrom uses it to reach a leaf, and locatePage uses it to reach a parent node plus
 * a slot in that node's Kids. Inserting or removing a leaf rewrites that parent's Kids, then
 * adjusts Count by one on it and on every ancestor reached through getParent.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.exceptions.CrossTableNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.PageResources;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MissingEntryException;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;

public final class PageTree extends PdfIndirectObject implements PageNode
{
    /**
     * Values cached in nodeKind, where UNKNOWN means isPage has not yet classified the node; the
     * static block registers the three names with EnumBase.
     */
    private static final class PageType extends EnumBase {
        public static final int UNKNOWN = 0;
        public static final int PAGE = 1;
        public static final int PAGES = 2;
        static {
            EnumBase.register(new EnumBase.EnumRegistration(PageType.class, Integer.class) {{
                addValue("Unknown", (long)UNKNOWN);
                addValue("Page", (long)PAGE);
                addValue("Pages", (long)PAGES);
            }});
        }
    }
    /**
     * Resolved dictionary of this object, filled on the first getDictionary call and cleared by
     * resetDictionary.
     */
    private PdfDictionary2 dictionary;
    private PageResources resources;
    private PageInfo2 pageInfo;
    /**
     * Kid nodes resolved from the Kids array, kept in step by insertPage and removeKid, and
     * rebuilt by getKids whenever set to null.
     */
    private GenericList<PageNode> kidsCache = null;
    /**
     * Array form of kidsCache, dropped after every insert or removal so that getKidsArray rebuilds
     * it.
     */
    private PageNode[] kidsArray = null;
    /**
     * Parent node, resolved lazily from the Parent entry unless setParent supplies it.
     */
    private PageNode parent;
    /**
     * One of the PageType values; it stays UNKNOWN until isPage classifies the node.
     */
    private int nodeKind = 0;

    /**
 * Creates an empty page tree node.
 */
    public PageTree(FontMetrics2 dict) {
        super(dict, dict.getXrefTable().getDocument(), 0);
        // Starts as an intermediate node with an empty Kids array and Count 0; the Kids entry
        // alone is enough to make isPage return false.
        PdfDictionary2 pageDict = PdfObjectFactory.createDictionaryOf(this);
        pageDict.put("Type", PdfObjectFactory.createNameKey("Pages"));
        pageDict.put("Kids", PdfObjectFactory.createRawArray(dict));
        pageDict.put("Count", PdfObjectFactory.createInteger(0));

        setValue(pageDict);
    }

    /**
 * Creates page node from PdfObject.
 */
    public PageTree(PdfObject ref) {
        super(ref, ref.getObjectId(), ref.getGeneration());
    }

    /**
     * Creates a new leaf page under the given node, whose dictionary gets Type Page, a Parent
     * reference and a MediaBox of [0 0 595 842] but no Kids, so isPage classifies it as a page by
     * its Type. The node is not yet in the parent's Kids; insertPage puts it there.
     */
    public PageTree(PageNode parent) {
        super(parent, parent.getXrefTable().getDocument(), 0);

        PdfDictionary2 pageDict = PdfObjectFactory.createDictionaryOf(this);
        pageDict.put("Type", PdfObjectFactory.createNameKey("Page"));
        pageDict.put("Parent", parent);
        PdfArray3 mediaBox = new PdfArray2((FontMetrics2)TypeHelper.cast(pageDict, FontMetrics2.class));
        mediaBox.add(new PdfReal(TypeHelper.convert(Integer.valueOf(0), 9)));
        mediaBox.add(new PdfReal(TypeHelper.convert(Integer.valueOf(0), 9)));

        mediaBox.add(new PdfReal(TypeHelper.convert(Integer.valueOf(595), 9)));
        mediaBox.add(new PdfReal(TypeHelper.convert(Integer.valueOf(842), 9)));

        pageDict.put("MediaBox", mediaBox);

        setValue(pageDict);
    }

    public PageTree(FontMetrics2 dict, int objectId, int generation, PdfObject2 value) {
        super(dict, objectId, generation, value);
    }

    /**
     * Resolves the indirect value once and casts it to a dictionary; later calls reuse the cached
     * result until resetDictionary clears it.
     */
    private PdfDictionary2 getDictionary() {
        if (dictionary == null) {
            dictionary = (PdfDictionary2)getResolvedValue();
        }

        return dictionary;
    }

    public void resetDictionary() {
        this.dictionary = null;
    }

    /**
     * Classifies the node once and caches the result in nodeKind. A Kids entry answers false at
     * once, without caching. Type Page or Body means a page, and Type Pages means an intermediate
     * node. With no recognised Type, Count decides, so a dictionary holding only MediaBox counts
     * as a page. A null dictionary throws CrossTableNotFoundException.
     */
    @Override
    public boolean isPage() {
        if (this.nodeKind == PageType.UNKNOWN) {
            PdfDictionary2 pageDict = getDictionary();
            if (pageDict == null)
                throw new CrossTableNotFoundException("Cross reference table or cross refference stream not found");
            if (pageDict.containsKey("Kids")){
                return false;
            }
            if (pageDict.containsKey("Type")) {
                String s = pageDict.get("Type").getKey().getValue();
                if ("Page".equals(s) || "Body".equals(s)) {
                    nodeKind = PageType.PAGE;
                } else if ("Pages".equals(s)) {
                    nodeKind = PageType.PAGES;
                }
            }
            if (nodeKind == PageType.UNKNOWN) {
                nodeKind = pageDict.containsKey("Count") ? PageType.PAGES : PageType.PAGE;
            }
        }
        return nodeKind == PageType.PAGE;
    }

    /**
     * Builds page info on the first call, and only for pages; an intermediate node gets null.
     */
    @Override
    public PageInfo2 getPageInfo() {
        if (isPage() && pageInfo == null) {
            pageInfo = PdfObjectFactory.createPageInfo(this);
        }
        return pageInfo;
    }

    /**
     * Resolves the Parent entry through createPageNodeOf and caches it. When the entry is absent
     * or isPlainObject reports true, nothing is cached and null is returned. That null is what
     * ends getRoot and the Count update loops.
     */
    @Override
    public PageNode getParent() {
        if (parent == null) {
            PdfObject2 parentObject = getDictionary().get("Parent");
            if (parentObject == null || parentObject.isPlainObject()) return parent;
            parent = PdfObjectFactory.createPageNodeOf(parentObject.getIndirectDocument());
        }

        return parent;
    }

    final void setParent(PageNode value) {
        parent = value;
    }

    /**
     * Creates the resources on the first call, for pages only; intermediate nodes get null.
     */
    @Override
    public PageResources getResources() {
        if (isPage()) {
            if (resources == null){
                resources = PdfObjectFactory.createStreamReference((Page2) this);
            }
            return resources;
        }
        return null;
    }

    /**
     * Climbs getParent until it returns null; the last node reached is the root, or this node
     * itself when it has no parent.
     */
    @Override
    public PageNode getRoot() {
        PageNode parent = getParent();
        PageNode node = this;
        while (parent != null) {
            node = parent;
            parent = node.getParent();
        }
        return node;
    }

    /**
     * Built lazily from getKids for intermediate nodes; a leaf page gets null.
     */
    @Override
    public PageNode[] getKidsArray() {
        if (kidsArray == null && !isPage()) {
            kidsArray = buildKidsArray();
        }
        return kidsArray;
    }

    /**
     * Resolves each Kids element to a page node on the first call and caches the list. A node with
     * no Kids entry, such as a leaf page, makes this throw ArgumentException3.
     */
    @Override
    public IGenericList<PageNode> getKids() {
        if (kidsCache == null) {
            kidsCache = new GenericList<PageNode>();

            PdfObject2 kidsObject = getDictionary().get("Kids");
            if (kidsObject == null) {
                throw new ArgumentException3("PDF document is broken");
            }

            PdfArray3 kids = kidsObject.getNullValue();
            for (int i = 0; i < kids.size(); ++i) {
                kidsCache.addItem(PdfObjectFactory.createPageNodeOf(kids.get(i).getIndirectDocument()));
            }
        }

        return kidsCache;
    }

    /**
     * Intermediate nodes report their Count entry, the number of pages below them; a leaf reports
     * a newly created integer 0.
     */
    @Override
    public GlyphEntry getCount() {
        if (!isPage()) {
            return getDictionary().get("Count").getInteger();
        }
        return PdfObjectFactory.createInteger(0);
    }

    /**
     * Rejects null with ArgumentNullException2, then overwrites the Count entry of this node only;
     * callers adjust the ancestors themselves.
     */
    private void setCount(GlyphEntry count) {
        if (count == null)
            throw new ArgumentNullException2("value");

        getDictionary().set("Count", count);
    }

    /**
     * Returns the page at a one-based index, or null when there is none. The index is clamped to 1
     * through Count + 1. With Count 3, index 10 becomes 4, and locatePageFrom then sees 0 + 3 < 4
     * and returns null; index 0 becomes 1 and yields the first page.
     */
    @Override
    public Page2 getPage(int index) {
        final int pageCount = getCount().intValue() + 1;
        if (index > pageCount) {
            index = pageCount;
        }

        if (index < 1) {
            index = 1;
        }

        int offset = 0;
        return this.locatePageFrom(index, new int[]{offset});
    }

    /**
     * Inserts a new blank page so that it lands at the one-based index, clamped to 1 through Count
     * + 1, and returns it.
     */
    @Override
    public Page2 getPageChecked(int index) {
        if (index > this.getCount().intValue() + 1) {
            index = this.getCount().intValue() + 1;
        }

        if (index < 1) {
            index = 1;
        }

        PageNode parent = this;
        int offset = 0;

        // For an existing index, locatePage finds the node holding that page and its slot, so the
        // new page goes before it. Past the end, the slot is the end of this node's own Kids. With
        // Count 5, index 7 clamps to 6, and if this node has 2 kids the page is appended at slot
        // 2.
        if (index <= this.getCount().intValue()) {
            int[] offsetArr = new int[]{offset};
            parent = this.locatePage(index, offsetArr);
            offset = offsetArr[0];
        } else {
            offset = this.getDictionary().get("Kids").getNullValue().size();
        }

        PageNode page = ((PageTree)parent).insertPage(offset);
        // Calling getResources builds the new page's resources before the entry checks below; the
        // size result is discarded.
        page.getResources().size();

        PageInfo2 pageInfo = page.getPageInfo();

        // The new page must have a MediaBox and Resources, and either one missing throws
        // MissingEntryException naming the entry.
        if(pageInfo.getMediaBox() == null)
        {
            throw new MissingEntryException("MediaBox");
        }

        if (pageInfo.getResources() == null)
        {
            throw new MissingEntryException("Resources");
        }
        return page;
    }

    /**
     * Returns false for indexes above Count or below 0. Otherwise locatePage gives the parent node
     * and the slot, and removeKid drops that kid.
     */
    @Override
    public boolean removePage(int index) {
        if (index > this.getCount().intValue() || index < 0)
            return false;

        int offset = 0;
        int[] offsetArr = new int[]{offset};
        PageNode parent = this.locatePage(index, offsetArr);
        offset = offsetArr[0];
        return ((PageTree)parent).removeKid(offset, index);
    }

    /**
     * Appends by inserting at Count + 1, the one position past the last page.
     */
    @Override
    public Page2 addPage() {
        return this.getPageChecked(this.getCount().intValue() + 1);
    }

    /**
     * Reads the node from getKidsArray before removing it from Kids, so that index still points at
     * the old slot, and passes the node to the xref table's addObject. Count then drops by one on
     * this node and on every ancestor. The direct parent's kid caches are cleared, this node's
     * kidsCache loses the same slot, and its kidsArray is rebuilt on next use.
     */
    private boolean removeKid(int index, int oldIndex) {
        PdfArray3 kids = getDictionary().get("Kids").getNullValue();
        PageNode node = getKidsArray()[index];
        this.getXrefTable().addObject((PdfObject)node);

        kids.removeAt(index);
        this.setCount(PdfObjectFactory.createInteger(this.getCount().intValue() - 1));

        PageTree parent = (PageTree)this.getParent();

        if (parent != null) {
            parent.kidsArray = null;
            parent.kidsCache = null;
        }

        while (parent != null) {
            parent.setCount(PdfObjectFactory.createInteger(parent.getCount().intValue() - 1));
            parent = (PageTree)parent.getParent();
        }
        if (this.kidsCache != null) {
            this.kidsCache.removeAt(index);
        }
        this.kidsArray = null;

        return true;
    }

    private void splitKids(PdfArray3 kids)
    {
        PdfArray3 kids1 = new PdfArray2((FontMetrics2)TypeHelper.cast(kids, FontMetrics2.class));
        PdfArray3 kids2 = new PdfArray2((FontMetrics2)TypeHelper.cast(kids, FontMetrics2.class));
        int size = kids.size() / 2;
        for (int i = 0; i < size; ++i)
        {
            kids1.add(kids.get(i));
        }
        for (int i = size / 2; i < size; ++i)
        {
            kids2.add(kids.get(i));
        }
        // Empties kids in place, so the same array object ends up holding only kids1 and kids2.
        while (kids.size() > 0)
        {
            kids.removeAt(0);
        }
        kids.add(kids1);
        kids.add(kids2);

    }

    /**
     * Refuses leaf pages, then inserts a new leaf, created with this node as parent, at the given
     * Kids slot. Count rises by one here and on each ancestor, kidsCache gets the same item at the
     * same slot, and kidsArray is dropped to be rebuilt.
     */
    private PageNode insertPage(int index)
    {
        if (this.isPage())
        {
            throw new ArgumentException2("Invalid page tree.");
        }


        PdfArray3 kids = getDictionary().get("Kids").getNullValue();
        PageTree newPage = new PageTree(this);

        kids.insert(newPage, index);
        this.setCount(PdfObjectFactory.createInteger(this.getCount().intValue() + 1));
        PageTree parent = (PageTree)this.getParent();

        while (parent != null)
        {
            parent.setCount(PdfObjectFactory.createInteger(parent.getCount().intValue() + 1));
            parent = (PageTree)parent.getParent();
        }

        if (this.kidsCache != null)
        {
            this.kidsCache.insertItem(index, newPage);
        }

        this.kidsArray = null;
        return newPage;
    }

    /**
     * Finds the node into whose Kids a page at pageIndex belongs and leaves the slot in offset[0].
     * On entry offset[0] counts the pages before this node. Each leaf kid adds one, a subtree
     * whose Count does not reach pageIndex adds its Count, and otherwise the search descends into
     * that subtree. Example: with kids [page A, node P with Count 3 holding B, C, D] and pageIndex
     * 3, A moves offset to 1 and 1 + 3 >= 3 enters P. B then moves it to 2, and C matches 2 + 1 ==
     * 3, so P is returned with slot 1.
     */
    private PageNode locatePage(int pageIndex, int[] offset) {
        for (int k = 0; k < this.getKids().size(); ++k)
        {
            if (((PageNode)TypeHelper.cast(this.getKids().get_Item(k), PageNode.class)).isPage() && offset[0] + 1 == pageIndex)
            {
                offset[0] = k;
                return this;
            }
            else if (((PageNode)TypeHelper.cast(this.getKids().get_Item(k), PageNode.class)).isPage())
            {
                offset[0]++;
                continue;
            }
            else if (offset[0]> pageIndex)
            {
                offset[0] = k;
                return this;
            }
            else if (((PageNode)TypeHelper.cast(this.getKids().get_Item(k), PageNode.class)).getCount().intValue() + offset[0] >= pageIndex)
            {
                return ((PageTree)TypeHelper.cast(this.getKids().get_Item(k), PageNode.class)).locatePage(pageIndex, offset);
            }
            else
            {
                offset[0] += ((PageNode)TypeHelper.cast(this.getKids().get_Item(k), PageNode.class)).getCount().intValue();
            }
        }
        // When no kid matches, this node is returned with offset[0] set to its Count.
        offset[0] = this.getCount().intValue();
        return this;
    }

    /**
     * Walks the tree the same way as locatePage but returns the leaf itself, or null. The first
     * check rejects at once a subtree whose pages all lie before pageIndex. In the locatePage
     * example with pageIndex 3, it returns C.
     */
    private PageNode locatePageFrom( int pageIndex, int[] offset) {
        if (offset[0] + this.getCount().intValue() < pageIndex)
            return null;

        IGenericList list = this.getKids();
        int size = list.size();

        for (int k = 0; k < size; ++k) {
            PageNode kid = (PageNode) list.get_Item(k);

            if ((kid).isPage()) {
                if (offset[0] +1 == pageIndex) {
                    return kid;
                }
                offset[0]++;
                continue;
            } else if (offset[0] > pageIndex)
                return null;

            int kidCount = kid.getCount().intValue();
            if (kidCount + offset[0] >= pageIndex) {
                return ((PageTree) kid).locatePageFrom(pageIndex, offset);
            } else {
                offset[0] += kidCount;
            }
        }
        return null;
    }


    /**
     * The getKids call in the size expression fills kidsCache before the loop reads that field
     * directly.
     */
    private PageNode[] buildKidsArray() {
        PageNode[] nodes = new PageNode[this.getKids().size()];
        for (int i = 0; i < this.getKids().size(); ++i) {
            nodes[i] = (PageNode)TypeHelper.cast(kidsCache.get_Item(i), PageNode.class);
        }

        return nodes;
    }
}
