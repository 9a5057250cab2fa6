/*
 * Draws with a paint and a converted region. The record's solid flag picks the paint: a solid
 * color or a converted brush. The region object is fetched by a byte-masked index and turned by
 * RegionConverter into a Brush2. drawPointsAt receives that Brush2 together with the paint.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.RegionConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.layout2.ElementArray;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class SetShadingHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        GeometryRect spec = (GeometryRect) reader;
        Paint2 fill;
        // getColorIndex carries a color value when the solid flag is set and an unmasked brush
        // index when it is clear.
        if (spec.isSolid()) {
            Color2 color = Color2.fromValue(spec.getColorIndex());
            fill = new SolidBrush2(color);
        } else {
            int brushIndex = spec.getColorIndex();
            BrushRecord brush = (BrushRecord) recorder.hasUnderline(brushIndex);
            fill = BrushConverter.convertBrush(brush);
        }
        // Only the region index is masked, to 0 to 255. A null lookup result reaches convertRegion
        // with no check here.
        int regionIndex = spec.getRegionIndex() & 0xFF;
        ElementArray region = (ElementArray) recorder.hasUnderline(regionIndex);
        Brush2 clip = RegionConverter.convertRegion(region);
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.drawPointsAt(fill, clip);
    }
}
