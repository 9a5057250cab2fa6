/*
 * Resolves the same kind of ';'-terminated entity name endings as NamedEntityDecoder, through
 * nested switches that read one char per level from sr, but with its own table. The names 'Hcy;',
 * 'cy;', 'fr;', 'opf;' and 'scr;' give different chars here than there, and three of them give
 * two-char results. On a match decoded[0] gets a new array. Otherwise it stays null, and sr is
 * left past the chars already read.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

/**
 * Stateless holder for the static resolver; choosing this class over NamedEntityDecoder is what
 * selects the table.
 */
public final class NamedEntityDecoderAlt {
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
        // Reset before any read, so decoded[0] is null whenever the chars do not form one of the
        // listed names; decoded needs at least one slot.
        decoded[0] = null;

        // No default case: an unlisted first char, including lower-case 'h' or 'j', ends the call
        // after a single read.
        switch (sr.read()) {
            case 'H':

                switch (sr.read()) {
                    case 'c':
                        switch (sr.read()) {
                            case 'y':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\u0425'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // Branch for 'Jcy;', which like 'Hcy;' needs three further reads.
            case 'J':
                switch (sr.read()) {
                    case 'c':

                        switch (sr.read()) {
                            case 'y':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\u040c'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // Branch for 'appa;', five reads in total.
            case 'a':
                switch (sr.read()) {
                    case 'p':
                        switch (sr.read()) {
                            case 'p':
                                switch (sr.read()) {
                                    case 'a':
                                        switch (sr.read()) {
                                            case ';':
                                                decoded[0] = new char[]{'\u039a'};
                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // The second read splits 'cedil;' from 'cy;'. Input 'cedil;' takes six reads and fills
            // decoded[0], while 'ced;' fails at its fourth read.
            case 'c':
                switch (sr.read()) {
                    case 'e':
                        switch (sr.read()) {
                            case 'd':
                                switch (sr.read()) {
                                    case 'i':
                                        switch (sr.read()) {
                                            case 'l':
                                                switch (sr.read()) {
                                                    case ';':
                                                        decoded[0] = new char[]{'\u0136'};
                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                    case 'y':
                        switch (sr.read()) {
                            case ';':
                                decoded[0] = new char[]{'\u041a'};
                                break;
                        }

                        break;
                }

                break;
            case 'f':
                switch (sr.read()) {
                    case 'r':
                        switch (sr.read()) {
                            case ';':
                                // Two-char result, so any consumer of decoded[0] has to copy the
                                // full array, not just its first element.
                                decoded[0] = new char[]{'\uD835', '\uDD0E'};
                                break;
                        }

                        break;
                }

                break;
            case 'o':
                switch (sr.read()) {
                    case 'p':
                        switch (sr.read()) {
                            case 'f':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\uD835', '\uDD42'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
            // Like 'fr;' and 'opf;', 'scr;' yields two chars, so the single-char results in this
            // table are those reached through 'H', 'J', 'a' and 'c'.
            case 's':

                switch (sr.read()) {
                    case 'c':
                        switch (sr.read()) {
                            case 'r':
                                switch (sr.read()) {
                                    case ';':
                                        decoded[0] = new char[]{'\uD835', '\uDCA6'};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;
        }
    }
}
