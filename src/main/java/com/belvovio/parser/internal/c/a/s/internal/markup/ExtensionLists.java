/*
 * Static helpers that look up an extension in an ExtensionBase by the uri attribute on each
 * extension's root element, and that create or copy one when it is missing. Matching compares the
 * attribute value with StringHelper.equals, and extensions without a uri attribute are skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;

public class ExtensionLists {
    /**
     * Returns the parsed document of the first matching extension, or null when the list is null
     * or nothing matches.
     */
    public static XmlDocument findExtension(ExtensionBase list, String uri) {
        if (list == null)
            return null;
        for (XmlFragmentContent extension : list.getExtensions()) {
            XmlAttribute uriAttr = extension.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            if (uriAttr != null)
                if (StringHelper.equals(uriAttr.getValue(), uri))
                    return extension.getDocument();
        }
        return null;
    }

    public static ExtensionElement findExtensionElement(ExtensionBase list, String uri) {
        if (list == null)
            return null;
        for (XmlFragmentContent extension : list.getExtensions()) {
            XmlAttribute uriAttr = extension.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            if (uriAttr != null)
                if (StringHelper.equals(uriAttr.getValue(), uri))
                    return (ExtensionElement) extension;
        }
        return null;
    }

    /**
     * Unlike the finders, this needs a non-null list, because a missing extension is added to it
     * and given a p:ext fragment that carries the uri and the presentationml namespace.
     */
    public static XmlFragmentContent getOrAddExtension(ExtensionBase list, String uri) {
        XmlFragmentContent element = findExtensionElement(list, uri);
        if (element == null) {
            element = list.addExtension();
            element.parseLong(StringHelper.concat(new String[]{"<p:ext uri=\"", uri, "\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"></p:ext>"}));
        }
        return element;
    }

    /**
     * Does nothing if the target already holds the uri. Otherwise every matching source extension,
     * not just the first, is appended to the target.
     */
    public static void copyExtension(ExtensionBase sourceList, ExtensionBase targetList, String uri) {
        if (findExtensionElement(targetList, uri) != null)
            return;
        for (XmlFragmentContent extension : sourceList.getExtensions()) {
            XmlAttribute uriAttr = extension.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            if (uriAttr != null)
                if (StringHelper.equals(uriAttr.getValue(), uri))
                    targetList.addExtension().parseLong(extension.getNamespace());
        }
    }
}
