/*
 * Produces text labels by passing byte data from ConstantPool through PatternDecoder.xorWithKey,
 * either once when the class loads or on each call with a key-dependent choice.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class DecodedLabels {
    static final String firstLabel = PatternDecoder.xorWithKey(ConstantPool.firstLabelData);
    static final String secondLabel = PatternDecoder.xorWithKey(ConstantPool.secondLabelData);

    /**
     * A key of exactly 128 bytes selects one data set and every other length selects the other; a
     * null key throws NullPointerException on the length check.
     */
    static String firstLabelForKey(byte[] publicKey) {
        return PatternDecoder.xorWithKey(publicKey.length == 128 ? ConstantPool.firstKeyLabel128 : ConstantPool.firstKeyLabelOther);
    }

    static String secondLabelForKey(byte[] publicKey) {
        return PatternDecoder.xorWithKey(publicKey.length == 128 ? ConstantPool.secondKeyLabel128 : ConstantPool.secondKeyLabelOther);
    }
}
