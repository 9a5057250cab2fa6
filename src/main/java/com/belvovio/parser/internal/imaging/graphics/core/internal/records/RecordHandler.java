/*
 * Base for record handlers, with a shared routine that reads a record's fixed header.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.records;

import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.imaging.graphics.core.internal.reflection.ClassTypes;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.imaging.graphics.core.internal.types.DecodeResult;

public abstract class RecordHandler {

    // ABSTRACT

    public abstract boolean process(SegmentHeader[] args, AbstractStream context);

    // METHODS

    // Reads the record header; returns false if the record type is not a known one.
    public static boolean readRecord(SegmentHeader record, AbstractStream context) {

        boolean isValidType = true;

        ContextReader reader = new ContextReader(context);

        // flagsA is stored only when DecodeResult defines the value. An unknown value leaves the
        // record's flagsA unchanged and makes the method return false.
        short flagsA = reader.readInt16();

        if (EnumBase.isDefined(ClassTypes.typeOf(DecodeResult.class), flagsA))
            record.setFlagsA(flagsA);
        else
            isValidType = false;

        // The remaining fields are read even for an unknown type, so such a record still consumes
        // all 12 header bytes.
        record.setFlagsB(reader.readInt16());
        record.setValueA(reader.readInt32());
        record.setValueB(reader.readInt32());

        return isValidType;
    }
}
