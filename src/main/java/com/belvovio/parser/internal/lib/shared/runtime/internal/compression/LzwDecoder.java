/*
 * Decodes LZW codes from data stored as length-prefixed blocks: a length byte followed by that
 * many data bytes, with a zero length ending the data. readSource pulls bytes from the current
 * block into a bit pool, least significant bit first. It loads the next block when the current one
 * runs out and cuts off one code of the current width. Failures come back as ReadResult values
 * carrying a message, not as exceptions. The public constructor uses one header byte and early
 * change 0.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.lib.shared.runtime.internal.raster.ReadResult;
import com.belvovio.parser.internal.lib.shared.runtime.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.lib.shared.runtime.system.exceptions.ArgumentNullException;

// Decompressor of the LZW compressed data.
public class LzwDecoder extends LzwDecoderBase
{
	private final int headerSize;
    private final ImageStream stream;
    private byte[] buffer;
    private int blockLength;
    private int bufferPos;
    private int bitBuffer;
    private int bitCount;
	private int codeMask;
    private int savedBits;
    private int savedBitCount;

    public LzwDecoder(ImageStream input, int dictionaryBits)
    {
        this(input, dictionaryBits, 0, 1);
    }

    protected LzwDecoder(ImageStream streamContainer, int codeSize, int earlyChange, int headerSize)
    {
        super(codeSize, earlyChange);

        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        this.stream = streamContainer;
        this.headerSize = headerSize;
        // Leaves room for one full block of 255 bytes plus its header.
        this.buffer = new byte[MAX_BLOCK_SIZE + this.headerSize];
        this.codeMask = (1 << this.getCodeBits()) - 1;

        // Equal position and length mean the buffer is empty, so the first read loads a block.
        this.blockLength = this.headerSize;
        this.bufferPos = this.headerSize;
    }

    protected byte[] getBuffer()
    {
        return buffer;
    }

    protected void setBuffer(byte[] value)
    {
        buffer = value;
    }

    protected ImageStream getStream()
    {
        return stream;
    }

    @Override
    protected ReadResult readSource()
    {
    	ReadResult result = new ReadResult();
        result.success = true;

        // The end code is returned if a zero-length block ends the data before a full code is
        // gathered.
        int code = this.getEndCode();

        // Get more bits.
        while (this.bitCount < this.getCodeBits())
        {
            // Each new byte goes above the bits already held. For example, with 9-bit codes two
            // bytes give 16 bits; one code takes the low 9 bits and 7 remain.
            if (bufferPos < this.blockLength)
            {
                // Get next code from current block.
                this.bitBuffer |= (ElementCaster.castToInt(this.buffer[this.bufferPos++], 6) << bitCount);
                this.bitCount += 8;
            }
            else
            {
                // Read the next block.
            	ReadResult header = readBlockHeader().copy();
                if (!header.success)
                    return header;

                // Set next block length.
                this.blockLength = header.value;

                // A zero length ends the data and leaves blockLength at 0, which both readCode and
                // the code extraction below test.
                if (this.blockLength <= 0)
                    break;

                // Data bytes sit after the header, so both the block end and the read position are
                // shifted by headerSize.
                this.blockLength += this.headerSize;
                this.bufferPos = this.headerSize;
            }
        }

        // If there is data in bit pool - let's get first code from it
        if (this.blockLength > 0)
        {
            // The pool and its bit count from before this code are saved so restoreState can
            // rewind.
            code = this.bitBuffer & this.codeMask;

            savedBits = this.bitBuffer;
            this.bitBuffer >>= this.getCodeBits();

            savedBitCount = this.bitCount;
            this.bitCount -= this.getCodeBits();
        }

        result.value = code;
        return result;
    }

    @Override
    protected ReadResult readCode()
    {
    	ReadResult result = this.readSource().copy();
        // While the data has not ended and no failure occurred, any code other than the clear code
        // is discarded. The pool is rewound to before that code, one bit is dropped and the read
        // is retried, so the search moves forward one bit at a time.
        if (this.blockLength != 0 && result.success && result.value != this.getClearCode())
        {
            this.restoreState();
            return this.readCode();
        }

        return result;
    }

    protected void restoreState()
    {
        // Returns the pool to its state before the last code, minus its lowest bit.
        this.bitBuffer = this.savedBits;
        this.bitBuffer >>= 1;
        this.bitCount = this.savedBitCount;
        this.bitCount--;
    }

    @Override
    protected void onCodeBitsChanged()
    {
        this.codeMask = (1 << this.getCodeBits()) - 1;
    }

    protected ReadResult readBlockHeader()
    {
    	ReadResult result = new ReadResult();
        result.success = false;

        // The length byte goes to buffer[0] and the data to buffer[1] onward; these offsets are
        // fixed whatever headerSize is.
        if (this.stream.read(this.buffer, 0, 1) != 1)
        {
            result.message = "Unexpected end of stream. Cannot decompress data.";
        }
        else
        {
            final int length = ElementCaster.castToInt(this.buffer[0], 6);
            if (this.stream.read(this.buffer, 1, length) == length)
            {
                result.success = true;
                result.value = length;
            }
            else
            {
            	result.message = "Unexpected end of stream. Cannot decompress data.";
            }
        }

        return result;
    }
}
