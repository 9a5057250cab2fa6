package com.belvovio.parser.internal.c.a.p.internal.layout2;

import com.belvovio.parser.internal.c.a.p.internal.text.Owner;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Property base class
 */
public abstract class PropertyBase {

    public static class Resolver {

        public SyntaxNode resolveLeft(SyntaxNode element) {
            return null;
        }

        public SyntaxNode resolveRight(SyntaxNode element) {
            return null;
        }
    }

    public static String DEFAULT_NAME = "<default>";

    protected Dictionary2<String, Resolver> lookup = null;
    protected String label = null;

    /**
     * Gets the lookup table, populating it on first use.
     */
    public Dictionary2<String, Resolver> getLookup() {
        if (lookup == null) {
            populate();
        }

        return lookup;
    }

    /**
     * Gets the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the description.
     */
    public String getDescription() {
        return null;
    }

    /**
     * Gets a value indicating whether this instance is applicable.
     *
     * @param owner The owner.
     * @return True or false.
     */
    public boolean isApplicable(Owner owner) {
        // The base applies to no owner; subclasses override to opt in.
        return false;
    }

    protected abstract void populate();
}
