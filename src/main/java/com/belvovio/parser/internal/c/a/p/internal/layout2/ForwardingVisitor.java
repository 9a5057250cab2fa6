/*
 * Wraps another Visitor and passes each callback it overrides straight through to it. These
 * include start and finish, the visit/leave pairs, the group calls, flush, and the context,
 * renderer and document-model getters. An abstract subclass can therefore override only the calls
 * it wants to intercept, and every other overridden call reaches the wrapped visitor unchanged.
 * Context, renderer and document model are not cached. They are read from the wrapped visitor on
 * each call, so they follow whatever it currently returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout2;

import com.belvovio.parser.internal.c.a.p.internal.annotations.Annotation;
import com.belvovio.parser.internal.c.a.p.internal.controls.ButtonControl;
import com.belvovio.parser.internal.c.a.p.internal.controls.CheckControl;
import com.belvovio.parser.internal.c.a.p.internal.controls.ChoiceControl;
import com.belvovio.parser.internal.c.a.p.internal.controls.LabelControl;
import com.belvovio.parser.internal.c.a.p.internal.controls.ListControl;
import com.belvovio.parser.internal.c.a.p.internal.controls.OptionControl;
import com.belvovio.parser.internal.c.a.p.internal.controls.TextControl;
import com.belvovio.parser.internal.c.a.p.internal.model.DocumentModel;
import com.belvovio.parser.internal.c.a.p.internal.model.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AnchorNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BlockNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BreakNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.CellNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.FieldNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.FrameNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GroupNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.InlineNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LinkNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ListNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.MarkerNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Revision;
import com.belvovio.parser.internal.c.a.p.internal.nodes.RowNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.SpaceNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.StyleNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TableNode;
import com.belvovio.parser.internal.c.a.p.internal.render.Renderer;
import com.belvovio.parser.internal.c.a.p.internal.sections.FooterNode;
import com.belvovio.parser.internal.c.a.p.internal.sections.HeaderNode;
import com.belvovio.parser.internal.c.a.p.internal.sections.PageNode;
import com.belvovio.parser.internal.c.a.p.internal.sections.SectionNode;

/**
 * Visitor that forwards every call to a wrapped visitor.
 */
public abstract class ForwardingVisitor extends Visitor {
    /**
     * The wrapped visitor. It is final, so every forwarded call reaches the same instance for the
     * lifetime of this object.
     */
    private final Visitor visitor;

    /**
     * A null argument fails with a NullPointerException at visitor.getContext(), before the field
     * is assigned.
     */
    public ForwardingVisitor(Visitor visitor) {
        // The superclass is given the wrapped visitor's context at construction time. Because
        // getContext is overridden below, callers going through getContext on this object still
        // see the wrapped visitor's value later.
        super(visitor.getContext());
        this.visitor = visitor;
    }

    /**
     * This is delegated on each call rather than returning the context captured in the
     * constructor, so a context change inside the wrapped visitor shows up here.
     */
    @Override
    public LayoutContext getContext() {
        return visitor.getContext();
    }

    /**
     * The renderer is never held here, and the wrapped visitor stays its owner.
     */
    @Override
    public Renderer getRenderer() {
        return visitor.getRenderer();
    }

    /**
     * Start and finish are forwarded one to one, so the wrapped visitor's setup and teardown run
     * exactly when the caller triggers them on this object.
     */
    @Override
    public void start() {
        visitor.start();
    }

    @Override
    public void finish() {
        visitor.finish();
    }

    /**
     * Each visit/leave pair forwards its node untouched. A subclass that overrides one of these
     * replaces the forwarding, so it must call super.visit(node) or super.leave(node) if the
     * wrapped visitor should still see the node. If a subclass overrides only one half of a pair,
     * the wrapped visitor sees just the other half unless super is called.
     */
    @Override
    public void visit(SectionNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(SectionNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(HeaderNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(HeaderNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(BlockNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(BlockNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(InlineNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(InlineNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(LineNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(LineNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(FooterNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(FooterNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(StyleNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(StyleNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(ListNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(ListNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(Revision node) {
        visitor.visit(node);
    }

    @Override
    public void leave(Revision node) {
        visitor.leave(node);
    }

    /**
     * The form controls follow the same visit/leave forwarding as the structural nodes, with no
     * extra handling for control types.
     */
    @Override
    public void visit(TextControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(TextControl node) {
        visitor.leave(node);
    }

    @Override
    public void visit(CheckControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(CheckControl node) {
        visitor.leave(node);
    }

    @Override
    public void visit(ChoiceControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(ChoiceControl node) {
        visitor.leave(node);
    }

    @Override
    public void visit(ListControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(ListControl node) {
        visitor.leave(node);
    }

    @Override
    public void visit(ButtonControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(ButtonControl node) {
        visitor.leave(node);
    }

    @Override
    public void visit(OptionControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(OptionControl node) {
        visitor.leave(node);
    }

    @Override
    public void visit(LabelControl node) {
        visitor.visit(node);
    }

    @Override
    public void leave(LabelControl node) {
        visitor.leave(node);
    }

    /**
     * Table, row and cell callbacks are forwarded separately. Any nesting order between them is
     * whatever the caller produces, and nothing here checks it.
     */
    @Override
    public void visit(TableNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(TableNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(RowNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(RowNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(CellNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(CellNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(ImageNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(ImageNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(PageNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(PageNode node) {
        visitor.leave(node);
    }

    /**
     * Group begin and end are forwarded without tracking depth, so balancing the two calls is left
     * to the caller and the wrapped visitor.
     */
    @Override
    public void beginGroup() {
        visitor.beginGroup();
    }

    @Override
    public void endGroup() {
        visitor.endGroup();
    }

    @Override
    public void visit(BreakNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(BreakNode node) {
        visitor.leave(node);
    }

    /**
     * Only visit is overridden for SpaceNode, so this class forwards no leave call for this node
     * type.
     */
    @Override
    public void visit(SpaceNode node) {
        visitor.visit(node);
    }

    /**
     * This is forwarded immediately. Any buffering that flush empties lives in the wrapped
     * visitor, not here.
     */
    @Override
    public void flush() {
        visitor.flush();
    }

    @Override
    public void visit(FrameNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(FrameNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(FieldNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(FieldNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(GroupNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(GroupNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(LinkNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(LinkNode node) {
        visitor.leave(node);
    }

    @Override
    public void visit(MarkerNode node) {
        visitor.visit(node);
    }

    @Override
    public void leave(MarkerNode node) {
        visitor.leave(node);
    }

    /**
     * As with SpaceNode, only visit is overridden for AnchorNode and for TextNode below.
     */
    @Override
    public void visit(AnchorNode node) {
        visitor.visit(node);
    }

    @Override
    public void visit(TextNode node) {
        visitor.visit(node);
    }

    /**
     * Annotations use the same forwarding as ordinary nodes, so they reach the wrapped visitor's
     * visit/leave pair.
     */
    @Override
    public void visit(Annotation node) {
        visitor.visit(node);
    }

    @Override
    public void leave(Annotation node) {
        visitor.leave(node);
    }

    /**
     * This is read from the wrapped visitor on every call, like the context.
     */
    @Override
    public DocumentModel getDocumentModel() {
        return visitor.getDocumentModel();
    }
}
