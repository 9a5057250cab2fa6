/*
 * Reads a brush record: a 16-bit style validated against BrushStyle, a color read by PenFactory,
 * then a 16-bit hatch field. Once the style is accepted, the hatch field is always consumed, so
 * the stream moves by the same amount whatever the style. It is validated against HatchStyle and
 * stored only when the style is 0x0002. An undefined style or hatch value throws ReaderException.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.lib.imaging.core.ms.System.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.enums.BrushStyle;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.HatchStyle;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ReaderException;

public class BrushRecordReader extends ExtensionHolder {
    public Item read(StreamReader2 dataStream) {
        Brush2 record = new Brush2();

        int wmfBrushStyle = dataStream.readUInt16();
        if (ValueRecordBase.isDefined(ObjectCasts.typeOf(BrushStyle.class), wmfBrushStyle)){
            record.setType(wmfBrushStyle & 0xffff);
            // The color is read only after the style passes, so an invalid style consumes nothing
            // beyond its own two bytes.
            record.setColor((RgbQuad) new PenFactory().read(dataStream));
        }
        else{
           throw new ReaderException("Invalid WmfBrushStyle for WmfLogBrush");
        }

        int wmfHatchStyle = dataStream.readUInt16();
        // Example: with style 2, a hatch value of 3 is stored via setWidth only if HatchStyle
        // defines it. With style 0, the same two bytes are read and ignored.
        if (record.getType() == 0x0002){
            if (ValueRecordBase.isDefined(ObjectCasts.typeOf(HatchStyle.class), wmfHatchStyle))
                record.setWidth(wmfHatchStyle & 0xffff);

           else
               throw new ReaderException("Invalid WmfHatchStyle for WmfLogBrush");
        }

        return record;
    }
}
