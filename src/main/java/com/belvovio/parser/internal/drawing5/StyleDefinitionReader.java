/*
 * Reads and writes a style definition part through the reader and writer that StyleReaderBase
 * provides. read walks every node and adds a DiagramDefinition2 for each element node named
 * "styleDef". write emits the input's glow format under that same element name. Each operation is
 * bracketed by its begin and end calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDefinition2;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class StyleDefinitionReader extends StyleReaderBase {
    void read(GroupShapeProperties output) {
        beginRead();
        while (getReader().read()) {
            // Only node type 1 with the local name "styleDef" is taken. Each match is built from
            // the reader at its current position, and all other nodes are skipped.
            if (getReader().getNodeType() == 1 && getReader().getLocalName().equals("styleDef")) {
                output.add(new DiagramDefinition2(getReader()));
            }
        }

        endRead();
    }

    void write(GroupShapeProperties input) {
        beginWrite();
        // The write call passes null as its first argument together with the "styleDef" name,
        // matching the element name that read looks for.
        input.getGlowFormat().write(null, getWriter(), "styleDef");
        endWrite();
    }

    public StyleDefinitionReader(RelatedPart relatedPart, XmlWriterOptions options) {
        super(relatedPart, options);
    }

    public StyleDefinitionReader(RelatedPart relatedPart, WriterContext context) {
        super(relatedPart, context);
    }
}
