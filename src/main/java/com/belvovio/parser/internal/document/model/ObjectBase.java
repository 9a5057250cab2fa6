/*
 * Gives each subclass its own MetafileVersion header, created fresh per instance with version
 * 900097 and header size 2; setHeader replaces it by reference.
 */
package com.belvovio.parser.internal.document.model;

public abstract class ObjectBase extends AbstractRecord {
    private MetafileVersion header = new MetafileVersion();

    protected ObjectBase() {
    }

    public final MetafileVersion getHeader() {
        return this.header;
    }

    public final void setHeader(MetafileVersion value) {
        this.header = value;
    }
}
