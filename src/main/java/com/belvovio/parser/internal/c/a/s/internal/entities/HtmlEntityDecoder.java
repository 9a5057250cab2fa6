/*
 * Matches the remainder of a named character reference against a fixed set of suffixes, one char
 * per nested switch, and reports the resulting chars through a one-slot output array. The nesting
 * forms a trie: each level calls reader.read() once and descends only on a known next char, so
 * every match must end in ';'. Reading stops at the first char that fits no branch, after that
 * char has been consumed, and output[0] then stays null.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

/**
 * Holds only the static decoder; no state is kept between calls.
 */
public final class HtmlEntityDecoder {

    // Reads the rest of a named entity and stores its characters in output[0], or null if the name is unknown.
    public static void decodeNamedEntity(EntityInput.CharReader reader, char[][] output) {
        // Cleared first, so a miss reports null even if the array held an earlier result; output
        // must be non-null and have at least one slot.
        output[0] = null;
        // Each read() consumes one char: "cy;" takes three reads, while "cx" stops after two with
        // output[0] still null.
        switch (reader.read()) {
            case 97: //a
                switch (reader.read()) {
                    case 99: //c
                        switch (reader.read()) {
                            case 117: //u
                                switch (reader.read()) {
                                    case 116: //t
                                        switch (reader.read()) {
                                            case 101: //e
                                                switch (reader.read()) {
                                                    // Only the full "acute;" sets a result; "acute"
                                                    // followed by any other char passes through every
                                                    // break and leaves null.
                                                    case 59: //;
                                                        output[0] = new char[]{378};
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
            // After 'c', the next char picks between "caron;" and "cy;", which share only their
            // first letter.
            case 99: //c
                switch (reader.read()) {
                    case 97: //a
                        switch (reader.read()) {
                            case 114: //r
                                switch (reader.read()) {
                                    case 111: //o
                                        switch (reader.read()) {
                                            case 110: //n
                                                switch (reader.read()) {
                                                    case 59: //;
                                                        output[0] = new char[]{382};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 121: //y
                        switch (reader.read()) {
                            case 59: //;
                                output[0] = new char[]{1079};
                                break;
                        }
                        break;
                }
                break;
            case 100: //d
                switch (reader.read()) {
                    case 111: //o
                        switch (reader.read()) {
                            case 116: //t
                                switch (reader.read()) {
                                    case 59: //;
                                        output[0] = new char[]{380};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'e' leads to "eetrf;" or "eta;"; for "eta;" the second read picks 't' over 'e', then
            // 'a' and ';' set the result.
            case 101: //e
                switch (reader.read()) {
                    case 101: //e
                        switch (reader.read()) {
                            case 116: //t
                                switch (reader.read()) {
                                    case 114: //r
                                        switch (reader.read()) {
                                            case 102: //f
                                                switch (reader.read()) {
                                                    case 59: //;
                                                        output[0] = new char[]{8488};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 116: //t
                        switch (reader.read()) {
                            case 97: //a
                                switch (reader.read()) {
                                    case 59: //;
                                        output[0] = new char[]{950};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // This result and those for "opf;" and "scr;" are two chars long, so output[0] may
            // hold more than one char.
            case 102: //f
                switch (reader.read()) {
                    case 114: //r
                        switch (reader.read()) {
                            case 59: //;
                                output[0] = new char[]{55349, 56631};
                                break;
                        }
                        break;
                }
                break;
            // "hcy;" ends like "cy;" but sits under a different first letter and sets its own
            // result.
            case 104: //h
                switch (reader.read()) {
                    case 99: //c
                        switch (reader.read()) {
                            case 121: //y
                                switch (reader.read()) {
                                    case 59: //;
                                        output[0] = new char[]{1078};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The longest suffix here, "igrarr;", needs seven matching reads before a result is
            // set.
            case 105: //i
                switch (reader.read()) {
                    case 103: //g
                        switch (reader.read()) {
                            case 114: //r
                                switch (reader.read()) {
                                    case 97: //a
                                        switch (reader.read()) {
                                            case 114: //r
                                                switch (reader.read()) {
                                                    case 114: //r
                                                        switch (reader.read()) {
                                                            case 59: //;
                                                                output[0] = new char[]{8669};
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
            case 111: //o
                switch (reader.read()) {
                    case 112: //p
                        switch (reader.read()) {
                            case 102: //f
                                switch (reader.read()) {
                                    case 59: //;
                                        output[0] = new char[]{55349, 56683};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 115: //s
                switch (reader.read()) {
                    case 99: //c
                        switch (reader.read()) {
                            case 114: //r
                                switch (reader.read()) {
                                    case 59: //;
                                        output[0] = new char[]{55349, 56527};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'w' leads to "wj;" or "wnj;"; input "wnx" consumes three chars and yields null.
            case 119: //w
                switch (reader.read()) {
                    case 106: //j
                        switch (reader.read()) {
                            case 59: //;
                                output[0] = new char[]{0x200d};
                                break;
                        }
                        break;
                    case 110: //n
                        switch (reader.read()) {
                            case 106: //j
                                switch (reader.read()) {
                                    case 59: //;
                                        output[0] = new char[]{0x200c};
                                        break;
                                }
                                break;
                        }
                        break;

                }
                // A first char other than a, c, d, e, f, h, i, o, s or w matches no case, so only
                // that one char is read.
                break;
        }
    }
}
