/*
 * Holds an extension block whose label and payload are kept as raw bytes. writeTo emits the
 * extension introducer, then the label, then the payload split into sub-blocks. Setters mark the
 * block modified only when the stored value changes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.Extension;

public class GenericExtension extends Extension {
    private byte label;
    private byte[] data;

    public GenericExtension() {

    }

    public GenericExtension(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    public byte getLabel() {
        return this.label;
    }

    public void setLabel(byte value) {
        if (this.label != value) {
            this.label = value;
            setModified(true);
        }
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * The check compares array references. A new array with equal contents still marks the block
     * modified, but editing the current array in place does not.
     */
    public void setData(byte[] value) {
        if (this.data != value) {
            this.data = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("stream");
        }

        dataStream.writeByte((byte) 33);
        dataStream.writeByte(label);

        if (data != null) {
            SegmentReader.writeSubBlocks(data, dataStream);
        } else {
            dataStream.writeByte((byte) 0);
        }
    }

}
