/*
 * Defines a fixed set of structure-type categories as named constants. Each constructor registers
 * its instance in a static map keyed by its short name, and to_StructureTypeCategory looks an
 * instance up by that name. An unknown name throws InvalidCastException2.
 */
package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidCastException2;

// Standard category of standard structure type.
public final class StructureTypeCategory {

    /**
     * Declared before the constants because static initializers run in textual order, so the map
     * already exists when each constructor writes to it.
     */
    private static final Dictionary2<String, StructureTypeCategory> registry =new Dictionary2<String, StructureTypeCategory>();

    public final static StructureTypeCategory GroupingElements = new StructureTypeCategory("Grouping Elements", "Grouping Structure Elements");

    public final static StructureTypeCategory BLSEs = new StructureTypeCategory("", "Block-Level Structure Elements");

    public final static StructureTypeCategory ILSEs = new StructureTypeCategory("", "Inline-Level Structure Elements");

    public final static StructureTypeCategory IllustrationElements = new StructureTypeCategory("Illustration Elements", "Illustration Structure Elements");

    private final String name;

    @Override
    public String toString() {
        return name;
    }

    private final String fullName;

    private StructureTypeCategory(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
        registry.set_Item(this.name, this);
    }

    /**
     * tryGetValue fills the one-element array as an output slot and returns whether the name was
     * found.
     */
    public static StructureTypeCategory to_StructureTypeCategory(String name) {
        StructureTypeCategory[] result = new StructureTypeCategory[1];
        boolean check = registry.tryGetValue(name, result);
        if (check) return result[0];
        throw new InvalidCastException2();
    }
}
