/*
 * Wraps a layout parameter taken from the element's source. It exposes the parameter's fields and
 * a value that is converted once, at construction. getTargets asks a style node for its
 * descendants that match the parameter's for-value, for-name and point type. collectTextFitTargets
 * builds on that result in three passes: first the direct targets whose solver is a
 * SmartArtTextFitter, then every descendant of those targets' attributes, then each descendant
 * resolved by name back to a fitter node. Duplicates are skipped in each pass.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutParameter;

import java.util.Iterator;

class ChartFormatElement extends ChartElementBase {
    /**
     * Holds the converted value; it is computed in the constructor and never updated afterwards.
     */
    private double value;

    public final int getForValue() {
        return getParameter().getForValue();
    }

    public final String getForName() {
        return getParameter().getForName();
    }

    public final int getType() {
        return getParameter().getType();
    }

    public final double getFact() {
        return getParameter().getFact();
    }

    public final double getValue() {
        return this.value;
    }

    public ChartFormatElement(LayoutParameter source) {
        this.value = source.getVal();
        // NaN and infinite values are stored as they are. Finite values are passed through
        // degreesToUnits unless the parameter type is 23 or 0.
        if (!DoubleHelper.isNaN(value) && !DoubleHelper.isInfinite(value)) {
            if (source.getType() != 23 && source.getType() != 0) {
                value = GeometryHelper.degreesToUnits(value);
            }
        }
    }

    public final List<ReferenceResolver> getTargets(ReferenceResolver styleNode) {
        return styleNode.findDescendants(getParameter().getForValue(), getParameter().getForName(), getParameter().getPtType());
    }

    public final List<ReferenceResolver> collectTextFitTargets(ReferenceResolver styleNode) {
        List<ReferenceResolver> styleTargets = new List<ReferenceResolver>();
        // An empty list is returned when the for-value is 1 or when the type is not accepted by
        // isMarkerCodeB.
        if (getForValue() == 1 || !GeometryHelper.isMarkerCodeB(getType())) {
            return styleTargets;
        }

        Iterator<ReferenceResolver> targets = getTargets(styleNode).iterator();
        try {
            while (targets.hasNext()) {
                ReferenceResolver target = targets.next();
                if (ObjectCasts.isInstanceOf(target.getSolver(), SmartArtTextFitter.class)) {
                    styleTargets.addItem(target);
                }
            }
        } finally {
            // Each iterator in this class is disposed in a finally block, but only if it
            // implements IDisposable.
            if (ObjectCasts.canCast(targets, IDisposable.class)) {
                ((IDisposable) targets).dispose();
            }
        }

        // Gathers every node below each attribute's children, at any depth. The attribute node
        // itself is not included. Duplicates are filtered with a linear containsItem check.
        List<SmartArtTreeNode> targetNodes = new List<SmartArtTreeNode>();
        Iterator<ReferenceResolver> styleTargetIterator = styleTargets.iterator();
        try {
            while (styleTargetIterator.hasNext()) {
                Iterator<SmartArtTreeNode> attributes = styleTargetIterator.next().getAttributes().iterator();
                try {
                    while (attributes.hasNext()) {
                        SmartArtTreeNode node = attributes.next();
                        List<SmartArtTreeNode> nodes = new List<SmartArtTreeNode>();
                        collectDescendants(nodes, node.getChildren3());
                        Iterator<SmartArtTreeNode> descendants = nodes.iterator();
                        try {
                            while (descendants.hasNext()) {
                                SmartArtTreeNode descendant = descendants.next();
                                if (!targetNodes.containsItem(descendant)) {
                                    targetNodes.addItem(descendant);
                                }
                            }
                        } finally {
                            if (ObjectCasts.canCast(descendants, IDisposable.class)) {
                                ((IDisposable) descendants).dispose();
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.canCast(attributes, IDisposable.class)) {
                        ((IDisposable) attributes).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.canCast(styleTargetIterator, IDisposable.class)) {
                ((IDisposable) styleTargetIterator).dispose();
            }
        }

        // Nodes resolved by name are appended after the direct targets. A node is added only if
        // its solver is a fitter and it is not already present, so the result keeps the direct
        // targets first.
        Iterator<SmartArtTreeNode> targetNodeIterator = targetNodes.iterator();
        try {
            while (targetNodeIterator.hasNext()) {
                ReferenceResolver resolver = styleNode.findNodeByName(targetNodeIterator.next().getName());
                if (resolver != null && ObjectCasts.isInstanceOf(resolver.getSolver(), SmartArtTextFitter.class)
                        && !styleTargets.containsItem(resolver)) {
                    styleTargets.addItem(resolver);
                }
            }
        } finally {
            if (ObjectCasts.canCast(targetNodeIterator, IDisposable.class)) {
                ((IDisposable) targetNodeIterator).dispose();
            }
        }

        return styleTargets;
    }

    /**
     * Walks depth-first in pre-order, adding each child before its own subtree. Recursion depth
     * follows the depth of the tree.
     */
    private void collectDescendants(List<SmartArtTreeNode> nodes, List<SmartArtTreeNode> target) {
        Iterator<SmartArtTreeNode> iterator = target.iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtTreeNode childNode = iterator.next();
                nodes.addItem(childNode);
                collectDescendants(nodes, childNode.getChildren3());
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private LayoutParameter getParameter() {
        return (LayoutParameter) getSource();
    }
}
