/*
 * Pairs an unsigned 32-bit key with an OptionalPropertySet and serializes them as the key followed
 * by the set's own encoding.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.common.shared.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.common.shared.internal.io.StreamWriter2;

public class PropertyEntry
{

    private long key;
    private OptionalPropertySet properties = new OptionalPropertySet();

    public long getKey()
    {
        return key;
    }

    public void setKey(long value)
    {
        key = value;
    }

    public OptionalPropertySet getProperties()
    {
        return properties;
    }

    public void setProperties(OptionalPropertySet value)
    {
        properties = value;
    }

    void readFrom(StreamReader2 s)
    {
        key = s.readUInt32();
        // A fresh set is created before reading, so nothing from earlier contents survives a
        // second read.
        properties = new OptionalPropertySet();
        properties.read(s);
    }

    void writeTo(StreamWriter2 s)
    {
        s.writeUInt32(key);
        properties.write(s);
    }

    int getSize()
    {
        // Four bytes for the key, plus the set's own size.
        return 4 + properties.getSize();
    }

    boolean isSameAs(PropertyEntry p)
    {
        // Only the property sets are compared, so entries with different keys can still match.
        return properties.isSameAs(p.properties);
    }
}
