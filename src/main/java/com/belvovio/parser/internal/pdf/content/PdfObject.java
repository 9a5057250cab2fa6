/*
 * Base for objects written into a PDF. Each instance takes a fresh object number from the shared
 * PdfContext when it is constructed and derives its "N 0 R" reference from that number, while the
 * actual output is left to the subclass's write. Objects that report a nonzero resource type also
 * get a resource name that is built lazily and then cached. Every object can ask for an encryptor
 * keyed to its own number.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.vendor.lib.core.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.lib.core.internal.encryption.StreamEncryptor;
import com.belvovio.parser.internal.vendor.lib.core.ms.System.StringHelper;

public abstract class PdfObject {
    protected PdfContext context;
    private final int objectNumber;
    private String resourceName;

    protected PdfObject(PdfContext context) {
        this.context = context;
        // Numbers are handed out in construction order, so creating an object uses up a number
        // even if that object is never written.
        objectNumber = context.allocateObjectNumber();
    }

    public abstract void write(PdfDictionaryWriter writer);

    public final PdfContext getContext() {
        return context;
    }

    public final int getObjectNumber() {
        return objectNumber;
    }

    public final String getReference(){
        // The generation is always 0, so object 12 gives "12 0 R".
        return StringHelper.format("{0} 0 R", new Object[]{Integer.valueOf(objectNumber)});
    }

    public final boolean isResource() {
        return (getResourceType() != 0);
    }

    public final String getResourceName() {
        // The name is built once and cached, so later changes to the resource count do not alter
        // it.
        if (resourceName == null && isResource()) {
            resourceName = generateResourceName();
        }

        return resourceName;
    }

    // 0 means the object is not a resource.
    public int getResourceType() {
        return 0;
    }

    protected String generateResourceName(){
        if (isResource()){
            // The number part is the current count for this resource type plus one. With two
            // resources of the type already counted, the name is the type's key followed by 3.
            return StringHelper.format("{0}{1}", new Object[]{
                    PdfResourceKeys.getResourceKey(getResourceType()),
                    Integer.valueOf(context.getResources().getResourceCount(getResourceType()) + 1)});
        } else {
            throw new InvalidOperationException("Tried to generate a resource name not being a resource.");
        }
    }

    protected final StreamEncryptor createEncryptor() {
        // Generation 0 is passed, matching getReference. With encryption off this returns null,
        // and callers then skip encryption.
        return context.getOptions().isEncrypted()
                ? context.getEncryption().createEncryptionResult(getObjectNumber(), 0)
                : null;
    }
}
