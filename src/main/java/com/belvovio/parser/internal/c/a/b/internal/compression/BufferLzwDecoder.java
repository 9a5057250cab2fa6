package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageSourceProvider;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.codecs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;
import com.belvovio.parser.internal.imaging.codecs.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;

/**
 * LZW decoder reading the compressed data from a buffer reader.
 * <para>This class not thread safe.</para>
 */
public class BufferLzwDecoder extends LzwDecoder2
{
    private final ImageSourceProvider reader;
    private byte[] inputBuffer;
    private int inputLength;
  	private int bitAccumulator;
  	private int bitsAvailable = 8;
  	private int inputPos;
    private int codeMask;

    /**
     * Initializes a new instance of the {@link BufferLzwDecoder} class.
     * @param bufferReader The buffer reader.
     * @param tableBitsSize Size of the table bits.
     */
    public BufferLzwDecoder(ImageSourceProvider bufferReader, int tableBitsSize)
    {
        // Pack mode 2 is passed to the base; codes are read most significant bit first.
        super(tableBitsSize, 2);
        if (bufferReader == null)
        {
            throw new ArgumentNullException2("bufferReader");
        }

        this.reader = bufferReader;
        this.codeMask = (1 << this.getCodeSize()) - 1;
    }

    /**
     * Adjusts the dictionary size limit.
     * @param limit The default limit value.
     * @return The adjusted limit.
     */
    @Override
    protected int adjustLimit(int limit)
    {
    	// One below the default limit, so the width grows one code earlier than the encoder
    	// counts.
    	return limit - 1;
    }

    /**
     * Reads the next LZW code.
     * @return The next lzw code.
     */
    @Override
    protected DecodeResult readCode()
    {
    	// bitsAvailable counts bits not yet consumed in the low byte of the accumulator; adding a
    	// code width and loading bytes until at most 8 remain ensures a full code is buffered.
    	this.bitsAvailable += this.getCodeSize();

    	DecodeResult result = new DecodeResult();
        result.success = true;

    	while (this.bitsAvailable > 8)
        {
            if (inputPos < inputLength)
            {
                bitAccumulator = bitAccumulator << 8 | (inputBuffer[inputPos++] & MAX_BYTE_VALUE);
                this.bitsAvailable -= 8;
            }
            else
            {
                DataChunk chunk = this.reader.getSource().readChunk();
                // A non-zero status stops reading and passes the chunk's error message on.
                if (chunk.status != 0)
                {
                    result.success = false;
                    result.error = chunk.errorMessage;
                    break;
                }

                inputBuffer = chunk.data;
                inputLength = chunk.length;
                inputPos = 0;
            }
    	}

    	// Shift binds tighter than &, so the code is taken from the top bits of the buffered ones
    	// and then masked.
    	result.value = bitAccumulator >> 8 - (this.bitsAvailable) & this.codeMask;
    	return result;
  	}

	/**
     * Updates the code mask when the code size changes.
     */
    @Override
    protected void onCodeSizeChanged()
    {
      	this.codeMask = (1 << this.getCodeSize()) - 1;
    }
}
