/*
 * Implements numeric XPath functions chosen by an integer id. Id 9 converts its operand to a
 * number, or the context node's string value when there is no operand. Id 23 sums the numeric
 * values of an operand's nodes, and ids 24, 25 and 26 apply ceiling, floor and rounding. Each
 * handled id yields a double; any other id makes evaluate return null.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.conversion.ValueConverter;
import com.belvovio.parser.internal.engine.runtime.core.internal.filters.NodeTest;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.engine.runtime.core.internal.system.TypeUtils;
import com.belvovio.parser.internal.engine.runtime.core.internal.xml.XPathNumbers;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public final class NumericFunction extends XPathExpression {
    /**
     * Only id 9 checks for null here and then reads the context node. The other functions call the
     * operand without checking.
     */
    private IConvertible operand = null;
    private int functionId;

    public NumericFunction(int functionId, IConvertible operand) {
        this.operand = operand;
        this.functionId = functionId;
    }

    private NumericFunction(NumericFunction other) {
        super(other);
        this.operand = cloneOperand(other.operand);
        this.functionId = other.functionId;
    }

    @Override
    public void setNodeTest(NodeTest test) {
        if (this.operand != null) {
            this.operand.setNodeTest(test);
        }

    }

    /**
     * true gives 1.0 and false gives 0.0.
     */
    public static double booleanToNumber(boolean value) {
        return value ? 1.0D : 0.0D;
    }

    public static double stringToNumber(String value) {
        return XPathNumbers.toNumber((Object) value);
    }

    @Override
    public Object evaluate(NodeIterator context) {
        switch(this.functionId) {
            case 9:
                return this.evaluateNumber(context);
            case 23:
                return this.sumNodes(context);
            case 24:
                return this.evaluateCeiling(context);
            case 25:
                return this.evaluateFloor(context);
            case 26:
                return this.evaluateRound(context);
            default:
                return null;
        }
    }

    /**
     * Converts the operand's evaluated value according to its type code. Numbers pass through,
     * strings and booleans are converted, an iterator contributes its first node's string value,
     * and a single navigator contributes its own string value. Any other code, or an iterator with
     * no nodes, gives NaN.
     */
    private double evaluateNumber(NodeIterator context) {
        if (this.operand == null) {
            NodeNavigator current = context.getCurrent();
            return XPathNumbers.toNumber((Object) current.getStringValue());
        } else {
            Object value = this.operand.evaluate(context);
            NodeNavigator node;
            switch(typeOf(value)) {
                case 0:
                    return ValueConverter.convert(value, Double.TYPE).doubleValue();
                case 1:
                    return stringToNumber((String)value);
                case 2:
                    return booleanToNumber(ValueConverter.convert(value, Boolean.TYPE).booleanValue());
                case 3:
                    // Only the first node of the set is used.
                    node = this.operand.next();
                    if (node != null) {
                        return stringToNumber(node.getStringValue());
                    }
                    break;
                case 4:
                    node = (NodeNavigator)value;
                    return stringToNumber(node.getStringValue());
            }

            return Double.NaN;
        }
    }

    /**
     * Evaluates the operand, then reads each node with next and adds the number from its string
     * value. An empty set sums to 0.0.
     */
    private double sumNodes(NodeIterator context) {
        double sum = 0.0D;
        this.operand.evaluate(context);

        NodeNavigator node;
        while((node = this.operand.next()) != null) {
            sum += stringToNumber(node.getStringValue());
        }

        return sum;
    }

    private double evaluateCeiling(NodeIterator context) {
        // The operand result goes through ValueConverter to a double before rounding up, whereas
        // round uses XPathNumbers.toNumber.
        return MathUtil.ceiling(ValueConverter.convert(this.operand.evaluate(context), Double.TYPE).doubleValue());
    }

    private double evaluateFloor(NodeIterator context) {
        return MathUtil.floor(ValueConverter.convert(this.operand.evaluate(context), Double.TYPE).doubleValue());
    }

    private double evaluateRound(NodeIterator context) {
        return XPathNumbers.round(XPathNumbers.toNumber(this.operand.evaluate(context)));
    }

    @Override
    public int getResultType() {
        return 0;
    }

    @Override
    public NodeIterator clone() {
        return new NumericFunction(this);
    }

    @Override
    public void writeTo(XmlWriter writer) {
        writer.writeStartElement(TypeUtils.getType(this).getName());
        // Writes the function name from FunctionTable.FunctionName, then the operand subtree when
        // present.
        writer.writeAttribute("name", EnumHelper.getName(FunctionTable.FunctionName.class, this.functionId));
        if (this.operand != null) {
            this.operand.writeTo(writer);
        }

        writer.writeEndElement();
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
