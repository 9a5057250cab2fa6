/*
 * Maps an integer code point to an entry in a fixed table of inclusive start/end ranges, each
 * carrying a list of names. Block holds one range and its names, and the static table lists the
 * ranges in ascending order of start. Both lookups walk that table from the front and stop at the
 * first range that contains the code point. getBlockNames hands back the matching entry's names as
 * an array, while findBlock hands back the entry itself, and both answer null when no range
 * contains the value. The table is built once during class initialization, and no method here
 * reassigns it or its entries.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Unicode blocks.
 */
class UnicodeBlocks {
    /**
     * Describes block.
     */
    static class Block {

        /**
         * First code point of the range, inclusive: the lookups accept a value equal to it.
         */
        private final int start;
        /**
         * Last code point of the range, also inclusive, so an entry from 0 to 127 covers 128
         * values rather than 127.
         */
        private final int end;
        /**
         * Names attached to the range, held in the package's own generic List type rather than a
         * java.util collection; getBlockNames turns it back into an array for its callers.
         */
        private final List<String> names;

        /**
         * Lower bound used by both lookups, and also by their early rejection test against the
         * first table entry.
         */
        public final int getStart() {
            return start;
        }

        /**
         * Upper bound compared with <=, so a code point equal to it still belongs to this block
         * and not to the next one.
         */
        public final int getEnd() {
            return end;
        }

        /**
         * Returns the stored list field itself rather than an array; getBlockNames is the path
         * that produces an array from it.
         */
        public final List<String> getNames() {
            return names;
        }

        /**
         * Builds an entry from an inclusive range and a name array. No check ties start to end, so
         * a start greater than end would make the containment test in both lookups false for every
         * value.
         */
        public Block(int start, int end, String[] names) {
            this.start = start;
            this.end = end;
            // The name array is passed through ArrayHelper2.toEnumerable so that it can feed the
            // List constructor, which fills the new list from the array's elements.
            this.names = new List<String>(com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2.toEnumerable(names));
        }
    }

    /**
     * Range table in ascending order of start value, with gaps where no entry exists. For example,
     * nothing covers 2160 through 2207, because one entry ends at 2159 and the next starts at
     * 2208. The loops themselves test only containment, not order, but the first entry's start
     * serves as the lower cutoff in both lookups, so any new entry with a smaller start has to be
     * placed first or values below the old first start would be rejected early.
     */
    private static final Block[] blocks = new Block[] {
            new Block(0, 127, new String[] {}),
            new Block(128, 255, new String[] {}),
            new Block(256, 383, new String[] {}),
            new Block(384, 591, new String[] {}),
            new Block(592, 687, new String[] {}),
            new Block(688, 767, new String[] {}),
            new Block(768, 879, new String[] {}),
            new Block(880, 1023, new String[] {}),
            new Block(1024, 1279, new String[] {}),
            new Block(1280, 1327, new String[] {}),
            new Block(1328, 1423, new String[] {}),
            new Block(1424, 1535, new String[] {}),
            new Block(1536, 1791, new String[] {}),
            new Block(1792, 1871, new String[] {}),
            new Block(1872, 1919, new String[] {}),
            new Block(1920, 1983, new String[] {}),
            new Block(1984, 2047, new String[] {}),
            new Block(2048, 2111, new String[] {}),
            new Block(2112, 2143, new String[] {}),
            new Block(2144, 2159, new String[] {}),
            new Block(2208, 2303, new String[] {}),
            new Block(2304, 2431, new String[] {}),
            new Block(2432, 2559, new String[] {}),
            new Block(2560, 2687, new String[] {}),
            new Block(2688, 2815, new String[] {}),
            new Block(2816, 2943, new String[] {}),
            new Block(2944, 3071, new String[] {}),
            new Block(3072, 3199, new String[] {}),
            new Block(3200, 3327, new String[] {}),
            new Block(3328, 3455, new String[] {}),
            new Block(3456, 3583, new String[] {}),
            new Block(3584, 3711, new String[] {}),
            new Block(3712, 3839, new String[] {}),
            new Block(3840, 4095, new String[] {}),
            new Block(4096, 4255, new String[]{}),
            new Block(4256, 4351, new String[]{}),
            new Block(4352, 4607, new String[]{}),
            new Block(4608, 4991, new String[]{}),
            new Block(4992, 5023, new String[]{}),
            new Block(5024, 5119, new String[]{}),
            new Block(5120, 5759, new String[]{}),
            new Block(5760, 5791, new String[]{}),
            new Block(5792, 5887, new String[]{}),
            new Block(5888, 5919, new String[]{}),
            new Block(5920, 5951, new String[]{}),
            new Block(5952, 5983, new String[]{}),
            new Block(5984, 6015, new String[]{}),
            new Block(6016, 6143, new String[]{}),
            new Block(6144, 6319, new String[]{}),
            new Block(6320, 6399, new String[]{}),
            new Block(6400, 6479, new String[]{}),
            new Block(6480, 6527, new String[]{}),
            new Block(6528, 6623, new String[]{}),
            new Block(6624, 6655, new String[]{}),
            new Block(6656, 6687, new String[]{}),
            new Block(6688, 6831, new String[]{}),
            new Block(6832, 6911, new String[]{}),
            new Block(6912, 7039, new String[]{}),
            new Block(7040, 7103, new String[]{}),
            new Block(7104, 7167, new String[]{}),
            new Block(7168, 7247, new String[]{}),
            new Block(7248, 7295, new String[]{}),
            new Block(7296, 7311, new String[]{}),
            new Block(7312, 7359, new String[]{}),
            new Block(7360, 7375, new String[]{}),
            new Block(7376, 7423, new String[]{}),
            new Block(7424, 7551, new String[]{}),
            new Block(7552, 7615, new String[]{}),
            new Block(7616, 7679, new String[]{}),
            new Block(7680, 7935, new String[]{}),
            new Block(7936, 8191, new String[]{}),
            new Block(8192, 8303, new String[]{}),
            new Block(8304, 8351, new String[]{}),
            new Block(8352, 8399, new String[]{}),
            new Block(8400, 8447, new String[]{}),
            new Block(8448, 8527, new String[]{}),
            new Block(8528, 8591, new String[]{}),
            new Block(8592, 8703, new String[]{}),
            new Block(8704, 8959, new String[]{}),
            new Block(8960, 9215, new String[]{}),
            new Block(9216, 9279, new String[]{}),
            new Block(9280, 9311, new String[]{}),
            new Block(9312, 9471, new String[]{}),
            new Block(9472, 9599, new String[]{}),
            new Block(9600, 9631, new String[]{}),
            new Block(9632, 9727, new String[]{}),
            new Block(9728, 9983, new String[]{}),
            new Block(9984, 10175, new String[]{}),
            new Block(10176, 10223, new String[]{}),
            new Block(10224, 10239, new String[]{}),
            new Block(10240, 10495, new String[]{}),
            new Block(10496, 10623, new String[]{}),
            new Block(10624, 10751, new String[]{}),
            new Block(10752, 11007, new String[]{}),
            new Block(11008, 11263, new String[]{}),
            new Block(11264, 11359, new String[]{}),
            new Block(11360, 11391, new String[]{}),
            new Block(11392, 11519, new String[]{}),
            new Block(11520, 11567, new String[]{}),
            new Block(11568, 11647, new String[]{}),
            new Block(11648, 11743, new String[]{}),
            new Block(11744, 11775, new String[]{}),
            new Block(11776, 11903, new String[]{}),
            new Block(11904, 12031, new String[]{}),
            new Block(12032, 12255, new String[]{}),
            new Block(12272, 12287, new String[]{}),
            new Block(12288, 12351, new String[]{}),
            new Block(12352, 12447, new String[]{}),
            new Block(12448, 12543, new String[]{}),
            new Block(12544, 12591, new String[]{}),
            new Block(12592, 12687, new String[]{}),
            new Block(12688, 12703, new String[]{}),
            new Block(12704, 12735, new String[]{}),
            new Block(12736, 12783, new String[]{}),
            new Block(12784, 12799, new String[]{}),
            new Block(12800, 13055, new String[]{}),
            new Block(13056, 13311, new String[]{}),
            new Block(13312, 19903, new String[]{}),
            new Block(19904, 19967, new String[]{}),
            new Block(19968, 40959, new String[]{}),
            new Block(40960, 42127, new String[]{}),
            new Block(42128, 42191, new String[]{}),
            new Block(42192, 42239, new String[]{}),
            new Block(42240, 42559, new String[]{}),
            new Block(42560, 42655, new String[]{}),
            new Block(42656, 42751, new String[]{}),
            new Block(42752, 42783, new String[]{}),
            new Block(42784, 43007, new String[]{}),
            new Block(43008, 43055, new String[]{}),
            new Block(43056, 43071, new String[]{}),
            new Block(43072, 43135, new String[]{}),
            new Block(43136, 43231, new String[]{}),
            new Block(43232, 43263, new String[]{}),
            new Block(43264, 43311, new String[]{}),
            new Block(43312, 43359, new String[]{}),
            new Block(43360, 43391, new String[]{}),
            new Block(43392, 43487, new String[]{}),
            new Block(43488, 43519, new String[]{}),
            new Block(43520, 43615, new String[]{}),
            new Block(43616, 43647, new String[]{}),
            new Block(43648, 43743, new String[]{}),
            new Block(43744, 43775, new String[]{}),
            new Block(43776, 43823, new String[]{}),
            new Block(43824, 43887, new String[]{}),
            new Block(43888, 43967, new String[]{}),
            new Block(43968, 44031, new String[]{}),
            new Block(44032, 55215, new String[]{}),
            new Block(55216, 55295, new String[]{}),
            new Block(55296, 56191, new String[]{}),
            new Block(56192, 56319, new String[]{}),
            new Block(56320, 57343, new String[]{}),
            new Block(57344, 63743, new String[]{}),
            new Block(63744, 64255, new String[]{}),
            new Block(64256, 64335, new String[]{}),
            new Block(64336, 65023, new String[]{}),
            new Block(65024, 65039, new String[]{}),
            new Block(65040, 65055, new String[]{}),
            new Block(65056, 65071, new String[]{}),
            new Block(65072, 65103, new String[]{}),
            new Block(65104, 65135, new String[]{}),
            new Block(65136, 65279, new String[]{}),
            new Block(65280, 65519, new String[]{}),
            new Block(65520, 65535, new String[]{}),
            new Block(65536, 65663, new String[]{}),
            new Block(65664, 65791, new String[]{}),
            new Block(65792, 65855, new String[]{}),
            new Block(65856, 65935, new String[]{}),
            new Block(65936, 65999, new String[]{}),
            new Block(66000, 66047, new String[]{}),
            new Block(66176, 66207, new String[]{}),
            new Block(66208, 66271, new String[]{}),
            new Block(66272, 66303, new String[]{}),
            new Block(66304, 66351, new String[]{}),
            new Block(66352, 66383, new String[]{}),
            new Block(66384, 66431, new String[]{}),
            new Block(66432, 66463, new String[]{}),
            new Block(66464, 66527, new String[]{}),
            new Block(66560, 66639, new String[]{}),
            new Block(66640, 66687, new String[]{}),
            new Block(66688, 66735, new String[]{}),
            new Block(66736, 66815, new String[]{}),
            new Block(66816, 66863, new String[]{}),
            new Block(66864, 66927, new String[]{}),
            new Block(67072, 67455, new String[]{}),
            new Block(67584, 67647, new String[]{}),
            new Block(67648, 67679, new String[]{}),
            new Block(67680, 67711, new String[]{}),
            new Block(67712, 67759, new String[]{}),
            new Block(67808, 67839, new String[]{}),
            new Block(67840, 67871, new String[]{}),
            new Block(67872, 67903, new String[]{}),
            new Block(67968, 67999, new String[]{}),
            new Block(68000, 68095, new String[]{}),
            new Block(68096, 68191, new String[]{}),
            new Block(68192, 68223, new String[]{}),
            new Block(68224, 68255, new String[]{}),
            new Block(68288, 68351, new String[]{}),
            new Block(68352, 68415, new String[]{}),
            new Block(68416, 68447, new String[]{}),
            new Block(68448, 68479, new String[]{}),
            new Block(68480, 68527, new String[]{}),
            new Block(68608, 68687, new String[]{}),
            new Block(68736, 68863, new String[]{}),
            new Block(68864, 68927, new String[]{}),
            new Block(69216, 69247, new String[]{}),
            new Block(69376, 69423, new String[]{}),
            new Block(69424, 69487, new String[]{}),
            new Block(69600, 69631, new String[]{}),
            new Block(69632, 69759, new String[]{}),
            new Block(69760, 69839, new String[]{}),
            new Block(69840, 69887, new String[]{}),
            new Block(69888, 69967, new String[]{}),
            new Block(69968, 70015, new String[]{}),
            new Block(70016, 70111, new String[]{}),
            new Block(70112, 70143, new String[]{}),
            new Block(70144, 70223, new String[]{}),
            new Block(70272, 70319, new String[]{}),
            new Block(70320, 70399, new String[]{}),
            new Block(70400, 70527, new String[]{}),
            new Block(70656, 70783, new String[]{}),
            new Block(70784, 70879, new String[]{}),
            new Block(71040, 71167, new String[]{}),
            new Block(71168, 71263, new String[]{}),
            new Block(71264, 71295, new String[]{}),
            new Block(71296, 71375, new String[]{}),
            new Block(71424, 71487, new String[]{}),
            new Block(71680, 71759, new String[]{}),
            new Block(71840, 71935, new String[]{}),
            new Block(72096, 72191, new String[]{}),
            new Block(72192, 72271, new String[]{}),
            new Block(72272, 72367, new String[]{}),
            new Block(72384, 72447, new String[]{}),
            new Block(72704, 72815, new String[]{}),
            new Block(72816, 72895, new String[]{}),
            new Block(72960, 73055, new String[]{}),
            new Block(73056, 73135, new String[]{}),
            new Block(73440, 73471, new String[]{}),
            new Block(73664, 73727, new String[]{}),
            new Block(73728, 74751, new String[]{}),
            new Block(74752, 74879, new String[]{}),
            new Block(74880, 75087, new String[]{}),
            new Block(77824, 78895, new String[]{}),
            new Block(78896, 78911, new String[]{}),
            new Block(82944, 83583, new String[]{}),
            new Block(92160, 92735, new String[]{}),
            new Block(92736, 92783, new String[]{}),
            new Block(92880, 92927, new String[]{}),
            new Block(92928, 93071, new String[]{}),
            new Block(93760, 93855, new String[]{}),
            new Block(93952, 94111, new String[]{}),
            new Block(94176, 94207, new String[]{}),
            new Block(94208, 100351, new String[]{}),
            new Block(100352, 101119, new String[]{}),
            new Block(110592, 110847, new String[]{}),
            new Block(110848, 110895, new String[]{}),
            new Block(110896, 110959, new String[]{}),
            new Block(110960, 111359, new String[]{}),
            new Block(113664, 113823, new String[]{}),
            new Block(113824, 113839, new String[]{}),
            new Block(118784, 119039, new String[]{}),
            new Block(119040, 119295, new String[]{}),
            new Block(119296, 119375, new String[]{}),
            new Block(119520, 119551, new String[]{}),
            new Block(119552, 119647, new String[]{}),
            new Block(119648, 119679, new String[]{}),
            new Block(119808, 120831, new String[]{}),
            new Block(120832, 121519, new String[]{}),
            new Block(122880, 122927, new String[]{}),
            new Block(123136, 123215, new String[]{}),
            new Block(123584, 123647, new String[]{}),
            new Block(124928, 125151, new String[]{}),
            new Block(125184, 125279, new String[]{}),
            new Block(126064, 126143, new String[]{}),
            new Block(126208, 126287, new String[]{}),
            new Block(126464, 126719, new String[]{}),
            new Block(126976, 127023, new String[]{}),
            new Block(127024, 127135, new String[]{}),
            new Block(127136, 127231, new String[]{}),
            new Block(127232, 127487, new String[]{}),
            new Block(127488, 127743, new String[]{}),
            new Block(127744, 128511, new String[]{}),
            new Block(128512, 128591, new String[]{}),
            new Block(128592, 128639, new String[]{}),
            new Block(128640, 128767, new String[]{}),
            new Block(128768, 128895, new String[]{}),
            new Block(128896, 129023, new String[]{}),
            new Block(129024, 129279, new String[]{}),
            new Block(129280, 129535, new String[]{}),
            new Block(129536, 129647, new String[]{}),
            new Block(129648, 129791, new String[]{}),
            new Block(131072, 173791, new String[]{}),
            new Block(173824, 177983, new String[]{}),
            new Block(177984, 178207, new String[]{}),
            new Block(178208, 183983, new String[]{}),
            new Block(183984, 191471, new String[]{}),
            new Block(194560, 195103, new String[]{}),
            new Block(917504, 917631, new String[]{}),
            new Block(917760, 917999, new String[]{}),
            new Block(983040, 1048575, new String[]{}),
            new Block(1048576, 1114111, new String[]{}),
    };

    /**
     * Gets block names for the code point.
     *
     * @param codePoint The code point.
     */
    public static String[] getBlockNames(int codePoint) {
        // Values below the first entry's start, such as -1 against a start of 0, return null
        // before any scanning. This shortcut is correct only while blocks[0] holds the smallest
        // start in the table.
        if (codePoint < blocks[0].getStart())
            return null;

        // Linear scan in table order with no early exit on passing the value. A code point near
        // the top of the covered range therefore walks almost the whole table before it matches.
        for (Block block : blocks) {
            // Both bounds are inclusive, and the first containing entry wins. If two ranges ever
            // overlapped, the earlier one would hide the later one for the shared values. On a
            // match, the block's name list is converted with toArray, so the caller gets an array
            // rather than the block's own list.
            if (codePoint >= block.getStart() && codePoint <= block.getEnd())
                return block.getNames().toArray(new String[0]);
        }

        // Reached for a value that lies in a gap, such as 2200, or above the last entry's end,
        // such as 1114112. Callers have to handle null from this path as well as from the early
        // cutoff.
        return null;
    }

    /**
     * Gets block that contains the code point.
     * @param codePoint The code point.
     */
    public static Block findBlock(int codePoint) {
        // Same lower cutoff as in getBlockNames. Keeping the two tests identical means both
        // methods reject the same values before scanning.
        if (codePoint < blocks[0].getStart())
            return null;

        // Walks the table in the same order as getBlockNames, so for a given code point both
        // methods settle on the same entry.
        for (Block block : blocks) {
            // For 128, the entry 0..127 fails on its upper bound and the entry 128..255 matches on
            // its start. Adjacent ranges in the table therefore share no value even though one's
            // end and the next one's start differ by one.
            if (codePoint >= block.getStart() && codePoint <= block.getEnd())
                return block;
        }

        // No containing range was found. For instance, 66100 lies between an entry ending at 66047
        // and one starting at 66176, so the loop finishes without a match.
        return null;
    }
}
