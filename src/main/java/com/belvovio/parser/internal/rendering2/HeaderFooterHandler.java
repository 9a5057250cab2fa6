/*
 * Dispatches the section-level elements it is given by local name. Header and footer elements are
 * read as stories into new HeaderFooter nodes and added to the current section. Note property
 * elements go to NotePropertiesReader, and annotation elements go to the inner handler, which must
 * be set through setInnerHandler before any annotation arrives.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class HeaderFooterHandler extends ElementReaderBase {
    private AnnotationReader innerHandler;

    final void setInnerHandler(AnnotationReader value) {
        innerHandler = value;
    }

    /**
     * The order of the names fixes the case numbers in readElement; any index outside 0 to 4
     * matches no case, and that element is ignored.
     */
    private static final NameIndex SECTION_TAGS = new NameIndex(
            "hdr",
            "ftr",
            "footnotePr",
            "endnotePr",
            "annotation"
    );

    @Override
    protected final void readElement(String localName, ReaderContext reader, PartStreamHandler streamHandler, boolean fastMode, boolean skipDecompression) throws Exception {
        switch (SECTION_TAGS.indexOf(localName)) {
            case 0:
            case 1:
                processHeaderFooter(reader);
                break;
            case 2:
            case 3:
                NotePropertiesReader.read(reader, localName, streamHandler);
                break;
            case 4:
                innerHandler.readAnnotation(streamHandler, reader);
                break;
        }
    }

    static void processHeaderFooter(ReaderContext reader) throws Exception {
        // While skipping, the whole element is consumed without creating a node.
        if (reader.isSkipping())
            reader.getXmlReader().skip();
        else {
            // The header or footer belongs to the section of the story being read.
            Paragraph para = NodeUtils.getAncestor(reader.getCurrentNode(), Paragraph.class);
            // Inside a paragraph, the story comes from that paragraph; otherwise the current node
            // itself is taken as the body.
            Body storyBody = para != null ? (Body) para.getParentStory() : (Body) reader.getCurrentNode();
            Section section = storyBody.getParentSection();
            final XmlAttributeReader attr = reader.getXmlReader();
            boolean isHeader = "hdr".equals(attr.getLocalName());
            // Whether the element is a header or a footer, together with its type attribute
            // (default empty), decides the HeaderFooter type.
            int type = HeaderFooterTypes.fromXmlType(attr.getAttribute("type", ""), isHeader);
            HeaderFooter footer = new HeaderFooter(section.getDocument(), type);
            // The in-header-footer flag and the reader scope are set before the story is read, so
            // its content is read in that context.
            reader.setInHeaderFooter(true);
            ReaderScopes.enter();
            reader.readStory(footer);
            // Only an empty header or footer is marked as linked to the previous one, and only
            // when the section already has one of the same type.
            footer.isLinkedToPrevious(!footer.hasChildNodes() && section.getHeadersFooters().getByHeaderFooterType(type) != null);
            reader.setInHeaderFooter(false);
            reader.addHeaderFooter(section, footer);
        }
    }
}
