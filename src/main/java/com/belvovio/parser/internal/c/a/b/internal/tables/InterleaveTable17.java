/*
 * Builds a fixed 17 by 17 grid of integer literals for code in the same package, adding one row
 * per statement in the order written.
 */
package com.belvovio.parser.internal.c.a.b.internal.tables;

class InterleaveTable17 {

    /**
     * Allocates a new outer array and new row arrays on every call, so a caller can change the
     * result without affecting what later calls return.
     */
    static int[][] buildTable() {
        // Row cursor: each assignment stores at the current index and then advances it, so the
        // rows fill indexes 0 to 16 in order.
        int line = 0;
        // Only the outer size is fixed here; each slot stays null until its row is assigned, so
        // one statement fewer would leave index 16 null and one more would throw
        // ArrayIndexOutOfBoundsException.
        final int[][] table = new int[17][];
        // Every row literal below holds 17 values, so the grid is square and any
        // table[row][column] with both indexes from 0 to 16 is in range.
        table[line++] = new int[] { 2, 69, 205, 35, 171, 103, 239, 18, 154, 86, 222, 52, 188, 120, 256, 273, 1 };
        table[line++] = new int[] { 220, 50, 186, 118, 254, 33, 169, 101, 237, 67, 203, 135, 271, 16, 288, 152, 84 };
        table[line++] = new int[] { 178, 110, 246, 25, 161, 93, 229, 59, 195, 127, 263, 8, 280, 144, 76, 212, 42 };
        table[line++] = new int[] { 250, 29, 165, 97, 233, 63, 199, 131, 267, 12, 284, 148, 80, 216, 46, 182, 114 };
        table[line++] = new int[] { 157, 89, 225, 55, 191, 123, 259, 4, 276, 140, 72, 208, 38, 174, 106, 242, 21 };
        table[line++] = new int[] { 235, 65, 201, 133, 269, 14, 286, 150, 82, 218, 48, 184, 116, 252, 31, 167, 99 };
        table[line++] = new int[] { 193, 125, 261, 6, 278, 142, 74, 210, 40, 176, 108, 244, 23, 159, 91, 227, 57 };
        table[line++] = new int[] { 265, 10, 282, 146, 78, 214, 44, 180, 112, 248, 27, 163, 95, 231, 61, 197, 129 };
        table[line++] = new int[] { 274, 138, 70, 206, 36, 172, 104, 240, 19, 155, 87, 223, 53, 189, 121, 257, 137 };
        table[line++] = new int[] { 83, 219, 49, 185, 117, 253, 32, 168, 100, 236, 66, 202, 134, 270, 15, 287, 151 };
        table[line++] = new int[] { 41, 177, 109, 245, 24, 160, 92, 228, 58, 194, 126, 262, 7, 279, 143, 75, 211 };
        table[line++] = new int[] { 113, 249, 28, 164, 96, 232, 62, 198, 130, 266, 11, 283, 147, 79, 215, 45, 181 };
        table[line++] = new int[] { 20, 156, 88, 224, 54, 190, 122, 258, 255, 275, 139, 71, 207, 37, 173, 105, 241 };
        table[line++] = new int[] { 98, 234, 64, 200, 132, 268, 13, 285, 149, 81, 217, 47, 183, 115, 251, 30, 166 };
        table[line++] = new int[] { 56, 192, 124, 260, 5, 277, 141, 73, 209, 39, 175, 107, 243, 22, 158, 90, 226 };
        table[line++] = new int[] { 128, 264, 9, 281, 145, 77, 213, 43, 179, 111, 247, 26, 162, 94, 230, 60, 196 };
        table[line++] = new int[] { 0, 272, 136, 68, 204, 34, 170, 102, 238, 17, 153, 85, 221, 51, 187, 119, 3 };
        // Nothing here keeps a reference to the grid, so the caller alone holds it.
        return table;
    }
}
