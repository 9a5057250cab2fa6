/*
 * Mutable complex number stored as two public float fields, with static arithmetic helpers that
 * each return a new instance and leave their arguments unchanged. copyTo writes this value into an
 * existing object, and copy, clone, Clone and CloneTo are all built on it. The transform code uses
 * copyTo to fill Complex slots it has already allocated.
 */
package com.belvovio.parser.internal.fourier;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.components.imaging.processing.internal.core.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class Complex extends TypedWrapper {
    
    public float real;          // real part
    public float imaginary;     // imaginary part    

    public Complex()
    {
    }
    
    public Complex(float re)
    {
        real = re;
        imaginary = 0.0f;
    }
    
    public Complex(float re, float im)
    {
        real = re;
        imaginary = im;
    }
    
    public static Complex add(Complex a, Complex b)
    {
        return new Complex(a.real + b.real, a.imaginary + b.imaginary);
    }
    
    public static Complex subtract(Complex a, Complex b)
    {
        return new Complex(a.real - b.real, a.imaginary - b.imaginary);
    }

    public static Complex multiply(Complex a, Complex b)
    {
        // Uses (a+bi)(c+di) = (ac-bd) + (bc+ad)i; for example (1+2i)(3+4i) gives 3-8 = -5 real and
        // 6+4 = 10 imaginary.
        return new Complex(a.real * b.real - a.imaginary * b.imaginary,
                a.imaginary * b.real + b.imaginary * a.real);
    }
    
    public static Complex divide(Complex a, Complex b)
    {
        // Divides by multiplying a by the conjugate of b and dividing by |b|^2. For (1+2i)/(3+4i):
        // d = 25, real = (3+8)/25 = 0.44, imaginary = (6-4)/25 = 0.08. When b is zero, d is 0 and
        // float division gives infinities or NaN instead of throwing.
        float d = b.real * b.real + b.imaginary * b.imaginary;
        return new Complex((a.real * b.real + a.imaginary * b.imaginary) / d, (a.imaginary * b.real - b.imaginary * a.real) / d);
    }
    
    public static Complex negate(Complex a)
    {
        return new Complex(-a.real, -a.imaginary);
    }

    public static Complex conjugate(Complex real)
    {
        return new Complex(real.real, -real.imaginary);
    }
    
    public static float abs(Complex a)
    {
        return (float)MathUtil.sqrt(a.real * a.real + a.imaginary * a.imaginary);        
    }
    
    public static float phase(Complex a)
    {
        float phase;
        // A zero real part is replaced by 1e-9 as the divisor, so atan gets a huge ratio and
        // returns about ±pi/2, or 0 when the imaginary part is also 0.
        if (0.0f == a.real)
        {
            phase = (float)MathUtil.atan(a.imaginary / 1e-9);                
        }
        else
        {
            phase = (float)MathUtil.atan(a.imaginary / a.real);
        }
        
        // atan only returns values in (-pi/2, pi/2), so the quadrant is recovered from the signs
        // and the result lies in [0, 2*pi). For -1+1i, atan(-1) = -pi/4 becomes 3*pi/4; for 1-1i
        // it becomes 7*pi/4.
        if (0.0f <= a.real)
        {
            if (0.0f <= a.imaginary)
            {
                // кв 1
                return phase;
            }
            // кв 4
            return (float)(2.0f * Math.PI + phase);                
        }
        else
        {
            // кв 2, 3
            return (float)(Math.PI + phase);
        }        
    }
    
    public void copyTo(Complex c)
    {
        c.real = real;
        c.imaginary = imaginary;
    }
    
    public Complex copy()
    {
        Complex c = new Complex();
        copyTo(c);
        return c;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean equalsValues(Complex obj)
    {
        // Both parts are compared with exact float ==, so values that differ only by rounding
        // count as unequal.
        return obj.real == real && obj.imaginary == imaginary;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.ReferenceEquals(null, obj))
        {
            return false;
        }
        else if (ObjectUtils.ReferenceEquals(this, obj))
        {
            return true;
        }
        else if (obj instanceof Complex)
        {
            return equalsValues((Complex)obj);
        }
        return false;
    }

    public static boolean equal(Complex c1, Complex c2)
    {
        return c1.equals(c2);
    }
    
    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj)
    {
        // The cast throws ClassCastException when obj is not a Complex.
        this.copyTo((Complex)obj);
    }
}
