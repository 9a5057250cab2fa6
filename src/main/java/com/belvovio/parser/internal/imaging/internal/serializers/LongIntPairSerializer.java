/*
 * Writes a LongIntPair as a presence flag, then its long as unsigned 32-bit and its int as signed
 * 32-bit. deserialize reads them back in that order into a new pair. A false flag yields null.
 */
package com.belvovio.parser.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.core.shared.platform.internal.values.LongIntPair;

public class LongIntPairSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) return;
        LongIntPair pair = (LongIntPair) obj;
        writer.writeUInt32(pair.getLong());
        writer.writeInt32(pair.getInt());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) return null;

        long longValue = reader.readUInt32();
        int intValue = reader.readInt32();
        LongIntPair pair = new LongIntPair();
        // The pair is filled with two add calls, long first then int, matching the order in which
        // serialize writes getLong and getInt.
        pair.add(longValue);
        pair.add(intValue);
        return pair;
    }
}
