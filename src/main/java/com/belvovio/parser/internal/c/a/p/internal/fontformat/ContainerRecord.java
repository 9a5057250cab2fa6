/*
 * Reads a 16-bit code, passes it to the payload and then lets the payload parse the remaining
 * bytes; write emits the stored code and then the payload.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class ContainerRecord extends Operand {
    private int code;

    /**
     * Created up front so read can fill it without a prior setPayload call.
     */
    private ContainerPayload payload = new ContainerPayload();

    public ContainerPayload getPayload() {
        return this.payload;
    }

    public void setPayload(ContainerPayload value) {
        this.payload = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        this.code = reader.readUInt16();
        this.payload.setCode(this.code);
        this.payload.readFrom(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        // Emits the code kept from the last read, or 0 if read never ran; setPayload leaves this
        // value unchanged.
        writer.writeUInt16(this.code);
        this.payload.writeTo(writer);
    }
}
