package com.belvovio.parser.internal.c.a.s.internal.imageformats;

/**
 * Each instance decodes all eleven entries when it is constructed. Reuse one instance instead of
 * creating a new one for every lookup.
 */
class StringTable {

    String first = PatternDecoder.xorWithKey(ConstantPool.stringTableFirst);

    String second = PatternDecoder.xorWithKey(ConstantPool.stringTableSecond);

    String third = PatternDecoder.xorWithKey(ConstantPool.stringTableThird);

    String fourth = PatternDecoder.xorWithKey(ConstantPool.stringTableFourth);

    String fifth = PatternDecoder.xorWithKey(ConstantPool.stringTableFifth);

    String sixth = PatternDecoder.xorWithKey(ConstantPool.stringTableSixth);

    String seventh = PatternDecoder.xorWithKey(ConstantPool.stringTableSeventh);

    String eighth = PatternDecoder.xorWithKey(ConstantPool.stringTableEighth);

    String ninth = PatternDecoder.xorWithKey(ConstantPool.stringTableNinth);

    String tenth = PatternDecoder.xorWithKey(ConstantPool.stringTableTenth);

    String eleventh = PatternDecoder.xorWithKey(ConstantPool.stringTableEleventh);
}
