package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.BlockHeader;
import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

/**
 Reads a record of fixed total length; the trailing data gets what remains after the header part.

*/

public class SizedRecordReader
{
    final private int length;


    /**
     Ctor.

     @param length Record length.
    */

    public SizedRecordReader(int length)
    {
        this.length = length;
    }

    /**
     Reads the record.

     @param reader Stream reader.
     @return Record read.*/

    public final BlockHeader read(StreamReader2 reader)
    {
        BlockHeader obj = new BlockHeader();

        // The position is saved before the header, so the bytes taken by header, reserved and
        // style can be subtracted from the total.
        long position = reader.getStream().getPosition();
        obj.setHeader(IntBoxReader.read(reader));
        obj.setReserved(reader.readInt());
        obj.setStyle(TransformReader.read(reader));

        // Trailing data gets what remains: a length of 40 with 16 bytes already consumed leaves
        // 24.
        int length = this.length - (int)(reader.getStream().getPosition() - position);
        obj.setFrame((new BrushDefinitionReader(length)).read(reader));

        return obj;
    }
}
