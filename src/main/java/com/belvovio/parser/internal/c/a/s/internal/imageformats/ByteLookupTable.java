/*
 * Three parallel 256-entry tables indexed by byte value; codes start at -1 and both flag arrays
 * start false.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class ByteLookupTable {
    public int[] codes = new int[256];
    public boolean[] present = new boolean[256];
    public boolean[] marked = new boolean[256];

    public ByteLookupTable() {
        for (int i = 0; i < 256; i++) {
            this.codes[i] = -1;
            this.present[i] = false;
            this.marked[i] = false;
        }
    }
}
