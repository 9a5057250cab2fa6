/*
 * Turns a list of records into one byte image and writes it to a stream. write copies the list and
 * appends a DimensionRecord. It then has buildLayout compute a HeaderRecord over that list and
 * puts the header first. Each record is serialized in order through the shared SerializerRegistry,
 * which picks a writer by typeId. buildLayout derives the header's bounds, sizes and counts from
 * the Segment and from computeTotalSize, so it must run after every other record is in the list.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.geometry.UnitConverter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ScaledPointRecord;
import com.belvovio.parser.internal.imaging.drawing.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.records.DimensionRecord;
import com.belvovio.parser.internal.records.HeaderRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.text.sst.Size2;

import java.util.Iterator;

public class DocumentWriter {
    /**
     * Static, so one registry and its writers serve every DocumentWriter instance.
     */
    protected static SerializerRegistry registry = new SerializerRegistry();

    public void write(AbstractStream stream, Segment segment, ObjectList<Record> records) {
        // The copy keeps the caller's list unchanged when the dimension and header records are
        // added.
        ObjectList<Record> outputRecords = new ObjectList<Record>();
        outputRecords.addAll((Iterable<Record>) records);
        outputRecords.add(new DimensionRecord());
        // The header is built over the complete list and placed in front of it.
        outputRecords.add(0, buildLayout(segment, outputRecords));
        ByteArrayStream byteArrayStream = new ByteArrayStream();
        DataWriter writer = new DataWriter(byteArrayStream);
        Iterator iterator = outputRecords.getEnumerator();
        while (iterator.hasNext()) {
            Record r = (Record) iterator.next();
            registry.serialize(r, writer);
        }
        writer.finish();
        byte[] bytes = byteArrayStream.toByteArray();
        // The length is set to the byte count before the write only when the stream is a
        // FileStream2.
        if (stream instanceof FileStream2) {
            stream.setLength(bytes.length);
        }
        stream.write(bytes, 0, bytes.length);
    }

    protected HeaderRecord buildLayout(Segment segment, ObjectList<Record> records) {
        // The page size is fixed at 7680 by 4320 and is converted to millimetres at segment.dpi.
        // chartSize is that result times 1000, so a millimetre width of 100 gives a chart width of
        // 100000.
        Size2 pageSize = new Size2(7680, 4320);
        Size2 scaledPageSize = new Size2(UnitConverter.toMillimetres(pageSize.width(), segment.dpi), UnitConverter.toMillimetres(pageSize.height(), segment.dpi));
        Size2 chartSize = new Size2((scaledPageSize.width() * 1000), (scaledPageSize.height() * 1000));
        HeaderRecord headerRecord = new HeaderRecord();
        // Bounds end at the last pixel index: a segment 800 wide and 600 high gives 0, 0, 799,
        // 599.
        headerRecord.dimensions.bounds = new RectRecord(0, 0, (segment.width - 1), (segment.height - 1));
        headerRecord.dimensions.scaledBounds = new RectRecord(0, 0, UnitConverter.toMillimetresScaled((double) (segment.width - 1), (double) pageSize.width(), (double) chartSize.width()), UnitConverter.toMillimetresScaled((double) (segment.height - 1), (double) pageSize.height(), (double) chartSize.height()));
        // records already holds every record except the header, so the header's own size plus
        // their sum covers the whole output.
        headerRecord.dimensions.totalSize = TypeUtils.toFixedString((headerRecord.size + computeTotalSize(records)), 9);
        // Adds one for the header itself: three caller records plus the DimensionRecord make 4
        // entries here, which gives a count of 5.
        headerRecord.dimensions.count = TypeUtils.toFixedString((records.size() + 1), 9);
        headerRecord.dimensions.index = TypeUtils.toFixedStringOf((Integer) (segment.index), 9);
        headerRecord.dimensions.pageSize = new ScaledPointRecord(pageSize.scale());
        headerRecord.dimensions.scaledSize = new ScaledPointRecord(scaledPageSize.scale());
        headerRecord.chartData.width = TypeUtils.toFixedString(chartSize.width(), 9);
        headerRecord.chartData.height = TypeUtils.toFixedString(chartSize.height(), 9);
        return headerRecord;
    }

    /**
     * Sums the size field of every record; an empty list gives 0.
     */
    protected int computeTotalSize(ObjectList<Record> source) {
        int totalSize = 0;
        Iterator iterator = source.getEnumerator();
        while (iterator.hasNext()) {
            totalSize += ((Record) iterator.next()).size;
        }
        return totalSize;
    }
}
