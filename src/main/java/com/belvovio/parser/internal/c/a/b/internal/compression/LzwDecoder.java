package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

/**
 * LZW decoder reading codes from length-prefixed data blocks.
 */
public class LzwDecoder extends LzwDecoder2
{
    private byte[] buffer;
    private final int extraBytes;
    private final OffsetStream stream;
    private int bitBuffer, bitCount, bufferPos, codeMask, bufferLimit, savedBits, savedBitCount;

    /**
     * Initializes a new instance of the {@link LzwDecoder} class.
     * 
     * @param codeSize The code size.
     */
    public LzwDecoder(OffsetStream streamContainer, int codeSize)
    {
        this(streamContainer, codeSize, 0, 1);
    }

    /**
     * Initializes a new instance of the {@link LzwDecoder} class.
     * 
     * @param streamContainer The stream container which allows to extract current stream.
     * @param codeSize The code size.
     * @param extraSpace The extra space size at the beginning of the buffer.
     * @param extraBytes The extra bytes size when buffer is extended.
     */
    protected LzwDecoder(OffsetStream streamContainer, int codeSize, int extraSpace, int extraBytes)
    {
        super(codeSize, extraSpace);
        if (streamContainer == null)
        {
            throw new ArgumentNullException2("streamContainer");
        }

        this.stream = streamContainer;
        this.extraBytes = extraBytes;
        // The buffer holds one block of up to 255 bytes after extraBytes leading bytes.
        this.buffer = new byte[255 + this.extraBytes];
        this.codeMask = (1 << this.getCodeSize()) - 1;
        this.bufferLimit = this.bufferPos = this.extraBytes;
    }

    protected byte[] getBuffer()
    {
        return this.buffer;
    }

    protected void setBuffer(byte[] buffer)
    {
        this.buffer = buffer;
    }

    protected OffsetStream getStream()
    {
        return this.stream;
    }

    /**
     * Reads the current code from the stream.
     * 
     * @return The result.
     */
    @Override
    protected DecodeResult readCode()
    {
        DecodeResult result = new DecodeResult();        
        result.success = true;

        int data = this.getEndCode();

        // Code bits are gathered from successive block bytes; loading a new block here means a
        // code may span two blocks.
        while (bitCount < getCodeSize())
        {
            if (this.bufferPos < this.bufferLimit)
            {
                bitBuffer = bitBuffer | (((int) buffer[this.bufferPos++] & 0xff) << bitCount);
                bitCount += 8;
            }
            else
            {
                DecodeResult header = readBlockHeader().copy();

                // Stop if the next block could not be read
                if (!header.success)
                {
                    return header;
                }

                this.bufferLimit = header.value;

                // A zero-length block ends the data, so the end code is returned.
                if (this.bufferLimit <= 0)
                {
                    break;
                }

                this.bufferLimit += this.extraBytes;
                this.bufferPos = this.extraBytes;
            }
        }

        if (this.bufferLimit > 0)
        {
            data = bitBuffer & codeMask;
            // The bits before consumption are saved so that readFirstCode can retry from a one-bit
            // shift.
            savedBits = bitBuffer;
            bitBuffer >>= getCodeSize();
            savedBitCount = bitCount;
            bitCount -= getCodeSize();
        }

        result.value = data;
        return result;
    }

    /**
     * Reads the first code, shifting the bit position until a clear code is found.
     * 
     * @return The result.
     */
    @Override
    protected DecodeResult readFirstCode()
    {
        DecodeResult result = readCode().copy();

        // If the first code is not the clear code, it is retried one bit further along until a
        // clear code, a failure or the end of the data.
        if (this.bufferLimit == 0 || !result.success || result.value == this.getClearCode())
        {
            return result;
        }

        this.restoreState();

        // Try to re-read
        return this.readFirstCode();
    }

    protected void restoreState()
    {
        // If the first code is not a Clear Code, try to re-read with a single bitBuffer shift
        this.bitBuffer = this.savedBits;
        this.bitBuffer >>= 1;

        this.bitCount = this.savedBitCount;
        this.bitCount--;
    }

    /**
     * Handles the event when code size changes.
     */
    @Override
    protected void onCodeSizeChanged()
    {
        this.codeMask = (1 << this.getCodeSize()) - 1;
    }

    protected DecodeResult readBlockHeader()
    {
        DecodeResult result = new DecodeResult();
        result.success = false;

        int length;
        // The block is read into buffer[1..length], which matches the default extraBytes of 1;
        // other values of extraBytes must use a readBlockHeader that fills the buffer at that
        // offset.
        if (stream.read(buffer, 0, 1) != 1)
        {
            result.error = "Unexpected end of stream. Cannot decompress data.";
        }
        else
        {
            length = (int)buffer[0] & 0xff;
            if (stream.read(buffer, 1, length) == length)
            {
                result.success = true;
                result.value = length;
            }
            else
            {
                result.error = "Unexpected end of stream. Cannot decompress data.";
            }
        }

        return result;
    }

}
