/*
 * Contract for a character encoder that checks and encodes single chars and converts byte arrays.
 */
package com.belvovio.parser.internal.mapi;

interface CharEncoder {
    byte[] convertBytes(byte[] bytes);

    boolean tryEncodeChar(char chars, char[] buffer, int[] offset, int count);

    boolean isComplete();

    boolean canEncode(char aChar);
}
