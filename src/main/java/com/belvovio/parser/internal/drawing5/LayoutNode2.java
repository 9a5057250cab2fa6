/*
 * Builds and walks a tree of layout nodes that mirrors a tree of OoxmlHelper source objects.
 * createNode maps each source type to a node subclass, links the node to its parent, and recurses
 * into the source's children, rules or diagrams, so one call builds a whole subtree. Each node
 * keeps its parent, its source and the shared SmartArtLayoutBuilder context, and creates its child
 * collection lazily. doLayout runs prepareLayout over the tree from the top down, and the find
 * methods search downward by type or label, or upward by type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChooseBlock;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramRule;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutNode3;
import com.belvovio.parser.internal.c.a.s.internal.diagram.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutParameter;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.OrgChart;
import com.belvovio.parser.internal.c.a.s.internal.markup.RuleCollection;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

abstract class LayoutNode2 {
    private LayoutNode2 parent;
    private OoxmlHelper source;
    private SmartArtLayoutBuilder context;
    /**
     * Stays null until getChildren first runs, so a node with no children allocates no collection.
     */
    private ObjectCollection children;

    /// <summary>
    ///     Gets the parent.
    /// </summary>
    public final LayoutNode2 getParent() { return parent; }

    /// <summary>
    ///     Gets the child nodes.
    /// </summary>
    public final ObjectCollection getChildren() {
        if (children == null) children = new ObjectCollection();
        return children;
    }

    /// <summary>
    ///     Gets the context.
    /// </summary>
    public final SmartArtLayoutBuilder getContext() { return context; }

    /**
     * findByName matches on this value and toString prints it.
     */
    public String getLabel() { return StringHelper.defaultLabel; }

    /**
     * Returns null for any source type not listed below; in that case no node is linked and
     * nothing beneath the source is visited.
     */
    public static LayoutNode2 createNode(SmartArtLayoutBuilder context, OoxmlHelper source, LayoutNode2 parent) {
        LayoutNode2 result = null;
        // The checks run in this order and the first match wins, so a source that is an instance
        // of several listed types gets the earliest one.
        if (ObjectCasts.isInstanceOf(source, LayoutNode3.class))
            result = new ChartTreeNode(context, (LayoutNode3)source);
        else if (ObjectCasts.isInstanceOf(source, LayoutNodeList.class))
            result = new AxisLayoutNode(context, (LayoutNodeList)source);
        else if (ObjectCasts.isInstanceOf(source, Algorithm.class))
            result = ValueRecordBase.create((Algorithm)source);
        else if (ObjectCasts.isInstanceOf(source, AxisOptions.class))
            result = new SeriesLayoutNode((AxisOptions)source);
        else if (ObjectCasts.isInstanceOf(source, DiagramShape.class))
            result = new LineShape((DiagramShape)source);
        else if (ObjectCasts.isInstanceOf(source, DiagramContainer.class))
            result = new ConstraintSet((DiagramContainer)source);
        else if (ObjectCasts.isInstanceOf(source, ChooseBlock.class))
            result = new FrameShape(context, (ChooseBlock)source);
        else if (ObjectCasts.isInstanceOf(source, OrgChart.class))
            result = new PropertyValueProvider((OrgChart)source);
        else if (ObjectCasts.isInstanceOf(source, RuleCollection.class))
            result = new RecordCollection((RuleCollection)source);
        else if (ObjectCasts.isInstanceOf(source, LayoutParameter.class))
            result = new ChartFormatElement((LayoutParameter)source);
        else if (ObjectCasts.isInstanceOf(source, DiagramRule.class))
            result = new ParsedFormulaToken((DiagramRule)source);

        if (result != null) {
            // Context, parent and source are assigned after construction in every branch, and the
            // node joins its parent before its own children are built.
            result.context = context;
            result.parent = parent;
            result.source = source;
            if (parent != null)
                parent.getChildren().add(result);
            // Only these four source types have nested items. Each nested element goes back into
            // createNode with this node as its parent, so the recursion stops at leaves or at
            // unmatched types.
            if (ObjectCasts.isInstanceOf(source, LayoutNode3.class)) {
                Iterator iterator = ((LayoutNode3)source).getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        createNode(context, ((NamedObject)iterator.next()).getElement(), result);
                    }
                } finally {
                    // The iterator is disposed in finally when it implements IDisposable, even if
                    // a nested createNode throws; the loops below follow the same pattern.
                    if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                        ((IDisposable)iterator).dispose();
                }
            }
            else if (ObjectCasts.isInstanceOf(source, LayoutNodeList.class)) {
                Iterator iterator = ((LayoutNodeList)source).getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        createNode(context, ((NamedObject)iterator.next()).getElement(), result);
                    }
                } finally {
                    if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                        ((IDisposable)iterator).dispose();
                }
            }
            else if (ObjectCasts.isInstanceOf(source, RuleCollection.class)) {
                LayoutParameter[] tokens = ((RuleCollection)source).getRules();
                for (LayoutParameter f : tokens) {
                    createNode(context, f, result);
                }
            }
            else if (ObjectCasts.isInstanceOf(source, DiagramContainer.class)) {
                DiagramRule[] diagrams = ((DiagramContainer)source).getDiagrams();
                for (DiagramRule diagram : diagrams) {
                    createNode(context, diagram, result);
                }
            }
        }

        return result;
    }

    /**
     * Builds a fresh node from this node's own source under the given parent, which also rebuilds
     * that source's whole subtree. The new node is appended to the parent's children when the
     * parent is not null.
     */
    public final LayoutNode2 addChild(LayoutNode2 parent) {
        LayoutNode2 child = createNode(getContext(), source, parent);
        child.parent = parent;
        return child;
    }

    public void arrange(LayoutNode4 alg, SmartArtTreeNode node) {
    }

    /**
     * findInSubtree descends only into children that return true here.
     */
    protected boolean isGroup() { return false; }

    /**
     * Runs in pre-order: this node prepares before any child, and each child finishes its whole
     * subtree before the next sibling starts.
     */
    public final void doLayout() {
        prepareLayout();
        Iterator iterator = getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ((LayoutNode2)iterator.next()).doLayout();
            }
        } finally {
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }

    protected void prepareLayout() {
    }

    /// <summary>
    ///     Gets the source item.
    /// </summary>
    protected final OoxmlHelper getSource() { return source; }

    @Override
    public String toString() {
        return StringHelper.format("{0} ({1})", new Object[]{ObjectUtils.getType(this).getName(), getLabel()});
    }

    /**
     * First checks every child returned by getChildrenFor, then searches depth first into group
     * children only. A match directly below this node therefore beats a deeper one, and the
     * subtrees of non-group children are never searched. Returns null when nothing matches; this
     * node itself is not tested.
     */
    public final <T extends LayoutNode2> T findInSubtree(Class<T> cls, SmartArtTreeNode node, LayoutNode4 alg) {
        ObjectCollection collection = getChildrenFor(node, alg);
        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 candidate = (LayoutNode2)iterator.next();
                if (ObjectCasts.isInstanceOf(candidate, cls)) return (T)candidate;
            }
        } finally {
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        Iterator groupIterator = collection.iterator();
        try {
            while (groupIterator.hasNext()) {
                LayoutNode2 child = (LayoutNode2)groupIterator.next();
                if (child.isGroup()) {
                    LayoutNode2 candidate = child.findInSubtree(cls, node, alg);
                    if (candidate != null) return (T)candidate;
                }
            }
            return null;
        } finally {
            if (ObjectCasts.implementsInterface(groupIterator, IDisposable.class))
                ((IDisposable)groupIterator).dispose();
        }
    }

    /**
     * Subclasses can override this to give findInSubtree a different child list for each tree node
     * and algorithm; the default ignores both arguments.
     */
    public ObjectCollection getChildrenFor(SmartArtTreeNode node, LayoutNode4 alg) {
        return getChildren();
    }

    /**
     * Walks upward starting from the parent, so this node is never returned; the result is the
     * nearest matching ancestor, or null at the root.
     */
    public final <T extends LayoutNode2> T findAncestor(Class<T> cls) {
        LayoutNode2 parent;
        for (parent = getParent(); parent != null; parent = parent.getParent()) {
            if (ObjectCasts.isInstanceOf(parent, cls)) break;
        }

        // The loop also ends when parent becomes null, so this test tells a match apart from
        // running off the top of the tree.
        return (parent != null) && ObjectCasts.isInstanceOf(parent, cls)
                ? (T)parent
                : null;
    }

    /**
     * Searches below the node argument, not below this. Its direct children are compared by label
     * first, then each child's subtree is searched depth first in turn. The node argument's own
     * label is never compared.
     */
    public final LayoutNode2 findByName(LayoutNode2 node, String name) {
        Iterator iterator = node.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode2 child = (LayoutNode2)iterator.next();
                if (StringHelper.areEqual(child.getLabel(), name)) return child;
            }
        } finally {
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        Iterator childIterator = node.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                LayoutNode2 found = findByName((LayoutNode2)childIterator.next(), name);
                if (found != null) return found;
            }
            return null;
        } finally {
            if (ObjectCasts.implementsInterface(childIterator, IDisposable.class))
                ((IDisposable)childIterator).dispose();
        }
    }
}
