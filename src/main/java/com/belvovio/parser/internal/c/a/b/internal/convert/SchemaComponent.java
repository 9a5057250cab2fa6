/*
 * Holds the fields shared by schema components: schema location, id, children, annotation, owner
 * and an ordinal. Annotations tie each property to its XML attribute name or mark it as not
 * mapped. getDisplayName and setDisplayName read and write the id, and setElements writes the same
 * children array as setChildren.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.UriHelper;
import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.compat.runtime.base.internal.markup.XmlChildren;
import com.belvovio.parser.internal.c.a.b.internal.markup.XmlIgnore;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.SchemaElement;

/**
 * Serves as the base class for all schema components.
 */
public abstract class SchemaComponent extends SchemaObject {
    /**
     * Get/Set the schemaLocation URI
     */
    private String schemaLocation;

    @ElementMeta(name = "schemaLocation", type = "anyURI")
    public final String getSchemaLocation() {
        return schemaLocation;
    }

    @ElementMeta(name = "schemaLocation", type = "anyURI")
    public final void setSchemaLocation(String value) {
        schemaLocation = value;
    }

    /**
     * The container schema object
     */
    private SchemaContainer owner;

    @XmlIgnore
    public final SchemaContainer getOwner() {
        return owner;
    }

    @XmlIgnore
    public final void setOwner(SchemaContainer value) {
        owner = value;
    }

    /**
     * Get/Set the id attribute.
     */
    private String id;

    @ElementMeta(name = "id", type = "ID")
    public final String getId() {
        return id;
    }

    @ElementMeta(name = "id", type = "ID")
    public final void setId(String value) {
        id = value;
    }

    /**
     * Written by both setChildren and setElements, so either call replaces the array that
     * getChildren returns.
     */
    private SchemaElement[] children;

    @XmlChildren
    public final SchemaElement[] getChildren() {
        return children;
    }

    @XmlChildren
    public final void setChildren(SchemaElement[] value) {
        children = value;
    }

    /**
     * Marked XmlIgnore, so it has no XML attribute name, like the owner.
     */
    private UriHelper annotation;

    @XmlIgnore
    public final UriHelper getAnnotation() {
        return annotation;
    }

    @XmlIgnore
    public final void setAnnotation(UriHelper value) {
        annotation = value;
    }

    /**
     * The ID of the schema object
     */

    @Override
    @XmlIgnore
    public String getDisplayName() {
        // The display name is the id and has no separate storage, so setting either one changes
        // both.
        return getId();
    }

    @Override
    @XmlIgnore
    public void setDisplayName(String value) {
        setId(value);
    }

    /**
     * This override stores into the same field as setChildren.
     */
    @Override
    public void setElements(SchemaElement[] value) {
        children = value;
    }

    /**
     * A plain integer with no XML mapping annotation. It is set and read only through its
     * accessors.
     */
    private int ordinal;

    public final int getOrdinal() {
        return ordinal;
    }

    public final void setOrdinal(int value) {
        ordinal = value;
    }
}
