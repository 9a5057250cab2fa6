/*
 * Evaluates one arithmetic step of an expression tree to a float for a given set of shape bounds:
 * both child nodes are evaluated against the same bounds, then combined by the stored operator
 * character. isOperator accepts exactly the four characters that evaluate handles.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

class BinaryOperatorNode implements ExpressionNode
{
    public final char operator;
    public final ExpressionNode left;
    public final ExpressionNode right;
    
    public BinaryOperatorNode(final char operator, final ExpressionNode left, final ExpressionNode right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }
    
    /**
     * Returns true only for '+', '-', '*' and '/', the same set evaluate switches on; any other
     * character, such as a digit or a space, gives false.
     */
    public static boolean isOperator(final char c) {
        switch (c) {
            case '+':
            case '-':
            case '*':
            case '/': {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Left is evaluated before right, and both run before the operator is checked, so an unknown
     * operator still evaluates both subtrees before NotImplementedException is thrown. Float
     * division by zero gives infinity or NaN, not an exception.
     */
    @Override
    public final float evaluate(final ShapeBounds shapeBounds) {
        final float evaluate = this.left.evaluate(shapeBounds);
        final float evaluate2 = this.right.evaluate(shapeBounds);
        switch (this.operator) {
            case '+': {
                return evaluate + evaluate2;
            }
            case '-': {
                return evaluate - evaluate2;
            }
            case '*': {
                return evaluate * evaluate2;
            }
            case '/': {
                return evaluate / evaluate2;
            }
            default: {
                throw new NotImplementedException();
            }
        }
    }
}
