/*
 * Keeps a tree node's child list and the children's parent links in step. Each node put in by
 * insert or replacement is first checked to have no parent and then gets the owner as its parent.
 * Each node taken out by removal, replacement or clearing has its parent reset to null. The
 * overrides of insert and setItem send generic list calls through the same checks.
 */
package com.belvovio.parser.internal.imaging.analysis.engine.internal.structures;

import com.belvovio.parser.internal.collections2.SyncList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

import java.util.Iterator;

class NodeList2<T> extends SyncList {

    private TreeNode<T> owner = null;

    public NodeList2(TreeNode<T> owner) {
        if (owner == null)
            throw new ArgumentNullException2("owner");

        this.owner = owner;
    }

    public TreeNode<T> getOwner() {
        return this.owner;
    }

    private void attach(TreeNode<T> item) {
        if (item == null)
            throw new ArgumentNullException2("item");

        item.setParent(this.getOwner());
    }

    private void detach(TreeNode<T> item) {
        if (item == null)
            throw new ArgumentNullException2("item");

        Debug.assertTrueMessage(item.getParent() == this.getOwner(), "item.Parent == Owner");

        item.setParent(null);
    }

    private void checkNotAttached(TreeNode<T> item) {
        if (item == null)
            throw new ArgumentNullException2("item");

        if (item.getParent() != null)
            throw new InvalidOperationException2("item.Parent != null");
    }

    public void insertNode(int index, TreeNode<T> item) {
        // The check runs before the base insert, so a rejected node leaves the list unchanged; if
        // the base insert throws, attach is never reached and the node keeps a null parent.
        checkNotAttached(item);
        super.insert(index, item);
        attach(item);
    }

    @SuppressWarnings("unchecked")
    protected void replaceAt(int index, TreeNode<T> item) {
        // Checked before the old node is detached, so rejecting the new node leaves the list and
        // the old node's parent untouched.
        checkNotAttached(item);

        // Detach old item
        TreeNode<T> old = (TreeNode<T>) this.getItem(index);
        detach(old);

        // Replace and attach new item
        super.setItem(index, item);
        attach(item);
    }

    @SuppressWarnings("unchecked")
    protected void removeAt(int index) {
        TreeNode<T> item = (TreeNode<T>) this.getItem(index);
        // The node is read before removal so its parent link can be cleared; the removed node then
        // no longer points at the owner.
        detach(item);
        super.removeItem(index);
    }

    @SuppressWarnings("unchecked")
    protected void resolveSyncRoot() {
        // Every child is detached before the base clear, so no former child keeps the owner as its
        // parent.
        Iterator iterator = this.getInner().iterator();
        while (iterator.hasNext()) {
            detach((TreeNode<T>) iterator.next());
        }
        super.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setItem(int index, Object item) {
        // Routes base-class replacement through replaceAt so parent links are updated; an item
        // that is not a TreeNode fails the cast.
        this.replaceAt(index, (TreeNode<T>) item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void insert(int index, Object item) {
        this.insertNode(index, (TreeNode<T>) item);
    }

}
