/*
 * Presents one logical stream assembled from ranges of other StreamContainer2 streams. Each
 * Segment maps a logical range onto a Span of an underlying stream. While only the initial segment
 * exists, most overrides defer to the base container. Once insertStream has split it, reads and
 * writes use findSegment to locate the segments covering the logical position and translate that
 * position into offsets within each span's stream. The logical position is then kept in its own
 * field, and streams handed over with ownership are disposed on release.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.lib.port.core.Collections.Generic.List;
import com.belvovio.parser.internal.lib.port.core.ms.System.MathHelper;
import com.belvovio.parser.internal.lib.port.core.ms.System.StringHelper;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.port.core.internal.errors.DecodeException;

/**
 * Represents a collection of streams combined in one whole stream. The content is kept as a list of segments,
 * each mapped onto a range of an underlying stream.
 * <p/>
 * The class is for internal purpose. User code should avoid using the implementation directly.
 */
public class SegmentedStream extends StreamContainer2 {
    /**
     * Kept in logical order, with each segment starting where the previous one ends, so the last
     * segment's end is the logical length.
     */
    private List<Segment> segments = new List<>();
    /**
     * Streams disposed by releaseStream, collected from the constructor's ownsStream flag and from
     * insertStream's releaseOwner flag; set to null after disposal.
     */
    private List<StreamContainer2> ownedStreams = new List<>();
    /**
     * Logical position, used only while more than one segment exists; with one segment, the base
     * container's position is read and written instead.
     */
    private int position = 0;

    public SegmentedStream(StreamContainer2 inputStream, boolean ownsStream) {
        // The base container wraps the input's base stream and answers the single-segment calls.
        super(inputStream.getBaseStream());
        if (ownsStream) {
            this.ownedStreams.addItem(inputStream);
        }
        // The first segment maps logical bytes 0..length onto the same range of the input stream.
        Segment init = new Segment(0, (int) inputStream.getLength(), new Span(inputStream, 0, (int) inputStream.getLength()));
        this.segments.addItem(init);
    }

    /**
     * Returns the lock of the stream that backs the current logical position, so callers
     * synchronize on the stream the next read or write touches. A position that no segment covers
     * throws DecodeException.
     */
    @Override
    public final Object getSyncRoot() {
        checkNotDisposed();
        Segment[] outRef = new Segment[]{null};
        int index = findSegment((int) getPosition(), outRef);
        Segment seg = outRef[0];
        if (index != -1 && seg != null) {
            return seg.getSpan().getStream().getSyncRoot();
        } else {
            throw new DecodeException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{getPosition()}));
        }
    }

    private int segmentCount() {
        return this.segments.size();
    }

    /**
     * As in most overrides here, a single segment means nothing has been inserted yet, so the base
     * container answers directly.
     */
    @Override
    public long getPosition() {
        if (segmentCount() == 1) {
            return super.getPosition();
        }

        return position;
    }

    @Override
    public void setPosition(long value) {
        if (segmentCount() == 1) {
            super.setPosition(value);
        } else {
            position = (int) value;
        }
    }

    @Override
    public com.belvovio.parser.internal.lib.port.core.internal.io.SeekableStream getBaseStream() {
        return super.getBaseStream();
    }

    @Override
    public long getLength() {
        if (segmentCount() == 1) {
            return super.getLength();
        }

        return this.segments.get_Item(segmentCount() - 1).getEnd();
    }

    @Override
    public boolean canSeek() {
        if (segmentCount() == 1) {
            return super.canSeek();
        }

        // One non-seekable underlying stream makes the combined stream non-seekable, because reads
        // reposition every stream they touch.
        for (Object item : this.segments) {
            Segment seg = (Segment) item;
            if (!seg.getSpan().getStream().canSeek()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Inserts the specified stream into current {@link SegmentedStream} at the specified position.
     *
     * @param index        The zero-based index at which stream has to be inserted.
     * @param segment      The stream to insert.
     * @param releaseOwner true to dispose the inserted stream together with this instance.
     */
    public final void insertStream(int index, StreamContainer2 segment, boolean releaseOwner) {
        // Splits the segment that contains index and places the new stream between the two halves;
        // an index beyond the logical length finds no segment and throws.
        Segment[] outRef = new Segment[]{null};
        int segIndex = findSegment(index, outRef);
        Segment seg = outRef[0];

        if (segIndex != -1 && seg != null) {
            if (releaseOwner) {
                this.ownedStreams.addItem(segment);
            }

            // Example: a segment [0,100] over stream s with span left 0, given a 20-byte stream at
            // index 30, has delta1 30 and delta2 70. The result is [0,30] over s, [30,50] over the
            // new stream, and [50,120] over s from offset 30.
            int delta1 = index - seg.getStart();
            int delta2 = seg.getEnd() - index;
            int len = (int) segment.getLength();

            // Cut the found segment at the insertion point
            seg.extendTo(seg.getStart() + delta1);
            // Here setLeft leaves the span's left unchanged and sets its right to left + delta1,
            // the cut point in the underlying stream; that offset must not exceed the stream's
            // length.
            seg.getSpan().setLeft(seg.getSpan().getLeft() + delta1);

            // New segment for the inserted stream, followed by the rest of the cut segment
            Segment newSeg = new Segment(index, index + (int) segment.getLength(), new Span(segment, 0, (int) segment.getLength()));
            // getLeft still returns the original left, so the right part resumes in the same
            // stream exactly where the left part stops.
            Segment newRightSeg = new Segment(newSeg.getEnd(), newSeg.getEnd() + delta2,
                    new Span(seg.getSpan().getStream(), seg.getSpan().getLeft() + delta1,
                            seg.getSpan().getLeft() + delta1 + delta2));

            List<Segment> list = new List<Segment>();
            list.addItem(newSeg);
            list.addItem(newRightSeg);

            // Later segments are shifted by the inserted length before the two new segments are
            // added after segIndex, so the new segments are not shifted a second time.
            for (int i = segIndex + 1; i < this.segments.size(); i++) {
                this.segments.get_Item(i).setStart(this.segments.get_Item(i).getStart() + len);
                this.segments.get_Item(i).extendTo(this.segments.get_Item(i).getEnd() + len);
            }

            this.segments.insertRange(segIndex + 1, list);
        } else {
            throw new DecodeException(StringHelper.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[]{index}));
        }
    }

    /**
     * Both bounds are inclusive and the first match wins, so a position equal to one segment's end
     * and the next one's start resolves to the earlier segment. Inserting at such a boundary
     * therefore leaves an empty right segment. The method returns -1 when no segment covers the
     * position.
     */
    private int findSegment(int index, Segment[] outSegment) {
        outSegment[0] = null;
        int segIndex = -1;
        for (int i = 0; i < this.segments.size(); i++) {
            Segment seg = this.segments.get_Item(i);
            if ((seg.getStart() <= index) && (index <= seg.getEnd())) {
                outSegment[0] = seg;
                segIndex = i;
                break;
            }
        }

        return segIndex;
    }

    @Override
    public void writeBytes(byte[] arrayToWrite) {
        if (segmentCount() == 1) {
            super.writeBytes(arrayToWrite);
        } else {
            // Writes the whole array at the current logical position through the segment walk in
            // writeRange.
            writeRange(arrayToWrite, 0, arrayToWrite.length);
        }
    }

    @Override
    public void writeByte(byte bt) {
        if (segmentCount() == 1) {
            super.writeByte(bt);
        } else {
            checkNotDisposed();
            byte[] buf = new byte[1];
            buf[0] = bt;
            writeBytes(buf);
        }
    }

    @Override
    public int readBytes(byte[] buffer) {
        if (segmentCount() == 1) {
            return super.readBytes(buffer);
        }

        return readInto(buffer, 0, buffer.length);
    }

    @Override
    public byte[] toArray() {
        if (segmentCount() == 1) {
            return super.toArray();
        }

        checkNotDisposed();
        return readRange(0, getLength());
    }

    @Override
    public byte[] readRange(long position, long bytesCount) {
        if (segmentCount() == 1) {
            return super.readRange(position, bytesCount);
        }

        checkNotDisposed();

        // For a length of 120, position 100 with 30 bytes fails the end check, and position 120
        // fails this start check because the last valid start is 119.
        if ((position < this.getLength() && (position >= 0))) {
            if (bytesCount > getLength()) {
                throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
            }

            if ((position + bytesCount > getLength()) && (bytesCount > 0)) {
                throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
            }

            // A non-seekable stream can still serve the range if it already stands at the
            // requested position.
            if (canSeek()) {
                setPosition(position);
            } else if (getPosition() != position) {
                throw new DecodeException("Cannot seek to the desired position. The stream does not support seeking.");
            }

            byte[] arr = new byte[(int) bytesCount];
            this.readBytes(arr);
            return arr;
        } else {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }
    }

    @Override
    public int readInto(byte[] buffer, int offset, int bytesCount) {
        if (segmentCount() == 1) {
            return super.readInto(buffer, offset, bytesCount);
        }

        Segment[] outRef = new Segment[]{null};
        int startPos = (int) getPosition();
        // Reads stop at the logical length, so a request that runs past the end returns fewer
        // bytes.
        int endPos = MathHelper.min(startPos + bytesCount, (int) getLength());
        int startSegment = findSegment(startPos, outRef);
        Segment s = outRef[0];
        int endSegment = findSegment(endPos, outRef);
        s = outRef[0];

        int startPosInStream = this.segments.get_Item(startSegment).getStart();
        int posInStream = this.segments.get_Item(startSegment).getSpan().getLeft() + (startPos - startPosInStream);
        int bytesCountLeft = endPos - startPos;
        int bytesReaded = 0;

        // Example with segments [0,30] over s, [30,50] over t and [50,120] over s from offset 30:
        // reading 40 bytes from position 25 takes 5 bytes of s at 25, 20 bytes of t at 0 and 15
        // bytes of s at 30. The position then becomes 65.
        for (int i = startSegment; i <= endSegment; i++) {
            Segment seg = this.segments.get_Item(i);
            StreamContainer2 stream = seg.getSpan().getStream();
            posInStream = (i == startSegment) ? posInStream : seg.getSpan().getLeft();
            startPos = (i == startSegment) ? startPos : seg.getStart();

            // Each segment repositions its stream because the two halves of a split segment share
            // one stream, and reads elsewhere move it.
            stream.setPosition(posInStream);

            int readresult = stream.readInto(buffer, offset + bytesReaded, MathHelper.min(seg.getEnd() - startPos, bytesCountLeft));
            bytesReaded += readresult;
            bytesCountLeft -= readresult;
        }

        setPosition(getPosition() + bytesReaded);
        return bytesReaded;
    }

    @Override
    public int readByte() {
        if (segmentCount() == 1) {
            return super.readByte();
        }

        checkNotDisposed();
        byte[] buf = new byte[1];
        // Returns -1 when no byte remains at the current position.
        if (readBytes(buf) <= 0) {
            return -1;
        }
        // Masks to 0..255.
        return buf[0] & 0xff;
    }

    @Override
    public long seek(long offset, int origin) {
        if (segmentCount() == 1) {
            return super.seek(offset, origin);
        }

        checkNotDisposed();
        switch (origin) {
            case 0:
                // from the beginning
                setPosition(offset);
                break;
            case 1:
                // from the current position
                setPosition(getPosition() + offset);
                break;
            case 2:
                // from the end
                setPosition(getLength() + offset);
                break;
            // Any other origin leaves the position unchanged and only reports it.
            default:
                break;
        }

        return getPosition();
    }

    @Override
    public void reset() {
        if (segmentCount() == 1) {
            super.reset();
        } else {
            // A multi-segment reset rewinds only the logical position; the next read or write
            // repositions the underlying streams.
            seek(0L, 0);
        }
    }

    @Override
    public void writeRange(byte[] buffer, int offset, int count) {
        if (segmentCount() == 1) {
            super.writeRange(buffer, offset, count);
        } else {
            Segment[] outRef = new Segment[]{null};
            int startPos = (int) getPosition();
            int endPos = startPos + count;
            if (endPos > getLength()) {
                // Writing past the end grows the last segment.
                this.segments.get_Item(segmentCount() - 1).extendTo(endPos);
            }
            int startSegment = findSegment(startPos, outRef);
            Segment s = outRef[0];
            int endSegment = findSegment(endPos, outRef);
            s = outRef[0];

            int startPosInStream = this.segments.get_Item(startSegment).getStart();
            int posInStream = this.segments.get_Item(startSegment).getSpan().getLeft() + (startPos - startPosInStream);
            int bytesCountLeft = endPos - startPos;
            int bytesWritten = 0;

            // Uses the same walk as readInto, but each step advances by the computed count rather
            // than by a count the stream returns.
            for (int i = startSegment; i <= endSegment; i++) {
                Segment seg = this.segments.get_Item(i);
                StreamContainer2 stream = seg.getSpan().getStream();
                posInStream = (i == startSegment) ? posInStream : seg.getSpan().getLeft();
                startPos = (i == startSegment) ? startPos : seg.getStart();

                stream.setPosition(posInStream);

                int writtenResult = MathHelper.min(seg.getEnd() - startPos, bytesCountLeft);
                stream.writeRange(buffer, offset + bytesWritten, writtenResult);
                bytesWritten += writtenResult;
                bytesCountLeft -= writtenResult;
            }

            setPosition(getPosition() + bytesWritten);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // releaseStream runs inside a try, so the base release still happens if disposing an owned
        // stream throws.
        try {
            releaseStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void releaseStream() {
        beforeDispose();
        try {
            // The null check lets a repeated release skip the loop, because the list is set to
            // null below.
            if (this.ownedStreams != null) {
                for (Object item : this.ownedStreams) {
                    StreamContainer2 stream = (StreamContainer2) item;
                    if (!stream.isDisposed()) {
                        stream.dispose();
                    }
                }
            }

            this.ownedStreams = null;
        } finally {
            // afterDispose runs even if disposing one of the owned streams throws.
            afterDispose();
        }
    }

    /**
     * A logical start..end range of the combined stream, mapped to a Span; insertStream and
     * writeRange adjust these bounds in place.
     */
    static class Segment {
        private final Span span;
        private int start;
        private int end;

        public Segment(int start, int end, Span span) {
            this.span = span;
            this.start = start;
            this.end = end;
        }

        public final Span getSpan() {
            return this.span;
        }

        public final int getStart() {
            return this.start;
        }

        public final void setStart(int value) {
            this.start = value;
        }

        public final int getEnd() {
            return this.end;
        }

        /**
         * Sets the end and pulls start down with it when the new end lies before start, so start
         * never exceeds end.
         */
        public final void extendTo(int newEnd) {
            if (newEnd < this.start) {
                this.start = newEnd;
            }

            this.end = newEnd;
        }
    }

    /**
     * Offsets into one underlying stream; left is the offset that the owning segment's logical
     * start maps to.
     */
    static class Span {
        private final StreamContainer2 stream;
        private int left;
        private int right;

        public Span(StreamContainer2 stream, int left, int right) {
            this.stream = stream;
            this.left = left;
            this.right = right;
        }

        public final StreamContainer2 getStream() {
            return this.stream;
        }

        public final int getLeft() {
            return this.left;
        }

        /**
         * Always sets right to the value, and lowers left only when the value is below it. Values
         * outside 0..stream length throw DecodeException.
         */
        public final void setLeft(int value) {
            if (value < 0 || (value > this.stream.getLength())) {
                throw new DecodeException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range", new Object[]{value}));
            }

            if (value < this.left) {
                this.left = value;
            }

            this.right = value;
        }
    }
}
