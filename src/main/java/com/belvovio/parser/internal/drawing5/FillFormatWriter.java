/*
 * Writes a fill description into a picture-fill context, chosen by fill type. It records a type
 * code through setTileOffsetY and stores the colour and opacity for solid fills. Gradient, pattern
 * and picture fills are handed to their own writers. Only data and fillContext are checked for
 * null; context is passed on unchanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Represent fill writer
/// </summary>
class FillFormatWriter {

    /// <summary>
    /// Writes fill format
    /// </summary>
    /// <param name="data">Fill format source</param>
    /// <param name="fillContext">Fill format context</param>
    /// <param name="context">Converting context</param>
    public static void write(IFillFormatEffectiveData data, PictureFillFormatContext fillContext, OdpSerializationContext context) {
        if (data == null) {
            throw new ArgumentNullException("fillParamSources");
        }

        if (fillContext == null) {
            throw new ArgumentNullException("fillFormatContext");
        }

        writeByFillType(data, fillContext, context);
    }

    /// <summary>
    /// Writes odp fill depending on the type <see cref="T:Aspose.Slides.FillType"/> 
    /// </summary>
    /// <param name="data">Fill format source</param>
    /// <param name="fillContext">Fill format context</param>
    /// <param name="context">Converting context</param>
    private static void writeByFillType(IFillFormatEffectiveData data, PictureFillFormatContext fillContext, OdpSerializationContext context) {
        // Codes stored are 1 for undefined or none, 2 for solid, 4 for gradient, and 3 for both
        // pattern and picture; any other type stores nothing.
        switch (data.getFillType()) {
            case -1: // not defined
            case 0: // no fill
                fillContext.setTileOffsetY(1);
                break;
            case 1: // solid
                fillContext.setTileOffsetY(2);
                // Solid data is read through a ColorSource cast, so for this case data must
                // implement it.
                fillContext.setUrl(CssValueHelper.formatColor(((ColorSource) data).getSolidColor().getColor()));

                // Opacity is written only when alpha is below 255. Example: alpha 128 gives
                // 128*100/255 ≈ 50.2, which rounds to 50 and is then formatted as a percentage.
                if ((((ColorSource) data).getSolidColor().getAlpha() & 0xff) < 255) {
                    fillContext.setFileName(CssValueHelper.formatPercentInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((((ColorSource) data).getSolidColor().getAlpha() & 0xff) * 100 / 255f)), 14)));
                }
                break;
            case 2: // gradient
                fillContext.setTileOffsetY(4);
                GradientFillWriter.write(data.getGradientFormat(), fillContext, context);
                break;
            case 3: // pattern
                fillContext.setTileOffsetY(3);
                PatternFillWriter.write(data.getPatternFormat(), fillContext, context);
                break;
            case 4: // picture
                fillContext.setTileOffsetY(3);
                FillFormat format = (FillFormat) ((ColorSource) data).getOwnerFormat();
                // The shape passed on is the owner format's parent cast to Shape, or null when the
                // data has no owner format.
                Shape shape = format != null ? ObjectCasts.castTo(format.getParent_IPresentationComponent(), Shape.class) : null;
                PictureFillWriter.write(data.getPictureFillFormat(), shape, fillContext, context);
                break;
            default:
                break;
        }
    }
}
