/*
 * Evaluates one SmartArt layout condition against a tree node. It turns the condition's function
 * into a string operand, then compares that operand with the condition's value using the
 * condition's operator. The constructor passes the expression to AxisQuery, whose axes drive the
 * node selection in resolveOperand. It also precomputes the argument's position in a fixed name
 * table, which the delegated chart function uses. Integer operands are compared as numbers, and
 * other operands fall back to string comparison where the operator allows it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.slides.ms.System.Int32;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutDefinition2;

import java.util.Iterator;

class SmartArtConditionEvaluator extends AxisQuery {
    private static final StringIndexTable functionNames = new StringIndexTable(new String[]{"none", "animLvl", "animOne", "bulEnabled", "chMax", "chPref", "dir", "hierBranch", "orgChart", "resizeHandles"});
    private LayoutDefinition2 context;
    private GridLayoutNode services;
    /**
     * Position of the condition's argument within functionNames, handed to the chart service when
     * the function code is 6.
     */
    private int conditionIndex;

    public SmartArtConditionEvaluator(LayoutDefinition2 expression, final GridLayoutNode services) {
        super(expression);
        this.context = expression;
        this.conditionIndex = functionNames.indexOf(this.context.getArg());
        this.services = services;
    }

    /**
     * Operator codes 1 and 2 test equality and inequality, and codes 3 to 6 test >, <, >= and <=;
     * any other code returns false. For example, operand 3 with value 2 under code 3 yields true.
     */
    final boolean evaluate(SmartArtTreeNode smartArtNode, ReferenceResolver referenceResolver) {
        boolean result = false;
        String operand1 = this.resolveOperand(smartArtNode, referenceResolver);
        int[] iva = new int[]{0};
        boolean blnty = Int32.tryParse(operand1, iva);
        int lefts = iva[0];
        int rights = 0;
        // The condition's value is parsed only when the operand is numeric; otherwise rights stays
        // 0 and is never read.
        if (blnty) {
            int[] iv = new int[]{0};
            Int32.tryParse(this.context.getVal(), iv);
            rights = iv[0];
        }

        switch (this.context.getOp()) {
            case 1:
                if (blnty) {
                    result = lefts == rights;
                } else {
                    result = StringHelper.equals(operand1, this.context.getVal());
                }
                break;
            case 2:
                if (blnty) {
                    result = lefts != rights;
                } else {
                    result = !StringHelper.equals(operand1, this.context.getVal());
                }
                break;
            case 3:
                // Ordering comparisons have no string form, so a non-integer operand is an error
                // for codes 3 to 6.
                if (!blnty) {
                    throw new PptxException("operator \"if\" expression is invalid");
                }

                result = lefts > rights;
                break;
            case 4:
                if (!blnty) {
                    throw new PptxException("operator \"if\" expression is invalid");
                }

                result = lefts < rights;
                break;
            case 5:
                if (!blnty) {
                    throw new PptxException("operator \"if\" expression is invalid");
                }

                result = lefts >= rights;
                break;
            case 6:
                if (!blnty) {
                    throw new PptxException("operator \"if\" expression is invalid");
                }

                result = lefts <= rights;
                break;
        }

        return result;
    }

    private String resolveOperand(SmartArtTreeNode smartArtNode, ReferenceResolver referenceResolver) {
        // Recursive selection is used only when the resolver supplies a solver that reports it;
        // with no solver the selection is non-recursive.
        List<SmartArtTreeNode> nodes = smartArtNode.selectNodes(this, referenceResolver.getSolver() != null ? referenceResolver.getSolver().isRecursive() : false);
        int count;
        switch (this.context.getFunc()) {
            case 1:
                count = nodes.size();
                // Formatted with the invariant culture so that evaluate can parse the digits back
                // with Int32.tryParse.
                return Int32.toString(count, Cultures.getInvariantCulture());
            case 2:
                count = smartArtNode.getTypeIndexFromStart();
                return Int32.toString(count, Cultures.getInvariantCulture());
            case 3:
                count = smartArtNode.getTypeIndexFromEnd();
                if (smartArtNode.getTypeId() == 6) {
                    --count;
                }

                return Int32.toString(count, Cultures.getInvariantCulture());
            case 4:
                // Yields 1 only for a node at an even index from the start that is also among the
                // selected nodes; code 5 below is the odd counterpart.
                if (smartArtNode.getTypeIndexFromStart() % 2 == 0 && nodes.containsItem(smartArtNode)) {
                    return "1";
                }

                return "0";
            case 5:
                if (smartArtNode.getTypeIndexFromStart() % 2 != 0 && nodes.containsItem(smartArtNode)) {
                    return "1";
                }

                return "0";
            case 6:
                ChartTreeNode node = this.services.getService(ChartTreeNode.class);
                return node.resolveString(this.conditionIndex, referenceResolver);
            case 7:
                count = smartArtNode.getDepth();
                return Int32.toString(count, Cultures.getInvariantCulture());
            case 8:
                // depth of the deepest selected node, measured from the target node
                count = 0;
                // This selection is always non-recursive, unlike the list built above. Because
                // count starts at 0, an empty selection yields minus the target's depth.
                Iterator iterator = smartArtNode.selectNodes(this, false).iterator();
                try {
                    while (iterator.hasNext()) {
                        SmartArtTreeNode n = (SmartArtTreeNode) iterator.next();
                        if (n.getDepth() > count) {
                            count = n.getDepth();
                        }
                    }
                } finally {
                    // Iterators that also implement IDisposable are disposed even if the loop
                    // throws.
                    if (TypeChecks.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                SmartArtTreeNode target = smartArtNode;
                // With more than one axis, depth is measured from the first node at level 0 rather
                // than from the evaluated node. For example, a deepest depth of 4 and a target
                // depth of 1 give 3.
                if (this.getAxes().size() > 1) {
                    List<SmartArtTreeNode> anodes = smartArtNode.selectNodesAtLevel(this, false, 0, false);
                    if (anodes.size() > 0) {
                        target = (SmartArtTreeNode) anodes.get_Item(0);
                    }
                }

                return Int32.toString(count - target.getDepth(), Cultures.getInvariantCulture());
            default:
                return StringHelper.Empty;
        }
    }
}
