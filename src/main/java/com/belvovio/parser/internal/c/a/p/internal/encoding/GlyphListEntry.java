/*
 * Holds one glyph name with an integer code, parsed from a "name code" line or given directly and
 * checked against GlyphList.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

class GlyphListEntry {
    private String name;
    private int code;

    public GlyphListEntry(String line) {
        String[] parts = StringHelper.split(line, ' ');
        // Exactly two space-separated parts are required: "A 65" gives name "A" and code 65, while
        // a doubled space yields extra parts and throws.
        if (parts.length != 2)
            throw new ArgumentException(StringHelper.format("Wrong format of entry : {0}", new Object[]{line}));
        setName(parts[0]);
        setCode(Integer.parseInt(parts[1]));
    }

    public GlyphListEntry(String name, int code) {
        setName(name);
        // The name must be set first because lookupCode reads it; a name GlyphList maps to 0 is
        // rejected.
        if (lookupCode() == 0)
            throw new ArgumentException("Entry contains unknown name. See Adobe Glyph List.");
        setCode(code);
    }

    public String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public int getCode() {
        return code;
    }

    private void setCode(int value) {
        code = value;
    }

    public int lookupCode() {
        return GlyphList.getUnicode(getName());
    }
}
