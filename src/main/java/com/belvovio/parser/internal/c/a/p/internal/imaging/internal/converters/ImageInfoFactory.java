/*
 * Turns a BrushInfo into an ArrowTip. A brush with a color brush gets a Background built by
 * BrushConverter2 plus the style's opacity. When the style also carries a Rectangle2, its mode,
 * flags, dashes, gradient values and line settings are copied onto the result. A brush without a
 * color brush gives a plain white ArrowTip.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.objects.BrushInfo;
import com.belvovio.parser.internal.c.a.p.internal.objects.Rectangle2;

/**
 * Factory to create image infos from a brush info.
 */
public final class ImageInfoFactory {

    /**
     * Private constructor: the class is only used through its static method.
     */
    private ImageInfoFactory() {
    }

    /**
     * Creates the image information from the brush information.
     *
     * @param brush Brush which should use the image information.
     * @return Image information.
     */
    public static ArrowTip createImageInfo(BrushInfo brush) {
        ArrowTip imageInfo;
        if (brush.getColorBrush() != null) {
            Background background = BrushConverter2.createBrush(brush.getColorBrush());
            imageInfo = new ArrowTip(background, brush.getStyle().getOpacity());
            if (brush.getStyle().getRectangle() != null) {
                Rectangle2 rectangle = brush.getStyle().getRectangle();
                applyColorMode(imageInfo, rectangle);
                imageInfo.setStrokeStyle(rectangle.getFlags());
                // A dash array is copied only when it has at least two values, so a null, empty or
                // single-value list leaves the ArrowTip's dash setting untouched.
                if (rectangle.getDashes() != null && rectangle.getDashes().getValues() != null && rectangle.getDashes().getValues().length > 1) {
                    imageInfo.setDashArray(rectangle.getDashes().getValues());
                }
                // The gradient values become the widths with no length check, unlike the dashes
                // above.
                if (rectangle.getGradient() != null) {
                    imageInfo.setWidths(rectangle.getGradient().getValues());
                }
                imageInfo.setLineWidth(rectangle.getLineWidth());
                imageInfo.setStrokeMode(rectangle.getStrokeMode());
                imageInfo.setDashOffset(rectangle.getDashOffset());
                imageInfo.setTip(rectangle.getTip());
                imageInfo.setCap(rectangle.getCap());
                imageInfo.setJoin(rectangle.getJoin());
            }
        } else {
            // Without a color brush the style is not read at all, so its opacity and rectangle
            // settings are ignored.
            imageInfo = new ArrowTip(Color2.white);
        }
        return imageInfo;
    }

    // Maps the rectangle mode to the color mode of the image information; unknown modes give 0.
    private static void applyColorMode(ArrowTip imageInfo, Rectangle2 r) {
        int colorModel = 0;

        // Each value from 0 to 4 passes through unchanged: mode 3 sets color mode 3, while mode 7
        // falls out of the switch and keeps the initial 0.
        switch (r.getMode()) {
            case 0:
                colorModel = 0;
                break;
            case 1:
                colorModel = 1;
                break;
            case 2:
                colorModel = 2;
                break;
            case 3:
                colorModel = 3;
                break;
            case 4:
                colorModel = 4;
                break;
        }
        imageInfo.setColorMode(colorModel);
    }
}
