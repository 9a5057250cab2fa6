/*
 * Loads and saves a part's override theme through its manager. Reading clears the theme and then
 * reads only the first theme-override relationship, if any. Saving, when enabled, writes the theme
 * and adds the part mapped to it to the given relationships.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.ThemeOverridePart;

/**
 * Applies override theme.
 */
class ThemeOverrideHelper {
    /**
     * Reads override theme from a presentation.
     */
    static void applyOverrideTheme(IOverrideThemeManager manager, MathContext context) {
        // The theme is cleared before the lookup, so a part with no override relationship ends
        // with an empty theme.
        manager.getOverrideTheme().clear();
        Relationship[] overrideThemeRels = context.getPartRelationships().findByType(ThemeOverridePart.relationshipType);
        if (overrideThemeRels.length > 0) {
            OverrideThemeReader reader = new OverrideThemeReader(overrideThemeRels[0].getTargetPart(), context);
            reader.readOverrideTheme(manager);
        }
    }

    /**
     * Saves out override theme link to a document.
     */
    static void applyThemeIfEnabled(IOverrideThemeManager manager, RelationshipCollection relationships, DocumentContext context) {
        if (manager.isOverrideThemeEnabled()) {
            PptxSerializator.writeThemeOverride(manager.getOverrideTheme(), context);
            // The part added is looked up in the context's theme images with the theme as the key,
            // so the theme must be written first.
            relationships.addPart((RelatedPart) context.getThemeImages().get_Item(manager.getOverrideTheme()));
        }
    }
}
