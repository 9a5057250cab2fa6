/*
 * Keeps a two-way mapping between glyph names and integer codes. addMapping stores a name's codes
 * and appends the name under each code, so one code can collect several names. getCode returns the
 * first stored code or 0, and getNames returns a code's names or just ".notdef".
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

public abstract class GlyphNameMap {
    private final Dictionary<String, int[]> codesByName;
    private final Dictionary<Integer, List<String>> namesByCode;

    public GlyphNameMap() {
        codesByName = new Dictionary<>();
        namesByCode = new Dictionary<>();
    }

    public int getCode(String name) {
        if (codesByName.containsKey(name))
            return codesByName.get_Item(name)[0];
        else
            return 0;
    }

    public String[] getNames(int code) {
        if (namesByCode.containsKey(code))
            return namesByCode.get_Item(code).toArray(new String[0]);
        else {
            return new String[]{".notdef"};
        }
    }

    public final void addMapping(String name, int... codes) {
        // Replacing a name's codes leaves the name listed under its former codes, and adding the
        // same pair twice lists it twice.
        codesByName.set_Item(name, codes);
        for (int c : codes) {
            if (!namesByCode.containsKey(c))
                namesByCode.addItem(c, new List<String>());

            namesByCode.get_Item(c).addItem(name);
        }
    }
}
