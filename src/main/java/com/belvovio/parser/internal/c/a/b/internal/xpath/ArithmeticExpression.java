/*
 * Evaluates a binary arithmetic operation for XPath. Both operands are converted to doubles and
 * combined according to an integer operator code, and the result is returned as a number. At
 * construction, any operand whose result type is not 0 is wrapped in a NumericFunction with id 9,
 * so both operand trees report a numeric type. Node tests and cloning are passed on to both
 * operands.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.filters.NodeTest;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.engine.runtime.core.internal.system.TypeUtils;
import com.belvovio.parser.internal.engine.runtime.core.internal.xml.XPathNumbers;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public final class ArithmeticExpression extends XPathExpression {
    /**
     * Operator code. applyArithmetic handles 9 to 13 and yields 0.0 for any other code.
     */
    private int op;
    private IConvertible left;
    private IConvertible right;

    public ArithmeticExpression(int op, IConvertible left, IConvertible right) {
        // non-numeric operands are wrapped in number()
        if (left.getResultType() != 0) {
            left = new NumericFunction(9, left);
        }

        if (right.getResultType() != 0) {
            right = new NumericFunction(9, right);
        }

        this.op = op;
        this.left = left;
        this.right = right;
    }

    /**
     * Copy constructor used by clone. Operands are copied through cloneOperand, so the copy
     * evaluates its own operand trees.
     */
    private ArithmeticExpression(ArithmeticExpression other) {
        super(other);
        this.op = other.op;
        this.left = cloneOperand(other.left);
        this.right = cloneOperand(other.right);
    }

    @Override
    public void setNodeTest(NodeTest test) {
        // Both operands receive the same test; the expression keeps none itself.
        this.left.setNodeTest(test);
        this.right.setNodeTest(test);
    }

    @Override
    public Object evaluate(NodeIterator context) {
        // Left is evaluated before right against the same context, and each result passes through
        // XPathNumbers.toNumber.
        return applyArithmetic(this.op, XPathNumbers.toNumber(this.left.evaluate(context)), XPathNumbers.toNumber(this.right.evaluate(context)));
    }

    /**
     * Plain Java double arithmetic: 1 / 0 gives Infinity, 0 / 0 gives NaN, and % keeps the sign of
     * the dividend, so -5 % 3 gives -2.0.
     */
    private static double applyArithmetic(int op, double left, double right) {
        switch(op) {
            case 9:
                return left + right;
            case 10:
                return left - right;
            case 11:
                return left * right;
            case 12:
                return left / right;
            case 13:
                return left % right;
            default:
                return 0.0D;
        }
    }

    @Override
    public int getResultType() {
        return 0;
    }

    @Override
    public NodeIterator clone() {
        return new ArithmeticExpression(this);
    }

    @Override
    public void writeTo(XmlWriter writer) {
        // Serializes as an element named after the runtime class, with the operator's enum name in
        // the op attribute, followed by the left and then the right operand subtree.
        writer.writeStartElement(TypeUtils.getType(this).getName());
        writer.writeAttribute("op", EnumHelper.getName(IFormattable2.ArithmeticOperator.class, this.op));
        this.left.writeTo(writer);
        this.right.writeTo(writer);
        writer.writeEndElement();
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
