/*
 * Reads a smart tag element into a new SmartTag stored on the element context. A first pass reads
 * the element and uri attributes, then the reader rewinds and a second pass walks the child
 * elements. smartTagPr children are read into custom properties, and any other child goes to the
 * fallback reader. setFallbackReader must be called before readSmartTag meets such a child.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlReader2;

final class SmartTagReader
{
    private FallbackReader fallbackReader;
    private static final NameIndex ELEMENT_NAMES;
    
    final void readSmartTag(final ElementContext elementContext) throws Exception {
        final SmartTag smartTag = new SmartTag(elementContext.getDocument());
        elementContext.setSmartTag(smartTag);
        final XmlAttributeReader xmlAttributeReader = elementContext.getReader();
        // Attribute names are matched through ELEMENT_NAMES, and names outside its cases are
        // ignored. A repeated attribute keeps the later value.
        while (xmlAttributeReader.next()) {
            switch (SmartTagReader.ELEMENT_NAMES.indexOf(xmlAttributeReader.getLocalName())) {
                case 0: {
                    smartTag.setElement(xmlAttributeReader.getValue());
                    continue;
                }
                case 1: {
                    smartTag.setUri(xmlAttributeReader.getValue());
                    continue;
                }
            }
        }
        // Called between the attribute pass and the child pass.
        xmlAttributeReader.rewind();
        while (xmlAttributeReader.isElement("smartTag")) {
            switch (SmartTagReader.ELEMENT_NAMES.indexOf(xmlAttributeReader.getLocalName())) {
                case 2: {
                    readSmartTagProperties(xmlAttributeReader, smartTag);
                    continue;
                }
                default: {
                    // Every child other than smartTagPr is passed here, so fallbackReader must be
                    // set.
                    this.fallbackReader.readFallback(elementContext);
                    continue;
                }
            }
        }
        elementContext.finishElement(27);
    }
    
    private static void readSmartTagProperties(final XmlReader2 xmlReader2, final SmartTag smartTag) {
        while (xmlReader2.isElement("smartTagPr")) {
            switch (SmartTagReader.ELEMENT_NAMES.indexOf(xmlReader2.getLocalName())) {
                case 3: {
                    readCustomProperty(xmlReader2, smartTag);
                    continue;
                }
                default: {
                    // Children other than attr are skipped.
                    xmlReader2.skip();
                    continue;
                }
            }
        }
    }
    
    private static void readCustomProperty(final XmlReader2 xmlReader2, final SmartTag smartTag) {
        // Attributes absent from the element leave their value as an empty string.
        String name = "";
        String uri = "";
        String value = "";
        while (xmlReader2.next()) {
            switch (SmartTagReader.ELEMENT_NAMES.indexOf(xmlReader2.getLocalName())) {
                case 4: {
                    name = xmlReader2.getValue();
                    continue;
                }
                case 1: {
                    uri = xmlReader2.getValue();
                    continue;
                }
                case 5: {
                    value = xmlReader2.getValue();
                    continue;
                }
            }
        }
        // Properties without a name are dropped, while uri and value may stay empty.
        if (StringHelper.isNotEmpty(name)) {
            smartTag.getProperties().add(new CustomXmlProperty(name, uri, value));
        }
    }
    
    final void setFallbackReader(final FallbackReader fallbackReader) {
        this.fallbackReader = fallbackReader;
    }
    
    static {
        ELEMENT_NAMES = new NameIndex("element", "uri", "smartTagPr", "attr", "name", "val");
    }
}
