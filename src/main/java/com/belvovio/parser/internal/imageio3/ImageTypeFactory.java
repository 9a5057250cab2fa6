/*
 * Maps the pixel layout of one image frame, read from a TiffOptions2, to a javax.imageio
 * ImageTypeSpecifier that describes the color model and sample model a destination BufferedImage
 * should use. The constructor copies the photometric value, samples per pixel, bits per sample,
 * sample formats, extra-samples count, color map and optional ICC bytes, and sums the bits per
 * sample into a bits-per-pixel total. createSpecifier tests a fixed list of common layouts in
 * order and builds the first match. Other layouts go to generic grayscale, interleaved, packed or
 * component models built from the private helpers. For a color map or a floating-point first
 * sample that no earlier check took, it returns null.
 */
package com.belvovio.parser.internal.imageio3;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.colormodels.ImageTypes;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeFactory
{
    // sample format values: 2 = signed integer, 3 = floating point
    // extra samples value 1 = associated (premultiplied) alpha
    private final int _photometric;
    private final int _bitDepth;
    private final int _samplePerPixel;
    private final int _bitsPerSample[];
    private final int _sampleFormat[];
    /**
     * Holds a single element, the extra-samples count from the options. Every premultiplied-alpha
     * test below checks whether that element equals 1.
     */
    private final int _extraSamples[];
    private final int _colorMap[];
    private final byte _icc[];
    /**
     * Sum of every entry in _bitsPerSample, filled in by the constructor: {5, 6, 5} gives 16 and
     * {8, 8, 8, 8} gives 32. isPackedRgb and the packed fallback in createSpecifier both read it.
     */
    private int _bitsPerPixel;

    public ImageTypeFactory( TiffOptions2 options )
    {
        _photometric = options.getPhotometricInterpretation();
        _bitDepth = options.getCompression();
        _samplePerPixel = options.getSamplesPerPixel();
        _bitsPerSample = options.getBitsPerSample();
        _sampleFormat = options.getSampleFormats();
        _extraSamples = new int[] { options.getExtraSamplesCount() };
        _colorMap = options.getColorMap();

        // 34675 is the ICC profile tag
        if( options.GetTag( 34675 ) != null )
        {
            _icc = options.getIccProfileBytes();
        }
        else
        {
            _icc = null;
        }

        _bitsPerPixel = 0;

        for( int cnt = 0; cnt < _bitsPerSample.length; cnt++ )
            _bitsPerPixel += _bitsPerSample[cnt];
    }

    /**
     * Order matters because several checks overlap. Three 8-bit samples reach createBgr before
     * isPackedRgb or isByteAligned can claim them. Four 8-bit samples reach isCmyk8 before any
     * RGBA path. A single sample goes to gray or indexed only by whether a color map exists.
     * Anything no check accepts drops to the generic code below.
     */
    public ImageTypeSpecifier createSpecifier()
    {
        if( isPlainGray() )
            return createGray();

        if( isIndexed() )
            return createIndexed();

        if( isGrayAlpha8() )
            return createGray8();

        if( isGrayAlpha16() )
            return createGray16();

        if( isRgb8() )
            return createBgr();

        if( isCmyk8() )
            return createCmyk();

        if( isRgb16() )
            return createRgb16();

        if( isRgba16() )
            return createRgba();

        if( isPackedRgb() )
            return createPackedRgb();

        // Only the first sample's width is tested here. createUniformSamples still returns null
        // when widths differ, are not 8, 16 or 32, or are 8 or 16 bits with floating-point format,
        // and the method then carries on below.
        if( isByteAligned() )
        {
            ImageTypeSpecifier ret = createUniformSamples();
            if( ret != null )
                return ret;
        }

        // palette and floating point samples are not handled here
        if( _colorMap != null || _sampleFormat[0] == 3 )
            return null;

        // get max bit depth
        int maxDepth = 0;
        // The widest sample picks the data type: {10, 12, 10} gives 12, which dataTypeFor maps to
        // TYPE_USHORT.
        for( int bCount = 0; bCount < _bitsPerSample.length; bCount++ )
        {
            if( _bitsPerSample[bCount] > maxDepth )
                maxDepth = _bitsPerSample[bCount];
        }

        // Signedness is taken from the first sample's format only.
        boolean signed = _sampleFormat[0] == 2;

        if( _samplePerPixel == 1 )
            return ImageTypeSpecifier.createGrayscale( maxDepth, dataTypeFor( maxDepth, signed ), signed );

        // Two samples are gray plus alpha. This createGrayscale overload builds a gray model with
        // an alpha band, and passes false for signed whatever the format says.
        if( _samplePerPixel == 2 )
        {
            boolean premult = false;

            if( _extraSamples != null && _extraSamples[0] == 1 )
                premult = true;

            return ImageTypeSpecifier.createGrayscale( maxDepth, dataTypeFor( maxDepth, signed ), false, premult );
        }

        // Check if can import as RGB
        if( _samplePerPixel == 3 || _samplePerPixel == 4 )
        {
            // A signed frame, or one whose samples cannot share one int, gets one array element
            // per band in an interleaved sRGB model. For example, {12, 12, 12} is 36 bits, so it
            // gets TYPE_USHORT with band offsets 0, 1, 2. With four samples the fourth band is
            // alpha.
            if( _bitsPerPixel > 32 || signed )
            {
                if( _samplePerPixel == 3 )
                {
                    int bandOffsets[] = new int[] { 0, 1, 2 };
                    int dType = dataTypeFor( maxDepth, signed );
                    return ImageTypeSpecifier.createInterleaved( ColorSpace.getInstance( ColorSpace.CS_sRGB ), bandOffsets, dType, false, false );
                }
                else if( _samplePerPixel == 4 )
                {
                    int bandOffsets[] = new int[] { 0, 1, 2, 3 };
                    int dType = dataTypeFor( maxDepth, signed );
                    boolean premult = false;

                    if( _extraSamples != null && _extraSamples[0] == 1 )
                        premult = true;

                    return ImageTypeSpecifier.createInterleaved( ColorSpace.getInstance( ColorSpace.CS_sRGB ), bandOffsets, dType, true, premult );
                }
            }
            else
            {
                // Packs all samples into one element with the first sample in the highest bits.
                // {11, 11, 10} gives red 0xFFE00000, green 0x001FFC00 and blue 0x000003FF.
                int rmask = bitMask( _bitsPerSample, 0 );
                int gmask = bitMask( _bitsPerSample, 1 );
                int bmask = bitMask( _bitsPerSample, 2 );
                int amask = ( _samplePerPixel == 4 ) ? bitMask( _bitsPerSample, 3 ) : 0;

                // The element type is sized by the whole pixel, not one sample: {4, 4, 4} is 12
                // bits and gives TYPE_USHORT, while {8, 8, 10} is 26 bits and gives TYPE_INT.
                int dType = dataTypeFor( _bitsPerPixel, false );

                boolean premult = false;
                if( _extraSamples != null && _extraSamples[0] == 1 )
                    premult = true;
                return ImageTypeSpecifier.createPacked( ColorSpace.getInstance( ColorSpace.CS_sRGB ), rmask, gmask, bmask, amask, dType, premult );
            }
        }

        // Band counts other than 1 to 4 get a pixel-interleaved layout with a GenericColorSpace of
        // that many components, opaque and unpremultiplied.
        int dType = dataTypeFor( maxDepth, signed );
        SampleModel sm = createSampleModel( dType, _samplePerPixel );
        ColorModel cm = createColorModel( new GenericColorSpace( _samplePerPixel ), _samplePerPixel, dType, false, false );

        return new ImageTypeSpecifier( cm, sm );
    }

    private boolean isPlainGray()
    {
        return _samplePerPixel == 1
            && ( _bitsPerSample[0] == 1
            || _bitsPerSample[0] == 2
            || _bitsPerSample[0] == 4
            || _bitsPerSample[0] == 8
            || _bitsPerSample[0] == 16 )
            && _colorMap == null;
    }

    /**
     * Like isPlainGray, but requires a color map and also accepts 7 bits, which createIndexed pads
     * to 8.
     */
    private boolean isIndexed()
    {
        return _samplePerPixel == 1
            && ( _bitsPerSample[0] == 1
            || _bitsPerSample[0] == 2
            || _bitsPerSample[0] == 4
            || _bitsPerSample[0] == 7
            || _bitsPerSample[0] == 8
            || _bitsPerSample[0] == 16 )
            && _colorMap != null;
    }

    private boolean isGrayAlpha8()
    {
        return _samplePerPixel == 2
            && _bitsPerSample[0] == 8
            && _bitsPerSample[1] == 8;
    }

    private boolean isGrayAlpha16()
    {
        return _samplePerPixel == 2
            && _bitsPerSample[0] == 16
            && _bitsPerSample[1] == 16;
    }

    private boolean isRgb8()
    {
        return _samplePerPixel == 3
            && _bitsPerSample[0] == 8
            && _bitsPerSample[1] == 8
            && _bitsPerSample[2] == 8;
    }

    /**
     * Four 8-bit samples, or five samples whose first four are 8-bit, lead here. The fifth
     * sample's width is not tested. createCmyk then uses the photometric value to choose the
     * model.
     */
    private boolean isCmyk8()
    {
        return ( _samplePerPixel == 4
            || ( _samplePerPixel == 5
            && _extraSamples.length == 1 ) )
            && _bitsPerSample[0] == 8
            && _bitsPerSample[1] == 8
            && _bitsPerSample[2] == 8
            && _bitsPerSample[3] == 8;
    }

    private boolean isRgb16()
    {
        return _samplePerPixel == 3
            && _bitsPerSample[0] == 16
            && _bitsPerSample[1] == 16
            && _bitsPerSample[2] == 16;
    }

    private boolean isRgba16()
    {
        return _samplePerPixel == 4
            && _bitsPerSample[0] == 16
            && _bitsPerSample[1] == 16
            && _bitsPerSample[2] == 16
            && _bitsPerSample[3] == 16;
    }

    /**
     * Three or four samples whose total fits a byte or a short, such as {3, 3, 2} = 8 or {5, 6, 5}
     * = 16. Three 8-bit or 16-bit samples never get here because isRgb8 and isRgb16 run first.
     */
    private boolean isPackedRgb()
    {
        return ( _samplePerPixel == 3
            || _samplePerPixel == 4 )
            && ( _bitsPerPixel == 8 || _bitsPerPixel == 16 );
    }

    private boolean isByteAligned()
    {
        return ( _bitsPerSample[0] % 8 == 0 );
    }

    private ImageTypeSpecifier createGray()
    {
        if( _bitsPerSample[0] == 16 )
            return ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_4BYTE_ABGR );

        // Signed only when the first sample format is 2; for the 1-, 2- and 4-bit cases that flag
        // is still passed on to createGrayscale.
        boolean signed = _sampleFormat[0] == 2;
        int dType;

        if( _bitsPerSample[0] <= 8 )
            dType = DataBuffer.TYPE_BYTE;
        else
            dType = _sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

        // can import 4 bit images but need to turn into 8 bit
        int bits = ( _bitsPerSample[0] == 4 ) ? 8 : _bitsPerSample[0];

        // For 1 and 2 bits createGrayscale packs several pixels per byte: 2-bit input keeps four
        // pixels in each byte.
        return ImageTypeSpecifier.createGrayscale( bits, dType, signed );
    }

    /**
     * Builds a palette from the color map, which stores all red values, then all green, then all
     * blue, each block entries long. For 8 bits, entry 5 reads red from _colorMap[5], green from
     * _colorMap[261] and blue from _colorMap[517].
     */
    private ImageTypeSpecifier createIndexed()
    {
        // a stays null, so the palette has no alpha.
        byte r[], g[], b[], a[] = null;

        int bits = _bitsPerSample[0];
        // handle 7 bits, pad up to 8
        bits = ( bits == 7 ) ? 8 : bits;

        // The arrays are sized by the padded width but only entries slots are filled. For 7 bits
        // that is 256 slots with 128 from the map, and the rest stay zero.
        int samples = 1 << bits;
        r = new byte[samples];
        g = new byte[samples];
        b = new byte[samples];

        int entries = 1 << _bitsPerSample[0];
        boolean ushort = false;

        // Rejects a map too short for three full blocks before any index below can run past its
        // end.
        if( _colorMap.length < 3 * entries )
            throw new IllegalArgumentException( "Color map has " + _colorMap.length + " values, expected " + ( 3 * entries ) );

        // detect 16-bit color map entries
        for( int i0 = 0; i0 < _colorMap.length; i0++ )
        {
            // One value above 0xff anywhere in the map switches every entry to 16-bit handling,
            // which keeps the high byte: 0xFFFF becomes 0xFF and 0x8000 becomes 0x80. Otherwise
            // the low byte is used as it stands.
            if( ( _colorMap[i0] & 0xffff ) > 0xff )
            {
                ushort = true;
                break;
            }
        }

        for( int ck = 0; ck < entries; ck++ )
        {
            if( ushort )
            {
                r[ck] = (byte)( ( ( _colorMap[ck] & 0xffff ) >> 8 ) & 0xff );
                g[ck] = (byte)( ( ( _colorMap[entries + ck] & 0xffff ) >> 8 ) & 0xff );
                b[ck] = (byte)( ( ( _colorMap[2 * entries + ck] & 0xffff ) >> 8 ) & 0xff );
            }
            else
            {
                r[ck] = (byte)_colorMap[ck];
                g[ck] = (byte)_colorMap[entries + ck];
                b[ck] = (byte)_colorMap[2 * entries + ck];
            }
        }

        // 16-bit indices need TYPE_USHORT; all narrower widths, including padded 7-bit, use bytes.
        return ImageTypeSpecifier.createIndexed( r, g, b, a, bits, _bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT );
    }

    /**
     * Gray and alpha at 8 bits each, unsigned, and premultiplied when the stored extra-samples
     * value is 1.
     */
    private ImageTypeSpecifier createGray8()
    {
        int dType = DataBuffer.TYPE_BYTE;
        boolean premult = false;

        if( _extraSamples != null && _extraSamples[0] == 1 )
            premult = true;

        return ImageTypeSpecifier.createGrayscale( 8, dType, false, premult );
    }

    /**
     * Same layout as createGray8 at 16 bits, with the signed short type chosen when the first
     * sample format is 2.
     */
    private ImageTypeSpecifier createGray16()
    {
        int dType;
        boolean signed;

        signed = ( _sampleFormat[0] == 2 );
        dType = signed ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean premult = false;

        if( _extraSamples != null && _extraSamples[0] == 1 )
            premult = true;

        return ImageTypeSpecifier.createGrayscale( 16, dType, signed, premult );
    }

    private ImageTypeSpecifier createBgr()
    {
        return ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_3BYTE_BGR );
    }

    // may return pure cmyk color model
    private ImageTypeSpecifier createCmyk()
    {
        // The pure CMYK model is used only when the environment supports it and the photometric
        // value is 5. It is built from the data of two profiles from IccProfiles. Any other case
        // falls back to a 4-byte ABGR type.
        if( JavaImageHelper.isEnvSupportPureCmyk() && this._photometric == 5 )
        {
            return ImageTypes.createCmyk( IccProfiles.createSwopProfile().getData(), IccProfiles.createDefaultProfile().getData() );
        }

        return ImageTypeSpecifier.createFromBufferedImageType( BufferedImage.TYPE_4BYTE_ABGR );
    }

    private ImageTypeSpecifier createRgb16()
    {
        return ImageTypes.createRgb( DataBuffer.TYPE_USHORT );
    }

    /**
     * Four 16-bit samples; ImageTypes supplies either the premultiplied or the plain RGBA variant,
     * chosen by the extra-samples value.
     */
    private ImageTypeSpecifier createRgba()
    {
        boolean premult = false;

        if( _extraSamples != null && _extraSamples[0] == 1 )
            premult = true;

        if( premult )
            return ImageTypes.createPremultipliedRgba();

        return ImageTypes.createRgba();
    }

    /**
     * Masks come from bitMask. {5, 6, 5} gives 0xF800, 0x07E0 and 0x001F with no alpha mask. An
     * 8-bit total uses TYPE_BYTE and a 16-bit total uses TYPE_USHORT.
     */
    private ImageTypeSpecifier createPackedRgb()
    {
        int rmask = bitMask( _bitsPerSample, 0 );
        int gmask = bitMask( _bitsPerSample, 1 );
        int bmask = bitMask( _bitsPerSample, 2 );
        int amask = ( _samplePerPixel == 4 ) ? bitMask( _bitsPerSample, 3 ) : 0;

        int dType = _bitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean premult = false;

        if( _extraSamples != null && _extraSamples[0] == 1 )
            premult = true;

        return ImageTypeSpecifier.createPacked( ColorSpace.getInstance( ColorSpace.CS_sRGB ), rmask, gmask, bmask, amask, dType, premult );
    }

    private ImageTypeSpecifier createUniformSamples()
    {
        boolean same = true;
        for( int bCount = 1; bCount < _bitsPerSample.length; bCount++ )
        {
            if( _bitsPerSample[bCount] != _bitsPerSample[bCount - 1] )
            {
                same = false;
                break;
            }
        }

        // These defaults survive when widths differ, the width is not 8, 16 or 32, or 8- or 16-bit
        // samples are floating point, which leads to the null return.
        int dataType = -1;
        boolean dataTypeSupported = false;

        if( same )
        {
            switch( _bitsPerSample[0] )
            {
                case 8:
                    if( _sampleFormat[0] != 3 )
                    {
                        dataType = DataBuffer.TYPE_BYTE;
                        dataTypeSupported = true;
                    }
                    break;
                case 16:
                    if( _sampleFormat[0] != 3 )
                    {
                        dataType = _sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                        dataTypeSupported = true;
                    }
                    break;
                case 32:
                    dataType = _sampleFormat[0] == 3 ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    dataTypeSupported = true;
                    break;
            }
        }

        if( dataTypeSupported )
        {
            SampleModel sampleModel = createSampleModel( dataType, _samplePerPixel );
            ColorModel colorModel;

            // Only 32-bit int or float data with 1 to 4 bands gets a standard gray or sRGB space.
            // Every other supported case uses GenericColorSpace without alpha.
            if( _samplePerPixel >= 1 && _samplePerPixel <= 4 && ( dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT ) )
            {

                ColorSpace cs;
                if( _samplePerPixel <= 2 )
                {
                    cs = ColorSpace.getInstance( java.awt.color.ColorSpace.CS_GRAY );
                }
                else
                {
                    cs = ColorSpace.getInstance( java.awt.color.ColorSpace.CS_sRGB );
                }
                // An even band count is read as carrying alpha: 2 is gray plus alpha and 4 is RGB
                // plus alpha, while 1 and 3 are opaque.
                boolean hasAlpha = ( _samplePerPixel % 2 == 0 );
                boolean premult = false;

                if( hasAlpha && _extraSamples != null && _extraSamples[0] == 1 )
                    premult = true;

                colorModel = createColorModel( cs, _samplePerPixel, dataType, hasAlpha, premult );
            }
            else
            {
                colorModel = createColorModel( new GenericColorSpace( _samplePerPixel ), _samplePerPixel, dataType, false, false );
            }

            return new ImageTypeSpecifier( colorModel, sampleModel );
        }
        else
        {
            return null;
        }
    }

    /**
     * Builds a mask of bits[idx] ones, then shifts it past every later sample, so earlier samples
     * sit in higher bits. For {5, 6, 5} and idx 0: 31 shifted by 6 and then 5 gives 0xF800.
     */
    private int bitMask( int bits[], int idx )
    {
        int bitCount = bits[idx];
        int mask = ( 1 << bitCount ) - 1;

        for( int bCount = idx + 1; bCount < bits.length; bCount++ )
        {
            mask <<= bits[bCount];
        }

        return mask;
    }

    /**
     * A 1x1 pixel-interleaved template with pixel stride equal to the band count and band offsets
     * 0..n-1. ImageTypeSpecifier derives a compatible model of the real size when it creates an
     * image.
     */
    private SampleModel createSampleModel( int dataType, int numBands )
    {
        int[] indices = new int[numBands];
        for( int i = 0; i < numBands; ++i )
            indices[i] = i;

        return new PixelInterleavedSampleModel( dataType, 1, 1, numBands, numBands, indices );
    }

    /**
     * Float and double types use the ComponentColorModel constructor that needs no per-band bit
     * counts. Integer types give every band the full width of the element (8, 16 or 32), and any
     * other type is rejected.
     */
    private ColorModel createColorModel( ColorSpace cs, int numBands, int dataType, boolean hasAlpha, boolean premult )
    {
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

        if( dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE )
        {
            return new ComponentColorModel( cs, hasAlpha, premult, transparency, dataType );
        }
        else
        {
            // bits per component for integer data types
            int maxValue;
            if( dataType == DataBuffer.TYPE_BYTE )
            {
                maxValue = 8;
            }
            else if( dataType == DataBuffer.TYPE_SHORT || dataType == DataBuffer.TYPE_USHORT )
            {
                maxValue = 16;
            }
            else if( dataType == DataBuffer.TYPE_INT )
            {
                maxValue = 32;
            }
            else
            {
                throw new IllegalArgumentException( "dataType = " + dataType );
            }

            int[] maxValues = new int[numBands];
            for( int i = 0; i < numBands; ++i )
                maxValues[i] = maxValue;
            return new ComponentColorModel( cs, maxValues, hasAlpha, premult, transparency, dataType );
        }
    }

    /**
     * Smallest standard type that holds depth bits: 1 to 8 give TYPE_BYTE, 12 gives TYPE_USHORT,
     * or TYPE_SHORT when signed, and 24 gives TYPE_INT.
     */
    private int dataTypeFor( int depth, boolean signed )
    {
        if( depth <= 8 )
            return DataBuffer.TYPE_BYTE;

        if( depth <= 16 )
            return signed ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

        return DataBuffer.TYPE_INT;
    }

}
