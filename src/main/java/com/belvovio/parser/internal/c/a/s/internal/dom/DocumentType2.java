/*
 * Holds the name and the public, system and internal-subset identifiers of a document type
 * declaration, and renders them back as a DOCTYPE string. The entity and notation collections are
 * created on first request and bound to this node as their parent. setEnabled asks the owner
 * document for a new node built from the same four values instead of returning this one.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DocumentTypeNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementCollection;

public class DocumentType2 extends XmlNode implements DocumentTypeNode {

    private String name;
    private String publicId;
    private String systemId;
    private String internalSubset;
    /**
     * Stays null until getEntities first runs, so other code should read it through that getter.
     */
    private ParentBinding<XmlNode> entities;
    /**
     * Created on the first getNotations call, like entities.
     */
    private ParentBinding<XmlNode> notations;

    public DocumentType2(String name, String publicId, String systemId, String internalSubset, XmlDocument2 owner) {
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.internalSubset = internalSubset;
    }

    public final String getName24() {
        return this.name;
    }

    public final ElementCollection getEntities() {
        if (this.entities == null)
            this.entities = new ParentBinding<XmlNode>(this);

        return this.entities;
    }

    public final ElementCollection getNotations() {
        if (this.notations == null)
            this.notations = new ParentBinding<XmlNode>(this);

        return this.notations;
    }

    public final String getPublicId() {
        return this.publicId;
    }

    public final String getSystemId() {
        return this.systemId;
    }

    public final String getInternalSubset() {
        return this.internalSubset;
    }

    @Override
    public String getName() {
        return this.getName24();
    }

    @Override
    public byte getFlags() {
        // The fixed value 10 tells this node kind apart from the others here, which return 3 for
        // text and 7 for name-value nodes.
        return 10;
    }

    @Override
    public Element2 setEnabled(boolean enable) {
        return getOwnerDocument().createSection(this.name, this.publicId, this.systemId, this.internalSubset);
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        // With name "html", public id "p" and no system id the result is <!DOCTYPE html PUBLIC
        // "p">; with neither id it is just <!DOCTYPE html>.
        sb.appendFormat("<!DOCTYPE {0}", new Object[]{name});
        if (!StringExtensions.isNullOrEmpty(publicId))
            sb.appendFormat(" PUBLIC \"{0}\"", new Object[]{publicId});

        // If both ids are set, the system id follows the public id with no keyword, giving PUBLIC "p" "s".
        if (!StringExtensions.isNullOrEmpty(systemId))
            sb.appendFormat(StringExtensions.isNullOrEmpty(publicId) ? " SYSTEM \"{0}\"" : " \"{0}\"", new Object[]{systemId});

        sb.append(">");

        return sb.toString();
    }

}
