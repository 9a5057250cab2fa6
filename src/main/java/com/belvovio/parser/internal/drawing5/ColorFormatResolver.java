/*
 * Finds the style color for a formatting object by walking from the object's parent to the shape,
 * table cell or background that owns it. Text-level parents are first reduced to their text frame,
 * and the frame's immediate parent decides between the shape lookup and the cell lookup. The kind
 * of formatting object then selects which style color is read. Null is returned whenever a link in
 * that chain, or the style itself, is missing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.formats.presentation.slides.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ColorFormatResolver {
    public static ColorFormat resolveColorFormat(Versioned context) {
        IPresentationComponent parent = context.getParent_IPresentationComponent();
        if (ObjectCasts.isInstanceOf(parent, TextFrame.class)
                || ObjectCasts.isInstanceOf(parent, Paragraph.class)
                || ObjectCasts.isInstanceOf(parent, Portion.class)
                || ObjectCasts.isInstanceOf(parent, Field.class)) {

            ParentContainer textFrame = null;
            if (ObjectCasts.isInstanceOf(parent, TextFrame.class)) {
                textFrame = (TextFrame) parent;
            } else {
                Paragraph paragraph = null;
                if (ObjectCasts.isInstanceOf(parent, Paragraph.class)) {
                    paragraph = (Paragraph) parent;
                } else {
                    // A Field contributes the portion it holds, so both branches end with a
                    // portion whose paragraph leads on to the frame.
                    Portion portion = null;
                    if (ObjectCasts.isInstanceOf(parent, Portion.class)) {
                        portion = (Portion) parent;
                    } else if (ObjectCasts.isInstanceOf(parent, Field.class)) {
                        portion = ((Field) parent).getPortion();
                    }
                    // Only reached for a Portion or Field parent. A Field without a portion throws
                    // here rather than returning null.
                    if (portion == null) {
                        throw new NullReferenceException("Portion couldn't be empty.");
                    }
                    paragraph = portion.getParentParagraph();
                }

                // A paragraph or collection that is not attached leaves textFrame null, which
                // makes the method return null.
                if (paragraph != null) {
                    ParagraphCollection paragraphCollection = paragraph.getParentCollection();
                    if (paragraphCollection != null) {
                        textFrame = paragraphCollection.getParentContainer();
                    }
                }
            }

            if (textFrame == null) {
                return null;
            } else {
                // Only the frame's immediate parent is checked, so a frame held by any other kind
                // of container yields no color.
                ParentContainer textFrameParent = textFrame.getParent_Immediate();
                if (ObjectCasts.isInstanceOf(textFrameParent, GeometryShape.class)) {
                    return resolveShapeColor((GeometryShape) textFrameParent, context);
                } else if (ObjectCasts.isInstanceOf(textFrameParent, Cell.class)) {
                    return resolveCellColor((Cell) textFrameParent, context);
                } else {
                    return null;
                }
            }
        } else if (ObjectCasts.isInstanceOf(parent, Cell.class)) {
            return resolveCellColor((Cell) parent, context);
        } else if (ObjectCasts.isInstanceOf(parent, GeometryShape.class)) {
            // A shape reached directly, not through a text frame, goes through the same
            // context-based lookup.
            return resolveShapeColor((IGeometryShape) parent, context);
        } else if (ObjectCasts.isInstanceOf(parent, Background.class)) {
            return resolveBackgroundColor((Background) parent);
        } else {
            return null;
        }
    }

    private static ColorFormat resolveCellColor(Cell parentShape, Versioned context) {
        if (ObjectCasts.isInstanceOf(context, TextStyle.class)
                || ObjectCasts.isInstanceOf(context, TextFrameFormat.class)
                || ObjectCasts.isInstanceOf(context, ParagraphFormat.class)
                || ObjectCasts.isInstanceOf(context, PortionFormat.class)
                || ObjectCasts.isInstanceOf(context, BulletFormat.class)) {
            // Text-related contexts read the cell style's font color, but only when a font
            // reference exists and its color type is 3. Any other type gives null.
            return parentShape.getStylePart().getFontReference() != null
                    && parentShape.getStylePart().getFontReference().getFontColor().getColorType() == 3
                    ? (ColorFormat) parentShape.getStylePart().getFontReference().getFontColor() : null;
        } else if (ObjectCasts.isInstanceOf(context, FillFormat.class)
                || ObjectCasts.isInstanceOf(context, LineFormat.class)
                || ObjectCasts.isInstanceOf(context, CellFormat.class)) {
            // Fill, line and cell-format contexts share the fill reference's color. It is returned
            // only when the reference exists and its fill type is 2.
            return parentShape.getStylePart().getFillReference() != null
                    && parentShape.getStylePart().getFillReference().getFillType() == 2
                    ? (ColorFormat) parentShape.getStylePart().getFillReference().getColor() : null;
        } else {
            return null;
        }
    }

    /**
     * Each context kind maps to one color of the shape style: fill, line, effect or font. A shape
     * with no style gives null for all of them.
     */
    private static ColorFormat resolveShapeColor(IGeometryShape parentShape, Versioned context) {
        if (ObjectCasts.isInstanceOf(context, FillFormat.class)) {
            return parentShape.getShapeStyle() != null
                    ? (ColorFormat) parentShape.getShapeStyle().getFillColor() : null;
        } else if (ObjectCasts.isInstanceOf(context, LineFormat.class)) {
            return parentShape.getShapeStyle() != null
                    ? (ColorFormat) parentShape.getShapeStyle().getLineColor() : null;
        } else if (ObjectCasts.isInstanceOf(context, EffectFormat.class)) {
            return parentShape.getShapeStyle() != null
                    ? (ColorFormat) parentShape.getShapeStyle().getEffectColor() : null;
        } else if (ObjectCasts.isInstanceOf(context, TextFrameFormat.class)
                || ObjectCasts.isInstanceOf(context, TextStyle.class)
                || ObjectCasts.isInstanceOf(context, ParagraphFormat.class)
                || ObjectCasts.isInstanceOf(context, PortionFormat.class)
                || ObjectCasts.isInstanceOf(context, BulletFormat.class)) {
            return parentShape.getShapeStyle() != null
                    ? (ColorFormat) parentShape.getShapeStyle().getFontColor() : null;
        } else if (ObjectCasts.isInstanceOf(context, ThreeDFormat.class)) {
            return null;
        } else if (ObjectCasts.isInstanceOf(context, ImageTransformOperation.class)) {
            return null;
        } else {
            return null;
        }
    }

    private static ColorFormat resolveBackgroundColor(Background parent) {
        // Only a background of type 0 reports its style color; every other type yields null.
        if (parent.getType() == 0) {
            return (ColorFormat) parent.getStyleColor();
        } else {
            return null;
        }
    }
}
