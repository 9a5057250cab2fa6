/*
 * Holds two public static byte arrays of 64 entries each, written as eight rows of eight values.
 */
package com.belvovio.parser.internal.imaging.core;

public class HuffmanTables 
{
    /**
     * Non-final and public, so any caller can replace the array or change its entries.
     */
    public static byte[] runLengths = {
            2,2,2,2,3,4,5,6,
            2,2,2,2,3,4,5,6,
            2,2,2,2,4,5,7,9,
            2,2,2,4,5,7,9,12,
            3,3,4,5,8,10,12,12,
            4,4,5,7,10,12,12,12,
            5,5,7,9,12,12,12,12,
            6,6,9,12,12,12,12,12
        };
    public static byte[] bitCounts = {
            7, 7,13,24,20,20,17,17,
            7,12,16,14,14,12,12,12,
            13,16,14,14,12,12,12,12,
            24,14,14,12,12,12,12,12,
            20,14,12,12,12,12,12,12,
            20,12,12,12,12,12,12,12,
            17,12,12,12,12,12,12,12,
            17,12,12,12,12,12,12,12
        };
}
