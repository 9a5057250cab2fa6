/*
 * A fixed table of fifteen OpenType feature tags, each pairing its four-letter name with that
 * name's four ASCII bytes packed big-endian into one value, and with a flag value.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class FeatureTagTable {
    /**
     * Every flag value is a distinct single bit, from bit 31 for isol down to bit 17 for mkmk, so
     * flags can be ORed into one mask; isol's value carries the L suffix so it stays a positive
     * long.
     */
    public static final FeatureTag[] features = new FeatureTag[] {
            new FeatureTag("ccmp", 0x63636D70L, 0x8000000),
            new FeatureTag("isol", 0x69736F6CL, 0x80000000L),
            new FeatureTag("fina", 0x66696E61L, 0x40000000),
            new FeatureTag("medi", 0x6D656469L, 0x10000000),
            new FeatureTag("init", 0x696E6974L, 0x20000000),
            new FeatureTag("rlig", 0x726C6967L, 0x4000000),
            new FeatureTag("calt", 0x63616C74L, 0x2000000),
            new FeatureTag("liga", 0x6C696761L, 0x1000000),
            new FeatureTag("dlig", 0x646C6967L, 0x800000),
            new FeatureTag("cswh", 0x63737768L, 0x400000),
            new FeatureTag("mset", 0x6D736574L, 0x200000),
            new FeatureTag("curs", 0x63757273L, 0x100000),
            new FeatureTag("kern", 0x6B65726EL, 0x80000),
            new FeatureTag("mark", 0x6D61726BL, 0x40000),
            new FeatureTag("mkmk", 0x6D6B6D6BL, 0x20000),
    };
}
