/*
 * Finds the extension fragment whose root element carries a given uri attribute, or builds a new
 * one through the holder when none matches. findOrCreateExtension runs the private scan first and
 * creates a fragment only on a miss.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;

/** 
 Extension helpers
*/
public class ExtensionUtil
{
    public static ExtensionElement findOrCreateExtension(ExtensionBase extensionHolder, String uri)
	{
        ExtensionElement extension = findExtension(extensionHolder, uri);
		if (extension == null)
		{
            extension = (ExtensionElement)extensionHolder.createExtension();
			// The new fragment's XML is an empty p:ext element: {0} takes the uri, and {1} and {2}
			// declare the p and p15 namespaces.
			extension.setXml(StringHelper.format("<p:ext uri=\"{0}\" xmlns:p=\"{1}\" xmlns:p15=\"{2}\"></p:ext>", new Object[]{uri, "http://schemas.openxmlformats.org/presentationml/2006/main", "http://schemas.microsoft.com/office/powerpoint/2012/main"}));
		}

        return extension;
	}

    private static ExtensionElement findExtension(ExtensionBase extensionHolder, String uri)
	{
		if (extensionHolder == null)
		{
			return null;
		}

        for (XmlFragmentContent fragment : extensionHolder.getItems())
		{
            // Only the uri attribute on each fragment's document element is compared, and the
            // first match wins, so later duplicates are never returned.
            XmlAttribute attribute = fragment.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            if (attribute != null && StringHelper.equals(attribute.getValue(), uri))
			{
                return (ExtensionElement)fragment;
			}
		}

        return null;
	}
}
