/*
 * Decides whether a byte buffer holds an MP4 file by looking for an ftyp box type at its start.
 * The constructor runs detection at once, so isMp4 is fixed after construction. MIME type and
 * extension are constant and returned whatever the result.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

class Mp4Detector {
    private final byte[] data;
    private boolean isMp4;

    public Mp4Detector(byte[] data) {
        this.data = data;
        detect();
    }

    public final boolean isMp4() {
        return isMp4;
    }

    public final String getMimeType() {
        return "video/mp4";
    }

    public final String getExtension() {
        return "mp4";
    }

    private void detect() {
        // Buffers under 8 bytes leave isMp4 false; a null buffer throws here.
        if (data.length < 8)
            return;

        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamReader2 reader = new StreamReader2(stream);
            try {
                // First field is the box size, the second one the box type
                reader.readLong();
                // The second value is turned back into bytes and decoded as ASCII; only an exact
                // "ftyp" match sets the flag.
                if (hasFtypBox(reader.readLong()))
                    this.isMp4 = true;
            } finally {
                // Reader and stream are disposed in nested finally blocks, so both are released
                // even if a read throws.
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    private boolean hasFtypBox(long bytes) {
        return "ftyp".equals(AsciiEncoding.getAscii().getString(BitConverter2.GetBytes3(bytes)));
    }
}
