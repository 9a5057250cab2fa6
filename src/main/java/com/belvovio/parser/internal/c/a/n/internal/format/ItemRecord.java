/*
 * Bundles a key, a body, a header entry list, an offset and an extent into one immutable record,
 * and writes it out through ItemRecordWriter. Equality compares key, body, header and offset, and
 * compares the extent only when the key's kind neither omits it nor implies it. hashCode therefore
 * leaves the extent out, so records that are equal always produce the same hash.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.records.RecordValue;
import com.belvovio.parser.internal.export.html.internal.serialization.ItemRecordWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.export.html.internal.unsigned.Equatable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class ItemRecord implements Equatable<ItemRecord> {

    private final ItemKey key;

    private final ItemBody body;

    private final DataStoreEntryList header;

    private final RecordValue offset;

    private final RecordValue extent;

    public ItemKey getKey() {
        return key;
    }

    public ItemBody getBody() {
        return body;
    }

    public DataStoreEntryList getHeader() {
        return header;
    }

    public RecordValue getExtent() {
        return extent;
    }

    public RecordValue getOffset() {
        return offset;
    }

    public ItemRecord(final ItemKey key, ItemBody body, final DataStoreEntryList header,
                      final RecordValue offset, final RecordValue extent) {
        this.key = key;
        this.body = body;
        this.header = header;
        this.offset = offset;
        this.extent = extent;
    }

    /**
     * Returns false for null before the identity check, and then requires matching runtime types
     * as reported by AnnotationTypes.
     */
    public boolean valueEquals(ItemRecord other) {
        if(AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if(!AnnotationTypes.getType(this).isSameType(AnnotationTypes.getType(other))) {
            return false;
        }

        // Each part is compared with its own valueEquals, called on this record's fields, so this
        // record's key, body and header must be non-null.
        boolean equals= (key.valueEquals(other.getKey())) &&
                          (body.valueEquals(other.getBody())) &&
                          (header.valueEquals(other.getHeader()));

        // The extent only takes part in the comparison for some kinds of keys.
        if(!key.getKind().omitsExtent() && !key.getKind().hasImplicitExtent()) {
            equals = equals && (extent.valueEquals(other.getExtent()));
        }

        // The offset is always compared, whatever the key's kind.
        return equals && (offset.valueEquals(other.getOffset()));
    }

    @Override
    public boolean equals(Object other) {
        // Any non-ItemRecord argument, null included, falls back to Object.equals, which returns
        // true only for this same instance.
        if(other instanceof ItemRecord) {
            return valueEquals((ItemRecord) other);
        }
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // The extent is left out because it only sometimes takes part in equality.
        return Objects.hash(key, body, header, offset);
    }

    /**
     * A new ItemRecordWriter wraps the stream on each call; the stream stays open and owned by the
     * caller.
     */
    public void writeTo(OutputStream stream) throws IOException {
        ItemRecordWriter writer = new ItemRecordWriter(stream);
        writer.write(this);
    }
}
