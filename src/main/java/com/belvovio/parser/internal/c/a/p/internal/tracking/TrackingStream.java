/*
 * Wraps another Stream and forwards reads, writes, seeks and flushes to it, while keeping its own
 * position and a logical length that grows as bytes pass through. flushStats compares the bytes
 * counted since the last checkpoint with the limit given at construction and, once that limit is
 * exceeded, reports megabytes and ticks to UsageStatistics and moves the checkpoint. An optional
 * ByteWriter held in slot 5 of the cache array is notified on flush and close.
 */
package com.belvovio.parser.internal.c.a.p.internal.tracking;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.measure.TickCounter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ReferenceHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class TrackingStream extends Stream implements IDisposable
{
    /**
     * Receives every delegated call; dispose sets it to null, so no other member may be used after
     * dispose.
     */
    private Stream baseStream;
    /**
     * 1024 * 1024 bytes.
     */
    private static final long BYTES_PER_MEGABYTE = 1048576;
    /**
     * Highest position reached by read or write, or the value given to setLength; this is what
     * flushStats measures.
     */
    private long logicalLength = 0;
    private long position = 0;
    /**
     * Logical length at the last report; starts at 0, so the first report counts everything
     * written so far.
     */
    private long checkpoint = 0;
    /**
     * Threshold in bytes; flushStats converts it to megabytes before comparing.
     */
    private long limit;
    /**
     * Stays null until allocateCache runs; only slot 5 is ever read.
     */
    private ByteWriter[] cache = null;
    int index = 0;

    /**
     * Compares by reference, so it matches either the wrapper itself or the stream it wraps.
     */
    public static boolean matchesStream( TrackingStream tracking, Stream stream ) {
        return ReferenceHelper.referenceEquals( tracking, stream ) || ReferenceHelper.referenceEquals( tracking.baseStream, stream );
    }

    public static boolean doesNotMatchStream( TrackingStream tracking, Stream stream ) {
        return !matchesStream( tracking, stream );
    }

    @Override
    public boolean equals( Object obj ) {
        if ( TypeHelper.isInstanceOf( obj, Stream.class ) ) {
            return ReferenceHelper.referenceEquals( obj, this ) || ReferenceHelper.referenceEquals( obj, this.baseStream );
        }
        else if ( TypeHelper.isInstanceOf( obj, ByteWriter.class ) ) {
            // a writer passed in here is registered in a freshly allocated cache slot
            allocateCache( this )[ 5 ] = (ByteWriter) obj;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Always replaces the existing array, so any writer registered earlier is dropped.
     */
    public static ByteWriter[] allocateCache( TrackingStream tracking ) {
        tracking.cache = new ByteWriter[ 16 ];
        return tracking.cache;
    }

    public TrackingStream( Stream baseStream, long limit ) {
        initialize( baseStream, limit );
    }

    private void initialize( Stream baseStream, long limit ) {
        this.baseStream = baseStream;
        this.limit = limit;
    }

    /**
     * Null when no cache has been allocated yet, which lets flush and close skip the notification.
     */
    ByteWriter getEntry() {
        if ( cache == null ) {
            return null;
        }
        return cache[ 5 ];
    }

    @Override
    public void flush() {
        // The base stream is flushed before the writer is told.
        baseStream.flush();
        if ( getEntry() != null ) {
            getEntry().onFlush();
        }
    }

    @Override
    public long seek( long offset, int origin ) {

        // The tracked position moves only if the result stays non-negative, e.g. position 10 with
        // seek(-4, 1) gives 6 but seek(-20, 1) leaves 10. The base stream always receives the
        // original arguments, and its answer is returned.
        switch ( origin ) {
            case 0: // begin
                if ( offset >= 0 ) {
                    position = offset;
                }
                break;
            case 1: // current
                if ( position + offset >= 0 ) {
                    position += offset;
                }
                break;
            case 2: // end
                if ( logicalLength - offset >= 0 ) {
                    position = logicalLength - offset;
                }
                break;
            default:
                break;
        }

        return baseStream.seek( offset, origin );
    }

    @Override
    public void setLength( long value ){
        logicalLength = value;
        baseStream.setLength( value );
    }

    @Override
    public int read( byte[] array, int offset, int count )  {
        // Advances by the count the base stream reports, not by the count requested.
        int bytesRead = baseStream.read( array, offset, count );

        position += bytesRead;
        if ( position > logicalLength ) {
            logicalLength = position;
        }

        return bytesRead;
    }

    @Override
    public void write( byte[] array, int offset, int count ){
        // Advances by the requested count before delegating.
        position += count;
        if ( position > logicalLength ) {
            logicalLength = position;
        }

        baseStream.write( array, offset, count );
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength()  {
        // Reports the base stream's length; the tracked value is available from getLogicalLength.
        return baseStream.getLength();
    }

    @Override
    public int readByte() {
        return baseStream.readByte();
    }

    @Override
    public void writeByte( byte value ) {
        position++;
        logicalLength++;

        baseStream.writeByte( value );
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition( long value ) {
        baseStream.setPosition( value );
    }

    public long getLogicalLength() {
        return this.logicalLength;
    }

    public long getCheckpoint() {
        return this.checkpoint;
    }

    public void setCheckpoint() {
        this.checkpoint = this.logicalLength;
    }

    // reports the megabytes processed since the last checkpoint once they exceed the limit
    public void flushStats() {
        // With limit 5242880, length 8388608 and checkpoint 0, pending is 8.0 MB, which exceeds
        // 5.0, so 8.0 MB is reported and the checkpoint becomes 8388608.
        double pendingMegabytes = (double) ( this.getLogicalLength() - this.getCheckpoint() ) / BYTES_PER_MEGABYTE;

        // A strict comparison: pending megabytes equal to the limit are not reported.
        if ( MathHelper.compare( pendingMegabytes, (double) this.limit / BYTES_PER_MEGABYTE ) > 0.0 ) {
            UsageStatistics.getInstance().addMegabytes( pendingMegabytes );
            // Ticks come from the total logical length, not from the pending difference.
            int ticks = TickCounter.countTicks( this.getLogicalLength() );
            if ( ticks > 0 ) {
                UsageStatistics.getInstance().addCount( ticks, true );
            }
            this.setCheckpoint();
        }
    }

    @Override
    public void close()  {
        // The writer is notified before the base stream closes.
        if ( this.getEntry() != null ) {
            this.getEntry().onClose();
        }
        this.baseStream.close();
    }

    @Override
    public void dispose() {
        // Unlike close, this does not notify the writer.
        this.baseStream.dispose();
        this.baseStream = null;
    }
}
