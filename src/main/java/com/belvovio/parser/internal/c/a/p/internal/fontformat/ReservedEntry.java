/*
 * One operand entry: a 16-bit spec word followed by data whose length depends on the spec's type.
 * Fixed types read a set number of bytes. Type 6 reads ahead a length prefix and keeps it inside
 * the data, and level records how many prefix bytes that is. size, write and equals all work from
 * the spec word and the stored bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class ReservedEntry extends Operand {
    /**
     * Number of length-prefix bytes held at the start of data: 0 for fixed types, 1 for most type
     * 6 specs and 2 for spec word 54792.
     */
    private short level;
    private byte[] data = null;
    private int extra = 0;
    private OperandSpec spec = new OperandSpec();

    public short getLevel() {
        return level;
    }

    public void setLevel(short value) {
        level = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public OperandSpec getSpec() {
        return spec;
    }

    /**
     * Replacing the spec resets level to match the new type: 1 for type 6 and 2 for 54792. The
     * 50701 and 50709 cases set the same 1 that the type check already gave.
     */
    public void setSpec(OperandSpec value) {
        spec = value;
        setLevel((short) 0);
        if ((int) 0x06 == spec.getType()) {
            setLevel((short) 1);
            switch (spec.encode()) {
                case 50701:
                case 50709:
                    setLevel((short) 1);
                    break;
                case 54792:
                    setLevel((short) 2);
                    break;
                default:
                    break;
            }
        }
    }

    public ReservedEntry() {
        setSpec(new OperandSpec());
        data = null;
        setLevel((short) 0);
    }

    public byte[] toBytes() {
        return getData();
    }

    public void fromBytes(byte[] value) {
        setData(value);
    }

    /**
     * Counts the spec word plus the data, so data must be set first. For example, 4 data bytes
     * give 6, and ReservedEntryList sums this figure into its length.
     */
    public short size() {
        return (short) (getData().length + 2);
    }

    @Override
    protected void read(BinaryReader reader) {
        getSpec().load(reader);
        // Loading the spec decodes in place and does not pass through setSpec, so the fixed-size
        // read below adds whatever level already holds, which is 0 for a new entry.
        switch (getSpec().getType()) {
            case (int) 0x07:
                extra = 3;
                break;
            case (int) 0x00:
            case (int) 0x01:
                extra = 1;
                break;
            case (int) 0x03:
                extra = 4;
                break;
            case (int) 0x02:
            case (int) 0x04:
            case (int) 0x05:
                extra = 2;
                break;
            case (int) 0x06:
                // variable length: the length prefix is read ahead and kept as part of the data
                switch (getSpec().encode()) {
                    case 50709:
                    case 50796:
                    case 54789:
                    case 54803:
                    case 54810:
                    case 54811:
                    case 54812:
                    case 54813:
                    case 54836:
                    case 54896:
                        // For example, a prefix byte of 3 leads to a one-byte rewind and a 4-byte
                        // read, so data holds the prefix plus 3 payload bytes.
                        extra = BitUtils.readByte(reader);
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1L);
                        setLevel((short) 1);
                        setData(reader.readBytes(extra + (int) getLevel()));
                        break;
                    case 54792:
                        // The 16-bit prefix is reduced by one. A prefix of 5 gives extra 4, a
                        // two-byte rewind and a 6-byte read that starts with the prefix.
                        extra = BitUtils.readUInt16(reader) - 1;
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2L);
                        setLevel((short) 2);
                        setData(reader.readBytes(extra + (int) getLevel()));
                        break;
                    default:
                        extra = reader.readByte() & 0xff;
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1L);
                        setLevel((short) 1);
                        setData(reader.readBytes(extra + (int) getLevel()));
                        break;
                }
                // Returns early so the shared read below does not take more bytes after the
                // prefixed data.
                return;
            default:
                break;
        }
        setData(reader.readBytes(extra + (int) getLevel()));
    }

    @Override
    protected void write(BinaryWriter writer) {
        int bytes16 = getSpec().encode();
        BitUtils.writeUInt16(writer, bytes16);
        // Type 6 data keeps its own length prefix, as read stores it, so no prefix is written here.
        if (getData() != null) {
            writer.write(getData());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their encoded spec words match and their data is equal byte
        // for byte, or both data are null. level and extra are not compared.
        ReservedEntry e = TypeHelper.tryCast(obj, ReservedEntry.class);
        if (e == null) {
            return false;
        }
        if (getSpec().encode() != e.getSpec().encode())
            return false;
        if (getData() == null || e.getData() == null) {
            // one may be null
            return getData() == null && e.getData() == null;
        } else {
            // check byte contents
            if (getData().length != e.getData().length)
                return false;
            for (int index = 0; index < getData().length; index++)
                if (getData()[index] != e.getData()[index])
                    return false;
        }
        return true;
    }
}
