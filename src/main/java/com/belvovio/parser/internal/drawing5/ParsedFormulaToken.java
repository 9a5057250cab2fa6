/*
 * Wraps a diagram rule and exposes its constraint fields (type, target, names, point types, value,
 * factor, operator), finds the layout nodes the rule targets and refers to, and orders rules for
 * evaluation. Each getter reads through getRule, which casts the element's source, so that source
 * must be a DiagramRule. Sorting first compares a rank derived from the type and operator, then
 * the token's index among its parent's children, so rules of equal rank keep the order they have
 * in the parent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramRule;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementKind;
import com.belvovio.parser.internal.c.a.s.internal.markup.ForTargetType;
import com.belvovio.parser.internal.c.a.s.internal.markup.OperatorType;
import com.belvovio.parser.internal.c.a.s.internal.markup.SmartArtConstraintType;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

class ParsedFormulaToken extends ChartElementBase implements Comparable {
    public final int getType() {
        return getRule().getType();
    }

    public final int getForType() {
        return getRule().getForTarget();
    }

    public final String getForName() {
        return getRule().getForName();
    }

    public final int getPtType() {
        return getRule().getPtType();
    }

    public final int getRefForType() {
        return getRule().getRefFor();
    }

    public final int getRefType() {
        return getRule().getRefType();
    }

    public final String getRefForName() {
        return getRule().getRefForName();
    }

    public final int getRefPtType() {
        return getRule().getRefPtType();
    }

    public final double getValue() {
        double value = getRule().getVal();
        // The stored value is converted through GeometryHelper unless the type is 23 or 0, in
        // which case it is returned unchanged.
        if (getType() != 23 && getType() != 0) {
            value = GeometryHelper.convertValue(value);
        }
        return value;
    }

    public final double getRawValue() {
        return getRule().getFact();
    }

    public final int getOperator() {
        return getRule().getOp();
    }

    public ParsedFormulaToken(DiagramRule rule) {
    }

    public final List<LayoutNode4> resolveAll(LayoutNode4 node) {
        // Searches below the given node using the rule's for target, for name and point type.
        return node.findDescendants(getRule().getForTarget(), getRule().getForName(), getRule().getPtType());
    }

    public final LayoutNode4 resolveFirst(LayoutNode4 node) {
        // Takes the first match from resolveReferences, which uses the ref fields rather than the
        // for fields that resolveAll uses, and yields null when nothing matches.
        List<LayoutNode4> list = resolveReferences(node);
        if (list.size() > 0) {
            return list.get_Item(0);
        }
        return null;
    }

    public final List<LayoutNode4> resolveReferences(LayoutNode4 node) {
        return node.findDescendants(getRule().getRefFor(), getRule().getRefForName(), getRule().getRefPtType());
    }

    @Override
    public String toString() {
        // Only fields that differ from their defaults are added: empty names, point types of 1, a
        // ref type of 21, a ref-for of 1, a zero value and a zero operator are left out, so a rule
        // with only type and for set prints just those two.
        return StringExtensions.format("type='{0}' for='{1}'{2}{3}{4}{5}{6}{7}{8}{9}", new Object[]{EnumExtensions.toString(SmartArtConstraintType.class, getType()), EnumExtensions.toString(ForTargetType.class, getForType()), !"".equals(getForName()) ? StringExtensions.format(" forName='{0}'", new Object[]{getForName()}) : "", getPtType() != 1 ? StringExtensions.format(" ptType='{0}'", new Object[]{EnumExtensions.toString(ElementKind.class, getPtType())}) : "", getRefType() != 21 ? StringExtensions.format(" refType='{0}'", new Object[]{EnumExtensions.toString(SmartArtConstraintType.class, getRefType())}) : "", getRefForType() != 1 ? StringExtensions.format(" refFor='{0}'", new Object[]{EnumExtensions.toString(ForTargetType.class, getRefForType())}) : "", !"".equals(getRefForName()) ? StringExtensions.format(" refForName='{0}'", new Object[]{getRefForName()}) : "", getRefPtType() != 1 ? StringExtensions.format(" refPtType='{0}'", new Object[]{EnumExtensions.toString(ElementKind.class, getRefPtType())}) : "", getValue() != 0.0d ? StringExtensions.format(" val='{0}'", new Object[]{Double.valueOf(getValue())}) : "", getOperator() != 0 ? StringExtensions.format(" op='{0}'", new Object[]{EnumExtensions.toString(OperatorType.class, getOperator())}) : ""});
    }

    public final int compareWith(ParsedFormulaToken other) {
        // A lower rank sorts first, so operator 2 (rank 1) comes before operator 4 (rank 2). Equal
        // ranks fall back to parent indices, so tokens at indices 3 and 1 put the second one
        // first.
        int rank = rank(this);
        int otherRank = rank(other);
        if (rank == otherRank) {
            rank = getTieBreak();
            otherRank = other.getTieBreak();
        }
        if (rank < otherRank) {
            return -1;
        }
        if (rank == otherRank) {
            return 0;
        }
        return 1;
    }

    @Override
    public int compareTo(Object other) {
        // Because of the cast, comparing with an object of any other type throws
        // ClassCastException.
        return compareWith((ParsedFormulaToken) other);
    }

    // Sort rank from the constraint type and operator; equal ranks fall back to the position in the parent.
    private static int rank(ParsedFormulaToken token) {
        if (GeometryHelper.isLowPriorityType(token.getType())) {
            // Rank 5 is above every operator rank, so low-priority types sort after all others
            // whatever their operator.
            return 5;
        }
        switch (token.getOperator()) {
            case 4:
                return 2;
            case 3:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private int getTieBreak() {
        // A token without a parent gets index 0.
        return getParent() != null ? getParent().getChildren().indexOf(this) : 0;
    }

    private DiagramRule getRule() {
        // Throws ClassCastException when the source is not a DiagramRule.
        return (DiagramRule) getSource();
    }
}
