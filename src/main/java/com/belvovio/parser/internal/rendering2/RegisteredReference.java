/*
 * Reads and writes one registered library reference record: the name, its type, then two library
 * id strings with a version and flags. readFrom restores only the tail fields after a header, in
 * the order writeTo emits them.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;

final class RegisteredReference extends VbaReference {
    private String libId;
    private String secondaryLibId;
    private int version;
    private short flags;

    RegisteredReference(String name) {
        super(name);
    }

    @Override
    final void writeTo(RecordWriter writer) throws Exception {
        writer.writeString((short)22, this.getName());
        writer.writeEncodedString((short)62, ResourceHelper.getDefault(), this.getName());
        writer.writeShort((short) this.getType());
        byte[] libIdBytes = writer.getResourceHelper().encode(this.libId);
        byte[] secondaryLibIdBytes = writer.getResourceHelper().encode(this.secondaryLibId);
        // The length counts both encoded id strings plus a fixed 14, so 30 and 10 encoded bytes
        // give 54.
        writer.writeRecordLength(libIdBytes.length + secondaryLibIdBytes.length + 14);
        writer.writeRawString(this.libId);
        writer.writeRawString(this.secondaryLibId);
        writer.writeInt(this.version);
        writer.writeShort(this.flags);
    }

    @Override
    final void readFrom(RecordReader reader) throws Exception {
        reader.readHeader();
        this.libId = reader.readString();
        this.secondaryLibId = reader.readString();
        this.version = reader.readInt();
        this.flags = reader.readShort();
    }

    @Override
    public final int getType() {
        // Fixed type code, which writeTo also writes through getType.
        return 14;
    }

    @Override
    public final String getLibId() {
        return this.libId;
    }
}
