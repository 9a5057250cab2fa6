package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.FillRule;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

/**
 * Recognizes and evaluates PCL Command "Fill Rule".
 * 
 * Description: Specifies the fill rule to be used when filling paths and fill
 * objects. The fill rule specifies how to interpret the covered areas during
 * the rasterization of paths and objects. PCL paths can be used to describe any
 * looped, self-intersecting, arbitrary shape or can be combinations of simple
 * closed subpaths. Consequently, it can be difficult to determine which areas
 * of the shape to fill. PCL has two fill rules to determine which areas to fill
 * inside the shapes:
 * 
 * - Wind - any area of a path or object with a non-zero winding count are
 * painted. This fill rule treats paths as oriented curves, so clockwise and
 * counter-clockwise node list forms contribute differently to the final winding
 * count. 
 * - EvenOdd - paints any area of a path or object with an odd
 * winding count. This fill rule allows consecutive parts of a path or object to
 * be painted in the odd or even winding areas.
 */
public class FillRuleCommand extends AbstractPclNode {

    /**
     * PCL-specific string code of the node type. 
     */
    public static final String CODE = "FP";
    
    /**
     * Even-odd is the rule used when the command carries no parameter.
     */
    private FillRule fillRule = FillRule.evenodd;

    /**
     * {@inheritDoc}
     */
    @Override
    public int parse(String sequence) {
        // Only the third character is read, so a sequence such as "FP1" selects the rule and any
        // later characters are ignored. Without a third character the rule stays at its default,
        // even-odd.
        if (sequence.length() > 2) {
            // A non-digit character makes parseInt throw NumberFormatException. The digit is then
            // used as an index into the FillRule values, so a digit past the last constant throws
            // ArrayIndexOutOfBoundsException.
            int code = Integer.parseInt(String.valueOf(sequence.charAt(2)));
            fillRule = FillRule.copyValues()[code];            
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(CommandVisitor visitor) {
        visitor.getRaster().setFillRule(true, fillRule);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The rule is written back as its ordinal, so the FillRule constant order must match the
        // codes that parse reads.
        return CODE + fillRule.ordinal() + ';';
    }

    @Override
    public String getCode() {
        return CODE;
    }

    /**
     * The Fill Rule, one of {@link FillRule} values.
     * @return the fillRule
     */
    public FillRule getFillRule() {
        return fillRule;
    }

    /**
     * The Fill Rule, one of {@link FillRule} values.
     * @param fillRule the fillRule to set
     */
    public void setFillRule(FillRule fillRule) {
        this.fillRule = fillRule;
    }
}
