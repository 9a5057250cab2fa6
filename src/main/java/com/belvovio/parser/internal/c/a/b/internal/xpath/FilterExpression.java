/*
 * Evaluates a step that, for each node from the base iterator, collects the nearest ancestors
 * passing the name and type test by handing them to extract with the inherited nodes list. When
 * hasPredicate is set, a matching input node is offered to extract first. Positions are reported
 * counting down from the end of that list. writeTo emits the step's name, node type and base as an
 * XML element.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeKind;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.runtime.core.internal.system.TypeUtils;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public final class FilterExpression extends SegmentList {
    /**
     * When set, matching input nodes are themselves considered, and writeTo marks the element with
     * self="yes".
     */
    private boolean hasPredicate;

    public FilterExpression(IConvertible source, String prefix, String localName, int nodeType, boolean hasPredicate) {
        super(source, prefix, localName, nodeType);
        this.hasPredicate = hasPredicate;
    }

    private FilterExpression(FilterExpression other) {
        super(other);
        this.hasPredicate = other.hasPredicate;
    }

    @Override
    public Object evaluate(NodeIterator context) {
        super.evaluate(context);
        NodeNavigator ancestor = null;

        NodeNavigator node;
        while((node = this.base.next()) != null) {
            // A matching input node for which extract returns false ends its own processing, so
            // its ancestors are not climbed.
            if (this.hasPredicate && this.isMatch(node) && !this.extract(this.nodes, node)) {
                continue;
            }

            // A clone is kept and moved to each later node in the same document, so one navigator is
            // reused.
            if (ancestor == null || !ancestor.moveTo(node)) {
                ancestor = node.clone();
            }

            // climb until a matching ancestor is reached that is already collected
            while(ancestor.moveToParent() && (!this.isMatch(ancestor) || this.extract(this.nodes, ancestor))) {
            }
        }

        return this;
    }

    @Override
    public NodeIterator clone() {
        return new FilterExpression(this);
    }

    @Override
    public int getPosition() {
        // Counts from the end: with 5 collected nodes, index 2 returns 4 and index 5 returns 1.
        return this.nodes.size() - this.index + 1;
    }

    @Override
    public int getFlags() {
        // Adds bit 8 to the flags from the base class.
        return super.getFlags() | 8;
    }

    @Override
    public void writeTo(XmlWriter writer) {
        writer.writeStartElement(TypeUtils.getType(this).getName());
        if (this.hasPredicate) {
            writer.writeAttribute("self", "yes");
        }

        if (this.hasName()) {
            // The name is written as prefix:localName when a prefix exists, otherwise as the local
            // name alone.
            writer.writeAttribute("name", this.getPrefix().length() != 0 ? StringUtils.concat(new Object[]{this.getPrefix(), Character.valueOf(':'), this.getLocalName()}) : this.getLocalName());
        }

        // Node type 1 is left implicit; any other type is written by its NodeKind name.
        if (this.getNodeType() != 1) {
            writer.writeAttribute("nodeType", EnumHelper.getName(NodeKind.class, this.getNodeType()));
        }

        this.base.writeTo(writer);
        writer.writeEndElement();
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
