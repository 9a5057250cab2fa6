/*
 * Base for numeric relational operators on two expressions; a subclass supplies compare. Operand
 * types are settled first: 5 by evaluating the operand, and 4 treated as 1. Two operands that are
 * not node sets compare as single numbers. A node-set operand is compared existentially, returning
 * true as soon as any node's numeric value satisfies compare.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.c.a.n.system.collections.ArrayList;

abstract class NumericComparison extends BinaryExpression {
    public NumericComparison(Expression left, Expression right) {
        super(left, right);
    }

    @Override
    public boolean evaluate() {
        // Without a static value the result is false rather than an error.
        return !this.hasStaticValue() ? false : this.compare(this.left.getStaticNumber(), this.right.getStaticNumber());
    }

    @Override
    public boolean evaluate(BaseIterator iterator) {
        int leftType = this.left.getReturnType(iterator);
        int rightType = this.right.getReturnType(iterator);
        // a result type of 5 is only known once the operand has been evaluated
        if (leftType == 5) {
            leftType = this.getResultType(this.left.evaluateValue(iterator));
        }

        if (rightType == 5) {
            rightType = this.getResultType(this.right.evaluateValue(iterator));
        }

        if (leftType == 4) {
            leftType = 1;
        }

        if (rightType == 4) {
            rightType = 1;
        }

        if (leftType != 3 && rightType != 3) {
            return this.compare(this.left.evaluateNumber(iterator), this.right.evaluateNumber(iterator));
        } else {
            // one operand is a node set; rightType then holds the type of the other operand
            boolean reversed = false;
            Expression nodeSetExpr;
            Expression otherExpr;
            // The node-set operand always becomes nodeSetExpr; reversed records a swap so that
            // compareOriented restores the original operand order.
            if (leftType != 3) {
                nodeSetExpr = this.right;
                otherExpr = this.left;
                reversed = true;
                int swap = leftType;
                leftType = rightType;
                rightType = swap;
            } else {
                nodeSetExpr = this.left;
                otherExpr = this.right;
            }

            // Against type 2, both operands are evaluated as booleans and converted to doubles.
            if (rightType == 2) {
                boolean nodeSetValue = nodeSetExpr.evaluate(iterator);
                boolean otherValue = otherExpr.evaluate(iterator);
                return this.compareOriented(ObjectConverter.toDouble(nodeSetValue), ObjectConverter.toDouble(otherValue), reversed);
            } else {
                BaseIterator nodes = nodeSetExpr.evaluateNodeSet(iterator);
                BaseIterator otherNodes;
                // Types 1 and 0 fall through to the single-number comparison below, type 3
                // compares two node sets, and any other type gives false.
                if (rightType != 1) {
                    if (rightType != 0) {
                        // Both operands are node sets, so no swap happened and compare is used
                        // directly. Example, with compare as less-than: values {1, 5} against a
                        // node valued 3 succeed at 1 < 3.
                        if (rightType == 3) {
                            otherNodes = otherExpr.evaluateNodeSet(iterator);
                            ArrayList values = new ArrayList();

                            while (nodes.moveNext()) {
                                values.addItem(NumberConverter.toNumber(nodes.getCurrent().getValue()));
                            }

                            while (otherNodes.moveNext()) {
                                double otherNumber = NumberConverter.toNumber(otherNodes.getCurrent().getValue());

                                for (int i = 0; i < values.size(); ++i) {
                                    if (this.compare(((Double) values.get_Item(i)).doubleValue(), otherNumber)) {
                                        return true;
                                    }
                                }
                            }
                        }

                        return false;
                    }
                }

                // The other operand is evaluated once to a single number; an empty node set gives
                // false.
                double otherNumber = otherExpr.evaluateNumber(iterator);

                while (nodes.moveNext()) {
                    if (this.compareOriented(NumberConverter.toNumber(nodes.getCurrent().getValue()), otherNumber, reversed)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Example: with reversed set, first 2 and second 7 call compare(7, 2), putting a swapped node
     * set back on its side.
     */
    public boolean compareOriented(double first, double second, boolean reversed) {
        return reversed ? this.compare(second, first) : this.compare(first, second);
    }

    public abstract boolean compare(double first, double second);
}
