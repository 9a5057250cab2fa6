/*
 * Presents a sequence of byte ranges, each backed by a window of some underlying DwgOutputStream,
 * as one continuous stream. While exactly one range exists, nearly every operation is handed to
 * the base stream. Once insert splits that range, reads and writes walk the range list and
 * translate the logical position into a position inside each backing stream. The ranges list must
 * stay ordered and contiguous, because lookup scans it linearly and the length is taken from the
 * last range's end. Streams registered as nested are kept in a separate list and disposed along
 * with this one.
 */
package com.belvovio.parser.internal.c.a.p.internal.image;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.core.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.errors.ColorConverterException;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Composite stream allows to represent set of streams as one stream
 */
public class CompositeStream extends DwgOutputStream {
  /**
   * Ordered, contiguous logical ranges: each range's end equals the next one's start, and the last
   * end is the composite length.
   */
  private final ObjectList<Range2> ranges = new ObjectList<Range2>();
  /**
   * Backing streams this object disposes; it is set to null once disposed, so that disposal loop
   * runs at most once.
   */
  private ObjectList<DwgOutputStream> streams = new ObjectList<DwgOutputStream>();

  /**
   * Logical position used only while more than one range exists; with a single range the base
   * stream's position is used instead.
   */
  private int position;

  /**
   * Reused by readByte so a one-byte array is not allocated per call; it is shared across calls on
   * this instance.
   */
  private final byte _singleByteBuffer[] = new byte[1];

  /**
   * Initializes a new instance of the CompositeStream class.
   * @param sourceStream source data stream
   */
  public CompositeStream(InputStream sourceStream) {
    this(DataStream.fromJava(sourceStream));
  }
  
  /**
   * Initializes a new instance of the CompositeStream class.
   * @param sourceStream source data stream
   */
  CompositeStream(DataStream sourceStream) {
    this(sourceStream, false);
  }
  
  /**
   * Initializes a new instance of the CompositeStream class.
   * @param sourceStream source data stream
   * @param isNested if true, the stream is kept in the streams collection and disposed together with this one
   */
  public CompositeStream(InputStream sourceStream, boolean isNested) {
    this(DataStream.fromJava(sourceStream), isNested);
  }
  
  /**
   * Initializes a new instance of the CompositeStream class.
   * @param sourceStream source data stream
   * @param isNested if true, the stream is kept in the streams collection and disposed together with this one
   */
  CompositeStream(DataStream sourceStream, boolean isNested) {
    super(sourceStream, isNested);
    // The initial range is backed by a separate DwgOutputStream over the same source, registered
    // for disposal only when isNested is true.
    DwgOutputStream defaultStream = new DwgOutputStream(sourceStream, isNested);
    if (isNested) {
      this.streams.addItem(defaultStream);
    }

    // The first range maps logical bytes one to one onto the whole backing stream; for a 100-byte
    // source it is [0,100] over segment [0,100].
    Range2 defaultRange = new Range2(0, (int)sourceStream.getLength(), new StreamSegment(defaultStream, 0, (int)defaultStream.getLength()));
    this.ranges.addItem(defaultRange);
  }
  
  /**
   * Initializes a new instance of the CompositeStream class.
   * @param sourceStream source data stream
   * @param isNested if true, the stream is kept in the streams collection and disposed together with this one
   */
  public CompositeStream(DwgOutputStream sourceStream, boolean isNested) {
    // Here the given stream itself backs the first range, while the base class wraps that stream's
    // underlying data stream.
    super(sourceStream.getDataStream());
    if (isNested) {
      this.streams.addItem(sourceStream);
    }

    Range2 defaultRange = new Range2(0, (int)sourceStream.getLength(), new StreamSegment(sourceStream, 0, (int)sourceStream.getLength()));
    this.ranges.addItem(defaultRange);
  }
  
  @Override
  public Object getSyncRoot()
  {
      verifyNotDisposed();

      // The sync root of the backing stream for the range at the current position is returned; a
      // position outside every range throws.
      Range2[] foundRange = {null};
      int index = findRange((int) getPosition(), foundRange);
      Range2 range = foundRange[0];
      if (index == -1 || (range == null)) {
          throw new ColorConverterException(TextRun.format("Failed to get range for specified position={0}", new Object[] {getPosition()}));
      }

      return range.getSegment().getStream().getSyncRoot();
  }
  
  /**
   * Gets ranges count. If only one range exist CompositeStream works like regular DwgOutputStream.
   * @return number of ranges
   */
  private int getRangeCount() {
    return this.ranges.size();
  }

  /**
   * Retrieves position in data stream
   * @return position in data stream
   */
  public long getPosition() {
    if (getRangeCount() == 1) {
      return super.getPosition();
    }

    return this.position;
  }

  /**
   * Sets position in data stream to specified position
   * @param value new stream position
   */
  public void setPosition(long value) {
    if (getRangeCount() == 1) {
      super.setPosition(value);
    } else {
      // Ranges use int coordinates, so the value is narrowed to int when stored.
      this.position = (int)value;
    }
  }

  @Override
  public long getLength() {
    if (getRangeCount() == 1) {
      return super.getLength();
    }

    // With several ranges the length is the end of the last range, which holds only while the
    // ranges stay ordered and contiguous.
    return this.ranges.get_Item(getRangeCount() - 1).getEnd();
  }

  @Override
  public void setLength(long value) {
    if (getRangeCount() == 1) {
      super.setLength(value);
    } else {
      Range2 lastRange = this.ranges.get_Item(this.ranges.size() - 1);
      int end = lastRange.getEnd();
      // Growing changes only the last range and its backing stream. Example: last range [50,110]
      // and setLength(120) give a delta of 10, so the range becomes [50,120] and the backing
      // stream and segment end each grow by 10.
      if (end <= value) {
        int deltaLength = (int)value - end;
        lastRange.setEnd((int)value);
        lastRange.getSegment().getStream().setLength(lastRange.getSegment().getStream().getLength() + deltaLength);
        lastRange.getSegment().setEnd(lastRange.getSegment().getEnd() + deltaLength);
      } else {
        int position = (int)value;
       
        Range2[] foundRange = {null};
        // Shrinking first locates the range holding the new end. Ends are inclusive, so a value on
        // a boundary selects the earlier range, and the later range is dropped entirely.
        int rangeId = findRange(position, foundRange);
        Range2 range = foundRange[0];

        if (rangeId == -1 || (range == null)) {
          throw new ColorConverterException(TextRun
              .format("Failed to get range for specified position={0}", new Object[] {position}));
        }

        // Every range after the one containing the new end is discarded; for ranges [0,40],
        // [40,50], [50,110] and setLength(45), range 2 is removed.
        if (rangeId < (getRangeCount() - 1)) {
          this.ranges.removeRange((rangeId + 1), (this.ranges.size() - rangeId - 1));
        }

        // The cut also applies to the backing stream. With range [40,50] and value 45 the delta is
        // 5, so the range becomes [40,45] and both the backing stream's length and the segment end
        // drop by 5.
        int deltaLength = range.getEnd() - (int)value;
        range.setEnd((int)value);
        range.getSegment().getStream().setLength(range.getSegment().getStream().getLength() - deltaLength);
        range.getSegment().setEnd(range.getSegment().getEnd() - deltaLength);
      }
    }
  }

  public boolean canRead() {
    if (getRangeCount() == 1) {
      return super.canRead();
    }

    // The stream is readable only if every range's backing stream is readable; canSeek and
    // canWrite use the same pattern.
    Iterator rangeIterator = this.ranges.iterator();
    try {
      while (rangeIterator.hasNext()) {
        if (!((Range2) rangeIterator.next()).getSegment().getStream().canRead()) {
          return false;
        }
      }
    } finally {
      // The iterator is disposed only when it implements Disposable.
      if (TypeUtils.isInstance(rangeIterator, Disposable.class)) {
        ((Disposable)rangeIterator).dispose();
      }
    }
    return true;
  }

  public boolean canSeek() {
    if (getRangeCount() == 1) {
      return super.canSeek();
    }

    Iterator rangeIterator = this.ranges.iterator();
    try {
      while (rangeIterator.hasNext()) {
        if (!((Range2) rangeIterator.next()).getSegment().getStream().canSeek()) {
          return false;
        }
      }
    } finally {
      if (TypeUtils.isInstance(rangeIterator, Disposable.class)) {
        ((Disposable)rangeIterator).dispose();
      }
    }
    return true;
  }

  public boolean canWrite() {
    if (getRangeCount() == 1) {
      return super.canWrite();
    }

    Iterator rangeIterator = this.ranges.iterator();
    try {
      while (rangeIterator.hasNext()) {
        if (!((Range2) rangeIterator.next()).getSegment().getStream().canWrite()) {
          return false;
        }
      }
    } finally {
      if (TypeUtils.isInstance(rangeIterator, Disposable.class)) {
        ((Disposable)rangeIterator).dispose();
      }
    }
    return true;
  }

  /**
   * Inserts new DwgOutputStream to stream list
   * @param position insertion position
   * @param stream new stream
   * @param isNested defines if stream should be stored in internal list
   */
  public void insert(int position, DwgOutputStream stream, boolean isNested) {
    Range2[] range = {null};
    // The insertion point must lie inside an existing range, bounds inclusive, so a position equal
    // to the current length is accepted and appends after the last range.
    int rangeId = findRange(position, range);

    if (rangeId == -1 || (range[0] == null)) {
      throw new ColorConverterException(TextRun.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[] {position}));
    }

    if (isNested) {
      this.streams.addItem(stream);
    }

    // The found range is split at position. The left part keeps its start, and its segment is
    // trimmed to the same length.
    int leftRangeLength = position - range[0].getStart();
    int rightRangeLength = range[0].getEnd() - position;
    int streamLength = (int)stream.getLength();
    range[0].setEnd(range[0].getStart() + leftRangeLength);
    range[0].getSegment().setEnd(range[0].getSegment().getStart() + leftRangeLength);

    // The inserted stream occupies [position, position + its length] from its byte 0. Example:
    // range [0,100] over s[0,100]; inserting a 10-byte stream t at 40 yields [0,40] s[0,40],
    // [40,50] t[0,10] and [50,110] s[40,100].
    Range2 newRange = new Range2(position, position
        + (int)stream.getLength(), new StreamSegment(stream, 0, (int)stream.getLength()));
    // The right part keeps reading its original stream from the left part's segment end onward,
    // shifted after the inserted stream.
    Range2 rightPartRange = new Range2(newRange.getEnd(), newRange.getEnd() + rightRangeLength,
        new StreamSegment(range[0].getSegment().getStream(), range[0].getSegment().getEnd(),
            range[0].getSegment().getEnd() + rightRangeLength));

    ObjectList<Range2> addedRange = new ObjectList<Range2>();

    addedRange.addItem(newRange);
    addedRange.addItem(rightPartRange);

    // Later ranges are shifted by the inserted length before the two new ranges go in. rangeCount
    // is read first, so the new ranges are not shifted themselves.
    int rangeCount = this.ranges.size();
    for (int i = rangeId + 1; i < rangeCount; i++) {
      Range2 rightRange = this.ranges.get_Item(i);
      rightRange.setStart(rightRange.getStart() + streamLength);
      rightRange.setEnd(rightRange.getEnd() + streamLength);
    }

    // The middle and right ranges go directly after the trimmed left range, which keeps the list
    // ordered. When inserting at a range end, the right range is kept even though it is empty.
    this.ranges.insertRange(rangeId + 1, addedRange);
  }

  /**
   * Finds range by position
   * @param position position to find range
   * @param range receives the found range, or null
   * @return index of the found range, or -1
   */
  private int findRange(int position, Range2[] range) {
    // A linear scan returns the first range whose inclusive [start, end] holds position, so on a
    // shared boundary the earlier range wins. When nothing matches, such as a negative position or
    // one past the length, it returns -1 and leaves range[0] null.
    range[0] = null;
    int rangeId = -1;

    int rangeCount = this.ranges.size();
    for (int i = 0; i < rangeCount; i++) {
      Range2 currentRange = this.ranges.get_Item(i);
      if (position >= currentRange.getStart() && position <= currentRange.getEnd()) {
        range[0] = currentRange;
        rangeId = i;
        break;
      }
    }

    return rangeId;
  }

  public void flush() {
    if (getRangeCount() == 1) {
      super.flush();
    } else {
      // Each range's backing stream is flushed, so a stream that backs several ranges is flushed
      // once per range.
      Iterator rangeIterator = this.ranges.iterator();
      try {
        while (rangeIterator.hasNext()) {
          ((Range2) rangeIterator.next()).getSegment().getStream().flush();
        }
      } finally {
        if (TypeUtils.isInstance(rangeIterator, Disposable.class)) {
          ((Disposable)rangeIterator).dispose();
        }
      }
    }
  }

  public void write(byte[] buffer) {
    if (getRangeCount() == 1) {
      super.write(buffer);
    } else {
      write(buffer, 0, buffer.length);
    }
  }

  public void writeByte(byte value) {
    if (getRangeCount() == 1) {
      super.writeByte(value);
    } else {
      verifyNotDisposed();
      // The byte is wrapped in a one-element array and written through the range-aware write at
      // the current position.
      final byte[] inputBuffer = new byte[] { value };
      write(inputBuffer);
    }
  }

  public int read(byte[] buffer) {
    if (getRangeCount() == 1) {
      return super.read(buffer);
    }

    return read(buffer, 0, buffer.length);
  }

  public byte[] toBytes() {
    if (getRangeCount() == 1) {
      return super.toBytes();
    }

    verifyNotDisposed();
    return toBytes(0, getLength());
  }

  public byte[] toBytes(long position, long bytesCount) {
    if (getRangeCount() == 1) {
      return super.toBytes(position, bytesCount);
    }

    verifyNotDisposed();
    // Arguments are checked before any seek; a zero count at a valid position passes and yields an
    // empty array.
    if (((position >= getLength()) || (position < 0))) {
      throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
    }

    if (bytesCount > getLength()) {
      throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
    }

    if ((bytesCount + position) > getLength()) {
      if (bytesCount > 0) {
        throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
      }
    }

    // Without seeking support, the read can only start where the stream already is.
    if (this.canSeek()) {
      this.setPosition(position);
    } else if ((this.getPosition() != position)) {
      throw new ColorConverterException("Cannot seek to the desired position. The stream does not support seeking.");
    }

    // The result array has exactly bytesCount bytes and is filled by read from the current
    // position.
    byte[] data = new byte[(int)bytesCount];
    this.read(data);

    return data;
  }

  public int read(byte[] buffer, int offset, int length) {
    if (getRangeCount() == 1) {
      return super.read(buffer, offset, length);
    }

    // Reads never pass the composite end, because endPosition is clamped to getLength().
    int startPosition = (int)getPosition();
    int endPosition = MathUtils.min(startPosition + length, (int)getLength());
    Range2[] leftRange = {null};
    // Both ends are resolved to range indices. Since bounds are inclusive, a read ending exactly
    // on a boundary stops in the earlier range without touching the next one.
    int startRangeId = findRange(startPosition, leftRange);
    int endRangeId = findRange(endPosition, leftRange);
    // The logical start is converted to a position inside the first backing stream: the offset
    // within the range plus the segment start.
    int startPositionInStream = startPosition - this.ranges.get_Item(startRangeId).getStart()
    + this.ranges.get_Item(startRangeId).getSegment().getStart();
    int restLength = endPosition - startPosition;
    int totalReadBytes = 0;

    int position=startPosition;
    // The ranges are walked in order; the first continues from the converted position, and each
    // later one starts at its segment start. Example: ranges [0,40] s[0,40], [40,50] t[0,10],
    // [50,110] s[40,100]; reading 20 bytes at 35 takes 5 from s at 35, 10 from t at 0 and 5 from s
    // at 40, ending at 55.
    for (int i = startRangeId; i <= endRangeId; i++) {
      Range2 currentRange = this.ranges.get_Item(i);
      DwgOutputStream currentStream = currentRange.getSegment().getStream();
      startPositionInStream = (i == startRangeId) ? startPositionInStream : currentRange.getSegment().getStart();
      position = (i == startRangeId) ? position : currentRange.getStart();
      // The backing stream is repositioned on every pass because one stream may back several
      // non-adjacent ranges.
      currentStream.setPosition(startPositionInStream);

      // Each chunk is limited both by what remains in the range and by what remains of the
      // request.
      int currentRestLength = MathUtils.min(currentRange.getEnd() - position, restLength);
      int currentReadBytesNumber = currentStream.read(buffer, (offset + totalReadBytes), currentRestLength);

      totalReadBytes += currentReadBytesNumber;
      // The counts use the bytes actually returned by the backing read, so a short read leaves the
      // total below the requested length.
      restLength -= currentReadBytesNumber;
    }

    // The logical position advances by the total bytes read.
    setPosition(getPosition() + totalReadBytes);

    return totalReadBytes;
  }

  public int readByte() {
    if (getRangeCount() == 1) {
      return super.readByte();
    }

    verifyNotDisposed();

    // A read of zero or fewer bytes, as at the end of the last range, is reported as -1.
    if (read(_singleByteBuffer) <= 0) {
      return -1;
    }
    // Returned value should be positive
    return _singleByteBuffer[0] & (0xFF);
  }

  public long seek(long offset, int origin) {
    if (getRangeCount() == 1) {
      return super.seek(offset, origin);
    }

    verifyNotDisposed();

    // Origin 0 measures from the start, 1 from the current position and 2 from the end. Any other
    // origin leaves the position unchanged and simply returns it.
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
      default:
        break;
    }

    return getPosition();
  }

  public void seekBegin() {
    if (getRangeCount() == 1) {
      super.seekBegin();
    } else {
      seek(0, 0);
    }
  }

  public void write(byte[] buffer, int offset, int length) {
    if (getRangeCount() == 1) {
      super.write(buffer, offset, length);
    } else {
      int startPosition = (int)getPosition();
      int endPosition = startPosition + length;
      Range2[] leftRange = { null }; 
      int startRangeId = findRange(startPosition, leftRange);
      int endRangeId = findRange(endPosition, leftRange);
      // Unlike read, a write is not clamped. If its end lies beyond every range, setLength first
      // extends the last range and its backing stream, and then the end range is looked up again.
      if (endRangeId == -1) {
        // The write passes the stream end: grow the last range to fit.
        setLength(endPosition);
        endRangeId = findRange(endPosition, leftRange);
      }
      // This uses the same logical-to-backing conversion and per-range walk as read.
      int startPositionInStream = startPosition - this.ranges.get_Item(startRangeId).getStart()
          + this.ranges.get_Item(startRangeId).getSegment().getStart();
      int restLength = endPosition - startPosition;
      int totalWrittenBytes = 0;

      int position=startPosition;
      for (int i = startRangeId; i <= endRangeId; i++) {
        Range2 currentRange = this.ranges.get_Item(i);
        DwgOutputStream currentStream = currentRange.getSegment().getStream();
        startPositionInStream = (i == startRangeId) ? startPositionInStream : currentRange.getSegment().getStart();
        position = (i == startRangeId) ? position : currentRange.getStart();
        // As in read, each backing stream is positioned before its chunk is written, since ranges
        // can share a stream.
        currentStream.setPosition(startPositionInStream);

        int currentRestLength = MathUtils.min(currentRange.getEnd() - position, restLength);
        // The write is capped at the range end; a write past the end grew the last range above.
        currentStream.write(buffer, offset + totalWrittenBytes, currentRestLength);

        // The backing write returns nothing, so the planned chunk size is counted as written.
        totalWrittenBytes += currentRestLength;
        restLength -= currentRestLength;
      }

      // As in read, the logical position ends just past the written bytes.
      setPosition(getPosition() + totalWrittenBytes);
    }
  }

  void saveInternal(DataStream destinationStream, int bufferSize, long bytesToCopyCount) {
    if (getRangeCount() == 1) {
      super.saveInternal(destinationStream, bufferSize, bytesToCopyCount);
    } else {
      verifyNotDisposed();

      if (destinationStream == null) {
        throw new ArgumentNullException("destinationStream");
      }

      // A destination that is the data stream under any range is refused, since the copy would
      // read and write the same bytes.
      Iterator rangeIterator = this.ranges.iterator();
      try {
        while (rangeIterator.hasNext()) {
          if ((destinationStream == ((Range2) rangeIterator.next()).getSegment().getStream().getDataStream())) {
            throw new ColorConverterException("Saving to the same stream is not allowed.");
          }
        }
      } finally {
        if (TypeUtils.isInstance(rangeIterator, Disposable.class)) {
          ((Disposable)rangeIterator).dispose();
        }
      }

      if (bufferSize <= 0) {
        throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");
      }

      // beforeSave receives the destination's output view before any byte is copied.
      this.beforeSave(destinationStream.toOutputStream());

      // The buffer is never larger than the bytes to copy; when bytesToCopyCount is 0 it is empty
      // and the loop below does not run.
      byte[] buffer = new byte[(int)MathUtils.min(bufferSize, bytesToCopyCount)];
    
      int bytesRead;

      // Copying starts at the current logical position and stops when the count is met or a read
      // returns no bytes. Example: bufferSize 4096 and 10000 bytes copy 4096, then 4096, then
      // 1808.
      while ((bytesToCopyCount > 0)
          && ((bytesRead = read(buffer, 0, ((int)MathUtils.min(buffer.length, bytesToCopyCount)))) > 0)) {
        destinationStream.write(buffer, 0, bytesRead);
        bytesToCopyCount -= bytesRead;
      }
    }
  }

  @Override
  protected void releaseManagedResources() {
    // Nested streams are disposed first, and the base release still runs if that throws.
    try {
      disposeStream();
    } finally {
      super.releaseManagedResources();
    }
  }

  @Override
  protected void disposeStream() {
    beforeStreamDisposed();
    try {
      // streams is null after a previous disposal, so a repeated call skips the loop.
      if (this.streams != null) {
        Iterator streamIterator = this.streams.iterator();
        try {
          while (streamIterator.hasNext()) {
            DwgOutputStream streamValue = (DwgOutputStream)streamIterator.next();
            // Already-disposed streams are skipped, so a stream that appears twice in the list is
            // disposed only once.
            if (!streamValue.getDisposed()) {
              streamValue.dispose();
            }
          }
        } finally {
          if (TypeUtils.isInstance(streamIterator, Disposable.class)) {
            ((Disposable)streamIterator).dispose();
          }
        }
      }
      this.streams = null;
    } finally {
      // afterStreamDisposed runs even if disposing a nested stream throws.
      afterStreamDisposed();
    }
  }

  /**
   * A logical byte interval of the composite stream, paired with the backing window it maps onto.
   * findRange treats both bounds as inclusive.
   */
  static class Range2 {
    private final StreamSegment segment;
    private int start;
    private int end;

    /**
     * Initializes a new instance of the Range2 class.
     */
    public Range2(int start, int end, StreamSegment segment) {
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
      // Moving the end below start drags start along, which leaves an empty range rather than a
      // negative one.
      if (value < start) {
        start = value;
      }

      end = value;
    }
  }
  
  /**
   * A window [start, end] inside one backing stream; both bounds are checked against the stream's
   * current length when set.
   */
  static class StreamSegment {
    private final DwgOutputStream stream;
    private int start;
    private int end;

    /**
     * Initializes a new instance of the StreamSegment class.
     */
    public StreamSegment(DwgOutputStream stream, int start, int end) {
      this.stream = stream;
      this.start = start;
      this.end = end;
    }

    public DwgOutputStream getStream() {
      return stream;
    }

    public int getStart() {
      return start;
    }

    public void setStart(int value) {
      // The value must lie in 0..stream length inclusive; anything else throws.
      boolean checkResult = value >= 0;
      if (checkResult) {
        checkResult = value <= stream.getLength();
      }

      if (!checkResult) {
        throw new ColorConverterException(TextRun.format("Can't set left position with {0} because of this value exceeds stream range", new Object[] {value}));
      }

      start = value;
    }

    public int getEnd() {
      return end;
    }

    public void setEnd(int value) {
      boolean checkResult = value >= 0;
      if (checkResult) {
        checkResult = value <= stream.getLength();
      }

      if (!checkResult) {
        throw new ColorConverterException(TextRun.format("Can't set left position with {0} because of this value exceeds stream range", new Object[] {value}));
      }

      // As in Range2, an end below start collapses the segment to empty.
      if (value < start) {
        start = value;
      }

      end = value;
    }
  }
}
