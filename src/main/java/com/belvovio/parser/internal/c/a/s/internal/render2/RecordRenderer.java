/*
 * Shared playback for renderers built on GraphicsState2. The constructor sizes a resource table
 * from the header's handle count and links the metafile itself at index 0. renderRecords stores
 * the settings and the output surface and lets the subclass prepare transforms through
 * playRecords. It then passes each record to the ElementHandler that ObjectRegistry returns for
 * its type, until the end record is played or the data runs out.
 */
package com.belvovio.parser.internal.c.a.s.internal.render2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.EmfRecordTypes;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ObjectRegistry;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ObjectState;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ObjectTable;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.errors.WriterException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public abstract class RecordRenderer extends MetafileRenderer {
    private GraphicsState2 playContext;

    protected RecordRenderer(EmfMetafile metafile, RenderSettings settings) {
        super(metafile, settings);
        ObjectState state = new ObjectState();
        this.playContext = new GraphicsState2(state);
        // The handle count is masked to its low 16 bits and read as unsigned before it sizes the
        // table.
        this.playContext.setPalette(new ObjectTable(metafile.getContent().getHeader().getHandleCount() & 65535));
        this.playContext.getResourceTable().linkObject(0L, metafile);
    }

    /**
     * The base renderScaled and renderWithBounds call this before playback, so the target bitmap
     * is in the play state when the records run.
     */
    @Override
    public void applyTransform(Bitmap2 bitmap) {
        this.playContext.setPainter(bitmap);
    }

    protected abstract void playRecords(Matrix2 transform, GraphicsState2 matrix);

    @Override
    public void renderRecords(Object output, Matrix2 transform) {
        this.playContext.setRenderSettings(this.getSettings());
        this.playContext.setSurface(output);
        // The subclass setup runs once per call, before the first record.
        playRecords(transform, this.playContext);
        Iterator iterator = this.getMetafile().getData().iterator();
        try {
            EmfRecord2 r;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                r = (EmfRecord2) iterator.next();
                ElementHandler renderer = ObjectRegistry.lookup(r.getType());
                // A type with no handler stops playback with WriterException naming the type, and
                // the iterator is still disposed.
                if (renderer == null) {
                    throw new WriterException(StringHelper.concat(new String[]{"Player for ",
                            EnumHelper.format(EmfRecordTypes.class, r.getType()), " was not found."}));
                }
                renderer.process(r, this.playContext);

                // playback ends after the end-of-file record (type 14)
            } while (r.getType() != 14L);
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
