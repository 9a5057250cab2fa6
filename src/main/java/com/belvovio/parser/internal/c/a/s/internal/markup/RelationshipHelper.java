/*
 * Static helpers that find an extension part in a container by matching its uri attribute, and
 * detach that part by blanking its relationship id.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;

public abstract class RelationshipHelper
{
    /**
     * Returns the first fragment whose document element has a uri attribute equal to uri, cast to
     * PackagePart. Fragments without a document element or a uri attribute are skipped. The result
     * is null for a null container or when no fragment matches.
     */
    protected static PackagePart findPart(ExtensionBase container, String uri)
    {
        if (container == null)
            return null;

        for (XmlFragmentContent fragment : container.getExtensions())
        {
            if (fragment.getDocument().getDocumentElement() != null)
            {
                XmlAttribute attribute = fragment.getDocument().getDocumentElement().getAttributes().getAttribute("uri");
                if (attribute != null)
                {
                    if (StringHelper.equals(attribute.getValue(),uri))
                        return (PackagePart) fragment;
                }
            }
        }

        return null;
    }

    /**
     * The matched part stays in the container's extensions; only its relation id is replaced.
     * Nothing happens if no part matches.
     */
    protected static void clearPart(ExtensionBase container, String uri)
    {
        PackagePart part = findPart(container, uri);
        if (part != null)
            part.setRelationId("");
    }
}
