package com.belvovio.parser.internal.export.html;

import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.microsoft.onenote.OneNoteParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the OneNote engine's Document: a OneNote section read by Apache Tika's OneNote parser. Each paragraph
 * Tika gives becomes a {@link RichText}. Tika marks pages (a div of class "page") only in the sections it reads
 * through MS-FSSHTTPB; the text of the other sections comes as one flow, so such a section is one {@link Page}.
 */
public class Document extends CompositeNode<Page> {
    public Document(InputStream stream, LoadOptions options) {
        Metadata metadata = new Metadata();
        try {
            new OneNoteParser().parse(stream, new PageBuilder(), metadata, new ParseContext());
        } catch (IOException | SAXException | TikaException e) {
            throw new FileCorruptedException(e.getMessage(), e);
        }
        // When Tika cannot parse the structure, it dumps the file's strings (outside paragraphs, so on no page) and
        // says so in a warning. Its other warnings (cycles, depth) leave the text whole.
        for (String warning : metadata.getValues(TikaCoreProperties.TIKA_META_EXCEPTION_WARNING))
            if (warning.startsWith("OneNote parse failed"))
                throw new IncorrectDocumentStructureException(warning);
    }

    private final class PageBuilder extends DefaultHandler {
        private Page page;
        private StringBuilder paragraph;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if ("div".equals(localName) && "page".equals(attributes.getValue("class"))) {
                page = new Page();
                appendChildLast(page);
            } else if ("p".equals(localName)) {
                paragraph = new StringBuilder();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (paragraph != null)
                paragraph.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (!"p".equals(localName) || paragraph == null)
                return;
            if (page == null) {
                page = new Page();
                appendChildLast(page);
            }
            page.appendChildLast(new RichText(paragraph.toString()));
            paragraph = null;
        }
    }
}
