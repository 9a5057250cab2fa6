/*
 * Extends OpcPart with a mutable string field, set through setName and read back through
 * loadContent, plus an encrypted flag that ManifestParser sets.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntry;

public class PackagePart extends OpcPart {
    private String name;
    private boolean encrypted;

    public final String loadContent() {return name;}
    public final void setName(final String value) { name = value; }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final void setEncrypted(final boolean value) {
        encrypted = value;
    }

    public PackagePart(final OpcPackage owner, final ZipEntry entry) {
        super(owner, entry);
    }

    /**
     * The contentType argument is stored through setName, so loadContent returns it after
     * construction.
     */
    public PackagePart(final OpcPackage owner, final String name, final String contentType, final byte[] content) {
        super(owner, name, content);
        this.setName(contentType);
    }
}
