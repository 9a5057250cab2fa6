/*
 * Plays the records of a metafile into a tree of layout blocks. The constructor builds one
 * GraphicsState2 whose object table is sized from the header's handle count and whose entry 0
 * holds the metafile. render wraps the output in a page block carrying the viewport transform and
 * plays the records into a child block. renderRecords points that shared state at the target,
 * installs a painter through playRecords and dispatches each record through OperatorRegistry until
 * record type 14. It disposes the iterator and the painter even when a record fails.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrender;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.errors.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.gdi.EmfRecordTypes;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ObjectState;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ObjectTable;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.contentoperators.OperatorRegistry;
import com.belvovio.parser.internal.c.a.s.internal.render2.RecordRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class PageRenderer extends RecordRenderer
{
    /**
     * Carries the palette, surface and painter between renderRecords and the operators it
     * dispatches each record to.
     */
    private GraphicsState2 pageContext;

    @Override
    protected void playRecords(Matrix2 matrix2d, GraphicsState2 state) {

        BlockElement content=(BlockElement)state.getSurface();
        // A 1 by 1 Bitmap2 serves as painter; renderRecords disposes it and clears the field in
        // its finally block.
        state.setPainter(new Bitmap2(1, 1));
    }

    public final BlockElement render(SizeF2 pageSizeMm, RectangleF2 requestedViewportRectMm)
    {
        BlockElement page=new BlockElement();
        Matrix2 transform=new Matrix2();
        // Ratio of page size to viewport size on each axis: a page 210 wide showing a viewport 105
        // wide gives 2. A viewport of zero width or height makes the float division give infinity
        // or NaN rather than throw.
        float pointsPerMeter_x = pageSizeMm.getWidth() / requestedViewportRectMm.getWidth();
        float pointsPerMeter_y = pageSizeMm.getHeight() / requestedViewportRectMm.getHeight();
        transform.scale((float)pointsPerMeter_x, (float)pointsPerMeter_y);

        // The translate is applied after the scale, and it shifts by the viewport origin.
        transform.translate(-requestedViewportRectMm.getX(), -requestedViewportRectMm.getY(), 0);

        page.setOrigin(GeometryConverter.fromMatrixParts(transform));
        BlockElement content=new BlockElement();

        page.addChild(content);

        renderRecords(content, transform);

        return  page;
    }

    public PageRenderer(EmfMetafile image, RenderSettings settings)
    {
        super(image, settings);
        ObjectState pageState = new ObjectState();
        pageContext = new GraphicsState2(pageState);
        // The mask reads the handle count as an unsigned 16-bit value before sizing the table.
        pageContext.setPalette(new ObjectTable(image.getContent().getHeader().getHandleCount() & 0xFFFF));
        pageContext.getResourceTable().setEntry(0L, image);
    }

    @Override
    public void renderRecords(Object target, Matrix2 matrix)
    {
        // Reset standard state
        pageContext.setPalette(this.getObjectTable());
        pageContext.setSurface(target);

        // Setup graphics
        playRecords(matrix, pageContext);

        // Play records
        Iterator iterator = getImage().getRecords().iterator();
        try
        {
            while (iterator.hasNext())
            {
                EmfRecord2 record = (EmfRecord2) iterator.next();
                // A false result means no player handles this record type; rendering stops with a
                // WriterException naming the type, and the finally block still releases the
                // iterator and painter.
                if (!OperatorRegistry.dispatch(record, pageContext))
                    throw new WriterException(StringHelper.concat(new String[]{"Player for ", EnumHelper.format(EmfRecordTypes.class, record.getType()), " was not found."}));

                // Record type 14 ends the metafile
                if (record.getType() == 14)
                    break;
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
            if (pageContext.getPainter() != null) {
                pageContext.getPainter().dispose();
                pageContext.setPainter(null);
            }
        }

    }

}
