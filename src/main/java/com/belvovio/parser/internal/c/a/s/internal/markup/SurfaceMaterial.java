/*
 * Maps fifteen surface material names to StringIndexTable indices and back; unlike the anchor and
 * line-join tables, no leading numeric argument is passed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SurfaceMaterial {
    /**
     * Material names.
     */
    private static final StringIndexTable materialNames = new StringIndexTable(new String[] { "clear", "dkEdge", "flat", "legacyMatte", "legacyMetal", "legacyPlastic", 
        "legacyWireframe", "matte", "metal", "plastic", "powder", "softEdge",    "softmetal", "translucentPowder", "warmMatte" });

    /**
     * No contains check is made here, so an unknown name returns whatever indexOf gives.
     */
    public static int parseMaterial(String value) {
        return materialNames.indexOf(value);
    }

    public static String formatMaterial(int material) {
        return materialNames.nameAt(material);
    }
}
