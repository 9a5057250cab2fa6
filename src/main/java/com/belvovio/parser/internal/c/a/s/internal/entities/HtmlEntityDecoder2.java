/*
 * Matches the remaining characters of an entity name against a fixed set of names by pulling one
 * character at a time from a CharReader, and reports the replacement text through the first slot
 * of a caller-supplied array. The name set is hard-coded as a tree of nested switch statements:
 * each level reads exactly one character and picks a branch, and a leaf that has seen a whole name
 * assigns a fresh char array. The reader's position and result[0] are the only state touched, so
 * nothing carries over from one call to the next.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

/**
 * Holds no fields and exposes a single static method, so all progress during a match lives in the
 * reader each caller passes in.
 */
public final class HtmlEntityDecoder2 {
    // Reads the rest of an entity name one character at a time and stores the
    // replacement characters in result[0], or leaves null when nothing matches.
    public static void decode(CharReader dataStream, char[][] result) {
        // Clearing the slot first is what makes null mean no match: every path that never reaches
        // an assignment below leaves null, even when the caller reuses an array that held an
        // earlier result. The array must be non-null with a length of at least one, otherwise Java
        // throws NullPointerException or ArrayIndexOutOfBoundsException here, before any character
        // is read.
        result[0] = null;
        // The first character picks one of fourteen top-level branches, and none of the switches
        // in this method has a default label. Any other first value skips every case, so the
        // method returns after consuming exactly one character with result[0] still null. Matching
        // is case sensitive: 'D' (68) and 'd' (100) lead to unrelated branches.
        switch (dataStream.read()) {
            // Case labels are character codes: 68 is 'D', 59 is ';', and lowercase letters run
            // from 97 ('a') to 122 ('z'). Apart from a few legacy names, only names that end in
            // ';' produce a value.
            case 68: {
                // Only one name starts with 'D': "DDot;". Tracing it, D, D, o, t and ';' each pass
                // one switch and the fifth read stores '∺'; with "DDox" the fourth switch has no
                // 'x' label, so four characters are consumed and the result stays null.
                switch (dataStream.read()) {
                    case 68: {
                        switch (dataStream.read()) {
                            // A character with no label at some level ends that inner switch, and
                            // control passes the trailing breaks outward without reading further.
                            case 111: {
                                switch (dataStream.read()) {
                                    case 116: {
                                        // No path hands characters back to the reader: after a
                                        // mismatch at any depth every character read so far stays
                                        // consumed, and the caller learns only that result[0] is
                                        // null, not how many characters were used.
                                        switch (dataStream.read()) {
                                            case 59: {
                                                result[0] = new char[]{'∺'};
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 97: {
                // The 'a' branch holds the most names in this method: "acr", "ale;", "alt;",
                // "altese;", "ap;", "apsto;", "apstodown;", "apstoleft;", "apstoup;" and "arker;".
                // The second character splits them four ways on 'c', 'l', 'p' and 'r'.
                switch (dataStream.read()) {
                    case 99: {
                        switch (dataStream.read()) {
                            case 114: {
                                // The next character is read whether or not it is ';', and
                                // the value is the same either way, so the unterminated legacy
                                // form is accepted here.
                                dataStream.read();
                                result[0] = new char[]{'¯'};
                                break;
                            }
                        }
                        // This break keeps branches apart. Java switch cases fall through, so
                        // without it a name starting "ac" whose third character is not 'r' would
                        // drop into the case 108 block below, read another character and could
                        // store a value for a name the input never spelled. Each closing break in
                        // this method does the same for the label that follows it.
                        break;
                    }
                    case 108: {
                        switch (dataStream.read()) {
                            case 101: {
                                switch (dataStream.read()) {
                                    case 59: {
                                        // "ale;" needs the ';' here; "ale" followed by any other
                                        // character yields null, unlike the unterminated "acr"
                                        // form.
                                        result[0] = new char[]{'♂'};
                                        break;
                                    }
                                }
                                break;
                            }
                            case 116: {
                                // After "alt" two names share the path. A ';' ends the short name
                                // at once with '✠', while 'e' continues toward "altese;"; in this
                                // tree ';' only ever ends a name, so no lookahead is needed to
                                // choose between them.
                                switch (dataStream.read()) {
                                    case 59: {
                                        result[0] = new char[]{'✠'};
                                        break;
                                    }
                                    case 101: {
                                        switch (dataStream.read()) {
                                            // "altese;" must be spelled in full: "altes;" reads
                                            // six characters, fails when ';' meets the
                                            // 's'-then-'e' test, and returns null even though
                                            // "alt;" is a shorter name, because the reader has
                                            // already moved past the point where ';' would have
                                            // matched.
                                            case 115: {
                                                switch (dataStream.read()) {
                                                    case 101: {
                                                        switch (dataStream.read()) {
                                                            case 59: {
                                                                // Same value as "alt;": both spellings share their
                                                                // first three reads and store '✠', so the choice of
                                                                // name changes only how many characters are
                                                                // consumed, four versus seven.
                                                                result[0] = new char[]{'✠'};
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 112: {
                        // After "ap" a ';' stores '↦' at once; an 's' starts the longer "apsto"
                        // family, whose members differ only from the sixth character on.
                        switch (dataStream.read()) {
                            case 59: {
                                // Stored after three reads, leaving the reader just past the ';'.
                                result[0] = new char[]{'↦'};
                                break;
                            }
                            case 115: {
                                switch (dataStream.read()) {
                                    case 116: {
                                        switch (dataStream.read()) {
                                            case 111: {
                                                // Four-way split on the sixth character: ';' gives
                                                // '↦' again, the same as "ap;"; 'd' leads to
                                                // "apstodown;" ('↧'), 'l' to "apstoleft;" ('↤') and
                                                // 'u' to "apstoup;" ('↥'). For example "apstoup;"
                                                // takes eight reads and "apstodown;" ten.
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        result[0] = new char[]{'↦'};
                                                        break;
                                                    }
                                                    case 100: {
                                                        switch (dataStream.read()) {
                                                            case 111: {
                                                                switch (dataStream.read()) {
                                                                    case 119: {
                                                                        switch (dataStream.read()) {
                                                                            case 110: {
                                                                                switch (dataStream.read()) {
                                                                                    case 59: {
                                                                                        // Tenth read, the same depth as the "apstoleft;"
                                                                                        // leaf.
                                                                                        result[0] = new char[]{'↧'};
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 108: {
                                                        switch (dataStream.read()) {
                                                            case 101: {
                                                                switch (dataStream.read()) {
                                                                    case 102: {
                                                                        switch (dataStream.read()) {
                                                                            case 116: {
                                                                                switch (dataStream.read()) {
                                                                                    case 59: {
                                                                                        // "apstoleft;" also needs ten reads; "apstole;"
                                                                                        // fails when its ';' meets the 'f' test on the
                                                                                        // eighth read.
                                                                                        result[0] = new char[]{'↤'};
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 117: {
                                                        switch (dataStream.read()) {
                                                            case 112: {
                                                                switch (dataStream.read()) {
                                                                    case 59: {
                                                                        // "apstoup;" yields '↥' after eight reads.
                                                                        result[0] = new char[]{'↥'};
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 114: {
                        // "arker;" is the only name with 'r' second; its six reads end in '▮'.
                        switch (dataStream.read()) {
                            case 107: {
                                switch (dataStream.read()) {
                                    case 101: {
                                        switch (dataStream.read()) {
                                            case 114: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        result[0] = new char[]{'▮'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 99: {
                // The 'c' branch splits on the second character: 'o' for "comma;" and 'y' for
                // "cy;".
                switch (dataStream.read()) {
                    case 111: {
                        switch (dataStream.read()) {
                            case 109: {
                                switch (dataStream.read()) {
                                    case 109: {
                                        switch (dataStream.read()) {
                                            case 97: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        // The escape names a single UTF-16 code unit, so
                                                        // this array has length 1 like the leaves written as
                                                        // literal characters.
                                                        result[0] = new char[]{'\u2a29'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 121: {
                        switch (dataStream.read()) {
                            case 59: {
                                // "cy;" matches after three reads and stores one Cyrillic letter.
                                result[0] = new char[]{'м'};
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 100: {
                // Lowercase 'd' accepts only "dash;"; names starting with uppercase 'D' live in
                // the case 68 branch, so "dDot;" matches nothing here.
                switch (dataStream.read()) {
                    case 97: {
                        switch (dataStream.read()) {
                            case 115: {
                                switch (dataStream.read()) {
                                    case 104: {
                                        switch (dataStream.read()) {
                                            case 59: {
                                                // Five reads for "dash;", storing a single em dash
                                                // character.
                                                result[0] = new char[]{'—'};
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 101: {
                // "easuredangle;" is the longest name here: thirteen characters including ';', so
                // thirteen nested switches, each with a single label. A mismatch at any depth
                // passes every enclosing break back to the end of the method.
                switch (dataStream.read()) {
                    case 97: {
                        switch (dataStream.read()) {
                            case 115: {
                                switch (dataStream.read()) {
                                    case 117: {
                                        switch (dataStream.read()) {
                                            case 114: {
                                                switch (dataStream.read()) {
                                                    case 101: {
                                                        switch (dataStream.read()) {
                                                            case 100: {
                                                                switch (dataStream.read()) {
                                                                    case 97: {
                                                                        switch (dataStream.read()) {
                                                                            // Each level simply does nothing on an unexpected
                                                                            // character: a wrong ninth character, such as 'x' in
                                                                            // "easuredax", stops reading right there with null.
                                                                            case 110: {
                                                                                switch (dataStream.read()) {
                                                                                    case 103: {
                                                                                        switch (dataStream.read()) {
                                                                                            case 108: {
                                                                                                switch (dataStream.read()) {
                                                                                                    case 101: {
                                                                                                        switch (dataStream.read()) {
                                                                                                            case 59: {
                                                                                                                result[0] = new char[]{'∡'};
                                                                                                                break;
                                                                                                            }
                                                                                                        }
                                                                                                        break;
                                                                                                    }
                                                                                                }
                                                                                                break;
                                                                                            }
                                                                                        }
                                                                                        break;
                                                                                    }
                                                                                }
                                                                                break;
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 102: {
                // "fr;" is the first of three names whose value needs two code units.
                switch (dataStream.read()) {
                    case 114: {
                        switch (dataStream.read()) {
                            case 59: {
                                // The value is a surrogate pair, high unit then low unit, so
                                // result[0].length is 2 on this path and on the "opf;" and "scr;"
                                // paths, and 1 on every other path; reading only result[0][0]
                                // would give just the high surrogate.
                                result[0] = new char[]{'\uD835', '\uDD2A'};
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 104: {
                // "ho;" takes three reads and yields '℧'.
                switch (dataStream.read()) {
                    case 111: {
                        switch (dataStream.read()) {
                            case 59: {
                                result[0] = new char[]{'℧'};
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 105: {
                // The 'i' branch has a lone "icro" name under 'c', a group built on "id" under
                // 'd', and a group built on "inus" under 'n'; in the last two groups a shorter
                // name is a prefix of longer ones.
                switch (dataStream.read()) {
                    case 99: {
                        switch (dataStream.read()) {
                            case 114: {
                                switch (dataStream.read()) {
                                    case 111: {
                                        // As in the "acr" branch, the next character is read
                                        // and the value is the same with or without a ';'.
                                        dataStream.read();
                                        // This escape and the one stored for "u;" are different
                                        // code points, so the two names never produce equal char
                                        // values.
                                        result[0] = new char[]{'\u00b5'};
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 100: {
                        // After "id" the third character decides: ';' completes "id;" with '∣',
                        // 'a' continues to "idast;", 'c' to "idcir;" and 'd' to "iddot". Reading
                        // ';' ends the match, so "id;" consumes exactly three characters.
                        switch (dataStream.read()) {
                            case 59: {
                                result[0] = new char[]{'∣'};
                                break;
                            }
                            case 97: {
                                switch (dataStream.read()) {
                                    case 115: {
                                        switch (dataStream.read()) {
                                            case 116: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        // "idast;" maps to a plain ASCII asterisk.
                                                        result[0] = new char[]{'*'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 99: {
                                switch (dataStream.read()) {
                                    case 105: {
                                        switch (dataStream.read()) {
                                            case 114: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        // "idcir;" needs six reads, the last being ';'.
                                                        result[0] = new char[]{'⫰'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 100: {
                                switch (dataStream.read()) {
                                    case 111: {
                                        switch (dataStream.read()) {
                                            case 116: {
                                                // This repeats the pattern above: "iddot"
                                                // yields a value with or without the ';'.
                                                dataStream.read();
                                                result[0] = new char[]{'·'};
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 110: {
                        switch (dataStream.read()) {
                            case 117: {
                                switch (dataStream.read()) {
                                    case 115: {
                                        // After "inus" the fifth character chooses among "inus;"
                                        // ('−'), "inusb;" ('⊟') and the "inusd" pair; any other
                                        // character, such as 'x' in "inusx", leaves null after
                                        // five reads.
                                        switch (dataStream.read()) {
                                            case 59: {
                                                // Five reads: "inus;" does not look at the character
                                                // after its ';', so that text stays unread in the
                                                // reader.
                                                result[0] = new char[]{'−'};
                                                break;
                                            }
                                            case 98: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        result[0] = new char[]{'⊟'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            case 100: {
                                                // "inusd;" and "inusdu;" share six characters; a ';'
                                                // on the sixth read yields '∸', while a 'u' costs
                                                // one more read for '⨪'.
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        result[0] = new char[]{'∸'};
                                                        break;
                                                    }
                                                    case 117: {
                                                        switch (dataStream.read()) {
                                                            case 59: {
                                                                // The seventh read completes "inusdu;", the longest
                                                                // name in the 'i' branch.
                                                                result[0] = new char[]{'⨪'};
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 108: {
                // The 'l' branch holds "lcp;" and "ldr;", four reads each.
                switch (dataStream.read()) {
                    case 99: {
                        switch (dataStream.read()) {
                            case 112: {
                                switch (dataStream.read()) {
                                    case 59: {
                                        result[0] = new char[]{'⫛'};
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 100: {
                        switch (dataStream.read()) {
                            case 114: {
                                switch (dataStream.read()) {
                                    case 59: {
                                        result[0] = new char[]{'…'};
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 110: {
                // "nplus;" stores '∓', the same character as the one-letter "p;" branch; the two
                // paths share only the value.
                switch (dataStream.read()) {
                    case 112: {
                        switch (dataStream.read()) {
                            case 108: {
                                switch (dataStream.read()) {
                                    case 117: {
                                        switch (dataStream.read()) {
                                            case 115: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        // Six reads; the 'p' branch below reaches this value
                                                        // in two.
                                                        result[0] = new char[]{'∓'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 111: {
                // 'o' leads to "odels;" ('⊧') or "opf;", the second of the surrogate-pair values.
                switch (dataStream.read()) {
                    case 100: {
                        switch (dataStream.read()) {
                            case 101: {
                                switch (dataStream.read()) {
                                    case 108: {
                                        switch (dataStream.read()) {
                                            case 115: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        // "odels;" needs six reads.
                                                        result[0] = new char[]{'⊧'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 112: {
                        switch (dataStream.read()) {
                            case 102: {
                                switch (dataStream.read()) {
                                    case 59: {
                                        // Two-unit result, as with "fr;".
                                        result[0] = new char[]{'\uD835', '\uDD5E'};
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 112: {
                // Tied with "u;" as the shortest name: 'p' then ';', two reads, giving the same
                // '∓' as "nplus;".
                switch (dataStream.read()) {
                    case 59: {
                        result[0] = new char[]{'∓'};
                        break;
                    }
                }
                break;
            }
            case 115: {
                // 's' splits into "scr;" (a surrogate pair) and "stpos;" ('∾').
                switch (dataStream.read()) {
                    case 99: {
                        switch (dataStream.read()) {
                            case 114: {
                                switch (dataStream.read()) {
                                    case 59: {
                                        // Third surrogate-pair leaf; result[0] again has length 2.
                                        result[0] = new char[]{'\uD835', '\uDCC2'};
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 116: {
                        switch (dataStream.read()) {
                            case 112: {
                                switch (dataStream.read()) {
                                    case 111: {
                                        switch (dataStream.read()) {
                                            case 115: {
                                                switch (dataStream.read()) {
                                                    case 59: {
                                                        // "stpos;" completes after six reads.
                                                        result[0] = new char[]{'∾'};
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 117: {
                // After 'u' a ';' finishes "u;" at once; otherwise 'l' and 'm' lead to "ultimap;"
                // and "umap;", two spellings that store the same '⊸'.
                switch (dataStream.read()) {
                    case 59: {
                        result[0] = new char[]{'\u03bc'};
                        break;
                    }
                    case 108: {
                        switch (dataStream.read()) {
                            case 116: {
                                switch (dataStream.read()) {
                                    case 105: {
                                        switch (dataStream.read()) {
                                            case 109: {
                                                switch (dataStream.read()) {
                                                    case 97: {
                                                        switch (dataStream.read()) {
                                                            case 112: {
                                                                switch (dataStream.read()) {
                                                                    case 59: {
                                                                        // "ultimap;" takes eight reads; "umap;" reaches the
                                                                        // same value in five.
                                                                        result[0] = new char[]{'⊸'};
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 109: {
                        switch (dataStream.read()) {
                            case 97: {
                                switch (dataStream.read()) {
                                    case 112: {
                                        switch (dataStream.read()) {
                                            case 59: {
                                                result[0] = new char[]{'⊸'};
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                // Once the outer switch ends the method returns; its only outputs are result[0]
                // and how far the reader has advanced.
                break;
            }
        }
    }
}
