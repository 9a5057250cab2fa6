package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BufferProcessor;

/// <summary>
/// Implements a Lempel-Ziv-Welch (LZW) encoder using a self-updating table of string codes.
/// </summary>
public class LzwEncoder extends LzwOptimalEncoder {
    private final BufferProcessor output;
    private int bitCount;
    private int bitBuffer;
    /**
     * The output is cut into blocks of at most 255 bytes, and the length is kept in a byte, read
     * unsigned.
     */
    private byte[] block = new byte[255];
    private byte blockLength;

    /// <summary>
    /// Initializes a new instance of the <see cref="LzwEncoder"/> class with
    /// the specified output buffer processor and table bits size.
    /// </summary>
    /// <param name="output">An output buffer processor.</param>
    /// <param name="tableBitsSize">
    /// The table bits size. This value cannot be less than 2.
    /// </param>
    /// <exception cref="ArgumentNullException">
    /// <paramref name="output"/> is a null reference.
    /// </exception>
    /// <exception cref="ArgumentOutOfRangeException">
    /// <para>
    /// <paramref name="tableBitsSize"/> is greater than 8.
    /// </para>
    /// <para>
    /// -or-
    /// </para>
    /// <para>
    /// <paramref name="tableBitsSize"/> is less than 2.
    /// </para>
    /// </exception>
    public LzwEncoder(BufferProcessor output, int tableBitsSize) {
        // Initial size 2 keeps the encoder on the lossless path.
        super(tableBitsSize, 2);
        if (output == null) {
            throw new ArgumentNullException("bufferProcessor");
        }

        this.output = output;
    }

    /// <summary>
    /// Flushes all internal buffers to the underlying stream.
    /// </summary>
    @Override
    public void finish(int maxWord) {
        super.finish(maxWord);

        // The pending code is written first, then the end code, before the leftover bits are
        // padded out.
        this.emitCode(this.getEndCode());

        if ((this.blockLength & 0xFF) > 0) {
            this.flushBlock(this.blockLength);
        }

        this.blockLength = 0;

        if (this.bitCount > 0) {
            // The remaining bits are left-aligned into one final byte, and the low bits are padded
            // with zeros.
            this.block[this.blockLength++ & 0xFF] = (byte) (this.bitBuffer << (8 - this.bitCount));
        }

        this.output.processBlock(this.block, this.blockLength & 0xFF);
        this.output.finish(maxWord);

        this.bitCount = 0;
        this.blockLength = 0;
        this.bitBuffer = 0;
    }

    /// <summary>
    /// Adjusts the maximum code based on the 
    /// implementation and decoding specifics.
    /// </summary>
    /// <param name="maxCode">The maximum code for the current code size in bits.</param>
    /// <returns>Returns the adjusted maximum code.</returns>
    @Override
    protected int adjustMaxCode(int maxCode) {
        // One less than the base value, so the code width grows one code earlier than the raw
        // count would require.
        return maxCode - 1;
    }

    /// <summary>
    /// Emits the specified code (using a sequence of one or more bytes).
    /// </summary>
    /// <param name="code">The code to emit.</param>
    @Override
    protected void emitCode(int code) {
        // Codes are packed most significant bit first. Higher bits above bitCount are never
        // masked, but the byte cast drops them.
        this.bitBuffer = (this.bitBuffer << this.getCodeSize()) | code;
        this.bitCount += this.getCodeSize();

        // flush bytes
        while (this.bitCount >= 8) {
            this.block[this.blockLength++ & 0xFF] = (byte) (this.bitBuffer >> (this.bitCount - 8));

            // A full block of 255 bytes is passed on at once, and a new array replaces it.
            if ((this.blockLength & 0xFF) == this.block.length) {
                this.flushBlock(this.blockLength);
                this.block = new byte[255];
                this.blockLength = 0;
            }

            this.bitCount -= 8;
        }
    }

    private void flushBlock(byte blockLength) {
        this.output.processBlock(this.block, (blockLength & 0xFF));
    }
}
