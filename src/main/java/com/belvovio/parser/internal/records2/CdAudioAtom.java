/*
 * Holds a fixed 8-byte record body with a start and end track and time. Times are read and written
 * as minute and second byte pairs and kept in memory as total seconds.
 */
package com.belvovio.parser.internal.records2;

public class CdAudioAtom extends AtomRecord {
    private byte startTrack;
    private short startTime;
    private byte endTrack;
    private short endTime;

    /*package*/CdAudioAtom() {
        getHeader().setType(4114);
        getHeader().setRecordInstance((short)1);
        getHeader().setVersion((byte)1);
    }

    @Override
    protected void readFrom(com.belvovio.parser.internal.imaging.io.StreamReader2 reader) {
        startTrack = reader.readByte();
        // The minute and second bytes are read unsigned and combined into seconds, so bytes 2 and
        // 30 give 150. The largest value, 255*60+255=15555, fits in a short.
        startTime = (short)((reader.readByte() & 255) * 60 + (reader.readByte() & 255));
        reader.readByte(); // reserved
        endTrack = reader.readByte();
        endTime = (short)((reader.readByte() & 255) * 60 + (reader.readByte() & 255));
        reader.readByte(); // reserved
    }

    @Override
    public void writeTo(com.belvovio.parser.internal.imaging.io.StreamWriter2 writer) {
        writer.write(startTrack);
        // Splits the seconds back into a minute byte and a second byte, so 150 gives 2 and 30.
        // Each reserved byte is always written as zero, whatever was read.
        writer.write((byte)(startTime / 60));
        writer.write((byte)(startTime % 60));
        writer.write((byte)0);
        writer.write(getEndTrack());
        writer.write((byte)(endTime / 60));
        writer.write((byte)(endTime % 60));
        writer.write((byte)0);
    }

    public final byte getStartTrack() { return startTrack;}

    public final short getStartTime() { return startTime;}

    public final byte getEndTrack() {return endTrack; }

    public final short getEndTime() {return endTime; }

    @Override
    public int size() { return 8; }
}
