/*
 * Turns a PDF image stream into a Bitmap2 and keeps an encoded copy of it in rawData, which render
 * writes out. Data whose filter is DCT, JPX or JBIG2 is decoded as it is. Any other data first
 * gets its size, bit depth, decode array and colour space; readColorSpace then sets the shared
 * fields predictor, bytesPerRow, colorKeyMask and smaskData. From these, either a special branch
 * (image mask, colour mapping, separation) or a PngWriter builds PNG bytes. Both paths end by
 * decoding rawData, adjusting luminance and re-saving, so rawData and cachedImage always change
 * together. readColorSpace must run only after width, height and bitsPerComponent are set.
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ArrayColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ColorMappingSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ImageMaskSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.MultiComponentSpace;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces2.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString;
import com.belvovio.parser.internal.c.a.s.internal.cos.PdfValue;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.imaging.io.StreamUtils;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.ObjectInfo;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents an image whose stream data is converted into a bitmap.
 */
public class RasterImageElement extends ImageNode {
    /**
     * Layout code passed to writeIhdr. -1 means readColorSpace chose no layout. 0 and 3 use one
     * sample per pixel, and 2 uses three samples per pixel. The values match the PNG colour types
     * for grey, truecolour and indexed.
     */
    private int predictor = -1;
    private int width;
    private int height;
    private Bitmap2 cachedImage;
    private byte[] rawData;
    /**
     * Lookup-table bytes of an Indexed colour space, written as the PLTE chunk.
     */
    private byte[] colorKeyMask;
    /**
     * ICC profile bytes from an ICCBased colour space, written as the iCCP chunk.
     */
    private byte[] smaskData;
    /**
     * Row length in bytes passed to writeIdat. For example, an RGB image 10 pixels wide at 8 bits
     * gives (10*8*3+7)/8 = 30.
     */
    private int bytesPerRow;
    private int bitsPerComponent;

    public RasterImageElement(CosObjectWrapper wrapper, ObjectInfo wrapperRef) {
        super(wrapper, wrapperRef);
    }

    @Override
    public Bitmap2 loadBitmap() {
        if (cachedImage != null) {
            return cachedImage;
        } else {
            try {
                CosObjectWrapper wrapper = getWrapper();
                rawData = wrapper.getBytes();

                // Empty data returns null before anything is cached, so a later call tries again.
                if (rawData.length == 0) {
                    return null;
                }

                PdfStream stream = wrapper.getSource();
                // Only the filter entry of the stream's last entry is checked, and it is read as a
                // single name.
                String rasterFilter = stream.getLastEntry().getEntries().getString(PdfArray2.FILTER);
                // Data behind the listed filters is loaded as it is; anything else is first written out as PNG
                if (StringHelper.isNullOrEmpty(rasterFilter) || !StringHelper.equals(rasterFilter, PdfArray2.DCT_DECODE.getValue())
                        && !StringHelper.equals(rasterFilter, PdfArray2.JPX_DECODE.getValue())
                        && !StringHelper.equals(rasterFilter, PdfArray2.JBIG2_DECODE.getValue())) {
                    PdfArray decodeArray = this.getFilterArray();
                    this.predictor = -1;
                    this.width = this.getFrameIndex();
                    this.height = this.getPageNumber();
                    this.bitsPerComponent = this.getColorDepth();
                    // A non-positive width or height gives no image.
                    if (this.width <= 0 || this.height <= 0) {
                        return null;
                    }

                    // Without a decode array, the range [0, 2^bits - 1] is assumed. For example, 8
                    // bits gives [0 255] and 1 bit gives [0 1].
                    if (decodeArray == null) {
                        decodeArray = new PdfArray();
                        float upper = (float) MathHelper.pow(2.0D, (double) this.bitsPerComponent);
                        decodeArray.setFloats(new float[]{0.0F, upper - 1.0F});
                    }

                    ColorSpace colorSpace = this.getColorModel();
                    if (colorSpace == null) {
                        return null;
                    }

                    // These fields survive from earlier calls that failed, so they are reset
                    // before readColorSpace fills them again.
                    this.colorKeyMask = null;
                    this.smaskData = null;
                    this.bytesPerRow = 0;
                    this.readColorSpace(colorSpace, true);
                    MemoryStream2 outStream = new MemoryStream2();

                    // Reached when readColorSpace set no layout, for example for a
                    // SeparationColorSpace, which it leaves untouched. Rows are then sized at four
                    // bytes per pixel. multiplyExact throws ArithmeticException on overflow, which
                    // the catch below turns into null.
                    if (this.predictor < 0) {
                        this.bytesPerRow = Math.multiplyExact(4, this.width);
                        if (ObjectCasts.isInstanceOf(colorSpace, ImageMaskSpace.class)) {
                            // The mask is unpacked with useColorKey false, so the order of the
                            // decode array's two entries decides which bit value becomes opaque.
                            Bitmap2 maskBitmap = this.readBitmap(stream, decodeArray, this.width, this.height, false, 139273);
                            Bitmap2 mainBitmap = new Bitmap2(this.width, this.height, 2498570);
                            GraphicsContext mainGC = GraphicsContext.getGraphicsOf(mainBitmap);
                            mainGC.setHeight(2);
                            mainGC.setOpacity(7);
                            mainGC.setPenWidth(2);
                            mainGC.drawImageTiles(maskBitmap,
                                    new Rectangle2(0, 0, maskBitmap.getWidth24(), maskBitmap.getHeight18()),
                                    new Rectangle2(0, 0, maskBitmap.getWidth24() / 4, maskBitmap.getHeight18() / 4), 2);
                            // The drawn bitmap becomes the cache, and its saved bytes replace
                            // rawData. This branch returns before the PNG path and the final
                            // re-encode.
                            this.cachedImage = mainBitmap;
                            this.cachedImage.save(outStream, BlendMode2.createDefaults());
                            this.rawData = outStream.toArray();
                            outStream.close();
                            return cachedImage;
                        }

                        if (ObjectCasts.isInstanceOf(colorSpace, ColorMappingSpace.class)) {
                            ColorMappingSpace imageSpace = ObjectCasts.castTo(colorSpace, ColorMappingSpace.class);
                            // Here bits are unpacked with useColorKey true, so set bits become
                            // 0xFF, and the space then converts the bitmap. When a parent image
                            // exists, its colour mapping drives reverseLumChannel.
                            this.cachedImage = this.readBitmap(stream, decodeArray, this.width, this.height, true, 196865);
                            this.cachedImage = imageSpace.convert(this.cachedImage);
                            ImageNode parent = this.getParentImage();
                            if (parent != null) {
                                float[] parentLowerAndUpper = this.getColorMapping(parent);
                                this.cachedImage = this.reverseLumChannel(this.cachedImage, true, parentLowerAndUpper);
                            }

                            this.cachedImage.save(outStream, BlendMode2.createDefaults());
                            this.rawData = outStream.toArray();
                            outStream.close();
                            return cachedImage;
                        }

                        // Each one-byte sample is expanded through the tint transform into n bytes
                        // in the alternate space. With 8 bits, maxByte is 255, so sample 51
                        // becomes tint 0.2, or 0.8 when the decode array starts with 1. A result
                        // component of 0.5 is then stored as toByte(127.5).
                        if (ObjectCasts.isInstanceOf(colorSpace, SeparationColorSpace.class)) {
                            SeparationColorSpace imageSpace = ObjectCasts.castTo(colorSpace, SeparationColorSpace.class);
                            int n = imageSpace.getAlternateSpace().getComponentCount();
                            FunctionBase tintTransform = imageSpace.getTintTransform();
                            boolean invert = decodeArray != null && decodeArray.getInt(0) == 1;
                            int maxByte = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0D, (double) this.bitsPerComponent)), 14) - 1;
                            int pixelCount = Math.multiplyExact(this.width, this.height);
                            // One byte per pixel is required. Shorter data gives null instead of
                            // reading past the end.
                            if (this.rawData.length < pixelCount) {
                                return null;
                            }

                            // Output is row-major with n bytes per pixel. It replaces rawData and
                            // continues to the PNG path with bytesPerRow still set to 4*width.
                            byte[] palette = new byte[Math.multiplyExact(pixelCount, n)];
                            int paletteScanlineSize = this.width * n;
                            float[] tintSrcValue = new float[1];

                            for (int paletteIndex = 0; paletteIndex < this.height; ++paletteIndex) {
                                int sourcePixelOffset = paletteIndex * paletteScanlineSize;

                                for (int sourcePixelIndex = 0; sourcePixelIndex < this.width; ++sourcePixelIndex) {
                                    int indexInRawData = paletteIndex * this.width + sourcePixelIndex;
                                    int indexValue = (this.rawData[indexInRawData] & 255) + 256 % 256;
                                    if (invert) {
                                        tintSrcValue[0] = 1 - (float) indexValue / maxByte;
                                    } else {
                                        tintSrcValue[0] = (float) indexValue / maxByte;
                                    }

                                    float[] tintResult = tintTransform.evaluate(tintSrcValue);
                                    int destPixelOffset = sourcePixelIndex * n;

                                    for (int componentIndex = 0; componentIndex < n; ++componentIndex) {
                                        palette[sourcePixelOffset + destPixelOffset + componentIndex] = ObjectCasts.toByte(Float.valueOf(tintResult[componentIndex] * (float) maxByte), 13);
                                    }
                                }
                            }

                            this.rawData = palette;
                        }
                    }

                    PngWriter pngWriter = new PngWriter(outStream);
                    // A 1-bit image with decode [1 0] has every byte XORed with 255, which flips
                    // all its bits.
                    if (decodeArray != null && this.bitsPerComponent == 1) {
                        int index0 = decodeArray.getInt(0);
                        int index1 = decodeArray.getInt(1);
                        if (index0 == 1 && index1 == 0) {
                            for (int i = 0; i < this.rawData.length; ++i) {
                                this.rawData[i] = (byte) (this.rawData[i] & 255 ^ 255);
                            }
                        }
                    }

                    // Chunks are written in PNG order: header, optional ICC profile, optional
                    // palette, then data and end. Both optional chunks must come before IDAT.
                    pngWriter.writeIhdr(this.width, this.height, this.bitsPerComponent, this.predictor);
                    if (this.smaskData != null) {
                        pngWriter.writeIccp(this.smaskData);
                    }

                    if (this.colorKeyMask != null) {
                        pngWriter.writePlte(this.colorKeyMask);
                    }

                    pngWriter.writeIdat(this.rawData, this.bytesPerRow);
                    pngWriter.writeIend();
                    // rawData now holds the generated PNG bytes, which are decoded below.
                    this.rawData = outStream.toArray();
                    outStream.close();
                }

                // Both paths meet here. rawData holds either the filter's own bytes or the PNG,
                // and decoding it builds the bitmap. After reverseLumChannel without a parent
                // mapping, the bitmap is saved again, so rawData ends as the re-encoded image that
                // render writes.
                MemoryStream2 memoryStream = new MemoryStream2(this.rawData);
                try {
                    this.cachedImage = new Bitmap2(memoryStream);
                    this.cachedImage = this.reverseLumChannel(this.cachedImage, true, null);
                    MemoryStream2 resultRawDataStream = new MemoryStream2();
                    try {
                        this.cachedImage.save(resultRawDataStream, BlendMode2.createDefaults());
                        this.rawData = resultRawDataStream.toArray();
                    } finally {
                        if (resultRawDataStream != null) resultRawDataStream.dispose();
                    }
                } finally {
                    if (memoryStream != null) memoryStream.dispose();
                }
                return cachedImage;
            } catch (RuntimeException ex) {
                return null;
            }
        }
    }

    /**
     * Unpacks rows of 1-bit samples from the decoded stream into one byte per pixel, then copies
     * them into the locked pixel region. Rows are padded to whole bytes: a width of 10 gives maxi
     * 2, and the bit loop stops after the tenth pixel.
     */
    private Bitmap2 readBitmap(PdfStream sourceStream, PdfArray colorKey, int w, int h, boolean useColorKey, int format) {
        SeekableStream stream = sourceStream.decode();
        stream.seek(0L, 0);
        Bitmap2 bitmap = new Bitmap2(w, h, format);

        LockedBitmap li = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth24(), bitmap.getHeight18()), 2, format);
        byte[] pixels = new byte[MathHelper.toArraySize(li.getWidth() * li.getHeight())];
        int maxi = w / 8;
        if (w % 8 > 0) {
            ++maxi;
        }

        // Each source bit becomes one pixel byte: clear bits take clearValue, set bits take setValue
        int clearValue;
        int setValue;
        // The colorKey array is read only when useColorKey is false. A decode such as [1 0] makes
        // clear bits 0xFF and set bits 0; every other case does the opposite.
        if (!useColorKey && colorKey.getInt(0) >= colorKey.getInt(1)) {
            clearValue = -1;
            setValue = 0;
        } else {
            clearValue = 0;
            setValue = -1;
        }

        int k = 0;
        byte[] buffer = new byte[maxi];

        for (int ii = 0; ii < h; ++ii) {
            int n = 0;
            int readCount = stream.read(buffer, 0, maxi);

            for (int xx = 0; xx < maxi && xx < readCount; ++xx) {
                int tempStore = buffer[xx] & 255;
                int bi = 128;

                for (int b = 0; b < 8; ++b) {
                    int ti = tempStore & bi;
                    bi >>= 1;
                    pixels[k++] = ti == 0 ? (byte) clearValue : (byte) setValue;
                    ++n;
                    if (n == w) {
                        break;
                    }
                }
            }

            // A short read ends unpacking, and any pixels not yet written stay zero.
            if (readCount != maxi) {
                break;
            }
        }

        ArrayCopier.copy(pixels, 0, li.getPixels(), pixels.length);

        bitmap.unlockRegion(li);
        return bitmap;
    }

    /**
     * Sets bytesPerRow and predictor from the colour space. One-component spaces, image masks and
     * a null space at 1 bit get predictor 0 and ceil(width*bits/8) bytes per row; for example,
     * width 10 at 1 bit gives 2. Three-component spaces at 8 or 16 bits get predictor 2. Any other
     * depth leaves both fields unchanged.
     */
    private void readColorSpace(PdfValue colorSpaceValue, boolean allowAlternate) {
        if (colorSpaceValue == null && this.bitsPerComponent == 1) {
            this.bytesPerRow = (this.width * this.bitsPerComponent + 7) / 8;
            this.predictor = 0;
        } else if (ObjectCasts.isInstanceOf(colorSpaceValue, ImageMaskSpace.class)) {
            this.bytesPerRow = (this.width * this.bitsPerComponent + 7) / 8;
            this.predictor = 0;
        } else if (ObjectCasts.isInstanceOf(colorSpaceValue, MultiComponentSpace.class)) {
            if (this.bitsPerComponent == 8 || this.bitsPerComponent == 16) {
                this.bytesPerRow = (this.width * this.bitsPerComponent * 3 + 7) / 8;
                this.predictor = 2;
            }
        } else if (!ObjectCasts.isInstanceOf(colorSpaceValue, SeparationColorSpace.class)) {
            if (ObjectCasts.isInstanceOf(colorSpaceValue, ArrayColorSpace.class) || ObjectCasts.isInstanceOf(colorSpaceValue, PdfArray.class)) {
                PdfArray colorSpaceArray;
                if (ObjectCasts.isInstanceOf(colorSpaceValue, ArrayColorSpace.class)) {
                    colorSpaceArray = ((ArrayColorSpace) colorSpaceValue).getArray();
                } else {
                    colorSpaceArray = ObjectCasts.castTo(colorSpaceValue, PdfArray.class);
                }

                PdfArray2 colorSpaceName = ObjectCasts.castTo(colorSpaceArray.get(0), PdfArray2.class);
                if (colorSpaceName == PdfArray2.DEVICE_GRAY) {
                    this.bytesPerRow = (this.width * this.bitsPerComponent + 7) / 8;
                    this.predictor = 0;
                } else if (colorSpaceName == PdfArray2.DEVICE_RGB) {
                    if (this.bitsPerComponent == 8 || this.bitsPerComponent == 16) {
                        this.bytesPerRow = (this.width * this.bitsPerComponent * 3 + 7) / 8;
                        this.predictor = 2;
                    }
                } else if (colorSpaceName == PdfArray2.ICC_BASED) {
                    // The component count of the ICC stream decides the layout. Only counts of 1
                    // and 3 are handled, and the decoded profile is kept for the iCCP chunk.
                    PdfStream profileObject = (PdfStream) colorSpaceArray.get(1);
                    int componentCount = profileObject.getIntValue(PdfArray2.COMPONENT_COUNT);
                    if (componentCount == 1) {
                        this.bytesPerRow = (this.width * this.bitsPerComponent + 7) / 8;
                        this.predictor = 0;
                        SeekableStream profileStream = profileObject.decode();
                        byte[] profileData = StreamUtils.readAllBytes(profileStream);
                        profileStream.dispose();
                        this.smaskData = profileData;
                    } else if (componentCount == 3) {
                        this.bytesPerRow = (this.width * this.bitsPerComponent * 3 + 7) / 8;
                        this.predictor = 2;
                        SeekableStream colorStream = profileObject.decode();
                        byte[] profileData = StreamUtils.readAllBytes(colorStream);
                        colorStream.dispose();
                        this.smaskData = profileData;
                    }
                } else {
                    // Indexed is followed only on the first level, because the recursive call
                    // passes false. The base space sets the layout first.
                    if (allowAlternate && colorSpaceName == PdfArray2.INDEXED) {
                        this.readColorSpace(colorSpaceArray.get(1), false);
                        // The lookup table at index 3 is read only when the base has three
                        // components. It may be a string or a stream. Each pixel then takes one
                        // index; for example, width 10 at 8 bits gives 10 bytes per row.
                        if (this.predictor == 2) {
                            PdfObject colorTableObject = colorSpaceArray.get(3);
                            PdfStream colorTableStream;
                            PdfString colorTableString;
                            if (ObjectCasts.isInstanceOf(colorTableObject, PdfString.class)) {
                                colorTableString = (PdfString) colorTableObject;
                                this.colorKeyMask = colorTableString.getBytes();
                            } else if (ObjectCasts.isInstanceOf(colorTableObject, PdfStream.class)) {
                                colorTableStream = ObjectCasts.castTo(colorTableObject, PdfStream.class);
                                SeekableStream lookupStream = colorTableStream.decode();
                                byte[] lookupData = StreamUtils.readAllBytes(lookupStream);
                                lookupStream.dispose();
                                this.colorKeyMask = lookupData;
                            }

                            this.bytesPerRow = (this.width * this.bitsPerComponent + 7) / 8;
                            this.predictor = 3;
                        }
                    }

                }
            }
        }
    }

    /**
     * Writes rawData only after a successful load. At that point it holds the bytes re-encoded at
     * the end of loadBitmap, or those saved by one of its early-return branches.
     */
    @Override
    public void render(SeekableStream stream) {
        this.loadBitmap();
        if (this.cachedImage != null) {
            stream.write(this.rawData, 0, this.rawData.length);
        }
    }
}
