/*
 * Buffers character data in a pending text node until another child is added or the element
 * finishes. Non-text children go to the tree builder together with the anchor, which is the first
 * text or type 10 child seen since the last handoff. After that handoff, the nodes from the anchor
 * on are disposed. addChild, removeChild and finish keep the pending node and anchor current.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.vendor.ported.library.internal.context.TextContext;

public abstract class DeferredElement extends LayoutKey {
    private TextNode pending = null;

    protected TreeNode anchor;
    public TextNode chained = null;

    protected DeferredElement(TreeNode parent) {
        super(parent);
    }

    @Override
    public void appendChars(char[] chars, int start, int length, com.belvovio.parser.internal.c.a.s.internal.position.ElementNode className, TextContext listItem) {
        // Only the first call after a flush creates the node, so its context and style source come
        // from that call; later calls pass null for both.
        if (pending == null) {
            pending = new TextNode(this);
            pending.setContext(listItem);
            if (!isSuppressed()) {
                pending.setStyleSource(className);
            }
        }

        pending.appendChars(chars, start, length, null, null);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (!isSuppressed() || getNodeType() == 44) {
            releaseChildren();
        }
    }

    protected static void attachChild(DeferredElement owner, TreeNode node) {
        owner.getOwnerContext().getTreeBuilder().attach(owner, owner.anchor, node);
    }

    private void flushPending() {
        if (pending != null) {
            TextNode node = pending;
            // Cleared before addChild, which calls flushPending again, so the same node is not
            // added twice.
            pending = null;
            if (getNodeType() == 3) {
                node.setHost((com.belvovio.parser.internal.vendor.ported.library.internal.text.TextHost) this);
                chained = node;
            } else if (getNodeType() == 44 || getNodeType() == 80 || getNodeType() == 7) {
            } else {
                // Walk up to the nearest ancestor of one of the handled node types.
                TreeNode h = parent;
                int b = h.getNodeType();
                // Stops at the nearest ancestor of type 3, 44, 80, 7 or 53; only a type 3 ancestor
                // receives the host link.
                while (b != 3 && b != 44 && b != 80 && b != 7 && b != 53) {
                    h = h.getParentNode();
                    b = h.getNodeType();
                }
                if (b == 3) {
                    node.setHost((com.belvovio.parser.internal.vendor.ported.library.internal.text.TextHost) h);
                    ((DeferredElement) h).chained = node;
                } else if (b == 53 && node.isBlank()) {
                }
            }
            addChild(node);
        }
    }

    private void releaseChildren() {
        if (anchor != null) {
            ChildIterator e = iterateFrom(anchor);

            while (e.hasNext()) {
                TreeNode n = e.next();

                // Type 10 nodes are unlinked before being disposed; other node types are only
                // disposed.
                if (n.getNodeType() == 10) {
                    n.unlink();
                }

                n.dispose();
            }
        }

        anchor = null;
    }

    @Override
    public void addChild(TreeNode node) {
        flushPending();

        if (!isSuppressed()) {
            if (!com.belvovio.parser.internal.vendor.ported.library.internal.util.TypeUtil.isInstanceOf(node, TextNode.class) && node.getNodeType() != 10) {
                attachChild(this, node);
                // After the handoff, nodes from the anchor on are disposed and the anchor is
                // cleared, so the next text child starts a new run.
                releaseChildren();
            } else {
                if (anchor == null)
                    anchor = node;
            }
        }

        super.addChild(node);
    }

    @Override
    public void removeChild(TreeNode n) {
        super.removeChild(n);
        if (n == anchor) {
            // Moves the anchor to the following sibling, or to null, so it never points at a
            // removed node.
            anchor = n.nextLink != null ? n.nextLink.node : null;
        }
    }

    @Override
    public void finish() {
        flushPending();
        // A null child tells the builder to take only the anchored run, with no new child.
        if (!isSuppressed() || getNodeType() == 44)
            attachChild(this, null);
    }

    @Override
    public NodeVisitorFactory createIterator() {
        return new NestedCharIterator(this);
    }
}
