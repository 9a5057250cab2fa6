/*
 * Lists four alphabet constants; getValues returns a copied array and fromName looks one up by
 * exact name.
 */
package com.belvovio.parser.internal.pdf4172;

public enum Alphabet {
    Alpha,
    Lower,
    Mixed,
    Punct;

    public static Alphabet[] getValues() {
        return values().clone();
    }

    public static Alphabet fromName(String name) {
        return Enum.valueOf(Alphabet.class, name);
    }
}
