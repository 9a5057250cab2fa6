package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Debug;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;

import java.io.Closeable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Buffer that is used for array data read from a stream in chunks.
*/
public final class PdfArrayInBuffer extends RenderingContext implements Disposable, Closeable
{
    private static final Logger logger = LoggerFactory.getLogger(PdfArrayInBuffer.class.getName());

    /**
     The default size of pdf in buffer.
     */
    private static final int defaultBufferSize = 256;


    /** 
     StreamReader.
    */
    private BinaryReader streamReader;
    /**
     Buffer size.
     */
    private int bufferSize;
    /** 
     Position of first byte in the file/stream.
    */
    private long documentStartIndex;
    
    /**
     * Initializes a new instance of the {@link PdfArrayInBuffer} class and fills the buffer with data.
     * @param stream Stream.
     * @param bufferSize Buffer size.
     * @param xRef List of all objects in file.
     * @param documentStartIndex Offset of the first byte of the document.
     */
    public PdfArrayInBuffer(FileStream2 stream, int bufferSize, Dictionary2<DxfValueList, PdfObjectEntry> xRef, long documentStartIndex)
    {
        super(xRef);

        this.streamReader = new BinaryReader(stream);
        this.bufferSize = bufferSize;
        this.bufferLength = stream.getLength();
        this.documentStartIndex = documentStartIndex;

        // bufferLength holds the length of the whole stream, not of the chunk. The first chunk is
        // loaded here, starting at offset 0.
        this.loadBuffer(0, this.bufferSize);
    }

    /**
     * Initializes a new instance of the {@link PdfArrayInBuffer} class.
     * This constructor is for in-memory stream objects.
     * @param data Array data.
     * @param xRef List of all objects in file.
     */
    public PdfArrayInBuffer(byte[] data, Dictionary2<DxfValueList, PdfObjectEntry> xRef) {
        super(data, xRef);

        // Without a reader the whole array is the window, with bufferStart 0 and bufferEnd
        // data.length. Any reload goes through streamReader, so indexes must stay inside the
        // array.
        this.streamReader = null;
        this.bufferSize = data.length;
        this.bufferStart = 0;
        this.bufferEnd = data.length;
        this.bufferLength = data.length;

        this.documentStartIndex = 0;
    }

    /**
     * Not supported for this class; always throws.
     * @param i Index of the byte.
     * @return Never returns.
     */
    public final byte get_Item_PdfArrayInBuffer_New(int i) {
        throw new PdfEncryptionException("Indexer of type 'int' should be used only from InMemory array class object.");
    }

    /**
     * Obtain byte at index.
     * If there is no more data in the buffer then buffer is filled with data from the
     * document stored in the stream.
     * @param i Index of the byte.
     * @return Returns the component at the index;
     */
    public final byte get_Item(long i) {
        // Outside the window the chunk is reloaded to start at i, so the byte is then at buffer
        // position 0.
        if (i < this.bufferStart || i >= this.bufferEnd) {
            this.loadBuffer(i, this.bufferSize);
        }

        return componentPixels[(int)(i - this.bufferStart)];
    }

    /** 
     Searches the array for a given character between indexes.
     Returns position of found character, or -1 if not found.
     If buffer length is smaller than required, it loads the new data in this.bufferSize chunks.
     @param indexFrom Index to search from.
     @param indexTo Index to search to.
     @param element Element to search for.
     @return Returns position of the searched element.
    */
    public final long indexOf(long indexFrom, long indexTo, byte element) {
        // The end bound is limited to the stream length.
        if (indexTo > this.bufferLength)
        {
            indexTo = this.bufferLength;
        }

        // indexFrom equal to bufferEnd is accepted without reloading. The search then starts at
        // the end of the current chunk and moves on through loadNextChunk.
        if (indexFrom < this.bufferStart || indexFrom > this.bufferEnd) {
            this.loadBuffer(indexFrom, this.bufferSize);
        }

        while (true) {
            // Converts the absolute end bound to a buffer position, capped to the chunk. A range
            // that reaches past bufferEnd therefore searches the rest of this chunk first.
            int indexToBuffer = (int)(indexTo - this.bufferStart);

            if (indexToBuffer >= componentPixels.length) {
                indexToBuffer = componentPixels.length;
            }

            final int indexOf = this.indexOfInMemory(
                    (int)(indexFrom - this.bufferStart),
                    indexToBuffer,
                    element);

            if (indexOf != -1) {
                // The in-memory result is buffer-relative; adding bufferStart makes it absolute.
                return indexOf + this.bufferStart;
            }

            // Stops once the chunk covers indexTo; otherwise the search continues at the start of
            // the next chunk.
            if (this.bufferEnd >= indexTo) {
                break;
            }

            this.loadNextChunk();
            indexFrom = this.bufferStart;
        }

        return -1;
    }

    /**
     * Searches the array for a given character.
     * Returns position of found character, or -1 if not found.
     * If buffer length is smaller than required, it loads the new data in this.bufferSize chunks.
     * @param indexFrom Index to search from.
     * @param element Element to search for.
     * @return Returns position of the searched element.
     */
    public final long indexOf(long indexFrom, byte element) {
        return this.indexOf(indexFrom, this.bufferLength, element);
    }

    /** 
     Loads data into the buffer from the file/stream.
     Reading continues up to the next line feed.
     @param startIndex Index to start loading from.
     @param length Number of bytes to load.
    */
    private void loadBuffer(long startIndex, int length) {
        // Requests are capped at bufferSize; only the line feed extension below can make a chunk
        // longer.
        if (length > this.bufferSize)
        {
            length = (int)this.bufferSize;
        }

        // The base stream is repositioned on every load, so the reader's position never carries
        // over between chunks.
        this.streamReader.getBaseStream().seek(startIndex, 0);
        if (startIndex + length <= this.bufferLength) {
            // Reads the requested chunk. The loop below then keeps reading up to the next line
            // feed, so a chunk never ends in the middle of a line. The line feed itself is
            // consumed but not stored, so the next chunk, which starts at bufferEnd, reads it
            // again. For example, with startIndex 0, length 256 and the first line feed at offset
            // 300, the buffer holds bytes 0 to 299 and bufferEnd becomes 300.
            GenericList<Byte> bytes = new GenericList<Byte>(SystemArray.toGenericList(SystemArray.wrap(this.streamReader.readBytes(length))));

            while (this.streamReader.getBaseStream().getPosition() < this.bufferLength) {
                byte b = this.streamReader.readByte();
                if (TypeHelper.castToInt(Byte.valueOf(b), 6) == (int)'\n') {
                    break;
                }

                bytes.addItem(b);
            }

            byte[] buffer = new byte[bytes.size()];
            int index = 0;
            for (byte b : bytes) {
                buffer[index++] = b;
            }

            this.componentPixels = buffer;
        } else {
            // Fewer than length bytes remain, so the rest of the stream is read as the final
            // chunk, without the line extension.
            this.componentPixels = this.streamReader.readBytes((int)(this.bufferLength - startIndex));
        }

        this.bufferStart = startIndex;
        // bufferEnd is exclusive and follows the actual byte count, which may exceed bufferSize
        // after the line extension.
        this.bufferEnd = startIndex + this.componentPixels.length;
        this.dataLength = this.componentPixels.length;

        // Bytes before documentStartIndex are overwritten with '_' so that no search matches data
        // preceding the document. For example, bufferStart 0 and documentStartIndex 4 mask buffer
        // positions 3, 2, 1 and 0.
        if (this.bufferStart < this.documentStartIndex) {
            for (int i = (int)(this.documentStartIndex - this.bufferStart) - 1; i > -1; --i)
            {
                this.componentPixels[i] = (byte)'_';
            }
        }
    }

    /** 
    Loads next set of data. Fast forwards buffer to next chunk of data.
    */
    private void loadNextChunk() {
        this.loadBuffer(this.bufferEnd, this.bufferSize);
    }

    /**
     Loads previous set of data. Rewinds buffer to previous chunk of data. If the
     beginning of the data provider (File/Stream) is reached, only the remaining data is loaded.
    */
    private void loadPreviousChunk() {
        // Near the start of the stream, position goes negative. The chunk then starts at 0 and is
        // shortened by the overshoot. For example, bufferStart 100 and bufferSize 256 give
        // position -156 and a request of 100 bytes from offset 0.
        final long position = this.bufferStart - this.bufferSize;
        if (position < 0L) {
            this.loadBuffer(0, (int)(this.bufferSize + position));
        } else {
            this.loadBuffer(position, this.bufferSize);
        }
    }

    public final long lastIndexOf(byte element) {
        // Searches backwards from the end of the stream.
        return lastIndexOf(this.bufferLength, element);
    }

    /**
     Searches the array for a given character starting at the end or a given index towards starting index.
     * Again, inspects the loaded chunk of data first, then extends to new chunks.
     @param indexFrom Index to start at.
     @param element Element to search for.
     @return Return the index of the found element.
    */
    public final long lastIndexOf(long indexFrom, byte element) {
        if (indexFrom > this.bufferEnd || indexFrom < this.bufferStart) {
            // The first chunk is loaded to start bufferSize bytes before indexFrom, clamped to 0.
            // The in-memory search receives only the element, so indexFrom chooses the first chunk
            // searched but does not cut it.
            this.loadBuffer(indexFrom - this.bufferSize < 0 ? 0 : indexFrom - this.bufferSize, this.bufferSize);
        }

        while (true) {
            int lastIndex = this.lastIndexOfInMemory(element);

            if (lastIndex != -1) {
                return lastIndex + this.bufferStart;
            } else {
                // If the chunk at offset 0 has been searched without a match, the element is
                // absent.
                if (this.bufferStart == 0) {
                    return -1;
                } else {
                    this.loadPreviousChunk();
                }
            }
        }
    }

    /**
     * Finds object beginnings.
     * @param indexFrom Index to start at.
     * @param key Key for the object to find.
     * @return Index of the object beginning.
     */
    public final long findNextObject(long indexFrom, final DxfValueList[] key) {
        // A reload makes the chunk start at indexFrom; indexFrom equal to bufferEnd keeps the
        // current chunk.
        if (indexFrom < this.bufferStart || indexFrom > this.bufferEnd) {
            this.loadBuffer(indexFrom, this.bufferSize);
        }

        int index = (int)(indexFrom - this.bufferStart);

        while (true) {
            final int result = this.findNextObjectInMemory(index, key);

            if (result != -1) {
                return result + this.bufferStart;
            }
            else {
                // At the end of the stream the search fails with -1. The assertion expects the key
                // to be left as DxfValueList.Empty in that case.
                if (this.bufferEnd >= this.bufferLength) {
                    Debug.assertTrue(key[0].number == DxfValueList.Empty.number && key[0].generation == DxfValueList.Empty.generation);
                    return -1;
                }

                this.loadNextChunk();
                // Each following chunk is searched from its first byte.
                index = 0;
            }
        }
    }

    /**
     * Finds endobject position.
     * @param indexFrom Index to start at.
     * @return Index of the endobject beginning.
     */
    public final long findNextEndobject(long indexFrom) {
        if (indexFrom < this.bufferStart || indexFrom > this.bufferEnd) {
            this.loadBuffer(indexFrom, this.bufferSize);
        }

        try {
            // The in-memory search stays inside the loaded chunk. Index errors from reading past
            // it are logged and, like a -1 result, lead to the chunk-reloading scan in
            // searchEndobject.
            final int pos = this.findNextEndobjectInMemory((int)(indexFrom - this.bufferStart));
            if (pos != -1) {
                return pos + this.bufferStart;
            }
        } catch (IndexOutOfRangeException exception) {
            logger.log(Level.INFO, "Exception occur", exception);
        } catch (ArrayIndexOutOfBoundsException ex) {
            logger.log(Level.INFO, "Exception occur", ex);
        }

        return searchEndobject(indexFrom);
    }
    
    /**
     * Extracts object key from the right side.
     * 140 0 obj.
     * @param index Position where searching should start.
     * @param key Object key.
     * @return Returns position of the stream where extracted.
     */
    public final long extractObjectKeyOnTheRightSide(long index, final DxfValueList[] key) {
        // The key is parsed from the loaded chunk only. Both numbers must lie in it, since the
        // scan never reloads.
        if (index < this.bufferStart || index > this.bufferEnd) {
            this.loadBuffer(index, this.bufferSize);
        }

        // Skips to the first digit, then reads two decimal numbers separated by non-digits. For
        // "140 0 obj" at bufferStart 1000 and index 1000, key becomes 140 0 and the result is
        // 1005, the first byte after the second number.
        int i = (int)(index - this.bufferStart);
        while (!PdfSyntaxUtil.isDigit(this.componentPixels[i])) {
            i++;
        }

        int number1 = 0;
        while (PdfSyntaxUtil.isDigit(this.componentPixels[i])) {
            // Subtracting 48, the code of '0', gives the digit value.
            number1 = number1 * 10 + (TypeHelper.castToInt((byte)(this.componentPixels[i]), 6) - 48);
            i++;
        }

        while (!PdfSyntaxUtil.isDigit(this.componentPixels[i])) {
            i++;
        }

        int number2 = 0;
        while (PdfSyntaxUtil.isDigit(this.componentPixels[i])) {
            number2 = number2 * 10 + (TypeHelper.castToInt((byte)(this.componentPixels[i]), 6) - 48);
            i++;
        }

        key[0] = new DxfValueList(number1, number2);
        index = i + this.bufferStart;
        return index;
    }

    /**
     * Endobject finder.
     * This method also contains Length extractor, since this info is used for finding
     * the location of endobject.
     * @param index Index of stream begin (from streams "stream" keyword).
     * @return Returns index at which endobject begins.
     */
    private long findEndobjectAfterStream(long index) {
        int length = 0;

        Debug.assertTrue(index >= this.bufferStart && index < this.bufferEnd);
        int b = (int)(index - this.bufferStart);

        // white space eat
        while (PdfSyntaxUtil.isWhiteSpace(this.componentPixels[b])) {
            b++;
            if (b == this.componentPixels.length) {
                this.loadNextChunk();
                b = 0;
            }
        }

        String firstName = StringHelper.Empty;
        if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '<' && TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == '<') {
            int dictionary = 1;
            b += 2;

            while (b < this.bufferLength) {
                if (b == this.componentPixels.length) {
                    this.loadNextChunk();
                    b = 0;
                }

                if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '<' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == '<') {
                    dictionary++;
                    b++;
                } else if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '>' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == '>') {
                    if (--dictionary == 0) {
                        b += 2;
                        break;
                    }

                    b++;
                } else if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '/') {

                    //Filter
                    if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == 'F' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == 'i' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == 'l' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == 't' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == 'e' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 6]), 6) == 'r') {
                        b = b + 7;
                        if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '[') {
                            b++;
                        }

                        firstName = this.extractParameterInMemory(b);
                    }

                    //Length
                    else if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == 'L' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == 'e' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == 'n' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == 'g' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == 't' &&
                            TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 6]), 6) == 'h' &&
                            PdfSyntaxUtil.isDelimiter(this.componentPixels[b + 7])) {
                        b = b + 7;
                        final DxfValueList key = new DxfValueList();
                        final DxfValueList[] keyArray = {key};
                        final int[] cIndex = new int[]{0};
                        boolean keyFound = this.tryToExtractObjectKeyOnTheRightSideInMemory(b, keyArray, cIndex);
                        keyArray[0].copyTo(key);

                        if (keyFound) {
                            if (this.multiScan.containsKey(key.copy())) {
                                int[] tmpLength = new int[] {length};
                                if (!this.tryReadLength(this.multiScan.get_Item(key.copy()), tmpLength)) {
                                    length = 0;
                                } else {
                                    length = tmpLength[0];
                                }
                            }
                        } else {
                            length = Convert2.toInt32(this.extractParameterInMemory(b));
                        }
                    }
                }

                b++;
            }
        }

        if (length > this.bufferLength - (b + this.bufferStart)) {
            length = 0;
        }

        // Without a known length the data is scanned up to endobj, unless a filter other than /S... is set
        final boolean skipStreamFunc = !StringHelper.isNullOrWhiteSpace(firstName) && firstName.length() > 2 && firstName.charAt(1) != 'S';

        if (length <= 0 && !skipStreamFunc) {
            while (true) {
                if (b == this.componentPixels.length) {
                    if (this.bufferEnd >= this.bufferLength) {
                        return -1;
                    }

                    this.loadNextChunk();
                    b = 0;
                }

                if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == 'e' && //endobject
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == 'n' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == 'd' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == 'o' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == 'b' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == 'j') {
                    return b + this.bufferStart;
                }

                if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '(' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b - 1]), 6) != '\\' //in case it is in the text with parenthesis()
                        ) {
                    int braces = 1;
                    b++;

                    while (true) {

                        if (b == this.componentPixels.length) {
                            if (this.bufferEnd >= this.bufferLength) {
                                return -1;
                            }

                            this.loadNextChunk();
                            b = 0;
                        }

                        if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == '(' &&
                                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b - 1]), 6) != '\\') {
                            braces++;
                        } else if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == ')' &&
                                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b - 1]), 6) != '\\') {
                            if (--braces == 0) {
                                break;
                            }
                        }

                        b++;
                    }
                }

                b++;
            }
        }

        // make sure we eat this buffer
        final long streamEnd = length + this.indexOf(b + this.bufferStart, (byte) 7);
        if (streamEnd < 0 || streamEnd >= this.bufferLength) {
            return -1;
        }

        this.loadBuffer(streamEnd, this.bufferSize);
        b = 0;

        // get the position by eating the buffer and further chunks
        while (true) {
            if (b == this.componentPixels.length) {
                if (this.bufferEnd >= this.bufferLength) {
                    return -1;
                }

                this.loadNextChunk();
                b = 0;
            }

            if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == 'e' && //endobject
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == 'n' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == 'd' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == 'o' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == 'b' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == 'j') {
                return b + this.bufferStart;
            }

            b++;
        }
    }

    /**
     * Extracts length and position for endobject finder.
     * @param index Index of stream begin (from streams "stream" keyword).
     * @return Returns index at which endobject begins.
     */
    private long searchEndobject(long index) {
        int length = 0;

        // Precondition: index lies in the loaded chunk, which findNextEndobject loads before
        // calling.
        Debug.assertTrue(index >= this.bufferStart && index < this.bufferEnd);
        int b = (int)(index - this.bufferStart);

        // white space eat
        while (PdfSyntaxUtil.isWhiteSpace(this.componentPixels[b])) {
            b++;
            if (b == this.componentPixels.length) {
                this.loadNextChunk();
                b = 0;
            }
        }

        if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == (int) '<' &&
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == (int) '<') {
            // dictionary counts each open '<<' minus each closing '>>'. Nested dictionaries are
            // therefore skipped, and the loop stops after the '>>' that closes the outer one.
            int dictionary = 1;
            b += 2;

            while (b < this.bufferLength) {
                // Reloads from the current byte when fewer than 20 bytes remain. This keeps the
                // lookahead of up to b + 7 in the checks below inside the chunk.
                if (b >= this.componentPixels.length - 20) {
                    this.loadBuffer(b + this.bufferStart, this.bufferSize);
                    b = 0;
                }

                if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == (int) '<' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == (int) '<') {
                    dictionary++;
                    // Together with the b++ at the end of the loop, this steps over both
                    // characters of '<<'.
                    b++;
                } else if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == (int) '>' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == (int) '>') {
                    if (--dictionary == 0) {
                        b += 2;
                        break;
                    }

                    // Together with the b++ at the end of the loop, this steps over both
                    // characters of '>>'.
                    b++;
                } else if (
                //Length
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == (int) '/' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == (int) 'L' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == (int) 'e' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == (int) 'n' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == (int) 'g' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == (int) 't' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 6]), 6) == (int) 'h' &&
                        PdfSyntaxUtil.isDelimiter(this.componentPixels[b + 7])) {
                    // b now points at the delimiter after /Length, where the value starts.
                    b = b + 7;
                    final DxfValueList key = new DxfValueList();
                    final DxfValueList[] keyArray = {key};
                    final int[] cIndex = new int[]{0};
                    // An indirect value such as "12 0 R" is resolved through multiScan and
                    // tryReadLength. A failed read sets length to 0, and a key missing from
                    // multiScan leaves length unchanged.
                    boolean keyFound = this.tryToExtractObjectKeyOnTheRightSideInMemory(b, keyArray, cIndex);
                    // The extractor may place a new instance in keyArray[0]; its value is copied
                    // back into key.
                    keyArray[0].copyTo(key);

                    if (keyFound) {
                        if (this.multiScan.containsKey(key.copy())) {
                            int[] lengthBuff = new int[]{length};

                            if (!this.tryReadLength(this.multiScan.get_Item(key.copy()), lengthBuff)) {
                                length = 0;
                            } else {
                                length = lengthBuff[0];
                            }
                        }
                    } else {
                        // Otherwise the value is a direct number and is converted from the
                        // parameter text.
                        length = Convert2.toInt32(this.extractParameterInMemory(b));
                    }
                }

                b++;
            }
        }

        // white space eat
        while (PdfSyntaxUtil.isWhiteSpace(this.componentPixels[b])) {
            b++;
            if (b == this.componentPixels.length) {
                this.loadNextChunk();
                b = 0;
            }
        }

        // Only an object with a stream has its data skipped; other objects go straight to the
        // endobj scan.
        if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == (int) 's' && //stream
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == (int) 't' &&
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == (int) 'r' &&
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == (int) 'e' &&
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == (int) 'a' &&
                TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == (int) 'm') {
            b = b + 6;

            // the stream length is known, so jump past the stream data
            if (length > 0 && length < this.bufferLength - (b + this.bufferStart)) {
                // The jump is taken only for a positive length that stays inside the stream.
                // Otherwise the stream data is scanned byte by byte for endstream.
                this.loadBuffer(b + this.bufferStart + length, this.bufferSize);
                b = 0;
            }

            while (true) {
                // Reloads from the current byte when fewer than 9 bytes remain, 9 being the size
                // of "endstream". The comparison then never reads past the chunk, and a keyword
                // cut by the chunk end is seen whole in the next one. At the end of the stream the
                // search fails with -1.
                if (b >= this.componentPixels.length - 9) {
                    if (this.bufferEnd >= this.bufferLength) {
                        return -1;
                    }

                    this.loadBuffer(b + this.bufferStart, this.bufferSize);
                    b = 0;
                }

                if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b]), 6) == (int) 'e' && //endstream
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 1]), 6) == (int) 'n' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 2]), 6) == (int) 'd' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 3]), 6) == (int) 's' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 4]), 6) == (int) 't' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 5]), 6) == (int) 'r' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 6]), 6) == (int) 'e' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 7]), 6) == (int) 'a' &&
                        TypeHelper.castToInt(Byte.valueOf(this.componentPixels[b + 8]), 6) == (int) 'm') {
                    b = b + 9;
                    break;
                }

                b++;
            }
        }

        // spaces or line breaks before endobj need no skipping,
        // as we search on the non spaced text ("endobj")

        int i = b;
        while (true) {


            // Same reload rule as for endstream, with a margin of 6, the size of "endobj".
            if (i >= this.componentPixels.length - 6) {
                if (this.bufferEnd >= this.bufferLength) {
                    return -1;
                }

                this.loadBuffer(i + this.bufferStart, this.bufferSize);
                i = 0;
            }

            if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[i]), 6) == (int) 'e' && //endobj
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[i + 1]), 6) == (int) 'n' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[i + 2]), 6) == (int) 'd' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[i + 3]), 6) == (int) 'o' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[i + 4]), 6) == (int) 'b' &&
                    TypeHelper.castToInt(Byte.valueOf(this.componentPixels[i + 5]), 6) == (int) 'j') {
                // Returns the absolute offset of the 'e' of endobj.
                return i + this.bufferStart;
            }



            i++;
        }
    }

    /** 
    Get range of bytes.
    @param indexFrom Index to start from.
    @param indexTo Index to end at.
    @return Returns byte range between index given.
    */
    public final byte[] subBytes(long indexFrom, long indexTo) {
        // Fast path when the whole range from indexFrom up to indexTo lies in the chunk. indexTo
        // is exclusive, so 10 and 15 give 5 bytes.
        if (indexFrom >= this.bufferStart && indexFrom < this.bufferEnd && indexTo <= this.bufferEnd) {
            byte[] result = new byte[(int)(indexTo - indexFrom)];
            int index = 0;
            for (int i = (int)(indexFrom - this.bufferStart); i < (int)(indexTo - this.bufferStart); ++i) {
                result[index++] = this.componentPixels[i];
            }
            return result;
        } else {
            // Otherwise the bytes are read straight from the stream. The window fields are not
            // changed, so the chunk stays as it was.
            final int lengthAtOnce = (int)(indexTo - indexFrom);
            this.streamReader.getBaseStream().seek(indexFrom, 0);
            return this.streamReader.readBytes(lengthAtOnce);
        }
    }

    /** 
    Get string from byte array via byte range from index to index.
    @param indexFrom Index to start from.
    @param indexTo Index to end at.
    @return Returns string from byte array between index given.
    */
    public final String subString(long indexFrom, long indexTo) {
        byte[] stringData;
        int len = (int)(indexTo - indexFrom);
        // Same fast path as subBytes; other ranges are read from the stream without moving the
        // window.
        if (indexFrom >= this.bufferStart && indexFrom < this.bufferEnd && indexTo <= this.bufferEnd) {
            stringData = new byte[len];
            int index = 0;
            for (int i = (int)(indexFrom - this.bufferStart); i < (int)(indexTo - this.bufferStart); ++i) {
                stringData[index++] = this.componentPixels[i];
            }
        } else {
            this.streamReader.getBaseStream().seek(indexFrom, 0);
            stringData = this.streamReader.readBytes(len);
        }

        // Bytes are decoded with the encoding from EncodingHelper.
        return EncodingHelper.getEncoding().getString(stringData);
    }

    /** 
    Moves the index to the end of the current parameter.
    @param index Index to start from.
    */
    public final void endParameterFinderInMemory(long[] index) {
        // The index is passed in and out through the one-element array. No reload happens, so a
        // delimiter must occur within the loaded chunk.
        int i = (int)(index[0] - this.bufferStart);
        while (true) {
            if (PdfSyntaxUtil.isDelimiter(this.componentPixels[i])) {
                index[0] = this.bufferStart + i;
                return;
            }
            i++;
        }
    }

    /**
     * Extract object key.
     * @param index Index to start at.
     * @param key Object key to return.
     * @param changedIndex Index to start from for the next search.
     * @return Returns true if the key is extracted successfully.
     */
    public final boolean tryToExtractObjectKeyOnTheRightSideInMemory(long index, final DxfValueList[] key, final long[] changedIndex) {
        // we should be on a number or on white space
        Debug.assertTrue(PdfSyntaxUtil.isDigit(this.get_Item(index)) || PdfSyntaxUtil.isWhiteSpace(this.get_Item(index)));

        // Buffer-relative scan with no reload; the whole reference must lie in the loaded chunk.
        int relativeIndex = (int)(index - this.bufferStart);
        int startPositionOfIndex = relativeIndex;
        while (!PdfSyntaxUtil.isDigit(this.componentPixels[relativeIndex])) {
            relativeIndex++;
        }

        int number1 = 0;
        while (PdfSyntaxUtil.isDigit(this.componentPixels[relativeIndex])) {
            number1 = number1 * 10 + (TypeHelper.castToInt((byte)(this.componentPixels[relativeIndex]), 6) - 48);
            relativeIndex++;
        }

        while (PdfSyntaxUtil.isWhiteSpace(this.componentPixels[relativeIndex])) {
            relativeIndex++;
        }

        // A single number is not a reference. The key becomes Empty and changedIndex marks where
        // parsing stopped.
        if (!PdfSyntaxUtil.isDigit(this.componentPixels[relativeIndex])) {
            DxfValueList.Empty.copyTo(key[0]);
            changedIndex[0] = index + relativeIndex - startPositionOfIndex;
            return false;
        }

        int number2 = 0;
        while (PdfSyntaxUtil.isDigit(this.componentPixels[relativeIndex])) {
            number2 = number2 * 10 + (TypeHelper.castToInt((byte)(this.componentPixels[relativeIndex]), 6) - 48);
            relativeIndex++;
        }

        while (PdfSyntaxUtil.isWhiteSpace(this.componentPixels[relativeIndex])) {
            relativeIndex++;
        }

        // Two numbers not followed by 'R' are not a reference either.
        if (TypeHelper.castToInt(Byte.valueOf(this.componentPixels[relativeIndex]), 6) != 'R') {
            DxfValueList.Empty.copyTo(key[0]);
            changedIndex[0] = index + relativeIndex - startPositionOfIndex;
            return false;
        }

        // For "12 0 R" at index 0, the key is 12 0 and changedIndex points at the 'R', offset 5.
        key[0] = new DxfValueList(number1, number2);
        changedIndex[0] = index + relativeIndex - startPositionOfIndex;
        return true;
    }

    /**
     * Space eater.
     * @param index Index to start at.
     */
    public final void forwardSpaceEaterInMemory(long[] index) {
        // Same in-out index and same rule: a non-whitespace byte must occur within the loaded
        // chunk.
        int i = (int)(index[0] - this.bufferStart);
        while (true) {
            if (!PdfSyntaxUtil.isWhiteSpace(this.componentPixels[i])) {
                index[0] = i + this.bufferStart;
                return;
            }

            i++;
        }
    }

    /**
     * Compares two byte arrays.
     * @param firstArray First array for comparison.
     * @param secondArray Second array for comparison.
     * @return Returns true if arrays are equal.
     */
    public static boolean isEqual(byte[] firstArray, byte[] secondArray) {
        // Null arrays, or arrays of different length, are never equal.
        if (firstArray == null || secondArray == null || firstArray.length != secondArray.length) {
            return false;
        }

        if (TypeHelper.castToInt(Byte.valueOf(firstArray[0]), 6) == TypeHelper.castToInt(Byte.valueOf(secondArray[0]), 6)) {
            int n = firstArray.length;
            for (int i = 1; i < n; i++)
            {
                if (TypeHelper.castToInt(Byte.valueOf(firstArray[i]), 6) != TypeHelper.castToInt(Byte.valueOf(secondArray[i]), 6))
                {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void close() {
        // close and dispose share one release path.
        dispose();
    }

	@Override
	@Deprecated
	public void dispose()
	{
	    // Disposing releases the stream passed to the constructor. An in-memory instance has no
	    // reader and nothing to release.
	    if (this.streamReader != null) this.streamReader.getBaseStream().dispose();
	}
}
