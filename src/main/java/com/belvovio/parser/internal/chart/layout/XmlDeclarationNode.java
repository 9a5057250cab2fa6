/*
 * Holds an XML declaration string, an XML 1.0 UTF-8 header by default, and hands it to the writer
 * or appends it to accumulated text before recursing into its children.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Iterator;

class XmlDeclarationNode extends LayoutNode {

    String declaration = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    XmlDeclarationNode(String declaration) {
        this.declaration = declaration;
    }

    XmlDeclarationNode() {
    }

    @Override
    void writeXml(XmlWriter stream) throws Exception {
        // The writer receives the declaration before any child writes its output.
        stream.declaration = this.declaration;
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            LayoutNode node = (LayoutNode) iterator.next();
            node.writeXml(stream);
        }
    }

    @Override
    void appendDeclaration(String[] declarations) {
        declarations[0] += declaration;
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            LayoutNode node2 = (LayoutNode) iterator.next();
            node2.appendDeclaration(declarations);
        }
    }
}
