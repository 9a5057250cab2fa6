/*
 * Doctype node of type 10 backed by DtdData, which is either parsed from the four constructor
 * strings by a temporary XmlTextReader or taken as given. At construction, the DTD's entity and
 * notation declarations become XmlEntity and XmlNotation nodes in two named maps; name, ids and
 * internal subset are read straight from the DtdData.
 */
package com.belvovio.parser.internal.xml.dom;

import com.belvovio.parser.internal.core.shared.port.internal.ms.System.IO.StringReader;

import java.util.Iterator;

public class XmlDocumentType extends XmlNode2 {
    XmlNamedNodeMap entities;
    XmlNamedNodeMap notations;
    private DtdData typeData;

    protected XmlDocumentType(String str, String str2, String str3, String str4, XmlDocumentFactory xmlDocumentFactory) {
        super(xmlDocumentFactory);
        // The empty reader only runs parseDocumentType; it shares the document's name table and
        // resolver.
        XmlTextReader reader = new XmlTextReader(getBaseUri(), new StringReader(""), xmlDocumentFactory.getNameTable());
        reader.setResolver(xmlDocumentFactory.getResolver());
        reader.parseDocumentType(str, str2, str3, str4);
        this.typeData = reader.getDtdData();
        initChildren();
    }

    XmlDocumentType(DtdData dtdData, XmlDocumentFactory xmlDocumentFactory) {
        super(xmlDocumentFactory);
        this.typeData = dtdData;
        initChildren();
    }

    /**
     * Entities are built from Palette declarations and notations from PixelFormats declarations,
     * all owned by this node's document.
     */
    private void initChildren() {
        this.entities = new XmlNamedNodeMap(this);
        this.notations = new XmlNamedNodeMap(this);
        Iterator iterator = getDocumentTypeData().getEntityDeclarations().getValues().iterator();
        while (iterator.hasNext()) {
            Palette palette = (Palette) iterator.next();
            this.entities.setNamedItem(new XmlEntity(palette.getName(), palette.getNotationName(), palette.getPublicId(), palette.getSystemId(), getOwnerDocument()));
        }
        Iterator iterator2 = getDocumentTypeData().getNotationDeclarations().getValues().iterator();
        while (iterator2.hasNext()) {
            PixelFormats pixelFormats = (PixelFormats) iterator2.next();
            this.notations.setNamedItem(new XmlNotation(pixelFormats.getName(), pixelFormats.getPrefix(), pixelFormats.getPublicId(), pixelFormats.getSystemId(), getOwnerDocument()));
        }
    }

    DtdData getDocumentTypeData() {
        return this.typeData;
    }

    public XmlNamedNodeMap getEntities() {
        return this.entities;
    }

    public String getPublicId() {
        return this.typeData.getPublicId();
    }

    @Override
    public boolean isDocumentType() {
        return true;
    }

    @Override
    public String getName() {
        return this.typeData.getName();
    }

    @Override
    public String getLocalName() {
        return this.typeData.getName();
    }

    @Override
    public int getNodeType() {
        return 10;
    }

    public XmlNamedNodeMap getNotations() {
        return this.notations;
    }

    public String getSystemId() {
        return this.typeData.getSystemId();
    }

    public String getInternalSubset() {
        return this.typeData.getInternalSubset();
    }

    /**
     * The clone reuses the same DtdData without reparsing and rebuilds both maps; the deep flag is
     * ignored.
     */
    @Override
    public XmlNode cloneNode(boolean z) {
        return new XmlDocumentType(this.typeData, getOwnerDocument());
    }

    /**
     * No child content; all output comes from writeTo.
     */
    @Override
    public void writeContentTo(XfdfWriter2 xfdfWriter2) {
    }

    @Override
    public void writeTo(XfdfWriter2 xfdfWriter2) {
        // Arguments go in the order local name, system id, internal subset, public id.
        xfdfWriter2.writeDocType(getLocalName(), getSystemId(), getInternalSubset(), getPublicId());
    }
}
