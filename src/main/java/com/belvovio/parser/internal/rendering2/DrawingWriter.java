/*
 * Reads an OfficeArt drawing block into per-drawing shape stores and writes those stores back out
 * as a new block. Reading parses the OfficeArt record and its shape store, then every container
 * after it, each tagged with a drawing type byte. The group children of those containers become
 * shapes in store 0 or 1, plus one background shape. Saving drops the read records, turns each
 * store's sorted shapes into fresh containers, assigns shape-id blocks and writes the record and
 * containers in the same byte-tagged layout. The officeArtRecord and records fields are shared by
 * both paths and replaced by each.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ParseState;
import com.belvovio.parser.internal.chart.render.internal.ShapeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DrawingWriter
{
    private Document document;

    private ImageCache<ShapeBase> mainShapes = new ImageCache<ShapeBase>();
    private ImageCache<ShapeBase> headerShapes = new ImageCache<ShapeBase>();

    /**
     * Set only from a standalone background entry on read, and written only into drawing 0 on
     * save.
     */
    private Shape backgroundShape;
    private RecordList records;
    /**
     * Shape-store records indexed by spid value. Filled on read; records without a spid are left
     * out.
     */
    private ShapeMap<ShapeRecord> shapesBySpid = new ShapeMap<ShapeRecord>();
    private OfficeArtRecord officeArtRecord;
    private IWarningCallback warningCallback;

    private static boolean enabled = false;

    DrawingWriter(Document document, IWarningCallback warningCallback)
    {
        this.document = document;
        this.warningCallback = warningCallback;
    }

    /**
     * Get stored Shape by ID.
     *
     * @param shapeId
     * @param drawingType
     * @return Shape or null.
     */
    final ShapeBase getShape(int shapeId, int drawingType)
    {
        // Drawing types other than 0 and 1 throw IllegalStateException through getDrawingStore.
        return getDrawingStore(drawingType).get(shapeId);
    }

    /**
     * Add a Shape to the drawing store.
     *
     * @param value
     * @param type
     */
    final void addShape(ShapeBase value, int type)
    {
        getDrawingStore(type).add(value.getId(), value);
    }

    /**
     * Reads the escher drawing and builds the shapes of each drawing container.
     *
     * @param stream
     * @param drawingOffset
     * @param drawingSize
     * @param dataStream
     */
    final void readDrawing(DataWriter stream, int drawingOffset, int drawingSize, DataWriter dataStream) throws Exception
    {
        // A zero size means there is no drawing, so the stream position and all state stay
        // unchanged.
        if (drawingSize == 0)
        {
            return;
        }

        stream.getBaseStream().setPosition(drawingOffset);

        // End of the block. The container loop below reads until the stream reaches it.
        int endPosition = drawingOffset + drawingSize;

        EscherRecord record = DocUtil.readRecord(stream, warningCallback);
        OfficeArtRecord officeArtRecord = NodeUtils.safeCast(record, OfficeArtRecord.class);
        if (officeArtRecord == null)
        {
            // Jump past the whole block so the caller's reading continues after it, even though
            // nothing was parsed.
            stream.getBaseStream().setPosition(endPosition);

            DocUtil.warn(
                warningCallback, 
                10,
                "Unknown OfficeArt record 0x{0:x4} found, ignored.",
                new Object[] { record.getHeader().getType() });

            return;
        }

        this.officeArtRecord = officeArtRecord;

        // Read before the containers are converted, because writeContainer hands officeArtRecord's
        // shape store to every ParseContext.
        officeArtRecord.readData(dataStream);
        if (officeArtRecord.getShapeStore() != null)
        {
            for (EscherRecord record2 : officeArtRecord.getShapeStore().getChildren())
            {
                // The cast throws ClassCastException if any shape-store child is not a
                // ShapeRecord.
                ShapeRecord shapeRecord = (ShapeRecord) record2;

                if (shapeRecord.getSpid() != null)
                {
                    addShapeRecord(shapeRecord);
                }
            }
        }

        this.records = new RecordList();

        // each container is prefixed with its drawing type byte
        while (stream.getBaseStream().getPosition() < endPosition)
        {
            // Masked to 0..255. writeContainer later accepts only 0 or 1 and throws on anything
            // else.
            int recordType = (int)(stream.readByte() & 0xff);

            EscherRecord temp = DocUtil.readRecord(stream, warningCallback);
            EscherContainer container = (EscherContainer) temp;
            container.setDrawingType(recordType);

            records.add(container);
        }

        // Conversion starts only after all containers are read. A container that throws leaves the
        // stores holding the shapes of the containers before it.
        for (EscherRecord record3 : this.records)
        {
            EscherContainer container = (EscherContainer) record3;
            writeContainer(container);
        }
    }

    private void addShapeRecord(ShapeRecord shapeRecord)
    {
        shapesBySpid.add(shapeRecord.getSpid().getValue(), shapeRecord);
    }

    /**
     * Returns the number of bytes written to inputStream, or 0 with nothing written when there are
     * no shapes and no background. The OfficeArt data stream goes to outputStream.
     */
    final int save(InputReader inputStream, InputReader outputStream, boolean hasHeader, DocSaveOptions saveOptions) throws Exception
    {
        if (!hasDrawings())
        {
            return 0;
        }

        // A fresh record and list, so nothing read earlier is written again.
        officeArtRecord = OfficeArtRecord.create();
        records = new RecordList();
        
        ParseState state = new ParseState();
        writeDrawing(0, state);
        if (hasHeader)
        {
            // Without a header, shapes in store 1 are not saved.
            writeDrawing(1, state);
        }

        officeArtRecord.writeDataStream(new RecordWriter2(outputStream, saveOptions));
        officeArtRecord.computeSizes();

        // Runs after the data stream is written and sizes are computed, and before writeRecords,
        // so the written containers carry the block-based shape ids.
        updateRecordSizes();

        int written = writeRecords(new RecordWriter2(inputStream, saveOptions));

        return written;
    }

    /**
     * Convert Shapes into a drawing buffer
     *
     * @param drawingType
     * @param state
     * @throws Exception
     */
    private void writeDrawing(int drawingType, ParseState state) throws Exception
    {
        EscherContainer container = EscherContainer.create(drawingType);

        OutputBuffer writer = new OutputBuffer();
        ParseContext context = new ParseContext(document, officeArtRecord.getShapeStore(), writer, state, warningCallback);
        ShapeConverter converter = new ShapeConverter(context);

        ImageCache<ShapeBase> shapes = getDrawingStore(drawingType);
        // Shapes are written in ShapeSorter order, not in store order.
        ArrayList<ShapeBase> sortedShapes = getSortedShapes(shapes);

        EscherContainer temp = container;
        GroupContainer group = temp.getGroup();

        for (int i = 0; i < sortedShapes.size(); i++)
        {
            group.getChildren().add(converter.writeShape(sortedShapes.get(i), 1));
        }

        // The background goes only into drawing 0, after the group.
        if (drawingType == 0 && this.backgroundShape != null)
        {
            ShapeEntry backgroundShape = converter.writeBackground(this.backgroundShape, 0);
            EscherContainer temp2 = container;
            temp2.getChildren().add(backgroundShape);
        }

        // The converter's output buffer is attached only when it received data.
        if (writer.getCount() > 0)
        {
            EscherContainer temp2 = container;
            temp2.getChildren().add(writer);
        }

        // Appended in call order, so drawing 0 comes before drawing 1 in the written block.
        this.records.add(container);
    }

    private static ArrayList<ShapeBase> getSortedShapes(ImageCache<ShapeBase> shapesByID)
    {
        // Copies the store's values into a new list and sorts that list; the store keeps its own
        // order.
        ArrayList<ShapeBase> result = new ArrayList<ShapeBase>(shapesByID.getCount());
        for (ShapeBase shape : shapesByID.getValues())
        {
            ListHelper.add(result, shape);
        }

        ShapeSorter.sort(result);

        return result;
    }

    private void updateRecordSizes()
    {
        DrawingInfo drawingInfo = officeArtRecord.getDrawingInfo();

        List<RecordBlock> recordBlocks = drawingInfo.getBlocks();
        {
            // Blocks are rebuilt from scratch for the current records.
            recordBlocks.clear();

            int totalSize = 0;

            for (EscherRecord record : this.records)
            {
                EscherContainer container = (EscherContainer) record;
                EscherContainer temp2 = container;
                // every drawing starts its shape ids at a new block of 1024
                temp2.getGroup().getShapeProperties().setShapeId((recordBlocks.size() + 1) << 10);
                temp2.updateShapeIds();

                // Example: with no blocks yet, the first container's base id is 1 << 10 = 1024. If
                // its last id is 2100, remaining is 2100 - 1024 + 1 = 1077, giving blocks of 1024
                // and 53. The next container's base is then (2 + 1) << 10 = 3072.
                int remainingSize = container.getDrawingRecord().getLastShapeId() - container.getGroup().getShapeProperties().getShapeId() + 1;
                while (remainingSize > 0)
                {
                    int recordSize = Math.min(remainingSize, 0x400);
                    temp2 = container;
                    recordBlocks.add(new RecordBlock(temp2.getDrawingRecord().getHeader().getInstance(), recordSize));

                    remainingSize -= recordSize;
                }

                totalSize += container.getDrawingRecord().getShapeCount();
                // The drawing count grows by one per container, on top of whatever value the
                // record already had.
                drawingInfo.setDrawingCount(drawingInfo.getDrawingCount() + 1);
            }

            drawingInfo.setShapeCount(totalSize);

            // With two blocks, the maximum shape id is ((2 + 1) << 10) + 2 = 3074.
            drawingInfo.setMaxShapeId((((recordBlocks.size() + 1) << 10) + 2));
        }
    }

    private int writeRecords(RecordWriter2 writer) throws Exception
    {
        // Writes the OfficeArt record, then each container prefixed by its drawing type byte, the
        // same layout readDrawing parses. Returns the bytes written since the writer's start
        // position.
        int start = (int) writer.getBaseStream().getPosition();
        officeArtRecord.write(writer);

        for (EscherRecord record1 : this.records)
        {
            EscherContainer record = (EscherContainer) record1;
            writer.writeByte((byte)record.getDrawingType());
            record.write(writer);
        }

        return (int)writer.getBaseStream().getPosition() - start;
    }

    private void writeContainer(EscherContainer record) throws Exception
    {
        ParseContext context = new ParseContext(document, officeArtRecord.getShapeStore(), record.getBuffer(), warningCallback);
        ShapeConverter converter = new ShapeConverter(context);
        // Shapes go into the store chosen by the container's drawing type byte.
        ImageCache<ShapeBase> shapes = getDrawingStore(record.getDrawingType());

        for (int i = 0; i < record.getCount(); i++)
        {
            EscherRecord entry = record.getChild(i);
            switch ((int)entry.getHeader().getType())
            {
                case 0xF003: // group container
                {
                    GroupContainer group = (GroupContainer) entry;
                    // Groups not marked as a group, or marked deleted, add no shapes.
                    if (group.getShapeProperties().isGroup() && !group.getShapeProperties().isDeleted())
                    {
                        addGroupShapes(group, converter, shapes);
                    }

                    break;
                }

                case 0xF004: // standalone shape entry
                {
                    ShapeEntry shapeEntry = (ShapeEntry)entry;
                    if (shapeEntry.getShapeProperties().isBackground() && !shapeEntry.getShapeProperties().isDeleted())
                    {
                        // A later background entry replaces an earlier one.
                        backgroundShape = converter.readBackground(shapeEntry);
                    }

                    break;
                }

                // These record types are accepted and ignored.
                case 0xF005:
                    {
                        break;  
                    }
                case 0xF008:
                    {
                        break;   
                    }
                case 0xF118:
                    {
                        break;    
                    }

                // Any other child type aborts the read.
                default:
                    throw new IllegalStateException("Unknown record type in an escher drawing.");
            }
        }

        // Runs after all children are converted, so every shape named in the context's pageMap is
        // already stored.
        resolveShapeTypes(shapes, context);
    }

    private static void resolveShapeTypes(ImageCache<ShapeBase> shapes, ParseContext context)
    {
        // For each key-value pair, the key shape takes the shape type of the value shape. Pairs
        // naming a missing shape are skipped.
        for (Map.Entry<Integer, Integer> shape : context.pageMap.entrySet())
        {
            ShapeBase src = shapes.get(shape.getKey());
            ShapeBase dst = shapes.get(shape.getValue());

            if ((src != null) && (dst != null))
            {
                src.setShapeType(dst.getShapeType());
            }
        }
    }

    private static void addGroupShapes(GroupContainer group, ShapeConverter converter, ImageCache<ShapeBase> shapes) throws Exception
    {
        // read shapes in ZOrder
        for (int i = 1; i < group.getCount(); i++)
        {
            ShapeData shapeData = (ShapeData) group.getChild(i);

            ShapeBase shape = converter.readShape(shapeData);
            shape.setZOrder(i - 1);
            shapes.set(shape.getId(), shape);
        }
    }

    private ImageCache<ShapeBase> getDrawingStore(int drawingType)
    {
        switch (drawingType)
        {
            case 0/*DrawingType.Main*/:
                return mainShapes;

            case 1/*DrawingType.HF*/:
                return headerShapes;

            default:
                throw new IllegalStateException("Unexpected drawing type.");
        }
    }

    final Shape getBackgroundShape()
    {
        return backgroundShape;
    }

    final void setBackgroundShape(Shape value)
    {
        backgroundShape = value;
    }

    final Document getDocument()
    {
        return document;
    }

    private boolean hasDrawings()
    {
        // A background alone is enough to make save write a drawing.
        if (backgroundShape != null)
        {
            return true;
        }

        return (mainShapes.getCount() > 0 || this.headerShapes.getCount() > 0);
    }
}
