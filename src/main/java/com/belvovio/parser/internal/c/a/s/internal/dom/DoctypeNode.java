/*
 * Defines a node that reports flag 6 and exposes its name, identifier and naming strings through
 * read-only getters. getName and getLocalName both return the same value field. Copying is
 * refused: setEnabled throws InvalidOperationException whatever deep is, so code that clones trees
 * must not reach this node through it.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.drawing5.internal.domapi.Entity;

public class DoctypeNode extends XmlNode implements Entity {

    private String value;
    private String publicId;
    private String systemId;
    private String prefix;
    private String namespace;
    private String localName;
    private String displayName;

    public final String getSystemId() {
        return this.systemId;
    }

    public final String getPrefix2() {
        return this.prefix;
    }

    public final String getPublicId() {
        return this.publicId;
    }

    public final String getNamespace2() {
        return this.namespace;
    }

    public final String getLocalName2() {
        return this.localName;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getName() {
        return this.value;
    }

    @Override
    public String getLocalName() {
        return this.value;
    }

    @Override
    public byte getFlags() {
        return 6;
    }

    @Override
    public Element2 setEnabled(boolean deep) {
        // Throws for both deep and shallow copies, so no partial node is ever returned.
        throw new InvalidOperationException();
    }
}
