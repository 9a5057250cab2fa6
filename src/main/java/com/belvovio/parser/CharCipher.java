/*
 * Holds three byte tables sized from a text's ASCII bytes, and derives characters and bytes from
 * them, from a text and from CipherTable.rows. decodeChar, maskChar and deriveChar each produce
 * one character for a position. mixByte and mixByteAlt combine those three characters into one
 * byte. encode turns a whole string into hex text and records the code length and a block size
 * that divides it, and callers read these afterwards through getBlockSize. Every per-position
 * method indexes the tables with i, so i must be below the constructor text's byte length.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

class CharCipher {

    /**
     * Length of the last encode result; zero until encode runs.
     */
    private int codeSize;
    /**
     * Chunk width chosen by encode; zero until encode runs and at least 3 afterwards.
     */
    private int blockSize;
    private byte[] keyTable;
    private byte[] maskTable;
    private byte[] dataTable;

    public int getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(int value) {
        codeSize = value;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public byte[] firstTable() {
        return keyTable;
    }

    public void setKeyTable(byte[] keyTable) {
        this.keyTable = keyTable;
    }

    public byte[] secondTable() {
        return maskTable;
    }

    public void setMaskTable(byte[] maskTable) {
        this.maskTable = maskTable;
    }

    public byte[] thirdTable() {
        return dataTable;
    }

    public void setDataTable(byte[] dataTable) {
        this.dataTable = dataTable;
    }

    /**
     * Only the byte count of text is used: each table gets one slot per ASCII byte, and the text
     * itself is not kept.
     */
    public CharCipher(String text) {
        byte[] bytes = Encoding.getASCII().getBytes(text);

        setKeyTable(new byte[bytes.length]);
        setMaskTable(new byte[bytes.length]);
        setDataTable(new byte[bytes.length]);

        setCodeSize(0);
        setBlockSize(0);
    }

    /**
     * XORs the key-table byte at i with the character at i of text, so i must be valid in both.
     */
    public char decodeChar(String text, int i) {


        return (char)(Operators.castToInt32(firstTable()[i], 6) ^ text.charAt(i));
    }

    public char maskChar(String text, int i) {
        // text is not read here; i must be within the mask table and the first row of
        // CipherTable.rows.
        return (char)(Operators.castToInt32(secondTable()[i], 6) | Operators.castToInt32(CipherTable.rows[0][i], 6));

    }

    /**
     * Positions divisible by 3 take their second operand from row 1 of CipherTable.rows, and the
     * others take it from row 0; e.g. i = 3 uses row 1 and i = 4 uses row 0, each ORed with the
     * mask-table byte.
     */
    public char deriveChar(String text, int i) {
        char result;
        
        if (i % 3 == 0)
        	result = (char)(Operators.castToInt32(secondTable()[i], 6) | Operators.castToInt32(CipherTable.rows[1][i], 6));
        else
        	result = (char)(Operators.castToInt32(secondTable()[i], 6) | Operators.castToInt32(CipherTable.rows[0][i], 6));
        
        return (char)result;
    }

    public String encode(String text) {
        String result = StringExtensions.Empty;

        for (int i = 0; i < text.length(); i++)
        {
            // indexOf finds the first occurrence, so a repeated character is always encoded from
            // its first position; in "abca" the last 'a' uses index 0, not 3.
            int index = StringExtensions.indexOf(text, text.charAt(i));
            // The case is chosen by that first position modulo 3, not by i.
            switch (index % 3)
            {
                case 0:
                    result = StringExtensions.plusEqOperator(result, StringExtensions.format("{0:X2}", Operators.boxing(Integer.valueOf(decodeChar(text, index))), Operators.boxing(Integer.valueOf(maskChar(text, index))), Operators.boxing(Integer.valueOf(deriveChar(text, index)))));
                    break;
                case 1:
                    result = StringExtensions.plusEqOperator(result, StringExtensions.format("{0:X2}", Operators.boxing(Integer.valueOf(maskChar(text, index))), Operators.boxing(Integer.valueOf(maskChar(text, index))), Operators.boxing(Integer.valueOf(deriveChar(text, index)))));
                    break;
                case 2:
                    // This case writes two hex fields, deriveChar followed by maskChar.
                    result = StringExtensions.plusEqOperator(result, StringExtensions.format("{0:X2}{1:X2}", Operators.boxing(Integer.valueOf(deriveChar(text, index))), Operators.boxing(Integer.valueOf(maskChar(text, index))), Operators.boxing(Integer.valueOf(deriveChar(text, index)))));
                    break;
                default:
                    break;
            }
        }

        // The block size is the smallest value from 3 upward that divides the result length: for
        // length 10, 3 and 4 fail and 5 is chosen; for length 12, 3 is kept. KeyProvider splits
        // the code into chunks of this width.
        this.setCodeSize(result.length());
        this.setBlockSize(3);
        while (this.getCodeSize() % this.getBlockSize() != 0)
        {
            this.setBlockSize(this.getBlockSize() + 1);
        }

        return result;
    }

    /**
     * Generates pseudo-random byte based on other bytes
     *
     * @param text block content
     * @param i shift of char in the block content
     * @return byte value
     */
    public byte mixByte(String text, int i) {
        byte key = (byte) decodeChar(text, i);
        byte mask = (byte) maskChar(text, i);
        byte data = (byte) deriveChar(text, i);
        byte result = 0;
        // The branch depends on how key compares with mask, then on data: with converted values
        // key 5, mask 3, data 1 the result is mask ^ data = 2; with key 2, mask 3, data 4 it is
        // key & mask = 2.
        if (Operators.castToInt32(key, 6) > Operators.castToInt32(mask, 6))
            if (Operators.castToInt32(mask, 6) > Operators.castToInt32(data, 6))
                result = (byte)(mask ^ data);
            else
                result = (byte)(key | mask);
        else
            if (Operators.castToInt32(key, 6) > Operators.castToInt32(data, 6))
                result = (byte)(data ^ key);
            else
                result = (byte)(key & mask);
        return result;
    }

    /**
     * Generates pseudo-random byte based on other bytes. Alternative
     * implementation
     *
     * @param text block content
     * @param i shift of char in the block content
     * @return byte value
     */
    
    public byte mixByteAlt(String text, int i) {
        byte r1 = (byte) decodeChar(text, i);
        byte r2 = (byte) maskChar(text, i);
        byte r3 = (byte) deriveChar(text, i);
        // The AND term only has bits that are also in r2, so ORing r2 makes the result equal r2,
        // the low byte of maskChar.
        return (byte)(((Operators.castToInt32(r1, 6) | (Operators.castToInt32(r2, 6) << 8)) & Operators.castToInt32(r1, 6) & Operators.castToInt32(r2, 6) & Operators.castToInt32(r3, 6)) | Operators.castToInt32(r2, 6));
    }

    /**
     * Returns a new cipher built from text rather than this instance; KeyProvider calls it on each
     * chosen provider to get one cipher per block.
     */
    public CharCipher createEncoder(String text) {
        return new CharCipher (text);
    }
}
