/*
 * Parses a markup fragment into a ParallelTimeNode by wrapping it in a par element that declares
 * the p and a prefixes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.ms.System.Xml.XmlDocument;

class PropertyFactory {
    public static com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parseParagraph(String paragraphText) {
        XmlWriterOptions options = new XmlWriterOptions(null, InterruptionToken.getNone());
        new SlideComponentRegistry(options, null);

        XmlDocument document = new XmlDocument();
        document.createElement("par");
        // the wrapper declares the presentation and drawing namespaces used by the fragment
        com.belvovio.parser.internal.core.office.slides.ms.System.Xml.XmlElement wrapper = document.createElement("par");
        wrapper.setAttribute("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        wrapper.setAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        // The text is parsed as child markup here, so the fragment's p and a prefixes resolve
        // against the wrapper's declarations.
        wrapper.setInnerXml(paragraphText);

        com.belvovio.parser.internal.core.office.slides.ms.System.Xml.XmlTextReader reader =
                new com.belvovio.parser.internal.core.office.slides.ms.System.Xml.XmlTextReader(wrapper.getOuterXml(), 1, null);
        // One read positions the reader on the wrapper element, where the ParallelTimeNode
        // constructor starts reading.
        reader.read();

        return new com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode(reader);
    }
}
