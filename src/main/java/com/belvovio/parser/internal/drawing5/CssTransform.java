package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

/**
 * Represents a CSS transform.
 */
final class CssTransform {
    /**
     * Indicates an identity transform.
     */
    private static final int CssTransformType_Identity = 0;
    /**
     * Indicates a translation-only transform.
     */
    private static final int CssTransformType_Translation = 1;
    /**
     * Indicates a scaling-only transform.
     */
    private static final int CssTransformType_Scale = 2;
    /**
     * Indicates a rotation-only transform.
     */
    private static final int CssTransformType_Rotation = 3;
    /**
     * Indicates an arbitrary matrix transform.
     */
    private static final int CssTransformType_Matrix = 4;

    /**
     * A null or identity matrix makes the transform an identity; any other matrix is treated as a
     * general matrix transform.
     */
    private void setMatrix(com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 value) {
        matrix = value;
        type = value == null || value.isIdentity() ? CssTransformType_Identity : CssTransformType_Matrix;
    }

    private com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 matrix;

    /**
     * The rotation angle, in degrees.
     */
    private float angle;

    /**
     * The x-coordinate for the center of rotation.
     */
    private float centerX;

    /**
     * The y-coordinate for the center of rotation.
     */
    private float centerY;

    private int type;

    /**
     * Construct a transform with an arbitrary matrix.
     * @param matrix The matrix for which to construct the transform.
     * @param type The type of the transform.
     */
    public CssTransform(com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 matrix, int type) {
        setMatrix(matrix);
        // The type passed in overrides the one setMatrix derived, so callers choose how the matrix
        // is rendered and keyed.
        this.type = type;
    }

    /**
     * Construct a transform with all of its values.
     * @param type The type of the transform.
     * @param matrix The transformation matrix.
     * @param angle The rotation angle, in degrees.
     * @param centerX The x-coordinate for the center of rotation.
     * @param centerY The y-coordinate for the center of rotation.
     */
    private CssTransform(int type, com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 matrix, float angle, float centerX, float centerY) {
        this.type = type;
        this.matrix = matrix;
        this.angle = angle;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Construct an identity transform that has no effect.
     * @return A transform whose {@link #toCssTransform()} method returns null.
     */
    public static CssTransform identity() {
        return new CssTransform(CssTransformType_Identity, null, 0, 0, 0);
    }

    /**
     * Construct a transform for an object rotated clockwise by <code>angleInDegrees</code> degrees
     * around the point (<code>cx</code>, <code>cy</code>).
     * @param angleInDegrees Rotation angle, in clockwise degrees.
     * @return The rotation transform, or an identity transform for a full-turn angle.
     */
    public static CssTransform rotation(float angleInDegrees, float cx, float cy) {
        // The angle is reduced to the range from 0 up to 360; for example -90 becomes 270 and 720
        // becomes 0, which yields the identity transform.
        angleInDegrees = angleInDegrees % 360f;

        if (angleInDegrees < 0) {
            angleInDegrees += 360f;
        }

        if (angleInDegrees == 0) {
            return CssTransform.identity();
        }

        final com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 m = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2();
        m.rotateAround(angleInDegrees, new PointF2(cx, cy));

        return new CssTransform(CssTransformType_Rotation, m, angleInDegrees, cx, cy);
    }

    /**
     * Get a string that identifies this transform.  This string will be distinct from any string that
     * represents a different transform.
     */
    public final String cacheKey() {
        // Identity transforms share the empty key, so every no-op transform caches under the same
        // entry.
        if (isIdentity()) {
            return StringHelper.Empty;
        }

        // A different prefix letter for each type keeps keys of different types distinct even when
        // their numbers agree.
        switch (type) {
            case CssTransformType_Translation:
                // Array indices 4 and 5 are read as the x and y translation, and 0 and 3 as the x
                // and y scale factors.
                return StringHelper.format("tt{0}_{1}e", new Object[]{XmlConvert.toString(matrix.toArray()[4]), XmlConvert.toString(matrix.toArray()[5])});
            case CssTransformType_Scale:
                return StringHelper.format("ts{0}_{1}e", new Object[]{XmlConvert.toString(matrix.toArray()[0]), XmlConvert.toString(matrix.toArray()[3])});
            case CssTransformType_Rotation:
                return StringHelper.format("tr{0}_{1}_{2}e", new Object[]{XmlConvert.toString(angle), XmlConvert.toString(centerX), XmlConvert.toString(centerY)});
            case CssTransformType_Matrix:
                return StringHelper.format("tm{0}_{1}_{2}_{3}_{4}_{5})", new Object[]{XmlConvert.toString(matrix.toArray()[0]), XmlConvert.toString(matrix.toArray()[1]), XmlConvert.toString(matrix.toArray()[2]), XmlConvert.toString(matrix.toArray()[3]), XmlConvert.toString(matrix.toArray()[4]), XmlConvert.toString(matrix.toArray()[5])});
            default:
                return StringHelper.Empty;
        }
    }

    /**
     * Get a value of the CSS <code>transform</code> property that can be used to render this transform.
     * @return A <code>transform</code> value, or null for an identity transform.
     */
    public final String toCssTransform() {
        if (isIdentity()) {
            return null;
        }

        switch (type) {
            case CssTransformType_Translation:
                // A zero y offset is written in the one-argument translate form.
                return ((matrix.toArray()[5] != 0) ? StringHelper.format("translate({0}, {1})", new Object[]{XmlConvert.toString(matrix.toArray()[4]), XmlConvert.toString(matrix.toArray()[5])}) : StringHelper.format("translate({0})", new Object[]{XmlConvert.toString(matrix.toArray()[4])}));
            case CssTransformType_Scale:
                // Equal x and y scale factors are written as a single-argument scale.
                return ((matrix.toArray()[3] != matrix.toArray()[0]) ? StringHelper.format("scale({0}, {1})", new Object[]{XmlConvert.toString(matrix.toArray()[0]), XmlConvert.toString(matrix.toArray()[3])}) : StringHelper.format("scale({0})", new Object[]{XmlConvert.toString(matrix.toArray()[0])}));
            case CssTransformType_Rotation:
                // The centre arguments are added only when needed: none if both are zero, otherwise
                // both x and y.
                return ((centerY == 0 && centerX == 0) ? StringHelper.format("rotate({0})", new Object[]{XmlConvert.toString(angle)}) : StringHelper.format("rotate({0}, {1}, {2})", new Object[]{XmlConvert.toString(angle), XmlConvert.toString(centerX), XmlConvert.toString(centerY)}));
            case CssTransformType_Matrix:
                return StringHelper.format("matrix({0}, {1}, {2}, {3}, {4}, {5})", new Object[]{XmlConvert.toString(matrix.toArray()[0]), XmlConvert.toString(matrix.toArray()[1]), XmlConvert.toString(matrix.toArray()[2]), XmlConvert.toString(matrix.toArray()[3]), XmlConvert.toString(matrix.toArray()[4]), XmlConvert.toString(matrix.toArray()[5])});
            default:
                return null;
        }
    }

    /**
     * Return a cache key suitable for <code>transform</code>.
     * @param transform The transform.
     * @return An empty string for a null or identity transform; otherwise, the transform's cache key.
     */
    public static String cacheKeyOf(CssTransform transform) {
        return transform == null ? StringHelper.Empty : transform.cacheKey();
    }

    /**
     * Return a cache key suitable for <code>transform</code> by including it in a specified format item.
     * @param transform The transform.
     * @param cacheKeyTemplate The format template.
     * @return An empty string if <code>transform</code> is null; otherwise, the template formatted with the transform's cache key.
     */
    public static String cacheKeyFormat(CssTransform transform, String cacheKeyTemplate) {
        return transform == null ? StringHelper.Empty : StringHelper.format(cacheKeyTemplate, new Object[]{transform.cacheKey()});
    }

    /**
     * Return a CSS <code>transform</code> value suitable to render a given <code>transform</code>.
     * @param transform The transform.
     * @return null if <code>transform</code> is null; otherwise, its {@link #toCssTransform()} value.
     */
    public static String cssTransformOf(CssTransform transform) {
        return transform == null ? null : transform.toCssTransform();
    }

    /**
     * Get a value that indicates whether this transform is an identity transform.
     * @return true if the transform is an identity transform; otherwise, false.
     */
    public final boolean isIdentity() {
        // Matrix is dereferenced when the type is not identity, so any non-identity type needs a
        // non-null matrix; the rotation, translation and scale types also count as identity when
        // their matrix is identity.
        return type == CssTransformType_Identity || matrix.isIdentity();
    }
}
