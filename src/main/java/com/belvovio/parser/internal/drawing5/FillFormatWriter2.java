/*
 * Copies fill settings from three kinds of style properties onto an IFillFormat. Each public
 * method rejects null arguments and reads a fill kind or the values that are present. It then sets
 * the fill type code and hands the detail to PictureFillApplier, GradientFormatter,
 * PatternFillApplier or the shared applySolidFill. The SlideStyleIndex is only passed through to
 * those helpers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellStyle2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;

class FillFormatWriter2 {
    public static void applyGraphicProperties(final IFillFormat fillFormat,
            final GraphicProperties graphicProperties, final SlideStyleIndex slideStyleIndex) {
        if (fillFormat == null) {
            throw new ArgumentNullException("fillFormat");
        }
        if (graphicProperties == null) {
            throw new ArgumentNullException("graphicProperties");
        }
        // Each fill kind maps to one treatment; an unknown kind throws
        // ArgumentOutOfRangeException, unlike applyPageProperties, which ignores unknown types.
        switch (graphicProperties.getFillKind()) {
        case 1: {
            fillFormat.setFillType((byte) 0);
            break;
        }
        case 0: {
            // Kind 0 applies a colour only when one is given and the current fill type is 1 or -1,
            // so a fill already set to any other type is left as it is.
            if (CssValueHelper.hasValue(graphicProperties.getFillColor()) && (fillFormat.getFillType() == 1
                    || fillFormat.getFillType() == -1)) {
                applySolidFill(fillFormat, graphicProperties.getFillColor(), graphicProperties.getFillOpacity());
                break;
            }
            break;
        }
        case 2: {
            applySolidFill(fillFormat, graphicProperties.getFillColor(), graphicProperties.getFillOpacity());
            break;
        }
        case 3: {
            // The picture and gradient branches both clear rotate-with-shape before delegating;
            // the pattern branch leaves it unchanged.
            fillFormat.setFillType((byte) 4);
            fillFormat.setRotateWithShape((byte) 0);
            PictureFillApplier.applyFromEntry((PictureFillFormat) fillFormat.getPictureFillFormat(),
                    new EntryInfo(graphicProperties), slideStyleIndex);
            break;
        }
        case 4: {
            // Without a gradient style name this kind changes nothing, not even the fill type.
            if (CssValueHelper.hasValue(graphicProperties.getGradientStyleName())) {
                fillFormat.setFillType((byte) 2);
                fillFormat.setRotateWithShape((byte) 0);
                GradientFormatter.applyGradient((GradientFormat) fillFormat.getGradientFormat(),
                        graphicProperties.getGradientStyleName(), graphicProperties.getGradientOpacityName(),
                        slideStyleIndex);
                break;
            }
            break;
        }
        case 5: {
            fillFormat.setFillType((byte) 3);
            PatternFillApplier.applyPatternFill((PatternFormat) fillFormat.getPatternFormat(), graphicProperties,
                    slideStyleIndex);
            break;
        }
        default: {
            throw new ArgumentOutOfRangeException();
        }
        }
    }

    public static void applyPageProperties(final IFillFormat fillFormat, final DrawingStyle drawingStyle,
            final SlideStyleIndex slideStyleIndex) {
        if (fillFormat == null) {
            throw new ArgumentNullException("fillFormat");
        }
        if (drawingStyle == null) {
            throw new ArgumentNullException("pagePropertiesContent");
        }
        switch (drawingStyle.getFillType()) {
        case 2: {
            applySolidFill(fillFormat, drawingStyle.getFillColor(), drawingStyle.getOpacity());
            break;
        }
        case 3: {
            // A name with a value selects a picture fill, an exactly empty name sets type 0, and
            // any other name that CssValueHelper reports as having no value leaves the fill
            // unchanged.
            if (CssValueHelper.hasValue(drawingStyle.getFillImageName())) {
                fillFormat.setFillType((byte) 4);
                PictureFillApplier.applyFromEntry((PictureFillFormat) fillFormat.getPictureFillFormat(),
                        new EntryInfo(drawingStyle), slideStyleIndex);
                break;
            }
            if (StringHelper.areEqual(drawingStyle.getFillImageName(), StringHelper.EMPTY)) {
                fillFormat.setFillType((byte) 0);
                break;
            }
            break;
        }
        case 4: {
            // The secondary fill colour is passed in the position where applyGraphicProperties
            // passes a gradient style name.
            fillFormat.setFillType((byte) 2);
            fillFormat.setRotateWithShape((byte) 0);
            GradientFormatter.applyGradient((GradientFormat) fillFormat.getGradientFormat(),
                    drawingStyle.getSecondaryFillColor(), drawingStyle.getOpacityName(), slideStyleIndex);
            break;
        }
        default: {
            break;
        }
        }
    }

    public static void applyTableCellProperties(final IFillFormat fillFormat,
            final CellStyle2 tableCellPropertiesContent, final SlideStyleIndex slideStyleIndex) {
        if (fillFormat == null) {
            throw new ArgumentNullException("fillFormat");
        }
        if (tableCellPropertiesContent == null) {
            throw new ArgumentNullException("tableCellPropertiesContent");
        }
        // A background colour wins over a background image; it is applied with a null opacity, so
        // no colour transform is added.
        if (CssValueHelper.hasValue(tableCellPropertiesContent.getBackgroundColor())) {
            applySolidFill(fillFormat, tableCellPropertiesContent.getBackgroundColor(), null);
        } else if (tableCellPropertiesContent.getBackgroundImage() != null
                && CssValueHelper.hasValue(tableCellPropertiesContent.getBackgroundImage().getSource())) {
            // The image branch needs both a non-null background image and a source with a value;
            // otherwise the fill is left untouched.
            fillFormat.setFillType((byte) 4);
            fillFormat.setRotateWithShape((byte) 0);
            PictureFillApplier.applyFromBackgroundImage((PictureFillFormat) fillFormat.getPictureFillFormat(),
                    tableCellPropertiesContent.getBackgroundImage(), slideStyleIndex);
        }
    }

    /**
     * Sets type 1, parses s as a colour with CssValueHelper's default as fallback, and treats s2
     * as an integer opacity percentage.
     */
    private static void applySolidFill(final IFillFormat fillFormat, final String s, final String s2) {
        fillFormat.setFillType((byte) 1);
        ((ColorFormat) fillFormat.getSolidFillColor())
        .setColorInternal(CssValueHelper.parseColorOrDefault(s).toColor());
        if (CssValueHelper.hasValue(s2)) {
            final int int1 = CssValueHelper.parseInt(s2);
            // Only values from 0 to 99 add a colour transform, as a fraction: "40" adds 0.4, while
            // "100" or a negative value adds nothing.
            if (int1 < 100 && int1 >= 0) {
                fillFormat.getSolidFillColor().getColorTransform().add(5, int1 / 100.0f);
            }
        }
    }
}
