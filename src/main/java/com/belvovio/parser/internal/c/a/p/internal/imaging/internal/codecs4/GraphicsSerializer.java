/*
 * Encodes a tree of drawing items into a binary stream and decodes it back. write emits a presence
 * flag and a type tag, then picks a layout by runtime type; read maps the tag back to the matching
 * reader, so each writeX and readX pair must stay in lockstep field for field. Container layouts
 * open with an OffsetTable whose reserved Int64 pairs are back-filled with the start and end
 * positions of named sections. The readers hand those section starts to the collection being built
 * and use the end positions to jump over the section bodies. Items of none of the listed types are
 * stored as DXF records behind an end-position prefix.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.AnnotationCollection2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.AttributedShapeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.AttributesCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf.DxfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lists.IAttributeContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lists.ListSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BaseAttributesContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GroupShape2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Hyperlink2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint.PaintOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.ObjectDispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.SubStream;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

public class GraphicsSerializer implements ObjectSerializer {
    /**
     * Encodes and decodes the items that match none of the container types, used only by
     * writeRecord and readDefault.
     */
    private final DxfSerializer dxfSerializer = new DxfSerializer();
    /**
     * Section names used as OffsetTable keys. A layout's reader must pass the same keys in the
     * same order as its writer, because a key's position in that list fixes its slot in the table.
     */
    private final String attributesKey = "Attributes";
    private final String hyperlinkKey = "Hyperlink";
    private final String brushKey = "Brush";
    private final String penKey = "Pen";
    private final String clipKey = "Clip";

    @Override
    public final void write(Object instance, BinaryWriter writer) {
        boolean notNull = instance != null;
        writer.writeBoolean(notNull);
        if (!notNull) {
            return;
        }

        // The tag written is the item's own tag, or for attribute containers the tag from
        // getAttributesTag. read picks its layout solely from this string.
        EnumTagValue tag = ObjectUtils.getTag(instance);
        if (TypeUtils.isInstance(instance, IAttributeContainer.class)) {
            tag = tag.getAttributesTag();
        }
        writer.writeString(tag.getValue());

        // The checks run in this order and the first match wins, so an instance of several listed
        // types takes the earliest layout. Anything else is cast to ChildItem, and a non-ChildItem
        // fails here with ClassCastException.
        if (TypeUtils.isInstance(instance, Group2.class)) {
            writeAttributes((Group2) instance, writer);
        }
        else if (TypeUtils.isInstance(instance, Canvas.class)) {
            writeHyperlinked((Canvas) instance, writer);
        }
        else if (TypeUtils.isInstance(instance, BaseAttributesContainer.class)) {
            writeBasic((BaseAttributesContainer) instance, writer);
        }
        else if (TypeUtils.isInstance(instance, GraphicsPath2.class)) {
            writePenShape((GraphicsPath2) instance, writer);
        }
        else {
            writeRecord((ChildItem) instance, writer);
        }
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        // Tags are compared by reference with ==, so a layout is chosen only when fromName yields
        // the same object that typeOf returns for that class. An unmatched tag falls through to
        // the DXF record reader.
        EnumTagValue tag = EnumTagValue.fromName(reader.readString());
        if (tag == TypeUtils.typeOf(Group2.class)) {
            return readAttributes(reader);
        }
        else if (tag == TypeUtils.typeOf(Canvas.class)) {
            return readHyperlinked(reader);
        }
        else if (tag == TypeUtils.typeOf(BaseAttributesContainer.class)) {
            return readBasic(reader);
        }
        else if (tag == TypeUtils.typeOf(GraphicsPath2.class)) {
            return readPenShape(reader);
        }
        else {
            return readDefault(reader);
        }
    }

    /**
     * Layout: the child count as Int32, a one-entry table, the child list, visibility, name, the
     * attributes section, then the size. The count precedes the table so readAttributes can read
     * it before the table's base position is taken.
     */
    private void writeAttributes(Group2 val, BinaryWriter writer) {
        writer.writeInt32(val.getItemCount());
        final OffsetTable table = OffsetTable.fromWriter(writer, attributesKey);

        writeChildren(val, writer, table);
        // Writes a copy of the size rather than the group's own instance.
        ObjectDispatcher.write(val.getSize().copy(), TypeUtils.typeOf(SizeF2.class), writer);

        // Must come last, because only now are the attributes start and end known. writeEntries
        // seeks back to the reserved slots and then restores the position.
        table.writeEntries();
    }

    /**
     * Layout: a three-entry table, the clipped part (children, visibility, name, attributes,
     * matrix, clip path), then the render transform as a hyperlink section.
     */
    private void writeHyperlinked(Canvas canvas, BinaryWriter writer) {
        final DataStream stream = writer.getBaseStream();
        final OffsetTable table = OffsetTable.fromWriter(writer, attributesKey, clipKey, hyperlinkKey);

        writeClipped(canvas, writer, table);

        // Each section is bracketed the same way: setOffset records the start position and setSize
        // records the end position. The stored "size" is therefore an absolute end offset, not a
        // byte count.
        table.setOffset(hyperlinkKey, stream.getPosition());
        ObjectDispatcher.write(canvas.getRenderTransform(), TypeUtils.typeOf(Hyperlink2.class), writer);
        table.setSize(hyperlinkKey, stream.getPosition());

        table.writeEntries();
    }

    /**
     * Follows writeAttributes, but with no leading count, and with the container's target written
     * as an untyped Object after the attributes section.
     */
    private void writeBasic(BaseAttributesContainer container, BinaryWriter writer) {
        final OffsetTable table = OffsetTable.fromWriter(writer, attributesKey);

        writeChildren(container, writer, table);
        ObjectDispatcher.write(container.getTarget(), TypeUtils.typeOf(Object.class), writer);

        table.writeEntries();
    }

    /**
     * Layout: a five-entry table, the clipped part, then pen, brush, a bare Int32 fill mode, and
     * the transform as a hyperlink section. The fill mode is the only value here that sits outside
     * any table entry.
     */
    private void writePenShape(GraphicsPath2 path, BinaryWriter writer) {
        final DataStream stream = writer.getBaseStream();
        final OffsetTable table = OffsetTable.fromWriter(writer, attributesKey, clipKey, penKey, brushKey, hyperlinkKey);

        writeClipped(path, writer, table);

        table.setOffset(penKey, stream.getPosition());
        ObjectDispatcher.write(path.getPen(), TypeUtils.typeOf(ArrowTip.class), writer);
        table.setSize(penKey, stream.getPosition());

        table.setOffset(brushKey, stream.getPosition());
        ObjectDispatcher.write(path.getBrush(), TypeUtils.typeOf(Background.class), writer);
        table.setSize(brushKey, stream.getPosition());
        // Written right after the brush section ends. readPenShape reads it after seeking to the
        // brush end position, so nothing may be inserted between them.
        writer.writeInt32(path.getFillMode());

        table.setOffset(hyperlinkKey, stream.getPosition());
        ObjectDispatcher.write(path.getTransform(), TypeUtils.typeOf(Hyperlink2.class), writer);
        table.setSize(hyperlinkKey, stream.getPosition());

        table.writeEntries();
    }

    /**
     * Shared by the Canvas and GraphicsPath2 layouts. The child must also be a GroupShape2 and,
     * through writeChildren, a ChildItem, or the casts throw.
     */
    private void writeClipped(PaintOperation child, BinaryWriter writer, OffsetTable table) {
        writeChildren((GroupShape2) child, writer, table);
        ObjectDispatcher.write(child.getMatrix(), TypeUtils.typeOf(Matrix2.class), writer);

        // The clip path is the only section here that is recorded in the table. The matrix before
        // it is not recorded, and readClipped decodes it inline.
        table.setOffset(clipKey, writer.getBaseStream().getPosition());
        ObjectDispatcher.write(child.getFill(), TypeUtils.typeOf(GraphicsPath2.class), writer);
        table.setSize(clipKey, writer.getBaseStream().getPosition());
    }

    /**
     * Copies the children into an array by index so ListSerializer gets an ObjectList. An item
     * with zero children still writes an empty list.
     */
    private void writeChildren(GroupShape2 child, BinaryWriter writer, OffsetTable table) {
        final ChildItem[] children = new ChildItem[child.getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = child.getChild(i);
        }
        ListSerializer.write(ChildItem.class, new ObjectList(children), writer);

        writeAttributesData((ChildItem)child, writer, table);
    }

    /**
     * Visibility and name are written inline. Only the attributes payload is bracketed as a table
     * section, and readAttributesData skips it by seeking to its end.
     */
    private void writeAttributesData(ChildItem target, BinaryWriter writer, OffsetTable table) {
        final ObjectSerializer stringSerializer = Serializer.getSerializer(TypeUtils.typeOf(String.class));

        writer.writeBoolean(target.isVisible());
        stringSerializer.write(target.getName(), writer);
        table.setOffset(attributesKey, writer.getBaseStream().getPosition());
        ObjectDispatcher.write(target.getAttributes(), TypeUtils.typeOf(ImageAttributes2.class), writer);
        table.setSize(attributesKey, writer.getBaseStream().getPosition());
    }


    /**
     * Record layout: an Int64 end position, then the DXF bytes. Example: starting at 200 with a
     * 50-byte body, the placeholder fills 200..207 and the body 208..257. Then 258 is written back
     * at 200, and the position returns to 258.
     */
    private void writeRecord(ChildItem val, BinaryWriter writer) {
        final DataStream stream = writer.getBaseStream();
        final long startPos = stream.getPosition();
        // placeholder for the end position, patched once the record is written
        writer.writeInt64(0L);
        dxfSerializer.write(writer.getBaseStream(), val);
        long endPosition = stream.getPosition();
        stream.setPosition(startPos);
        writer.writeInt64(endPosition);
        stream.setPosition(endPosition);
    }

    /**
     * Mirrors writeAttributes. The collection receives the reader, the children already read and
     * the child count. Its sink calls patchOffset, which rewrites an entry's offset both in the
     * table and in the stream at that entry's slot.
     */
    private Group2 readAttributes(final BinaryReader reader) {
        final int childCount = reader.readInt32();
        final OffsetTable table = OffsetTable.fromReader(reader, attributesKey);

        ElementList children = ListSerializer.readList(ChildItem.class, reader);

        AttributedShapeCollection items = new AttributedShapeCollection(reader, children, new LongValueSink() {
            @Override
            public void accept(String key, long value) {
                table.patchOffset(key, value);
            }
        }, childCount);

        // Hands the start of the attributes section and its element type to the collection instead
        // of decoding the section here; readAttributesData then skips it.
        items.setTimedValue(attributesKey, table.getOffset(attributesKey), TypeUtils.typeOf(ImageAttributes2.class));

        readAttributesData(items, reader, table);
        // The trailing size written by writeAttributes is read last and added to the collection as
        // an item.
        items.addItem(TypeUtils.cast(ObjectDispatcher.read(TypeUtils.typeOf(SizeF2.class), reader), SizeF2.class));

        return items;
    }

    /**
     * Mirrors writeHyperlinked: the table, then the children, then the three section starts
     * registered with the collection before readClipped walks the inline fields.
     */
    private Canvas readHyperlinked(BinaryReader reader) {
        final OffsetTable table = OffsetTable.fromReader(reader, attributesKey, clipKey, hyperlinkKey);

        final ElementList children = ListSerializer.readList(ChildItem.class, reader);

        AnnotationCollection2 items = new AnnotationCollection2(reader, children, new LongValueSink() {
            @Override
            public void accept(String key, long value) {
                table.patchOffset(key, value);
            }
        });

        items.setTimedValue(attributesKey, table.getOffset(attributesKey), TypeUtils.typeOf(ImageAttributes2.class));
        items.setTimedValue(clipKey, table.getOffset(clipKey), TypeUtils.typeOf(GraphicsPath2.class));
        items.setTimedValue(hyperlinkKey, table.getOffset(hyperlinkKey), TypeUtils.typeOf(Hyperlink2.class));

        readClipped(items, reader, table);
        // Skips the hyperlink section body by jumping to its recorded end, which leaves the stream
        // at the end of this item's record.
        reader.getBaseStream().setPosition(table.getSize(hyperlinkKey));

        return items;
    }

    /**
     * Mirrors writeBasic. The target is read back as an untyped Object and added to the collection
     * as an item.
     */
    private BaseAttributesContainer readBasic(BinaryReader reader) {
        final OffsetTable table = OffsetTable.fromReader(reader, attributesKey);

        final ElementList children = ListSerializer.readList(ChildItem.class, reader);

        AttributesCollection items = new AttributesCollection(reader, children, new LongValueSink() {
            @Override
            public void accept(String key, long value) {
                table.patchOffset(key, value);
            }
        });

        items.setTimedValue(attributesKey, table.getOffset(attributesKey), TypeUtils.typeOf(ImageAttributes2.class));
        readAttributesData(items, reader, table);
        items.addItem(ObjectDispatcher.read(TypeUtils.typeOf(Object.class), reader));

        return items;
    }

    /**
     * Mirrors writePenShape. All five section starts are passed to the collection through
     * applyToState; this method decodes only the inline fields and the fill mode.
     */
    private GraphicsPath2 readPenShape(BinaryReader reader) {
        final OffsetTable table = OffsetTable.fromReader(reader, attributesKey, clipKey, penKey, brushKey, hyperlinkKey);

        final ElementList children = ListSerializer.readList(ChildItem.class, reader);

        GraphicsState2 items = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.GraphicsState2(reader, children, new LongValueSink() {
            @Override
            public void accept(String key, long value) {
                table.patchOffset(key, value);
            }
        });

        items.applyToState(attributesKey, table.getOffset(attributesKey), TypeUtils.typeOf(ImageAttributes2.class));
        items.applyToState(clipKey, table.getOffset(clipKey), TypeUtils.typeOf(GraphicsPath2.class));
        items.applyToState(penKey, table.getOffset(penKey), TypeUtils.typeOf(ArrowTip.class));
        items.applyToState(brushKey, table.getOffset(brushKey), TypeUtils.typeOf(Background.class));
        items.applyToState(hyperlinkKey, table.getOffset(hyperlinkKey), TypeUtils.typeOf(Hyperlink2.class));

        readClipped(items, reader, table);
        // Seeks to the pen end and then to the brush end, skipping both sections, so the stream
        // lands on the fill mode written right after the brush.
        reader.getBaseStream().setPosition(table.getSize(penKey));
        reader.getBaseStream().setPosition(table.getSize(brushKey));
        items.setFillMode(reader.readInt32());
        reader.getBaseStream().setPosition(table.getSize(hyperlinkKey));

        return items;
    }

    /**
     * Reads the end position written by writeRecord and limits the DXF reader to the bytes before
     * it. With the writeRecord example, next is 258 and the position after the prefix is 208, so
     * the slice covers 50 bytes.
     */
    private ChildItem readDefault(BinaryReader reader) {
        final DataStream stream = reader.getBaseStream();
        final long next = reader.readInt64();
        final long size = next - stream.getPosition();
        final SubStream slice = new SubStream(stream, size);
        try {
            return dxfSerializer.read(slice);
        }
        finally {
            // In finally so the stream lands on the record end whether the DXF reader consumes
            // less than the slice or throws.
            stream.setPosition(next);
        }
    }

    /**
     * Reads back what writeClipped wrote after the children list: visibility, name, the skipped
     * attributes section and the matrix. It then jumps past the clip path section to its recorded
     * end.
     */
    private void readClipped(PaintOperation obj, BinaryReader reader, OffsetTable table) {
        readAttributesData((ChildItem)obj, reader, table);
        obj.setMatrix((Matrix2)ObjectDispatcher.read(TypeUtils.typeOf(Matrix2.class), reader));

        reader.getBaseStream().setPosition(table.getSize(clipKey));
    }

    /**
     * Reads visibility and name, then seeks to the end of the attributes section without decoding
     * its payload. The table must already hold that end, which fromReader loads from the stream.
     */
    private void readAttributesData(ChildItem items, BinaryReader reader, OffsetTable table) {
        final ObjectSerializer stringSerializer = Serializer.getSerializer(TypeUtils.typeOf(String.class));

        items.setVisible(reader.readBoolean());
        items.setName((String)stringSerializer.read(reader));

        reader.getBaseStream().setPosition(table.getSize(attributesKey));
    }

    /**
     * Callback through which the collections built by the readers report a new offset for a named
     * section. Each reader routes it to patchOffset on its own table.
     */
    public interface LongValueSink {
        void accept(String key, long value);
    }

    /**
     * Index of named (start, end) Int64 pairs reserved at the table's base position, with entry i
     * at base + i * 16. Example: a table at 100 for attributes, clip and hyperlink keeps the
     * hyperlink start at 132 and its end at 140.
     */
    private static class OffsetTable {
        private final DictionaryMap<String, Entry> entries;
        private final BinaryWriter writer;
        private final long baseOffset;

        private OffsetTable(BinaryWriter writer, long baseOffset) {
            this.entries = new DictionaryMap<String, Entry>();
            this.writer = writer;
            this.baseOffset = baseOffset;
        }

        public static OffsetTable fromReader(BinaryReader reader, String... keys) {
            // Wraps the reader's stream in a writer so that patchOffset can write into the same
            // stream being read. The base is the position before the pairs are consumed.
            final OffsetTable table = new OffsetTable(new BinaryWriter(reader.getBaseStream()), reader.getBaseStream().getPosition());

            for (int i = 0; i < keys.length; i++) {
                final long index = reader.readInt64();
                final long value = reader.readInt64();
                final Entry entry = new Entry();
                entry.setIndex(i);
                entry.setOffset(index);
                entry.setSize(value);

                table.entries.addItem(keys[i], entry);
            }

            return table;
        }

        /**
         * Reserves 16 zero bytes per key at the current position; writeEntries fills in the real
         * values later.
         */
        public static OffsetTable fromWriter(BinaryWriter writer, String... keys) {
            final OffsetTable table = new OffsetTable(writer, writer.getBaseStream().getPosition());

            for (int i = 0; i < keys.length; i++) {
                writer.writeInt64(0L);
                writer.writeInt64(0L);

                final Entry entry = new Entry();
                entry.setIndex(i);

                table.entries.addItem(keys[i], entry);
            }

            return table;
        }

        public final long getOffset(String key) {
            return entries.get_Item(key).getOffset();
        }

        public final void setOffset(String key, long value) {
            entries.get_Item(key).setOffset(value);
        }

        public final long getSize(String key) {
            return entries.get_Item(key).getSize();
        }

        public final void setSize(String key, long value) {
            entries.get_Item(key).setSize(value);
        }

        /**
         * Writes each entry's start and end into its slot, then restores the stream position so
         * the caller keeps writing after the last section.
         */
        public final void writeEntries() {
            final DataStream stream = writer.getBaseStream();
            final long position = stream.getPosition();

            final Iterator<Entry> entryIterator = entries.getValues().iterator();

            try {
                while (entryIterator.hasNext()) {
                    final Entry entry = entryIterator.next();
                    // each entry takes two Int64 values: offset and size
                    final long offset = entry.getIndex() * 2 * 8;
                    stream.setPosition(baseOffset + offset);
                    writer.writeInt64(entry.getOffset());
                    writer.writeInt64(entry.getSize());
                }
            } finally {
                // The iterator is disposed if it implements Disposable, even when a write throws.
                if (TypeUtils.isType(entryIterator, Disposable.class)) {
                    ((Disposable)entryIterator).dispose();
                }
            }

            stream.setPosition(position);
        }

        /**
         * Updates only the start value, both in memory and at the entry's slot; the end value
         * stays as loaded. The stream position is saved and restored so a read in progress
         * continues where it was.
         */
        public final void patchOffset(String key, long value) {
            final Entry entry = entries.get_Item(key);

            entry.setOffset(value);

            final DataStream stream = writer.getBaseStream();
            final long position = stream.getPosition();
            final long offset = entry.getIndex() * 2 * 8;
            stream.setPosition(baseOffset + offset);
            writer.writeInt64(entry.getOffset());
            stream.setPosition(position);
        }

        private static class Entry {
            private int index;
            private long offset;
            private long size;

            public final int getIndex() {
                return index;
            }

            public final void setIndex(int value) {
                this.index = value;
            }

            public final long getOffset() {
                return offset;
            }

            public final void setOffset(long value) {
                this.offset = value;
            }

            public final long getSize() {
                return size;
            }

            public final void setSize(long value) {
                this.size = value;
            }
        }

    }
}
