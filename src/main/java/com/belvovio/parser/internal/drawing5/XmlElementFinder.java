package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;

/// <summary>
/// Provides methods to find or create elements inside parent element.
/// </summary>
class XmlElementFinder {
    /// <summary>
    /// Finds a direct child node by local name and namespace URI.
    /// </summary>
    /// <param name="child">The node whose children are searched.</param>
    /// <param name="childName">A local name of the child element to find.</param>
    /// <param name="namespaceUri">A namespace URI of the element to find.</param>
    /// <returns>The matching child node if found; otherwise null.</returns>
    public static XmlNode findChild(XmlDocument child, String childName, String namespaceUri) {
        // Both overloads share one search, so documents and elements behave the same.
        return findChildByName(child, childName, namespaceUri);
    }

    /// <summary>
    /// Finds a direct child node by local name and namespace URI.
    /// </summary>
    /// <param name="child">The node whose children are searched.</param>
    /// <param name="childName">A local name of the child element to find.</param>
    /// <param name="namespaceUri">A namespace URI of the element to find.</param>
    /// <returns>The matching child node if found; otherwise null.</returns>
    public static XmlNode findChild(XmlElement child, String childName, String namespaceUri) {
        return findChildByName(child, childName, namespaceUri);
    }

    /// <summary>
    /// Finds a direct child node by local name and namespace URI.
    /// </summary>
    /// <param name="child">The node whose children are searched.</param>
    /// <param name="childName">A local name of the child element to find.</param>
    /// <param name="namespaceUri">A namespace URI of the element to find.</param>
    /// <returns>The matching child node if found; otherwise null.</returns>
    private static XmlNode findChildByName(XmlNode child, String childName, String namespaceUri) {
        // Returns the first match in document order among direct children only. The prefix is
        // ignored; only the local name and namespace URI are compared.
        for (XmlNode childElement : (Iterable<XmlNode>) child.getChildNodes()) {
            if (StringHelper.equals(childElement.getLocalName(), childName)
                    && StringHelper.equals(childElement.getNamespaceURI(), namespaceUri))
                return childElement;
        }
        return null;
    }

    /// <summary>
    /// Finds a child element, creating it with the prefix bound to the namespace if it is missing.
    /// </summary>
    /// <returns>The element is found or created.</returns>
    public static XmlNode findChildByNamespace(XmlNode element, String localName, String namespaceURI) {
        // The prefix comes from the namespace binding in scope at element, so an existing
        // declaration is reused.
        return getOrCreateChild(element, element.getPrefixOfNamespace(namespaceURI), localName, namespaceURI);
    }

    /// <summary>
    /// Finds a child element, creating and appending it if it is missing.
    /// </summary>
    public static XmlNode getOrCreateChild(XmlNode element, String prefix, String localName, String namespaceURI) {
        // Reusing an existing match means repeated calls never add duplicates.
        XmlNode child = findChildByName(element, localName, namespaceURI);
        if (child == null) {
            // A new child is created in element's owner document and appended after all existing
            // children.
            child = element.getOwnerDocument().createElement(prefix, localName, namespaceURI);
            element.appendChild(child);
        }
        return child;
    }

}
