/*
 * Captures a traversal as data so it can be played back later. Each enter or leave override on
 * this Visitor subclass appends one small Step object, holding the node it was given, to the
 * shared actions list. replayTo then walks that list and makes the same enter or leave call on
 * another visitor, with the same node, in the order recorded. The list only grows in the shown
 * code, so steps from several traversals pile up and each replay sends all of them again. Steps
 * keep references to the nodes, so any change made to a node between recording and replay is what
 * the replay visitor sees.
 */
package com.belvovio.parser.internal.c.a.p.internal.replay;

import com.belvovio.parser.internal.c.a.p.internal.containers.CellNode;
import com.belvovio.parser.internal.c.a.p.internal.containers.ColumnNode;
import com.belvovio.parser.internal.c.a.p.internal.containers.FrameNode;
import com.belvovio.parser.internal.c.a.p.internal.containers.GroupNode;
import com.belvovio.parser.internal.c.a.p.internal.containers.RowNode;
import com.belvovio.parser.internal.c.a.p.internal.containers.ShapeNode;
import com.belvovio.parser.internal.c.a.p.internal.containers.TableNode;
import com.belvovio.parser.internal.c.a.p.internal.layout2.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.layout2.Visitor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BookmarkNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BreakNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.DocumentNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.FieldNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.FigureNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.FooterNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.FootnoteNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.HeaderNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.HyperlinkNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ListItemNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ListNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PageNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ParagraphNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.SectionNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.SpanNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.WordNode;
import java.util.Iterator;

// Records visitor callbacks so they can be replayed onto another visitor later.
public class ActionRecorder extends Visitor {

    /**
     * A single deferred visitor callback. Each implementation fixes both the direction (enter or
     * leave) and the node type when it is built, so replay needs no type checks or casts.
     */
    private interface Step {
        /**
         * Makes the one recorded call on the visitor passed in. The visitor is a parameter rather
         * than a stored field, so the same recording can be replayed onto any number of different
         * visitors.
         */
        void apply(Visitor n);
    }

    /**
     * Ordered log of recorded callbacks, appended once per enter or leave that reaches this
     * recorder. replayTo assumes the iterator returns steps in the order addItem received them.
     * That order is what keeps each enter paired with its matching leave, properly nested, on
     * playback.
     */
    private GenericList<Step> actions = new GenericList<Step>();

    /**
     * Replays every recorded step, oldest first, without removing any, so calling it twice
     * delivers the whole sequence twice. For example, recording enter(document), enter(paragraph),
     * leave(paragraph), leave(document) produces exactly those four calls on n, in that order.
     * With an empty log nothing is called on n. With a null n and at least one step, the first
     * apply throws NullPointerException. If any callback on n throws, the loop stops and later
     * steps are never delivered.
     */
    public void replayTo(Visitor n) {
        Iterator<Step> iterator = actions.iterator();
        while (iterator.hasNext()) {
            // Each step picks its own overload on n, so this loop stays the same no matter how
            // many node kinds are recorded.
            iterator.next().apply(n);
        }
    }

    /**
     * Every override only appends a step and never calls super, so Visitor's own handling for
     * these callbacks does not run while recording. Only the visitor given to replayTo reacts to
     * them.
     */
    @Override public void enter(PageNode n) { actions.addItem(new EnterPageStep(n)); }
    @Override public void leave(PageNode n) { actions.addItem(new LeavePageStep(n)); }
    /**
     * Section, paragraph, line and word callbacks follow the same pattern: one new step object per
     * call, appended in arrival order.
     */
    @Override public void enter(SectionNode n) { actions.addItem(new EnterSectionStep(n)); }
    @Override public void leave(SectionNode n) { actions.addItem(new LeaveSectionStep(n)); }
    @Override public void enter(ParagraphNode n) { actions.addItem(new EnterParagraphStep(n)); }
    @Override public void leave(ParagraphNode n) { actions.addItem(new LeaveParagraphStep(n)); }
    @Override public void enter(LineNode n) { actions.addItem(new EnterLineStep(n)); }
    @Override public void leave(LineNode n) { actions.addItem(new LeaveLineStep(n)); }
    @Override public void enter(WordNode n) { actions.addItem(new EnterWordStep(n)); }
    @Override public void leave(WordNode n) { actions.addItem(new LeaveWordStep(n)); }
    @Override public void enter(SpanNode n) { actions.addItem(new EnterSpanStep(n)); }
    @Override public void leave(SpanNode n) { actions.addItem(new LeaveSpanStep(n)); }
    /**
     * Table, row, cell and column callbacks are recorded in arrival order. Their nesting on replay
     * is therefore exactly the nesting the original traversal produced.
     */
    @Override public void enter(TableNode n) { actions.addItem(new EnterTableStep(n)); }
    @Override public void leave(TableNode n) { actions.addItem(new LeaveTableStep(n)); }
    @Override public void enter(RowNode n) { actions.addItem(new EnterRowStep(n)); }
    @Override public void leave(RowNode n) { actions.addItem(new LeaveRowStep(n)); }
    @Override public void enter(CellNode n) { actions.addItem(new EnterCellStep(n)); }
    @Override public void leave(CellNode n) { actions.addItem(new LeaveCellStep(n)); }
    @Override public void enter(ColumnNode n) { actions.addItem(new EnterColumnStep(n)); }
    @Override public void leave(ColumnNode n) { actions.addItem(new LeaveColumnStep(n)); }
    /**
     * Frame, shape and group steps are recorded in the same way. A node reached twice during
     * recording gets two separate steps and is visited twice on replay.
     */
    @Override public void enter(FrameNode n) { actions.addItem(new EnterFrameStep(n)); }
    @Override public void leave(FrameNode n) { actions.addItem(new LeaveFrameStep(n)); }
    @Override public void enter(ShapeNode n) { actions.addItem(new EnterShapeStep(n)); }
    @Override public void leave(ShapeNode n) { actions.addItem(new LeaveShapeStep(n)); }
    @Override public void enter(GroupNode n) { actions.addItem(new EnterGroupStep(n)); }
    @Override public void leave(GroupNode n) { actions.addItem(new LeaveGroupStep(n)); }
    @Override public void enter(ImageNode n) { actions.addItem(new EnterImageStep(n)); }
    @Override public void leave(ImageNode n) { actions.addItem(new LeaveImageStep(n)); }
    @Override public void enter(FigureNode n) { actions.addItem(new EnterFigureStep(n)); }
    @Override public void leave(FigureNode n) { actions.addItem(new LeaveFigureStep(n)); }
    @Override public void enter(HyperlinkNode n) { actions.addItem(new EnterHyperlinkStep(n)); }
    @Override public void leave(HyperlinkNode n) { actions.addItem(new LeaveHyperlinkStep(n)); }
    @Override public void enter(ListNode n) { actions.addItem(new EnterListStep(n)); }
    @Override public void leave(ListNode n) { actions.addItem(new LeaveListStep(n)); }
    @Override public void enter(ListItemNode n) { actions.addItem(new EnterListItemStep(n)); }
    @Override public void leave(ListItemNode n) { actions.addItem(new LeaveListItemStep(n)); }
    /**
     * Break nodes are recorded on enter only. This class overrides no leave for them, so a replay
     * never makes a leave call for a break.
     */
    @Override public void enter(BreakNode n) { actions.addItem(new EnterBreakStep(n)); }
    @Override public void enter(HeaderNode n) { actions.addItem(new EnterHeaderStep(n)); }
    @Override public void leave(HeaderNode n) { actions.addItem(new LeaveHeaderStep(n)); }
    @Override public void enter(FooterNode n) { actions.addItem(new EnterFooterStep(n)); }
    @Override public void leave(FooterNode n) { actions.addItem(new LeaveFooterStep(n)); }
    @Override public void enter(FootnoteNode n) { actions.addItem(new EnterFootnoteStep(n)); }
    @Override public void leave(FootnoteNode n) { actions.addItem(new LeaveFootnoteStep(n)); }
    @Override public void enter(FieldNode n) { actions.addItem(new EnterFieldStep(n)); }
    @Override public void leave(FieldNode n) { actions.addItem(new LeaveFieldStep(n)); }
    /**
     * The document callbacks are recorded like the rest. Their position in the log depends only on
     * when the traversal called them, not on where they appear in this list of overrides.
     */
    @Override public void enter(DocumentNode n) { actions.addItem(new EnterDocumentStep(n)); }
    @Override public void leave(DocumentNode n) { actions.addItem(new LeaveDocumentStep(n)); }
    /**
     * Bookmark and text nodes, like breaks, are captured on enter only.
     */
    @Override public void enter(BookmarkNode n) { actions.addItem(new EnterBookmarkStep(n)); }
    @Override public void enter(TextNode n) { actions.addItem(new EnterTextStep(n)); }

    /**
     * Each step class stores the node reference exactly as received. No copy is made, and null is
     * stored without any check.
     */
    private static class EnterTextStep implements Step {
        private TextNode target;
        public EnterTextStep(TextNode target) { this.target = target; }
        /**
         * The declared type of target decides at compile time which enter overload is called on
         * the replay visitor. Widening this field's type would send the call to a different
         * overload.
         */
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * The declaration order of these step classes has no effect on behaviour. Only the order of
     * entries in actions decides the replay sequence.
     */
    private static class EnterBookmarkStep implements Step {
        private BookmarkNode target;
        public EnterBookmarkStep(BookmarkNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * In a balanced traversal this step comes after every step recorded inside the document, so it
     * is normally the last call of a replay.
     */
    private static class LeaveDocumentStep implements Step {
        private DocumentNode target;
        public LeaveDocumentStep(DocumentNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    /**
     * Replaying this step calls n.enter with the same DocumentNode instance that reached the
     * recorder.
     */
    private static class EnterDocumentStep implements Step {
        private DocumentNode target;
        public EnterDocumentStep(DocumentNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Leave and enter steps for one node type are separate classes. A pair is matched only by
     * position in the log, never by a shared object.
     */
    private static class LeaveFieldStep implements Step {
        private FieldNode target;
        public LeaveFieldStep(FieldNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterFieldStep implements Step {
        private FieldNode target;
        public EnterFieldStep(FieldNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Footnote steps hold the FootnoteNode reference until the recorder itself is discarded,
     * because nothing removes steps from actions.
     */
    private static class LeaveFootnoteStep implements Step {
        private FootnoteNode target;
        public LeaveFootnoteStep(FootnoteNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterFootnoteStep implements Step {
        private FootnoteNode target;
        public EnterFootnoteStep(FootnoteNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Footer and header steps follow the same leave and enter pattern as the other node types.
     */
    private static class LeaveFooterStep implements Step {
        private FooterNode target;
        public LeaveFooterStep(FooterNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterFooterStep implements Step {
        private FooterNode target;
        public EnterFooterStep(FooterNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveHeaderStep implements Step {
        private HeaderNode target;
        public LeaveHeaderStep(HeaderNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterHeaderStep implements Step {
        private HeaderNode target;
        public EnterHeaderStep(HeaderNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Has no leave counterpart, matching the single enter override for break nodes above.
     */
    private static class EnterBreakStep implements Step {
        private BreakNode target;
        public EnterBreakStep(BreakNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveListItemStep implements Step {
        private ListItemNode target;
        public LeaveListItemStep(ListItemNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    /**
     * List item steps are replayed inside the enter and leave steps of the list that contained
     * them during recording.
     */
    private static class EnterListItemStep implements Step {
        private ListItemNode target;
        public EnterListItemStep(ListItemNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveListStep implements Step {
        private ListNode target;
        public LeaveListStep(ListNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterListStep implements Step {
        private ListNode target;
        public EnterListStep(ListNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * A hyperlink step passes its node unchanged, so the replay visitor reads whatever state the
     * node has at replay time.
     */
    private static class LeaveHyperlinkStep implements Step {
        private HyperlinkNode target;
        public LeaveHyperlinkStep(HyperlinkNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterHyperlinkStep implements Step {
        private HyperlinkNode target;
        public EnterHyperlinkStep(HyperlinkNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Figure steps are dispatched through the FigureNode overloads of the visitor given to
     * replayTo.
     */
    private static class LeaveFigureStep implements Step {
        private FigureNode target;
        public LeaveFigureStep(FigureNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterFigureStep implements Step {
        private FigureNode target;
        public EnterFigureStep(FigureNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Image leave is recorded even though an image may contain no children, so a replay visitor
     * that counts enters against leaves stays balanced.
     */
    private static class LeaveImageStep implements Step {
        private ImageNode target;
        public LeaveImageStep(ImageNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterImageStep implements Step {
        private ImageNode target;
        public EnterImageStep(ImageNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveGroupStep implements Step {
        private GroupNode target;
        public LeaveGroupStep(GroupNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterGroupStep implements Step {
        private GroupNode target;
        public EnterGroupStep(GroupNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Shape steps work like the others: one field and one call, and each one is built fresh per
     * callback.
     */
    private static class LeaveShapeStep implements Step {
        private ShapeNode target;
        public LeaveShapeStep(ShapeNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterShapeStep implements Step {
        private ShapeNode target;
        public EnterShapeStep(ShapeNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveFrameStep implements Step {
        private FrameNode target;
        public LeaveFrameStep(FrameNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterFrameStep implements Step {
        private FrameNode target;
        public EnterFrameStep(FrameNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Column steps are replayed wherever the traversal produced them, which may be inside a table,
     * row or page depending on the caller's walk.
     */
    private static class LeaveColumnStep implements Step {
        private ColumnNode target;
        public LeaveColumnStep(ColumnNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterColumnStep implements Step {
        private ColumnNode target;
        public EnterColumnStep(ColumnNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * A cell leave replays only after every step recorded inside that cell has replayed.
     */
    private static class LeaveCellStep implements Step {
        private CellNode target;
        public LeaveCellStep(CellNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterCellStep implements Step {
        private CellNode target;
        public EnterCellStep(CellNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveRowStep implements Step {
        private RowNode target;
        public LeaveRowStep(RowNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterRowStep implements Step {
        private RowNode target;
        public EnterRowStep(RowNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Closing steps for tables mirror their opening steps one for one when the recorded traversal
     * was balanced.
     */
    private static class LeaveTableStep implements Step {
        private TableNode target;
        public LeaveTableStep(TableNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterTableStep implements Step {
        private TableNode target;
        public EnterTableStep(TableNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Span steps nest inside line or word steps only if the traversal that was recorded nested
     * them that way.
     */
    private static class LeaveSpanStep implements Step {
        private SpanNode target;
        public LeaveSpanStep(SpanNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterSpanStep implements Step {
        private SpanNode target;
        public EnterSpanStep(SpanNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveWordStep implements Step {
        private WordNode target;
        public LeaveWordStep(WordNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterWordStep implements Step {
        private WordNode target;
        public EnterWordStep(WordNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Line steps keep the reference to the LineNode as it was passed in, not a snapshot of its
     * contents.
     */
    private static class LeaveLineStep implements Step {
        private LineNode target;
        public LeaveLineStep(LineNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterLineStep implements Step {
        private LineNode target;
        public EnterLineStep(LineNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    private static class LeaveParagraphStep implements Step {
        private ParagraphNode target;
        public LeaveParagraphStep(ParagraphNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterParagraphStep implements Step {
        private ParagraphNode target;
        public EnterParagraphStep(ParagraphNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * Section steps, like every step here, have no effect until replayTo runs.
     */
    private static class LeaveSectionStep implements Step {
        private SectionNode target;
        public LeaveSectionStep(SectionNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    private static class EnterSectionStep implements Step {
        private SectionNode target;
        public EnterSectionStep(SectionNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }

    /**
     * A page leave replays after all steps recorded while that page was open.
     */
    private static class LeavePageStep implements Step {
        private PageNode target;
        public LeavePageStep(PageNode target) { this.target = target; }
        public void apply(Visitor n) { n.leave(target); }
    }

    /**
     * Replaying this step calls n.enter with the recorded PageNode, so page handling on the replay
     * visitor runs with that same node instance.
     */
    private static class EnterPageStep implements Step {
        private PageNode target;
        public EnterPageStep(PageNode target) { this.target = target; }
        public void apply(Visitor n) { n.enter(target); }
    }
}
