/*
 * Playback for the EmfMetafile types that MetafileRenderer.create routes here; it only adds the
 * preparation of the GraphicsContext and device matrices before RecordRenderer plays the records.
 */
package com.belvovio.parser.internal.c.a.s.internal.render2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class WmfRenderer extends RecordRenderer {

    public WmfRenderer(EmfMetafile metafile, RenderSettings settings) {
        super(metafile, settings);
    }

    @Override
    protected void playRecords(Matrix2 transform, GraphicsState2 matrix) {
        // The surface must be a GraphicsContext or the cast throws, and the inverse is computed on
        // a copy so the stored device clip matrix stays unchanged.
        GraphicsContext gc = (GraphicsContext) matrix.getSurface();
        matrix.setDeviceTransformMatrix(gc.getTransform13());
        matrix.setDevicePen(gc.getPoint().copy());
        matrix.setDeviceClipMatrix(transform);
        gc.endLayer();

        Matrix2 transformClone = transform.copy();
        transformClone.invert();
        matrix.getDevicePen().setTransform(transformClone);
        gc.setTransformValue(transform.copy());
    }
}
