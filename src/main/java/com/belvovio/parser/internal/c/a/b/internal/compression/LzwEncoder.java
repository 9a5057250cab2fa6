package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;

/**
 * LZW encoder implementation that packs codes into blocks of up to 255 bytes.
 */
public class LzwEncoder extends LzwEncoder2
{
    private int bitBuffer;
    private int bitCount;
    private int byteCount;
    private byte[] byteBuffer = new byte[255];
    
    /**
     * Initializes a new instance of the {@link LzwEncoder} class.
     * 
     * @param output The output.
     * @param codeSize The code size.
     */
    public LzwEncoder(ScanlineWriter output, int codeSize)
    {
        super(output, codeSize, 2);
    }

    /**
     * Emits the final code.
     * 
     * @param code The code.
     */
    @Override
    public void emitFinalCode(int code)
    {
        // The base class is called first, then the end code is packed so it lands in the same bit
        // stream before the last partial byte is flushed.
        super.emitFinalCode(code);

        this.packCode(this.getEndCode());
        if (this.byteCount > 0)
        {
            this.flushBytes(this.byteCount);
        }

        this.byteCount = 0;
        if (this.bitCount > 0)
        {
            // Leftover bits are left-aligned into the final byte and padded with zeros at the
            // bottom.
            byteBuffer[this.byteCount++] = (byte)(this.bitBuffer << 8 - this.bitCount);
        }

        this.getOutput().writeBytes(byteBuffer, this.byteCount);
        this.getOutput().writeValue(code);

        this.bitCount = 0;
        this.byteCount = 0;
        this.bitBuffer = 0;
    }

    /**
     * Adjusts the limit according to the encoder specific requirements.
     * 
     * @param limit The limit.
     * @return Adjusted limit.
     */
    @Override
    protected int adjustLimit(int limit)
    {
        // Limits are reduced by one for this encoder.
        return limit - 1;
    }

    /**
     * Packs the code.
     * 
     * @param code the code.
     */
    @Override
    protected void packCode(int code)
    {
        // Codes are packed most-significant bit first; the buffer holds fewer than eight pending
        // bits after each call.
        this.bitBuffer = (this.bitBuffer << this.getCodeSize()) | code;
        this.bitCount += this.getCodeSize();
        while (bitCount >= 8)
        {
            // Pack byte code
            this.byteBuffer[this.byteCount++] = (byte)(this.bitBuffer >> bitCount - 8);
            // Output is split into chunks of at most 255 bytes.
            if (this.byteCount == this.byteBuffer.length)
            {
                this.flushBytes(this.byteCount);
                this.byteBuffer = new byte[255];
                this.byteCount = 0;
            }
            this.bitCount -= 8;
        }
    }

    /**
     * Emits the bytes to the output stream.
     * 
     * @param count Bytes count.
     */
    private void flushBytes(int count)
    {
        this.getOutput().writeBytes(byteBuffer, count);
    }

}
