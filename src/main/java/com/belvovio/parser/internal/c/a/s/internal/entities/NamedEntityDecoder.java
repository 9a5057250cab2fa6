/*
 * Matches the characters that follow in sr against a fixed set of entity name endings, one nested
 * switch per character, and stores the decoded chars in decoded[0]. Each level reads exactly one
 * char. It then either descends into the next switch or, when no case matches, falls out through
 * the chain of breaks. Every accepted name ends with ';'. A match writes a fresh char array into
 * decoded[0]; any other input leaves it null. The method never rewinds sr, so after a mismatch the
 * reader has moved past every char read, up to and including the first one that did not match.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

/**
 * Holds no state: resolveEntity is static, and each call works only on the reader and the array it
 * is given.
 */
public final class NamedEntityDecoder {
    /// <summary>
    /// Resolves an entity from the stream.
    /// </summary>
    /// <param name="sr">
    /// A <see cref="CharReader"/> which provides the entity which should be resolved.
    /// </param>
    /// <param name="decoded">
    /// A <see cref="char"/> array which represents the resolved entity.
    /// </param>
    public static void resolveEntity(CharStream.CharReader sr, char[][] decoded) {
        // Cleared first so that a failed match never leaves a result from an earlier call; decoded
        // must be non-null with at least one slot, or this line throws.
        decoded[0] = null;

        // The first char picks the branch. Matching is case-sensitive and there is no default, so
        // a char such as 'b' or 'A' ends the method after one read with decoded[0] still null.
        switch (sr.read()) {
            // Branch for 'acute;': five more reads after this 'a', each one in its own nested
            // switch.
            case 'a':
                switch (sr.read()) {
                    case 'c':
                        switch (sr.read()) {
                            case 'u':
                                switch (sr.read()) {
                                    case 't':
                                        switch (sr.read()) {
                                            case 'e':
                                                switch (sr.read()) {
                                                    // The ';' is required, so 'acute' followed by any
                                                    // char other than ';' leaves decoded[0] null.
                                                    case ';':
                                                        // Each match builds a new array, so a caller may
                                                        // keep or change it without affecting later results.
                                                        decoded[0] = new char[]{'\u0179'};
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
            // Upper-case 'H' only; 'hcy;' does not match here because every case label is compared
            // with the exact char read.
            case 'H':
                switch (sr.read()) {
                    case 'c':

                        switch (sr.read()) {
                            case 'y':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\u0416'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // Both 'caron;' and 'cy;' start with 'c', so the second read decides between them. For
            // input 'cy;' the reads give 'c', 'y', ';' and decoded[0] becomes a one-char array,
            // while 'cyx' stops at the third read with decoded[0] still null.
            case 'c':
                switch (sr.read()) {
                    case 'a':
                        switch (sr.read()) {
                            case 'r':
                                switch (sr.read()) {
                                    case 'o':

                                        switch (sr.read()) {
                                            case 'n':
                                                switch (sr.read()) {
                                                    case ';':
                                                        decoded[0] = new char[]{'\u017d'};
                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                    // The shorter of the two 'c' names needs only one more read, which must be
                    // ';'.
                    case 'y':

                        switch (sr.read()) {
                            case ';':
                                decoded[0] = new char[]{'\u0417'};
                                break;
                        }

                        break;
                }

                break;
            // Branch for 'dot;', four reads in all.
            case 'd':
                switch (sr.read()) {
                    case 'o':
                        switch (sr.read()) {
                            case 't':

                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\u017b'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // The second read separates 'eroWidthSpace;', the longest name here at fourteen reads,
            // from 'eta;'. A mismatch anywhere along the long chain ends the match with nothing
            // written; 'eroWidth;', for example, fails at its ninth read.
            case 'e':
                switch (sr.read()) {
                    case 'r':
                        switch (sr.read()) {
                            case 'o':
                                switch (sr.read()) {
                                    case 'W':
                                        switch (sr.read()) {
                                            case 'i':
                                                switch (sr.read()) {
                                                    case 'd':
                                                        switch (sr.read()) {
                                                            case 't':
                                                                switch (sr.read()) {
                                                                    case 'h':
                                                                        switch (sr.read()) {
                                                                            case 'S':
                                                                                switch (sr.read()) {
                                                                                    case 'p':
                                                                                        switch (sr.read()) {
                                                                                            case 'a':
                                                                                                switch (sr.read()) {
                                                                                                    case 'c':
                                                                                                        switch (sr.read()) {
                                                                                                            case 'e':
                                                                                                                switch (sr.read()) {
                                                                                                                    case ';':
                                                                                                                        decoded[0] = new char[]{'\u200b'};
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

                        break;
                    // Reached only after 'e' then 't'; 'eta;' needs two more reads.
                    case 't':

                        switch (sr.read()) {
                            case 'a':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\u0396'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // Branch for 'fr;', whose result here is a single char, unlike the 'scr;' branch
            // below.
            case 'f':
                switch (sr.read()) {
                    case 'r':
                        switch (sr.read()) {
                            case ';':
                                decoded[0] = new char[]{'\u2128'};
                                break;
                        }

                        break;
                }

                break;
            // Branch for 'opf;', which also yields a single char.
            case 'o':
                switch (sr.read()) {
                    case 'p':
                        switch (sr.read()) {
                            case 'f':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\u2124'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // Branch for 'scr;', the only name in this decoder whose result is two chars long.
            case 's':
                switch (sr.read()) {
                    case 'c':
                        switch (sr.read()) {
                            case 'r':
                                switch (sr.read()) {
                                    case ';':
                                        // Written as two decimal char values rather than as
                                        // escaped char literals; callers must use the whole array
                                        // instead of assuming decoded[0] has length one.
                                        decoded[0] = new char[]{55349, 56501};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                // After the outer switch the method simply returns, so the only sign of a match is
                // a non-null decoded[0].
                break;
        }
    }
}
