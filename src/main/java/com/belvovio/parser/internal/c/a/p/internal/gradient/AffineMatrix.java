package com.belvovio.parser.internal.c.a.p.internal.gradient;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Matrix3x3;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/** 
 Implementation of discrete affine transformation matrix.
 
*/
public class AffineMatrix implements Matrix3x3, Disposable
{  
    private Matrix2 matrix;
    
    /** 
     Creates new instance of the  class.
    
    */
    public AffineMatrix()
    {
        matrix = new Matrix2();
    }
    
    AffineMatrix(Matrix2 matrix)
    {
        this.matrix = matrix;
    }
    
    /** 
     Creates new instance of the  class.
     
     @param x1 Scale x.
     @param y1 Shear y.
     @param x2 Shear x.
     @param y2 Scale y.
     @param x0 Translate x.
     @param y0 Translate y.
    
    */
    public AffineMatrix(float x1, float y1, float x2, float y2, float x0, float y0)
    {
        matrix = new Matrix2(x1, y1, x2, y2, x0, y0);
    }
   
    /** 
     Gets object represents matrix depending on implementation.
    
    */
    @Override
    public Object getMatrix()
    {
        return matrix;
    }
    
    /** 
     Sets object represents matrix depending on implementation.
    
    */
    public void setMatrix(Object value)
    {
        matrix = (Matrix2)value;
    }

    /** 
     Gets scale x.
    
    */
    @Override
    public float getScaleX()
    {
        // Elements are ordered [scaleX, shearY, shearX, scaleY, translateX, translateY], and the
        // setters write through the array returned by Matrix2.
        return this.matrix.getElements()[0];
    }
    
    /** 
     Sets scale x.
    
    */
    public void setScaleX(float value)
    {
        this.matrix.getElements()[0] = value;
    }

    /** 
     Gets shear y.
    
    */
    @Override
    public float getShearY()
    {
        return this.matrix.getElements()[1];
    }
    
    /** 
     Sets shear y.
    
    */
    public void setShearY(float value)
    {
        this.matrix.getElements()[1] = value;
    }

    /** 
     Gets shear x.
    
    */
    @Override
    public float getShearX()
    {
        return this.matrix.getElements()[2];
    }
    
    /** 
     Sets shear x.
    
    */
    public void setShearX(float value)
    {
        this.matrix.getElements()[2] = value;
    }

    /** 
     Gets scale y.
    
    */
    @Override
    public float getScaleY()
    {
        return this.matrix.getElements()[3];
    }
    
    /** 
     Sets scale y.
    
    */
    public void setScaleY(float value)
    {
        this.matrix.getElements()[3] = value;
    }
    
    /** 
     Gets translate x.
    
    */
    @Override
    public float getTranslateX()
    {
        return this.matrix.getElements()[4];
    }
    
    /** 
     Sets translate x.
    
    */
    public void setTranslateX(float value)
    {
        this.matrix.getElements()[4] = value;
    }

    /** 
     Gets translate y.
    
    */
    @Override
    public float getTranslateY()
    {
        return this.matrix.getElements()[5];
    }
    
    /** 
     Sets translate y.
    
    */
    public void setTranslateY(float value)
    {
        this.matrix.getElements()[5] = value;
    }

    /** 
     Gets matrix elements.
    
    */
    @Override
    public float[] getElements()
    {
        return this.matrix.getElements();
    }
    
    /** 
     Creates a deep copy of this matrix. New copy contains the same elements as the current matrix.
     
     @return New instance of .
    
    */
    @Override
    public Matrix3x3 copy()
    {
        AffineMatrix matrix = new AffineMatrix();
        // A fresh Matrix2 is built from the six values, so the copy shares no state with this
        // matrix.
        matrix.setElements(this.matrix.getElements()[0], this.matrix.getElements()[1], this.matrix.getElements()[2], this.matrix.getElements()[3], this.matrix.getElements()[4], this.matrix.getElements()[5]);
        return matrix;
    }
    
    /** 
     Inverts this matrix.
    
    */
    @Override
    public void invert()
    {
        this.matrix.invert();
    }
    
    /** 
     Resets matrix to identity.
    
    */
    @Override
    public void reset()
    {
        this.matrix.setIdentity();
    }

    /** 
     Multiplies this matrix by other matrix received by parameter.
     
     @param other Another matrix.
    
    */
    @Override
    public void multiply(Matrix3x3 other)
    {
        this.matrix.multiply((Matrix2)other.getMatrix());
    }
    
    /** 
     Multiplies this matrix specified order.
     
     @param other Another matrix.
     @param order Order.
    
    */
    @Override
    public void multiplyAt(Matrix3x3 other, int order)
    {
        this.matrix.multiplyAt((Matrix2)other.getMatrix(), order);
    }

    /** 
     Translates this matrix with input parameter offset.
     
     @param dx X-axis offset.
     @param dy Y-axis offset.
    
    */
    @Override
    public void translate(float dx, float dy)
    {
        matrix.translate(dx, dy);
    }

    /** 
     Copies elements from passed matrix to this object.
     
     @param matrix Interface that allows to extract elements of passed matrix.
    
    */
    @Override
    public void copyFrom(Matrix3x3 matrix)
    {
        setElements(matrix.getScaleX(), matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), matrix.getTranslateX(), matrix.getTranslateY());
    }

    /** 
     Sets affine matrix elements.
     
     @param x1 Scale x.
     @param y1 Shear y.
     @param x2 Shear x.
     @param y2 Scale y.
     @param x0 Translate x.
     @param y0 Translate y.
    
    */
    @Override
    public void setElements(float x1, float y1, float x2, float y2, float x0, float y0)
    {
        // A new Matrix2 replaces the old one without disposing it, and arrays taken earlier from
        // getElements no longer follow this matrix.
        matrix = new Matrix2(x1, y1, x2, y2, x0, y0);
    }

    /** 
     Transforms a vector by this matrix and returns the result.
     
     @param x The x-value of the vector to transform.
     @param y The y-value of the vector to transform.
     @param xOut The x-value of transformed vector.
     @param yOut The y-value of transformed vector.
     
     {@code outPointF.x = x * matrix[0] + y * matrix[2];
       
       outPointF.y = x * matrix[1] + y * matrix[3];}
    
    */
    @Override
    public void transformVector(float x, float y, float[] xOut, float[] yOut)
    {
        // A vector ignores translation, so only the 2x2 part is applied.
        xOut[0] = matrix.getElements()[0] * x + matrix.getElements()[2] * y;
        yOut[0] = matrix.getElements()[1] * x + matrix.getElements()[3] * y;
    }
    
    /** 
     Transforms a vector by inverse form this matrix and returns the result.

     @param x The x-value of the vector to transform.
     @param y The y-value of the vector to transform.
     @param xOut The x-value of transformed vector.
     @param yOut The y-value of transformed vector.
     */
    public void inverseTransform(float x, float y, float[] xOut, float[] yOut)
    {
        // This solves the 2x2 part directly and ignores translation. A zero determinant
        // (scaleX*scaleY - shearX*shearY) divides by zero and gives Infinity or NaN instead of an
        // exception.
        xOut[0] = (getScaleY() * x - getShearX() * y) / (getScaleX() * getScaleY() - getShearX()*getShearY());
        yOut[0] = (getScaleX() * y - getShearY() * x) / (getScaleX()*getScaleY() - getShearX()*getShearY());
    }

    /** 
     Transforms point by this matrix and returns the result.
     
     @param x The x-value of the vector to transform.
     @param y The y-value of the vector to transform.
     @param xOut The x-value of transformed vector.
     @param yOut The y-value of transformed vector.
     
     {@code x11 = x1*matrix[0] + y1*matrix[2]
       
       y11 = x1*matrix[1] + y1*matrix[3]
       
       outPointF.x = x11 + matrix[4]
       
       outPointF.y = y11 + matrix[5]}
    
    */
    @Override
    public void transformPoint(float x, float y, float[] xOut, float[] yOut)
    {
        xOut[0] = matrix.getElements()[0] * x + matrix.getElements()[2] * y + matrix.getElements()[4];
        yOut[0] = matrix.getElements()[1] * x + matrix.getElements()[3] * y + matrix.getElements()[5];
    }

    /** 
     Clean up matrix resources.
    
    */
    @Override
    public void dispose()
    {
        // A null matrix can only come from the package constructor or setMatrix, so dispose
        // tolerates it.
        if (matrix != null)
            matrix.dispose();
    }
    
    /** 
     Returns the text representation of matrix.
     
     @return Text representation of the matrix by the following pattern: [(scaleX shearY 0)(shearX scaleY 0)(translateX translateY 0)].
    
    */
    @Override
    public String toString()
    {
        // The output follows the row-vector layout in the javadoc, e.g. the identity prints as [(1
        // 0 0)(0 1 0)(0 0 0)].
        return StringHelper.format("[({0} {1} 0)({2} {3} 0)({4} {5} 0)]",
                new Object[]{Float.valueOf(getScaleX()), Float.valueOf(getShearY()), Float.valueOf(getShearX()), Float.valueOf(getScaleY()),
                Float.valueOf(getTranslateX()), Float.valueOf(getTranslateY())});
    }
}
