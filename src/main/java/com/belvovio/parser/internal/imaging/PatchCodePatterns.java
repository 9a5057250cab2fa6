/*
 * Presents byte ranges from several underlying streams as one continuous stream. The logical
 * position space is split into Segments with left and right bounds. Each Segment holds a Range2
 * that maps it to start and end offsets inside a BaseStream. insertStream splits a segment to
 * splice another stream in. read, write, setLength, toBytes and save locate segments with
 * findSegment and walk them in order. While there is exactly one segment, most overrides defer to
 * the base class and its position and length; with more, the class tracks its own position field.
 * Streams registered as owned are disposed when this stream releases its resources.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.core.common.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.core.common.base.internal.runtime.IDisposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.core.common.base.internal.runtime.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Stream made of segments, each mapped to a range of an underlying stream.
 */
public class PatchCodePatterns extends BaseStream {
    public PatchCodePatterns(AbstractStream stream) {
        this(stream, false);
    }

    public PatchCodePatterns(AbstractStream stream, boolean ownsStreams) {
        super(stream, ownsStreams);

        // The stream is wrapped a second time, and the first segment maps logical [0, length] onto
        // that wrapper; lengths are cast to int, so the mapping works in int offsets.
        BaseStream baseStream = new BaseStream(stream, ownsStreams);
        if (ownsStreams) {
            openStreams.addItem(baseStream);
        }
        Segment segment = new Segment(0, (int) stream.getLength(), new Range2(
                baseStream, 0, (int) baseStream.getLength()));
        segments.addItem(segment);
    }

    public PatchCodePatterns(BaseStream baseStream, boolean ownsStreams) {
        // The base is built on the wrapper's inner stream, while the single segment still reads
        // through the given BaseStream.
        super(baseStream.getStream());

        if (ownsStreams) {
            openStreams.addItem(baseStream);
        }
        Segment segment = new Segment(0, (int) baseStream.getLength(), new Range2(
                baseStream, 0, (int) baseStream.getLength()));
        segments.addItem(segment);
    }

    /**
     * Kept in logical order; insertStream shifts later segments so that each segment's right
     * equals the next segment's left.
     */
    private ObjectList<Segment> segments = new ObjectList<Segment>();
    /**
     * Only streams passed with ownership are listed here; they are disposed on release, after
     * which the list is set to null.
     */
    private ObjectList<BaseStream> openStreams = new ObjectList<BaseStream>();
    /**
     * Logical position, consulted only when there is more than one segment.
     */
    private int position = 0;

    @Override
    public final Object getValue() {
        checkNotDisposed();
        Segment[] arr = new Segment[]{null};
        // findSegment reports the matching segment through the one-element array and returns its
        // index.
        int res = findSegment((int) getPosition(), arr);
        Segment foundSegment = arr[0];
        if (res == -1 || foundSegment == null) {
            // segment is not found
            throw new BaseXmpException(StringHelper.format(
                    "Failed to get range for specified position={0}", new Object[]{getPosition()}));
        } else {
            // The value comes from the stream of whichever segment contains the current position.
            return foundSegment.getRange().getStream().getValue();
        }
    }

    private int getSegmentCount() {
        return segments.size();
    }

    @Override
    public long getPosition() {
        return (getSegmentCount() == 1) ? super.getPosition() : position;
    }

    @Override
    public void setPosition(long value) {
        if (getSegmentCount() == 1) {
            super.setPosition(value);
        } else {
            position = (int) value;
        }
    }

    @Override
    public AbstractStream getStream() {
        return super.getStream();
    }

    @Override
    public long getLength() {
        // With several segments, the length is the right bound of the last segment, since segments
        // are contiguous from 0.
        return getSegmentCount() == 1 ? super.getLength() : segments
                .getItem(getSegmentCount() - 1).getRight();
    }

    @Override
    public void setLength(long value) {
        if (getSegmentCount() == 1) {
            super.setLength(value);
        } else {
            Segment lastSegment = segments.getItem(segments.size() - 1);
            int previousRight = lastSegment.getRight();
            // Growing only touches the last segment; shrinking may drop whole segments.
            if (previousRight <= value) {
                // resize last segment
                int gap = (int) value - previousRight;
                // For a last right of 100 and a new length of 120, the gap is 20: the right
                // becomes 120, and the backing stream length and the range end each grow by 20.
                lastSegment.setRight((int) value);
                // The stream is lengthened before setEnd, because setEnd rejects an end beyond the
                // stream's current length.
                lastSegment
                        .getRange()
                        .getStream()
                        .setLength(
                                lastSegment.getRange().getStream()
                                        .getLength() + gap);
                lastSegment.getRange().setEnd(
                        lastSegment.getRange().getEnd() + gap);
            } else {
                // resize segments list
                int targetedPosition = (int) value;
                Segment[] arr = new Segment[]{null};
                // A length equal to a boundary matches the earlier segment, because findSegment
                // takes the first inclusive match.
                int res = findSegment(targetedPosition, arr);
                Segment targetedSegment = arr[0];
                if (res == -1 || targetedSegment == null) {
                    // segment is not found
                    throw new BaseXmpException(StringHelper.format(
                            "Failed to get range for specified position={0}",
                            new Object[]{targetedPosition}));
                } else if (res < getSegmentCount() - 1){
                    // Segments after the one holding the new end are dropped from the list.
                    segments.removeItems(res + 1, segments.size() - 1);
                }
                
                // For a segment right of 80 and a new length of 70, the gap is 10: the right, the
                // backing stream length and the range end all drop by 10.
                int gap = targetedSegment.getRight() - (int) value;
                targetedSegment.setRight((int) value);
                targetedSegment
                        .getRange()
                        .getStream()
                        .setLength(
                                targetedSegment.getRange().getStream()
                                        .getLength() - gap);
                targetedSegment.getRange().setEnd(
                        targetedSegment.getRange().getEnd() - gap);
            }
        }
    }

    @Override
    public boolean canRead() {
        // Readable only if every segment's stream is readable; the first one that is not ends the
        // scan.
        if (getSegmentCount() == 1) {
            return super.canRead();
        } else {
            Iterator<Segment> iterator = segments.getIterator();
            try {
                while (iterator.hasNext()) {
                    if (!iterator.next().getRange().getStream().canRead()) {
                        return false;
                    }
                }
            } finally {
                // The iterator is disposed only when it implements IDisposable; the same pattern
                // recurs in the other segment walks.
                if (TypeUtils.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return true;
        }
    }

    @Override
    public boolean canSeek() {
        if (getSegmentCount() == 1) {
            return super.canSeek();
        } else {
            Iterator<Segment> iterator = segments.getIterator();
            try {
                while (iterator.hasNext()) {
                    if (!iterator.next().getRange().getStream().canSeek()) {
                        return false;
                    }
                }
            } finally {
                if (TypeUtils.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return true;
        }
    }

    @Override
    public boolean canWrite() {
        if (getSegmentCount() == 1) {
            return super.canWrite();
        } else {
            Iterator<Segment> iterator = segments.getIterator();
            try {
                while (iterator.hasNext()) {
                    if (!iterator.next().getRange().getStream().canWrite()) {
                        return false;
                    }
                }
            } finally {
                if (TypeUtils.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return true;
        }
    }

    /**
     * Splits the segment containing position into head, inserted stream and tail. Example: a
     * segment [0,100] mapped to A[0,100], with a 30-byte stream B inserted at 40, gives [0,40] on
     * A[0,40], [40,70] on B[0,30] and [70,130] on A[40,100]; later segments move right by 30.
     */
    public final void insertStream(int position, BaseStream stream,
            boolean ownsStream) {
        Segment[] arr = new Segment[]{null};
        int res = findSegment(position, arr);
        Segment segment = arr[0];
        // The position must fall inside an existing segment, bounds included, so appending exactly
        // at the end is accepted.
        if (res == -1 || segment == null) {
            throw new BaseXmpException(StringHelper.format(
                    "Can't insert stream into specified position {0} because of  it's out of range",
                    new Object[]{position}));
        }
        // Ownership is recorded before the split, so the inserted stream is disposed with this
        // one.
        if (ownsStream)
            openStreams.addItem(stream);
        // leftBuf is the head length kept in the original segment; rightBuf is the tail moved into
        // the new segment.
        int leftBuf = position - segment.getLeft();
        int rightBuf = segment.getRight() - position;
        int shift = (int) stream.getLength();

        // The head is cut first, so the tail range below is built from the head's new range end.
        segment.setRight(segment.getLeft() + leftBuf);
        segment.getRange().setEnd(segment.getRange().getStart() + leftBuf);

        Segment newSegment1 = new Segment(position, position
                + (int) stream.getLength(), new Range2(stream, 0,
                (int) stream.getLength()));
        Segment newSegment2 = new Segment(newSegment1.getRight(),
                newSegment1.getRight() + rightBuf, new Range2(
                        segment.getRange().getStream(), segment.getRange().getEnd(),
                        segment.getRange().getEnd() + rightBuf));

        ObjectList<Segment> newSegments = new ObjectList<Segment>();
        newSegments.addItem(newSegment1);
        newSegments.addItem(newSegment2);
        // Shifting runs before insertItems, so only the original later segments move and the two
        // new ones keep their computed bounds.
        for (int i = res + 1; i < segments.size(); i++) {
            segments.getItem(i).setLeft(segments.getItem(i).getLeft() + shift);
            segments.getItem(i).setRight(segments.getItem(i).getRight() + shift);
        }
        segments.insertItems(res + 1, newSegments);
    }

    /**
     * Linear scan for the first segment whose inclusive [left, right] contains position; on a
     * shared boundary the earlier segment wins. It returns -1 and a null holder when nothing
     * matches.
     */
    private int findSegment(int position, Segment[] segment) {
        int result = -1;
        segment[0] = null;
        for (int i = 0; i < segments.size(); i++) {
            Segment currentSegment = segments.getItem(i);
            if (position >= currentSegment.getLeft()
                    && position <= currentSegment.getRight()) {
                segment[0] = currentSegment;
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void flush() {
        if (getSegmentCount() == 1) {
            super.flush();
        } else {
            Iterator<Segment> iterator = segments.getIterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().getRange().getStream().flush();
                }
            } finally {
                if (TypeUtils.canCast(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public void write(byte[] buffer) {
        if (getSegmentCount() == 1) {
            super.write(buffer);
        } else {
            // Multi-segment writes go through the segment-walking overload.
            write(buffer, 0, buffer.length);
        }
    }

    @Override
    public void writeByte(byte value) {
        if (getSegmentCount() == 1) {
            super.writeByte(value);
        } else {
            checkNotDisposed();
            // A single byte is written as a one-element array through the same path.
            write(new byte[]{value});
        }
    }

    @Override
    public int read(byte[] buffer) {
        return getSegmentCount() == 1 ? super.read(buffer) : read(buffer, 0,
                buffer.length);
    }

    @Override
    public byte[] toBytes() {
        if (getSegmentCount() == 1) {
            return super.toBytes();
        } else {
            checkNotDisposed();
            return toBytes(0L, getLength());
        }
    }

    @Override
    public byte[] toBytes(long position, long bytesCount) {
        if (getSegmentCount() == 1) {
            return super.toBytes(position, bytesCount);
        } else {
            checkNotDisposed();

            // The position must lie in [0, length).
            if ((position >= getLength()) || (position < 0)) {
                throw new ArgumentOutOfRangeException2("position",
                        "The starting position is out of stream bounds.");
            }

            if (bytesCount > getLength()) {
                throw new ArgumentOutOfRangeException2("bytesCount",
                        "The stream does not contain so many bytes.");
            }
            // The requested span must end within the stream; e.g. a length of 50, position 40 and
            // count 20 are rejected, while a count of 0 skips this check.
            if ((bytesCount + position > getLength()) && (bytesCount > 0)) {
                throw new ArgumentException2(
                        "Reading so many bytes will cause passing the stream end.");
            }
            // A non-seekable stream is accepted only if it already sits at the requested position.
            if (canSeek()) {
                setPosition(position);
            } else if (getPosition() != position) {
                throw new BaseXmpException(
                        "Cannot seek to the desired position. The stream does not support seeking.");
            }

            byte[] bytes = new byte[(int) bytesCount];
            // The buffer is filled by one read starting at the requested position.
            read(bytes);
            return bytes;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int bytesCount) {
        if (getSegmentCount() == 1) {
            return super.read(buffer, offset, bytesCount);
        } else {
            // The array only carries findSegment's out-value; the segment it receives is not used
            // here.
            Segment[] dummyArray = new Segment[]{null};

            int curPos = (int) getPosition();
            int requiredLength = curPos + bytesCount;

            int                             left1 = findSegment(curPos, dummyArray);
            int                             right2 = findSegment(requiredLength, dummyArray);
            Segment                         right1 = dummyArray[0];
            // The span goes past the stream end, so the walk stops at the last segment and each
            // segment's right bound caps the read.
            if (right2 == -1) {
                // the request passes the stream end: read up to the last segment's end
                right2 = segments.size() - 1;
            }
            BaseStream                      currentStream = null;
            // This converts the logical position into an offset inside the first segment's stream:
            // logical minus segment left, plus range start.
            int                             iterPosition = curPos - segments.getItem(left1).getLeft() + segments.getItem(left1).getRange().getStart();
            int                             bytesExpected = requiredLength - curPos;
            int                             totalReadCount = 0;
            // Trace with segments [0,40] on A from 0 and [40,70] on B from 0: position 30 and
            // count 20 read 10 bytes from A at 30 and then 10 bytes from B at 0, giving 20, and
            // the position becomes 50.
            for (int i = left1; i <= right2; i++) {
                Segment currentSegment = segments.getItem(i);
                currentStream = currentSegment.getRange().getStream();
                iterPosition = (i == left1) ? iterPosition = iterPosition
                        : currentSegment.getRange().getStart();
                // The first segment is read from the current position; later segments are read
                // from their left bound.
                int realLeft = (i == left1) ? curPos : currentSegment.getLeft();
                currentStream.setPosition(iterPosition);
                int bytesRead = currentStream.read(
                        buffer,
                        offset + totalReadCount,
                        MathUtil.min(
                                currentSegment.getRight() - realLeft, bytesExpected));
                totalReadCount += bytesRead;
                bytesExpected -= bytesRead;
            }
            // The position advances by the bytes actually read, which may be fewer than requested.
            setPosition(getPosition() + totalReadCount);
            return totalReadCount;
        }
    }

    @Override
    public int readByte() {
        if (getSegmentCount() == 1) {
            return super.readByte();
        } else {
            checkNotDisposed();

            byte[] buf = new byte[1];
            // Returns -1 when nothing could be read, as at the end of the stream.
            if (read(buf) <= 0) {
                return -1;
            }
            // Masks the byte to 0..255.
            return buf[0] & 0xff;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        if (getSegmentCount() == 1) {
            return super.seek(offset, origin);
        } else {
            checkNotDisposed();

            // Origins 0, 1 and 2 mean begin, current and end; any other value leaves the position
            // unchanged, and the current position is returned.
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
            }
            return getPosition();
        }
    }

    @Override
    public void seekBegin() {
        if (getSegmentCount() == 1) {
            super.seekBegin();
        } else {
            seek(0L, 0);
        }
    }

    /**
     * Mirrors read across segments. A write that passes the end first grows the last segment so
     * the whole count fits.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (getSegmentCount() == 1) {
            super.write(buffer, offset, count);
        } else {
            Segment[] dummyArray = new Segment[]{null};

            int                             curPos = (int) getPosition();
            int                             requiredLength = curPos + count;

            int                             left1 = findSegment(curPos, dummyArray);
            int                             right2 = findSegment(requiredLength, dummyArray);
            Segment                         right1 = dummyArray[0];
            if (right2 == -1) {
                // the request passes the stream end: grow the last segment to fit
                setLength(requiredLength);
                // After growing, the last segment's right equals requiredLength, so this lookup
                // now finds it.
                right2 = findSegment(requiredLength, dummyArray);
            }
            BaseStream                      currentStream = null;
            // Same logical-to-stream offset mapping as in read.
            int                             iterPosition = curPos - segments.getItem(left1).getLeft() + segments.getItem(left1).getRange().getStart();
            int                             bytesExpected = requiredLength - curPos;
            int                             totalWriteCount = 0;
            for (int i = left1; i <= right2; i++) {
                Segment currentSegment = segments.getItem(i);
                currentStream = currentSegment.getRange().getStream();
                iterPosition = (i == left1) ? iterPosition
                        : currentSegment.getRange().getStart();
                int realLeft = (i == left1) ? curPos : currentSegment.getLeft();
                currentStream.setPosition(iterPosition);
                // Each segment receives only the bytes that fit before its right bound; the rest
                // carries on into the next segment.
                int dataToWrite = MathUtil.min(
                        currentSegment.getRight() - realLeft, bytesExpected);
                currentStream.write(buffer, offset + totalWriteCount, dataToWrite);
                totalWriteCount += dataToWrite;
                bytesExpected -= dataToWrite;
            }
            // The position advances by the full count, since each segment write takes its whole
            // share.
            setPosition(getPosition() + totalWriteCount);
        }
    }

    @Override
    public void save(AbstractStream destinationStream, int bufferSize, long bytesCount) {
        if (getSegmentCount() == 1) {
            super.save(destinationStream, bufferSize, bytesCount);
        } else {
            checkNotDisposed();

            if (destinationStream == null) {
                throw new ArgumentNullException2("destinationStream");
            }
            Iterator<Segment> it = segments.getIterator();
            try {
                while (it.hasNext()) {
                    // Saving into any segment's own inner stream is refused, since writing would
                    // change the data still being read.
                    if (destinationStream == it.next().getRange().getStream().getStream()) {
                        throw new BaseXmpException(
                                "Saving to the same stream is not allowed.");
                    }
                }
            } finally {
                if (TypeUtils.canCast(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }

            if (bufferSize <= 0) {
                throw new ArgumentOutOfRangeException2("bufferSize",
                        "The buffer must be positive.");
            }

            long bytesToCopy = bytesCount;
            checkDestination(destinationStream);
            // The buffer never exceeds the requested count; copying stops once bytesCount bytes
            // are copied or a read returns 0.
            byte[] buffer = new byte[(int) MathUtil.min(bufferSize, bytesCount)];
            int bytesRead;
            while ((bytesToCopy > 0)
                    && ((bytesRead = read(buffer, 0, (int) MathUtil.min(buffer.length,
                    bytesToCopy))) > 0)) {
                destinationStream.write(buffer, 0, bytesRead);
                bytesToCopy -= (long) bytesRead;
            }
        }
    }

    @Override
    protected void onDisposed() {
        try {
            // releaseStreams runs in a try block, so base disposal happens even if releasing a
            // stream throws.
            releaseStreams();
        } finally {
            super.onDisposed();
        }
    }

    @Override
    protected void releaseStreams() {
        closeAll();
        try {
            if (openStreams != null) {
                Iterator<BaseStream> iterator = openStreams.getIterator();
                try {
                    while (iterator.hasNext()) {
                        BaseStream value = iterator.next();
                        // Owned streams that are already disposed are skipped, so a shared stream
                        // is not disposed twice here.
                        if (!value.isDisposed()) {
                            value.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.canCast(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            // Clearing the list makes a repeated release skip the disposal loop.
            openStreams = null;
        } finally {
            // The finally block frees base resources even if disposing an owned stream throws.
            releaseBaseResources();
        }
    }

    /**
     * Logical span [left, right] of the combined stream, paired with the range in a backing stream
     * that supplies those bytes.
     */
    static class Segment {
        private final Range2 range;
        private int left;
        private int right;

        public Segment(int left, int right, Range2 range) {
            this.range = range;
            this.left = left;
            this.right = right;
        }

        public final Range2 getRange() {
            return range;
        }

        public final int getLeft() {
            return this.left;
        }

        public final void setLeft(int value) {
            this.left = value;
        }

        public final int getRight() {
            return this.right;
        }

        public final void setRight(int value) {
            // A right below left pulls left down with it, so left never exceeds right and the
            // segment becomes empty rather than inverted.
            if (value < this.left)
                this.left = value;
            this.right = value;
        }
    }

    /**
     * Start and end offsets inside a backing stream; both setters reject values outside [0, stream
     * length].
     */
    static class Range2 {
        private final BaseStream stream;
        private int start;
        private int end;

        public Range2(BaseStream stream, int start, int end) {
            this.stream = stream;
            this.start = start;
            this.end = end;
        }

        public final BaseStream getStream() {
            return stream;
        }

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            if (value < 0 || value > stream.getLength()) {
                throw new BaseXmpException(StringHelper.format(
                        "Can't set left position with {0} because of this value exceeds stream range",
                        new Object[]{value}));
            } else {
                start = value;
            }
        }

        public final int getEnd() {
            return end;
        }

        public final void setEnd(int value) {
            if (value < 0 || value > stream.getLength()) {
                throw new BaseXmpException(StringHelper.format(
                        "Can't set left position with {0} because of this value exceeds stream range",
                        new Object[]{value}));
            } else {
                // An end below start pulls start down as well, keeping start no greater than end.
                if (value < start)
                    start = value;
                end = value;
            }
        }
    }
}
