/*
 * Holds one LZW string-table entry as a link in a backward chain. It stores the last byte of the
 * string, the string's first byte, the distance back to the entry for the string without its last
 * byte, and the string length minus one. Copying and equality cover all four fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class DictionaryEntry2 extends ObservableBase
{
    public byte prefix;
    public byte character;
    /**
     * Subtracting this from the entry's own index gives the index of the shorter string's entry; a
     * negative result means the shorter string is a single literal byte.
     */
    public int codeLength;
    public int depth;

    public DictionaryEntry2() {
    }

    public void copyTo(DictionaryEntry2 p1) {
        if (p1 == null) {
            p1 = new DictionaryEntry2();
        }
        p1.prefix = prefix;
        p1.character = character;
        p1.codeLength = codeLength;
        p1.depth = depth;
    }

    public DictionaryEntry2 copy() {
        DictionaryEntry2 result = new DictionaryEntry2();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(DictionaryEntry2 value) {
        return value.prefix == prefix
                && value.character == character
                && value.codeLength == codeLength
                && value.depth == depth;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;

        if (obj instanceof DictionaryEntry2) {
            return matches((DictionaryEntry2) obj);
        } else {
            return false;
        }
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((DictionaryEntry2) o);
    }
}
