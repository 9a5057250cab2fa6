/*
 * Represents a centered conic A x² + B xy + C y² = F and answers geometric queries against it.
 * fromMatrix builds the ellipse that a circle of radius width maps to under a 2x2 linear part.
 * solveCoordinates finds the pair of points whose tangent runs along a given direction.
 * intersectLine solves for crossings with a Line2, routing near-axis lines to simpler quadratics.
 */
package com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

import java.awt.geom.AffineTransform;

// Conic coefA * x^2 + coefB * x * y + coefC * y^2 = coefF.
public class Conic {
    public float coefA;
    public float coefB;
    public float coefC;
    public float coefF;

    /**
     * A null matrix is replaced by the identity, giving the circle x² + y² = width²; translation
     * is never read, only the four linear entries.
     */
    public static Conic fromTransform(float width, AffineTransform matrix) {
        if (matrix == null) {
            matrix = new AffineTransform();
        }
        return Conic.fromMatrix(width, (float)matrix.getScaleX(), (float)matrix.getShearX(), (float)matrix.getShearY(), (float)matrix.getScaleY());
    }

    /**
     * The r values form M times its transpose, and the coefficients are its adjugate, with F
     * scaled by width² times det, which describes the image of a radius-width circle. Scale 2 in x
     * and 1 in y with width 1 gives r11 4, r22 1, r12 0 and det 4, so x² + 4y² = 4, an ellipse
     * with half-axes 2 and 1.
     */
    public static Conic fromMatrix(float width, float m11, float m21, float m12, float m22) {
        float r11 = m11 * m11 + m21 * m21;
        float r12 = m11 * m12 + m21 * m22;
        float r21 = m12 * m11 + m22 * m21;
        float r22 = m12 * m12 + m22 * m22;
        float det = r11 * r22 - r12 * r21;
        Conic temp = new Conic();
        temp.coefA = r22;
        temp.coefB = -r21 - r12;
        temp.coefC = r11;
        temp.coefF = width * width * det;
        return temp;
    }

    /**
     * Returns the two opposite points, as x1, y1, x2, y2, where the conic's tangent is parallel to
     * the direction (x, y). With x nonzero it takes the slope k, picks the ratio t = xx / yy that
     * satisfies the tangent condition, then scales yy to land on the curve. For x² + 4y² = 4 and
     * direction (1, 0), k and t are 0 and yy is 1, giving (0, 1) and (0, -1).
     */
    public float[] solveCoordinates(float x, float y) {
        float yy;
        float xx;
        if (x == 0.0f) {
            // When x is 0, the ratio y/x is undefined, so the point is solved from a closed form
            // instead; it does not divide by coefB, so it also holds when B is zero.
            float root = (float)Math.sqrt(this.coefF / (4.0f * this.coefA * this.coefC * this.coefC - this.coefB * this.coefB * this.coefC));
            yy = this.coefB * root;
            xx = -(2.0f * this.coefC * root);
        } else {
            float k = y / x;
            float t = -(2.0f * this.coefC * k + this.coefB) / (2.0f * this.coefA + this.coefB * k);
            xx = t * (yy = (float)Math.sqrt(this.coefF / (this.coefA * t * t + this.coefB * t + this.coefC)));
        }
        return new float[]{xx, yy, -xx, -yy};
    }

    public PointF2[] intersectLine(Line2 line) {
        // A tiny coefA makes the line y = constant, which intersectHorizontalLine solves for x; a
        // tiny coefB makes it x = constant.
        if (line.isVertical()) {
            return this.intersectHorizontalLine(line);
        }
        if (line.isHorizontal()) {
            return this.intersectVerticalLine(line);
        }
        // Substitutes x = (-lineB y - lineC) / lineA into the conic and multiplies by lineA²,
        // giving qa y² + qb y + constant = 0, with the constant written inline in d.
        float qa = this.coefA * line.coefB * line.coefB - this.coefB * line.coefA * line.coefB + this.coefC * line.coefA * line.coefA;
        float qb = 2.0f * this.coefA * line.coefB * line.coefC - this.coefB * line.coefA * line.coefC;
        float d = qb * qb - 4.0f * qa * (this.coefA * line.coefC * line.coefC - this.coefF * line.coefA * line.coefA);
        // A negative discriminant means the line misses the curve; a tangent line yields two equal
        // points.
        if (d < 0.0f) {
            return null;
        }
        float d1 = (float)Math.sqrt(d);
        float py1 = (-qb + d1) / (2.0f * qa);
        float px1 = (-line.coefB * py1 - line.coefC) / line.coefA;
        float py2 = (-qb - d1) / (2.0f * qa);
        float px2 = (-line.coefB * py2 - line.coefC) / line.coefA;
        return new PointF2[]{new PointF2(px1, py1), new PointF2(px2, py2)};
    }

    private PointF2[] intersectHorizontalLine(Line2 line) {
        float y = -line.coefC / line.coefB;
        float b1 = this.coefA;
        float b2 = this.coefB * y;
        // With y fixed, the conic becomes A x² + (B y) x + (C y² - F) = 0.
        float b3 = this.coefC * (y * y) - this.coefF;
        float d = b2 * b2 - 4.0f * b1 * b3;
        if (d < 0.0f) {
            return null;
        }
        float d1 = (float)Math.sqrt(d);
        float ax = (-b2 + d1) / (2.0f * b1);
        float bx = (-b2 - d1) / (2.0f * b1);
        return new PointF2[]{new PointF2(ax, y), new PointF2(bx, y)};
    }

    private PointF2[] intersectVerticalLine(Line2 line) {
        float x = -line.coefC / line.coefA;
        float b1 = this.coefC;
        float b2 = this.coefB * x;
        // With x fixed, the equation becomes quadratic in y with leading coefficient C.
        float b3 = this.coefA * (x * x) - this.coefF;
        float d = b2 * b2 - 4.0f * b1 * b3;
        if (d < 0.0f) {
            return null;
        }
        float d1 = (float)Math.sqrt(d);
        float ay = (-b2 + d1) / (2.0f * b1);
        float by = (-b2 - d1) / (2.0f * b1);
        return new PointF2[]{new PointF2(x, ay), new PointF2(x, by)};
    }
}
