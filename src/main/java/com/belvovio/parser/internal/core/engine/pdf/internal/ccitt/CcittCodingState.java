/*
 * Mutable holder for coding state: three four-slot arrays (flags, codes, runs) plus the index,
 * width, height, mode and bits ints, each reached through a plain getter and setter that does no
 * checking.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.ccitt;

class CcittCodingState {
    private boolean[] flags;
    /**
     * Returns the stored array itself, so a caller that writes into it changes this object's
     * state; setFlags likewise keeps the caller's array rather than a copy.
     */
    public boolean[] getFlags() { return this.flags; }
    public void setFlags(boolean[] value) {  this.flags = value; }
    private int index;
    public int getIndex() { return this.index; }
    public void setIndex(int value) {  this.index = value; }
    private int[] codes;
    public int[] getCodes() { return this.codes; }
    public void setCodes(int[] value) {  this.codes = value; }
    private int[] runs;
    public int[] getRuns() { return this.runs; }
    public void setRuns(int[] value) {  this.runs = value; }
    private int width;
    public int getWidth() { return this.width; }
    public void setWidth(int value) {  this.width = value; }
    private int height;
    public int getHeight() { return this.height; }
    public void setHeight(int value) {  this.height = value; }
    private int mode;
    public int getMode() { return this.mode; }
    public void setMode(int value) {  this.mode = value; }
    private int bits;
    public int getBits() { return this.bits; }
    public void setBits(int value) {  this.bits = value; }

    /**
     * Every array starts with four false or zero slots and every int starts at zero; a setter can
     * later replace an array with one of another length.
     */
    public CcittCodingState() {
        setFlags(new boolean[] { false, false, false, false });
        setCodes(new int[] {0, 0, 0, 0});
        setRuns(new int[] {0, 0, 0, 0});
        setIndex(0);
        setWidth(0);
        setHeight(0);
        setMode(0);
        setBits(0);
    }
}
