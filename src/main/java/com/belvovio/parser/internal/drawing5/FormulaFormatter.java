/*
 * Renders one formula node as text: the function name for its op code, then its operands. Each
 * operand is resolved by SegmentMode.resolveReference against the formula store and adjust values,
 * and is preceded by a space.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class FormulaFormatter {
    static String formatCall(FormulaNode node, FormulaNode[] formulaStore, AdjustValue[] adjustValues) {
        TextBuilder2 builder = new TextBuilder2(32);
        builder.append(FormulaNode.FUNCTIONS.getName(node.getOpCode()));
        int arity = FormulaNode.ARITY[node.getOpCode()];
        // Operand one is appended whatever the arity, so arity 2 gives the name and two operands.
        builder.appendFormat(" {0}", new Object[]{SegmentMode.resolveReference(node.getOperand1(), formulaStore, adjustValues)});
        if (arity > 1) {
            builder.appendFormat(" {0}", new Object[]{SegmentMode.resolveReference(node.getOperand2(), formulaStore, adjustValues)});
            if (arity > 2) {
                builder.appendFormat(" {0}", new Object[]{SegmentMode.resolveReference(node.getOperand3(), formulaStore, adjustValues)});
            }
        }
        return builder.toString();
    }
}
