package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;

/**
 * LZW encoder that writes the packed codes in length-prefixed blocks.
 */
public class BlockLzwEncoder extends LzwEncoder2
{
    /**
     * A length prefix is one byte, so a block holds at most 255 data bytes.
     */
    private static final int MAX_BLOCK_SIZE = 0xff;

    /** Size of bytes/block prefix array. */
    private int headerSize = 1;
    /** The buffer length. */
    private final int bufferLength;
  	/** The buffer. */
  	private final byte[/*bufferLength*/] buffer;
  	/** The bit count. */
  	private int bitCount;
  	/** The bit buffer. */
  	private int bitBuffer;

    /** Current byte index in the buffer */
    private int bufferIndex;

    /** Pack/unpack codemask */
    private int codeMask;

    /**
     * Initializes a new instance of the {@link BlockLzwEncoder} class.
     * @param bufferProcessor The buffer processor.
     * @param codeSize Initial table size in bits. Should be in range 1..8.
     */
    public BlockLzwEncoder(ScanlineWriter bufferProcessor, int codeSize)
    {
        this(bufferProcessor, codeSize, 1, 0);
    }

    /**
     * Initializes a new instance of the {@link BlockLzwEncoder} class.
     * @param bufferProcessor The buffer processor.
     * @param codeSize Initial table size in bits.
     * @param headerSize Size of the block header in bytes.
     * @param packMode The code packing mode.
     */
    protected BlockLzwEncoder(ScanlineWriter bufferProcessor, int codeSize, int headerSize, int packMode)
    {
        super(bufferProcessor, codeSize, packMode);
        this.headerSize = headerSize;
        // The first headerSize bytes are reserved for the block length, so data starts after them.
        this.buffer = new byte[MAX_BLOCK_SIZE + this.headerSize];
        this.bufferIndex = this.headerSize;
        this.bufferLength = buffer.length;

        // Mask for the current code width; codeSize 8 gives a 9-bit code and a mask of 0x1ff.
        this.codeMask = (1 << this.getCodeSize()) - 1;
    }

    /**
     * Gets the block buffer.
     * @return The block buffer.
     */
    protected byte[] getBlockBuffer()
    {
        return this.buffer;
    }

    /**
     * Emits the final code.
     * @param code The value passed on to the output after the data is flushed.
     */
    @Override public void emitFinalCode(int code)
    {
        // The base class packs the code of the pending prefix; the end code must follow it before
        // the last partial byte is written.
        super.emitFinalCode(code);

        this.packCode(this.getEndCode());

        // bufferIndex equal to headerSize means the block holds no data bytes yet.
        if (this.bufferIndex != this.headerSize)
        {
            if (this.bitCount != 0)
            {
                // Leftover bits fit in the current block only if there is a free slot; otherwise
                // the full block goes out first and the bits follow as their own tiny block.
                if (this.bufferIndex < this.bufferLength)
                {
                    this.buffer[this.bufferIndex++] = (byte)(this.bitBuffer & 0xff);
                    this.writeBlock(this.bufferIndex - this.headerSize);
                }
                else
                {
                    this.writeBlock(this.bufferIndex - this.headerSize);
                    this.flushBits();
                }
            }
            else
            {
                this.writeBlock(this.bufferIndex - this.headerSize);
            }
        }
        else
        {
            // With an empty block only the leftover bits, if any, still need writing.
            if (this.bitCount != 0)
            {
                this.flushBits();
            }
        }

        // The terminator comes after all data blocks, and the final code value is passed on only
        // after that.
        this.writeTerminator();
        this.getOutput().writeValue(code);
    }

    /**
     * Packs the code into the blocks of bytes, least significant bits first.
     * @param code The current code.
     */
    @Override protected void packCode(int code)
    {
        // Masking keeps a code from spilling into bits that belong to the next code.
        int value = code & this.codeMask;

        // Codes are appended above the bits still pending, so output is least significant bit
        // first.
        this.bitBuffer |= value << this.bitCount;
        this.bitCount += this.getCodeSize();

        while (this.bitCount >= 8)
        {
            // When the block is full it is written and reused; the loop then retries the same
            // pending byte, so no bits are lost.
            if (this.bufferIndex < this.bufferLength)
            {
                this.buffer[this.bufferIndex++] = (byte)(this.bitBuffer & 0xff);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            }
            else
            {
                this.writeBlock(this.bufferIndex - this.headerSize);

                // Reset buffer index
                this.bufferIndex = this.headerSize;
            }
        }
    }

    /**
     * When code size changes size of a data changes.
     */
    @Override protected void onCodeSizeChanged()
    {
      	// The mask must follow the new width before any further code is packed.
      	this.codeMask = (1 << this.getCodeSize()) - 1;
      	super.onCodeSizeChanged();
    }

    /**
     * Writes the block.
     * @param count The number of data bytes in the block.
     */
    protected void writeBlock(int count)
    {
      	// The count is at most 255, so it fits in the single length byte at index 0.
      	buffer[0] = (byte)(count);
      	// Writes the length byte plus count data bytes.
      	this.getOutput().writeBytes(buffer, count + 1);
    }

    /**
     * Writes the terminating byte
     */
    protected void writeTerminator()
    {
      	this.getOutput().writeBytes(new byte[1], 1);
    }

    /**
     * Flushes the bits in buffer.
     */
    private void flushBits()
    {
    	byte[] bits;
    	// With a header the leftover byte is sent as a one-byte block, prefixed by a length of 1.
    	if (this.headerSize > 0)
        {
    		bits = new byte[2];
   			bits[0] = (byte)0x01;
   			bits[1] = (byte)(this.bitBuffer & 0xff);
    	}
    	else
        {
    		bits = new byte[1];
   			bits[0] = (byte)(this.bitBuffer & 0xff);
    	}
    	this.getOutput().writeBytes(bits, bits.length);
    }
}
