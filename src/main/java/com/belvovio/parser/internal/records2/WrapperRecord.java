/*
 * A container record with header type 4006 that hands its reading, writing and size over to one
 * TextRulerRecord held in body.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public class WrapperRecord extends ContainerBase {
    private TextRulerRecord body = new TextRulerRecord();

    public final TextRulerRecord getBody() {
        return body;
    }

    public WrapperRecord(ObjectContainer container) {
        super(container);
        getHeader().addItemByType(4006);
    }

    @Override
    protected void read(StreamReader2 r) {
        // The body field is never reassigned, so a reference taken from getBody still points at
        // the object read into here.
        body.readFrom(r);
    }

    @Override
    public void write(StreamWriter2 w) {
        body.writeTo(w);
    }

    @Override
    public int getSize() {
        return body.getSize();
    }
}
