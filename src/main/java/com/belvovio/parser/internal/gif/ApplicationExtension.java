package com.belvovio.parser.internal.gif;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerBase;
import com.belvovio.parser.internal.imaging.common.lib.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Represents application extension block.
 */
public class ApplicationExtension extends OpenerBase {

    /**
     * Length of the {@link ApplicationExtension} block including header and body.
     */
    public static final /* int */int headerSize = 14;
    /**
     * ApplicationExtension label.
     */
    public static final /* byte */byte label = (byte) 0xFF;
    /**
     * Size of the block.
     */
    public static final /* byte */byte blockSize = 11;
    /**
     * Length of the {@link ApplicationExtension}.appIdentifier
     */
    public static final /* int */int identifierLength = 8;
    /**
     * Length of the {@link ApplicationExtension}.authCode
     */
    public static final /* int */int authCodeLength = 3;
    /**
     * authentication code
     */
    private final /* byte[] */byte[] authCode = new byte[authCodeLength];
    /**
     * application identifier
     */
    private final /* byte[] */byte[] appIdentifier = new byte[identifierLength];
    /**
     * Application extension data. Packed into blocks.
     */
    private /* byte[] */byte[] _data;

    /**
     * Initializes a new instance of the {@link ApplicationExtension} class.
     */
    public ApplicationExtension() {
    }

    /**
     * Initializes a new instance of the {@link ApplicationExtension} class.
     */
    public ApplicationExtension(/* string */String appIdentifier, /* byte[] */byte[] authCode, /* byte[] */byte[] data) {
        // The constructor ends with enabled set to false, so the three setters it calls, each of
        // which enables the block, leave no trace of their change.
        this.setAppIdentifier(appIdentifier);
        this.setAuthCode(authCode);
        this.setData(data);
        this.setEnabled(false);
    }

    /**
     * Gets the authentication code.
     */
    public /* byte[] */byte[] getAuthCode() {
        return this.authCode;
    }

    /**
     * Sets the authentication code.
     */
    public void setAuthCode(/* byte[] */byte[] value) {
        if (value == null) {
            ArrayUtils.clear(ArrayUtils.wrap(this.authCode), 0, authCodeLength);
        }
        else {
            // Only the first three bytes are copied; a longer code is cut off without any error.
            ArrayUtils.arraycopy(value, 0, this.authCode, 0, MathUtil.min(value.length, authCodeLength));
            if (value.length < authCodeLength) {
                // A shorter code is padded with zero bytes, so the block always writes exactly
                // three auth bytes.
                ArrayUtils.clear(ArrayUtils.wrap(this.authCode), value.length, authCodeLength - value.length);
            }
        }

        this.setEnabled(true);
    }

    /**
     * Gets the application identifier.
     */
    public /* string */String getAppIdentifier() {
        // Trailing and leading NUL characters from the zero padding are trimmed, so an identifier
        // set from a short string reads back without padding.
        return StringUtils.trim(Encoding2.getASCII().getString(this.appIdentifier, 0,
                this.appIdentifier.length), new char[] {TypeUtils.toChar(Integer.valueOf(0), 9)});
    }

    /**
     * Sets the application identifier.
     */
    public void setAppIdentifier(/* string */String value) {
        if (value == null) {
            // clear the array, at this case value will be encoded with trailing zeros
            ArrayUtils.clear(ArrayUtils.wrap(this.appIdentifier), 0, identifierLength);
        }
        else {
            byte[] valueBytes = Encoding2.getASCII().getBytes(value);
            // The ASCII bytes are truncated to eight, so "NETSCAPE2.0" is stored as "NETSCAPE" and
            // the rest is lost.
            ArrayUtils.arraycopy(valueBytes, 0, this.appIdentifier, 0,
                    MathUtil.min(valueBytes.length, identifierLength));
            if (valueBytes.length < identifierLength) {
                // Bytes left over from a previous longer identifier are zeroed here; without this
                // they would survive into the written block.
                ArrayUtils.clear(ArrayUtils.wrap(this.appIdentifier), valueBytes.length,
                        identifierLength - valueBytes.length);
            }
        }

        this.setEnabled(true);
    }

    /**
     * Gets the extension data.
     */
    public /* byte[] */byte[] getData() {
        return this._data;
    }

    /**
     * Sets the extension data.
     */
    public void setData(/* byte[] */byte[] value) {
        // Only a change of array reference enables the block; changing the contents of the same
        // array in place does not.
        if (this._data != value) {
            this._data = value;
            this.setEnabled(true);
        }
    }

    /**
     * Loads the data  into the specified stream.
     *
     * @param stream
     *            The stream.
     */
    public void load(AbstractStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // write the extension introducer and the label
        stream.writeByte((byte) 33);
        // The block size written next counts the eight identifier bytes and three auth bytes, 8 +
        // 3 = 11, and must stay in step with those two constants.
        stream.writeByte(label);

        // write block size
        stream.writeByte(blockSize);

        // write the identifier
        stream.write(this.appIdentifier, 0, identifierLength);
        // write the auth code
        stream.write(this.authCode, 0, authCodeLength);

        // write data, packed into sub-blocks
        GifUtils.writeSubBlocks(this._data, stream);
    }

}
