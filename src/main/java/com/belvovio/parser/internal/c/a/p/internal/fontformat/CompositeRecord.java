/*
 * Reads a toggle record, a data block and a trailer block in sequence, and the trailer is set up
 * from the toggle's header before it is parsed. write emits the three parts in the same order and
 * does not link them again.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class CompositeRecord extends Operand {
    private ToggleRecord toggle = new ToggleRecord();
    private DataBlock data = new DataBlock();
    private TrailerBlock trailer = new TrailerBlock();

    public ToggleRecord getToggle() {
        return toggle;
    }

    public void setToggle(ToggleRecord value) {
        toggle = value;
    }

    public DataBlock getData() {
        return data;
    }

    public void setData(DataBlock value) {
        data = value;
    }

    public TrailerBlock getTrailer() {
        return trailer;
    }

    public void setTrailer(TrailerBlock value) {
        trailer = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        toggle.load(reader);
        getData().load(reader);

        // The trailer takes over the toggle header's content object and gets its short value
        // before its own load runs, so this order must stay. The header value is cut to its low 16
        // bits; for example 0x12345 becomes 0x2345.
        getTrailer().setContent(toggle.getHeader().getContent());

        TypeHelper.tryCast(getTrailer().getContent(), ShortField.class).setValue((short) (toggle.getHeader().getValue() & 0xffff));

        getTrailer().load(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        toggle.save(writer);
        getData().save(writer);
        getTrailer().save(writer);
    }
}
