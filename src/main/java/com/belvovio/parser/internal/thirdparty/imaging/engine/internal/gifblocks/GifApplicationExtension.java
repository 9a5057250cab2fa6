/*
 * Holds and writes a GIF application extension: an 8-byte identifier, a 3-byte authentication code
 * and a data payload. The setters fit their input to the fixed lengths and call setFinished(true).
 * write emits the introducer, the label and the size byte 11, which equals 8 + 3, then both fixed
 * fields and the data as sub-blocks through GifStreamHelper.writeSubBlocks.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.gifblocks;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.gif2.GifBlockBase;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.Array;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.io.Stream;

public class GifApplicationExtension extends GifBlockBase {
    /// <summary>
    /// Authentication code.
    /// </summary>
    private final byte[] authenticationCode = new byte[3];
    /// <summary>
    /// Application identifier.
    /// </summary>
    private final byte[] applicationIdentifier = new byte[8];
    /// <summary>
    /// Data sub-blocks.
    /// </summary>
    private byte[] data;

    /**
     * No setter runs here, so data stays null and setFinished is never called.
     */
    public GifApplicationExtension() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifApplicationExtension"/> class.
    /// </summary>
    ///
    /// <param name="identifier">The application identifier.</param>
    /// <param name="authenticationCode">The authentication code.</param>
    /// <param name="data">The extension data.</param>
    public GifApplicationExtension(String identifier, byte[] authenticationCode, byte[] data) {
        this.setApplicationIdentifier(identifier);
        this.setAuthenticationCode(authenticationCode);
        this.setData(data);
        // Runs after the three setters and resets to false the flag each of them set to true.
        this.setFinished(false);
    }

    /// <summary>
    /// Sets the authentication code.
    /// </summary>
    public void setAuthenticationCode(byte[] value) {
        // The copy length is min(length, 3), and the clear covers the remaining 3 - length slots.
        // For example, a 2-byte code copies 2 and clears 1 slot from index 2, while a 5-byte code
        // copies 3 and clears nothing.
        if (value == null) {
            Array.clear(Array.boxing(this.authenticationCode), 0, 3);
        } else {
            Array.copy(Array.boxing(value), 0, Array.boxing(this.authenticationCode), 0, MathHelper.min(value.length, 3));
            if (value.length < 3) {
                Array.clear(Array.boxing(this.authenticationCode), value.length, 3 - value.length);
            }
        }
        this.setFinished(true);
    }

    /// <summary>
    /// Sets the application identifier.
    /// </summary>
    public void setApplicationIdentifier(String value) {
        if (value == null) {
            Array.clear(Array.boxing(this.applicationIdentifier), 0, 8);
        } else {
            // The length comes from the encoded bytes, not the character count. A 5-byte encoding
            // copies 5 and clears 3 slots; an 11-byte encoding copies the first 8 and clears
            // nothing.
            byte[] buf = TextEncoding.getDefault().getBytes(value);
            Array.copy(Array.boxing(buf), 0, Array.boxing(this.applicationIdentifier), 0, MathHelper.min(buf.length, 8));
            if (buf.length < 8) {
                Array.clear(Array.boxing(this.applicationIdentifier), buf.length, 8 - buf.length);
            }
        }
        this.setFinished(true);
    }

    public void setData(byte[] value) {
        // Compares references only, so passing the same array again after changing its contents
        // does not call setFinished.
        if (this.data != value) {
            this.data = value;
            this.setFinished(true);
        }
    }

    @Override
    public void write(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // extension introducer
        stream.writeByte((byte) 33);
        // application extension label
        stream.writeByte((byte) -1);
        // size of identifier plus authentication code
        stream.writeByte((byte) 11);
        // Always writes all 8 identifier bytes and all 3 authentication bytes, whatever lengths
        // were given to the setters.
        stream.write(this.applicationIdentifier, 0, 8);
        stream.write(this.authenticationCode, 0, 3);
        GifStreamHelper.writeSubBlocks(this.data, stream);
    }
}
