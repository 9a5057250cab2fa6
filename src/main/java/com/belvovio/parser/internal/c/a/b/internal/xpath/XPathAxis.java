/*
 * Base for axis steps built on a source expression with a name and node-type test. Its select runs
 * the step as a pattern. Given a node, it checks the step's own test, then asks the base
 * expression to match the node itself or one of its ancestors, returning the first navigator the
 * base yields. includeSelf chooses whether the node itself is tried, and checked allows pattern
 * use at all.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.errors.XsltErrors;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeKind;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.runtime.core.internal.system.TypeUtils;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public abstract class XPathAxis extends WorkerRange {
    protected boolean includeSelf;
    /**
     * Must be true for select to accept a non-null node; otherwise select throws an XSLT error.
     */
    protected boolean checked;

    public XPathAxis(IConvertible source, String prefix, String localName, int nodeType, boolean includeSelf, boolean checked) {
        super(source, prefix, localName, nodeType);
        this.includeSelf = includeSelf;
        this.checked = checked;
    }

    public XPathAxis(XPathAxis other) {
        super(other);
        this.includeSelf = other.includeSelf;
        this.checked = other.checked;
    }

    @Override
    public NodeNavigator select(NodeNavigator node) {
        // A null node is never matched and gives null without consulting checked.
        if (node != null) {
            if (!this.checked) {
                throw XsltErrors.create("'{0}' is an invalid XSLT pattern.");
            }

            Object selected = null;
            // The step's own name and type test comes first, so a failing node gives null before
            // the base is consulted.
            if (!this.matchesNode(node)) {
                return null;
            }

            NodeNavigator found;
            if (this.includeSelf) {
                found = this.base.select(node);
                if (found != null) {
                    return found;
                }
            }

            // Climbs on a clone, so the caller's navigator stays where it was. The nearest
            // ancestor for which the base returns non-null wins, and null results once the root is
            // passed.
            NodeNavigator ancestor = node.clone();

            while(ancestor.moveToParent()) {
                found = this.base.select(ancestor);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    @Override
    public void writeTo(XmlWriter writer) {
        // Writes the step as an element named after its class. It adds self="yes" for includeSelf,
        // the possibly prefixed name, and the NodeKind name when the type is not 1, then writes
        // the base subtree.
        writer.writeStartElement(TypeUtils.getType(this).getName());
        if (this.includeSelf) {
            writer.writeAttribute("self", "yes");
        }

        if (this.hasName()) {
            writer.writeAttribute("name", this.getPrefix().length() != 0 ? StringUtils.concat(new Object[]{this.getPrefix(), Character.valueOf(':'), this.getLocalName()}) : this.getLocalName());
        }

        if (this.getNodeType() != 1) {
            writer.writeAttribute("nodeType", EnumHelper.getName(NodeKind.class, this.getNodeType()));
        }

        this.base.writeTo(writer);
        writer.writeEndElement();
    }
}
