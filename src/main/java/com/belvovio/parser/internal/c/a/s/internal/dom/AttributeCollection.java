/*
 * Holds the attribute nodes of one XmlElement and answers lookups by name, or by name and
 * namespace, casting each result to Attr2. Attributes whose prefix is "xmlns" are passed to the
 * owner document's namespace manager when they are appended or detached. Removal comes in two
 * forms. One matches by object identity and skips namespace handling. The other runs namespace
 * handling first and then goes through removeItem.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.domapi.AttributeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Context;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class AttributeCollection extends ParentBinding<Attr2> implements Context {

    AttributeCollection(XmlElement xmlElement) {
        super(xmlElement, (short) 5);
    }

    @Override
    public final boolean containsName(String value) {
        return getByName(value) != null;
    }

    @Override
    public final AttributeNode findAttribute(String key) {
        return ObjectCasts.castTo(getByName(key), Attr2.class);
    }

    /**
     * The namespace declaration is registered before setItem runs. The result is whatever setItem
     * returns, cast to Attr2.
     */
    public final Attr2 appendAttribute(Attr2 attr) {
        handleNamespaceDeclaration(attr);
        return ObjectCasts.castTo(setItem((Element2) attr), Attr2.class);
    }

    @Override
    public final AttributeNode addAttributeNode(AttributeNode attr) {
        return appendAttribute(ObjectCasts.castTo(attr, Attr2.class));
    }

    public final AttributeNode indexOfNameAndNamespace(String key, String namespace) {
        return ObjectCasts.castTo(getByNameAndNamespace(key, namespace), Attr2.class);
    }

    public final AttributeNode getNamedItem(String key) {
        return ObjectCasts.castTo(findByName(key), Attr2.class);
    }

    /**
     * Compares by reference, not by name, so an equal but distinct node is not found and null
     * comes back. The xmlns handling done by appendAttribute is not applied on this path.
     */
    public final AttributeNode removeAttributeNode(AttributeNode attr) {
        for (int i = 0; i < getCount(); i++) {
            if (getAt(i) == attr) {
                removeAt(i);

                return attr;
            }
        }
        return null;
    }

    /**
     * handleNamespaceDeclaration runs on the node first, so an xmlns-prefixed attribute passes its
     * local name and value to the namespace manager on this path as well.
     */
    public final AttributeNode detachAttributeNode(AttributeNode attr) {
        handleNamespaceDeclaration(ObjectCasts.castTo(attr, Attr2.class));
        return (AttributeNode) removeItem(ObjectCasts.castTo(attr, Attr2.class));
    }

    public final AttributeNode removeNamedItemNs(String key, String namespace) {
        return ObjectCasts.castTo(removeByNameAndNamespace(key, namespace), Attr2.class);
    }

    // An "xmlns:prefix" attribute registers its value as the namespace of that prefix.
    private void handleNamespaceDeclaration(Attr2 attribute) {
        if (StringHelper.isEqual(attribute.getPrefix(), "xmlns")) {
            attribute.getOwnerDocument().getNamespaceManager().addNamespace(attribute.getLocalName(), attribute.getValue());
        }
    }
}
