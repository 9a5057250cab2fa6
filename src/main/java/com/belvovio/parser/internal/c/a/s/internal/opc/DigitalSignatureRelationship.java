/*
 * Describes the package digital signature part kind, returning static constants for its
 * relationship URI, content type and the schema set made by createSchema from opc-digSig.xsd at
 * class load.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class DigitalSignatureRelationship extends OfficeNamespaceBase {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/signature");
    public static final String[] schemaFiles = new String[] {"opc-digSig.xsd"};
    public static final SchemaSet schema = createSchema(schemaFiles);

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";
    }

    /**
     * Final, so subclasses cannot substitute a different signature schema set.
     */
    @Override
    public final SchemaSet getSchema() {
        return schema;
    }
}
