/*
 * Presents several stream containers as one logical stream by keeping an ordered list of ranges.
 * Each range maps a span of logical positions onto a span of one underlying container. While the
 * list holds a single range, every override hands the call to the base container. Once insert has
 * split a range, reads, writes, seeks and length changes are computed over the list instead, and
 * the logical position lives in this class's own field. Read and write locate the first and last
 * range touched with findRange, then walk the ranges between them, moving each container to its
 * mapped offset.
 */
package com.belvovio.parser.internal.c.a.i;

import com.belvovio.parser.internal.shared.core.runtime.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.shared.core.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shared.core.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shared.core.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.shared.core.runtime.internal.types.TypeUtils;
import com.belvovio.parser.internal.shared.core.runtime.system.IDisposable;
import com.belvovio.parser.internal.shared.core.runtime.system.collections.Generic.List;
import com.belvovio.parser.internal.shared.core.runtime.system.io.Stream;

import java.io.InputStream;
import java.util.Iterator;

public class SplitStreamContainer extends StreamContainer {

    /**
     * Ordered by logical position; each range starts where the previous one ends, so the last
     * range's end is the logical length. The list never becomes empty: the constructors add one
     * range, and setLength removes only ranges after the one it keeps.
     */
    private final List<StreamRange> ranges = new List<StreamRange>();

    /**
     * Containers this object must dispose; only those passed with the dispose flag are added. Set
     * to null once disposeStream has run.
     */
    private List<StreamContainer> containers = new List<StreamContainer>();

    /**
     * Logical position, used only while more than one range exists; it starts at 0 and insert does
     * not set it.
     */
    private int position = 0;

    /**
     * Reused by readByte so a single-byte read allocates no new array.
     */
    private final byte[] oneByteBuffer = new byte[1];

    public SplitStreamContainer(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    SplitStreamContainer(Stream stream) {
        this(stream, false);
    }

    public SplitStreamContainer(InputStream stream, boolean disposeStream) {
        this(Stream.fromJava(stream), disposeStream);
    }

    /**
     * Wraps the same stream in a second container that backs the initial range covering [0,
     * length]. Lengths are cast to int, so positions are limited to the int range.
     */
    SplitStreamContainer(Stream stream, boolean disposeStream) {
        super(stream, disposeStream);

        StreamContainer container = new StreamContainer(stream, disposeStream);

        if (disposeStream) {
            containers.addItem(container);
        }

        StreamRange range = new StreamRange(
                0,
                (int) stream.getLength(),
                new StreamSegment(container, 0, (int) container.getLength()));

        ranges.addItem(range);
    }

    /**
     * Uses the given container directly as the segment of the single initial range, while the base
     * class works on its underlying stream for the single-range path.
     */
    public SplitStreamContainer(StreamContainer stream, boolean disposeStream) {
        super(stream.getStream());

        if (disposeStream) {
            containers.addItem(stream);
        }

        StreamRange range = new StreamRange(
                0,
                (int) stream.getLength(),
                new StreamSegment(stream, 0, (int) stream.getLength()));

        ranges.addItem(range);
    }


    @Override
    public Object getSyncRoot() {
        verifyNotDisposed();

        // One-element array serves as an out-parameter for findRange.
        StreamRange[] range = new StreamRange[]{null};
        int index = findRange((int) getPosition(), range);
        StreamRange r = range[0];

        // The lock object comes from the container under the current position, so it can differ as
        // the position moves across ranges.
        if (index != -1 && r != null) {
            return r.getSegment().getContainer().getSyncRoot();
        } else {
            throw new FrameworkException(StringUtils.format(
                    "Failed to get range for specified position={0}",
                    new Object[]{getPosition()}));
        }
    }

    private int getRangeCount() {
        return ranges.size();
    }

    @Override
    public long getPosition() {
        if (getRangeCount() == 1) {
            return super.getPosition();
        }

        return position;
    }

    @Override
    public void setPosition(long value) {
        if (getRangeCount() == 1) {
            super.setPosition(value);
            return;
        }

        position = (int) value;
    }

    @Override
    public long getLength() {
        if (getRangeCount() == 1) {
            return super.getLength();
        } else {
            // Ranges are contiguous from 0, so the last range's end is the total logical length.
            return ranges.get_Item(getRangeCount() - 1).getEnd();
        }
    }

    @Override
    public void setLength(long value) {
        if (getRangeCount() == 1) {
            super.setLength(value);
            return;
        }

        StreamRange last = ranges.get_Item(ranges.size() - 1);
        int end = last.getEnd();
        if (end <= value) {
            int delta = ((int) value) - end;
            last.setEnd((int) value);

            // The container is grown before the segment end moves, because StreamSegment.setEnd
            // rejects values beyond its container's length. Example: last range [50,110] over
            // bytes [40,100] of a 100-byte container, setLength(120): delta 10, so the range
            // becomes [50,120], the container length becomes 110 and the segment becomes [40,110].
            last.getSegment().getContainer().setLength(
                    last.getSegment().getContainer().getLength() + delta);

            last.getSegment().setEnd(last.getSegment().getEnd() + delta);
        } else {
            int new_end = (int) value;
            StreamRange[] r = new StreamRange[]{null};

            // findRange treats a range end as inclusive, so a new end on a boundary keeps the
            // earlier range and drops every range after it.
            int index = findRange(new_end, r);
            StreamRange cur = r[0];

            if (index != -1 && cur != null) {
                if (index < getRangeCount() - 1) {
                    ranges.removeRange(index + 1, ranges.size() - index - 1);
                }

                // Example: ranges [0,40], [40,50], [50,110] and setLength(45): index 1 is kept and
                // [50,110] is removed. deltaEnd is 5, so the range becomes [40,45], and its
                // container length and segment end each shrink by 5.
                int deltaEnd = cur.getEnd() - ((int) value);
                cur.setEnd((int) value);

                cur.getSegment().getContainer().setLength(
                        cur.getSegment().getContainer().getLength() - deltaEnd);

                cur.getSegment().setEnd(cur.getSegment().getEnd() - deltaEnd);
            } else {
                throw new FrameworkException(StringUtils.format(
                        "Failed to get range for specified position={0}",
                        new Object[]{new_end}));
            }
        }
    }

    @Override
    public boolean canRead() {
        if (getRangeCount() == 1) {
            return super.canRead();
        }

        // Every container mapped by a range must support reading; the first one that doesn't makes
        // the result false.
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSegment().getContainer().canRead()) {
                    return false;
                }
            }
        } finally {
            // The list iterator is disposed if it implements IDisposable, even when the loop
            // returns early.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return true;
    }

    @Override
    public boolean canSeek() {
        if (getRangeCount() == 1) {
            return super.canSeek();
        }
        // Same all-containers rule as canRead, applied to seeking.
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSegment().getContainer().canSeek()) {
                    return false;
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return true;
    }

    @Override
    public boolean canWrite() {
        if (getRangeCount() == 1) {
            return super.canWrite();
        }
        // Same all-containers rule as canRead, applied to writing.
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSegment().getContainer().canWrite()) {
                    return false;
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return true;
    }

    /**
     * Splits the range holding position into a head, the inserted container and a tail that maps
     * the rest of the original segment. Every later range is shifted by the inserted length.
     */
    public void insert(int position, StreamContainer stream, boolean disposeStream) {
        int index;
        StreamRange r[] = new StreamRange[]{null};

        // Because range ends are inclusive, a position on a boundary splits the earlier range and
        // leaves an empty tail. A position at a range's start leaves an empty head.
        index = findRange(position, r);
        StreamRange cur = r[0];

        if (index != -1 && cur != null) {
            if (disposeStream) {
                containers.addItem(stream);
            }

            // Example: one range [0,100] over container bytes [0,100], inserting a 10-byte stream
            // at 40: startDelta is 40 and endDelta is 60. The result is head [0,40] over [0,40],
            // inserted [40,50] over the new stream's [0,10], and tail [50,110] over [40,100].
            int startDelta = position - cur.getStart();
            int endDelta = cur.getEnd() - position;
            int inserting_count = ((int) stream.getLength());

            // cut the current range at the insertion point
            cur.setEnd(cur.getStart() + startDelta);
            cur.getSegment().setEnd(cur.getSegment().getStart() + startDelta);

            StreamRange inserted = new StreamRange(
                    position,
                    position + ((int) stream.getLength()),
                    new StreamSegment(stream, 0, (int) stream.getLength()));

            // The tail continues in the original container from the cut point, which after the cut
            // is the head segment's end.
            StreamRange ending = new StreamRange(
                    inserted.getEnd(),
                    inserted.getEnd() + endDelta,
                    new StreamSegment(
                            cur.getSegment().getContainer(),
                            cur.getSegment().getEnd(),
                            cur.getSegment().getEnd() + endDelta));

            List<StreamRange> insertedRanges = new List<StreamRange>();
            insertedRanges.addItem(inserted);
            insertedRanges.addItem(ending);

            // Later ranges are shifted before the two new ranges are added, so the new ones are
            // not shifted too.
            int rangesCount = ranges.size();
            for (int i = index + 1; i < rangesCount; i++) {
                StreamRange range = ranges.get_Item(i);
                range.setStart(range.getStart() + inserting_count);
                range.setEnd(range.getEnd() + inserting_count);
            }

            ranges.insertRange(index + 1, insertedRanges);
        } else {
            throw new FrameworkException(StringUtils.format(
                    "Can't insert stream into specified position {0} because of  it's out of range",
                    new Object[]{position}));
        }
    }

    /**
     * Linear scan that returns the index of the first range whose closed interval [start, end]
     * holds pos and stores that range in streamRange[0]. It returns -1 with a null slot when
     * nothing matches, for example for a negative pos or one past the last end.
     */
    private int findRange(int pos, StreamRange[] streamRange) {
        int index = -1;
        streamRange[0] = null;

        int rangesCount = ranges.size();
        for (int i = 0; i < rangesCount; i++) {
            StreamRange range = ranges.get_Item(i);
            if (pos >= range.getStart() && pos <= range.getEnd()) {
                streamRange[0] = range;
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    public void flush() {
        if (getRangeCount() == 1) {
            super.flush();
            return;
        }
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                // Flushes each mapped container in list order; a container that backs several
                // ranges is flushed once per range.
                iterator.next().getSegment().getContainer().flush();
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public void write(byte[] bytes) {
        if (getRangeCount() == 1) {
            super.write(bytes);
            return;
        }
        // Routed to the ranged write so the bytes are spread across the ranges they cover.
        write(bytes, 0, bytes.length);
    }

    @Override
    public void writeByte(byte value) {
        if (getRangeCount() == 1) {
            super.writeByte(value);
            return;
        }
        verifyNotDisposed();
        write(new byte[]{value});
    }

    @Override
    public int read(byte[] bytes) {
        if (getRangeCount() == 1) {
            return super.read(bytes);
        }
        return read(bytes, 0, bytes.length);
    }

    @Override
    public byte[] toBytes() {
        if (getRangeCount() == 1) {
            return super.toBytes();
        }

        verifyNotDisposed();

        // toBytes moves the position to 0 and then reads, so the position ends at the length.
        return toBytes(0, getLength());
    }

    @Override
    public byte[] toBytes(long position, long bytesCount) {
        if (getRangeCount() == 1) {
            return super.toBytes(position, bytesCount);
        }

        verifyNotDisposed();

        // position must lie in [0, length), and a non-empty count must not run past the end.
        if (position >= getLength() || position < 0) {
            throw new ArgumentOutOfRangeException(
                    "position",
                    "The starting position is out of stream bounds.");
        }

        if (bytesCount > getLength()) {
            throw new ArgumentOutOfRangeException(
                    "bytesCount",
                    "The stream does not contain so many bytes.");
        }

        if (bytesCount + position > getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // Without seek support, the stream must already be at the requested position.
        if (canSeek()) {
            setPosition(position);
        } else {
            if (getPosition() != position) {
                throw new FrameworkException("Cannot seek to the desired position. The stream does not support seeking.");
            }
        }

        byte[] bytes = new byte[(int) bytesCount];
        read(bytes);

        return bytes;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (getRangeCount() == 1) {
            return super.read(buffer, offset, count);
        }

        int position = (int) getPosition();
        int startPosition = position;
        // The read end is clipped to the logical length, so a count past the end reads only what
        // remains.
        int endPosition = MathHelper.min(startPosition + count, (int) getLength());

        int skippingCount, toReadCount, startIndex, endIndex, readed, totalReaded = 0;

        StreamRange[] r = new StreamRange[]{null};

        startIndex = findRange(startPosition, r);
        endIndex = findRange(endPosition, r);

        // Example: ranges [0,40], [40,50], [50,110], with the second over bytes [0,10] of its
        // container, position 45, count 10: endPosition is 55, startIndex 1, endIndex 2 and
        // skipping 5. So 5 bytes come from offset 5 of the inserted container, 5 come from offset
        // 40 of the original, and the position becomes 55.
        skippingCount = startPosition - ranges.get_Item(startIndex).getStart();

        int containerPosition = ranges.get_Item(startIndex).getSegment().getStart() + skippingCount;
        toReadCount = endPosition - startPosition;
        for (int i = startIndex; i <= endIndex; i++) {
            StreamRange range = ranges.get_Item(i);
            StreamContainer container = range.getSegment().getContainer();

            // Only the first range can start mid-segment; every later range is read from its
            // segment start.
            containerPosition = i == startIndex ?
                    containerPosition :
                    range.getSegment().getStart();

            startPosition = i == startIndex ?
                    startPosition :
                    range.getStart();

            container.setPosition(containerPosition);

            // Each range supplies at most what remains of it, capped by the bytes still wanted. A
            // range whose end equals the start position contributes 0.
            readed = container.read(
                    buffer,
                    offset + totalReaded,
                    MathHelper.min(range.getEnd() - startPosition, toReadCount));

            totalReaded += readed;
            toReadCount -= readed;
        }

        // The position advances by the bytes actually read, not by count.
        setPosition(getPosition() + totalReaded);

        return totalReaded;
    }

    @Override
    public int readByte() {
        if (getRangeCount() == 1) {
            return super.readByte();
        }

        verifyNotDisposed();

        // Returns -1 when nothing could be read, otherwise the byte masked to 0 to 255.
        if (read(oneByteBuffer) <= 0) {
            return -1;
        }
        return (oneByteBuffer[0] & 0xFF);
    }

    @Override
    public long seek(long offset, int origin) {
        if (getRangeCount() == 1) {
            return super.seek(offset, origin);
        }

        verifyNotDisposed();
        // Origins 0, 1 and 2 are relative to the start, the current position and the end; any
        // other origin leaves the position unchanged.
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(getPosition() + offset);
                break;
            case 2:
                setPosition(getLength() + offset);
                break;
        }

        return getPosition();
    }

    @Override
    public void seekBegin() {
        if (getRangeCount() == 1) {
            super.seekBegin();
            return;
        }

        seek(0, 0);
    }

    /**
     * Overwrites bytes in place, range by range, using the same mapping as read. A write that
     * passes the end first grows the last range so the whole count fits.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (getRangeCount() == 1) {
            super.write(buffer, offset, count);
            return;
        }

        int writeCount;

        int position = (int) getPosition();
        int startPosition = position;
        int endPosition = startPosition + count;

        int skippingCount, toWriteCount, startIndex, endIndex, totalWriteCount = 0;

        StreamRange[] r = new StreamRange[]{null};

        // When the end lies past the last range, setLength grows the last range and its container
        // first, so the second lookup finds it.
        startIndex = findRange(startPosition, r);
        endIndex = findRange(endPosition, r);
        if (endIndex == -1) {
            setLength(endPosition);
            endIndex = findRange(endPosition, r);
        }

        skippingCount = startPosition - ranges.get_Item(startIndex).getStart();

        int containerPosition = ranges.get_Item(startIndex).getSegment().getStart() + skippingCount;
        toWriteCount = endPosition - startPosition;
        for (int i = startIndex; i <= endIndex; i++) {
            StreamRange range = ranges.get_Item(i);
            StreamContainer container = range.getSegment().getContainer();

            containerPosition = i == startIndex ?
                    containerPosition :
                    range.getSegment().getStart();

            startPosition = i == startIndex ?
                    startPosition :
                    range.getStart();

            container.setPosition(containerPosition);

            // The amount is computed from the range and the remaining count, not from what the
            // container reports, so the position advances by count.
            writeCount = MathHelper.min(range.getEnd() - startPosition, toWriteCount);
            container.write(buffer, offset + totalWriteCount, writeCount);

            totalWriteCount += writeCount;
            toWriteCount -= writeCount;
        }

        setPosition(getPosition() + totalWriteCount);
    }


    @Override
    void saveInternal(Stream destinationStream, int bufferSize, long length) {
        if (getRangeCount() == 1) {
            super.saveInternal(destinationStream, bufferSize, length);
            return;
        }

        verifyNotDisposed();

        if (destinationStream == null) {
            throw new ArgumentNullException("destinationStream");
        }

        // Rejects a destination that is the stream behind any range, since the copy would then
        // read from and write to the same stream.
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (destinationStream == iterator.next().getSegment().getContainer().getStream()) {
                    throw new FrameworkException("Saving to the same stream is not allowed.");
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException(
                    "bufferSize",
                    "The buffer must be positive.");
        }

        beforeSave(destinationStream.toOutputStream());

        int readedCount;
        // The buffer is no larger than the bytes to copy. Copying starts at the current logical
        // position and stops once length bytes are written or read returns 0.
        byte[] destinationBuffer = new byte[(int) MathHelper.min(bufferSize, length)];

        while (length > 0 && (readedCount = read(
                destinationBuffer,
                0, (int) MathHelper.min(destinationBuffer.length, length))) > 0) {

            destinationStream.write(destinationBuffer, 0, readedCount);

            length -= readedCount;
        }
    }

    /**
     * Method that suppose to dispose all managed
     * objects of the inheritable class
     */
    @Override
    protected void releaseManagedResources() {
        // disposeStream runs first, and the finally makes the base release happen even if
        // disposing a container throws.
        try {
            this.disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void disposeStream() {
        beforeStreamDisposed();
        try {
            if (containers != null) {
                Iterator<StreamContainer> iterator = containers.iterator();
                try {
                    while (iterator.hasNext()) {
                        StreamContainer container = iterator.next();
                        // Already-disposed containers are skipped, and the list is then nulled so
                        // a second call finds nothing to dispose.
                        if (!container.getDisposed()) {
                            container.dispose();
                        }
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            containers = null;
        } finally {
            // Runs even when disposing a container throws.
            afterStreamDisposed();
        }
    }

    /**
     * Logical span [start, end] of the combined stream, with end inclusive for lookups, paired
     * with the segment that supplies its bytes.
     */
    static class StreamRange {

        private final StreamSegment segment;

        private int start;

        private int end;


        public StreamRange(int start, int end, StreamSegment segment) {
            this.segment = segment;
            this.start = start;
            this.end = end;
        }


        public StreamSegment getSegment() {
            return segment;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int value) {
            start = value;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int value) {
            // Lowering end below start pulls start down with it, so a range never has start after
            // end.
            if (value < start) {
                start = value;
            }

            end = value;
        }
    }

    /**
     * Byte span [start, end] inside one container, the source for one range.
     */
    static class StreamSegment {

        private final StreamContainer container;

        private int start;

        private int end;

        public StreamSegment(StreamContainer container, int start, int end) {
            this.container = container;
            this.start = start;
            this.end = end;
        }


        public StreamContainer getContainer() {
            return container;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int value) {
            // Bounds must lie between 0 and the container's current length, so a container must be
            // grown before a segment edge moves beyond it.
            if (value >= 0 && value <= container.getLength()) {
                start = value;
            } else {
                throw new FrameworkException(StringUtils.format(
                        "Can't set left position with {0} because of this value exceeds stream range",
                        new Object[]{value}));
            }
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int value) {
            if (value >= 0 && value <= container.getLength()) {
                // As in StreamRange, an end below start pulls start down, so the segment is never
                // inverted.
                if (value < start) {
                    start = value;
                }

                end = value;
            } else {
                throw new FrameworkException(StringUtils.format(
                        "Can't set left position with {0} because of this value exceeds stream range",
                        new Object[]{value}));
            }
        }
    }
}
