/*
 * Atom of type 1045 holding two ScaledValue times, two one-byte scales and three keep/widow flags,
 * serialized in a fixed 20-byte layout. readFrom fills the existing ScaledValue objects in place,
 * but reset replaces them with new instances. A reference taken from getPrimaryTime or
 * getSecondaryTime before reset no longer tracks the record afterwards.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ParagraphSpacingRecord extends AtomRecord {
    private ScaledValue primaryTime;
    private ScaledValue secondaryTime;

    ParagraphSpacingRecord() {
        primaryTime = new ScaledValue();
        secondaryTime = new ScaledValue();
        horizontalScale = 1;
        verticalScale = 1;
        keepNext = false;
        keepLines = false;
        widowControl = false;
        (this.getRecordHeader()).setRecordType(1045);
    }

    public final ScaledValue getPrimaryTime() {
        return primaryTime;
    }

    public final ScaledValue getSecondaryTime() {
        return secondaryTime;
    }

    private int horizontalScale;

    public final int getHorizontalScale() {
        return horizontalScale;
    }

    public final void setHorizontalScale(int value) {
        horizontalScale = value;
    }

    private int verticalScale;

    public final int getVerticalScale() {
        return verticalScale;
    }

    public final void setVerticalScale(int value) {
        verticalScale = value;
    }

    private boolean keepLines;

    public final boolean isKeepLines() {
        return keepLines;
    }

    public final void setKeepLines(boolean value) {
        keepLines = value;
    }

    private boolean keepNext;

    public final boolean isKeepNext() {
        return keepNext;
    }

    public final void setKeepNext(boolean value) {
        keepNext = value;
    }

    private boolean widowControl;

    public final boolean isWidowControl() {
        return widowControl;
    }

    public final void setWidowControl(boolean value) {
        widowControl = value;
    }

    final void reset() {
        // Installs fixed scaled time values; all other fields go back to the values the
        // constructor sets.
        this.primaryTime = new ScaledValue(-156200006, 1000000000);
        this.secondaryTime = new ScaledValue(-946600019, 1000000000);
        this.horizontalScale = 1;
        this.verticalScale = 1;
        this.keepNext = false;
        this.keepLines = false;
        this.widowControl = false;
    }

    @Override
    protected void readFrom(StreamReader2 sr) {
        this.primaryTime.readFrom(sr);
        this.secondaryTime.readFrom(sr);
        // Scales are read as unsigned bytes, 0 to 255. writeTo casts them back to byte, so a value
        // above 255 keeps only its low 8 bits; for example, 300 is written as 44.
        this.horizontalScale = sr.readByte() & 0xff;
        this.verticalScale = sr.readByte() & 0xff;
        // Any nonzero byte reads as keepNext true, while writeTo always writes exactly 1 or 0.
        this.keepNext = (sr.readByte() & 0xff) != 0;
        byte flags = sr.readByte();
        // Only bits 0 and 1 of the last byte are used: 0x03 sets both flags and 0x02 sets only
        // widowControl. Other bits are dropped and are not written back.
        this.keepLines = (flags & 0xff & 0x01) != 0;
        this.widowControl = (flags & 0xff & 0x02) != 0;
    }

    @Override
    public void writeTo(StreamWriter2 sw) {
        this.primaryTime.writeTo(sw);
        this.secondaryTime.writeTo(sw);
        sw.writeByte((byte) this.horizontalScale);
        sw.writeByte((byte) this.verticalScale);
        sw.writeByte((byte) (this.keepNext ? 1 : 0));
        // The sum builds the same bit layout that readFrom decodes; for example, keepLines
        // together with widowControl gives 3.
        sw.writeByte((byte) ((this.keepLines ? 1 : 0) + (this.widowControl ? 2 : 0)));
    }

    @Override
    public int getSize() {
        // The two scaled values plus the four single bytes that follow them.
        return 20;
    }
}
