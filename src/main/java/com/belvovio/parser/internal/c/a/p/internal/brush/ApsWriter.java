/*
 * Writes an element tree as an Aps document: writeAps opens the document, walks the tree depth
 * first through writeNode, and flushes the export resources before the document is ended. Each
 * node's own content comes from the converter that the context finds for it.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.ChildElements;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class ApsWriter {
    private ExportContext writer;

    public ApsWriter(ExportContext writer) {
        this.writer = writer;
    }

    public static final String APS_TAG = "Aps";

    public void writeAps(Element2 root) {
        writer.getWriter().writeStartDocument(APS_TAG);
        writeNode(root);
        writer.getResources().flush();
        writer.getWriter().writeEndDocument();
    }

    public void writeNode(Element2 element) {
        writer.findConverter(element).writeContent(element, writer);
        ChildElements container = TypeHelper.cast(element, ChildElements.class);
        if (container != null) {
            writeChildren(container);
        }
        // Runs after the children are written, so every child ends up nested inside this node's
        // element.
        writer.getWriter().endElement();
    }

    private void writeChildren(ChildElements container) {
        for (int i = 0; i < container.getCount(); i++) {
            writeNode(container.get(i));
        }
    }
}
