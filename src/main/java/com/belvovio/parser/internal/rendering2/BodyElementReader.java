/*
 * Dispatches each body-level XML element to a handler chosen by its local name, building nodes
 * through the shared ElementContext. readElement and readUnknownElement both funnel into readNode,
 * and an unrecognised element is descended into so its children are dispatched the same way. On
 * every path that does not throw, readNode ends by finishing the element.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class BodyElementReader extends ElementReaderBase {
    private ContentHandler contentHandler;

    /**
     * An element's position in this list is its case number in readNode's switch, so reordering
     * names changes which handler runs.
     */
    private static final NameIndex elementNames =
            new NameIndex("p", "tbl", "annotation", "sectPr",
                    "binData", "pict", "permStart", "permEnd",
                    "br", "ftr", "hdr");

    BodyElementReader(ContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    /**
     * Reads each child element of the current element.
     */
    @Override
    final void readUnknownElement(ElementContext ctx) throws Exception {
        XmlAttributeReader reader = ctx.getReader();
        // The local name of the current element is taken first, so the loop below runs until
        // that element closes.
        String localName = reader.getLocalName();

        // Each pass dispatches one child through readNode, which comes back here for nested
        // unrecognised elements.
        for (; reader.hasNextElement(localName); readNode(ctx, null))
            ;
    }

    /**
     * Reads an element under the current node of <code>ctx</code>.
     */
    @Override
    final void readElement(ElementContext ctx) throws Exception {
        readNode(ctx, null);
    }

    final void readNode(ElementContext ctx, ReaderOptions optByte) throws Exception {
        boolean endBlock = false;
        XmlAttributeReader reader = ctx.getReader();

        // Custom xml is not dispatched; only a warning is reported, and the element is still
        // finished below.
        if (ctx.isCustomXml()) {
            // Custom xml markup is no longer supported.
            ctx.reportWarning(1, 13, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
        } else {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 0:
                    endBlock = CustomXmlHandler.getInstance().handle(ctx);
                    break;
                case 1:
                    AnnotationHandler.readStatic(ctx);
                    break;
                case 2:
                    SectionPropsHandler.handle(ctx);
                    break;
                case 3:
                    ctx.setSkipChildren(true);
                    break;
                case 4:
                    ctx.skipChildren();
                    break;
                case 5:
                    wrapInParagraph(ctx);
                    break;
                case 6:
                    NumberListParser.readList(ctx);
                    break;
                case 7:
                    NumberListParser.readListItem(ctx);
                    break;
                // Builds a run holding the single char that CharReader derives from the element
                // using the run's options.
                case 8:
                    Run run = new Run(ctx.getDocument());
                    char ch = CharReader.readChar(reader, run.getOptions());
                    run.setText(Character.toString(ch));
                    ctx.appendNode(run, null);
                    break;
                case 9:
                case 10:
                    HeaderFooterHandler.processHeaderFooter(ctx);
                    break;
                default:
                    readUnknownElement(ctx);
                    break;
            }

            // Marks the position the reader has reached once the handler has consumed the element.
            if (optByte != null)
                optByte.markEnd(reader.getPosition());

            if (endBlock)
                ctx.endBlock();
        }

        ctx.finishElement();
    }

    /**
     * Reads through contentHandler into a temporary Paragraph, then appends only its first child
     * to the node that was current before and restores that node as current.
     */
    private void wrapInParagraph(ElementContext ctx) throws Exception {
        CompositeNode savedNode = ctx.getCurrentNode();
        ctx.setCurrentNode(new Paragraph(ctx.getDocument()));
        contentHandler.readElement(ctx);
        ctx.appendNode(ctx.getCurrentNode().getFirstChild(), savedNode);
        ctx.setCurrentNode(savedNode);
    }
}
