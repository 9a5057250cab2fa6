/*
 * Holds shared cipher settings as public static fields that any class in the package can read or
 * replace: two key strings, a table of byte rows, an alphabet size of 256 (2 to the 8th) and a
 * salt size of 64.
 */
package com.belvovio.parser;

/**
 * Cipher table.
 */
class CipherTable
{
    /**
     * Key text A.
     */
    public static String keyTextA = "KEY_TEXT_A_PLACEHOLDER";

    /**
     * Key text B.
     */
    public static String keyTextB = "KEY_TEXT_B_PLACEHOLDER";

    /**
     * Three rows of fourteen bytes each; the array is not final, so both the rows and their bytes
     * can be changed.
     */
    public static byte[][] rows = new byte[][]{
            new byte[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },

            new byte[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            },

            new byte[]{
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            }
    };

    /**
     * Alphabet size.
     */
    public static int alphabetSize = (int) Math.pow(2, 8);

    /**
     * Salt size.
     */
    public static int SALT_SIZE = 64;
}
