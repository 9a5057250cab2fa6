/*
 * Loads an EMF record stream into a section tree and plays it onto a graphics context. The
 * constructor reads the header first, caps record sizes from it, collects records until an EOF
 * record or the end of input, and derives pixel bounds from the header frame. Rendering runs
 * either all at once through render or step by step: iterateRecords builds the shared context and
 * iterator, playRecord uses them for each node, and finishRendering closes and clears them, so
 * these three must be called in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile6;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.brush.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf3.EmfRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.emfrecords.EmfEofRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfrecords.EmfHeaderRecord;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.nodes.DataNode;
import com.belvovio.parser.internal.c.a.s.internal.recordcore.EmfRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.GradientRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.containers.ExceptionalIterator;
import com.belvovio.parser.internal.c.a.s.internal.containers.NestedListIterator;
import com.belvovio.parser.internal.c.a.s.internal.containers.SectionNode;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.rendering.MetafileRenderContext;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class MetafileRenderer extends Metafile2
{
    private SectionNode records;
    private MetafileRecorder renderContext;
    private NestedListIterator recordIterator;

    private MetafileRenderer()
    {
    }

    public MetafileRenderer(InputStream inputStream) throws ParseException2
    {
        this();

        loadStream(inputStream);
    }

    private void loadStream(InputStream inputStream) throws ParseException2
    {
        EmfRecordReader reader = new EmfRecordReader();
        reader.setStream(inputStream);

        EmfHeaderRecord headerRecord;
        // Any failure here, including a first record that is not a header, becomes a
        // ParseException2 with a fixed message. The header's file size caps later record sizes,
        // with a fixed fallback when it is zero or negative.
        try
        {
            headerRecord = (EmfHeaderRecord)reader.readRecord();

            if (headerRecord.fileSize > 0)
                reader.setMaxRecordSize(headerRecord.fileSize);
            else
                reader.setMaxRecordSize(16777216);
        }
        catch (Exception e)
        {
            throw new ParseException2("EMF header not found.");
        }

        records = new SectionNode(headerRecord);

        EmfRecord record;
        // The EOF record itself is added before the loop stops. A null record ends reading when
        // the input runs out without one.
        do
        {
            record = reader.readRecord();
            if (record == null)
                break;

            records.add(record);
        }
        while (!(record instanceof EmfEofRecord));

        records.finishAll();

        // device units per millimetre; the frame is given in hundredths of a millimetre
        double xMillimetersToDevice = headerRecord.deviceSize.getWidth() / headerRecord.millimeters.getWidth();
        double yMillimetersToDevice = headerRecord.deviceSize.getHeight() / headerRecord.millimeters.getHeight();

        // Example: a frame width of 10000 (100 mm) at about 3.78 device units per mm gives 377.95,
        // plus 0.5 is 378.45, rounded up to 379. Width and height use absolute values so an
        // inverted frame still gives a positive size, while the origin keeps its sign.
        floatBounds = new Rectangle2D.Float(
                (float)(headerRecord.frameBounds.getX() / 100.0 * xMillimetersToDevice),
                (float)(headerRecord.frameBounds.getY() / 100.0 * yMillimetersToDevice),
                (float)Math.ceil(Math.abs(headerRecord.frameBounds.getWidth()) / 100.0 * xMillimetersToDevice + 0.5),
                (float)Math.ceil(Math.abs(headerRecord.frameBounds.getHeight()) / 100.0 * yMillimetersToDevice + 0.5));
    }

    public EmfHeaderRecord getHeader()
    {
        return records.getSource();
    }

    /**
     * Non-DataNodes are skipped and the first DataNode decides. If it is invalid, has no items, or
     * its first item is not a GradientRecord, the header version is returned. Otherwise the high
     * part is shifted left by 12 and added to the low part, so high 2 and low 3 give 8195.
     */
    public int getPixelFormat()
    {
        for (ContentNode node : records.getElements())
        {
            if (!(node instanceof DataNode))
                continue;

            DataNode dataNode = (DataNode)node;
            if (!dataNode.isValid())
                break;

            if (dataNode.getItems() == null || dataNode.getItems().isEmpty())
                break;

            RecordReader obj = (RecordReader)dataNode.getItems().get(0);
            if (obj instanceof GradientRecord)
            {
                GradientRecord gradient = (GradientRecord)obj;
                int gradientTypeId = (gradient.getGradientInfo().getHigh() << 12) + gradient.getGradientInfo().getLow();
                return gradientTypeId;
            }

            break;
        }

        return getHeader().version;
    }

    /**
     * When the section carries a gradient header record, its stop count is returned; otherwise
     * this falls back to the DPI computed from the header.
     */
    public float getResolutionX()
    {
        GradientRecord gradientRecord = records.getHeaderRecord();
        if (gradientRecord != null)
            return gradientRecord.getStopCount();
        else
            return getHorizontalDpi();
    }

    /**
     * Same choice as getResolutionX, using the stop index instead.
     */
    public float getResolutionY()
    {
        GradientRecord gradientRecord = records.getHeaderRecord();
        if (gradientRecord != null)
            return gradientRecord.getStopIndex();
        else
            return getVerticalDpi();
    }

    @Override
    public boolean isVector()
    {
        return false;
    }

    @Override
    public int getMetafileType()
    {
        // Returns 5 when a gradient header record is present with flag 0 set, 4 when it is present
        // without that flag, and 3 when there is none. buildTransform always scales for 3.
        GradientRecord gradientRecord = records.getHeaderRecord();
        if (gradientRecord != null)
            return gradientRecord.isFlag0Set() ? 5 : 4;
        else
            return 3;
    }

    @Override
    public float getHorizontalDpi()
    {
        // Device pixels per millimetre times 25.4 mm per inch; for example, 1920 pixels over 508
        // mm gives about 3.78 per mm, or 96 dpi.
        final double oneInchMm = 25.4f;
        return (float)(getHeader().deviceSize.getWidth() / getHeader().millimeters.getWidth() * oneInchMm);
    }

    @Override
    public float getVerticalDpi()
    {
        final double oneInchMm = 25.4f;
        return (float)(getHeader().deviceSize.getHeight() / getHeader().millimeters.getHeight() * oneInchMm);
    }

    public Rectangle2 getBounds()
    {
        return new Rectangle2(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
    }

    private AffineTransform buildTransform()
    {
        // When scaling applies, the frame is converted to device units as in loadStream, but
        // without rounding or absolute values, and mapped onto the pixel size.
        boolean scaleRequired =
                (getMetafileType() == 3)
          || (getVerticalDpi() < BrushFactory.getVerticalLimit()
              && getHorizontalDpi() < BrushFactory.getHorizontalLimit());

        if (scaleRequired)
        {
            EmfHeaderRecord header = getHeader();
            double xPixelsPerMillimeter = header.deviceSize.getWidth() / header.millimeters.getWidth();
            double yPixelsPerMillimeter = header.deviceSize.getHeight() / header.millimeters.getHeight();
            float frameWidth = (float)(header.frameBounds.getWidth() / 100.0 * xPixelsPerMillimeter);
            float frameHeight = (float)(header.frameBounds.getHeight() / 100.0 * yPixelsPerMillimeter);
            return AffineTransform.getScaleInstance(getPixelWidth() / frameWidth, getPixelHeight() / frameHeight);
        }
        else
            return new AffineTransform();
    }

    private MetafileRecorder createRenderContext(GraphicsContext graphics, AffineTransform transform)
    {
        AffineTransform frameTransform = buildTransform();

        // With no caller transform, the frame transform is used alone. Otherwise preConcatenate
        // changes the caller's object in place, so the caller's mapping runs first and the frame
        // scaling after it.
        if (transform == null)
            transform = frameTransform;
        else
            transform.preConcatenate(frameTransform);

        return new MetafileRecorder(graphics, Matrix2.fromAffineTransform(transform));
    }

    @Override
    public Iterator<ContentNode> iterateRecords(GraphicsContext graphics)
    {
        // Each call replaces the stored context and iterator, so any earlier step-by-step run is
        // dropped without being finished.
        renderContext = createRenderContext(graphics, null);
        recordIterator = (NestedListIterator)records.createIterator();
        return recordIterator;
    }

    @Override
    public void finishRendering(GraphicsContext graphics)
    {
        renderContext.finish();
        renderContext = null;
        recordIterator = null;
    }

    @Override
    public void playRecord(int recordNumber, ContentNode obj, GraphicsContext graphics)
    {
        // The record number and graphics arguments are ignored. The context and iterator stored by
        // iterateRecords are used, and the index passed on is always 0.
        playRecordSafely(obj, renderContext, recordIterator, 0);
    }

    @Override
    public void render(GraphicsContext graphics, AffineTransform transform) throws ParseException2
    {
        // The caller's transform is used as given; buildTransform is not applied on this path.
        MetafileRenderContext renderer = new MetafileRecorder(graphics, Matrix2.fromAffineTransform(transform));

        ExceptionalIterator iterator = records.createIterator();

        // Holds the zero-based index of the record being played so the wrapped error can name it.
        int currentRecord = 0;
        try
        {
            int number = 0;
            while (iterator.hasNext())
            {
                currentRecord = number;
                ContentNode record = iterator.next();
                playRecordSafely(record, renderer, iterator, number++);
            }
        }
        catch (ParseException2 ex)
        {
            throw new ParseException2("Error playing metafile", new ParseException2("Error rendering record number " + currentRecord, ex));
        }
        finally
        {
            renderer.finish();
        }

        // Reached only when every record played without error; the renderer's text runs are then
        // copied into gdiObjects in order.
        if (renderer.textRuns != null)
        {
            int count = renderer.textRuns.size();
            gdiObjects = new ValueBuffer[count];
            for (int j = 0; j < count; j++)
                gdiObjects[j] = renderer.textRuns.get(j);
        }
    }

    public Iterator<ContentNode> getRecordIterator()
    {
        // Gives a fresh iterator on each call, separate from the one held for step-by-step
        // rendering.
        return records.createIterator();
    }

    @Override
    public void addRecord(ContentNode item)
    {
        // Records cannot be added after loading; every call throws.
        throw new NotImplementedException();
    }
}
