/*
 * Computes discrete Fourier transforms of power-of-two Complex vectors with several
 * interchangeable implementations: a direct O(n^2) sum, an iterative radix-2 FFT, a recursive
 * radix-2 FFT, and an FFT over an interleaved float array. fft2D runs the iterative FFT over every
 * row and then every column of an ImageWrapper. The reverse flag chooses the sign of the twiddle
 * angle, and each method applies the 1/n scaling on its own side of that flag. isPowerOfTwo guards
 * the FFT entry points, and paddingToPowerOfTwo gives callers the number of elements needed to
 * reach a valid length.
 */
package com.belvovio.parser.internal.fourier;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.components.imaging.processing.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.components.imaging.processing.internal.exceptions.SystemException;
import com.belvovio.parser.internal.components.imaging.processing.internal.util.TypeUtils;

/**
 * Fourier Transform class
 */
public class FourierTransform
{    
    public static boolean isPowerOfTwo(int x)
    {
        // x & (x-1) clears the lowest set bit, so it is zero only when one bit is set. For example
        // 8 & 7 = 0 is accepted while 6 & 5 = 4 is not. The x > 1 test rejects 0, 1 and negative
        // values.
        return (x > 1) && ((x & (x - 1)) == 0);
    }
    
    /**
     * Find how many elements should be added to vector to make its length a power of two.
     */
    public static int paddingToPowerOfTwo(int N)
    {
        // k is log2(N) rounded to the nearest integer, so 2^k can land below or above N. For N =
        // 6, log2 is about 2.58, so k = 3, M = 8 and the method returns 2. For N = 8 it returns 0.
        int k = TypeUtils.castToInt32(MathUtil.round(MathUtil.log((double) N, 2.0)), 14);
        int M = TypeUtils.castToInt32(MathUtil.round(MathUtil.pow(2.0, k)), 14);
        if (M == N)
        {
            return 0;
        }
        else if (N < M)
        {
            return M - N;
        }
        else
        {
            // Rounding went down, as with N = 5 (log2 about 2.32, so k = 2 and M = 4). The next
            // power is used instead: 8 - 5 = 3.
            M = TypeUtils.castToInt32(MathUtil.round(MathUtil.pow(2.0, k + 1)), 14);
            return M - N;
        }
    }
    
    /**
     * Discrete Fourier Transform.
     * Use reverse dir = false for discrete Fourier transform
     * and dir = true for inverse transform
     */
    public static Complex[] dft(Complex[] inData, boolean reverse)
    {
        int n = inData.length;
        Complex[] outData = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), n));

        // The sign flips the angle, so reverse uses e^{+2*pi*i*k*j/n} and the forward pass uses
        // e^{-2*pi*i*k*j/n}.
        float scale = (reverse) ? -1.0f : 1.0f;

        for (int k = 0; k < n; ++k)
        { 
            Complex sum = new Complex(0.0f, 0.0f);

            for (int j = 0; j < n; ++j)
            { 
                // The angle is built in double and only then narrowed to float, which keeps k*j
                // from losing precision before the division by n.
                float t = (float)(-2.0 * (double)scale * Math.PI * (double)k * (double)j / (double)n);
                Complex w = new Complex((float)MathUtil.cos(t), (float)MathUtil.sin(t));
                // Adds inData[j]*w into the running sum for output k. Every term is recomputed, so
                // the cost is n*n sin/cos pairs.
                Complex.add(sum.copy(), Complex.multiply(inData[j].copy(), w.copy()).copy()).copyTo(sum);
            }

            // Only the reverse direction divides by n here, which is the opposite of the fft
            // methods below.
            if (reverse)
            {
                sum.real /= (float)n;
                sum.imaginary /= (float)n;
            }

            // copyTo writes into the object already held in outData[k], so every slot of the newly
            // created array must hold a Complex.
            sum.copyTo(outData[k]);
        }

        return outData;
    }
    
    public static ImageWrapper fft2D(ImageWrapper img, boolean reverse)
    {
        // Both dimensions must be a power of two greater than 1 because each row and column is
        // passed to fftIterative, which enforces the same rule.
        if (!isPowerOfTwo(img.getWidth()))
        {
            throw new ArgumentException(StringUtils.concat(new String[]{"Bitmap width in FFT2DC must be 2^k. Now it is:", IntFormatter.format(img.getWidth())}));
        }
        if (!isPowerOfTwo(img.getHeight()))
        {
            throw new ArgumentException(StringUtils.concat(new String[]{"Bitmap height in FFT2DC must be 2^k. Now it is:", IntFormatter.format(img.getHeight())}));
        }

        ImageWrapper result = new ImageWrapper(img);

        // A 2D transform is separable: each row is transformed in place, and the columns are then
        // taken from those results. Both branches do this and differ only in the flag passed on.
        if (reverse)
        {
            for (int x = 0; x < result.getHeight(); ++x)
            {
                result.setRow(FourierTransform.fftIterative(result.getRow(x), true), x);
            }
            for (int y = 0; y < result.getWidth(); ++y)
            {
                result.setColumn(FourierTransform.fftIterative(result.getColumn(y), true), y);
            }
        }
        else
        {
            for (int x = 0; x < result.getHeight(); ++x)
            {
                result.setRow(FourierTransform.fftIterative(result.getRow(x), false), x);
            }
            for (int y = 0; y < result.getWidth(); ++y)
            {
                result.setColumn(FourierTransform.fftIterative(result.getColumn(y), false), y);
            }
        }

        return result;
    }
    
    /**
     * Fast Fourier Transform, iterative version.
     * 
     * @param inData input values, the length must be a power of two
     * 
     * @param reverse the result is divided by the length when false
     */
    public static Complex[] fftIterative(Complex[] inData, boolean reverse)
    {
        if (!isPowerOfTwo(inData.length))
        {
            throw new ArgumentException(StringUtils.concat(new String[]{"vector in FFT1DC must be 2^k. Now it is:", IntFormatter.format(inData.length)}));
        }

        // The length is already known to be a power of two, so the rounded log2 is exact; for
        // example 16 gives log_n = 4 and n = 16.
        int log_n = TypeUtils.castToInt32(MathUtil.round(MathUtil.log((double)inData.length, 2.0)), 14);

        // The swaps and butterflies below write into element fields, so they work on the array
        // returned by deepClone rather than on inData.
        Complex[] data = (Complex[])TypeUtils.castTo(ArrayUtils.fromJava((Object)inData).deepClone(), Complex[].class);

        int n = 1 << log_n;

        int hn = n >> 1;
        int j = 0;

        // Reorders the elements into bit-reversed index order so the butterflies can run in place.
        // j holds the bit reversal of i. For n = 8 this swaps 1 with 4 and 3 with 6, and the i < j
        // test keeps each pair from being swapped twice. The last index is its own reversal, so
        // the loop stops before it.
        for (int i = 0; i < n - 1; ++i)
        { 
            if (i < j)
            {
                // swap numbers
                float temp = data[i].real;
                data[i].real = data[j].real;
                data[j].real = temp;

                temp = data[i].imaginary;
                data[i].imaginary = data[j].imaginary;
                data[j].imaginary = temp;
            }

            int k = hn; // k = n/2

            // Adds one to j in reversed bit order: leading ones are cleared from the top bit
            // downwards, and the first zero bit found is then set.
            while (k <= j)
            {
                j -= k;
                k >>= 1; //k = n/4, then n/8, ...
            }

            j += k;
        }

        // rec gives the sign of the sine of the twiddle step, so reverse rotates by positive
        // angles and the forward pass by negative ones.
        float rec = (reverse) ? 1.0f : -1.0f;
        // The first stage combines pairs one element apart, and its twiddle step is the angle pi.
        float c_re = -1.0f; // cos(PI) = -1
        float c_im = 0.0f; // sin(PI) = 0

        int l_e = 1;

        for (int i = 0; i < log_n; ++i)
        { 
            int l_e1 = l_e;
            l_e <<= 1;

            float u_re = 1.0f;
            float u_im = 0.0f;

            // u is the twiddle for offset j2 inside each block of length l_e. It starts at 1 and
            // is multiplied by c once per j2, so it reaches e^{±i*pi*j2/l_e1}.
            for (int j2 = 0; j2 < l_e1; ++j2)
            {
                for (int i2 = j2; i2 < n; i2 += l_e)
                { 
                    // i2 + l_e / 2
                    int i3 = i2 + l_e1;

                    // t is u*data[i3]. It is computed before either element is overwritten,
                    // because both results need the old values.
                    float t1 = u_re * data[i3].real - u_im * data[i3].imaginary;
                    float t2 = u_re * data[i3].imaginary + u_im * data[i3].real;

                    // data[i3] is written first because the next two lines need the old data[i2],
                    // and those lines change it.
                    data[i3].real = data[i2].real - t1;
                    data[i3].imaginary = data[i2].imaginary - t2;

                    data[i2].real = data[i2].real + t1;
                    data[i2].imaginary = data[i2].imaginary + t2;
                }

                // z holds the new real part so that u_re is still the old value when the imaginary
                // part is computed.
                float z = (u_re * c_re - u_im * c_im);

                u_im = (u_re * c_im + u_im * c_re);

                u_re = z;
            }

            // Half-angle formulas give the twiddle step for the next stage without calling sin or
            // cos. From cos pi = -1 this gives c_im = rec and c_re = 0, an angle of ±pi/2. c_im
            // must be computed first because it reads the old c_re.
            c_im = rec * (float)MathUtil.sqrt((1.0f - c_re) / 2.0f);
            c_re = (float)MathUtil.sqrt((1.0f + c_re) / 2.0f);
        }

        // Only the forward direction divides by n, as the javadoc states.
        if (!reverse)
        {
            for (int i = 0; i < n; ++i)
            {
                data[i].real /= (float)n;
                data[i].imaginary /= (float)n;
            }
        }
        return data;
    }
    
    /**
     * Fast Fourier Transform over an interleaved array of real and imaginary parts.
     * 
     * @param complexInput input values, the length must be a power of two
     */
    public static Complex[] fftLomont(Complex[] complexInput, boolean reverse)
    {
        if (!isPowerOfTwo(complexInput.length))
        {
            throw new ArgumentException(StringUtils.concat(new String[]{"vector in FFT1DC_Lomont must be 2^k. Now it is:", IntFormatter.format(complexInput.length)}));
        }

        int N = complexInput.length;

        // Complex i is stored as real part at 2i and imaginary part at 2i+1, the layout
        // fftInterleaved works on.
        float[] interleavedInput = new float[N * 2];

        for (int i = 0; i < N; ++i)
        {
            interleavedInput[i * 2] = complexInput[i].real;
            interleavedInput[i * 2 + 1] = complexInput[i].imaginary;
        }

        // fftInterleaved changes interleavedInput in place, so the transformed values are read
        // back from the same array.
        fftInterleaved(interleavedInput, reverse);

        Complex[] complexOutput = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), N));

        for (int i = 0; i < N; ++i)
        {
            // Each slot of the new array must already hold a Complex, because its fields are
            // assigned directly.
            complexOutput[i].real = interleavedInput[i * 2];
            complexOutput[i].imaginary = interleavedInput[i * 2 + 1];
        }

        return complexOutput;
    }

    protected static void bitReverse(float[] data, int start)
    {
        // start is the number of complex values and also the offset of the upper half in the float
        // array. left and right are float indices, each step of 4 covers two complex slots, and
        // current = start/2 is the top bit used when stepping left.
        int left = 0, right = 0, current;

        // do the bit reversal
        current = start / 2;

        // The body runs once before right is checked. For start = 4 (eight floats) one pass swaps
        // complex 1 with complex 2, which is the full bit-reversal of 01 and 10, and then right =
        // 4 ends the loop.
        while (true)
        {
            // swap left+2, right+start
            float temp = data[left + 2];

            data[left + 2] = data[right + start];
            data[right + start] = temp;

            temp = data[left + 3];
            data[left + 3] = data[right + start + 1];
            data[right + start + 1] = temp;

            // The extra swaps are done only when left > right, so each pair is exchanged once and
            // is not swapped back later.
            if (left > right)
            {
                // swap positions 2 numbers left, right
                // left, right = right, left
                // left+1, right+1 = right+1, left+1

                // swap left,right
                temp = data[left];
                data[left] = data[right];
                data[right] = temp;

                temp = data[left + 1];
                data[left + 1] = data[right + 1];
                data[right + 1] = temp;

                // swap left+start+2,right+start+2
                temp = data[left + start + 2];
                data[left + start + 2] = data[right + start + 2];
                data[right + start + 2] = temp;

                temp = data[left + start + 3];
                data[left + start + 3] = data[right + start + 3];
                data[right + start + 3] = temp;
            }

            right += 4;

            if (right >= start)
            {
                break;
            }

            // find next left

            int mask = current;
            // Steps left to the next value in reversed bit order, working from the top bit mask
            // downwards, the same way as the j counter in fftIterative.
            while (left >= mask)
            {
                left -= mask;
                mask /= 2;
            }

            left += mask;
        }
    }
    
    /**
     * Core of the interleaved FFT.
     * 
     * @param data interleaved array {r0, i0, r1, i1, ...}, transformed in place
     */
    protected static void fftInterleaved(float[] data, boolean reverse)
    {
        // length counts complex values, so a 16-float array describes 8 of them.
        int length = data.length / 2;
        int level = 1;

        bitReverse(data, length);

        // Danielson-Lanczos
        while (length > level)
        {
            int delta = 2 * level;

            // The step angle is ±pi/level, the twiddle spacing for blocks of 2*level complex
            // values. Here the forward direction uses the positive sign.
            float rec = (reverse) ? -1.0f : 1.0f;
            rec = (float)(rec * Math.PI / level);

            // init S and C to sin and cos for k
            float S = (float)MathUtil.sin((double)rec);
            float C = (float)MathUtil.cos((double)rec);

            // c and s track the cosine and sine of the current twiddle. They start at angle 0 and
            // advance by one step for each twiddles value, which moves by 2 floats, one complex
            // slot.
            float c = 1.0f;
            float s = 0.0f;

            // for each subFFT also do it on upper half
            // interleave this with k calcs to call cosine,sine only once per k
            for (int twiddles = 0; twiddles < delta; twiddles += 2)
            {
                // combine all points separated by level distances by the
                // current twiddle and accumulate into level lower rows
                for (int offset = twiddles; offset < 2 * length; offset += 2 * delta)
                {
                    // multiply this
                    int upper = offset + delta;
                    // delta floats equal level complex values, so upper is the partner element
                    // level slots away. re and im are that element multiplied by (c + s*i).
                    float re = c * data[upper] - s * data[upper + 1]; 
                    float im = s * data[upper] + c * data[upper + 1];

                    // The upper element is written first, from the unchanged offset element,
                    // before that element is updated.
                    data[upper] = data[offset] - re;
                    data[upper + 1] = data[offset + 1] - im;
                    data[offset] += re;
                    data[offset + 1] += im;
                }

                // new c, s using angle addition identities
                float c1 = c;
                // c1 keeps the old cosine because c is overwritten before s is computed.
                c = c * C - s * S;
                s = c1 * S + s * C;
            }

            level = delta;
        }

        if (!reverse)
        {
            // The forward direction scales every float, real and imaginary parts alike, by
            // 1/length.
            float r = 1.0f / (float)length;

            for (int i = 0; i < data.length; ++i)
            {
                data[i] *= r;
            }
        }
    }

    protected static Complex[] butterfly(Complex[] inData)
    {
        // now do butterfly
        Complex[] outData = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), 2));
        
        // A two-point DFT: the sum goes to output 0 and the difference to output 1. Only the first
        // two elements of inData are read.
        Complex.add(inData[0].copy(), inData[1].copy()).copyTo(outData[0]);
        Complex.subtract(inData[0].copy(), inData[1].copy()).copyTo(outData[1]);
        
        return outData;
    }
    
    protected static Complex[] fftRecursive(Complex[] inData, boolean reverse)
    {
        int n = inData.length;
        // Splits the input into even and odd indexed halves, whose transforms are combined below.
        // fft1D only calls this with power-of-two lengths of at least 4, and the 4 == n base case
        // relies on that to end the recursion.
        Complex[] evenData = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), n / 2));
        Complex[] oddData = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), n / 2));

        for (int i = 0; i < (n / 2); ++i)
        {
            inData[2 * i].copyTo(evenData[i]);
            inData[2 * i + 1].copyTo(oddData[i]);
        }

        Complex[] evenTrans;
        Complex[] oddTrans;

        if (4 == n)
        {
            evenTrans = butterfly(evenData);
            oddTrans = butterfly(oddData);
        }
        else
        {
            evenTrans = fftRecursive(evenData, reverse);
            oddTrans = fftRecursive(oddData, reverse);
        }

        Complex[] twiddles = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), n));

        float scale = (reverse) ? -1.0f : 1.0f;

        for (int k = 0; k < n / 2; ++k)
        { 
            // The twiddle angle is -2*pi*k/n times the direction sign, the same convention as dft.
            double kTh = -2.0f * (double)scale * Math.PI * (double)k / (double)n;
            Complex w_k = new Complex((float)MathUtil.cos(kTh), (float)MathUtil.sin(kTh));
            Complex temp = Complex.multiply(w_k.copy(), oddTrans[k].copy()).copy();
            // Output k is E_k + w_k*O_k and output k+n/2 is E_k - w_k*O_k, so one product fills
            // both halves. No scaling happens at any level of the recursion.
            Complex.add(evenTrans[k].copy(), temp.copy()).copyTo(twiddles[k]);
            Complex.subtract(evenTrans[k].copy(), temp.copy()).copyTo(twiddles[k + n / 2]);
        }

        return twiddles;
    }

    public static Complex[] fft1D(Complex[] inData, boolean reverse)
    {
        if (!isPowerOfTwo(inData.length))
        {
            throw new SystemException(StringUtils.concat(new String[]{"Input in FFT1D must be 2^k. Now it is:", IntFormatter.format(inData.length)}));
        }
        Complex[] outData;

        // A two-element input is a single butterfly, and the recursive path needs at least four.
        if (2 == inData.length)
        {
            outData = butterfly(inData);
        }
        else
        {
            outData = fftRecursive(inData, reverse);
        }

        // scale the result
        int n = outData.length;
        // The recursive path leaves values unscaled, so the forward direction divides by n here,
        // once at the top level.
        if (!reverse)
        {
            for (int k = 0; k < n; ++k)
            {
                outData[k].imaginary /= (float)n;
                outData[k].real /= (float)n;
            }
        }

        return outData;
    }
}
