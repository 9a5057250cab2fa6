package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.V;

/**
 * Contains formatting settings that are applied to the section of the document.
 */
public final class SectionProperties extends StructuredElementProperties {
    private String name;

    /**
     * Initializes a new instance of the  {@link SectionProperties} class.
     */
    public SectionProperties() {
        this(null);
    }

    /**
     * Initializes a new instance of the  {@link SectionProperties} class.
     *
     * @param name Name of the section.
     */
    public SectionProperties(String name) {
        // 12 is the element kind passed to the base class.
        super(12);
        // A null name is stored as empty, so getName never returns null.
        name = name == null ? V.Empty : name;
        this.setName(name);
    }

    /**
     * The name of the section of the document.
     */
    public String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }
}
