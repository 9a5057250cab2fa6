/*
 * Packs LZW codes of the current width into bytes, least significant bit first, and writes them
 * through the BlockWriter as blocks of a length byte followed by up to 255 data bytes. emit
 * appends codes and sends a block whenever the buffer fills. finish emits the end code, writes the
 * remaining whole and partial bytes, closes the block sequence with a zero-length block and then
 * finishes the processor. The public constructor uses one header byte and early change 0.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

import com.belvovio.parser.internal.lib.shared.runtime.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.lib.shared.runtime.internal.writers.BlockWriter;

public class LzwEncoder extends LzwEncoderBase
{
	// Maximum block size in bytes.
    private static final int MAX_BLOCK_SIZE = 255;
    
    private final byte[] buffer;
    private int bufferPos;
    private final int bufferEnd;
    private int bitBuffer;
    private int bitCount;
	private int codeMask;
    private int headerSize = 1;
    
    public LzwEncoder(BlockWriter output, int dictionaryBits)
    {
        this(output, dictionaryBits, 1, 0);
    }

    protected LzwEncoder(BlockWriter destination, int codeSize, int headerSize, int earlyChange)
    {
        super(destination, codeSize, earlyChange);

        this.headerSize = headerSize;
        this.buffer = new byte[MAX_BLOCK_SIZE + this.headerSize];
        // Data starts after the header byte, which writeBlock fills in when the block is sent.
        this.bufferPos = this.headerSize;
        this.bufferEnd = this.buffer.length;
        this.codeMask = (1 << this.getCodeBits()) - 1;
    }

    protected byte[] getBuffer()
    {
        return buffer;
    }
    
    @Override
    public void finish(int lastByte)
    {
        super.finish(lastByte);

        emit(this.getEndCode());

        // A bufferPos beyond headerSize means data bytes are still unsent.
        if (this.bufferPos != this.headerSize)
        {
            if (this.bitCount != 0)
            {
                // The leftover bits go out as one last zero-padded byte of this block if it has
                // room; otherwise they are sent in a block of their own after it.
                if (bufferPos < this.bufferEnd)
                {
                    this.buffer[this.bufferPos++] = ElementCaster.castToByte(Integer.valueOf(bitBuffer & 255), 9);
                    this.writeBlock(this.bufferPos - this.headerSize);
                }
                else
                {
                    this.writeBlock(this.bufferPos - this.headerSize);
                    this.flushPendingBits();
                }
            }
            else
            {
                this.writeBlock(this.bufferPos - this.headerSize);
            }
        }
        else if (this.bitCount != 0)
        {
            this.flushPendingBits();
        }

        // A zero-length block marks the end of the data.
        this.writeEmptyBlock();

        this.getProcessor().finish(lastByte);
    }

    @Override
    protected void emit(int code)
    {
        // keep only the bits of the current code size
        code &= this.codeMask;

        // The new code goes above the bits still held. For example, with 9-bit codes, emitting
        // code 256 into an empty pool writes byte 0 and leaves 1 bit with value 1.
        bitBuffer |= (code << bitCount);
        bitCount += this.getCodeBits();

        while (bitCount >= 8)
        {
            // Writes a byte from the packet's pool of bits to the buffer
            if (bufferPos < this.bufferEnd)
            {
                this.buffer[this.bufferPos++] = ElementCaster.castToByte(Integer.valueOf(bitBuffer & 255), 9);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            else
            {
                // There is not enough space in the Buffer,
                // so write current block and reset buffer
                this.writeBlock(this.bufferPos - this.headerSize);
                // After a full block is sent, the loop continues and stores the byte it could not
                // place.
                this.bufferPos = this.headerSize;
            }
        }
    }

    @Override
    protected void onCodeBitsChanged()
    {
        this.codeMask = (1 << this.getCodeBits()) - 1;

        super.onCodeBitsChanged();
    }

    protected void writeBlock(int length)
    {
        // When writing blocks, we have to write a byte array of length blocklength+1.
        // The leading byte contains the count of binary data bytes in the block (length in bytes), not being counted that byte itself.

        this.buffer[0] = ElementCaster.castToByte(Integer.valueOf(length), 9);

        // Sends the length byte plus the data, which assumes a single header byte at buffer[0].
        this.getProcessor().write(this.buffer, length + 1);
    }

    protected void writeEmptyBlock()
    {
        byte[] endBlockMark = new byte[1];
        this.getProcessor().write(endBlockMark, endBlockMark.length);
    }

    private void flushPendingBits()
    {
        byte[] bytes;
        if (this.headerSize > 0)
        {
            // With a header, the leftover bits go out as a one-byte block with length 1 in front.
            bytes = new byte[] { 1, ElementCaster.castToByte(Integer.valueOf(bitBuffer & 255), 9) };
        }
        else
        {
            bytes = new byte[] { ElementCaster.castToByte(Integer.valueOf(bitBuffer & 255), 9) };
        }

        this.getProcessor().write(bytes, bytes.length);
    }
}
