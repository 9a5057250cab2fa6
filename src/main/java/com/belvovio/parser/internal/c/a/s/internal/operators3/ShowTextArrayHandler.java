/*
 * Draws a raster image from a record onto the recorder's graphics context. The image data is
 * fetched by a byte-masked index and converted. An optional fill-settings object, fetched by the
 * record's mode value, becomes effects, and two rectangles are converted from the record. Without
 * effects the image goes to drawRectTiles with both rectangles. With effects, the start rectangle
 * becomes three corner points for drawLinesTilesClipped.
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
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.FillSettings;
import com.belvovio.parser.internal.layout2.ImageDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.ShadingProperties;

public class ShowTextArrayHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        ShadingProperties spec = (ShadingProperties) reader;
        int imageIndex = spec.getImageIndex() & 0xFF;
        ImageDataRecord imageData = (ImageDataRecord) recorder.hasUnderline(imageIndex);
        RasterImage2 image = ImageConverter.convertImage(imageData);
        int colorCol = spec.getMode();
        // The mode value is used unmasked as a lookup index. A null result is allowed and leaves
        // effects null.
        FillSettings fillSettings = (FillSettings) recorder.hasUnderline(colorCol);
        Effects effects = null;
        if (fillSettings != null) {
            effects = CommonConverter.convertEffect(fillSettings);
        }
        int drawFlags = spec.getAngle();
        RectangleF2 endRect = PathConverter.convertRectangle(spec.getEndColor());
        RectangleF2 startRect = PathConverter.convertRectangle(spec.getStartColor());
        GraphicsContext graphics = recorder.getGraphicsContext();
        if (effects == null) {
            graphics.drawRectTiles(image, startRect, endRect, drawFlags);
        } else {
            // The points are the start rectangle's bottom-left, bottom-right and top-right
            // corners, in that order. With left 0, right 10, top 0 and bottom 5 they are (0,5),
            // (10,5) and (10,0).
            PointF2[] corners = new PointF2[] {
                new PointF2(startRect.getLeft(), startRect.getBottom()),
                new PointF2(startRect.getRight(), startRect.getBottom()),
                new PointF2(startRect.getRight(), startRect.getTop()),
            };
            graphics.drawLinesTilesClipped(image, corners, endRect, drawFlags, effects);
        }
    }
}
