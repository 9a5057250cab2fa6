/*
 * Maps one record type to a single value, taken in with readReversedRectangle and written back
 * with writeDword. Both read and write check the record type first and then handle only that one
 * field, so the record's whole layout here is that value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler with a single field.
 */
public class SingleValueHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of another type makes the cast yield null, and the handler throws an
        // ArgumentException with both class names before touching the stream.
        buildHelpIcon command = TypeUtils.safeCast(source, buildHelpIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The whole payload comes from this one reader call, and its result is stored as the
        // record's value.
        command.setValue(reader.readReversedRectangle());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildHelpIcon command = TypeUtils.safeCast(source, buildHelpIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // This is the counterpart of the readReversedRectangle call in read; the stored value is
        // written as one double word.
        writer.writeDword(command.getValue());
    }
}
