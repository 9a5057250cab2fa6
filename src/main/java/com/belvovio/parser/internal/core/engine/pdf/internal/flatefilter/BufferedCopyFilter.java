/*
 * Copies into the output the stream made by wrapping the input in a FlateEncoder and a 4096-byte
 * BufferedStream, moving it in 4096-byte chunks. openDecoded builds that wrapped stream, and
 * decode drains it and then disposes it. One static flag, shared by all instances, decides whether
 * the filter reports itself enabled.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.flatefilter;

import com.belvovio.parser.internal.core.engine.pdf.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.core.engine.pdf.internal.flate.FlateEncoder;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.BufferedStream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.SystemArray;

public class BufferedCopyFilter implements CompressionOptions {
    private final static int BUFFER_SIZE = 4096;

    /**
     * Because the flag is static, setEnabled changes isEnabled for every instance at once; it
     * starts true.
     */
    private static boolean enabled = true;
    public static void setEnabled(boolean value) { enabled = value; }

    @Override
    public int getFilterId() {
        return 9;
    }

    @Override
    public void decode(Stream input, Stream output, int pageIndex, Object... parameters) {
        input.seek(0, 0);
        output.seek(0, 0);
        // openDecoded rewinds the input again before wrapping it.
        Stream decoded = openDecoded(input, pageIndex, parameters);
        try {
            int bufferSize = BUFFER_SIZE;
            byte[] buffer = new byte[bufferSize];
            int nRead;
            // Each pass reads up to 4096 bytes and the loop stops at the first read that returns
            // zero or less; each chunk is written with its actual count nRead, not the full buffer
            // length.
            while ((nRead = decoded.read(buffer, 0, SystemArray.wrap(buffer).getLength())) > 0) {
                output.write(buffer, 0, nRead);
            }
        } finally {
            // The finally block disposes the wrapped stream even when a read or write throws.
            if (decoded != null) {
                decoded.dispose();
            }
        }
    }

    @Override
    public Stream openDecoded(Stream input, int pageIndex, Object... parameters) {
        // Rewinding here lets callers use openDecoded directly without going through decode;
        // initialize runs before the encoder is wrapped and handed out, and the caller owns the
        // returned stream.
        input.seek(0, 0);
        FlateEncoder compression = new FlateEncoder(input);
        compression.initialize();
        return new BufferedStream(compression, BUFFER_SIZE);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
