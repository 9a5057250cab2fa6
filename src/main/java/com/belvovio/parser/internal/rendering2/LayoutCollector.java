/*
 * Maps document nodes to the pages they occupy after layout and answers start page, end page and
 * page span queries. Results are built lazily: each query calls ensureLayout, which runs page
 * layout if the document has no model, then fills pageRanges in a fixed order.
 * assignParagraphPages reads paragraph pages from entities stored by registerEntity,
 * computePageRanges spreads those ranges over nodes inside paragraph groups, and computeNodeRange
 * derives the rest of the tree bottom-up. clear and setDocument drop the cached ranges so the next
 * query recomputes them. Every range is one int holding the start page in the low 16 bits and the
 * end page in the high 16 bits.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.ref.Ref;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.rendering2.internal.NodeIntMap;
import com.belvovio.parser.internal.rendering2.internal.NodeTypeUtil;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class LayoutCollector
{
    private Document document;
    /**
     * Layout portion per node, filled through registerEntity; clear replaces the map, so entities
     * must be registered again after a reset.
     */
    private HashMap<Node, Portion> entities;
    /**
     * Packed page range per node; null means not yet computed, and ensureLayout uses that as its
     * only rebuild flag.
     */
    private NodeIntMap<Node> pageRanges;
    private ParagraphGroups paragraphGroups = new ParagraphGroups();
    /**
     * Per node, the indices found by NodeSearch in assignRunPages, newest first because each one
     * is inserted at position 0.
     */
    private HashMap<Node, ArrayList<Integer>> listIndices = new HashMap<Node, ArrayList<Integer>>();

    public LayoutCollector(Document doc)
    {
        setDocument(doc);
    }

    /**
     * Returns the low 16 bits of the packed range, or 0 when the node has no entry; for 327683 (3
     * | 5 << 16) the start page is 3.
     */
    public int getStartPageIndex(Node node) throws Exception
    {
        ensureLayout();

        int pageRange = 0;
        if (NodeIntMap.isMissing(pageRange = pageRanges.get(node)))
            return 0;

        return pageRange & 0xffff;
    }

    public int getEndPageIndex(Node node) throws Exception
    {
        ensureLayout();

        int pageRange = 0;
        if (NodeIntMap.isMissing(pageRange = pageRanges.get(node)))
            return 0;

        return unpackEndPage(pageRange);
    }

    /**
     * The span is end minus start, so a node on a single page gives 0; the range 3..5 gives 2.
     */
    public int getNumPagesSpanned(Node node) throws Exception
    {
        ensureLayout();

        int pageRange = 0;
        if (NodeIntMap.isMissing(pageRange = pageRanges.get(node)))
            return 0;

        return unpackEndPage(pageRange) - (pageRange & 0xffff);
    }

    /**
     * Setting pageRanges to null makes the next query run ensureLayout again; listIndices is
     * emptied in place rather than replaced.
     */
    public void clear()
    {
        entities = new HashMap<Node, Portion>();
        pageRanges = null;
        paragraphGroups = new ParagraphGroups();
        listIndices.clear();
    }

    public Document getDocument()
    {
        return document;
    }

    /**
     * Detaching both the old and the new document leaves any collector the new document had
     * without a document, so a document is linked to one collector at a time.
     */
    public void setDocument(Document value)
    {
        detachDocument(document);
        detachDocument(value);
        document = value;

        if (document != null)
        {
            document.getLayoutState().setLayoutCollector(this);

            // Any existing layout is reset here, and ensureLayout later rebuilds it once
            // getLayoutModel(false) returns null.
            document.resetLayout();
        }

        clear();
    }

    public Object getEntity(Node node) throws Exception
    {
        return getAttachedEntity(node);
    }

    /**
     * An entity with no parent entity is treated as not found, so callers only see entities still
     * attached to the layout tree.
     */
    private LayoutNode2 getAttachedEntity(Node node) throws Exception
    {
        ensureLayout();

        LayoutNode2 entity;
        if ((entity = findEntity(node)) != null && entity.getParentEntity() == null)
        {
            entity = null;
        }

        return entity;
    }

    /**
     * Clears the link on both sides: the collector's document field and the document's reference
     * to the collector.
     */
    private static void detachDocument(Document document)
    {
        if (document != null && document.getLayoutState().getLayoutCollector() != null)
        {
            document.getLayoutState().getLayoutCollector().document = null;
            document.getLayoutState().setLayoutCollector(null);
        }
    }

    /**
     * The three steps must run in this order: paragraph ranges seed the map, run pages read those
     * seeds, and computeNodeRange relies on existing entries as already known.
     */
    private void ensureLayout() throws Exception
    {
        if (pageRanges != null)
            return;

        if (document == null)
            throw new IllegalStateException("This instance is not attached to a document.");

        if (document.getLayoutModel(false) == null)
            document.updatePageLayout();

        pageRanges = new NodeIntMap<Node>();
        assignParagraphPages();
        computePageRanges();
        computeNodeRange(document);
    }

    /**
     * Considers only paragraphs with no ancestor of type 4. A visible portion whose layout
     * parent's first child entity has a page gives a 1-based range: first child on page index 0
     * and portion on page index 2 give 1 | 3 << 16 = 196609. Paragraphs with a hidden portion are
     * queued under the root sentinel so the next paragraph that gets a range takes them into its
     * group.
     */
    private void assignParagraphPages()
    {
        ArrayList<Node> unassigned = new ArrayList<Node>();

        Iterator iterator = document.getChildNodes(8, true).iterator();
        while (iterator.hasNext())
        {
            Paragraph paragraph = (Paragraph) iterator.next();
            if (paragraph.getAncestor(4) == null)
            {
                Portion portion = (Portion) findEntity(paragraph);
                boolean isFragment = portion != null && !portion.isHidden();

                AnimationTiming listItem = isFragment ? portion.getLayoutParent().getFirstChildEntity().getPage() : null;

                if (listItem == null)
                {
                    if (portion != null && portion.isHidden())
                    {
                        paragraphGroups.addRootParagraph(paragraph);
                    }

                    ListHelper.addItem(unassigned, paragraph);
                }
                else
                {
                    // Moves the hidden paragraphs queued so far into this paragraph's group before
                    // its range is stored.
                    paragraphGroups.transferRootGroup(paragraph);

                    int startPage = listItem.getIndex() + 1;
                    int endPage = portion.getPage().getIndex() + 1;

                    pageRanges.set(paragraph, startPage | (endPage << 16));
                }
            }
        }
    }

    /**
     * Paragraphs spanning several pages are returned as runs for assignRunPages. A single-page
     * paragraph passes its range to each node reached by walking its group forward, and to each
     * paragraph in the group that still lacks one.
     */
    private NodeIntMap<Node> collectParagraphRuns()
    {
        NodeIntMap<Node> runs = new NodeIntMap<Node>();

        // pageRanges is copied into arrays first because the loop below writes to it while a live
        // enumerator would still be reading it.
        Paragraph[] paragraphs = new Paragraph[pageRanges.getCount()];

        int[] packedPageRanges = new int[pageRanges.getCount()];
        int index = 0;

        NodeIntMap.Enumerator enumerator = pageRanges.getEnumerator();

        while (enumerator.moveNext())
        {
            paragraphs[index] = (Paragraph) enumerator.getKey();
            packedPageRanges[index] = enumerator.getValue();
            index++;
        }

        for (int i = 0; i < paragraphs.length; i++)
        {
            Paragraph paragraph = paragraphs[i];
            CompositeNode parentNode = paragraph.getParentNode();
            int packedPageRange = packedPageRanges[i];

            // Start differs from end, e.g. 196609 (pages 1..3), so the paragraph is handled later
            // as a multi-page run.
            if ((packedPageRange & 0xffff) != unpackEndPage(packedPageRange))
            {
                runs.add(paragraph, packedPageRange);
                continue;
            }

            ParagraphWalker walker = new ParagraphWalker(paragraphGroups.getParagraphGroup(paragraph), false);

            while (walker.moveNext())
            {
                // A node that already has a range keeps it, and its children are skipped as well.
                if (pageRanges.containsKey(walker.getNode()))
                {
                    if (walker.getNode() instanceof Paragraph)
                    {
                        walker.getNode().getAncestor(8);
                        walker.getParagraph();
                    }

                    walker.skipCurrent();
                    continue;
                }

                pageRanges.set(walker.getNode(), packedPageRange);

                if (!pageRanges.containsKey(walker.getParagraph()))
                    pageRanges.set(walker.getParagraph(), packedPageRange);
            }
        }

        return runs;
    }

    /**
     * For each multi-page paragraph, walks its group backwards one page at a time from the end
     * page down to the start page. Each pass finds where the next sibling container on another
     * page begins, records that index in listIndices, and assigns the current page to every node
     * walked before that boundary.
     */
    private void assignRunPages(NodeIntMap<Node> runs) throws Exception
    {
        NodeIntMap.Enumerator enumerator = runs.getEnumerator();

        while (enumerator.moveNext())
        {
            Node firstNode = (Node) enumerator.getKey();
            Paragraph lastParagraph = (Paragraph) enumerator.getKey();
            int packedPageRange = enumerator.getValue();

            int startPage = packedPageRange & 0xffff;
            int endPage = unpackEndPage(enumerator.getValue());
            ParagraphWalker walker = new ParagraphWalker(paragraphGroups.getParagraphGroup(lastParagraph), true);
            NodeSearch search = new NodeSearch();

            int currentPageNumber = endPage;

            ListItemNode listItem = (ListItemNode) findEntity(walker.getParagraph());

            ListItemNode prevItem = listItem;
            ListItemNode item = (ListItemNode) listItem;
            Container2 list = (Container2) item.getContainer();

            AnimationTiming listEntity = list.getPage();

            while (endPage >= startPage)
            {
                // Advances past sibling containers on the same page as listEntity, stopping at the
                // first one laid out on a different page.
                while (list != null && list.getParentEntity() == prevItem.getParentEntity() && list.getPage() == listEntity)
                {
                    list = list.getNextEntity();
                }

                // A container under a different parent is outside this paragraph's layout, so no
                // page boundary is used in this pass.
                if (list != null && list.getParentEntity() != prevItem.getParentEntity())
                {
                    list = null;
                }

                Node listFromAnotherPage = null;
                int listNumberIndex = 0;

                if (list != null)
                {
                    search.search(list, walker.getParagraph());

                    listFromAnotherPage = search.getNode();
                    listNumberIndex = search.getIndex();

                    ArrayList<Integer> indices = getListIndices(listFromAnotherPage);

                    if (indices == null)
                    {
                        indices = new ArrayList<Integer>();
                        listIndices.put(listFromAnotherPage, indices);
                    }

                    indices.add(0, listNumberIndex);
                }

                while (true)
                {
                    if (walker.getNode() == listFromAnotherPage)
                    {
                        if (list != null)
                        {
                            // Subtracting 1 lowers the start page held in the low bits, e.g. 3 | 3
                            // << 16 becomes pages 2..3, because the boundary node also begins on
                            // the earlier page.
                            pageRanges.set(walker.getNode(), pageRanges.get(walker.getNode()) - 1);

                            if (listNumberIndex <= 0)
                                pageRanges.set(walker.getNode(), pageRanges.get(walker.getNode()) - (1 << 16));
                        }

                        break;
                    }

                    Paragraph prevParagraph = walker.getParagraph();

                    boolean success = walker.moveNext();
                    Paragraph newParagraph = walker.getParagraph();

                    if ((!success || newParagraph != prevParagraph) &&
                        !pageRanges.containsKey(prevParagraph))
                    {
                        // A paragraph the walker has just left gets endPage..currentPageNumber,
                        // and only if it has no range yet, because add does not replace an
                        // existing entry.
                        pageRanges.add(prevParagraph, endPage | (currentPageNumber << 16));
                    }

                    if (!success)
                        break;

                    pageRanges.set(walker.getNode(), endPage | (endPage << 16));
                }

                // currentPageNumber keeps the page just finished, so a paragraph left in the next
                // pass ends there.
                currentPageNumber = endPage;
                endPage--;

                listEntity = (AnimationTiming) listEntity.getPrevious();
            }
        }
    }

    private void computePageRanges() throws Exception
    {
        NodeIntMap<Node> pageRanges = collectParagraphRuns();
        assignRunPages(pageRanges);
    }

    /**
     * Memoized recursion. A leaf or empty composite copies the first known range found by walking
     * forward from it, and defaults to 0x0001 | 0x0001 << 16 (page 1..1) if none is found. A
     * composite takes the smallest child start and the largest child end: children 2..2 and 3..5
     * give 2..5. If every child is of type 4, start stays 0xffff and end stays 0.
     */
    private int computeNodeRange(Node node)
    {
        int pageRange = 0;
        // Already known.
        if (!NodeIntMap.isMissing(pageRange = pageRanges.get(node)))
            return pageRange;

        if (!(node instanceof CompositeNode))
        {
            NodeTypeUtil.describe(node.getNodeType());
        }

        if (!node.isComposite() || !((CompositeNode) node).hasChildNodes())
        {
            pageRange = 0x0001 | (0x0001 << 16);

            LayoutNode walker = new LayoutNode(node);

            while (walker.moveNext(node.getDocument(), false, true, false, false, false))
            {
                int range = 0;
                if (!NodeIntMap.isMissing(range = pageRanges.get(walker.getNode())))
                {
                    pageRange = range;
                    break;
                }
            }

            pageRanges.set(node, pageRange);
            return pageRange;
        }

        int startPage = 0xffff;
        int endPage = 0;
        Node child = ((CompositeNode) node).getFirstChild();

        while (child != null)
        {
            if (child.getNodeType() != 4)
            {
                int range = computeNodeRange(child);
                if ((range & 0xffff) < startPage) startPage = range & 0xffff;

                if (unpackEndPage(range) > endPage) endPage = unpackEndPage(range);
            }

            child = child.getNextSibling();
        }

        pageRange = (startPage & 0xffff) | ((endPage & 0xffff) << 16);
        pageRanges.set(node, pageRange);
        return pageRange;
    }

    /**
     * Nodes with an ancestor of type 4 are not stored, matching the paragraphs
     * assignParagraphPages considers. Registering a node again replaces its portion.
     */
    final void registerEntity(Node node, Portion portion)
    {
        if (node.getAncestor(4) != null)
            return;

        entities.put(node, portion);
    }

    private LayoutNode2 findEntity(Node node)
    {
        return NodeUtils.getOrNull(entities, node);
    }

    // Page ranges keep the start page in the low 16 bits and the end page in the high 16 bits.
    private static int unpackEndPage(int packedPageRange)
    {
        // Widening to long before the shift and then masking keeps exactly the high 16 bits even
        // when bit 31 is set; 196609 yields 3.
        return (int)((long) packedPageRange >> 16) & 0xffff;
    }

    /**
     * Returns null when no index was recorded for the node.
     */
    final ArrayList<Integer> getListIndices(Node listItem)
    {
        Ref<ArrayList<Integer>> listIndex = new Ref<ArrayList<Integer>>(null);
        NodeUtils.tryGetValue(listIndices, listItem, listIndex);
        return listIndex.get();
    }

    /**
     * Groups of paragraphs keyed by paragraph. The static rootSentinel key collects hidden
     * paragraphs until transferRootGroup hands them to the next paragraph that has a page. The
     * sentinel is shared by all instances, but each instance has its own map.
     */
    final static class ParagraphGroups
    {
        private static Paragraph rootSentinel = new Paragraph(null);

        private HashMap<Paragraph, ArrayList<Paragraph>> groups = new HashMap<Paragraph, ArrayList<Paragraph>>();

        private ParagraphGroups()
        {
        }

        public final void addRootParagraph(Paragraph paragraph)
        {
            if (!groups.containsKey(rootSentinel))
                NodeUtils.put(groups, rootSentinel, new ArrayList<Paragraph>());

            ListHelper.addItem(groups.get(rootSentinel), paragraph);
        }

        /**
         * Returns a new list holding the stored group with the paragraph itself appended last, so
         * walks cover the hidden paragraphs and end at the key paragraph; the stored list is not
         * changed.
         */
        public final ArrayList<Paragraph> getParagraphGroup(Paragraph paragraph)
        {
            ArrayList<Paragraph> refParagraphs;

            ListHelper.addItem(
                refParagraphs = ListHelper.copyOf((Collection<Paragraph>) groups.get(paragraph)),
                paragraph);

            return refParagraphs;
        }

        /**
         * Any group already stored for this paragraph is replaced, not merged.
         */
        public final void transferRootGroup(Paragraph paragraph)
        {
            Ref<ArrayList<Paragraph>> listRoot = new Ref<ArrayList<Paragraph>>(null);

            boolean found = NodeUtils.tryGetValue(groups, rootSentinel, listRoot);
            ArrayList<Paragraph> group = listRoot.get();

            if (found)
            {
                // Paragraphs gathered under the root sentinel move to this paragraph's group.
                NodeUtils.remove(groups, rootSentinel);
            }
            else
            {
                group = new ArrayList<Paragraph>();
            }

            NodeUtils.put(groups, paragraph, group);
        }
    }

    /**
     * Walks the nodes of an ordered paragraph list forward or in reverse, where index selects the
     * current paragraph and nodeWalker moves within it. An empty list fails in the constructor
     * because getParagraph indexes into it.
     */
    static final class ParagraphWalker
    {
        private boolean reverse;
        private int index;
        private ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
        private LayoutNode nodeWalker;

        public ParagraphWalker(Iterable<Paragraph> paragraphs, boolean reverse)
        {
            this.paragraphs = ListHelper.toList(paragraphs);
            this.reverse = reverse;

            if (reverse)
            {
                index = this.paragraphs.size() - 1;
                nodeWalker = new LayoutNode(getParagraph());

                nodeWalker.skipChildren();
            }
            else
            {
                index = 0;
                nodeWalker = new LayoutNode(getParagraph());
            }
        }

        public final Node getNode()
        {
            return nodeWalker.getNode();
        }

        public final void skipCurrent()
        {
            nodeWalker.skipChildren();
        }

        /**
         * When nodes in the current paragraph run out, steps index one paragraph in the walk
         * direction and resets nodeWalker there. Returns false only after the last paragraph
         * (forward) or the first one (reverse) is exhausted.
         */
        public final boolean moveNext()
        {
            boolean success;

            while (true)
            {
                success = nodeWalker.moveNext(getParagraph(), !reverse, true, !reverse, false, false);
                if (success)
                    return true;

                if ((!reverse && index >= paragraphs.size() - 1) || (reverse && index <= 0))
                    return false;

                index += reverse ? -1 : 1;

                nodeWalker.reset(getParagraph());

                if (reverse)
                {
                    nodeWalker.skipChildren();
                }
                else
                {
                    nodeWalker.rewind();
                }
            }
        }

        public final Paragraph getParagraph()
        {
            return paragraphs.get(index);
        }
    }

}
