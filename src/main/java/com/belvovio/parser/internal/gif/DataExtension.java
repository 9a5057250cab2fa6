package com.belvovio.parser.internal.gif;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Represents data extension block.
 */
public class DataExtension extends OpenerBase {
    /**
     * The label.
     */
    private /* byte */byte label;

    /**
     * Extension data. Stores raw extension data
     */
    private /* byte[] */byte[] data;

    /**
     * Initializes a new instance of the {@link DataExtension} class.
     */
    public DataExtension() {
    }

    /**
     * Initializes a new instance of the {@link DataExtension} class.
     *
     * @param label
     *            The label.
     * @param data
     *            The data.
     */
    public DataExtension(/* byte */byte label, /* byte[] */byte[] data) {
        // The label is stored as given, so the byte written after the introducer comes from the
        // caller.
        this.label = label;
        this.data = data;
    }

    /**
     * Gets the extension unique code.
     */
    public /* byte */byte getLabel() {
        return label;
    }

    /**
     * Sets the extension unique code.
     */
    public void setLabel(/* byte */byte value) {
        if (TypeUtils.toUnsignedByte(this.label, 6) != TypeUtils.toUnsignedByte(value, 6)) {
            this.label = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the extension data. Should not include leading nor trailing 0.
     */
    public /* byte[] */byte[] getData() {
        return this.data;
    }

    /**
     * Sets the extension data. Should not include leading nor trailing 0.
     */
    public void setData(/* byte[] */byte[] value) {
        // Only a new array reference enables the block; contents changed in place go unnoticed.
        if (this.data != value) {
            this.data = value;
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

        // extension introducer
        stream.writeByte((byte) 33);

        // first goes extension label
        stream.writeByte(this.label);

        // then goes extension data
        if (this.data != null) {
            // The data is expected to hold no leading or trailing zero, because the sub-block
            // writing adds its own framing.
            GifUtils.writeSubBlocks(this.data, stream);
        }
        else {
            // With null data only a single zero byte is written, so the block still ends with a
            // terminator.
            stream.writeByte((byte) 0);
        }
    }

}
