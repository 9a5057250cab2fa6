/*
 * Reads shape and group property elements into a target object. Each method walks the children of
 * its element, sends transform, fill, geometry and line tags to helper readers, and calls the
 * matching setter on the target. The helpers are kept in fields, created on first use by the
 * getters and replaceable through the setters, so one instance reuses the same helpers across
 * calls. Effect, 3D and extension tags are skipped.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapetext;

public class ShapeProperties {

    private ParagraphProperties fill;
    /**
     * Reads custGeom and prstGeom into the geometry that readShapeProperties sets on the target.
     */
    private GeometryReader effect;

    private LineSpacing line;
    /**
     * Reads the xfrm transform for both methods: readGroupTransform for groups and readTransform
     * for shapes.
     */
    private com.belvovio.parser.internal.c.a.p.internal.transforms.TextFill geometry;

    /**
     * Both switches rely on this order: 0 is the transform, 1 to 6 the fill kinds, 7 to 10 ignored
     * tags, 11 and 12 geometry, 13 the line and 14 skipped.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames shapeTags =
            new com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames(
                    "xfrm", "blipFill", "gradFill", "grpFill", "noFill", "pattFill",
                    "solidFill", "effectDag", "effectLst", "extLst", "scene3d",
                    "custGeom", "prstGeom", "ln", "sp3d");

    public void readGroupProperties(final com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader reader, final com.belvovio.parser.internal.c.a.p.internal.drawing.GroupPropertiesTarget target) {
        // Only the transform and fill are taken from a group; geometry, ln and sp3d have no case
        // here and fall to the default skip.
        while (reader.findElement("grpSpPr")) {
            switch (shapeTags.indexOf(reader.getLocalName())) {
                case 0: {
                    target.setTransform(getGeometry().readGroupTransform(reader));
                    break;
                }

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    // All six fill tags share one reader, and a later fill child overwrites an
                    // earlier one on the target.
                    target.setFill(getFill().read(reader));
                    break;
                }

                case 7:
                case 8:
                case 9:
                case 10: {
                    reader.skipElement();
                    break;
                }
                default: {
                    reader.skipElement();
                    break;
                }
            }
        }
    }

    public void readShapeProperties(final com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader reader, final com.belvovio.parser.internal.c.a.p.internal.drawing.ShapePropertiesTarget target) {
        while (reader.findElement("spPr")) {
            switch (shapeTags.indexOf(reader.getLocalName())) {
                case 0: {
                    // Using readTransform instead of readGroupTransform is the one difference in
                    // transform handling between the two methods.
                    target.setTransform(getGeometry().readTransform(reader));
                    break;
                }

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    target.setFill(getFill().read(reader));
                    break;
                }

                case 7:
                case 8:
                case 9:
                case 10: {
                    reader.skipElement();
                    break;
                }

                case 11:
                case 12: {
                    // Custom and preset geometry go through the same reader, and whichever comes
                    // last is what the target keeps.
                    target.setGeometry(getEffect().read(reader));
                    break;
                }

                case 13: {
                    // The ln element is read by the LineSpacing helper and set as the target's
                    // line.
                    target.setLine(getLine().read(reader));
                    break;
                }

                case 14: {
                    reader.skipElement();
                    break;
                }
                default: {
                    reader.skipElement();
                    break;
                }
            }
        }
    }

    /**
     * Creates the default geometry reader lazily; passing null to any setter makes the next get
     * call create a fresh default again.
     */
    public GeometryReader getEffect() {
        if (effect == null) {
            effect = new DefaultGeometryReader();
        }

        return effect;
    }

    public void setEffect(GeometryReader effect) {
        this.effect = effect;
    }

    public ParagraphProperties getFill() {
        if (this.fill == null) {
            this.fill = new DefaultParagraphProperties();
        }

        return fill;
    }

    public void setFill(ParagraphProperties fill) {
        this.fill = fill;
    }

    public com.belvovio.parser.internal.c.a.p.internal.transforms.TextFill getGeometry() {
        if (geometry == null) {
            geometry = new com.belvovio.parser.internal.c.a.p.internal.transforms.DefaultTextFill();
        }

        return geometry;
    }

    public void setGeometry(com.belvovio.parser.internal.c.a.p.internal.transforms.TextFill geometry) {
        this.geometry = geometry;
    }

    public LineSpacing getLine() {
        if (this.line == null) {
            this.line = new DefaultLineSpacing();
        }

        return line;
    }

    public void setLine(LineSpacing line) {
        this.line = line;
    }
}
