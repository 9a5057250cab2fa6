/*
 * Reads and writes an ink part as InkML. Reading walks the part's XML and hands each "ink" element
 * to InkSerializer. Writing builds a new InkmlDocument from the Ink and writes it out. Each
 * operation sits between the base class's start and end calls.
 */
package com.belvovio.parser.internal.drawing5;

/*package*/ class InkPartSerializer extends XmlReaderBase {
    final void readInk(Ink ink) {
        startReading();
        while (getReader().read()) {
            // node type 1 is an element
            if (getReader().getNodeType() == 1 && ("ink".equals(getReader().getLocalName()))) {
                // Each matching element gets its own InkmlDocument over the same reader, and every
                // one is read into the same Ink object.
                InkSerializer.readElements(ink,
                        new com.belvovio.parser.internal.c.a.s.internal.markup.InkmlDocument(this.getReader()));
            }
        }
        endReading();
    }

    final void writeInk(Ink ink,
            com.belvovio.parser.internal.c.a.s.internal.markup.ContentPart contentPart, DocumentContext context) {
        startWriting();
        com.belvovio.parser.internal.c.a.s.internal.markup.InkmlDocument document = new com.belvovio.parser.internal.c.a.s.internal.markup.InkmlDocument();
        InkSerializer.writeElements(ink, document, context);
        document.writeTo("inkml", getWriter(), "ink");
        endWriting();
    }

    /**
     * The two constructors differ only in passing a MathContext or a DocumentContext on to
     * XmlReaderBase.
     */
    public InkPartSerializer(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part,
            MathContext mathContext) {
        super(part, mathContext);
    }

    public InkPartSerializer(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part,
            DocumentContext documentContext) {
        super(part, documentContext);
    }

}
