/*
 * Supports reading only. read checks that the record is a HandleRecord and gives it a handle
 * obtained from the reader's allocateHandle. write throws NotImplementedException for every
 * record, so this record type can be loaded but not written back.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.HandleRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler unsupported on write.
 */
public class UnsupportedWriteHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record that is not a HandleRecord makes the cast yield null, and an ArgumentException
        // naming both classes follows.
        HandleRecord command = TypeUtils.safeCast(source, HandleRecord.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The handle comes from allocateHandle on the reader, not from a field read in this
        // method.
        command.setHandle(reader.allocateHandle());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        // Any write attempt fails here, whatever record is passed in, without checking its type.
        throw new NotImplementedException();
    }
}
