/*
 * Holds static lookup tables that the static initializer fills once, when the class loads: three
 * empty int arrays, four rows of ascending offsets and six byte patterns. Every field is public
 * and static, so every caller reads the same arrays.
 */
package com.belvovio.parser.internal.external.codecs.barcode.internal.barcode;

public class CodewordTables
  {
    public static int[] emptyA;
    public static int[] emptyB;
    public static int[] emptyC;
    /**
     The rowOffsets table.
    */
    public static int[][] rowOffsets;
    /**
     The rowPatterns table.
    */
    public static byte[][] rowPatterns;
    
    //Static constructor.
    static {
    	emptyA = new int[] {};
        emptyB = new int[] {};
        emptyC = new int[] {};
        // Each offsets row starts at 0 and grows in steps of 3 to 6; the rows have four to six
        // entries.
        rowOffsets = new int[4][];
        rowOffsets[0] = new int[] { 0, 4, 7, 11, 14, 18 };
        rowOffsets[1] = new int[] { 0, 5, 10, 15, 20 };
        rowOffsets[2] = new int[] { 0, 6, 11, 17 };
        rowOffsets[3] = new int[] { 0, 6, 11, 16 };
        
        // Entries 2, 4 and 5 are empty arrays; the other three hold five values each, all 0 or 1.
        rowPatterns = new byte[6][];
        rowPatterns[0] = new byte[] {
    			0, 0, 0, 0, 0 };
        rowPatterns[1] = new byte[] {
    			0, 0, 0, 0, 1 };
        rowPatterns[2] = new byte[] { };
        rowPatterns[3] = new byte[] {
    			0, 0, 0, 1, 1 };
        rowPatterns[4] = new byte[] { };
        rowPatterns[5] = new byte[] { };
    }
  }
