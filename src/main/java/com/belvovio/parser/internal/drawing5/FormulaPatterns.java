/*
 * Holds the regular expressions used to split spreadsheet-style formulas into tokens, each paired
 * with a numeric token id in an IdNameKey. There are four lists: general tokens (literals,
 * operators, parentheses, function names, commas), R1C1 references, A1 references and references
 * qualified by a sheet name. The lists are built once during class initialisation, and the getters
 * return those same shared instances. The static block also registers a factory so ObjectCasts can
 * create blank IdNameKey instances.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

class FormulaPatterns {
    /**
     * Assigned in the static block rather than inline; Java runs static initialisers in text
     * order, so this is set after the three inline lists.
     */
    private static final IGenericList<IdNameKey> formulaTokenPatterns;

    public static IGenericList<IdNameKey> getFormulaTokenPatterns() {
        return formulaTokenPatterns;
    }

    /**
     * Ids 24, 25 and 26 are shared with the A1 list, so a caller gets the same token kind
     * whichever notation matched. Here 24 covers a row with a column such as R[-1]C2, 25 a row
     * alone and 26 a column alone.
     */
    private static final IGenericList<IdNameKey> r1c1Patterns = ArrayHelper2.toList(new IdNameKey[]{
            new IdNameKey(24, "R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            new IdNameKey(25, "R(\\d+|\\[-?\\d*\\])?"),
            new IdNameKey(26, "C(\\d+|\\[-?\\d*\\])?")});

    public static IGenericList<IdNameKey> getR1C1Patterns() {
        return r1c1Patterns;
    }

    /**
     * The same ids in A1 notation: 24 is a cell such as $B$7, 25 a row range such as 3:$5 and 26 a
     * column range such as A:$C.
     */
    private static final IGenericList<IdNameKey> a1Patterns = ArrayHelper2.toList(new IdNameKey[]{
            new IdNameKey(24, "\\$?[a-zA-Z]+\\$?\\d+"),
            new IdNameKey(25, "\\$?\\d+:\\$?\\d+"),
            new IdNameKey(26, "\\$?[a-zA-Z]+:\\$?[a-zA-Z]+")});

    public static IGenericList<IdNameKey> getA1Patterns() {
        return a1Patterns;
    }

    /**
     * All four patterns share id 27. The sheet name is either letters and digits, as in Sheet1!A1,
     * or quoted and then free text, as in 'My data'!R1C1.
     */
    private static final IGenericList<IdNameKey> externalRefPatterns = ArrayHelper2.toList(new IdNameKey[]{
            new IdNameKey(27, "[a-zA-Z0-9]+!\\$?[a-zA-Z]+\\$?\\d+"),
            new IdNameKey(27, "[a-zA-Z0-9]+!R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            new IdNameKey(27, "'(.*?)'!R(\\d+|\\[-?\\d*\\])?\\s*C(\\d+|\\[-?\\d*\\])?"),
            new IdNameKey(27, "'(.*?)'!\\$?[a-zA-Z]+\\$?\\d+")
    });

    public static IGenericList<IdNameKey> getExternalRefPatterns() {
        return externalRefPatterns;
    }


    static {
        // Id 21 matches an upper-case function name together with its opening parenthesis, with an
        // optional _xlfn. prefix, such as SUM(. Id 23 matches a quoted string joined by & on
        // either side, such as &"x"& or "x"&.
        formulaTokenPatterns = ArrayHelper2.toList(new IdNameKey[]{new IdNameKey(2, "[Ff][Aa][Ll][Ss][Ee]|[Tt][Rr][Uu][Ee]"),   // Bool values
                new IdNameKey(3, "\\d*\\.?\\d+([eE][-+]?\\d+)?"), // Number value (e.g. 10 or 25.24e-23)
                new IdNameKey(4, "\"([^\"]|\"\")*\""), // String value
                new IdNameKey(6, "\\+"),
                new IdNameKey(7, "\\-"),
                new IdNameKey(8, "\\*"),
                new IdNameKey(9, "\\/"),
                new IdNameKey(10, "\\^"),
                new IdNameKey(11, "\\%"),
                new IdNameKey(12, "\\:"),
                new IdNameKey(13, "\\="),
                new IdNameKey(14, "\\<\\>"),
                new IdNameKey(15, "\\<"),
                new IdNameKey(16, "\\<\\="),
                new IdNameKey(17, "\\>"),
                new IdNameKey(18, "\\>\\="),
                new IdNameKey(19, "\\("),
                new IdNameKey(20, "\\)"),
                new IdNameKey(21, "(_xlfn\\.)?[A-Z]+\\("), // Function name
                new IdNameKey(22, "\\,"),
                new IdNameKey(23, "&\"(.*?)\"&?|&?\"(.*?)\"&")});

        // Each call builds a new IdNameKey with the no-argument constructor; get only delegates to
        // create.
        ObjectCasts.registerFactory(IdNameKey.class, new ValueProvider() {
            public IdNameKey create() {
                return new IdNameKey();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }
}
