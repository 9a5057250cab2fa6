/*
 * Joins two optional sub-expressions around a fixed string. A null operand contributes nothing.
 * evaluate puts op between the operands' text as it is, but toString and format wrap op in quotes
 * between & operators.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class FormulaConcat implements Expression {

    private final Expression left;

    private final Expression right;

    private final String op;

    public FormulaConcat(Expression left, Expression right, String op) {
        this.right = right;
        this.left = left;
        this.op = op;
    }


    @Override
    public final EvaluationResult evaluate(EvalContext ctx) {
        // Example: operands evaluating to "a" and "b" with op "-" give "a-b", while toString gives
        // the operands joined as a&"-"&b.
        TextBuilder2 sb2 = new TextBuilder2();
        if (left != null) {
            sb2.append(left.evaluate(ctx).toText(ctx));
        }
        sb2.append(op);
        if (right != null) {
            sb2.append(right.evaluate(ctx).toText(ctx));
        }
        return new EvaluationResult(sb2.toString());
    }

    @Override
    public String toString() {
        TextBuilder2 sb2 = new TextBuilder2();
        if (left != null) {
            sb2.append(left);
        }
        sb2.append(StringHelper.concat(new String[]{"&\"", op, "\"&"}));
        if (right != null) {
            sb2.append(right);
        }
        return sb2.toString();
    }

    @Override
    public final String format(CellReference2 ownerCell) {
        return toString();
    }
}
