/*
 * A document-type declaration node backed by a DocTypeDefinition. The public constructor builds
 * that definition from the name, public and system ids and internal subset through a
 * DocTypeBuilder that uses the document's settings and name table; the package constructor adopts
 * an existing definition. Either way, initNodeLists then turns the definition's entity and
 * notation items into EntityNode and NotationNode entries of two node lists. Name, ids and subset
 * are read through from the definition, and writing emits a single doctype declaration.
 */
package com.belvovio.parser.internal.mapi.internal.xml;

import com.belvovio.parser.internal.core.api.mail.internal.io.StringSource;

public class DocumentTypeNode extends ConfigXmlNodeBase {
    protected DocumentTypeNode(String name, String publicId, String systemId, String internalSubset, ConfigXmlDocument doc) {
        super(doc);
        // The builder reads an empty string source, so the definition comes only from the fields
        // set on the next lines, not from parsed text.
        DocTypeBuilder b = new DocTypeBuilder(getQualifiedName(), new StringSource(""), doc.getSettings());
        b.setNameTable(doc.getNameTable());
        b.setDocTypeFields(name, publicId, systemId, internalSubset);
        docTypeDef = b.build();
        // Must come after docTypeDef is assigned, because initNodeLists reads the definition's
        // entity and notation lists.
        initNodeLists();
    }

    DocumentTypeNode(DocTypeDefinition docTypeDef, ConfigXmlDocument owner) {
        super(owner);
        this.docTypeDef = docTypeDef;
        initNodeLists();
    }

    private void initNodeLists() {
        entities = new XmlNodeList(this);
        notations = new XmlNodeList(this);

        // Every entity item must be an XmlEntity and every notation item an XmlNotation, as the
        // casts require; each gets a new node owned by this node's document.
        for (DocTypeItem item : getDocTypeDef().getEntityList().getItems()) {
            XmlEntity xmlEntity = (XmlEntity) item;
            EntityNode entity = new EntityNode(xmlEntity.getPublicId(), xmlEntity.getName(), xmlEntity.getSystemId(), xmlEntity.getNotationName(), getDocument());
            entities.add(entity);

        }
        for (DocTypeItem item : getDocTypeDef().getNotationList().getItems()) {
            XmlNotation xmlNotation = (XmlNotation) item;
            NotationNode notation = new NotationNode(xmlNotation.getName(), xmlNotation.getPublicId(), xmlNotation.getSystemId(), xmlNotation.getBaseUri(), getDocument());

            notations.add(notation);
        }
    }

    DocTypeDefinition getDocTypeDef() {
        return docTypeDef;
    }

    public XmlNodeList getEntities() {
        return entities;
    }

    public String getPublicId() {
        return docTypeDef.getPublicId();
    }

    @Override
    public boolean isDeclaration() {
        return true;
    }

    @Override
    public String getName() {
        return docTypeDef.getName();
    }

    @Override
    public String getLocalName() {
        return docTypeDef.getName();
    }

    @Override
    public int getNodeType() {
        return 10;
    }

    public String getSystemId() {
        return docTypeDef.getSystemId();
    }

    public String getInternalSubset() {
        return docTypeDef.getInternalSubset();
    }

    @Override
    public ConfigXmlNode cloneNode(boolean deep) {
        // deep is ignored; the clone shares the same definition and builds its own entity and
        // notation lists from it.
        return new DocumentTypeNode(docTypeDef, getDocument());
    }

    @Override
    public void writeTo(XmlWriter w) {
        writeContentTo(w);
    }

    @Override
    public void writeContentTo(XmlWriter w) {
        // The writer receives local name, system id, internal subset and then public id, in that
        // order; writeTo produces the same output.
        w.writeDocType(getLocalName(), getSystemId(), getInternalSubset(), getPublicId());
    }

    XmlNodeList entities;
    XmlNodeList notations;
    private DocTypeDefinition docTypeDef;
}
