/*
 * Reads a toggle header and then a toggle body, and writes them back in the same order. When the
 * reader passed in is a FlagValue, its flag is copied into the body before the body loads, so the
 * body's flag depends on the reader it was loaded through.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class ToggleRecord extends Operand {
    private ToggleHeader header = new ToggleHeader();
    private ToggleBody body = new ToggleBody();

    public ToggleHeader getHeader() {
        return header;
    }

    public void setHeader(ToggleHeader value) {
        header = value;
    }

    public ToggleBody getBody() {
        return body;
    }

    public void setBody(ToggleBody value) {
        body = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().load(reader);

        // With any other reader the body keeps whatever flag it already had.
        FlagValue value = TypeHelper.tryCast(reader, FlagValue.class);
        if (value != null) {
            getBody().setFlag((boolean) value.getValue());
        }
        getBody().load(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        getHeader().save(writer);
        getBody().save(writer);
    }
}
