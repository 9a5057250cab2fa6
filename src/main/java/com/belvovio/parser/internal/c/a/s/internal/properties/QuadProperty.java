/*
 * Computes a property value for an element node from ids that the node's parent selects. resolve
 * takes resolveWithBoundsFallback when the owner's source is literal and resolveWithBounds
 * otherwise. Both paths pick one id from minValues, one from maxValues and one from the fields x,
 * y, width and height through the parent's selectValue. When the node has values for the picked
 * ids, they are combined with ExpressionMath.combine. setMinValues and setMaxValues must be called
 * before resolve, because both paths index the two arrays.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.expressions.Expression;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ExpressionMath;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;

public class QuadProperty extends RuleBase {
    /**
     * Null until set; once set, each holds exactly four ids.
     */
    private int[] minValues = null;
    private int[] maxValues = null;

    public QuadProperty(Property property) {
        super(property);
    }

    /**
     * Rejects null or any length other than four with ArgumentException, then keeps the caller's
     * array itself, so later changes to it show through.
     */
    public final void setMinValues(int[] values) {
        if (values == null || values.length != 4) {
            throw new ArgumentException();
        }
        this.minValues = values;
    }

    public final void setMaxValues(int[] values) {
        if (values == null || values.length != 4) {
            throw new ArgumentException();
        }
        this.maxValues = values;
    }

    @Override
    public PropertyValue resolve(ElementNode elementNode) {
        return elementNode.getOwner().getSource().isLiteral() ? resolveWithBoundsFallback(elementNode) : resolveWithBounds(elementNode);
    }

    /**
     * Returns null without a parent. If the node has a value for the picked position id or for
     * either bound id, the result combines zero, the parent's value of the owning property
     * (skipped when the owner is root), the picked value and both bounds, in that order. Otherwise
     * the owning property's local value is searched on the node and then on each ancestor in turn,
     * returning the first one found or null.
     */
    public final PropertyValue resolveWithBounds(ElementNode elementNode) {
        ElementNode parent = getParent(elementNode);
        if (parent == null) {
            return null;
        }
        // Both bound values are read before the check below, so getBoundValue runs even when the
        // local-value branch is taken.
        Expression expression = getBoundValue(this.minValues, elementNode).toExpression();
        Expression expression2 = getBoundValue(this.maxValues, elementNode).toExpression();
        int selectValue = parent.selectValue(this.minValues[0], this.minValues[1], this.minValues[2], this.minValues[3]);
        int selectValue2 = parent.selectValue(this.maxValues[0], this.maxValues[1], this.maxValues[2], this.maxValues[3]);
        PropertyValue resolveValue = elementNode.resolveValue(selectValue);
        PropertyValue resolveValue2 = elementNode.resolveValue(selectValue2);
        int selectValue3 = parent.selectValue(this.x, this.y, this.width, this.height);
        if (elementNode.resolveValue(selectValue3) != null || resolveValue != null || resolveValue2 != null) {
            Expression expression4 = elementNode.getPropertyValue(selectValue3).toExpression();
            Expression expression3 = DrawContext.ZERO;
            if (!elementNode.getOwner().isRoot()) {
                expression3 = ExpressionMath.combine(expression3, elementNode.getParentValue(this.owner.propertyId).toExpression());
            }
            return (PropertyValue) ExpressionMath.combine(ExpressionMath.combine(ExpressionMath.combine(expression3, expression4), expression), expression2);
        }
        PropertyValue findLocalValue = elementNode.findLocalValue(this.owner.propertyId);
        if (findLocalValue == null) {
            ElementNode parent2 = elementNode.getParent();
            while (true) {
                ElementNode elementNode2 = parent2;
                if (elementNode2 == null) {
                    break;
                }
                findLocalValue = elementNode2.findLocalValue(this.owner.propertyId);
                if (findLocalValue != null) {
                    break;
                }
                parent2 = elementNode2.getParent();
            }
        }
        return findLocalValue;
    }

    /**
     * False only when the owner's source is literal and its tree is a root LayoutKey; for
     * non-literal sources it is always true.
     */
    private static boolean isNotLiteral(ElementNode elementNode) {
        if (elementNode.getOwner().getSource().isLiteral()) {
            TreeNode tree = elementNode.getOwner().getTree();
            return !ObjectCasts.isInstanceOf(tree, LayoutKey.class) || !((LayoutKey) tree).isRoot();
        }
        return true;
    }

    public final PropertyValue resolveWithBoundsFallback(ElementNode elementNode) {
        ElementNode parent = getParent(elementNode);
        if (parent == null) {
            return null;
        }
        Expression expression = getBoundValue(this.minValues, elementNode).toExpression();
        Expression expression2 = getBoundValue(this.maxValues, elementNode).toExpression();
        int selectValue = parent.selectValue(this.x, this.y, this.width, this.height);
        ElementNode parent2 = elementNode.getParent();
        // z records whether an ancestor resolves the picked id before any ancestor has a local
        // value of the owning property. Example: if the parent has neither and the grandparent
        // resolves the id, z becomes true; if the parent has a local value, the walk stops with z
        // false.
        boolean z = false;
        while (true) {
            ElementNode elementNode2 = parent2;
            if (elementNode2 == null || elementNode2.findLocalValue(this.owner.propertyId) != null) {
                break;
            } else if (elementNode2.resolveValue(selectValue) != null) {
                z = true;
                break;
            } else {
                parent2 = elementNode2.getParent();
            }
        }
        if (elementNode.resolveValue(selectValue) == null) {
            PropertyValue findLocalValue = elementNode.findLocalValue(this.owner.propertyId);
            // With no picked value on the node, its own local value wins. Failing that,
            // DrawContext.ZERO is returned only in the literal root-tree case with z true, and
            // null in every other case.
            return findLocalValue != null ? findLocalValue : (isNotLiteral(elementNode) || !z) ? null : DrawContext.ZERO;
        }
        Expression expression4 = elementNode.getPropertyValue(selectValue).toExpression();
        Expression expression3 = DrawContext.ZERO;
        // The parent's value of the owning property joins the combination only outside the literal
        // root-tree case.
        if (isNotLiteral(elementNode)) {
            expression3 = ExpressionMath.combine(expression3, elementNode.getParentValue(this.owner.propertyId).toExpression());
        }
        return (PropertyValue) ExpressionMath.combine(ExpressionMath.combine(ExpressionMath.combine(expression3, expression4), expression), expression2);
    }

    /**
     * Reads the node's value for the id the parent selects from the four-entry array; null without
     * a parent.
     */
    private PropertyValue getBoundValue(int[] values, ElementNode elementNode) {
        ElementNode parent = getParent(elementNode);
        if (parent != null) {
            return elementNode.getPropertyValue(parent.selectValue(values[0], values[1], values[2], values[3]));
        }
        return null;
    }
}
