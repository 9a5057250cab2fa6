/*
 * Image and vector utilities around the Fourier code: padding to power-of-two sizes, cropping or
 * slicing back, moving the zero-frequency term to the centre, and rendering a complex spectrum as
 * 8-bit magnitude or phase images. padBitmap and padVector return the offset of the original data
 * through the first element of a caller-supplied array. cropBitmap and sliceVector can take that
 * offset with the original size to undo the padding. Both bitmap renderers call swapQuadrants
 * first, so the centre of the output image shows frequency zero.
 */
package com.belvovio.parser.internal.fourier;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.components.imaging.processing.internal.util.TypeUtils;

/**
 * Set of methods that use in Image processing.
 */
public class SpectrumImages
{
    /**
     * Method add to original bitmap borders in four sides to make its 
     * width and height a power of two.
     * 
     * @param padding empty space around original picture.
     * @param actPoint receives in its first element the coordinates of the 
     * picture in the padded image.
     * @param fillingPixel pixel to fill padding
     */
    public static ByteBitmap2 padBitmap(ByteBitmap2 origBitmap, int padding, IntPoint[] actPoint, byte fillingPixel)
    {
        // actPoint must have at least one element; its first slot is replaced and filled with the
        // offset at the end.
        actPoint[0] = new IntPoint(0, 0);        
        ByteBitmap2 result = null;
        // Each side gets padding pixels, and the total is then rounded up to a power of two. A
        // width of 100 with padding 10 gives 120, which grows to 128.
        int resultWidth = 2 * padding + origBitmap.width;
        int resultHeigth = 2 * padding + origBitmap.height;
        resultWidth = resultWidth + FourierTransform.paddingToPowerOfTwo(resultWidth);
        resultHeigth = resultHeigth + FourierTransform.paddingToPowerOfTwo(resultHeigth);

        // Centres the picture in the padded size, so for width 100 in 128 the picture starts at x
        // = 14. Any odd leftover goes to the right or bottom border.
        int beginx = (resultWidth - origBitmap.width) / 2;
        int beginy = (resultHeigth - origBitmap.height) / 2;

        // The fill constructor is used only for a nonzero filling pixel.
        if (0 != TypeUtils.castToInt32(fillingPixel, 6))
        {
            result = new ByteBitmap2(resultWidth, resultHeigth, fillingPixel);
        }
        else
        {
            result = new ByteBitmap2(resultWidth, resultHeigth);
        }

        int width = origBitmap.width;
        int height = origBitmap.height;
        byte[] origData = origBitmap.data;
        byte[] resData = result.data;

        for (int y = 0; y < height; ++y)
        {
            int offsetH = y * width;
            // Both bitmaps are stored row-major in one byte array, so row y of the source lands at
            // row y+beginy, column beginx, of the result.
            int offsetH2 = (y + beginy) * result.width + beginx;
            for (int x = 0; x < width; ++x)
            {
                resData[offsetH2 + x] = origData[offsetH + x];
            }
        }

        // position of the original picture in the padded one
        actPoint[0].setX(beginx);
        actPoint[0].setY(beginy);

        return result;
    }
    
    /**
     * Method crop the area of showSize that starts at showPoint.
     */
    public static ByteBitmap2 cropBitmap(ByteBitmap2 bitmap, IntPoint showPoint, Size2 showSize)
    {
        ByteBitmap2 result = new ByteBitmap2(showSize.getWidth(), showSize.getHeight());

        int width = showSize.getWidth();
        int height = showSize.getHeight();
        byte[] origData = bitmap.data;
        byte[] resultData = result.data;

        for (int y = 0; y < height; ++y)
        {
            // The area read is row-major at the offset showPoint. showPoint plus showSize must lie
            // inside bitmap, because only the flat array index is bounded.
            int offsetH2 = (y + showPoint.getY()) * bitmap.width + showPoint.getX();
            int offsetH = y * width;
            for (int x = 0; x < width; ++x)
            {
                resultData[offsetH + x] = origData[offsetH2 + x];
            }
        }

        return result;
    }
    
    /**
     * Padding to power of two
     * @param actCoordinate receives in its first element the position of 
     * the original vector in the padded one.
     * @param padding Empty space around original vector.
     * @param actFlag If true, the padded vector is filled with padValue.
     */
    public static Complex[] padVector(Complex[] inVector, int[] actCoordinate, int padding, boolean actFlag, Complex padValue)
    {
        // actCoordinate.Lengtn has to be 1        
        Complex[] dataComp = null;
        actCoordinate[0] = 0;

        // Same sizing as padBitmap: for a length of 5 with padding 0 the result has 8 slots, and
        // the data starts at index (8-5)/2 = 1.
        int resultLength = inVector.length + padding * 2;
        resultLength = resultLength + FourierTransform.paddingToPowerOfTwo(resultLength);
        actCoordinate[0] = (resultLength - inVector.length) / 2;

        // With actFlag every slot gets its own copy of padValue. Otherwise the slots hold whatever
        // the new array was created with.
        if (actFlag)
        {
            dataComp = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), resultLength));

            for (int i = 0; i < dataComp.length; ++i)
            {
                padValue.copyTo(dataComp[i]);
            }
        }
        else
        {
            dataComp = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), resultLength));
        }

        // The input is written over the middle of the padding, starting at the offset returned in
        // actCoordinate[0].
        for (int i = 0; i < inVector.length; ++i)
        {
            inVector[i].copyTo(dataComp[i + actCoordinate[0]]);
        }

        return dataComp;
    }
    
    /**
     * Slice vector to truncated
     */
    public static Complex[] sliceVector(Complex[] inVector, int beginIndex, int indexNum)
    {
        Complex[] dataComp = null;

        dataComp = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), indexNum));
        for (int i = 0; i < dataComp.length; ++i)
        {
            // beginIndex + indexNum must not exceed inVector.length. Passing the offset from
            // padVector and the original length undoes the padding.
            inVector[i + beginIndex].copyTo(dataComp[i]);
        }

        return dataComp;
    }
    
    /**
     * Swaps the quarters of the matrix.
     */
    public static ImageWrapper swapQuadrants(ImageWrapper in)
    {
        int width = in.getWidth();
        int height = in.getHeight();

        ImageWrapper result = new ImageWrapper(width, height);

        // Exchanges the top-left quadrant with the bottom-right and the top-right with the
        // bottom-left. For an 8x8 input, the value at (0,0) moves to (4,4), the centre. With even
        // dimensions each cell of the result is written once.
        for (int y = 0; y <= (height / 2) - 1; ++y)
        {
            for (int x = 0; x <= (width / 2) - 1; ++x)
            {
                result.setValue(x + width / 2, y + height / 2, in.getValue(x, y).copy());
                result.setValue(x, y, in.getValue(x + width / 2, y + height / 2).copy());
                result.setValue(x + width / 2, y, in.getValue(x, y + height / 2).copy());
                result.setValue(x, y + height / 2, in.getValue(x + width / 2, y).copy());
            }
        }

        return result;
    }

    public static Complex[] swapHalves(Complex[] inData)
    {
        Complex[] outData = (Complex[])ArrayUtils.toJava(ArrayUtils.createInstance(TypeUtils.typeOf(Complex.class), inData.length));
        int n = inData.length;
    
        // The 1D counterpart of swapQuadrants: for n = 8, out[4] = in[0] and out[0] = in[4].
        for (int i = 0; i <= (n / 2) - 1; ++i)
        {
            inData[i].copyTo(outData[i + n / 2]);
            inData[i + n / 2].copyTo(outData[i]);
        }
        return outData;
    }    
        
    /**
     * Convert to image amplitude component of Complex matrix.
     */
    public static ByteBitmap2 toMagnitudeBitmap(ImageWrapper in)
    {
        ByteBitmap2 result = new ByteBitmap2(in.getWidth(), in.getHeight());

        FloatBitmap floatBmp = new FloatBitmap(in.getWidth(), in.getHeight());
        ImageWrapper inData = SpectrumImages.swapQuadrants(in);

        // Starts far below any log(1 + |z|), which is never negative, so the first value becomes
        // the maximum.
        float argMax = -1e16f;

        for (int u = 0; u < floatBmp.height; ++u)
        {
            for (int v = 0; v < floatBmp.width; ++v)
            {
                // log(1 + |z|) compresses the large range of spectrum magnitudes so that weak
                // components stay visible.
                floatBmp.setValue(v, u, (float)MathUtil.log(1.0 + Complex.abs(inData.getValue(v, u).copy().copy())));
                argMax = MathUtil.max(argMax, floatBmp.getValue(v, u));
            }
        }

        for (int u = 0; u < floatBmp.height; ++u)
        {
            for (int v = 0; v < floatBmp.width; ++v)
            {
                // Scales linearly so that the largest value maps to 255; a value at one fifth of
                // argMax becomes 51.
                result.setPixel(v, u, TypeUtils.castToByte(MathUtil.round(255.0f * floatBmp.getValue(v, u) / argMax), 14));
            }
        }

        return result;
    }
    
    /**
     * Convert to image phase component of Complex matrix.
     */
    public static ByteBitmap2 toPhaseBitmap(ImageWrapper in)
    {
        ByteBitmap2 result = new ByteBitmap2(in.getWidth(), in.getHeight());

        FloatBitmap floatBmp = new FloatBitmap(in.getWidth(), in.getHeight());
        ImageWrapper inData = SpectrumImages.swapQuadrants(in);

        // The phase is folded into [0, pi/2] below, so pi/2 is the largest possible value and maps
        // to 255.
        float argMax = 1.57079637f; // pi / 2

        for (int u = 0; u < floatBmp.height; ++u)
        {
            for (int v = 0; v < floatBmp.width; ++v)
            {
                Complex tmpValue = inData.getValue(v, u).copy();

                float phase;
                // As in Complex.phase, a zero real part is replaced by 1e-9. A value with a
                // nonzero imaginary part then comes out near pi/2 and renders close to 255.
                if (0.0f == tmpValue.real)
                {
                    phase = (float)MathUtil.atan(tmpValue.imaginary / 1e-9);                    
                }
                else
                {
                    phase = (float)MathUtil.atan(tmpValue.imaginary / tmpValue.real);
                }

                // Uses plain atan of im/re without a quadrant correction, then takes the absolute
                // value. For 1 + sqrt(3)i the phase is pi/3 and the pixel becomes 255*2/3 = 170.
                phase = MathUtil.abs(phase);
                floatBmp.setValue(v, u, phase);
            }
        }

        for (int u = 0; u < floatBmp.height; ++u)
        {
            for (int v = 0; v < floatBmp.width; ++v)
            {
                result.setPixel(v, u, TypeUtils.castToByte(MathUtil.round(255.0f * floatBmp.getValue(v, u) / argMax), 14));
            }
        }

        return result;
    }
    
}
