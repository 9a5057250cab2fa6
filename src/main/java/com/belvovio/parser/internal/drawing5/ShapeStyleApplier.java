/*
 * Moves shape-style references between the markup ShapeStyle and the IShapeStyle model.
 * applyShapeStyleRef reads each reference that is present (line, fill, effect, font) into the
 * shape's style color and index. applyStyleReferences writes all four colors and indices back into
 * a ShapeStyle obtained from a callback. Writing goes through ColorWriter, using node factories
 * that create each color element under its matching reference.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle;

class ShapeStyleApplier {
    /**
     * A null styleRef leaves the shape untouched. Otherwise initShapeStyle is called first, so
     * that getShapeStyle returns a style to fill. References that are absent leave their part of
     * the style unchanged.
     */
    public static void applyShapeStyleRef(final IGeometryShape shape, final ShapeStyle styleRef) {
        if (styleRef == null) {
            return;
        }
        ((GeometryShape) shape).initShapeStyle();
        final IShapeStyle style = shape.getShapeStyle();
        if (styleRef.getLineRef() != null) {
            ColorWriter.readColor(style.getLineColor(), styleRef.getLineRef().getColor());
            // Only the low 16 bits of the line index are kept, so an index of 65537 becomes 1.
            style.setLineStyleIndex((int) (styleRef.getLineRef().getIndex() & 0xFFFFL));
        }
        if (styleRef.getFillRef() != null) {
            ColorWriter.readColor(style.getFillColor(), styleRef.getFillRef().getColor());
            // The fill index is narrowed to a short, so values above 32767 wrap to negative
            // numbers; for example, 40000 is stored as -25536.
            style.setFillStyleIndex((short) (int) styleRef.getFillRef().getIndex());
        }
        if (styleRef.getEffectRef() != null) {
            ColorWriter.readColor(style.getEffectColor(), styleRef.getEffectRef().getColor());
            style.setEffectStyleIndex(styleRef.getEffectRef().getIndex());
        }
        if (styleRef.getFontRef() != null) {
            ColorWriter.readColor(style.getFontColor(), styleRef.getFontRef().getColor());
            style.setFontCollectionIndex(styleRef.getFontRef().getIndex());
        }
    }

    /**
     * A null shapeStyle returns before the callback is invoked. The callback runs once, and its
     * result must hold all four references, because each one is dereferenced.
     */
    public static void applyStyleReferences(final IShapeStyle shapeStyle, final DelegateCallback<ShapeStyle> styleRef) {
        if (shapeStyle == null) {
            return;
        }
        final ShapeStyle resolvedStyleRef = styleRef.invoke();
        ColorWriter.writeColor(shapeStyle.getLineColor(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(resolvedStyleRef.getLineRef())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return resolvedStyleRef.getLineRef().addColor(name);
            }
        });
        // The line index is written as an unsigned 16-bit value, the same range it was masked to
        // on read.
        resolvedStyleRef.getLineRef().setIndex(shapeStyle.getLineStyleIndex() & 0xFFFF);
        ColorWriter.writeColor(shapeStyle.getFillColor(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(resolvedStyleRef.getFillRef())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return resolvedStyleRef.getFillRef().addColor(name);
            }
        });
        // The fill index is written as an unsigned 16-bit value, matching its narrowing on read.
        resolvedStyleRef.getFillRef().setIndex(shapeStyle.getFillStyleIndex() & 0xFFFF);
        ColorWriter.writeColor(shapeStyle.getEffectColor(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(resolvedStyleRef.getEffectRef())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return resolvedStyleRef.getEffectRef().addColor(name);
            }
        });
        // The effect and font indices are written back unchanged, just as they were read.
        resolvedStyleRef.getEffectRef().setIndex(shapeStyle.getEffectStyleIndex());
        ColorWriter.writeColor(shapeStyle.getFontColor(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(resolvedStyleRef.getFontRef())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FontReferenceElementData.AddColor(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return resolvedStyleRef.getFontRef().addColor(name);
            }
        });
        resolvedStyleRef.getFontRef().setIndex(shapeStyle.getFontCollectionIndex());
    }
}
