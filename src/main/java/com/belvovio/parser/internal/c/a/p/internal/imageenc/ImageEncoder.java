/*
 * Rewrites PDF image XObjects in place by decoding them to bitmaps, building new sample data and
 * storing it Flate-compressed with matching dictionary entries. applySoftMask replaces an SMask
 * with a 1-bit stencil Mask: pixels whose mask value is near opaque or near transparent keep their
 * color and only set a mask bit, while pixels in between are blended toward white. addRgbImage
 * re-encodes pixels as 8-bit DeviceRGB and addIndexedColorImage builds an Indexed palette image;
 * both return early, leaving the image as it was, when the new data would exceed (for RGB, reach)
 * the existing raw stream length. setImageStream is the shared step that compresses bytes into a
 * stream and adds the image keys.
 */
package com.belvovio.parser.internal.c.a.p.internal.imageenc;

import com.belvovio.parser.internal.c.a.p.ImageType;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.core.engine.pdf.internal.interop.ByteArrays;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.Compressor;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.core.engine.pdf.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.xref.PdfXref;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.MemoryStream2;

public class ImageEncoder {
    private void addIndexedColorImage(XImage image) {
        // Maps each packed 0xRRGGBB color to a palette index, handed out as the dictionary's size
        // when first seen, so indices run 0, 1, 2 in order of first appearance.
        Dictionary2<Long, Integer> colorDict = new Dictionary2<Long, Integer>();
        MemoryStream2 dataStream = new MemoryStream2();

        MemoryStream2 memoryStream = new MemoryStream2();
        // The image is re-read through an in-memory BMP; the stream is rewound to 0 so openStream
        // decodes from the first byte.
        image.save(memoryStream.toOutputStream(), ImageType.getBmp());
        memoryStream.setPosition(0);
        Bitmap3 bitmap = new Bitmap3(ImageBase.openStream(memoryStream));
        BitmapData2 data = bitmap.lockPixels(
                new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1,
                bitmap.getPixelFormat());

        try {
            // The copy spans stride times height, so it includes any row padding; the loops below
            // address rows through the stride to skip it.
            byte[] rawData = new byte[data.getStride() * bitmap.getHeight()];

            ByteArrays.copy(data.getScan0(), rawData, 0, rawData.length);

            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    // The offset assumes four bytes per pixel, blue first.
                    int pos = data.getStride() * y + x * 4;

                    //B, G, R
                    long color = ((rawData[pos + 2] & 0xFF) << 16) | ((rawData[pos + 1] & 0xFF) << 8) | (rawData[pos + 0] & 0xFF);
                    // Example: bytes B=0x10, G=0x20, R=0x30 pack to 0x302010; if it is the first
                    // color met it gets index 0.
                    if (!colorDict.containsKey(color)) {
                        colorDict.set_Item(color, colorDict.size());
                    }
                    // One byte per pixel with no row padding, so the index data totals width times
                    // height bytes.
                    dataStream.writeByte((byte) (int) colorDict.get_Item(color));
                }
            }

            // With 256 or more distinct colors the method returns before any PDF object is
            // changed, so at most 255 palette entries are ever written.
            if (colorDict.size() > 255) {
                return;
            }

            Dictionary2<Integer, Color2> indexedDict = new Dictionary2<Integer, Color2>();

            // Inverts the map so each index gets an opaque Color2 unpacked from bits 16-23, 8-15
            // and 0-7 of the key.
            for (DictionaryEntry2<Long, Integer> kvp : colorDict) {
                indexedDict.set_Item(kvp.getValue(), Color2.fromArgb(255, kvp.getKey().intValue() >> 16 & 0x0FF, kvp.getKey().intValue() >> 8 & 0x0FF, kvp.getKey().intValue() & 0x0FF).copy());
            }

            MemoryStream2 indexedDataStream = new MemoryStream2();

            int paletteSize = indexedDict.size();
            // The lookup table holds three bytes per entry in R, G, B order, 3 × paletteSize bytes
            // in all, as an Indexed DeviceRGB base expects.
            for (DictionaryEntry2<Integer, com.belvovio.parser.internal.c.a.p.internal.graphics.Color2> kvp : indexedDict) {
                indexedDataStream.writeByte(kvp.getValue().getR());
                indexedDataStream.writeByte(kvp.getValue().getG());
                indexedDataStream.writeByte(kvp.getValue().getB());
            }

            PdfStream xobject = image.getEngineImg();
            CompressionOptions options = CompressionOptionsFactory.create(2);
            Compressor compressor = CompressorFactory.create(2);
            PdfDictionary dictionary = new PdfDictionary(TypeHelper.cast(xobject, FontMetrics2.class));
            // The compressed index data is compared with the current raw stream length; if larger,
            // the method returns with the XObject unchanged, while equal length still proceeds.
            byte[] compressedData = compressor.compress(dataStream.toArray(), dictionary);
            if (xobject.getRawAccessor().getLength() < compressedData.length) {
                return;
            }

            xobject.getRawAccessor().setData(options, dictionary, new MemoryStream2(compressedData));

            xobject.setEntry("Filter", new PdfName("FlateDecode"));
            xobject.setEntry("Width", new PdfReal(bitmap.getWidth()));
            xobject.setEntry("Height", new PdfReal(bitmap.getHeight()));
            // Eight bits per component because each pixel is one index byte.
            xobject.setEntry("BitsPerComponent", new PdfReal(8.0));
            xobject.setEntry("Type", new PdfName("XObject"));
            xobject.setEntry("Subtype", new PdfName("Image"));

            // The palette goes into its own new indirect stream, registered in the xref under
            // getNextObjectNumber, so the color space array can reference it.
            PdfLazyStream indexedDataObj = new PdfLazyStream(TypeHelper.cast(xobject, FontMetrics2.class));
            PdfIndirectObject indexedDataObjIndirect = new PdfIndirectObject(TypeHelper.cast(xobject, FontMetrics2.class), xobject.getXrefTable().getNextObjectNumber(), 0, indexedDataObj);
            xobject.getXrefTable().add(indexedDataObjIndirect);
            indexedDataObj.setEntry("Filter", new PdfName("FlateDecode"));

            PdfDictionary rawDataDictionary = new PdfDictionary(TypeHelper.cast(xobject, FontMetrics2.class));
            indexedDataObj.getRawAccessor().setData(options, rawDataDictionary, new MemoryStream2(compressor.compress(indexedDataStream.toArray())));

            PdfArray2 colorArray = new PdfArray2(TypeHelper.cast(xobject, FontMetrics2.class));
            colorArray.add((PdfObject2) new PdfName("Indexed"));
            colorArray.add((PdfObject2) new PdfName("DeviceRGB"));
            // The highest palette index (size minus one) goes into the hival slot of the Indexed array.
            colorArray.add((PdfObject2) new PdfReal(paletteSize - 1));
            colorArray.add((PdfObject2) indexedDataObjIndirect);
            // The array is also registered as an indirect object, although the ColorSpace entry
            // below stores the array itself.
            PdfIndirectObject colorArrayObj = new PdfIndirectObject(TypeHelper.cast(xobject, FontMetrics2.class), xobject.getXrefTable().getNextObjectNumber(), 0, colorArray);

            xobject.setEntry("ColorSpace", colorArray);

            xobject.getXrefTable().add(colorArrayObj);
        } finally {
            // Runs on every exit, including the early returns, so the locked pixels are released.
            bitmap.unlockPixels(data);
        }
    }

    private static Bitmap3 loadSoftMask(XImage image) {
        // applySoftMask confirms the SMask entry exists before calling this.
        PdfObject2 mask = image.getEngineImg().findEntry("SMask");

        // The soft mask stream is decoded as an image of its own and re-read through an in-memory
        // BMP rewound to 0.
        XImage mImage = new XImage(mask.toStream());
        MemoryStream2 outputStream = new MemoryStream2();
        mImage.save(outputStream.toOutputStream(), ImageType.getBmp());
        outputStream.setPosition(0);
        return new Bitmap3(ImageBase.openStream(outputStream));
    }

    /**
     * Compresses bitmapData into the stream behind dictionary and adds the image keys; width,
     * height and bitsPerComponent must describe the uncompressed bytes.
     */
    private static void setImageStream(PdfObject dictionary, byte[] bitmapData, int width, int height, int bitsPerComponent, String colorSpace, boolean isMask) {
        PdfStream xobject = dictionary.toStream();
        CompressionOptions options = CompressionOptionsFactory.create(2);
        Compressor compressor = CompressorFactory.create(2);
        PdfDictionary streamDictionary = new PdfDictionary(TypeHelper.cast(xobject, FontMetrics2.class));
        byte[] compressedData = compressor.compress(bitmapData, streamDictionary);
        xobject.getRawAccessor().setData(options, streamDictionary, new MemoryStream2(compressedData));
        xobject.addEntry("Filter", new PdfName("FlateDecode"));
        xobject.addEntry("Width", new PdfReal(width));
        xobject.addEntry("Height", new PdfReal(height));
        xobject.addEntry("BitsPerComponent", new PdfReal(bitsPerComponent));
        xobject.addEntry("Type", new PdfName("XObject"));
        xobject.addEntry("Subtype", new PdfName("Image"));
        // A null colorSpace leaves ColorSpace out, which the 1-bit stencil mask in applySoftMask
        // relies on together with isMask adding ImageMask true.
        if (colorSpace != null) {
            xobject.addEntry("ColorSpace", new PdfName(colorSpace));
        }
        if (isMask) {
            xobject.addEntry("ImageMask", new PdfBoolean(true));
        }
    }

    static void addRgbImage(XImage image) {
        Bitmap3 bitmap = new Bitmap3(image.getImage());

        BitmapData2 data = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1,
                bitmap.getPixelFormat());

        MemoryStream2 dataStream = new MemoryStream2();

        // Copies the full locked buffer, row padding included; rows are addressed through the
        // stride below.
        byte[] rawData = new byte[data.getStride() * bitmap.getHeight()];
        ByteArrays.copy(data.getScan0(), rawData, 0, rawData.length);

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pos = y * data.getStride() + x * 4;
                // pixels are stored as B, G, R; DeviceRGB expects R, G, B
                dataStream.writeByte(rawData[pos + 2]);
                dataStream.writeByte(rawData[pos + 1]);
                dataStream.writeByte(rawData[pos]);
            }
        }

        // Mask and SMask are captured before the stream is rewritten and added back afterwards, so
        // the re-encoded image keeps them.
        PdfObject2 maskObject = null;
        if (image.getEngineImg().hasEntry("Mask")) {
            maskObject = image.getEngineImg().findEntry("Mask");
        }

        PdfObject2 smaskObject = null;
        if (image.getEngineImg().hasEntry("SMask")) {
            smaskObject = image.getEngineImg().findEntry("SMask");
        }

        // The uncompressed RGB data is compared with the existing raw length. Example: a 100 × 100
        // image gives 30000 bytes, so it is only rewritten when its current raw stream exceeds
        // 30000 bytes.
        if (dataStream.getLength() >= image.getEngineImg().getRawAccessor().getLength()) {
            return;
        }

        setImageStream(InternalHelper.getImageObject(image), dataStream.toArray(), bitmap.getWidth(), bitmap.getHeight(), 8, "DeviceRGB", false);
        if (maskObject != null) {
            image.getEngineImg().addEntry("Mask", maskObject);
        }
        if (smaskObject != null) {
            image.getEngineImg().addEntry("SMask", smaskObject);
        }
        bitmap.unlockPixels(data);
    }

    public static void applySoftMask(XImage image) {
        // Images without an SMask are left alone.
        if (!image.getEngineImg().hasEntry("SMask")) {
            return;
        }

        Bitmap3 smaskBitmap = loadSoftMask(image);
        Bitmap3 imageBitmap = new Bitmap3(image.getImage());

        BitmapData2 smaskData = smaskBitmap.lockPixels(
                new Rectangle2(0, 0, smaskBitmap.getWidth(), smaskBitmap.getHeight()), 1,
                smaskBitmap.getPixelFormat());
        BitmapData2 imageData = imageBitmap.lockPixels(new Rectangle2(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()), 1,
                imageBitmap.getPixelFormat());

        MemoryStream2 dataStream = new MemoryStream2();

        MemoryStream2 maskStream = new MemoryStream2();
        // One mask bit per image pixel, packed high bit first.
        BitWriter maskWriter = new BitWriter(maskStream);


        // compared as unsigned bytes: -32 stands for 224
        final int SOFT_MASK_HIDE_THRESHOLD = -32;
        // Mask values above 224 count as opaque and below 30 as transparent; anything from 30 to
        // 224 is blended.
        final int SOFT_MASK_VISIBLE_THRESHOLD = 30;

        // Counts blended pixels; if none occur the color stream is left as it was, since every
        // other pixel keeps its color.
        int opacityZoneCount = 0;

        try {
            byte[] rawSmaskData = new byte[smaskData.getStride() * smaskData.getHeight()];
            byte[] rawImageData = new byte[imageData.getStride() * imageBitmap.getHeight()];

            ByteArrays.copy(smaskData.getScan0(), rawSmaskData, 0, rawSmaskData.length);
            ByteArrays.copy(imageData.getScan0(), rawImageData, 0, rawImageData.length);

            // The loop takes its size from the image bitmap and samples the mask at the scaled
            // position, so the mask may have a different size.
            for (int y = 0; y < imageBitmap.getHeight(); y++) {
                // Nearest-row sampling: for an image 200 rows high and a mask 100 rows high, image
                // row 150 reads mask row 75; the long cast keeps the product from overflowing int.
                int maskY = (int) ((long) y * smaskBitmap.getHeight() / imageBitmap.getHeight());
                for (int x = 0; x < imageBitmap.getWidth(); x++) {
                    int maskX = (int) ((long) x * smaskBitmap.getWidth() / imageBitmap.getWidth());
                    int maskPos = maskY * smaskData.getStride() + maskX * 4;
                    int imgPos = y * imageData.getStride() + x * 4;

                    // Bgr
                    byte imgVal = rawImageData[imgPos];

                    // Only the first byte of each four-byte mask pixel is tested.
                    byte maskVal = rawSmaskData[maskPos];
                    // Example: a mask value of 240 paints the pixel, 10 masks it out, and 128
                    // falls through to the blend.
                    if ((maskVal & 0xFF) > (SOFT_MASK_HIDE_THRESHOLD & 0xFF)) {
                        dataStream.writeByte(rawImageData[imgPos + 2]);
                        dataStream.writeByte(rawImageData[imgPos + 1]);
                        dataStream.writeByte(rawImageData[imgPos + 0]);
                        // paint
                        maskWriter.writeBit((byte) 0);
                    } else if ((maskVal & 0xFF) < (SOFT_MASK_VISIBLE_THRESHOLD & 0xFF)) {
                        dataStream.writeByte(rawImageData[imgPos + 2]);
                        dataStream.writeByte(rawImageData[imgPos + 1]);
                        dataStream.writeByte(rawImageData[imgPos + 0]);
                        // leave unpainted
                        maskWriter.writeBit((byte) 1);
                    } else {
                        opacityZoneCount++;

                        // blend
                        double opacity = (maskVal & 0xFF) / 255.0;
                        // Example: mask 128 gives opacity 128/255, so a red channel of 0 becomes
                        // 255 × 127/255 = 127.
                        dataStream.writeByte(TypeHelper.toByte((255.0 * (1 - opacity) + (rawImageData[imgPos + 2] & 0xFF) * opacity), 14));
                        dataStream.writeByte(TypeHelper.toByte((255.0 * (1 - opacity) + (rawImageData[imgPos + 1] & 0xFF) * opacity), 14));
                        dataStream.writeByte(TypeHelper.toByte((255.0 * (1 - opacity) + (rawImageData[imgPos + 0] & 0xFF) * opacity), 14));
                        // paint the blended color
                        maskWriter.writeBit((byte) 0);
                    }
                }
                // Flushing after each row pads it to a whole byte, as PDF image rows start on byte
                // boundaries, so the mask holds ceil(width/8) bytes per row.
                maskWriter.flush();
            }

            // write the mask
            PdfLazyStream maskStreamObj = new PdfLazyStream(TypeHelper.cast(InternalHelper.getImageObject(image), FontMetrics2.class));
            PdfXref xref = TypeHelper.cast(InternalHelper.getImageObject(image), FontMetrics2.class).getXrefTable();
            PdfIndirectObject maskObject = new PdfIndirectObject(TypeHelper.cast(InternalHelper.getImageObject(image), FontMetrics2.class), xref.getNextObjectNumber(), 0, maskStreamObj);
            xref.add(maskObject);

            int w = imageBitmap.getWidth();
            int h = imageBitmap.getHeight();
            byte[] bitmapData = dataStream.toArray();

            if (opacityZoneCount > 0) {
                setImageStream(InternalHelper.getImageObject(image), bitmapData, w, h, 8, "DeviceRGB", false);
            }

            // One bit per pixel, no color space and ImageMask true make this a stencil mask the
            // size of the image.
            setImageStream(maskObject, maskStream.toArray(), w, h, 1, null, true);
            image.getEngineImg().addEntry("Mask", maskObject);

            // remove smask
            image.getEngineImg().removeEntry("SMask");
        } finally {
            smaskBitmap.unlockPixels(smaskData);
            imageBitmap.unlockPixels(imageData);
        }
    }
}
