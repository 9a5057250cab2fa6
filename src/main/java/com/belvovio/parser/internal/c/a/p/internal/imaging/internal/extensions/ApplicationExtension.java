/*
 * Models a GIF application extension block. It keeps a fixed 8-byte application identifier and a
 * 3-byte authentication code, each padded with zero bytes when a shorter value is set, plus an
 * optional data payload. Every setter marks the extension as modified. writeTo emits the
 * introducer, label and block size, then both fixed fields, then the data as sub-blocks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.Extension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SubBlockWriter;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.util.Arrays;

/**
 * An application extension is used for passing application-specific data
 */
public class ApplicationExtension extends Extension {
    /**
     * Equals the fixed header bytes written by writeTo: 1 introducer, 1 label, 1 block size, 8
     * identifier bytes and 3 code bytes, which sums to 14.
     */
    public static final int APPLICATION_LABEL_SIZE = 14;
    public static final byte EXTENSION_LABEL = (byte)0xFF;
    /**
     * Length of the identifier plus the code, 8 + 3 = 11.
     */
    public static final byte BLOCK_SIZE = 11;
    public static final int APP_ID_LENGTH = 8;
    public static final int AUTH_CODE_LENGTH = 3;

    private final byte[] authCode = new byte[AUTH_CODE_LENGTH];
    private final byte[] appIdentifier = new byte[APP_ID_LENGTH];
    private byte[] data;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String appId, byte[] authCode, byte[] data) {
        setAppIdentifier(appId);
        setAuthCode(authCode);
        setData(data);
        // Each setter above sets the flag to true, so it is reset here so that a freshly built
        // extension starts unmodified.
        setModified(false);
    }

    public byte[] getAuthCode() {
        // Returns the internal array itself, so writes into it change this extension without
        // marking it modified.
        return authCode;
    }

    public void setAuthCode(byte[] value) {
        if (value == null) {
            Arrays.fill(this.authCode, (byte) 0);
        }
        else {
            // Copies at most 3 bytes and zero-fills the rest. For example, {1, 2} becomes {1, 2,
            // 0}, and a 5-byte value keeps its first 3 bytes.
            System.arraycopy(value, 0, this.authCode, 0, MathUtils.min(value.length, 3));
            if (value.length < 3) {
                Arrays.fill(this.authCode, value.length, this.authCode.length, (byte) 0);
            }
        }

        setModified(true);
    }

    public String getAppIdentifier() {
        // Trailing NUL characters from the zero padding are trimmed, so a 4-byte identifier reads
        // back as 4 characters.
        return StringUtils.trimEnd(
            Encoding2.getDefault().getString(this.appIdentifier, 0, this.appIdentifier.length), new char[] {0});
    }

    public void setAppIdentifier(String value) {
        if (value == null) {
            ArrayHelper2.clear(ArrayHelper2.asArray(this.appIdentifier), 0, this.appIdentifier.length);
        }
        else {
            byte[] appIdentifier = Encoding2.getDefault().getBytes(value);
            // Longer encodings are cut to 8 bytes; for example, an 11-byte encoding keeps its
            // first 8. Shorter ones are zero-padded by the clear below.
            System.arraycopy(appIdentifier, 0, this.appIdentifier, 0, MathUtils.min(appIdentifier.length, 8));
            if (appIdentifier.length < 8) {
                int a = appIdentifier.length;
                ArrayHelper2.clear(ArrayHelper2.asArray(this.appIdentifier), a, this.appIdentifier.length - a);
            }
        }

        setModified(true);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        // A reference comparison, so setting the same array instance again does not mark the
        // extension modified.
        if (data != value) {
            data = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // extension introducer
        stream.writeByte((byte) 33);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte(BLOCK_SIZE);
        stream.write(this.appIdentifier, 0, this.appIdentifier.length);
        stream.write(this.authCode, 0, this.authCode.length);
        // The payload follows the fixed 14-byte header as sub-blocks produced by SubBlockWriter.
        SubBlockWriter.write(data, stream);
    }
}
