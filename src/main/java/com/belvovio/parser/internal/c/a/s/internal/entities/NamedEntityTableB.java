/*
 * Maps a run of characters pulled from a CharReader onto the one- or two-char sequence it names,
 * writing a fresh array into output[0], or leaving null when the input leaves the tree. Each
 * switch level consumes one character through reader.next(), so reading stops at the first
 * mismatch, and that character stays consumed. Unlike NamedEntityTableA, every result here sits
 * under a case 59, so no path writes a value without a closing ';'.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

public final class NamedEntityTableB {
    /**
     * output must have at least one slot. Nothing is returned, so callers detect a match only by a
     * non-null output[0], and the read count is visible only through the reader's own position.
     */
    public static void resolve(NamedEntityParser.CharReader reader, char[][] output) {
        // The slot is reset before the first read, so a null check afterwards is meaningful even
        // when the very first character matches no branch.
        output[0] = null;
        // Labels are lowercase code values only. The first read alone rejects anything outside
        // 'a', 'c', 'f', 'g', 'h', 'j', 'o' and 's', ending the call after one read.
        switch (reader.next())
        {
            case 97: // 'a'
                switch (reader.next())
                {
                    case 112: // 'p'
                        switch (reader.next())
                        {
                            case 112: // 'p'
                                switch (reader.next())
                                {
                                    case 97: // 'a'
                                        switch (reader.next())
                                        {
                                            case 118: // 'v'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u03F0'};
                                                        break;
                                                }
                                                break;
                                            case 59: // ';'
                                                output[0] = new char[] {'\u03BA'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'c' branches at the second read: 'e' leads to the six-read "cedil;" and 'y' to the
            // three-read "cy;". The break closing the 'e' branch keeps a failed "ce..." from
            // falling through into the 'y' case and reading again.
            case 99: // 'c'
                switch (reader.next())
                {
                    case 101: // 'e'
                        switch (reader.next())
                        {
                            case 100: // 'd'
                                switch (reader.next())
                                {
                                    case 105: // 'i'
                                        switch (reader.next())
                                        {
                                            case 108: // 'l'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u0137'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 121: // 'y'
                        switch (reader.next())
                        {
                            case 59: // ';'
                                output[0] = new char[] {'\u043A'};
                                break;
                        }
                        break;
                }
                break;
            case 102: // 'f'
                switch (reader.next())
                {
                    case 114: // 'r'
                        switch (reader.next())
                        {
                            case 59: // ';'
                                // This writes a surrogate pair, two chars encoding one code point,
                                // so callers must keep both array elements together.
                                output[0] = new char[] {'\uD835', '\uDD28'};
                                break;
                        }
                        break;
                }
                break;
            // Repeated letters each cost a read. In "gren;" the fourth read finds 'n' instead of
            // the second 'e', so the call leaves null after four reads.
            case 103: // 'g'
                switch (reader.next())
                {
                    case 114: // 'r'
                        switch (reader.next())
                        {
                            case 101: // 'e'
                                switch (reader.next())
                                {
                                    case 101: // 'e'
                                        switch (reader.next())
                                        {
                                            case 110: // 'n'
                                                switch (reader.next())
                                                {
                                                    case 59: // ';'
                                                        output[0] = new char[] {'\u0138'};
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
            case 104: // 'h'
                switch (reader.next())
                {
                    case 99: // 'c'
                        switch (reader.next())
                        {
                            case 121: // 'y'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        output[0] = new char[] {'\u0445'};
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
                    case 99: // 'c'
                        switch (reader.next())
                        {
                            case 121: // 'y'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        output[0] = new char[] {'\u045C'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // "opf;" is the only child of 'o'. Any second character other than 'p' ends the call
            // after two reads.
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
                                        output[0] = new char[] {'\uD835', '\uDD5C'};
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
                    case 99: // 'c'
                        switch (reader.next())
                        {
                            case 114: // 'r'
                                switch (reader.next())
                                {
                                    case 59: // ';'
                                        // Like "fr;" and "opf;", this path yields a two-char
                                        // surrogate pair, not a single char.
                                        output[0] = new char[] {'\uD835', '\uDCC0'};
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
