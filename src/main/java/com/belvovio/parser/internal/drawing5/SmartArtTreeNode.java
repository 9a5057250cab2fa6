/*
 * Builds a tree that mirrors a SmartArt node hierarchy and answers multi-level axis queries over
 * it. The public constructor recursively wraps each source child as three consecutive siblings: an
 * alt-text leaf, the child's own subtree and a fallback-text leaf. selectNodes walks an AxisQuery
 * one level at a time. At each level it reads the axis, type filter, index, count, step and flag,
 * then gathers candidates through collectNodes and one of the collect helpers. It trims those
 * candidates by position and runs the next level from each node that remains. Parent links come
 * from PathData, ordered children are held here, and every type test goes through matchesType.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Tree node whose parent link lives in the base class while its ordered children live here; the
 * positional queries below rely on that order matching construction order.
 */
class SmartArtTreeNode extends PathData {
    /**
     * Filled only by the public constructor; nodes made with the private constructor keep it empty
     * and so are always leaves.
     */
    private final List<SmartArtTreeNode> children = new List<SmartArtTreeNode>();

    /**
     * Casts the base-class parent; null for the root, which is why most methods below test it
     * first.
     */
    public final SmartArtTreeNode getParentNode() {
        return (SmartArtTreeNode) super.getParent();
    }

    public final List<SmartArtTreeNode> getChildren3() {
        return this.children;
    }

    public final String getText() {
        // Yields whatever hasNameOrLinks returns on the data's text frame, or StringHelper.Empty
        // when the data has no text frame.
        return getData().getTextFrame() != null ? getData().getTextFrame().hasNameOrLinks() : StringHelper.Empty;
    }

    /**
     * Type index from the start of the collection.
     * 
     * @return 1-based int.
     */
    public final int getTypeIndexFromStart() {
        // A root has no siblings, so it counts as the first of its type.
        if (getParentNode() == null) {
            return 1;
        }

        int nodeIndex = 0;
        // Counts siblings sharing this node's type id up to and including this node; with sibling
        // types [3, 6, 3] and this node being the last one, the result is 2.
        for (int siblingIndex = 0; siblingIndex < getParentNode().getChildren3().size(); siblingIndex++) {
            SmartArtTreeNode sibling = getParentNode().getChildren3().get_Item(siblingIndex);
            if (sibling.getTypeId() == getTypeId()) {
                nodeIndex++;
            }

            if (sibling == this) {
                return nodeIndex;
            }
        }

        // Reached only if the parent's children list does not hold this node by reference.
        throw new InvalidOperationException("Invalid state of node. Node are not attached to parent");
    }

    /**
     * Type index from the end of the collection.
     * 
     * @return 1-based int.
     */
    public final int getTypeIndexFromEnd() {
        if (getParentNode() == null) {
            return 1;
        }

        int nodeIndex = 0;
        // Same count walked from the end; with sibling types [3, 6, 3] and this node first, the
        // result is 2.
        for (int siblingIndex = getParentNode().getChildren3().size() - 1; siblingIndex >= 0; siblingIndex--) {
            SmartArtTreeNode sibling = getParentNode().getChildren3().get_Item(siblingIndex);
            if (sibling.getTypeId() == getTypeId()) {
                nodeIndex++;
            }

            if (sibling == this) {
                return nodeIndex;
            }
        }

        throw new InvalidOperationException("Invalid state of node. Node are not attached to parent");
    }

    public final boolean isLastChild() {
        if (getParentNode() == null) {
            return true;
        }
        // A parent with no children cannot hold this node, so it is not its last child.
        if (getParentNode().getChildren3().size() == 0) {
            return false;
        }
        // Compared by reference, not by equality.
        return getParentNode().getChildren3().get_Item(getParentNode().getChildren3().size() - 1) == this;
    }

    public final SmartArtTreeNode getPreviousSibling() {
        return (SmartArtTreeNode) super.getPrevious();
    }

    public final SmartArtTreeNode getNextSibling() {
        return (SmartArtTreeNode) super.getNext();
    }

    /**
     * For every source child, three siblings are appended in order: a leaf from its alt text data,
     * a full subtree for the child itself, then a leaf from its fallback text data. A source node
     * with two children therefore gets six children here.
     */
    public SmartArtTreeNode(SmartArtTreeNode parent, SmartArtNode node) {
        super(parent, node.getTextData());

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtNode childNode = (SmartArtNode) iterator.next();
                this.children.addItem(new SmartArtTreeNode(this, childNode.getAltTextData()));
                this.children.addItem(new SmartArtTreeNode(this, childNode));
                this.children.addItem(new SmartArtTreeNode(this, childNode.getFallbackTextData()));
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable, and also when building a
            // child throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Leaf constructor; it adds no children.
     */
    private SmartArtTreeNode(SmartArtTreeNode parent, SmartArtShapeSync shapeSync) {
        super(parent, shapeSync);
    }

    /**
     * Checks whether a node type passes the given node type filter.
     */
    public final boolean matchesType(int type, int axisType) {
        // Axis 1 accepts every type, while axes 4, 5 and any unlisted value accept none; for
        // example, axis 3 passes types 1 and 2 only.
        switch(axisType) {
            case 1:
                return true;
            case 2:
                return type == 3;
            case 3:
                return type == 1 || type == 2;
            case 6:
                return type == 2;
            case 7:
                return type == 1;
            case 8:
                return type == 5;
            case 9:
                return type == 4;
            case 10:
                return type == 6;
            default:
                break;
        }

        return false;
    }

    public final SmartArtTreeNode getContainer() {
        //self
        if (getTypeId() == 3) {
            return this;
        }

        //parent
        if (getTypeId() == 5) {
            return getParentNode();
        }

        //text preceding sibling
        if (getTypeId() == 6) {
            return getPreviousSibling();
        }

        // Any other type id has no container.
        return null;
    }

    public final SmartArtTreeNode getNextNode() {
        //self
        if (getTypeId() == 3) {
            return this;
        }

        //next sibling
        if (getTypeId() == 5) {
            return getNextSibling();
        }

        //sibling two positions further on
        if (getTypeId() == 6 && getParentNode() != null) {
            // Finds this node's position and returns the sibling two places further on; for a node
            // at index 1 of five children that is index 3. At the last index, or with fewer than
            // two siblings after it, the result is null.
            for (int i = 0; i < getParentNode().getChildren3().size(); i++) {
                if (i != getParentNode().getChildren3().size() - 1
                        && getParentNode().getChildren3().get_Item(i) == this) {
                    if (getParentNode().getChildren3().size() > i + 2) {
                        return getParentNode().getChildren3().get_Item(i + 2);
                    } else {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected List<PathData> getChildren() {
        // Copies the children into a fresh list typed for the base class, so callers of this
        // override cannot add to or remove from the children field through it.
        List<PathData> result = new List<PathData>(this.children.size());
        Iterator iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                result.addItem((SmartArtTreeNode) iterator.next());
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Starts at level 0 with descent enabled, so every axis of the query is applied in turn.
     */
    public final List<SmartArtTreeNode> selectNodes(AxisQuery query, boolean skipNextElements) {
        return selectNodesAtLevel(query, skipNextElements, 0, true);
    }

    public final List<SmartArtTreeNode> selectNodesAtLevel(AxisQuery query, boolean skipNextElements, int level, boolean nextLevel) {
        // An empty axis list yields nothing at any level.
        if (query.getAxes().size() == 0) {
            return new List<SmartArtTreeNode>();
        }

        // The per-level lists are optional; a missing entry falls back to type 1 (accept all),
        // index Integer.MAX_VALUE (no limit), count 1 and step 1, and a zero type or index falls
        // back as well.
        int selectFilterType = 1;
        if (query.getNodeTypes().size() > 0 && level < query.getNodeTypes().size()) {
            selectFilterType = query.getNodeTypes().get_Item(level).intValue();
        }
        if (selectFilterType == 0) {
            selectFilterType = 1;
        }

        int selectFilterIndex = Integer.MAX_VALUE;
        if (query.getIndexes().size() > level) {
            selectFilterIndex = query.getIndexes().get_Item(level).intValue();
        }
        if (selectFilterIndex == 0) {
            selectFilterIndex = Integer.MAX_VALUE;
        }

        int selectFilterCount = 1;
        if (query.getCounts().size() > level) {
            selectFilterCount = query.getCounts().get_Item(level).intValue();
        }

        int selectFilterStep = 1;
        if (query.getValues().size() > level) {
            selectFilterStep = query.getValues().get_Item(level).intValue();
        }

        boolean skipNextElementsSelected = skipNextElements;
        if (query.getFlags().size() > level) {
            // The per-level flag can only narrow the caller's flag: skipping holds only when both
            // are true.
            skipNextElementsSelected = query.getFlags().get_Item(level) && skipNextElements;
        }

        // The level must be below the axis count; the recursion keeps that by stopping at the last
        // axis.
        int selectType = query.getAxes().get_Item(level).intValue();
        final List<SmartArtTreeNode> selectedNodes = collectNodes(selectType, selectFilterType, selectFilterIndex, selectFilterCount, selectFilterStep, skipNextElementsSelected);

        // Stops at the last axis or when descent is disabled; otherwise each selected node runs
        // the next level from itself, and the results are concatenated in selection order,
        // duplicates included.
        if (level + 1 == query.getAxes().size() || nextLevel == false) {
            return selectedNodes;
        } else {
            List<SmartArtTreeNode> nodes = new List<SmartArtTreeNode>();
            Iterator iterator = selectedNodes.iterator();
            try {
                while (iterator.hasNext()) {
                    // Passes the caller's original skip flag, not the narrowed one, so each level
                    // combines it with its own flag afresh.
                    nodes.addRange(((SmartArtTreeNode) iterator.next()).selectNodesAtLevel(query, skipNextElements, level + 1, nextLevel));
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            return nodes;
        }
    }

    private List<SmartArtTreeNode> collectNodes(int selectType, int selectFilterType, int selectFilterIndex,
                                                int selectFilterCount, int selectFilterStep, boolean skipNextElementsSelected) {
        List<SmartArtTreeNode> selectedCollection = new List<SmartArtTreeNode>();

        // Each axis fills the list in its own order: ancestors nearest first, descendants
        // depth-first pre-order, and siblings in document order.
        switch(selectType) {
            case 1:
                collectAncestors(selectedCollection, selectFilterType);
                break;
            case 2:
                collectSelfAndAncestors(selectedCollection, selectFilterType);
                break;
            case 3:
                collectChildren(selectedCollection, selectFilterType);
                break;
            case 4:
                collectDescendants(selectedCollection, selectFilterType, skipNextElementsSelected);
                break;
            case 5:
                collectSelfAndDescendants(selectedCollection, selectFilterType, skipNextElementsSelected);
                break;
            case 6:
                collectFollowingDescendants(selectedCollection, selectFilterType, skipNextElementsSelected);
                break;
            case 7:
                collectSiblingsAfter(selectedCollection, selectFilterType, skipNextElementsSelected);
                break;
            case 8:
                collectParentIfMatch(selectedCollection, selectFilterType);
                break;
            case 9:
                collectSiblingsBefore(selectedCollection, selectFilterType, skipNextElementsSelected);
                break;
            case 10:
                collectSiblingsBeforeFiltered(selectedCollection, selectFilterType);
                break;
            case 11:
                collectRootIfMatch(selectedCollection, selectFilterType);
                break;
            case 12:
                collectSelfIfMatch(selectedCollection, selectFilterType, skipNextElementsSelected);
                break;
            default:
                break;
        }

        // no index, count or step filtering requested
        if (selectFilterIndex == 0 && selectFilterCount == 1 && selectFilterStep == 1) {
            return selectedCollection;
        }

        List<SmartArtTreeNode> result = new List<SmartArtTreeNode>();

        // An unlimited index becomes the candidate count, which also keeps the maxIndex sum below
        // from overflowing.
        if (selectFilterIndex == Integer.MAX_VALUE) {
            selectFilterIndex = selectedCollection.size();
        }

        if (selectFilterStep == 0) {
            selectFilterStep = 1;
        }

        // In forward selection, count is the 1-based starting position, index is how many
        // positions from there are considered and step is the stride. With five candidates, index
        // 2, count 2 and step 1, maxIndex is 3 and positions 1 and 2 are taken; with an unlimited
        // index, count 1 and step 2, positions 0, 2 and 4 are taken.
        if (selectType != 9 && selectType != 10 && selectFilterStep >= 0 && selectFilterCount >= 0) {
            if (selectFilterStep <= 0) {
                selectFilterStep = 1;
            }

            if (selectFilterCount <= 0) {
                selectFilterCount = 1;
            }

            int maxIndex = selectFilterIndex + (selectFilterCount - 1);
            for (int i = selectFilterCount - 1; i < selectedCollection.size() && i < maxIndex; i += selectFilterStep) {
                if (i < selectedCollection.size()) {
                    result.addItem(selectedCollection.get_Item(i));
                }
            }
        } else {
            // Backward selection covers the two preceding-sibling axes and any negative step or
            // count. Signs are dropped, the walk starts count-1 places before the last candidate,
            // moves back by step and stops after index hits, so results come out in reverse
            // collection order. With five candidates, index 2, count 1 and step 1, the result is
            // position 4, then position 3.
            if (selectFilterStep < 0) {
                selectFilterStep = -selectFilterStep;
            }

            if (selectFilterCount < 0) {
                selectFilterCount = -selectFilterCount;
            }

            int hit = 0;
            for (int i = selectedCollection.size() - 1 - (selectFilterCount - 1); i >= 0 && hit < selectFilterIndex; i -= selectFilterStep) {
                // A count of 0 puts the start at the list size, and this guard skips that one
                // position instead of reading past the end.
                if (i < selectedCollection.size()) {
                    result.addItem(selectedCollection.get_Item(i));
                    hit++;
                }
            }
        }

        return result;
    }

    /**
     * Follows parent links up to the root, adding matching ancestors nearest first.
     */
    private void collectAncestors(List<SmartArtTreeNode> result, int selectIncludeType) {
        SmartArtTreeNode next = getParentNode();
        while (next != null) {
            if (matchesType(next.getTypeId(), selectIncludeType)) {
                result.addItem(next);
            }

            next = next.getParentNode();
        }
    }

    /**
     * Ancestors are gathered only when this node itself matches, so a non-matching node yields an
     * empty list even if an ancestor would match.
     */
    private void collectSelfAndAncestors(List<SmartArtTreeNode> result, int selectIncludeType) {
        if (matchesType(getTypeId(), selectIncludeType)) {
            result.addItem(this);
            collectAncestors(result, selectIncludeType);
        }
    }

    private void collectChildren(List<SmartArtTreeNode> result, int selectIncludeType) {
        Iterator iterator = getChildren3().iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtTreeNode child = (SmartArtTreeNode) iterator.next();
                if (matchesType(child.getTypeId(), selectIncludeType)) {
                    result.addItem(child);
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * In this depth-first pre-order walk, each child is tested at its position among its own
     * siblings, and its subtree is searched whether or not the child matched.
     */
    private void collectDescendants(List<SmartArtTreeNode> result, int selectIncludeType, boolean skipNextElementsSelected) {
        for (int i = 0; i < getChildren3().size(); i++) {
            SmartArtTreeNode child = getChildren3().get_Item(i);

            if (isMatchAt(child, selectIncludeType, i, getChildren3().size(), skipNextElementsSelected)) {
                result.addItem(child);
            }

            child.collectDescendants(result, selectIncludeType, skipNextElementsSelected);
        }
    }

    private void collectSelfAndDescendants(List<SmartArtTreeNode> result, int selectIncludeType, boolean skipNextElementsSelected) {
        if (matchesType(getTypeId(), selectIncludeType)) {
            result.addItem(this);
        }

        collectDescendants(result, selectIncludeType, skipNextElementsSelected);
    }

    /**
     * Collects, in document order, each later sibling together with its whole subtree; a root or a
     * last child collects nothing.
     */
    private void collectFollowingDescendants(List<SmartArtTreeNode> result, int selectIncludeType, boolean skipNextElementsSelected) {
        if (getParentNode() != null) {
            boolean selfFound = false;
            Iterator iterator = getParentNode().getChildren3().iterator();
            try {
                while (iterator.hasNext()) {
                    SmartArtTreeNode siblingAtSameLevel = (SmartArtTreeNode) iterator.next();
                    if (selfFound) {
                        siblingAtSameLevel.collectSelfAndDescendants(result, selectIncludeType, skipNextElementsSelected);
                    } else if (siblingAtSameLevel == this) {
                        selfFound = true;
                    }
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Only the later siblings themselves are tested, not their subtrees, and the positions given
     * to isMatchAt are indexes in the parent's list.
     */
    private void collectSiblingsAfter(List<SmartArtTreeNode> result, int selectIncludeType, boolean skipNextElementsSelected) {
        if (getParentNode() != null) {
            boolean selfFound = false;
            for (int i = 0; i < getParentNode().getChildren3().size(); i++) {
                SmartArtTreeNode sibling = getParentNode().getChildren3().get_Item(i);
                if (selfFound) {
                    if (isMatchAt(sibling, selectIncludeType, i, getParentNode().getChildren3().size(), skipNextElementsSelected)) {
                        result.addItem(sibling);
                    }
                } else if (sibling == this) {
                    selfFound = true;
                }
            }
        }
    }

    private void collectParentIfMatch(List<SmartArtTreeNode> result, int selectIncludeType) {
        if (getParentNode() != null) {
            if (matchesType(getParentNode().getTypeId(), selectIncludeType)) {
                result.addItem(getParentNode());
            }
        }
    }

    /**
     * Collects earlier siblings with their subtrees in document order, stopping at this node;
     * collectNodes then reads this list from the end.
     */
    private void collectSiblingsBefore(List<SmartArtTreeNode> result, int selectIncludeType, boolean skipNextElementsSelected) {
        if (getParentNode() != null) {
            Iterator iterator = getParentNode().getChildren3().iterator();
            try {
                while (iterator.hasNext()) {
                    SmartArtTreeNode sibling = (SmartArtTreeNode) iterator.next();
                    if (sibling == this) {
                        break;
                    }

                    sibling.collectSelfAndDescendants(result, selectIncludeType, skipNextElementsSelected);
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Uses the same stop rule but tests only the earlier siblings, not their subtrees.
     */
    private void collectSiblingsBeforeFiltered(List<SmartArtTreeNode> result, int selectIncludeType) {
        if (getParentNode() != null) {
            Iterator iterator = getParentNode().getChildren3().iterator();
            try {
                while (iterator.hasNext()) {
                    SmartArtTreeNode sibling = (SmartArtTreeNode) iterator.next();
                    if (sibling == this) {
                        break;
                    }

                    if (matchesType(sibling.getTypeId(), selectIncludeType)) {
                        result.addItem(sibling);
                    }
                }
            } finally {
                if (ObjectCasts.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Climbs to the topmost node, which may be this node itself.
     */
    private void collectRootIfMatch(List<SmartArtTreeNode> result, int selectIncludeType) {
        SmartArtTreeNode root = this;
        while (root.getParentNode() != null) {
            root = root.getParentNode();
        }

        if (matchesType(root.getTypeId(), selectIncludeType)) {
            result.addItem(root);
        }
    }

    private void collectSelfIfMatch(List<SmartArtTreeNode> result, int selectIncludeType, boolean skipNextElementsSelected) {
        if (matchesType(getTypeId(), selectIncludeType)) {
            result.addItem(this);
        }
    }

    /**
     * With skipping on, a type-6 node in the last position of its sibling list is rejected even if
     * its type passes; with three siblings, that is a type-6 node at index 2.
     */
    private boolean isMatchAt(SmartArtTreeNode smartArtTreeNode, int selectType, int index, int count, boolean skipNextElementsSelected) {
        boolean isOnePreviousLast = (index == count - 1) && smartArtTreeNode.getTypeId() == 6;
        return matchesType(smartArtTreeNode.getTypeId(), selectType) && !(skipNextElementsSelected && isOnePreviousLast);
    }

    @Override
    public PathData getParent() {
        return this.getParentNode();
    }
}
