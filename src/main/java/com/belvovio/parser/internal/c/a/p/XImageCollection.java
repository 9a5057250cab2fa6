/*
 * Keeps the image XObjects of one resources dictionary as a 1-based list plus a name map, and
 * turns streams, bitmaps and BufferedImages into new image stream objects. Most adds and all
 * replacements meet in addStreamImageCore, which picks a CCITT, JPX, Flate or DCT writer,
 * registers the result under a generated or existing key and may attach a stencil Mask or a soft
 * SMask. imageList and imageNameMap hold the same reference per image and are updated together;
 * lookups by position or name swap raw entries for XImage wrappers. Deletion also removes the Do
 * operators selected for the key and applies a delete action to the object.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.devices.PngDevice;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.operators.Do;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collection of the image resources.
 */
public final class XImageCollection implements Iterable<XImage> {
    /**
     * Records caught exceptions at INFO level before the code either rethrows a wrapped error or
     * continues with a fallback value.
     */
    private static final Logger LOGGER = com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(XImageCollection.class.getName());
    /**
     * Handed out by getSyncRoot so callers can lock around their own use of the collection; none
     * of the methods here lock on it, which matches isSynchronized returning false.
     */
    private Object syncRoot = new Object();
    /**
     * Where generateName starts probing for a free key. It is moved to the index of the key last
     * returned, so keys freed below that index are not probed again.
     */
    private int nextNameIndex = 0;
    /**
     * Passed to MaskSettings.setBits by addImage(Stream, int); because that method also sets mask
     * type 2, tryCreateMask binarizes with this value.
     */
    private static byte defaultQuality = 40;
    /**
     * Owning resources: resources.lf() is cast to l0h to create every new image object,
     * resources.lj() is the operator collection searched for Do operators on delete, and
     * resources.lu() is cast to ADocument or used for its pages.
     */
    private Resources resources;
    /**
     * Dictionary that receives each new image under its key. When it is null, addStreamImageCore
     * and addImage(Stream, int) use the XObject dictionary under Resources in the document
     * instead, creating both levels if absent.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.lh xObjectResources;
    /**
     * Images in insertion order. Public positions are 1-based, so position n is slot n - 1. A slot
     * holds a raw object until getImageAt or getImageByName replaces it with an XImage wrapper.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object> imageList;
    /**
     * Key-to-entry map whose values are the very same references stored in imageList. delete(int),
     * delete(String) and removeImageAt find slots with == on these references, so every change has
     * to update both structures together.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, Object> imageNameMap;

    /**
     * Returns the alpha channel of the image pixels in bytes.
     */
    private static byte[] getPixelBytes(com.belvovio.parser.internal.c.a.p.internal.l66y.l1v image) {
        // The cast sits outside the try, so an image that is not an lf fails here with
        // ClassCastException instead of taking the per-pixel fallback below.
        com.belvovio.parser.internal.c.a.p.internal.l66y.lf bitmap = (com.belvovio.parser.internal.c.a.p.internal.l66y.lf) image;
        int width = image.l0u();
        int height = image.lh();
        // One output byte per pixel, row after row: a 3 by 2 image yields 6 bytes.
        byte[] res = new byte[width * height];
        byte[] bytes = null;
        try {
            // Requests the whole image with mode 1 and the format named by the trailing comment;
            // the copy loop below reads 4 bytes per pixel on that basis.
            com.belvovio.parser.internal.c.a.p.internal.l66f.lI data = bitmap.lI(new com.belvovio.parser.internal.c.a.p.internal.l66y.l13j(0, 0, width, height).ly(),
                    1, 2498570); // Format32bppArgb
            try {
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l6h ptrAda = data.lb();
                // data.ld() serves as the byte length of one row here and in packBits; passed
                // through l13p.lI and multiplied by height, it sizes the copy, including any bytes
                // past the pixels at row ends.
                int arraySize = com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p.lI(data.ld()) * height;
                bytes = new byte[arraySize];
                com.belvovio.parser.internal.c.a.p.internal.l68v.lu.lI(ptrAda, bytes, 0, arraySize);
            } finally {
                // bitmap.lI(data) is in finally so it runs even if the copy throws; the outer
                // catch then turns any RuntimeException into a null buffer, which selects the
                // per-pixel path.
                bitmap.lI(data);
            }
        } catch (RuntimeException e) {
            bytes = null;
        }

        // Keeps byte 3 of every 4-byte pixel. For width 2, pixel (1, 0) has pp 1 and reads
        // bytes[7].
        if (bytes != null) {
            for (int i = 0, pp = 0; i < height; i++) {
                for (int j = 0; j < width; j++, pp++) {
                    res[pp] = bytes[pp * 4 + 3];
                }
            }
        } else {
            // Slow path when the bulk request or copy failed: each pixel is fetched with lf(j, i),
            // j being the column and i the row, and its ly() value is kept.
            for (int i = 0, pp = 0; i < height; i++) {
                for (int j = 0; j < width; j++, pp++) {
                    res[pp] = bitmap.lf(j, i).ly();
                }
            }
        }

        return res;
    }

    /**
     * Finds the codec for the given image format.
     */
    static com.belvovio.parser.internal.c.a.p.internal.l66f.l1p findCodec(com.belvovio.parser.internal.c.a.p.internal.l66f.l1h format) {
        // Linear scan that returns the first codec whose le() matches format.lI() under l5j.lI, or
        // null when none matches, so callers must check for null.
        for (com.belvovio.parser.internal.c.a.p.internal.l66f.l1p codec : com.belvovio.parser.internal.c.a.p.internal.l66f.l1p.lI()) {
            if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l5j.lI(codec.le(), format.lI())) {
                return codec;
            }
        }

        return null;
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.le createImageStream(Stream stream, int quality, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document) {
        // Lets a caller supply the target document instead of deriving it from the owning
        // resources.
        return buildImageStream(stream, quality, document);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.le createImageStream(Stream stream, int quality) {
        // The document for the new object is obtained by casting resources.lf() to l0h.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                .lI(resources.lf(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class);
        return buildImageStream(stream, quality, document);
    }

    /**
     * Builds a DCTDecode image object from a raster stream. The caller's bytes are embedded
     * unchanged only when the container check against l1h.lk() passes and the pixel format is one
     * of the five listed below; otherwise the image is re-encoded through the image/jpeg codec at
     * the given quality and the new bytes are embedded. Decode failures surface as lh carrying the
     * original message.
     */
    static com.belvovio.parser.internal.c.a.p.internal.l7v.le buildImageStream(Stream stream, int quality, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j memoryStream = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v b = null;
        try {
            // The stream is rewound right after decoding because, when no re-encoding is needed,
            // that same stream becomes the embedded image data.
            b = com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(stream);
            stream.seek(0L, 0);
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                    "Invalid image stream ({0})", new Object[] {ex.getMessage()}));
        }
        int imgFmt = b.ly();
        // isGray is only the result of l1v.lt on the format. When true, the per-pixel byte plane
        // is taken now, before the image can be disposed at the re-encode step, and it later
        // becomes the SMask.
        boolean isGray = com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lt(imgFmt);
        byte[] pix = isGray ? getPixelBytes(b) : null;
        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v image = b;
        Stream s = stream;
        // checkFormat marks the five pixel formats that can be embedded or JPEG-encoded as they
        // are; any other format is converted to l1h.lb() before encoding.
        boolean checkFormat = false;
        switch (imgFmt) {
            case 137224: //Format24bppRgb
            case 198659: //Format8bppIndexed
            case 1052676: //Format16bppGrayScale
            case 1060876: //Format48bppRgb
            case 2498570: //Format32bppArgb
                checkFormat = true;
                break;
        }

        // Re-encoding happens when the container differs from l1h.lk() or the format is unlisted.
        // A listed format in another container is encoded directly; an unlisted one is converted
        // first and then encoded.
        if (!com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lk().equals(b.l0t()) || !checkFormat) {
            if (!checkFormat) {
                image = convertImage(b, com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lb());
            }

            com.belvovio.parser.internal.c.a.p.internal.l66f.l1p internalCodec = com.belvovio.parser.internal.c.a.p.internal.l10l.l0t
                    .l0j("image/jpeg");
            // The JPEG codec is looked up by MIME type and given a single encoder parameter,
            // l0u.lb, carrying the quality value.
            com.belvovio.parser.internal.c.a.p.internal.l66f.l0u ep = com.belvovio.parser.internal.c.a.p.internal.l66f.l0u.lb;
            com.belvovio.parser.internal.c.a.p.internal.l66f.l0n epn = new com.belvovio.parser.internal.c.a.p.internal.l66f.l0n(1);
            epn.lI()[0] = new com.belvovio.parser.internal.c.a.p.internal.l66f.l0j(ep, quality);
            // After writing the JPEG into memoryStream, the source image is disposed and replaced
            // by a decode of that output, so the format and size read below describe the bytes
            // that will actually be embedded.
            image.lI(memoryStream, internalCodec, epn);
            image.dispose();
            image = com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(memoryStream);
            // Rewound so the stream object built below reads the JPEG from its first byte.
            memoryStream.seek(0L, 0);
            s = memoryStream;
        }

        // Format and size are read from the image that matches stream s, then that image is
        // disposed; only s is kept.
        imgFmt = image.ly();
        int imgW = image.l0u();
        int imgH = image.lh();
        image.dispose();
        // The filter object comes from lj.lI(0) and the decode parameters start empty; the
        // DCTDecode name written below is what declares the encoding in the dictionary.
        com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(document);
        com.belvovio.parser.internal.c.a.p.internal.l7p.lt decodedData = new com.belvovio.parser.internal.c.a.p.internal.l7p.lt(comp, emptyDps, s);
        com.belvovio.parser.internal.c.a.p.internal.l7v.le res = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(document,
                decodedData);

        // One-element arrays act as out parameters filled by setColorSpaceForFormat.
        String[] colorSpace = new String[1];
        int[] bpc = new int[1];
        colorSpace[0] = null;
        bpc[0] = 0;
        setColorSpaceForFormat(imgFmt, colorSpace, bpc);
        setImageAttributes(res, "DCTDecode", colorSpace[0], bpc[0], imgW, imgH);

        // The byte plane is compressed with lb.lI(2) into a separate image object, registered in
        // the document, linked from res as SMask and described as DeviceGray with 8 bits, matching
        // the one byte per pixel that getPixelBytes produced.
        if (isGray) {
            com.belvovio.parser.internal.c.a.p.internal.l7n.le comp1 = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(2);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps1 = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(document);
            com.belvovio.parser.internal.c.a.p.internal.l7v.le smask = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(
                    (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                            .lI(document, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
            byte[] pixCompressed = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2).lI(pix, emptyDps1);
            smask.l1v().lI(comp1, emptyDps1, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(pixCompressed));
            res.lI("SMask",
                    com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(document, document.l6if().lb(), 0, smask));
            setImageDictionary(smask, "DeviceGray", 8, imgW, imgH);
        }

        return res;
    }

    /**
     * Uses the document of the owning resources and delegates to the static overload.
     */
    com.belvovio.parser.internal.c.a.p.internal.l7v.le createImageStream(com.belvovio.parser.internal.c.a.p.internal.l66y.lf bitmap) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                .lI(resources.lf(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class);
        return createImageStream(bitmap, document);
    }

    /**
     * Repacks a bitmap read as one bit per pixel, most significant bit first, into rows that end
     * on byte boundaries but carry none of the extra bytes a data.ld() row may hold beyond the
     * pixels.
     */
    private static byte[] packBits(com.belvovio.parser.internal.c.a.p.internal.l66y.lf image) {
        com.belvovio.parser.internal.c.a.p.internal.l66f.lI data = image.lI(
                new com.belvovio.parser.internal.c.a.p.internal.l66y.l13j(0, 0, image.l0u(), image.lh()),
                3, image.ly());
        // Sized as height times data.ld(), the same per-row byte count the loop uses to find
        // source bytes.
        byte[] indDat = new byte[image.lh() * data.ld()];
        int bmpW = image.l0u();
        // Width is rounded up to a multiple of 8 so each output row fills whole bytes: width 10
        // becomes 16, two bytes per row, and height 3 gives a 6-byte result.
        if (bmpW % 8 != 0) {
            bmpW += 8 - bmpW % 8;
        }
        int bmpD = image.lh() * bmpW;
        // bmpD / 8 rounded up; since bmpW is already a multiple of 8 this equals height times bmpW
        // / 8 exactly.
        byte[] res = new byte[bmpD / 8 + (bmpD % 8 == 0 ? 0 : 1)];

        com.belvovio.parser.internal.c.a.p.internal.l68v.lu.lI(data.lb(), indDat, 0, indDat.length);

        for (int i = 0, rInd = 0; i < image.lh(); i++) {
            // Aligns the write position to the next byte at the start of each row: after a
            // 10-pixel row rInd is 10 and moves to 16.
            if (rInd % 8 != 0) {
                rInd += 8 - rInd % 8;
            }

            for (int j = 0; j < image.l0u(); j++) {
                // The source bit for pixel j lives in byte j / 8 of row i, counted from the high
                // bit: j = 9 reads byte 1 with shift 6.
                int currInd = i * data.ld() + j / 8;
                int currShift = 7 - j % 8;

                if ((((indDat[currInd] & 0xFF) & (1 << currShift)) != 0)) {
                    // Sets the matching output bit, again high bit first; the array starts zeroed,
                    // so clear source bits need no write.
                    res[rInd / 8] |= (0xFF & ((byte) (1 << (7 - rInd % 8))));
                }

                rInd++;
            }
        }

        // image.lI(data) pairs with the call at the start of the method and is reached only when
        // the loop completes.
        image.lI(data);
        return res;
    }

    /**
     * Builds a 1-bit DeviceGray image: the packed rows are compressed by the lb.lI(2) compressor
     * with the pdl parameters and stored with filter lj.lI(0) under the FlateDecode name.
     */
    static com.belvovio.parser.internal.c.a.p.internal.l7v.le createImageStream(com.belvovio.parser.internal.c.a.p.internal.l66y.lf bitmap,
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h internalDoc = document;
        com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l pdl = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(internalDoc, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        com.belvovio.parser.internal.c.a.p.internal.l7n.lh gate = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2);
        byte[] res = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j pixelData = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        try {
            byte[] packedBits = packBits(bitmap);
            pixelData.write(packedBits, 0, packedBits.length);
            res = gate.lI(pixelData.lt(), pdl);
        } finally {
            // The uncompressed pixelData stream is disposed in finally because only the compressed
            // copy res is kept.
            if (pixelData != null) {
                pixelData.dispose();
            }
        }
        com.belvovio.parser.internal.c.a.p.internal.l7p.lt data = new com.belvovio.parser.internal.c.a.p.internal.l7p.lt(comp, pdl,
                new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(res));
        com.belvovio.parser.internal.c.a.p.internal.l7v.l2if image = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(internalDoc, data);
        setImageAttributes(image, "FlateDecode", "DeviceGray", 1, bitmap.l0u(), bitmap.lh());

        return image;
    }

    /**
     * Converts any image that toImage can load, SVG included, to a JPX stream by drawing it over
     * white on a new canvas of the same size, then stores it as 8-bit DeviceRGB JPXDecode data.
     * The decoded image is returned through out[0] and is not disposed here.
     */
    private void writeJpxImage(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] out) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j jp2Stream = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();

        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v image = null;
        try {
            image = toImage(imageStream);
            // Rewinding matters: l4n.load below reads the same stream again from its start.
            imageStream.seek(0L, 0);
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                    "Invalid image stream ({0})", new Object[] {ex.getMessage()}));
        }

        // The decoded image goes back to the caller through out[0]; within this method it only
        // supplies the canvas size.
        out[0] = image;

        com.belvovio.parser.internal.c.a.p.internal.l59if.l0l jp2Options = new com.belvovio.parser.internal.c.a.p.internal.l59if.l0l();
        // create() below takes its source from these options, which are given a new, empty
        // in-memory stream.
        jp2Options.setSource(new com.belvovio.parser.internal.c.a.p.internal.l60if.lt(
                new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j().toInputStream(), true));

        com.belvovio.parser.internal.c.a.p.internal.l52k.l4n jp2Image = com.belvovio.parser.internal.c.a.p.internal.l52k.l4n
                .load(imageStream.toInputStream());
        try {
            com.belvovio.parser.internal.c.a.p.internal.l10k.lj.lI(jp2Image);

            // Create an editable image and draw the loaded image on a white backdrop
            com.belvovio.parser.internal.c.a.p.internal.l52k.l4n finalImage = com.belvovio.parser.internal.c.a.p.internal.l52k.l4n
                    .create(jp2Options, image.l0u(), image.lh());
            try {
                com.belvovio.parser.internal.c.a.p.internal.l10k.lj.lI(finalImage);
                com.belvovio.parser.internal.c.a.p.internal.l52k.l2v imgGr = new com.belvovio.parser.internal.c.a.p.internal.l52k.l2v(finalImage);
                imgGr.clear(com.belvovio.parser.internal.c.a.p.internal.l52k.lv.getWhite());
                imgGr.drawImage(jp2Image, finalImage.getBounds());
                // The flattened canvas is saved into jp2Stream, which is rewound so the object
                // stream reads it from offset 0.
                finalImage.save(jp2Stream.toOutputStream());
                jp2Stream.seek(0L, 0);
            } finally {
                if (finalImage != null) {
                    finalImage.dispose();
                }
            }
        } finally {
            // Both images are disposed in nested finally blocks, so a failure while drawing still
            // releases them.
            if (jp2Image != null)
                jp2Image.dispose();
        }

        // Stored with filter lj.lI(9) and empty parameters; width and height come from the toImage
        // result, which also set the canvas size.
        com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(9);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(document);
        imageObj.l1v().lI(comp, emptyDps, jp2Stream);

        setImageAttributes(imageObj, "JPXDecode", "DeviceRGB", 8, image.l0u(), image.lh());
    }

    private void writeFlateImage(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, int quality, com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] out) {
        this.writeFlateImage(imageStream, document, imageObj, quality, out, null);
    }

    /**
     * Stores the image as raw 8-bit RGB samples compressed by lb.lI(2) under FlateDecode. A
     * non-null mask stream replaces imageStream as the pixel source.
     */
    private void writeFlateImage(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, int quality, com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] out,
            Stream mask) {
        if (mask != null) {
            imageStream = mask;
        }
        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v image = null;
        try {
            // Unlike the other writers, a decode failure here is wrapped into lh without being
            // logged.
            image = toImage(imageStream);
        } catch (RuntimeException ex) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                    "Invalid image stream ({0})", new Object[] {ex.getMessage()}));
        }
        out[0] = image;
        com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l pdl = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        com.belvovio.parser.internal.c.a.p.internal.l7n.lh gate = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2);
        int w = image.l0u();
        int h = image.lh();
        // Three bytes per pixel with rows packed without padding: a 2 by 2 image needs 12 bytes.
        byte[] pixelData = new byte[3 * w * h];
        int curPixelInd = 0;
        for (int i = 0; i < h; i++) {
            // Row start in the buffer; pixel (j, i) lands at 3 * (i * w + j), so (1, 1) of a
            // width-2 image starts at 9.
            int rowInd = 3 * i * w;
            for (int j = 0; j < w; j++) {
                // The pixel's lu() value is taken as an unsigned 32-bit number; the cast to lf
                // expects toImage to have returned that class.
                long col = ((com.belvovio.parser.internal.c.a.p.internal.l66y.lf) image).lf(j, i).lu() & 0xFFFFFFFFL;
                // Bits 16-23, 8-15 and 0-7 become the three samples and the top byte is dropped:
                // 0x80FF4020 yields FF, 40, 20.
                pixelData[rowInd] = (byte) (int) ((col & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL);
                pixelData[rowInd + 1] = (byte) (int) ((col & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL);
                pixelData[rowInd + 2] = (byte) (int) col;

                curPixelInd++;
                rowInd += 3;
            }
        }
        // The same pdl dictionary is used to compress and to describe the stream, so the stored
        // parameters match the compressed data.
        byte[] res = gate.lI(pixelData, pdl);
        imageObj.l1v().lI(comp, pdl, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(res));
        setImageAttributes(imageObj, "FlateDecode", "DeviceRGB", 8, image.l0u(), image.lh());
    }

    private void writeDctImage(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, int quality, com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] out) {
        this.writeDctImage(imageStream, document, imageObj, quality, out, null);
    }

    /**
     * Produces DCTDecode data, either the mask stream as given or a JPEG encoding of imageStream
     * at the given quality. The decoded source goes to out[0] for later mask building, while
     * colour space and size are read back from the stored data rather than the source.
     */
    private void writeDctImage(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, int quality, com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] out,
            Stream mask) {

        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v image = null;
        try {
            // Rewound first so decoding starts at the beginning whatever position the caller left.
            imageStream.seek(0L, 0);
            image = toImage(imageStream);
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                    "Invalid image stream ({0})", new Object[] {ex.getMessage()}));
        }
        out[0] = image;
        Stream encoded = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        Stream res;

        // A supplied mask stream is stored as the DCT data unchanged; no encoding happens in that
        // case.
        if (mask != null) {
            res = mask;
        } else {
            // Conversion to l1h.lb() happens only when both tests hold: the container is not
            // l1h.lk() and the format is none of the five listed in buildImageStream.
            if (!image.l0t().equals(com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lk())
                    && image.ly() != 1052676 && image.ly() != 137224 && image.ly() != 1060876
                    && image.ly() != 2498570 && image.ly() != 198659) {
                image = convertImage(image, com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lb());
            }
            com.belvovio.parser.internal.c.a.p.internal.l66f.l0u ep = com.belvovio.parser.internal.c.a.p.internal.l66f.l0u.lb;
            com.belvovio.parser.internal.c.a.p.internal.l66f.l0n epn = new com.belvovio.parser.internal.c.a.p.internal.l66f.l0n(1);
            epn.lI()[0] = new com.belvovio.parser.internal.c.a.p.internal.l66f.l0j(ep, quality);
            com.belvovio.parser.internal.c.a.p.internal.l66f.l1p internalCodec = com.belvovio.parser.internal.c.a.p.internal.l10l.l0t
                    .l0j("image/jpeg");
            // If encoding throws, the partly written stream is discarded, the source is decoded
            // again and converted before a second attempt; out[0] is switched to the reloaded
            // image, and an error on the retry propagates.
            try {
                image.lI(encoded, internalCodec, epn);
            } catch (RuntimeException ex) {
                // Retry from the source image converted to the fallback format
                encoded = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
                com.belvovio.parser.internal.c.a.p.internal.l66y.l1v reloaded = toImage(imageStream);
                out[0] = reloaded;
                image = convertImage(reloaded, com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lb());
                image.lI(encoded, internalCodec, epn);
            }
            res = encoded;
        }

        // Stored with filter lj.lI(8); res is then rewound and decoded again so the dictionary
        // reflects the data actually embedded.
        com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(8);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        imageObj.l1v().lI(comp, emptyDps, res);
        res.seek(0L, 0);
        try {
            image = toImage(res);
            res.seek(0L, 0);
            String[] colorSpace = new String[1];
            int[] bpc = new int[1];
            colorSpace[0] = null;
            bpc[0] = 0;
            setJpegColorSpace(image.ly(), colorSpace, bpc);
            setImageAttributes(imageObj, "DCTDecode", colorSpace[0], bpc[0], image.l0u(), image.lh());
        } finally {
            image.dispose();
            res.seek(0L, 0);
        }
    }

    /**
     * Maps a decoded JPEG's pixel format to colour space and bit depth: the CMYK format gives
     * DeviceCMYK/8, 16bpp grayscale DeviceGray/16, 48bpp RGB DeviceRGB/16, and every other format
     * DeviceRGB/8.
     */
    private static void setJpegColorSpace(int imageFormat, String[] colorSpace, int[] bpc) {
        switch (imageFormat) {
            case 8207: //Format32bppCmyk
                colorSpace[0] = "DeviceCMYK"; bpc[0] = 8; break;

            case 137224: //Format24bppRgb
            case 139273: //Format32bppRgb
                colorSpace[0] = "DeviceRGB"; bpc[0] = 8; break;

            case 1052676: //Format16bppGrayScale
                colorSpace[0] = "DeviceGray"; bpc[0] = 16; break;

            case 1060876: //Format48bppRgb
                colorSpace[0] = "DeviceRGB"; bpc[0] = 16; break;

            default:
                colorSpace[0] = "DeviceRGB"; bpc[0] = 8; break;
        }
    }

    /**
     * Same mapping for buildImageStream's formats with two differences: 8bpp indexed maps to
     * DeviceGray/8, and there is no CMYK case, so a CMYK format falls to DeviceRGB/8.
     */
    private static void setColorSpaceForFormat(int imageFormat, String[] colorSpace, int[] bpc) {
        switch (imageFormat) {
            case 137224: //Format24bppRgb
                colorSpace[0] = "DeviceRGB";
                bpc[0] = 8;
                break;

            case 198659: //Format8bppIndexed
                colorSpace[0] = "DeviceGray";
                bpc[0] = 8;
                break;

            case 1052676: //Format16bppGrayScale
                colorSpace[0] = "DeviceGray";
                bpc[0] = 16;
                break;

            case 1060876: //Format48bppRgb
                colorSpace[0] = "DeviceRGB";
                bpc[0] = 16;
                break;

            default:
                colorSpace[0]= "DeviceRGB";
                bpc[0] = 8;
                break;
        }
    }

    /**
     * Round-trips the image through an in-memory stream in the requested format and returns the
     * newly decoded copy; img itself stays open and remains the caller's to dispose.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.l66y.l1v convertImage(com.belvovio.parser.internal.c.a.p.internal.l66y.l1v img,
            com.belvovio.parser.internal.c.a.p.internal.l66f.l1h type) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j str = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        img.lI(str, type);
        return com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(str);
    }

    /**
     * Encodes a black-and-white image as CCITT data: the image is saved as a TIFF in memory
     * through the l1y options, that TIFF is reloaded, the first strip's bytes are copied out as
     * the stream body, and the fax decode parameters are written.
     */
    private void writeCcittImage(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj) {
        imageStream.setPosition(0L);
        com.belvovio.parser.internal.c.a.p.internal.l52k.l4n img = com.belvovio.parser.internal.c.a.p.internal.l52k.l7y
                .load(imageStream.toInputStream());
        com.belvovio.parser.internal.c.a.p.internal.l10k.lj.lI(img);

        ((ADocument) document.l6if().le()).lI(img);

        // tryCreateMask uses the same option values, so both paths produce strips that the
        // DecodeParms written afterwards describe.
        com.belvovio.parser.internal.c.a.p.internal.l59if.l1y options = new com.belvovio.parser.internal.c.a.p.internal.l59if.l1y(6);
        options.lb(4);
        options.lf(new int[] {1});
        options.lI(4294967295L);
        options.lb(1L);
        byte[] imageBody = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j imageStr = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();

        try {
            img.save(imageStr.toOutputStream(), options);
            imageStr.seek(0L, 0);

            com.belvovio.parser.internal.c.a.p.internal.l57n.lt tiff = (com.belvovio.parser.internal.c.a.p.internal.l57n.lt) com.belvovio.parser.internal.c.a.p.internal.l52k.l4n
                    .load(imageStr.toInputStream());
            com.belvovio.parser.internal.c.a.p.internal.l10k.lj.lI(tiff);

            // Only index 0 of each array is read, so the body is the first strip alone: l2n()
            // supplies its byte count and l2k() its offset.
            long compressedDataLength = tiff.lt().lI().l2n()[0];
            long offset = tiff.lt().lI().l2k()[0];
            // The count passes through lb.ld with 10 before sizing the buffer; the container
            // stream is then positioned at the offset and that many bytes are read.
            imageBody = new byte[(int) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.ld(compressedDataLength, 10)];
            tiff.getDataStreamContainer().a().seek(offset, 0);
            tiff.getDataStreamContainer().getStream().read(imageBody, 0,
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(Long.valueOf(compressedDataLength), 10));
        } catch (IOException ex) {
            // A read error is logged and processing continues with whatever imageBody holds at
            // that point.
            LOGGER.log(Level.INFO, "Exception occur, something is wrong.", ex);
        } finally {
            if (imageStr != null) {
                imageStr.dispose();
            }
        }

        com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        imageObj.l1v().lI(comp, emptyDps, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(imageBody));
        setImageAttributes(imageObj, "CCITTFaxDecode", "DeviceGray", 1, img.getWidth(), img.getHeight());

        // Columns and Rows repeat the image size; K of -1 declares pure two-dimensional (Group 4)
        // coding and BlackIs1 false means 0 bits are black, as CCITTFaxDecode defines these keys.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l pl = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(document);
        pl.lf("Columns", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(img.getWidth()));
        pl.lf("Rows", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(img.getHeight()));
        pl.lf("K", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(-1.0));
        pl.lf("BlackIs1", new com.belvovio.parser.internal.c.a.p.internal.l7v.l0k(false));
        imageObj.lf("DecodeParms", pl);
    }

    /**
     * Writes the common image dictionary keys with lf. A null colour space leaves ColorSpace
     * unset, which tryCreateMask relies on for its stencil mask.
     */
    private static void setImageAttributes(com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, String filter, String colorSpace, int bpc,
            int width, int height) {
        imageObj.lf("Type", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("XObject"));
        imageObj.lf("Subtype", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("Image"));
        imageObj.lf("Filter", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(filter));
        imageObj.lf("Width", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(width));
        imageObj.lf("Height", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(height));
        imageObj.lf("BitsPerComponent", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(bpc));

        if (colorSpace != null) {
            imageObj.lf("ColorSpace", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(colorSpace));
        }
    }

    /**
     * Writes the soft-mask keys through lI rather than lf and always includes ColorSpace; no
     * Filter key is written, as the callers attach the compressed data with filter lj.lI(2)
     * beforehand.
     */
    private static void setImageDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj, String colorSpace, int bpc,
            int width, int height) {
        imageObj.lI("BitsPerComponent", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(bpc));
        imageObj.lI("ColorSpace", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(colorSpace));
        imageObj.lI("Width", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(width));
        imageObj.lI("Height", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(height));
        imageObj.lI("Type", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("XObject"));
        imageObj.lI("Subtype", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v("Image"));
    }

    /**
     * Tries to turn imageStream into a 1-bit CCITT stencil mask in maskObj. It returns false
     * without touching maskObj when l7y cannot load the stream, loading throws l53t.ld, or the
     * lb.lI cast to l7j gives null; otherwise it fills maskObj and returns true.
     */
    static boolean tryCreateMask(Stream imageStream, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h document, MaskSettings settings,
            com.belvovio.parser.internal.c.a.p.internal.l7v.le maskObj) {
        imageStream.setPosition(0L);
        com.belvovio.parser.internal.c.a.p.internal.l52k.l4n msk = null;

        if (!com.belvovio.parser.internal.c.a.p.internal.l52k.l7y.canLoad(imageStream.toInputStream())) {
            return false;
        }

        // canLoad was given the stream, so its position is reset before the real load.
        imageStream.seek(0L, 0);
        try {
            msk = com.belvovio.parser.internal.c.a.p.internal.l52k.l7y.load(imageStream.toInputStream());
            com.belvovio.parser.internal.c.a.p.internal.l10k.lj.lI(msk);
        } catch (com.belvovio.parser.internal.c.a.p.internal.l53t.ld ex) {
            return false;
        }

        com.belvovio.parser.internal.c.a.p.internal.l52k.l7j binMsk = (com.belvovio.parser.internal.c.a.p.internal.l52k.l7j) com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                .lI(msk, com.belvovio.parser.internal.c.a.p.internal.l52k.l7j.class);
        if (binMsk == null) {
            return false;
        }

        // try to make ccitt mask image
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j maskStr = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        com.belvovio.parser.internal.c.a.p.internal.l59if.l1y options = new com.belvovio.parser.internal.c.a.p.internal.l59if.l1y(6);
        options.lb(4);
        options.lf(new int[] {1});
        options.lI(4294967295L);
        options.lb(1L);

        // Mask type 1 binarizes with the threshold value and type 2 with bits; addImage(Stream,
        // int), for example, sets type 2 with bits from defaultQuality.
        binMsk.binarizeFixed(settings.getMaskType() == 1 ? settings.getThreshold() : settings.getBits());

        msk.save(maskStr.toOutputStream(), options);

        maskStr.seek(0L, 0);

        // read tiff stream
        com.belvovio.parser.internal.c.a.p.internal.l57n.lt tiffImg = (com.belvovio.parser.internal.c.a.p.internal.l57n.lt) com.belvovio.parser.internal.c.a.p.internal.l52k.l7y
                .load(maskStr.toInputStream());
        long compressedDataLength = tiffImg.lt().lI().l2n()[0];
        long offset = tiffImg.lt().lI().l2k()[0];
        // The body buffer is sized directly from the first strip's byte count; if the read fails
        // the error is logged and the buffer keeps its zero bytes.
        byte[] maskBody = new byte[(int) compressedDataLength];
        tiffImg.getDataStreamContainer().a().seek(offset, 0);
        try {
            tiffImg.getDataStreamContainer().getStream().read(maskBody, 0, (int) compressedDataLength);
        } catch (IOException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
        }
        com.belvovio.parser.internal.c.a.p.internal.l7n.le filter = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);

        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l pdl1l = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(document, com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        maskObj.l1v().lI(filter, pdl1l, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(maskBody));
        // ColorSpace is left out and ImageMask set to true, making maskObj a stencil of 1-bit
        // samples.
        setImageAttributes(maskObj, "CCITTFaxDecode", null, 1, msk.getWidth(), msk.getHeight());
        maskObj.lI("ImageMask", new com.belvovio.parser.internal.c.a.p.internal.l7v.l0k(true));

        // Decode parameters mirror writeCcittImage, with Columns and Rows taken from the reloaded
        // TIFF.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l pdl = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(document);
        pdl.lf("Columns", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(tiffImg.getWidth()));
        pdl.lf("Rows", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(tiffImg.getHeight()));
        pdl.lf("K", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(-1.0));
        pdl.lf("BlackIs1", new com.belvovio.parser.internal.c.a.p.internal.l7v.l0k(false));
        maskObj.lf("DecodeParms", pdl);
        return true;
    }

    /**
     * Adds a JPEG-encoded image: imageStream is first normalised by saving it in l1h.lk() format
     * to a memory copy, which feeds both writeDctImage and the mask attempt. Returns the
     * registered object; the memory copy is disposed in finally.
     */
    final com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality) {
        imageStream.seek(0L, 0);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image = null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j memoryStr = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        try {
            com.belvovio.parser.internal.c.a.p.internal.l66y.l1v imgToCheck = com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(imageStream);

            try {
                // imgToCheck is needed only for this save and is disposed right after, even when
                // saving fails.
                imgToCheck.lI(memoryStr, com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lk());
            } finally {
                if (imgToCheck != null) {
                    imgToCheck.dispose();
                }
            }
            memoryStr.seek(0L, 0);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0h imgDoc = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                    .lI(resources.lf(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class);
            com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(imgDoc);

            com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] outjpgimage = new com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[1];
            outjpgimage[0] = null;
            writeDctImage(memoryStr, imgDoc, imageObj, quality, outjpgimage);
            com.belvovio.parser.internal.c.a.p.internal.l66y.l1v outputJpg = outjpgimage[0];

            com.belvovio.parser.internal.c.a.p.internal.l7v.lh curr = this.xObjectResources;

            // Without a given dictionary, the image goes into Resources/XObject of imgDoc's l5v()
            // dictionary, each level created if absent, so adding also works on a document that
            // has neither.
            if (curr == null) {
                if (!com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                        .lI(imgDoc, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class).l5v().lt("Resources")) {
                    ((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t)
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                    .lI(imgDoc, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class))
                                            .l5v().lf("Resources", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(imgDoc));
                }
                com.belvovio.parser.internal.c.a.p.internal.l7v.lh resDict = ((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lI(imgDoc, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class))
                        .l5v().lf("Resources").l5v();
                if (!resDict.lt("XObject")) {
                    resDict.lf("XObject", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(imgDoc));
                }
                curr = (com.belvovio.parser.internal.c.a.p.internal.l7v.lh)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(resDict.lf("XObject"),
                                com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class);
            }

            // The reference is created from imgDoc.l6if().lb() with 0, and the generated key is
            // also written into the object under Name.
            image = com.belvovio.parser.internal.c.a.p.internal.l7y.lf
                    .lI(imgDoc, imgDoc.l6if().lb(), 0, imageObj);
            String name = generateName();
            image.l5if().lI("Name", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(name));
            curr.lf(name, image);
            // The value read back from curr, not image itself, goes into the list, and the map
            // receives that same list element so both hold one reference.
            imageList.addItem(curr.lf(name));
            imageNameMap.addItem(name, imageList.get_Item(imageList.size() - 1));

            boolean attachMask = false;

            com.belvovio.parser.internal.c.a.p.internal.l7v.le maskObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(
                    imgDoc);
            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j maskStr = memoryStr;
            // Settings for the stencil attempt: mask type 2 makes tryCreateMask binarize with
            // defaultQuality.
            MaskSettings settings = new MaskSettings();
            settings.setMaskType((byte) 2);
            settings.setBits(defaultQuality);
            attachMask = tryCreateMask(maskStr, imgDoc, settings, maskObj);
            if (attachMask) {
                // create stream from mask image
                imageObj.lI("Mask",
                        com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(imgDoc,
                                imgDoc.l6if().lb(), 0, maskObj));
                // A Decode array of [1 0] reverses the default mapping of stencil mask samples.
                com.belvovio.parser.internal.c.a.p.internal.l7v.lb decodeObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(imgDoc);
                decodeObj.lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(1.0));
                decodeObj.lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(0.0));
                maskObj.lI("Decode", decodeObj);
            }

            // When no stencil was made and l1v.lt holds for the encoded image's format, a
            // DeviceGray SMask built from its per-pixel bytes is attached instead, reusing
            // maskObj.
            if (!attachMask && com.belvovio.parser.internal.c.a.p.internal.l66y.l1v
                    .lt(outputJpg.ly())) {
                byte[] data = getPixelBytes(outputJpg);
                com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(2);
                com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(imgDoc);
                byte[] pixCompressed = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2).lI(data, emptyDps);
                maskObj.l1v().lI(comp, emptyDps, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(pixCompressed));
                imageObj.lI("SMask",
                        com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(imgDoc, imgDoc.l6if().lb(), 0, maskObj));
                setImageDictionary(maskObj, "DeviceGray", 8, outputJpg.l0u(), outputJpg.lh());
            }
        } finally {
            if (memoryStr != null) {
                memoryStr.dispose();
            }
        }

        return image;
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addBufferedImage(int pageNumber, BufferedImage image, int quality, boolean blackWhiteImage,
            int filterId, boolean addMask, String[] name) {
        return addBufferedImage(pageNumber, image, quality, blackWhiteImage, filterId, addMask, null, name);
    }

    /**
     * Converts the BufferedImage to an lf bitmap, saves it into a memory stream in l1h.lc() format
     * and passes that stream to addStreamImageCore with mask type 1. Conversion failures are
     * logged and rethrown as lh.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addBufferedImage(int pageNumber, BufferedImage image, int quality, boolean blackWhiteImage,
            int filterId, boolean addMask, Stream mask, String[] name) {
        if (image == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Invalid BufferedImage ");
        }

        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v im;
        try {
            im = com.belvovio.parser.internal.c.a.p.internal.l66y.lf.lI(image);
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                    "Invalid image ({0})", new Object[] {ex.getMessage()}));
        }

        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j str = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
        im.lI(str, com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lc());
        // The bitmap is disposed once saved; only the stream goes on.
        im.dispose();
        return addStreamImageCore(pageNumber, str, quality, blackWhiteImage, filterId, (byte) 1, addMask, name, mask);
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImage(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId, boolean addMask) {
        return this.addStreamImage(pageNumber, imageStream, quality, blackWhiteImage, filterId, addMask, null);
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImage(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId, boolean addMask, Stream mask) {
        // A null or unreadable stream is rejected with lh before any object is created.
        if (imageStream != null && imageStream.canRead()) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = null;
            String[] name = new String[1];
            obj = addStreamImageCore(pageNumber, imageStream, quality, blackWhiteImage, filterId, (byte) 1, addMask, name, mask);
            String imgName = name[0];
            return obj;

        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Invalid image stream");
        }
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImage(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId, byte maskType, boolean addMask) {
        if (imageStream != null && imageStream.canRead()) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = null;

            String[] name = new String[1];
            obj = addStreamImageCore(pageNumber, imageStream, quality, blackWhiteImage, filterId, maskType, addMask, name);
            String imgName = name[0];
            return obj;

        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Invalid image stream");
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImageCore(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId, byte maskType, boolean addMask, String[] name) {
        return addStreamImageCore(pageNumber, imageStream, quality, blackWhiteImage, filterId, maskType, addMask, name, null);
    }

    /**
     * Central add and replace routine. It encodes imageStream into a new image object, then either
     * appends it under a generated key (pageNumber -1) or swaps it in for the pageNumber-th image
     * of the XObject dictionary, and finally may attach a stencil or soft mask. name[0] receives
     * the key on append and when a replaced entry gets a new reference.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImageCore(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId, byte maskType, boolean addMask, String[] name, Stream mask) {
        name[0] = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h imgDoc = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                .lI(resources.lf(), com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class);
        com.belvovio.parser.internal.c.a.p.internal.l7v.le imageObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(imgDoc);
        com.belvovio.parser.internal.c.a.p.internal.l66y.l1v outputImage = null;
        // Black-and-white requests go to the CCITT writer whatever filterId says, and leave
        // outputImage null, which skips the mask step below.
        if (blackWhiteImage) {
            writeCcittImage(imageStream, imgDoc, imageObj);
        } else {
            com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[] outjpgimage = new com.belvovio.parser.internal.c.a.p.internal.l66y.l1v[1];
            outjpgimage[0] = null;
            // filterId 0 selects JPX, 2 Flate, 3 CCITT, and any other value, including the 1
            // passed by most callers, DCT.
            if (filterId == 0) {
                writeJpxImage(imageStream, imgDoc, imageObj, outjpgimage);
            } else if (filterId == 2) {
                writeFlateImage(imageStream, imgDoc, imageObj, quality, outjpgimage, mask);
            } else if (filterId == 3) {
                writeCcittImage(imageStream, imgDoc, imageObj);
            } else {
                writeDctImage(imageStream, imgDoc, imageObj, quality, outjpgimage, mask);
            }
            outputImage = outjpgimage[0];
        }

        com.belvovio.parser.internal.c.a.p.internal.l7v.lh curr = this.xObjectResources;
        // resDict is read from imgDoc even when curr is already set; only the null case uses it to
        // find or create Resources/XObject.
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh resDict =
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imgDoc, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class)
                        .l5v();
        if (curr == null) {
            if (!resDict.lt("Resources")) {
                resDict.lf("Resources", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(imgDoc));
            }
            com.belvovio.parser.internal.c.a.p.internal.l7v.lh resources2 = resDict.lf("Resources").l5v();
            if (!resources2.lt("XObject")) {
                resources2.lf("XObject", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(imgDoc));
            }
            curr = (com.belvovio.parser.internal.c.a.p.internal.l7v.lh)
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(resources2.lf("XObject"),
                            com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class);
        }

        // Replace mode walks the keys of curr, counting only entries whose Subtype is Image. With
        // keys Im0 (a form), Im1 and Im2 (images) and pageNumber 2, Im0 is not counted, Im1 counts
        // 1 and Im2 is replaced. With pageNumber 0 nothing matches, since the count is at least 1
        // when compared.
        if (pageNumber != -1) {
            // replace the pageNumber-th image of the resources
            int curIndex = 0;
            if (curr != null) {
                Iterator iter = curr.l1h().iterator();
                while (iter.hasNext()) {
                    String imgName = (String) iter.next();
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh imgDict = curr.lf(imgName).l5v();
                    // curIndex is incremented inside the condition, so the && short-circuit keeps
                    // non-image entries from advancing it.
                    if ((imgDict != null) && "Image".equals(imgDict.lf("Subtype").toString()) && ((curIndex += 1) == pageNumber)) {
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if existedImage = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if) curr
                                .lf(imgName).l5h();
                        // If l3j() is false, the new reference reuses existedImage.l3y() and
                        // existedImage.lb(true) is called; otherwise a new reference from
                        // l6if().lb() is put under the same key and that key is reported through
                        // name[0].
                        if (!existedImage.l3j()) {
                            image = com.belvovio.parser.internal.c.a.p.internal.l7y.lf
                                    .lI(imgDoc, existedImage.l3y(), 0, imageObj);
                            existedImage.lb(true);
                        } else {
                            image = com.belvovio.parser.internal.c.a.p.internal.l7y.lf
                                        .lI(imgDoc, imgDoc.l6if().lb(), 0, imageObj);
                            curr.lI(imgName, image);
                            name[0] = imgName;
                        }
                        // Slot pageNumber - 1 and the map entry for the key both get the value
                        // read back from curr, keeping them identical. If no entry matches, image
                        // stays null and neither structure changes.
                        imageList.set_Item(pageNumber - 1, curr.lf(imgName));
                        imageNameMap.lI(imgName, imageList.get_Item(pageNumber - 1));
                        break;
                    }
                }
            }
        } else {
            // Append mode registers the new object under a generated key and writes that key into
            // the object as Name.
            image = com.belvovio.parser.internal.c.a.p.internal.l7y.lf
                    .lI(imgDoc, imgDoc.l6if().lb(), 0, imageObj);

            String imgName = generateName();
            image.l5if().lI("Name", new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(imgName));
            curr.lf(imgName, image);
            imageList.addItem(curr.lf(imgName));
            imageNameMap.addItem(imgName, imageList.get_Item(imageList.size() - 1));
            name[0] = imgName;
        }

        // try to make mask
        if (outputImage != null) {
            // The stencil attempt runs only when addMask is set and l1v.lt is false for the
            // encoded image's format; tryCreateMask reads the original imageStream, not the
            // encoded data.
            boolean attachMask = false;
            if (addMask && !com.belvovio.parser.internal.c.a.p.internal.l66y.l1v
                    .lt(outputImage.ly())) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.le maskObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(imgDoc);

                // try to make mask image
                MaskSettings settings = new MaskSettings();
                settings.setMaskType(maskType);
                attachMask = tryCreateMask(imageStream, imgDoc, settings, maskObj);
                if (attachMask) {
                    // create stream from mask image
                    imageObj.lI("Mask",
                            com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(imgDoc,
                                    imgDoc.l6if().lb(), 0, maskObj));
                    com.belvovio.parser.internal.c.a.p.internal.l7v.lb decodeObj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(imgDoc);
                    // Decode is [1 0] for mask type 2 and [0 1] for type 1, so the two types paint
                    // opposite sample values.
                    decodeObj.lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(maskType == 2 ? 1.0 : 0.0));
                    decodeObj.lI(new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(maskType == 2 ? 0.0 : 1.0));
                    maskObj.lI("Decode", decodeObj);
                }
            }

            // Otherwise, when l1v.lt holds for the format, a soft mask of one 8-bit DeviceGray
            // byte per pixel is built from outputImage.
            if (!attachMask && com.belvovio.parser.internal.c.a.p.internal.l66y.l1v
                    .lt(outputImage.ly())) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.le maskObj2 = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(imgDoc);
                byte[] data = getPixelBytes(outputImage);
                com.belvovio.parser.internal.c.a.p.internal.l7n.le comp = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(2);
                com.belvovio.parser.internal.c.a.p.internal.l7v.l1l emptyDps = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(imgDoc);
                byte[] pixCompressed = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2).lI(data, emptyDps);

                maskObj2.l1v().lI(comp, emptyDps, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(pixCompressed));

                imageObj.lI("SMask",
                        com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(imgDoc, imgDoc.l6if().lb(), 0, maskObj2));
                setImageDictionary(maskObj2, "DeviceGray", 8, outputImage.l0u(), outputImage.lh());
            }
        }

        return image;
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImage(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId) {
        String[] outName = new String[1];
        outName[0] = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image = addStreamImage(pageNumber, imageStream, quality, blackWhiteImage, filterId,
                outName);
        String imgName = outName[0];

        return image;

    }

    /**
     * Plain adds and most replacements reach the core here with mask type 1 and addMask false,
     * without the null and canRead check of the seven-argument overload.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addStreamImage(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage,
            int filterId, String[] outName) {
        return addStreamImageCore(pageNumber, imageStream, quality, blackWhiteImage, filterId, (byte) 1, false, outName);
    }

    /**
     * Tries to read imageStream as an l1f; on success it draws it into a new bitmap of the same
     * size over a filled background and returns a new stream holding that bitmap saved in l1h.lk()
     * format. A null stream gives null, an empty one is returned as is, and any RuntimeException
     * rewinds and returns the original stream.
     */
    static Stream toMetafileStream(Stream imageStream) {
        if (imageStream == null) {
            return null;
        }

        if (imageStream.getLength() == 0L) {
            return imageStream;
        }

        try {
            imageStream.seek(0L, 0);
            imageStream.seek(0L, 0);
            com.belvovio.parser.internal.c.a.p.internal.l66f.l1f mf = new com.belvovio.parser.internal.c.a.p.internal.l66f.l1f(
                    imageStream);
            com.belvovio.parser.internal.c.a.p.internal.l66y.lf bmp = new com.belvovio.parser.internal.c.a.p.internal.l66y.lf(mf.l0u(), mf.lh());

            com.belvovio.parser.internal.c.a.p.internal.l66y.l0n gr = com.belvovio.parser.internal.c.a.p.internal.l66y.l0n.lI(bmp);
            // The whole canvas is filled with a brush built from ld.l11y().l12if() before drawing,
            // so the background takes that colour wherever the metafile draws nothing.
            gr.lf(new com.belvovio.parser.internal.c.a.p.internal.l66y.l14u(com.belvovio.parser.internal.c.a.p.internal.l66y.ld.l11y()
                    .l12if()), new com.belvovio.parser.internal.c.a.p.internal.l66y.l13j(0, 0, mf.l0u(), mf.lh()));
            com.belvovio.parser.internal.c.a.p.internal.l66y.l13j rect = new com.belvovio.parser.internal.c.a.p.internal.l66y.l13j(0, 0,
                    mf.l0u(), mf.lh());
            gr.lI(mf, new com.belvovio.parser.internal.c.a.p.internal.l66y.l13j(0, 0, mf.l0u(), mf.lh()).ly(),
                    rect.ly(), 2);
            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j str = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
            str.seek(0L, 0);
            str.setLength(0L);
            bmp.lI(str, com.belvovio.parser.internal.c.a.p.internal.l66f.l1h.lk());
            return str;
        } catch (RuntimeException ex) {
            // When the stream cannot be handled as l1f, callers still get their own stream back,
            // rewound so the next decoder starts at its beginning.
            LOGGER.log(Level.INFO, "Exception occur, Metafile was not found in the image stream", ex);
            imageStream.seek(0L, 0);
            return imageStream;
        }
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, boolean blackWhiteImage) {
        String[] outName = new String[1];
        outName[0] = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = addImage(imageStream, blackWhiteImage, outName);
        String imgName = outName[0];
        return obj;
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, boolean blackWhiteImage, String[] outName) {
        // Quality defaults to 100.
        return addImage(imageStream, 100, blackWhiteImage, outName);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, String[] outName) {
        return addImage(imageStream, quality, false, outName);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, boolean blackWhiteImage) {
        String[] outName = new String[1];
        outName[0] = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image = addImage(imageStream, quality, blackWhiteImage, outName);
        String imgName = outName[0];
        return image;
    }

    /**
     * Uses filter 1, which the core sends to the DCT writer, with no mask; metafile input is
     * rasterised first by toMetafileStream.
     */
    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, boolean blackWhiteImage, String[] outName) {
        return addStreamImage(-1, toMetafileStream(imageStream), quality, blackWhiteImage, 1, outName);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, boolean blackWhiteImage, int filterId, boolean addMask) {
        return addImage(imageStream, quality, blackWhiteImage, filterId, addMask, (Stream) null);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, boolean blackWhiteImage, int filterId, boolean addMask,
            Stream mask) {
        // Goes through addStreamImage, so a null result from toMetafileStream is rejected with lh
        // before encoding.
        return addStreamImage(-1, toMetafileStream(imageStream), quality, blackWhiteImage, filterId, addMask, mask);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, boolean blackWhiteImage, int filterId, boolean addMask,
            String[] outName) {
        return addImage(imageStream, quality, blackWhiteImage, filterId, addMask, outName, null);
    }

    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if addImage(Stream imageStream, int quality, boolean blackWhiteImage, int filterId, boolean addMask,
            String[] outName, Stream mask) {
        // Calls the core directly, so unlike the overload above the stream is not checked for null
        // or readability first.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if ob = addStreamImageCore(-1,
                toMetafileStream(imageStream), quality, blackWhiteImage, filterId, (byte) 1, addMask, outName, mask);
        return ob;
    }

    Resources getResources2() {
        return resources;
    }

    /**
     * Returns a value indicating the size of the collection.
     */
    public int size() {
        return imageList.size();
    }

    /**
     * Returns a value indicating whether access to the collection is synchronized (thread-safe).
     */
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Gets an object that can be used to synchronize access to the collection.
     */
    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Gets array of the names (IDs) of the collection items.
     */
    public String[] getNames() {
        // Keys are copied into a new array sized to the key count; the array is then passed to
        // Document.lI with the owning ADocument before it is returned.
        String[] names = new String[imageNameMap.getKeys().size()];
        imageNameMap.getKeys().copyToTArray(names, 0);
        Document.lI((ADocument) this.resources.lu(), com.belvovio.parser.internal.c.a.p.internal.ms.System.ly.lI((Object) names));
        return names;
    }

    final boolean containsName(String imageName) {
        return imageNameMap.containsKey(imageName);
    }

    /**
     * Returns a value indicating whether the collection is read-only.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Adds image object to collection
     */
    public String add(XImage image) {
        // Registers an existing image object. Its own name is used when set, otherwise a name is
        // generated; a name already in the map raises lh, and xObjectResources is changed only
        // after that check.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if imageObject = image.le();
        String imageKey = null;

        if (image.getName() != null) {
            if (imageNameMap.containsKey(image.getName())) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                        new String[] {"Duplicate image name: ", image.getName()}));
            } else {
                imageKey = image.getName();
            }
        } else {
            imageKey = generateName();
        }

        this.xObjectResources.lf(imageKey, imageObject);

        // List and map receive the value read back from xObjectResources, one reference held by
        // both.
        imageList.addItem(this.xObjectResources.lf(imageKey));
        imageNameMap.addItem(imageKey, imageList.get_Item(imageList.size() - 1));
        return imageKey;
    }

    String readStreamName(Stream imageStream) {
        String[] imgName = new String[1];
        imgName[0] = null;
        // Goes through the DCT path with quality 100; only the key reported by the core is
        // returned.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image = addImage(imageStream, false, imgName);
        return imgName[0];
    }

    /**
     * Adds image object to collection from a stream.
     */
    public String add(InputStream image) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j streamResult = null;
        // readAllBytes buffers the whole input; if reading fails the error is logged and a null
        // stream is passed on.
        try {
            // The stream is read until its end.
            byte[] bytesInStream = image.readAllBytes();

            streamResult = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(
                bytesInStream);

        } catch (IOException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
        }
        return readStreamName(streamResult);
    }

    public String add(BufferedImage image) {
        String[] name = new String[1];
        name[0] = null;
        // Quality 100, colour, filter 1 (DCT) and no mask.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = addBufferedImage(-1, image, 100, false, 1, false,
                name);
        String imgName = name[0];
        return imgName;
    }

    void addWithQuality(Stream imageStream, int quality) {
        // The created object and its key are discarded; callers see only the change to the
        // collection.
        addImage(imageStream, quality, false);
    }

    /**
     * Adds image object to collection from a stream with ImageFilterType.
     *
     * @param image the stream
     * @param filterType value of the ImageFilterType
     */
    public String addWithImageFilterType(InputStream image, int filterType) {
        // filterType becomes the core's filterId: 0 JPX, 2 Flate, 3 CCITT, any other value DCT.
        return addWithFilter(Stream.fromJava(image), filterType);
    }

    /**
     * Adds image object to collection from a stream with the given filter type.
     */
    String addWithFilter(Stream imageStream, int filterType) {
        String[] imgName = new String[1];
        imgName[0] = null;
        // Quality is fixed at 100 and no mask is added.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image = addImage(imageStream, 100, false, filterType, false,
                imgName);
        return imgName[0];
    }

    /**
     * Adds image object to collection from a stream with the given quality.
     */
    public String add(InputStream image, int quality) {
        String[] imgName = new String[1];
        imgName[0] = null;
        // Colour image through the DCT path at the caller's quality.
        addImage(Stream.fromJava(image), quality, imgName);
        return imgName[0];
    }

    /**
     * Removes the page image object with the given number.
     */
    public void delete(int index) {
        // Action 1 keeps the underlying object, because applyDeleteAction does nothing for it.
        delete(index, 1);
    }

    /**
     * Removes the page image object with the given number.
     */
    public final void delete(int index, int action) {
        // Positions are 1-based: index n reads slot n - 1 of imageList.
        if (index >= 0 && index <= size()) {
            String keystoDel = null;
            // Looks for the key of slot index - 1, first by reference, then, when both the map
            // entry and the slot are XImage wrappers, by comparing hashes from l12f.lI.lI() over
            // data taken from each; the first key in map order that matches wins.
            Iterator iter = imageNameMap.getKeys().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                boolean isThisTargetKey = imageNameMap.lI(key) == imageList.get_Item(index - 1);

                if (!isThisTargetKey) {
                    XImage objA = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageNameMap.lI(key), XImage.class);
                    XImage objB = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageList.get_Item(index - 1), XImage.class);

                    if (objA != null && objB != null) {
                        // compare the image contents by hash
                        isThisTargetKey = com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(
                                com.belvovio.parser.internal.c.a.p.internal.l12f.lI.lI().computeHash(
                                        com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(objA.lI.l1u().lb())),
                                com.belvovio.parser.internal.c.a.p.internal.l12f.lI.lI().computeHash(
                                        com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(objB.lI.l1u().lb())));
                    }
                }

                if (isThisTargetKey) {
                    keystoDel = key;
                    break;
                }
            }

            if (keystoDel == null) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Image to delete can't be found.");
            }

            // Every Do operator selected for the key is removed from the content before the entry
            // itself goes.
            OperatorCollection operators = resources.lj();
            OperatorSelector selector = new OperatorSelector(new Do(keystoDel));
            operators.accept(selector);
            operators.delete(selector.getSelected());

            if (index - 1 < imageList.size()) {
                imageList.removeAt(index - 1);
            }

            if (imageNameMap.containsKey(keystoDel)) {
                imageNameMap.removeItemByKey(keystoDel);
            }
            // The object is read out before its key is removed from xObjectResources so
            // applyDeleteAction can still act on it.
            if (xObjectResources != null) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if obj = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lI(xObjectResources.lf(keystoDel), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class);
                xObjectResources.lb(keystoDel);
                applyDeleteAction(obj, action);
            }
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                "Invalid index: index should be in the range [1..n] where n equals to the images count");
        }

    }

    /**
     * Like delete(int) but matches by size and returns the removed object. Starting at slot
     * pageNumber - 1 it looks for a map entry whose wrapper has the same width, height and data
     * length as the slot, stopping as soon as l10l.lf(keystoDel) returns false; the slot removed
     * is pageNumber - 1.
     */
    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if removeAndGetObject(int pageNumber) {
        if (pageNumber >= 0 && pageNumber <= size()) {
            String keystoDel = null;
            boolean isFound = false;
            for (int i = pageNumber - 1; i < imageList.size() && !isFound; i++) {
                Iterator iter = imageNameMap.getKeys().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    XImage xim1 = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageList.get_Item(i), XImage.class);
                    XImage xim2 = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageNameMap.lI(key), XImage.class);

                    if (xim1 != null && xim2 != null
                            && xim1.getWidth() == xim2.getWidth()
                            && xim1.getHeight() == xim2.getHeight()
                            && xim1.lI.l1v().lb().getLength() == xim2.lI.l1v().lb().getLength()) {
                        keystoDel = key;
                    }

                    if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(keystoDel)) {
                        isFound = true;
                        break;
                    }
                }
            }

            if (keystoDel == null) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Image to delete can't be found.");
            }

            // Do operators are removed, and the object is read from xObjectResources before its
            // key is removed there; result stays null when no dictionary was given.
            OperatorCollection operators = resources.lj();
            OperatorSelector selector = new OperatorSelector(new Do(keystoDel));
            operators.accept(selector);
            operators.delete(selector.getSelected());

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if result = null;
            if (this.xObjectResources != null) {
                result = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lI(xObjectResources.lf(keystoDel), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class);
                xObjectResources.lb(keystoDel);
            }

            if (pageNumber - 1 < imageList.size()) {
                imageList.removeAt(pageNumber - 1);
            }

            if (imageNameMap.containsKey(keystoDel)) {
                imageNameMap.removeItemByKey(keystoDel);
            }
            return result;
        }

        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
            "Invalid index: index should be in the range [1..n] where n equals to the images count");
    }

    /**
     * Finds the key of slot pageNumber - 1 by reference; failing that, a wrapper in the slot
     * supplies its own name, or, when l10l.lf holds for that name, the key being examined is
     * taken. The removed object is returned.
     */
    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if removeImageAt(int pageNumber) {
        if (pageNumber >= 0 && pageNumber <= size()) {
            String keystoDel = null;
            Iterator iter = imageNameMap.getKeys().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (imageNameMap.lI(key) == imageList.get_Item(pageNumber - 1)) {
                    keystoDel = key;
                    break;
                } else {
                    XImage imIn1 = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageList.get_Item(pageNumber - 1),
                            XImage.class);
                    if (imIn1 != null) {
                        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lf(imIn1.getName())) {
                            keystoDel = key;
                            break;
                        } else {
                            keystoDel = imIn1.getName();
                        }
                    }
                }
            }

            if (keystoDel == null) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh("Image to delete can't be found.");
            }

            OperatorCollection operators = resources.lj();
            OperatorSelector selector = new OperatorSelector(new Do(keystoDel));
            operators.accept(selector);
            operators.delete(selector.getSelected());

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if result = null;
            if (this.xObjectResources != null) {
                result = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lI(xObjectResources.lf(keystoDel), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class);
                xObjectResources.lb(keystoDel);
            }

            if (pageNumber - 1 < imageList.size()) {
                imageList.removeAt(pageNumber - 1);
            }

            if (imageNameMap.containsKey(keystoDel)) {
                imageNameMap.removeItemByKey(keystoDel);
            }
            return result;
        }

        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
            "Invalid index: index should be in the range [1..n] where n equals to the images count");
    }

    /**
     * Depth-first search: true when any image of formResources, or of a form nested at any depth,
     * has the same l3y() value as image.
     */
    private boolean isReferencedIn(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image, Resources formResources) {
        boolean res = false;
        for (XImage im : formResources.getImages()) {
            if (im.le()
                    .l3y() == image.l3y()) {
                res = true;
                break;
            }
        }

        if (!res) {
            Iterator iter = formResources.getForms().iterator();
            while (iter.hasNext()) {
                if (isReferencedIn(image, ((XForm) iter.next()).getResources())) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Checks the resources of every page of the owning document, stopping at the first page that
     * references image.
     */
    private boolean isInAnyPage(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image) {
        boolean res = false;
        for (Page p : this.getResources2().lu().getPages()) {
            if (isReferencedIn(image, p.getResources())) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Action 1 keeps the object, 2 passes it to image.l6if().lj, and 3 does so only when no page
     * or nested form still references it; any other value keeps it. Example: action 3 with the
     * image still used by a form on some page keeps it.
     */
    private void applyDeleteAction(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image, int deleteAction) {
        boolean actionShouldBeTaken = false;

        switch (deleteAction) {
            case 1:
                actionShouldBeTaken = false;
                break;

            case 2:
                actionShouldBeTaken = true;
                break;

            case 3:
                actionShouldBeTaken = !isInAnyPage(image);
                break;
        }

        if (actionShouldBeTaken) {
            image.l6if().lj(image);
        }
    }

    /**
     * Removes the page image object with the given ID.
     */
    public void delete(String name) {
        delete(name, 1);
    }

    /**
     * Removes the page image object with the given ID.
     */
    public final void delete(String name, int action) {
        // Removes the list slot holding the same reference as the map entry, then the map key; the
        // order matters because the lookup needs the map entry.
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get_Item(i) == imageNameMap.lI(name)) {
                imageList.removeAt(i);
                break;
            }
        }
        imageNameMap.removeItemByKey(name);

        // Action 0 leaves the Do operators in place, and applyDeleteAction then keeps the object
        // as well, since 0 is none of its cases.
        if (action != 0) {
            OperatorSelector selector = new OperatorSelector(new Do(name));
            resources.lj().accept(selector);
            resources.lj().delete(selector.getSelected());
        }

        // The object is read before the key is removed from xObjectResources.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if xImg = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if)
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                        .lI(xObjectResources.lf(name), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class);
        xObjectResources.lb(name);

        applyDeleteAction(xImg, action);
    }

    /**
     * Removes all the objects from the collection.
     */
    public void delete() {
        // Every key is processed while the map is intact; list and map are cleared only after the
        // loop, so the key iteration is not disturbed.
        Iterator iter = imageNameMap.getKeys().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lj(key);

            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if xImg = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if)
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                            .lI(xObjectResources.lf(key), com.belvovio.parser.internal.c.a.p.internal.l7v.l0if.class);
            xObjectResources.lb(key);
            // Unlike the other deletes, each object goes to l6if().lj without any delete action
            // deciding.
            xObjectResources.l6if().lj(xImg);
            if (resources.lj() != null) {
                OperatorSelector selector = new OperatorSelector(new Do(key));
                resources.lj().accept(selector);
                resources.lj().delete(selector.getSelected());

            }
        }
        if (resources.lj() != null) {
            // A selector built from Do with no name catches what the per-key passes left; deletion
            // runs only when it selected something.
            OperatorSelector selector = new OperatorSelector(new Do());
            resources.lj().accept(selector);

            if (selector.getSelected().size() > 0) {
                resources.lj().delete(selector.getSelected());
            }
        }
        imageList.clear();
        imageNameMap.clear();
    }

    /**
     * Returns name when the map entry for name and slot index - 1 denote the same image, comparing
     * l3p.lb objects directly and XImage wrappers through their lI field in each combination;
     * otherwise null.
     */
    private String findNameAtIndex(int index, String name) {
        String res = null;

        if (imageList.get_Item(index - 1) instanceof com.belvovio.parser.internal.c.a.p.internal.l3p.lb) {
            if (imageNameMap.lI(name) instanceof com.belvovio.parser.internal.c.a.p.internal.l3p.lb) {
                if (imageNameMap.lI(name).equals(imageList.get_Item(index - 1)))
                    res = name;
            } else {
                if (imageNameMap.lI(name) instanceof XImage
                        && ((XImage) imageNameMap.lI(name)).lI.equals(imageList.get_Item(index - 1))) {
                    res = name;
                }
            }
        } else {
            if (imageList.get_Item(index - 1) instanceof XImage) {
                if (imageNameMap.lI(name) instanceof com.belvovio.parser.internal.c.a.p.internal.l3p.lb) {
                    if (imageNameMap.lI(name).equals(
                            ((XImage) imageList.get_Item(index - 1)).lI)) {
                        res = name;
                    }
                } else {
                    if (imageNameMap.lI(name) instanceof XImage
                            && ((XImage) imageNameMap.lI(name)).lI.equals(
                                    ((XImage) imageList.get_Item(index - 1)).lI)) {
                        res = name;
                    }
                }
            } else {
                if (imageNameMap.lI(name).equals(imageList.get_Item(index - 1)))
                    res = name;
            }
        }
        return res;
    }

    /**
     * Returns an object stored in the collection slot at the specified
     * index of image.
     *
     * @param pageImageIndex Index of image.
     */
    private XImage getImageAt(int pageImageIndex) {
        // Valid positions are 1 to size(); anything else throws lh.
        if (pageImageIndex > 0 && pageImageIndex <= imageList.size()) {
            Document.lf((ADocument) resources.lu(), pageImageIndex);
            // A slot not yet wrapped yields null here, which triggers lazy wrapping.
            XImage imRes = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageList.get_Item(pageImageIndex - 1), XImage.class);

            // On first access the raw slot is wrapped in a new XImage; the key pointing to it is
            // found first so the map can move to the wrapper along with the list.
            if (imRes == null) {
                String name = null;
                Iterator iter = imageNameMap.getKeys().iterator();
                while (iter.hasNext()) {
                    name = findNameAtIndex(pageImageIndex, (String) iter.next());
                    if (name != null) {
                        break;
                    }
                }

                imRes = new XImage(((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lI(imageList.get_Item(pageImageIndex - 1), com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class))
                                        .l5if(),
                        this);
                imageList.set_Item(pageImageIndex - 1, imRes);
                // Without a matching key only the list is updated and the map keeps the raw
                // object.
                if (name != null) {
                    imageNameMap.lI(name, imageList.get_Item(pageImageIndex - 1));
                }
            }

            return imRes;
        }

        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
            "Invalid index: index should be in the range [1..n] where n equals to the images count.");
    }

    private XImage getImageByName(String name) {

        // An unknown name throws lh before any wrapping is attempted.
        if (imageNameMap.lI(name) == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                "Invalid image name");
        }

        XImage imRes = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageNameMap.lI(name), XImage.class);

        // Wraps a raw entry on its first lookup by name.
        if (imRes == null) {
            Document.lI((ADocument) resources.lu(), imageNameMap);
            imRes = new XImage(((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t)
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(imageNameMap.lI(name),
                            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class)).l5if(), this);

            // The wrapper is cached in the map and in the matching list slot.
            Object rawEntry = imageNameMap.lI(name);
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get_Item(i) == rawEntry) {
                    imageList.set_Item(i, imRes);
                    break;
                }
            }
            imageNameMap.lI(name, imRes);
        }

        return imRes;
    }

    /**
     * Fills the list and map from each key of the given dictionary whose object passes
     * XImage.isImage; key order sets the 1-based positions. With a null dictionary both stay
     * empty.
     */
    XImageCollection(Resources pageResources, com.belvovio.parser.internal.c.a.p.internal.l7v.lh resources) {
        this.resources = pageResources;
        this.xObjectResources = resources;
        imageList = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object>();
        imageNameMap = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, Object>();
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if> objects = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if>();

        if (resources != null) {
            Iterator iter = resources.l1h().iterator();
            while (iter.hasNext()) {
                String stringKey = (String) iter.next();
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t obj = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) this.xObjectResources.lj(stringKey);

                // Each image goes into the list wrapped by l7y.lf.lI and into the map as that same
                // element.
                if (XImage.isImage(obj)) {
                    imageList.addItem(com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(obj.l5if()));
                    imageNameMap.addItem(stringKey, (Object) imageList.get_Item(imageList.size() - 1));
                    objects.addItem(stringKey,
                            (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if) obj.l5h());
                }
            }
        }
    }

    @Override
    public Iterator<XImage> iterator() {
        // The enumerator reads imageList directly and wraps raw entries on the fly without storing
        // the wrappers back.
        return new ImageEnumerator(imageList, this);
    }

    public void copyTo(XImage[] array, int index) {
        copyImages(array, index);
    }

    /**
     * Each image from iteration is passed with an increasing position starting at arrayIndex; the
     * array then goes to Document.lI with the owning ADocument.
     */
    private void copyImages(XImage[] array, int arrayIndex) {
        for (XImage img : this) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.ly.lI((Object) array).lj(img, arrayIndex++);
        }
        Document.lI((ADocument) this.resources.lu(), com.belvovio.parser.internal.c.a.p.internal.ms.System.ly.lI(array));
    }

    /**
     * Replaces the image at pageNumber with quality 100, in colour, through the DCT path.
     */
    void replaceStream(int pageNumber, Stream imageStream) {
        if (pageNumber >= 0 && pageNumber <= size()) {
            addStreamImage(pageNumber, imageStream, 100, false, 1);
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                "Invalid index: index should be in the range [1..n] where n equals to the images count");
        }
    }

    /**
     * Removes old image and adds stream as new one.
     *
     * @param index index of the image to replace
     * @param stream stream of the new image
     */
    public void replace(int index, InputStream stream) {
        replaceStream(index, Stream.fromJava(stream));
    }

    /*
     * Removes old image and adds stream as new one.
     *
     * @param index index of the image to replace
     * @param stream stream of the new image
     */
    public final void replace(int index, InputStream stream, int quality, boolean isBlackAndWhite) {
        // quality and isBlackAndWhite reach the core; black-and-white selects the CCITT writer.
        replaceImage(index, Stream.fromJava(stream), quality, isBlackAndWhite);
    }

    /**
     * Removes old image and adds imageStream as new one.
     *
     * @param pageNumber index of the image to replace
     * @param imageStream stream of the new image
     */
    void replaceImage(int pageNumber, Stream imageStream, int quality, boolean blackWhiteImage) {
        if (pageNumber >= 0 && pageNumber <= size()) {
            // Goes through the five-argument addStreamImage, which reaches the core without the
            // null and canRead check.
            addStreamImage(pageNumber, imageStream, quality, blackWhiteImage, 1);
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                "Invalid index: index should be in the range [1..n] where n equals to the images count");
        }

    }

    void replaceImage(int pageNumber, Stream imageStream, int quality) {
        if (pageNumber >= 0 && pageNumber <= size()) {
            // Goes through the seven-argument addStreamImage, so a null or unreadable stream is
            // rejected first.
            addStreamImage(pageNumber, imageStream, quality, false, 1, false);
        } else {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(
                "Invalid index: index should be in the range [1..n] where n equals to the images count");
        }

    }

    public void replace(int index, InputStream stream, int quality) {
        replaceImage(index, Stream.fromJava(stream), quality);
    }

    /**
     * Gets an object in the collection slot at the specified index of image.
     */
    public XImage get_Item(int index) {
        return getImageAt(index);
    }

    /**
     * Gets an object in the collection slot by specified ID of the image.
     */
    public XImage get_Item(String name) {
        return getImageByName(name);
    }

    /**
     * Puts the same reference into map, xObjectResources and list, with no duplicate check on
     * name.
     */
    void addNamedObject(String name, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image) {
        imageNameMap.addItem(name, (Object) image);
        this.xObjectResources.lf(name, image);
        imageList.addItem((Object) image);
    }

    String addObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if image) {
        // Generated key, then the same registration as addNamedObject.
        String key = generateName();
        addNamedObject(key, image);
        return key;
    }

    /**
     * Probes the key "Im" + l6u.lf(i) from nextNameIndex upward until the map lacks it. With
     * nextNameIndex 0 and keys for 0 and 1 taken, it tests 0 and 1, returns the key for 2 and
     * stores 2. Nothing is reserved: until the caller adds the key, a second call returns the same
     * one.
     */
    private String generateName() {
        String key;
        int imageKeyIndex;
        for (imageKeyIndex = this.nextNameIndex; imageNameMap.containsKey(
                key = com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(new String[] {"Im",
                    com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(imageKeyIndex)})); imageKeyIndex++) {
        }
        this.nextNameIndex = imageKeyIndex;
        return key;
    }

    /**
     * Returns true if image with received ID exists in the collection.
     */
    public boolean hasImage(String imgName) {
        return imageNameMap.containsKey(imgName);
    }

    /**
     * Packs a DataBuffer into three bytes per pixel in res. For byte, short and floating types it
     * reads four samples per pixel and takes samples 3, 2 and 1 in that order; for int data it
     * splits each packed value into bits 16-23, 8-15 and 0-7.
     */
    private void copyBufferToBytes(DataBuffer bf, int imgByteSize, byte[] res) {
        switch (bf.getDataType()) {
            case DataBuffer.TYPE_BYTE: {
                byte[] bt = ((DataBufferByte) bf).getData();
                for (int i = 0; i < imgByteSize; i++) {
                    try {
                        // Pixel i reads samples 4i+3, 4i+2 and 4i+1 into res[3i] to res[3i+2]:
                        // pixel 1 reads 7, 6, 5 into res[3], res[4], res[5]. An index past either
                        // array is logged and only that pixel is skipped.
                        res[i * 3] = bt[i * 4 + 3];
                        res[i * 3 + 1] = bt[i * 4 + 2];
                        res[i * 3 + 2] = bt[i * 4 + 1];
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    }
                }
                break;
            }
            case DataBuffer.TYPE_USHORT: {
                short[] bt = ((DataBufferUShort) bf).getData();
                for (int i = 0; i < imgByteSize; i++) {
                    try {
                        // 16-bit samples keep only their low byte in the cast.
                        res[i * 3] = (byte) bt[i * 4 + 3];
                        res[i * 3 + 1] = (byte) bt[i * 4 + 2];
                        res[i * 3 + 2] = (byte) bt[i * 4 + 1];
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    }
                }
                break;
            }
            case DataBuffer.TYPE_SHORT: {
                short[] bt = ((DataBufferShort) bf).getData();
                for (int i = 0; i < imgByteSize; i++) {
                    try {
                        res[i * 3] = (byte) bt[i * 4 + 3];
                        res[i * 3 + 1] = (byte) bt[i * 4 + 2];
                        res[i * 3 + 2] = (byte) bt[i * 4 + 1];
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    }
                }
                break;
            }
            case DataBuffer.TYPE_INT: {
                int[] bt = ((DataBufferInt) bf).getData();
                // Bounded by the buffer length, one packed int per pixel, instead of imgByteSize.
                for (int i = 0; i < bt.length; i++) {
                    try {
                        res[i * 3] = (byte) ((bt[i] >> 16) & 0xFF);
                        res[i * 3 + 1] = (byte) ((bt[i] >> 8) & 0xFF);
                        res[i * 3 + 2] = (byte) ((bt[i]) & 0xFF);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    }
                }
                break;
            }
            case DataBuffer.TYPE_FLOAT: {
                float[] bt = ((DataBufferFloat) bf).getData();
                for (int i = 0; i < imgByteSize; i++) {
                    try {
                        // Float samples are scaled by 256, truncated to int and narrowed to a
                        // byte: 0.5 becomes 128, stored as 0x80.
                        res[i * 3] = (byte) (int) (bt[i * 4 + 3] * 256.0F);
                        res[i * 3 + 1] = (byte) (int) (bt[i * 4 + 2] * 256.0F);
                        res[i * 3 + 2] = (byte) (int) (bt[i * 4 + 1] * 256.0F);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    }
                }
                break;
            }
            case DataBuffer.TYPE_DOUBLE: {
                double[] bt = ((DataBufferDouble) bf).getData();
                for (int i = 0; i < imgByteSize; i++) {
                    try {
                        res[i * 3] = (byte) (int) (bt[i * 4 + 3] * 256.0);
                        res[i * 3 + 1] = (byte) (int) (bt[i * 4 + 2] * 256.0);
                        res[i * 3 + 2] = (byte) (int) (bt[i * 4 + 1] * 256.0);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    }
                }
                break;
            }
        }
    }

    /**
     * Scans positions 1 to size() and removes, through removeAndGetObject, the first image whose
     * width, height and data length equal those of image, returning it or null. get_Item wraps
     * each visited slot as a side effect.
     */
    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if findSameImageObject(XImage image) {
        for (int i = 1; i <= this.size(); i++) {
            if (((XImage) this.get_Item(i)).getWidth() == image.getWidth()
                    && ((XImage) this.get_Item(i)).getHeight() == image.getHeight()
                    && ((XImage) this.get_Item(i)).lI.l1v().lb().getLength() == image.lI.l1v().lb().getLength()) {
                return removeAndGetObject(i);
            }
        }
        return null;
    }

    /**
     * Same scan, with removal through removeImageAt.
     */
    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if findSameImageIndex(XImage image) {
        for (int i = 1; i <= size(); i++) {
            if (((XImage) this.get_Item(i)).getWidth() == image.getWidth()
                    && ((XImage) this.get_Item(i)).getHeight() == image.getHeight()
                    && ((XImage) this.get_Item(i)).lI.l1v().lb().getLength() == image.lI.l1v().lb().getLength()) {
                return removeImageAt(i);
            }
        }
        return null;
    }

    /**
     * Finds and returns an image name within the collection.
     *
     * @param image - the searched image.
     * @return Image name.
     */
    public String getImageName(XImage image) {
        // Names are tried in getNames order with isTheSameObject; the first match is returned, and
        // null when none matches.
        for (String imgName : this.getNames()) {
            if (get_Item(imgName).isTheSameObject(image)) {
                return imgName;
            }
        }

        return null;
    }

    /**
     * Decodes with l1v.lI; an lh from that is retried as SVG, and an IllegalArgumentException by
     * converting through l4n and reloading. An exception raised inside the SVG handler is not
     * caught by the other handler, since catch clauses of one try do not cover each other.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.l66y.l1v toImage(Stream imageStream) {
        try {
            return com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(imageStream);
        } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.lh ex) {
            // load the stream as SVG and render its first page to PNG
            Document document = new Document();
            try {
                SvgLoadOptions loadOptions = new SvgLoadOptions();
                // The page is sized to the drawing, and the first page is rendered with a
                // transparent background so the returned bitmap keeps transparency.
                loadOptions.setAdjustPageSize(true);
                loadOptions.setConversionEngine(1);
                // Rewound so loading starts at the stream's beginning after the failed decode.
                imageStream.setPosition(0L);
                l18if.lI(imageStream, document, loadOptions);
                com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j str = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
                PngDevice rendDevice = new PngDevice();
                rendDevice.setTransparentBackground(true);
                rendDevice.processInternal(document.getPages().get_Item(1), str);
                str.setPosition(0L);
                return com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(str);
            } finally {
                if (document != null) {
                    document.dispose();
                }
            }
        } catch (IllegalArgumentException iae) {
            imageStream.setPosition(0L);
            // l4n reads the stream from its start and saves it with l0t options into a byte array,
            // which l1v then decodes.
            com.belvovio.parser.internal.c.a.p.internal.l52k.l4n img = com.belvovio.parser.internal.c.a.p.internal.l52k.l4n.load(imageStream.toInputStream());
            ByteArrayOutputStream converted = new ByteArrayOutputStream();
            img.save(converted, new com.belvovio.parser.internal.c.a.p.internal.l59if.l0t());
            return com.belvovio.parser.internal.c.a.p.internal.l66y.l1v.lI(new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(converted.toByteArray()));
        }
    }

    /**
     * Same registration as add(XImage), without returning the key.
     */
    void addImageInternal(XImage image) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if imageObject = image.le();
        String imageKey = null;

        if (image.getName() != null) {
            if (imageNameMap.containsKey(image.getName())) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lh(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(
                        new String[] {"Duplicate image name: ", image.getName()}));
            } else {
                imageKey = image.getName();
            }
        } else {
            imageKey = generateName();
        }

        this.xObjectResources.lf(imageKey, imageObject);

        imageList.addItem(this.xObjectResources.lf(imageKey));
        imageNameMap.addItem(imageKey, imageList.get_Item(imageList.size() - 1));
    }

    /**
     * Removes all elements from image object collection.
     */
    public void clear() {
        // Same as delete(): each key is removed together with its object and Do operators.
        delete();
    }

    /**
     * Returns true if the image object collection contains a specific image.
     */
    public boolean contains(XImage item) {
        // Compares against map values, which stay raw objects until a lookup by position or name
        // wraps them.
        return this.imageNameMap.containsValue(item);
    }

    /**
     * Not supported; always throws.
     */
    public boolean remove(XImage item) {
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l7n();
    }

    /**
     * Defines image bit mask settings.
     */
    static class MaskSettings {
        /**
         * Default binarization values stored as signed bytes; read unsigned, the same bit patterns
         * are 150 and 240.
         */
        private byte bits = -106;
        private byte threshold = -16;
        /**
         * Type 1 by default, so tryCreateMask uses threshold unless a caller sets type 2.
         */
        private byte maskType = 1;

        /**
         * Gets or sets the binarization value used for mask type 2.
         */
        public final byte getBits() {
            return bits;
        }

        public final void setBits(byte value) {
            bits = value;
        }

        /**
         * Gets or sets the binarization value used for mask type 1.
         */
        public final byte getThreshold() {
            return threshold;
        }

        public final void setThreshold(byte value) {
            threshold = value;
        }

        /**
         * Gets or sets image mask type (1 or 2).
         */
        public final byte getMaskType() {
            return maskType;
        }

        public final void setMaskType(byte value) {
            // Only 1 and 2 are accepted; anything else throws lv and leaves the current type.
            if (value != 1 && value != 2) {
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lv("Bit mask incorrect value");
            }
            maskType = value;
        }
    }

    /**
     * Forward-only enumerator over the shared imageList. hasNext advances the position and next
     * only reads it, so each next must follow exactly one hasNext; two hasNext calls in a row skip
     * an entry.
     */
    private static class ImageEnumerator implements com.belvovio.parser.internal.c.a.p.internal.l66t.l0t {
        private XImageCollection owner;
        private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object> items;
        /**
         * Starts before the first slot; lI() resets to this value.
         */
        private int index = -1;

        public ImageEnumerator(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Object> items, XImageCollection owner) {
            this.owner = owner;
            this.items = items;
        }

        @Override
        public boolean hasNext() {
            // index + 2 is the 1-based position hasNext is about to move to: from the start, index
            // -1 gives 1. When Document.lI returns true for the dictionary and that position,
            // iteration ends early.
            if (Document.lI(owner.xObjectResources, index + 2)) {
                return false;
            }

            index++;

            // The bound is checked after incrementing, so the last successful hasNext leaves index
            // at size - 1.
            return (index < items.size());
        }

        @Override
        public void lI() {
            index = -1;
        }

        public XImage currentValue() {
            // index + 1 is the 1-based position of the current entry; a raw entry gets a new
            // XImage on each call, so repeated reads yield distinct wrappers.
            Document.lf(owner.xObjectResources, index + 1);
            XImage img = (XImage) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(items.get_Item(index), XImage.class);

            if (img == null) {
                img = new XImage(((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t)
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb
                                .lI(items.get_Item(index), com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class)).l5if(), owner);
            }

            return img;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        public void lj() {
        }

        @Override
        public Object next() {
            // Delegates to currentValue without moving the position.
            return currentValue();
        }
    }
}
