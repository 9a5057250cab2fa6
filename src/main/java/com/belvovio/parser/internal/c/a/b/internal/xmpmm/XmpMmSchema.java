/*
 * Sets xmpMM properties on an XmpSchema bound to the xmpMM prefix. String values for the document,
 * instance and original document IDs go through setUriValue. UUID and TypeHandle values are
 * wrapped in QualifiedId and stored with setProperty. DerivedFrom is set only through an
 * XmpResource.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmpmm;

import com.belvovio.parser.internal.barcode.core.TypeHandle;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;
import com.belvovio.parser.internal.c.a.b.internal.xmptypes.XmpResource;
import com.belvovio.parser.internal.bundled.library.core.internal.values.QualifiedId;

import java.util.UUID;

public final class XmpMmSchema extends XmpSchema {
    /**
     * The position of each name is its case number in setProperty, so reordering this list changes
     * which setter a name reaches.
     */
    private static final StringIndexMap knownProperties = new StringIndexMap(
            "xmpMM:DerivedFrom",
            "xmpMM:DocumentID",
            "xmpMM:InstanceID",
            "xmpMM:OriginalDocumentID"
    );

    public XmpMmSchema() {
        super(XmpMmPrefix.prefix, "http://ns.adobe.com/xap/1.0/mm/");
    }

    @Override
    public void setProperty(String name, String value) {
        switch (knownProperties.indexOf(name)) {
            // A string DerivedFrom is refused; setDerivedFrom takes an XmpResource instead.
            case 0:
                throw new NotSupportedException2("Use index operator to assign the value.");
            case 1:
                setDocumentId(value);
                break;
            case 2:
                setInstanceId(value);
                break;
            case 3:
                setOriginalDocumentId(value);
                break;
            // Names outside the four known ones, including other xmpMM names such as
            // RenditionClass, go to XmpSchema's own handling.
            default:
                super.setProperty(name, value);
                break;
        }
    }

    public final void setDerivedFrom(XmpResource value) {
        setProperty(XmpMmProperties.derivedFrom, value);
    }

    public final void setDocumentId(TypeHandle typeHandle) {
        setProperty(XmpMmProperties.documentId, new QualifiedId(typeHandle.getValue()));
    }

    public final void setDocumentId(String value) {
        setUriValue(XmpMmProperties.documentId, value);
    }

    /**
     * A UUID is converted with TypeHandle.fromUuid and then stored as a QualifiedId of the
     * handle's value, not through setUriValue.
     */
    public final void setInstanceId(UUID uuid) {
        setInstanceId(TypeHandle.fromUuid(uuid));
    }

    void setInstanceId(TypeHandle typeHandle) {
        setProperty(XmpMmProperties.instanceId, new QualifiedId(typeHandle.getValue()));
    }

    public final void setInstanceId(String value) {
        setUriValue(XmpMmProperties.instanceId, value);
    }

    public final void setOriginalDocumentId(UUID uuid) {
        setOriginalDocumentId(TypeHandle.fromUuid(uuid));
    }

    void setOriginalDocumentId(TypeHandle typeHandle) {
        setProperty(XmpMmProperties.originalDocumentId, new QualifiedId(typeHandle.getValue()));
    }

    public final void setOriginalDocumentId(String value) {
        setUriValue(XmpMmProperties.originalDocumentId, value);
    }

}
