/*
 * Compares an original and a revised document and records the differences in the original,
 * optionally marking matching revision pairs as moves. The static compare entry point rejects
 * inputs that already carry revisions, builds one shared ComparisonContext, registers equal tables
 * by text, and wraps list preparation and finishing of each document in LayoutScope blocks around
 * the content comparison. The content comparison tracks the highest comment id across both
 * documents, may copy missing variables, runs ComparisonPass and NodeComparer, and then reconciles
 * headers and footers section by section. Move handling runs last, on the revision groups of the
 * original.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.Pair;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Compares two documents for differences
 */
final class DocumentComparer {
    /**
     * Header/footer type codes, visited in this order for every section; the same array drives
     * both the deleted-section branch and the pairwise comparison below.
     */
    private static int[] headerFooterTypes = {1, 3, 4, 0, 5, 2};
    /**
     * Shared state for one comparison: both documents, the options, the running maximum comment id
     * and the equal-table registry.
     */
    private ComparisonContext context;

    /**
     * Order matters: tables are registered before list preparation, and list finishing for both
     * documents runs only after compareContent. Each LayoutScope is disposed in a finally block,
     * so an exception in prepare or finish still releases it. The revised document is prepared
     * with a null context, unlike the other three calls.
     */
    static void compare(Document original, Document revised, CompareOptions options) throws Exception {
        // Both inputs must be free of revisions; otherwise the method throws before any comparison
        // state is built.
        if (original.hasRevisions() || revised.hasRevisions())
            throw new IllegalStateException("Compared documents must not have revisions.");

        ComparisonContext context = new ComparisonContext(original, revised, options);
        final DocumentComparer comparer = new DocumentComparer(context);
        compareTables(context);

        LayoutScope prepareOriginal = new LayoutScope(original);
        try {
            NumberListParser.prepare(original, context);
        } finally {
            prepareOriginal.dispose();
        }

        LayoutScope prepareRevised = new LayoutScope(revised);
        try {
            NumberListParser.prepare(revised, null);
        } finally {
            prepareRevised.dispose();
        }
        original.zzVZl().add(24);
        comparer.compareContent();

        LayoutScope finishOriginal = new LayoutScope(original);
        try {
            NumberListParser.finish(original, context);
        } finally {
            finishOriginal.dispose();
        }

        LayoutScope finishRevised = new LayoutScope(revised);
        try {
            NumberListParser.finish(revised, context);
        } finally {
            finishRevised.dispose();
        }
        // Move detection is opt-in and works on the revisions already written into the original.
        if (options.getCompareMoves())
            handleMoves(original);
    }

    private DocumentComparer(ComparisonContext input) {
        context = input;
    }

    /**
     * Mutates the original in place and must run between list preparation and list finishing.
     */
    private void compareContent() throws Exception {
        Document oldDocument = context.getOriginal();
        Document newDocument = context.getRevised();

        // Collects the highest comment id in use across both documents into the context; with no
        // comments it keeps its initial value.
        for (Comment comment : (NodeCollection<Comment>) oldDocument.getChildNodes(19, true))
            context.maxCommentId = Math.max(context.maxCommentId, comment.getId());
        for (Comment comment : (NodeCollection<Comment>) newDocument.getChildNodes(19, true))
            context.maxCommentId = Math.max(context.maxCommentId, comment.getId());

        // Only when the target option equals 1 are variables copied from the revised document, and
        // only for names the original lacks; values already in the original are left unchanged.
        if (context.options.getTarget() == 1) {
            for (Map.Entry variable : newDocument.getVariables()) {
                if (!oldDocument.getVariables().contains(((String) variable.getKey())))
                    oldDocument.getVariables().add((String) variable.getKey(), (String) variable.getValue());
            }
        }

        // ComparisonPass runs before the node-level comparison, both against the same context.
        ComparisonPass state = new ComparisonPass(context);
        state.execute();
        NodeComparer.compareDocuments(oldDocument, newDocument, context);

        // j only advances for sections that were not deleted from the original
        for (int i = 0, j = 0; i < oldDocument.getSections().getCount(); i++) {
            Section oldSection = oldDocument.getSections().get(i);
            Section newSection = newDocument.getSections().get(j);
            Paragraph lastParagraph = oldSection.getBody().getLastParagraph();
            // A section whose last body paragraph carries a delete revision counts as removed: its
            // headers and footers are marked removed unless they are ignored, and it is not paired
            // with a revised section.
            if (lastParagraph != null && lastParagraph.getDeleteRevision() != null) {
                for (int k : headerFooterTypes) {
                    HeaderFooter oldHeaderFooter;
                    if (!context.options.getIgnoreHeadersAndFooters() && (oldHeaderFooter = oldSection.getHeadersFooters().getByHeaderFooterType(k)) != null) {
                        NumberListParser.markRemoved(oldHeaderFooter, context);
                    }
                }

                continue;
            }

            if (!context.options.getIgnoreHeadersAndFooters()) {
                for (int k : headerFooterTypes) {
                    HeaderFooter oldHeaderFooter = oldSection.getHeadersFooters().getByHeaderFooterType(k);
                    // A null newSection makes newHeaderFooter null, which sends any old
                    // header/footer that is not equal to null to markRemoved below.
                    HeaderFooter newHeaderFooter = newSection != null ? newSection.getHeadersFooters().getByHeaderFooterType(k) : null;
                    if (NodeUtils.areEqual(oldHeaderFooter, newHeaderFooter))
                        continue;

                    if (newHeaderFooter == null)
                    {
                        NumberListParser.markRemoved(oldHeaderFooter, context);
                    
                        continue;
                    
                    }

                    // When the revised side has the header/footer: if the original lacks it, it is
                    // imported whole and inserted before the body; if the original one is linked
                    // to the previous section, the revised children are imported and appended;
                    // otherwise the two are compared node by node.
                    if (oldHeaderFooter == null)
                    {
                        oldSection.insertBefore((HeaderFooter) NumberListParser.importNode(newHeaderFooter, context, true), oldSection.getBody());
                    
                    }
                    else if (oldHeaderFooter.isLinkedToPrevious()) {
                        for (Node node : (NodeCollection<Node>) newHeaderFooter.getChildNodes(0, false)) {
                            oldHeaderFooter.appendChild(NumberListParser.importNode(node, context, true));
                        }
                    } else
                    
                    {
                        NodeComparer.compareHeaderFooters(oldHeaderFooter, newHeaderFooter, context);
                    
                    }
                }
            }

            j++;
        }

        // finalizeRevisions runs only when the comparison produced revisions.
        if (context.hasRevisions())
            context.finalizeRevisions();
        context.getOriginal().zzX2w();
    }

    /**
     * Indexes original tables by their full text, where a later table with the same text replaces
     * an earlier one. Each revised table whose text matches gets that text a sequential number in
     * equalTables starting at 1, and a repeated text keeps its first number. Example: matching
     * texts A, B, A yield A=1 and B=2.
     */
    private static void compareTables(ComparisonContext context) throws Exception {
        DebugLog.writeLine("{Equal tables list}");
        DebugLog.indent();
        StringMap newTables = new StringMap<>();
        for (Table node : (NodeCollection<Table>) context.getOriginal().getChildNodes(5, true)) {
            newTables.set(node.getText(), node);
        }
        for (Table table : (NodeCollection<Table>) context.getRevised().getChildNodes(5, true)) {
            String text = table.getText();
            if (newTables.containsKey(text)) {
                Table oldTable = (Table) newTables.get(text);
                if (DebugLog.enabled)
                { 
                    // debugger's breakpoint
                }
                if (!context.equalTables.containsKey(text))
                    context.equalTables.set(text, context.equalTables.getCount() + 1);
            }
        }
        DebugLog.unindent();
    }

    /**
     * For each pair from collectMoves, locates the trimmed first-group text in both groups' raw
     * texts, extends the match to the right while characters agree, and marks a move only when the
     * matched length exceeds 10.
     */
    private static void handleMoves(Document document) {
        ArrayList<Pair> moves = collectMoves(document);
        for (Pair revCombo : moves) {
            RevisionGroup oldRev = (RevisionGroup) revCombo.getFirst();
            RevisionGroup newRev = (RevisionGroup) revCombo.getSecond();

            final int margin = 10;
            String trimmedMoveSource = MessageFormatter.trim(oldRev.getText());
            int marginLeft = trimmedMoveSource.length();
            // matchStart and matchEnd are used below as the start offsets of the trimmed text
            // within each group's raw text, found with current-culture comparison.
            int matchStart = MessageFormatter.setInternalMarginValue(oldRev.getText(), trimmedMoveSource, StringComparison.CURRENT_CULTURE);
            int matchEnd = MessageFormatter.setInternalMarginValue(newRev.getText(), trimmedMoveSource, StringComparison.CURRENT_CULTURE);
            // Extension stops at the end of either text or at the first differing character,
            // leaving marginLeft as the matched length.
            while (matchStart + marginLeft < oldRev.getText().length() && matchEnd + marginLeft < newRev.getText().length()
                    && oldRev.getText().charAt(matchStart + marginLeft) == newRev.getText().charAt(matchEnd + marginLeft)) {
                marginLeft++;
            }

            // Example: a trimmed source of 8 characters followed by 3 equal characters gives
            // marginLeft 11 and is marked; a total of 10 or fewer is ignored.
            if (marginLeft > margin) {
                LayoutSource rangeOldEnd = findRange(oldRev.zzZNM(), matchStart, marginLeft);
                markRevision(oldRev, rangeOldEnd, document.zz2X());
                LayoutSource rangeNewStart = findRange(newRev.zzZNM(), matchEnd, marginLeft);
                markRevision(newRev, rangeNewStart, document.zz2X());

                NumberListParser.markMoved(rangeNewStart, rangeOldEnd, document.zz2X().getAuthor(), document.zz2X().getDateTime());
            }
        }

        document.getRevisions().zzXVJ();
    }

    /**
     * Pairs each type-0 group with a type-1 group of identical trimmed text, both made only of
     * inline nodes. If several type-1 groups share a trimmed text the last one seen wins, and
     * several type-0 groups may pair with the same type-1 group.
     */
    private static ArrayList<Pair> collectMoves(Document document) {
        ArrayList<Pair> moves = new ArrayList<>();

        HashMap<String, RevisionGroup> oldRevisions = new HashMap<>();
        for (RevisionGroup rev : document.getRevisions().getGroups()) {
            if (rev.getRevisionType() == 1 && isInlineOnly(rev))
                oldRevisions.put(MessageFormatter.trim(rev.getText()), rev);
        }

        for (RevisionGroup rev : document.getRevisions().getGroups()) {
            if (rev.getRevisionType() != 0 || !isInlineOnly(rev) || !oldRevisions.containsKey(MessageFormatter.trim(rev.getText())))
                continue;

            ListHelper.add(moves, new Pair((RevisionGroup) oldRevisions.get(MessageFormatter.trim(rev.getText())), rev));
        }

        return moves;
    }

    /**
     * Walks the group's nodes from the range start node through the range end node. Each node with
     * revision attributes loses one attribute (14 for a type-0 group, 12 otherwise) and gets
     * attribute 15 set to a RevisionAttr of type 1 for a type-0 group, 0 otherwise, with the given
     * author and time. If the start node is never met, nothing changes.
     */
    private static void markRevision(RevisionGroup newRev, LayoutSource range, AuthorInfo user) {
        int origOption = newRev.getRevisionType() == 0 ? 14 : 12;
        int revTypeSprm = newRev.getRevisionType() == 0 ? 1 : 0;
        boolean selection = false;

        for (Node node : ((RevisionGroup) newRev).zzZNM()) {
            if (!selection && node != range.getStart().getNode())
                continue;

            selection = true;
            RunAttributes attrsMarkNewRev;
            if ((attrsMarkNewRev = getRevisionMark(node)) != null) {
                attrsMarkNewRev.remove(origOption);
                attrsMarkNewRev.set(15, new RevisionAttr(revTypeSprm, user.getAuthor(), user.getDateTime()));
            }

            if (node == range.getEnd().getNode())
                return;
        }
    }

    /**
     * Maps the character span from start to start+length onto the group's nodes by summing text
     * lengths. A node that begins exactly at start or ends exactly at the end is used as is; a
     * boundary inside a node requires it to be a Run (the cast throws otherwise) and passes the
     * in-node offset to it. Example: nodes "abc","defgh", start 4, length 3: the second node gets
     * zzt3(1) and zzYev(4) and is both start and end.
     */
    private static LayoutSource findRange(ArrayList<Node> rev, int start, int length) {
        Node startNode = null;
        Node endNode = null;

        int pos = 0;
        int endPos = start + length;
        for (Node node : rev) {
            // Composite nodes contribute the text returned by zzXAw rather than getText, so
            // offsets are counted on that text.
            String nodeText = node.isComposite() ? ((CompositeNode) node).zzXAw() : node.getText();
            if (startNode == null && pos == start)
                startNode = node;

            if (endNode == null && pos + nodeText.length() == endPos)
                endNode = node;

            if (startNode == null && pos + nodeText.length() > start) {
                ((Run) node).zzt3(start - pos);
                startNode = node;
            }

            if (endNode == null && pos + nodeText.length() > endPos) {
                ((Run) node).zzYev(start + length - pos);
                endNode = node;
            }

            pos += nodeText.length();
        }

        LayoutSource range = new LayoutSource(startNode, endNode);
        return range;
    }

    /**
     * True only when every node has one of the five listed type codes; an empty group also returns
     * true.
     */
    private static boolean isInlineOnly(RevisionGroup rev) {
        Iterator<Node> iterator = rev.zzZNM().iterator();
        while (iterator.hasNext()) {
            Node node = iterator.next();
            switch (node.getNodeType()) {
                case 8:
                case 21:
                case 22:
                case 23:
                case 24:
                    break;

                default:
                    return false;
            }
        }

        return true;
    }

    /**
     * Paragraph nodes and the four inline type codes each expose their revision attributes through
     * their own cast; any other type yields null, which markRevision skips.
     */
    private static RunAttributes getRevisionMark(Node node) {
        switch (node.getNodeType()) {
            case 8:
                return ((Paragraph) node).zzXlE();

            case 21:
            case 22:
            case 23:
            case 24:
                return ((Inline) node).zzYWC();

            default:
                return null;
        }
    }
}
