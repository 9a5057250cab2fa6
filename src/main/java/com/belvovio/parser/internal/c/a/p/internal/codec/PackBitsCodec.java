package com.belvovio.parser.internal.c.a.p.internal.codec;

import com.belvovio.parser.internal.c.a.p.internal.errors.InvalidDataException;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.CodecOptions;
import com.belvovio.parser.internal.c.a.p.internal.output.StripOutput;

/// <summary>
/// Defines Pack Bits Codec.
/// </summary>
public class PackBitsCodec extends StripCodec {
    private PackBitsCodec.PackBitsSink sink;
    private StripCodec.StripEncoder writer;

    public PackBitsCodec(CodecOptions opts, int frameWidth, int frameHeight) {
        /*
         * Creates a new instance of PackBitsCodec
         * 
         * @param opts     The codec settings.
         * @param frameWidth  Width of the frame.
         * @param frameHeight Height of the frame.
         */
        super(opts, frameWidth, frameHeight);
    }

    /**
     * Encodes the macro-block to bytes.
     */
    @Override
    public void encode(int[] data, Rectangle2 frameSize, StripOutput output) {
        if (writer == null) {
            final int rowsPerStrip = getRowsPerStrip();

            writer = StripCodec.createEncoder(getOptions(), getWidth(), getHeight(), rowsPerStrip);

            PackBitsCodec.PackBitsEncoder encoder = new PackBitsCodec.PackBitsEncoder(output, rowsPerStrip, getOptions().getSamplesPerPixel(),
                    getWidth());
            encoder.reset();

            sink = new PackBitsCodec.PackBitsSink(encoder, getHeight(), rowsPerStrip);
        }

        writer.encode(data, sink);
    }

    private static class PackBitsEncoder
    {
        /**
         * The encoder to write to.
         */
        private final StripOutput encoder;

        /**
         * Bytes per row.
         */
        private final int rowBytes;

        /**
         * The buffer size.
         */
        private final int bufferSize;

        /**
         * Buffer of data for packing.
         */
        private byte[] buffer;

        /**
         * Position in packing buffer.
         */
        private int bufferPos;

        /*
         * Initializes a new instance of the PackBitsEncoder class.
         * 
         * @param encoder The encoder to write to.
         * 
         * @param rowsPerStrip The rows per strip.
         * 
         * @param components The components.
         * 
         * @param width The width.
         */
        public PackBitsEncoder(StripOutput encoder, int rowsPerStrip, int components, int width)
        {
            this.encoder = encoder;
            // Bytes per row are rounded up for sub-byte samples: 3 components over width 5 is 15
            // bits, 2 bytes.
            this.rowBytes = (components * width + 7) / 8;
            // PackBits may add one header byte per 128 input bytes, so the buffer holds a strip's
            // worst case.
            this.bufferSize = (this.rowBytes + (this.rowBytes + 127) / 128) * rowsPerStrip;
        }

        /*
         * Resets the packbits encoder's buffers.
         */
        public void reset()
        {
            buffer = new byte[bufferSize];

            bufferPos = 0;
        }

        /*
         * Finishes writing the specified rows.
         * 
         * @param rows The rows.
         */
        public void finish(int rows)
        {
            encoder.writeData(buffer, bufferPos);
            encoder.endRows(rows);
        }

        /*
         * Encodes the specified data into a packbits strip.
         * 
         * @param data The data.
         * 
         * @param length The length.
         */
        public void encode(byte[] data, int length)
        {
            // bytes left to pack, one row at a time
            int bytes = length, start = 0;
            // Runs at least once, so a length shorter than one row still packs a full row's worth
            // of data.
            do
            {
                bufferPos = packBits(data, start, rowBytes, buffer, bufferPos);
                start += rowBytes;
                bytes -= rowBytes;
            }
            while (bytes >= rowBytes);
            // Input must be a whole number of rows.
            if (bytes != 0)
            {
                throw (new InvalidDataException("The strip has corrupt data and cannot be decoded."));
            }
        }

        /*
         * Packs the bits into specified destination bytes
         * 
         * @param input The input bytes.
         * 
         * @param inPos Current position in input stream.
         * 
         * @param inLength The input length.
         * 
         * @param output The output bytes.
         * 
         * @param outPos Current position in output stream.
         * 
         * @return The actual length.
         */
        private static int packBits(byte[] input, int inPos, int inLength, byte[] output, int outPos)
        {
            // process whole data into the pack bits compressed form
            int origin = inPos + inLength - 1;
            for (int absoluteEnd = origin - 1; inPos <= origin;)
            {
                int relativeCount = 1;
                byte temp = input[inPos];
                // A repeat run is at most 127 bytes, header -(n-1).
                while (relativeCount < 127 && inPos < origin && (input[inPos] & 0xFF) == (input[inPos + 1] & 0xFF))
                {
                    ++relativeCount;
                    ++inPos;
                }
                if (relativeCount > 1)
                {
                    ++inPos;
                    // Repeat header: 1 - n as a signed byte, so 3 equal bytes give -2.
                    output[outPos++] = (byte) (-(relativeCount - 1) & 0xFF);
                    output[outPos++] = temp;
                }

                relativeCount = 0;
                int i = outPos;
                // A literal run stops at 128 bytes, and continues while one of the next two bytes
                // differs, so a lone equal pair stays literal.
                while (relativeCount < 128
                        && ((inPos < origin && (input[inPos] & 0xFF) != (input[inPos + 1] & 0xFF)) || (inPos < absoluteEnd && (input[inPos] & 0xFF) != (input[inPos + 2] & 0xFF))))
                {
                    ++relativeCount;
                    ++outPos;
                    output[outPos] = input[inPos++];
                }
                if (relativeCount > 0)
                {
                    // Literal header n - 1 is written into the slot reserved before the copied
                    // bytes.
                    output[i] = (byte) (relativeCount - 1 & 0xFF);
                    ++outPos;
                }

                if (inPos != origin)
                {
                    continue;
                }
                // The last single byte joins the literal run when it still has room, otherwise it
                // gets its own zero header.
                if (relativeCount > 0 && relativeCount < 128)
                {
                    ++output[i];
                    output[outPos++] = input[inPos++];
                }
                else
                {
                    output[outPos++] = 0x00;
                    output[outPos++] = input[inPos++];
                }
            }

            return outPos;
        }
    }

    private static class PackBitsSink implements StripOutput
    {
        /**
         * The encoder.
         */
        private final PackBitsCodec.PackBitsEncoder encoder;

        /**
         * The rows per strip.
         */
        private final int rowBytes;

        /**
         * The rows of the image not yet finished.
         */
        private int bytesLeft;

        /**
         * The rows remaining in the current strip.
         */
        private int rowsLeft;

        /*
         * Initializes a new instance of the PackBitsSink class.
         * 
         * @param encoder The encoder.
         * 
         * @param bytesLeft Count of rows left.
         * 
         * @param rowBytes Count of rows per strip.
         */
        public PackBitsSink(PackBitsCodec.PackBitsEncoder encoder, int bytesLeft, int rowBytes)
        {
            this.encoder = encoder;
            this.rowBytes = rowBytes;
            this.bytesLeft = bytesLeft;
            this.rowsLeft = rowBytes;
        }

        /*
         * Ends rows
         */
        @Override
        public void endRows()
        {
            endRows(rowBytes);
        }

        /*
         * Ends specified count of rows.
         * 
         * @param rows The rows count.
         */
        @Override
        public void endRows(int rows)
        {
            rowsLeft -= rows;

            // Process the bytes in the buffer
            if (rowsLeft == 0)
            {
                int chunk = MathHelper.min(rowBytes, bytesLeft);
                encoder.finish(chunk);
                bytesLeft -= chunk;

                if (bytesLeft > 0)
                {
                    rowsLeft = MathHelper.min(rowBytes, bytesLeft);
                    // A new buffer is allocated for each strip after the first.
                    encoder.reset();
                }
            }
        }

        /*
         * Writes the bytes to the underlying encoding algorithm.
         * 
         * @param buffer The buffer.
         * 
         * @param length The length.
         */
        @Override
        public void writeData(byte[] buffer, int length)
        {
            encoder.encode(buffer, length);
        }
    }
}
