package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.V;

/**
 * Contains formatting settings that are applied to the slide of the document.
 */
public final class SlideProperties extends StructuredElementProperties {
    private String name;

    /**
     * Initializes a new instance of the  {@link SlideProperties} class.
     */
    public SlideProperties() {
        this(V.Empty);
    }

    /**
     * Initializes a new instance of the  {@link SlideProperties} class.
     *
     * @param name Name of the slide.
     */
    public SlideProperties(String name) {
        // 2 is the element kind passed to the base class.
        super(2);
        // A null name is stored as empty, so getName never returns null.
        name = name == null ? V.Empty : name;
        this.setName(name);
    }

    /**
     * The name of the slide of the document.
     */
    public String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }
}
