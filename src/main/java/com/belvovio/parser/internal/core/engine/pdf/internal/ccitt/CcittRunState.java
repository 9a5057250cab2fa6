/*
 * Holds five int counters (column and row position, code bits, bit position, line count) behind
 * plain getters and setters, with no checks on the values set.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.ccitt;

class CcittRunState {
    private int columnPos;
    public int getColumnPos() { return this.columnPos; }
    public void setColumnPos(int value) {  this.columnPos = value; }
    private int rowPos;
    public int getRowPos() { return this.rowPos; }
    public void setRowPos(int value) {  this.rowPos = value; }
    private int codeBits;
    public int getCodeBits() { return this.codeBits; }
    public void setCodeBits(int value) {  this.codeBits = value; }
    private int bitPos;
    public int getBitPos() { return this.bitPos; }
    public void setBitPos(int value) {  this.bitPos = value; }
    private int lineCount;
    public int getLineCount() { return this.lineCount; }
    public void setLineCount(int value) {  this.lineCount = value; }

    /**
     * All five counters start at zero; the explicit calls only restate Java's field defaults.
     */
    public CcittRunState() {
        setColumnPos(0);
        setRowPos(0);
        setCodeBits(0);
        setBitPos(0);
        setLineCount(0);
    }
}
