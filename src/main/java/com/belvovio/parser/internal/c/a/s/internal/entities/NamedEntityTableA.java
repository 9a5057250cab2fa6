/*
 * Maps a run of characters pulled from a CharReader onto the one- or two-char sequence it names,
 * and hands the result back through slot 0 of a caller-supplied array rather than as a return
 * value. The single static method clears that slot and then descends nested switches, calling
 * reader.next() once per level. The number of characters consumed therefore equals the depth
 * reached before the first mismatch or the end of a path. No state is kept between calls, so all
 * position tracking lives in the reader.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

/**
 * Resolves a named character reference by reading one character at a time from the reader and
 * walking a fixed tree of switch statements. Each level matches the next expected character, and
 * only a full path ending in ';' writes a result, apart from three legacy fraction names.
 */
public final class NamedEntityTableA {
    /**
     * output must have at least one slot, because the first statement stores into output[0] before
     * the reader is touched. The method reports nothing else, so a caller learns of a match only
     * by finding output[0] non-null afterwards. It learns how far input advanced only from the
     * reader itself, which has moved past every character examined, including the one that failed
     * to match.
     */
    public static void resolve(NamedEntityParser.CharReader reader, char[][] output) {
        // Cleared first so that every path that falls out of the tree without a result
        // leaves null. A result from an earlier call must never leak into this one.
        output[0] = null;
        // The top level has no default branch, so any first character other than the listed
        // lowercase letters ends the call after exactly one read, with output[0] still null.
        // Labels are numeric code values, so matching is exact and case-sensitive; for example 'A'
        // (65) matches no label here.
        switch (reader.next())
        {
            case 97: // 'a'
                // Only 'l' continues from 'a'. Any other second character, ';' included, ends the
                // call after two reads with null.
                switch (reader.next())
                {
                    case 108: // 'l'
                        switch (reader.next())
                        {
                            case 108: // 'l'
                                switch (reader.next())
                                {
                                    case 105: // 'i'
                                        switch (reader.next())
                                        {
                                            case 110: // 'n'
                                                switch (reader.next())
                                                {
                                                    case 103: // 'g'
                                                        switch (reader.next())
                                                        {
                                                            case 100: // 'd'
                                                                switch (reader.next())
                                                                {
                                                                    case 111: // 'o'
                                                                        switch (reader.next())
                                                                        {
                                                                            case 116: // 't'
                                                                                switch (reader.next())
                                                                                {
                                                                                    case 115: // 's'
                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 101: // 'e'
                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 113: // 'q'
                                                                                                        switch (reader.next())
                                                                                                        {
                                                                                                            // The terminator is checked last. Input
                                                                                                            // "allingdotseqx" consumes all thirteen characters
                                                                                                            // yet leaves null, because 'x' is not ';'.
                                                                                                            case 59: // ';'
                                                                                                                // Every hit allocates a fresh array, so a caller
                                                                                                                // that edits the returned chars cannot change what a
                                                                                                                // later call returns.
                                                                                                                output[0] = new char[] {'\u2252'};
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // This break ends the 'a' branch. Java switch cases fall through, so without it a
                // failed 'a' path would run on into the case 99 body below and call reader.next()
                // again, testing for 'y' on input meant for another branch. Every break that
                // closes a branch with later labels after it guards against the same fall-through.
                break;
            // "cy;" is the shortest complete path in this table: three reads produce a single
            // char.
            case 99: // 'c'
                switch (reader.next())
                {
                    case 121: // 'y'
                        switch (reader.next())
                        {
                            case 59: // ';'
                                output[0] = new char[] {'\u0444'};
                                break;
                        }
                        break;
                }
                break;
            // "emale;" needs six reads. Because only one letter is allowed at each level, "em"
            // followed by anything but 'a' ends with null after three reads.
            case 101: // 'e'
                switch (reader.next())
                {
                    case 109: // 'm'
                        switch (reader.next())
                        {
                            case 97: // 'a'
                                switch (reader.next())
                                {
                                    case 108: // 'l'
                                        switch (reader.next())
                                        {
                                            case 101: // 'e'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2640'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'f' opens three sub-branches, 'i', 'l' and 'r', of different lengths. The second
            // read alone picks the branch, and each branch ends in its own ';' test.
            case 102: // 'f'
                switch (reader.next())
                {
                    case 105: // 'i'
                        switch (reader.next())
                        {
                            case 108: // 'l'
                                switch (reader.next())
                                {
                                    case 105: // 'i'
                                        switch (reader.next())
                                        {
                                            case 103: // 'g'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\uFB03'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 108: // 'l'
                        switch (reader.next())
                        {
                            case 105: // 'i'
                                switch (reader.next())
                                {
                                    case 103: // 'g'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\uFB00'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 108: // 'l'
                                switch (reader.next())
                                {
                                    case 105: // 'i'
                                        switch (reader.next())
                                        {
                                            case 103: // 'g'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\uFB04'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 114: // 'r'
                        switch (reader.next())
                        {
                            case 59: // ';'
                                // Two chars are written here: a high surrogate followed by a low
                                // surrogate, which together encode one code point above U+FFFF. A
                                // caller must copy the whole array, because taking only
                                // output[0][0] would leave an unpaired surrogate.
                                output[0] = new char[] {'\uD835', '\uDD23'};
                                break;
                        }
                        break;
                }
                break;
            // 'i' has one path, "ilig;", five reads long. Any deviation leaves null at the read
            // where it occurs.
            case 105: // 'i'
                switch (reader.next())
                {
                    case 108: // 'l'
                        switch (reader.next())
                        {
                            case 105: // 'i'
                                switch (reader.next())
                                {
                                    case 103: // 'g'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\uFB01'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 106: // 'j'
                switch (reader.next())
                {
                    case 108: // 'l'
                        switch (reader.next())
                        {
                            case 105: // 'i'
                                switch (reader.next())
                                {
                                    case 103: // 'g'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                // This two-element result is two ordinary
                                                // characters, not a surrogate pair, so a caller
                                                // cannot assume that length 2 means one
                                                // supplementary code point.
                                                output[0] = new char[] {'f','j'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'l' has three children of different depths: "lat;" needs four reads, while "llig;"
            // and "ltns;" each need five.
            case 108: // 'l'
                switch (reader.next())
                {
                    case 97: // 'a'
                        switch (reader.next())
                        {
                            case 116: // 't'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        output[0] = new char[] {'\u266D'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 108: // 'l'
                        switch (reader.next())
                        {
                            case 105: // 'i'
                                switch (reader.next())
                                {
                                    case 103: // 'g'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\uFB02'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 116: // 't'
                        switch (reader.next())
                        {
                            case 110: // 'n'
                                switch (reader.next())
                                {
                                    case 115: // 's'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\u25B1'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'n' has a single path, "nof;". Any second character other than 'o' ends the call
            // after two reads.
            case 110: // 'n'
                switch (reader.next())
                {
                    case 111: // 'o'
                        switch (reader.next())
                        {
                            case 102: // 'f'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        output[0] = new char[] {'\u0192'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'o' splits at the second read into 'p' ("opf;", a surrogate-pair result) and 'r'.
            // 'r' splits again at the third read into 'a' ("orall;") and 'k'.
            case 111: // 'o'
                switch (reader.next())
                {
                    case 112: // 'p'
                        switch (reader.next())
                        {
                            case 102: // 'f'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        // Like "fr;", this path writes a surrogate pair, so the
                                        // result array has length 2.
                                        output[0] = new char[] {'\uD835', '\uDD57'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 114: // 'r'
                        switch (reader.next())
                        {
                            case 97: // 'a'
                                switch (reader.next())
                                {
                                    case 108: // 'l'
                                        switch (reader.next())
                                        {
                                            case 108: // 'l'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2200'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 107: // 'k'
                                switch (reader.next())
                                {
                                    case 118: // 'v'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\u2AD9'};
                                                break;
                                        }
                                        break;
                                    case 59: // ';'
                                        output[0] = new char[] {'\u22D4'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // "partint;" takes eight reads, and each of its seven letters must match in turn
            // before the final ';' test.
            case 112: // 'p'
                switch (reader.next())
                {
                    case 97: // 'a'
                        switch (reader.next())
                        {
                            case 114: // 'r'
                                switch (reader.next())
                                {
                                    case 116: // 't'
                                        switch (reader.next())
                                        {
                                            case 105: // 'i'
                                                switch (reader.next())
                                                {
                                                    case 110: // 'n'
                                                        switch (reader.next())
                                                        {
                                                            case 116: // 't'
                                                                switch (reader.next())
                                                                {
                                                                    case 59: // ';'
                                                                        output[0] = new char[] {'\u2A0D'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'r' has the widest fan-out. After "ra" the third read picks 'c' or 's'. After "rac"
            // a fourth read picks a first digit from '1', '2', '3', '4', '5' or '7', and a fifth
            // picks a second digit. Together the two digits select among fifteen results, and a
            // separate 'o' child handles "rown;".
            case 114: // 'r'
                switch (reader.next())
                {
                    case 97: // 'a'
                        switch (reader.next())
                        {
                            case 99: // 'c'
                                switch (reader.next())
                                {
                                    // First digit '1' accepts six second digits. Only '2' and '4'
                                    // skip the ';' test; the other four still require it.
                                    case 49: // '1'
                                        switch (reader.next())
                                        {
                                            case 50: // '2'
                                                // The next character is read whether or not it is
                                                // ';', and this legacy name yields the same value
                                                // either way.
                                                reader.next();
                                                output[0] = new char[] {'\u00BD'};
                                                break;
                                            case 51: // '3'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2153'};
                                                        break;
                                                }
                                                break;
                                            case 52: // '4'
                                                // As for "rac12": the value does not depend on the
                                                // ';'.
                                                reader.next();
                                                // As with "rac12", this path always takes six reads,
                                                // and the sixth character is dropped even when it is
                                                // not ';'.
                                                output[0] = new char[] {'\u00BC'};
                                                break;
                                            case 53: // '5'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2155'};
                                                        break;
                                                }
                                                break;
                                            case 54: // '6'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2159'};
                                                        break;
                                                }
                                                break;
                                            // There is no case for '7' under first digit '1', so
                                            // "rac17" stops after five reads with null.
                                            case 56: // '8'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u215B'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // First digit '2' accepts only '3' and '5'. "rac24" ends at
                                    // the fifth read with null, because the unconditional form
                                    // exists only under '1' and '3'.
                                    case 50: // '2'
                                        switch (reader.next())
                                        {
                                            case 51: // '3'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2154'};
                                                        break;
                                                }
                                                break;
                                            case 53: // '5'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2156'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // Under '3', '4' is the third path that ignores the
                                    // terminator; '5' and '8' still need ';'.
                                    case 51: // '3'
                                        switch (reader.next())
                                        {
                                            case 52: // '4'
                                                // As for "rac12": the value does not depend on the
                                                // ';'.
                                                reader.next();
                                                // Six reads again, and the sixth character is
                                                // discarded even when it is not ';'.
                                                output[0] = new char[] {'\u00BE'};
                                                break;
                                            case 53: // '5'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2157'};
                                                        break;
                                                }
                                                break;
                                            case 56: // '8'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u215C'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // '4' has a single second digit, so "rac45;" is its only hit.
                                    case 52: // '4'
                                        switch (reader.next())
                                        {
                                            case 53: // '5'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u2158'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 53: // '5'
                                        switch (reader.next())
                                        {
                                            case 54: // '6'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u215A'};
                                                        break;
                                                }
                                                break;
                                            case 56: // '8'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u215D'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // '6' has no case at the fourth level, so "rac6" ends after
                                    // four reads with null. '7' accepts only '8' next.
                                    case 55: // '7'
                                        switch (reader.next())
                                        {
                                            case 56: // '8'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u215E'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 115: // 's'
                                switch (reader.next())
                                {
                                    case 108: // 'l'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\u2044'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 111: // 'o'
                        switch (reader.next())
                        {
                            case 119: // 'w'
                                switch (reader.next())
                                {
                                    case 110: // 'n'
                                        switch (reader.next())
                                        {
                                            case 59: // ';'
                                                output[0] = new char[] {'\u2322'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // "scr;" is the last top-level branch and also writes a surrogate pair.
            case 115: // 's'
                switch (reader.next())
                {
                    case 99: // 'c'
                        switch (reader.next())
                        {
                            case 114: // 'r'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        output[0] = new char[] {'\uD835', '\uDCBB'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // No label follows this case, so this break only ends the outer switch. Whether
                // any path completed or not, the method then returns with output[0] either set or
                // null.
                break;
        }
    }
}
