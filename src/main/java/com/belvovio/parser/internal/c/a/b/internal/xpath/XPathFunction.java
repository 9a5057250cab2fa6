/*
 * Implements node and context XPath functions chosen by an integer id. Ids 0 and 1 return the
 * context's last and position as doubles, and id 2 counts an operand's nodes. Ids 4, 5 and 6
 * return the local name, namespace URI or text of one node: the operand's first node, or the
 * context's current node when there is no operand. An optional NodeTest only affects counting, and
 * unhandled ids or missing nodes yield an empty string.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.filters.NodeTest;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.runtime.core.internal.system.TypeUtils;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public final class XPathFunction extends XPathExpression {
    private IConvertible operand = null;
    private int functionId;
    /**
     * Held only while the supplied test is enabled; null otherwise.
     */
    private NodeTest nodeTest;

    public XPathFunction(int functionId, IConvertible operand) {
        this.functionId = functionId;
        this.operand = operand;
    }

    @Override
    public void setNodeTest(NodeTest test) {
        // The operand receives the test even when it is disabled here.
        this.nodeTest = test.isEnabled() ? test : null;
        if (this.operand != null) {
            this.operand.setNodeTest(test);
        }

    }

    /**
     * Evaluates the operand against the context and takes just its first node. With no operand,
     * the context's current node is used.
     */
    private NodeNavigator nextNode(NodeIterator context) {
        if (this.operand == null) {
            return context.getCurrent();
        } else {
            this.operand.evaluate(context);
            return this.operand.next();
        }
    }

    @Override
    public Object evaluate(NodeIterator context) {
        switch(this.functionId) {
            case 0:
                return (double)context.getLast();
            case 1:
                return (double)context.getPosition();
            case 2: {
                this.operand.evaluate(context);
                int count = 0;
                NodeNavigator node;
                // With a test, nodes of type 6 are counted only when the test matches them, while
                // nodes of other types always count. For example, two nodes of other types plus
                // three type-6 nodes, one of them matching, give 3.0.
                if (this.nodeTest != null) {
                    while((node = this.operand.next()) != null) {
                        if (node.getNodeType() != 6 || this.nodeTest.matches(node)) {
                            ++count;
                        }
                    }
                } else {
                    while(this.operand.next() != null) {
                        ++count;
                    }
                }

                return (double)count;
            }
            case 4: {
                NodeNavigator node = this.nextNode(context);
                if (node != null) {
                    return node.getLocalName();
                }
                break;
            }
            case 5: {
                NodeNavigator node = this.nextNode(context);
                if (node != null) {
                    return node.getNamespaceUri();
                }
                break;
            }
            case 6: {
                NodeNavigator node = this.nextNode(context);
                if (node != null) {
                    // Case 6 needs no break: a missing node falls out of the switch to the
                    // empty-string result.
                    return node.getText();
                }
            }
        }

        return StringUtils.EMPTY;
    }

    @Override
    public int getResultType() {
        // The result type comes from FunctionTable.resultTypes indexed by the id, so an id beyond
        // the table's length throws ArrayIndexOutOfBoundsException.
        return FunctionTable.resultTypes[this.functionId];
    }

    @Override
    public NodeIterator clone() {
        // The operand is cloned, but the NodeTest reference is shared between the copies.
        XPathFunction copy = new XPathFunction(this.functionId, cloneOperand(this.operand));
        copy.nodeTest = this.nodeTest;
        return copy;
    }

    @Override
    public void writeTo(XmlWriter writer) {
        writer.writeStartElement(TypeUtils.getType(this).getName());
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
