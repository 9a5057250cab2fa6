/*
 * Reads and writes a record whose payload format is picked by a 16-bit function code at its start.
 * On read, the code is taken from the stream and stored on the record first, and DataSerializers
 * then supplies the serializer that reads the rest of the payload. On write, the serializer is
 * looked up from the stored code and runs only after the code word has been written, so the output
 * keeps the same order the read side expects.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.DataSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers.DataSerializers;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;

/**
 * Defines handler whose data layout depends on a leading function code.
 */
public class ObjectStreamHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record of any other type makes the cast yield null, and the handler stops with an
        // ArgumentException that names both its own class and the record's class.
        buildCommentIcon command = TypeUtils.safeCast(source, buildCommentIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // The function code has to be stored before the lookup, because the serializer is chosen
        // by reading the code back from the record.
        command.setFunction(reader.readInt16());
        DataSerializers.getSerializer(command.getFunction());
        DataSerializer helper = DataSerializers.getSerializer(command.getFunction());
        // The serializer gets both the reader and recordData, and the bytes it returns become the
        // record's data as they are.
        byte[] data = helper.read(reader, recordData);
        command.setData(data);
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        buildCommentIcon command = TypeUtils.safeCast(source, buildCommentIcon.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        DataSerializer helper = DataSerializers.getSerializer(command.getFunction());
        // The code is narrowed to short and written ahead of the payload, matching read, where
        // readInt16 comes before the serializer's read.
        writer.writeWord((short)command.getFunction());
        helper.write(command.getData(), writer);
    }
}
