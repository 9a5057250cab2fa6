/*
 * Indexes the definitions from a FontDefinitionSource by family name once, at construction, then
 * turns a name into a font instance through Font2.create on each lookup call.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.opentype.Font2;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontDefinition;
import com.belvovio.parser.internal.drawing5.internal.fonts.FontDefinitionSource;
import com.belvovio.parser.internal.drawing5.internal.fonts.FontInstance;

class FontDefinitionLookup {

    private final Dictionary<String, FontDefinition> fonts;

    public FontDefinitionLookup(FontDefinitionSource source) {
        if (null == source) {
            throw new ArgumentNullException("source");
        }

        fonts = new Dictionary<String, FontDefinition>();
        for (FontDefinition def : source.getFonts()) {
            // When several definitions share a family name, the first one that getFonts yields is
            // kept and the later ones are skipped.
            if (!fonts.containsKey(def.getFamilyName())) {
                fonts.addItem(def.getFamilyName(), def);
            }
        }
    }

    FontInstance lookup(String s) {
        if (fonts.containsKey(s)) {
            return Font2.create(fonts.get_Item(s));
        }

        // An unknown name gives null rather than an exception, so callers must check the result.
        return null;
    }
}
