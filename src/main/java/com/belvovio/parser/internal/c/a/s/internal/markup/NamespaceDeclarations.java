/*
 * Keeps a raw string taken from an element's content and writes it back verbatim. After that
 * string it adds an xmlns declaration for each of the four fixed namespace URIs that the writer
 * currently maps to a prefix. The caller's prefix and name are ignored, so no element is opened or
 * closed here.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NamespaceDeclarations extends OoxmlHelper {
    private String[] namespaceUris = {"http://schemas.openxmlformats.org/presentationml/2006/main", "http://schemas.openxmlformats.org/drawingml/2006/main", "http://schemas.openxmlformats.org/drawingml/2006/chart", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"};
    private String namespace;

    private void readText(XmlReader2 xmlReader) {
        namespace = xmlReader.readContent();
    }

    NamespaceDeclarations(XmlReader2 xmlReader) {
        // The stored text is whatever readContent returns for the current element.
        readText(xmlReader);
    }

    NamespaceDeclarations() {
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        String namespace = getNamespace();
        // For example, if the writer maps one of the URIs to prefix a, the text xmlns:a="..." with
        // that URI is appended; a URI with no prefix adds nothing.
        for (String namespaceUri : this.namespaceUris) {
            String prefix = transitionalUriWriter.getPrefix(namespaceUri);
            if (prefix != null) {
                namespace = StringHelper.concat(namespace, StringHelper.join(new String[]{" xmlns:", prefix, "=\"", namespaceUri, "\""}), StringHelper.separator);
            }
        }
        transitionalUriWriter.writeRaw(namespace);
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setNamespace(String str) {
        this.namespace = str;
    }
}
