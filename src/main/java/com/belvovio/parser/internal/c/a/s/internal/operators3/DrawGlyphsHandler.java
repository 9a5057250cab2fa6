/*
 * Draws a raster image from a record onto the recorder's graphics context. The image data and an
 * optional fill-settings object are fetched through recorder.hasUnderline and converted by
 * ImageConverter and CommonConverter. A tile rectangle and a point array are built from the record
 * and passed along with the image. Whether effects exist decides which of two drawing calls runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.CommonConverter;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.ImageConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.FillSettings;
import com.belvovio.parser.internal.layout2.ImageDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.ImageSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class DrawGlyphsHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        ImageSpec spec = (ImageSpec) reader;
        // Masking keeps the low eight bits, so the index is always 0 to 255; a stored -1 becomes
        // 255, not a negative index.
        int imageIndex = spec.getImageIndex() & 0xFF;
        ImageDataRecord imageData = (ImageDataRecord) recorder.hasUnderline(imageIndex);
        RasterImage2 image = ImageConverter.convertImage(imageData);
        if (spec.hasImageRows()) {
            // the flag is read but has no effect here
        }
        // This key reaches the lookup unmasked, as the full int. A null lookup result is allowed
        // and only leaves effects null.
        int imageColorKey = spec.getImageWidth();
        FillSettings fillSettings = (FillSettings) recorder.hasUnderline(imageColorKey);
        Effects effects = null;
        if (fillSettings != null) {
            effects = CommonConverter.convertEffect(fillSettings);
        }
        int drawFlags = spec.getImageHeight();
        RectangleF2 tile = PathConverter.convertRectangle(spec.getImageColor());
        // The middle flag comes from the record, and the last argument is fixed false here;
        // FillPathHandler passes true instead.
        PointF2[] pathVertices = PointsFactory.createPoints(spec.getImageBrush(), spec.hasImageCells(), false);
        GraphicsContext graphics = recorder.getGraphicsContext();
        // A missing fill-settings entry leaves effects null and selects the plain tiled call.
        // Otherwise the clipped variant receives the converted effects.
        if (effects == null) {
            graphics.drawLinesTiles(image, pathVertices, tile, drawFlags);
        } else {
            graphics.drawLinesTilesClipped(image, pathVertices, tile, drawFlags, effects);
        }
    }
}
