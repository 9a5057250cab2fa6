/*
 * Maps a lookup value to a code using tables built once from a flat array of pairs, each pair
 * giving the result first and the lookup value second. Lookup values below 256 use a direct
 * 256-slot table, and larger ones use parallel arrays kept sorted for a binary search in getCode,
 * which returns 0 when nothing matches. An optional array of 256 glyph names is stored alongside.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts3;

public class Type1Encoding {

    private String fontName;
    private char[] lowCodes;
    private char[] highChars;
    private char[] highCodes;
    private char[] unicodeToCode;
    private char missingCode = 0;

    public Type1Encoding(String name, int[] codes, String[] names) {
        this.fontName = name;
        this.buildTables(codes);

        // names must hold at least 256 entries. Null entries become ".notdef", and a null array
        // leaves glyphNames null.
        if (names != null) {
            this.glyphNames = new String[256];
            for (int i = 0; i < 256; ++i) {
                String glyphName = names[i];
                if (glyphName == null) {
                    this.glyphNames[i] = ".notdef";
                } else {
                    this.glyphNames[i] = glyphName;
                }
            }
        }
    }

    private String[] glyphNames;

    protected final void buildTables(int[] codes) {
        int count = 0;
        this.lowCodes = new char[256];
        this.unicodeToCode = new char[256];
        for (int i = 0; i < this.unicodeToCode.length; ++i) {
            // 0xFFFF marks an unset slot in this table, which is indexed by each pair's first
            // value, so that value must lie in 0 to 255. The first pair for a value wins.
            this.unicodeToCode[i] = (char) 0xFFFF;
        }

        for (int i = 0; i < codes.length; i += 2) {
            char code = (char) codes[i + 1];
            if (code < 256) {
                // Zero marks an empty slot, so the first pair for a low lookup value wins unless
                // its result is 0.
                if (this.lowCodes[code] == 0) {
                    this.lowCodes[code] = (char) codes[i];
                }
            } else {
                ++count;
            }
            if (this.unicodeToCode[codes[i]] == 0xFFFF) {
                this.unicodeToCode[codes[i]] = code;
            }
        }

        this.highChars = new char[count];
        this.highCodes = new char[count];

        int n = 0;
        for (int i = 0; i < codes.length; i += 2) {
            char code = (char) codes[i + 1];
            if (code >= 256) {
                ++n;

                // Insertion sort: larger entries shift right until the slot to the left holds a
                // smaller value. For example, lookup values 300 then 270 first give [300]; then
                // 300 moves to index 1 and 270 lands at index 0, giving [270, 300].
                int j = n - 1;
                while (true) {
                    if (j <= 0 || this.highChars[j - 1] < code) {
                        this.highChars[j] = code;
                        this.highCodes[j] = (char) codes[i];
                        break;
                    } else {
                        this.highChars[j] = this.highChars[j - 1];
                        this.highCodes[j] = this.highCodes[j - 1];
                        --j;
                    }
                }
            }
        }
    }

    /**
     * @return Returns the fontName.
     */
    public final String getName() {
        return this.fontName;
    }

    public final int getCode(int unicode) {

        // A zero entry here falls through to the binary search, which holds only values of 256 and
        // up, so such a lookup ends at missingCode.
        if (unicode < 256) {
            char code = this.lowCodes[unicode];
            if (code > 0) {
                return code;
            }
        }

        int lo = 0;
        int hi = this.highChars.length - 1;
        while (hi >= lo) {
            int mid = (lo + hi) / 2;

            char mchar = this.highChars[mid];
            if (unicode == mchar) {
                return this.highCodes[mid];
            } else if (unicode < mchar) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        return this.missingCode;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
