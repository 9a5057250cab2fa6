/*
 * Base for part parsers bound to a package part. It narrows the inherited document, context and
 * container getters by casting each stored value to its ODP type, so a value of another type fails
 * with ClassCastException on first access. applyNames turns schema names into a loaded schema.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.packaging.ContextBase;
import com.belvovio.parser.internal.c.a.s.internal.packaging.DocumentBase;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartParser;
import com.belvovio.parser.internal.c.a.s.internal.opc.XmlSchemaLoader;

abstract class OdpPackageWriterBase extends PartParser {
    /**
     * The overrides below return these casts, so the constructor's presentation must actually be
     * an OdpPackageContext for this getter to work.
     */
    protected final OdpPackageContext getPresentationData() {
        return (OdpPackageContext) super.getDocumentBase();
    }

    protected final OdpSerializationContext getSerializationContext() {
        return (OdpSerializationContext) super.getContextBase();
    }

    protected final PackagePart getPart() {
        return (PackagePart) super.getContainer();
    }

    OdpPackageWriterBase(PackagePart pkgPart, DocumentBase presentation) {
        super(pkgPart, presentation);
    }

    OdpPackageWriterBase(PackagePart pkgPart, OdpSerializationContext slCtx) {
        super(pkgPart, slCtx);
    }

    @Override
    protected void applyNames(String... names) {
        // Only the loaded schema is passed; the two remaining arguments are null and both flags
        // are false.
        applySchema(XmlSchemaLoader.load(names), null, null, false, false);
    }

    @Override
    protected OpcPart getContainer() {
        return getPart();
    }

    @Override
    protected ContextBase getContextBase() {
        return getSerializationContext();
    }

    @Override
    protected DocumentBase getDocumentBase() {
        return getPresentationData();
    }
}
