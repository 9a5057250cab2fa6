/*
 * Base for PDF objects: each takes an object number from its render context when built and, if
 * getResourceType returns nonzero, a generated resource name. Subclasses supply writeTo.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.core.api.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.core.api.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.p.internal.html.rendering.pdf.encryption.PdfEncryption;

public abstract class PdfResourceBase {
    private final int objectNumber;
    protected RenderContext2 document;
    protected String resourceName;

    /**
     * The constructor calls getResourceType through isResource, so a subclass override runs before
     * that subclass's own fields are set and must not depend on them.
     */
    protected PdfResourceBase(RenderContext2 document) {
        this.document = document;
        this.objectNumber = document.nextId();
        if (this.isResource()) {
            this.resourceName = this.generateResourceName();
        }
    }

    public RenderContext2 getDocument() {
        return this.document;
    }

    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * An object number of 7 gives "7 0 R", an indirect reference with generation 0.
     */
    public String getReference() {
        return StringHelper.format("{0} 0 R", new Object[]{Integer.valueOf(this.objectNumber)});
    }

    public boolean isResource() {
        return this.getResourceType() != 0;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public int getResourceType() {
        return 0;
    }

    public abstract void writeTo(buildParagraphIcon writer);

    /**
     * If the object pool counts 2 objects of this type, the name is the type's prefix followed by
     * 3.
     */
    protected String generateResourceName() {
        if (!this.isResource()) {
            throw new ArgumentException2("Tried to generate a resource name not being a resource.");
        } else if (this.resourceName != null) {
            return this.resourceName;
        } else {
            // Prefix for the resource type followed by the next sequence number of that type.
            return StringHelper.format("{0}{1}", new Object[]{ResourcePrefixes.getPrefix(this.getResourceType()), Integer.valueOf(this.document.getObjectPool().getCount(this.getResourceType()) + 1)});
        }
    }

    /**
     * Returns null when the document is not encrypted; otherwise the encryption is keyed to this
     * object number and generation 0.
     */
    protected PdfEncryption getEncryption() {
        return this.document.getDocument().isEncrypted() ? this.document.getEncryptionHandler().forObject(this.getObjectNumber(), 0) : null;
    }
}
