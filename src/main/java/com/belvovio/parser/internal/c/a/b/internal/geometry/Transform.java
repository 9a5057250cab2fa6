/*
 * Keeps a 3x3 affine matrix in doubles and reports it, narrowed to a float Bounds, to an optional
 * listener after each change. translate, rotate and scale post-multiply the current matrix, so
 * with column vectors a newly added step acts on a point before the steps already there; each
 * returns without change or notification when its arguments make it a no-op. setMatrixWithOrder
 * lets the caller replace, reset, pre- or post-multiply. Bounds carries only the top two rows, and
 * the conversions drop or restore the 0 0 1 row.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.matrix.Matrix2;
import com.belvovio.parser.internal.lib.render.core.internal.emf.Bounds;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.vendor.imaging.lib.internal.system.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Transform extends Element2
{
    /**
     * Row-major; translation sits in column 2, so points are treated as column vectors.
     */
    protected double[][] matrix;
    protected TransformListener listener;

    protected double[][] identity()
    {
        return new double[][] { 
            new double[] { 1, 0, 0 },
            new double[] { 0, 1, 0 },
            new double[] { 0, 0, 1 } };
    }

    protected double[][] scaling(double uniX, double uniY)
    {
        return new double[][] { 
            new double[] { uniX, 0, 0 },
            new double[] { 0, uniY, 0 },
            new double[] { 0, 0, 1 } };
    }

    protected double[][] translation(double x, double y)
    {
        return new double[][] { 
            new double[] { 1, 0, x },
            new double[] { 0, 1, y },
            new double[] { 0, 0, 1 } };
    }

    protected double[][] rotation(double angle)
    {
        // With column vectors this maps (1, 0) to (cos, sin), so an angle of pi/2 takes (1, 0) to
        // about (0, 1).
        double cos = MathUtil.cos(angle);
        double sin = MathUtil.sin(angle);

        return new double[][] { 
            new double[] { cos, -(sin), 0 },
            new double[] { sin, cos, 0 },
            new double[] { 0, 0, 1 } };
    }

    protected double toRadians(double degrees)
    {
        // For example 180 gives pi and 90 gives pi/2.
        return degrees / 180.0 * 3.141592653589793;
    }

    protected Bounds toFloatMatrix(double[][] doubleMatrix)
    {
        Bounds floatMatrix = new Bounds();

        // Row 0 becomes a, c, e and row 1 becomes b, d, f; the bottom row is dropped, and the
        // float cast can lose precision, so a round trip need not return the same doubles.
        floatMatrix.a = (float)doubleMatrix[0][0];
        floatMatrix.c = (float)doubleMatrix[0][1];
        floatMatrix.b = (float)doubleMatrix[1][0];
        floatMatrix.d = (float)doubleMatrix[1][1];
        floatMatrix.e = (float)doubleMatrix[0][2];
        floatMatrix.f = (float)doubleMatrix[1][2];
        return floatMatrix;
    }

    protected double[][] toDoubleMatrix(Bounds floatMatrix)
    {
        // Starting from identity supplies the 0 0 1 bottom row that Bounds does not carry.
        double[][] doubleMatrix = identity();

        doubleMatrix[0][0] = floatMatrix.a;
        doubleMatrix[0][1] = floatMatrix.c;
        doubleMatrix[1][0] = floatMatrix.b;
        doubleMatrix[1][1] = floatMatrix.d;
        doubleMatrix[0][2] = floatMatrix.e;
        doubleMatrix[1][2] = floatMatrix.f;
        return doubleMatrix;
    }

    protected void notifyListener()
    {
        if (null == this.listener)
        {
            return;
        }
        // A new Bounds is built for each notification, so the listener receives a snapshot.
        this.listener.onMatrixChanged(toFloatMatrix(this.matrix));
    }

    public Transform(TransformListener listener)
    {
        this.matrix = identity();
        this.listener = listener;
    }

    public Transform(Transform transform)
    {
        // The listener is shared with the source, so both transforms report to the same object.
        this.matrix = TypeUtils.tryCast(ArrayUtils.wrap(transform.matrix, 2).deepClone(), double[][].class);
        this.listener = transform.listener;
    }

    public void reset()
    {
        this.matrix = identity();
        notifyListener();
    }

    public void translate(double x, double y)
    {
        if (0 == x && 0 == y)
        {
            return;
        }
        double[][] translate = translation(x, y);

        // Post-multiplying: after translate(10, 0) then scale(2, 2), the point (1, 1) is first
        // scaled to (2, 2) and then moved to (12, 2).
        this.matrix = Matrix2.multiply(this.matrix, translate);
        notifyListener();
    }

    public void rotate(double angle)
    {
        if (0 == angle)
        {
            return;
        }
        double[][] rotate = rotation(toRadians(angle));

        this.matrix = Matrix2.multiply(this.matrix, rotate);
        notifyListener();
    }

    public void scale(double unituniX, double uniY)
    {
        if (1 == unituniX && 1 == uniY)
        {
            return;
        }
        double[][] scale = scaling(unituniX, uniY);

        this.matrix = Matrix2.multiply(this.matrix, scale);
        notifyListener();
    }

    public void setMatrixWithOrder(Bounds fmatrix, long order)
    {
        double[][] dmatrix = toDoubleMatrix(fmatrix);

        // The long is cast to int first, so only its low 32 bits pick the case. Code 1 ignores
        // fmatrix and resets; 2 puts fmatrix on the left, applying it after the current matrix; 3
        // puts it on the right; any other value replaces the matrix.
        switch ((int)order)
        {
            default:
                this.matrix = dmatrix;
                break;
            case 1:
                this.matrix = identity();
                break;
            case 2:
                this.matrix = Matrix2.multiply(dmatrix, this.matrix);
                break;
            case 3:
                this.matrix = Matrix2.multiply(this.matrix, dmatrix);
                break;
        }
        notifyListener();
    }

    public TransformListener getListener()
    {
        return this.listener;
    }

    public void setListener(TransformListener value)
    {
        this.listener = value;
    }

    public Bounds getMatrix()
    {
        // A new Bounds is returned on each call, so editing it does not change this transform.
        return toFloatMatrix(this.matrix);
    }

    public void setMatrix(Bounds value)
    {
        // The values are read into a new array, so later edits to the passed Bounds have no effect
        // here.
        this.matrix = toDoubleMatrix(value);
        notifyListener();
    }

    @Override
    public boolean equals(Object obj)
    {
        Transform compare = TypeUtils.tryCast(obj, Transform.class);

        if (null == compare)
        {
            return false;
        }
        // Elements are compared exactly with no tolerance, and the listener is ignored.
        for (int i = 0; i < ArrayUtils.wrap(this.matrix, 2).getLength(0); ++i)
        {
            for (int j = 0; j < ArrayUtils.wrap(this.matrix, 2).getLength(1); ++j)
            {
                if (this.matrix[i][j] != compare.matrix[i][j])
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 121;

        for (int i = 0; i < ArrayUtils.wrap(this.matrix, 2).getLength(0); ++i)
        {
            for (int j = 0; j < ArrayUtils.wrap(this.matrix, 2).getLength(1); ++j)
            {
                result ^= DoubleHelper.hashCodeOf(this.matrix[i][j]);
            }
        }
        return result;
    }
}
