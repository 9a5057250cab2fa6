/*
 * Shrinks a document's image XObjects by re-encoding each one and swapping in the new stream only
 * when its data comes out smaller than the original. processDocument sets a per-page pixel scale
 * from the page's UserUnit, then hands each page's operators and resources to processResources.
 * processResources rewrites the XObject dictionary entries and recurses into form XObjects. Four
 * maps keyed by object number are shared across pages and forms, so an image or form met again is
 * not recompressed and earlier replacements are reused. When an image encoding is set,
 * reencodeImages then runs over each page's images.
 */
package com.belvovio.parser.internal.c.a.p.internal.optimization;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.ImageType;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.memory.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

public class PageImageExtractor
{
    /**
     * Maps an original image object number to the indirect object that replaced it. It is
     * consulted when the same image is met again on another page or form, and getImageReplacements
     * exposes it.
     */
    private Dictionary2<Integer, PdfObject> imageReplacements = new Dictionary2<Integer, PdfObject>();
    /**
     * Reverse of imageReplacements: maps a replacement's object number to the original, so a
     * replacement met later is left alone instead of being compressed again.
     */
    private Dictionary2<Integer, PdfObject> replacementOrigins = new Dictionary2<Integer, PdfObject>();
    /**
     * Holds the forms already walked, which stops a shared form from being processed twice and
     * stops endless recursion when forms reach each other.
     */
    private Dictionary2<Integer, XForm> processedForms = new Dictionary2<Integer, XForm>();
    /**
     * Holds the object number of every image already handled, whether or not it was replaced; only
     * the key matters and the value is always 1.
     */
    private Dictionary<Integer, Integer> processedImages = new Dictionary<Integer, Integer>();

    /**
     * Quality passed to createImageStream on both the PNG path and the bitmap path.
     */
    private int jpegQuality = 100;

    public final int getJpegQuality()
    {
        return this.jpegQuality;
    }

    public final void setJpegQuality(int value)
    {
        this.jpegQuality = value;
    }

    /**
     * Target resolution in pixels per inch; an image is downscaled only when its placed resolution
     * exceeds this by more than 0.1.
     */
    private int downsampleRatio = 6000;

    public final int getDownsampleRatio()
    {
        return downsampleRatio;
    }

    public final void setDownsampleRatio(int value)
    {
        this.downsampleRatio = value;
    }

    private boolean downscaleImages = false;

    public final boolean isDownscaleImages()
    {
        return this.downscaleImages;
    }

    public final void setDownscaleImages(boolean value)
    {
        this.downscaleImages = value;
    }

    /**
     * A value of 0 skips reencodeImages; 1, 2 and 3 are mapped by getEncodingCode, and any other
     * value makes that method throw once re-encoding runs.
     */
    private int imageEncoding;

    public final int getImageEncoding()
    {
        return this.imageEncoding;
    }

    public final void setImageEncoding(int value)
    {
        this.imageEncoding = value;
    }

    /**
     * Thresholds the first byte of each source pixel into a packed one-bit-per-pixel bitmap, using
     * the same pixel format code the rest of the class tests for. Pixels are read as 4 bytes each,
     * and bits are filled from the most significant end: x = 10 lands in byte 1 of its row at bit
     * 7 - 2 = 5.
     */
    private Bitmap3 toBlackAndWhite(Bitmap3 source)
    {
        Bitmap3 result = new Bitmap3(source.getWidth(), source.getHeight(), 196865);
        BitmapData2 srcData = source.lockBits(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 1, source.getPixelFormat());
        BitmapData2 dstData = result.lockBits(new Rectangle2(0, 0, result.getWidth(), result.getHeight()), 3, result.getPixelFormat());
        byte[] srcBuf = new byte[(source.getWidth() * source.getHeight() * 4)];
        ByteArrays.copy(srcData.getScan0(), srcBuf, 0, srcBuf.length);

        byte[] dstBuf = new byte[dstData.getHeight() * dstData.getStride()];
        for (int y = 0; y < source.getHeight(); y++)
        {
            for (int x = 0; x < source.getWidth(); x++)
            {
                byte sourceValue = srcBuf[0 + y * srcData.getStride() + x * 4];
                int bit = 7 - (x % 8);
                int d = y * dstData.getStride() + x / 8;

                // Only values above 128 set a bit, so 128 itself stays dark; dstBuf starts zeroed,
                // so dark pixels need no write.
                if ((sourceValue & 0xFF) > 128)
                    dstBuf[d] |= (byte) (1 << bit);
            }
        }

        ByteArrays.copy(dstBuf, 0, dstData.getScan0(), dstBuf.length);

        // Both bitmaps are unlocked before returning, so the caller can still use the source
        // afterwards.
        result.unlockBits(dstData);
        source.unlockBits(srcData);
        return result;
    }

    /**
     * Draws source stretched to width by height on a new bitmap using interpolation mode 4. A
     * source in the one-bit format code is then thresholded back through toBlackAndWhite, so
     * processResources still picks the monochrome stream for it.
     */
    private Bitmap3 resizeBitmap(Bitmap3 source, int width, int height)
    {
        Bitmap3 result = null;

        result = new Bitmap3(width, height);

        Canvas canvas = Canvas.fromImage(result);
        canvas.setInterpolationMode(4);

        canvas.drawImage(source, 0.0F, 0.0F, width, height);

        if (source.getPixelFormat() == 196865)
            result = toBlackAndWhite(result);

        return result;
    }

    /**
     * Replays the operators to find the matrix in force at the first Do that draws imageName,
     * returning null if the name is never drawn. ConcatenateMatrix multiplies into the current
     * matrix, GSave pushes it and GRestore pops it back. The rotation angle is estimated as
     * atan(sqrt(|b*c|/(a*d))) and undone. The resulting a and d then become the rectangle's width
     * and height. Example: an unrotated 720 by 360 placement gives b*c = 0 and angle 0, so the
     * result is a 720 x 360 rectangle.
     */
    private Rectangle findImageRectangle(OperatorCollection contents, String imageName)
    {
        GenericStack<Matrix> stack = new GenericStack<Matrix>();
        Matrix matrix = new Matrix();
        for (Operator op : contents)
        {
            if (TypeHelper.isInstanceOf(op, ConcatenateMatrix.class))
            {
                ConcatenateMatrix cc = (ConcatenateMatrix) TypeHelper.castTo(op, ConcatenateMatrix.class);
                matrix = matrix.multiply(cc.getMatrix());
            }
            if (TypeHelper.isInstanceOf(op, GSave.class))
                stack.push(matrix);

            if (TypeHelper.isInstanceOf(op, GRestore.class))
                matrix = stack.pop();

            if (TypeHelper.isInstanceOf(op, Do.class))
            {
                Do d = (Do) TypeHelper.castTo(op, Do.class);
                if (StringHelper.areEqual(d.getName(), imageName))
                {
                    Matrix imageMatrix = matrix.multiply(
                        Matrix.rotation(
                            -MathHelper.atan(
                                MathHelper.sqrt(
                                    MathHelper.abs(matrix.getB() * matrix.getC()) / (matrix.getA() * matrix.getD())))));

                    Rectangle imageRect = new Rectangle(0, 0, imageMatrix.getA(), imageMatrix.getD());
                    return imageRect;
                }
            }
        }
        return null;
    }

    // Maps the configured image encoding to the code used when re-encoding images
    private int getEncodingCode()
    {
        // Value 3 maps to code 0, and any value other than 1, 2 or 3 throws.
        switch (getImageEncoding())
        {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 0;
            default:
                throw new PdfException("Undefined image encoding");
        }
    }

    /**
     * Converts each image whose current encoding differs from the target code, through a BMP round
     * trip at quality 100. Images already in the target encoding are skipped. Images are addressed
     * by 1-based index, and unlike processResources there is no size check here. When replaceImage
     * returns an object with a different number, a PdfNull indirect object is built under the old
     * number.
     */
    private void reencodeImages(Resources resources)
    {
        GenericList<Integer> resultCodes = new GenericList<Integer>();

        for (int i = 1; i <= resources.getImages().size(); i++)
        {
            XImage xImage = resources.getImages().get_Item(i);
            if (InternalHelper.getImageEncoding(xImage) == getEncodingCode())
                continue;

            MemoryStream2 tempStream = new MemoryStream2();
            xImage.save(tempStream.toOutputStream(), ImageType.getBmp());
            // Rewinds the stream so replaceImage reads the BMP from its start.
            tempStream.setPosition(0);

            if (InternalHelper.replaceImage(resources.getImages(), i, tempStream, 100, false, getEncodingCode(), (byte) 0, false).getObjectNumber()
                    != InternalHelper.getEngineObject(xImage).getObjectNumber())
            {
                new PdfIndirectObject(TypeHelper.castTo(InternalHelper.getEngineObject(xImage), FontMetrics2.class), InternalHelper.getEngineObject(xImage).getObjectNumber(), 0, new PdfNull());
            }
        }
    }

    /**
     * Decides once per image object number whether to replace it, then recurses into the contents
     * and resources of each form.
     */
    public final void processResources(OperatorCollection contents, Resources resources)
    {
        GenericList<Object> addedEntries = new GenericList<Object>();

        for (String name : resources.getImages().getNames())
        {
            PdfDictionary2 dic = InternalHelper.getEngineResources(resources).get("XObject").toDictionary();
            PdfObject pdfObj = dic.get(name).toPdfObject();

            // A repeat of an image from an earlier page or form only picks up its replacement, if
            // one was kept; it is never recompressed.
            if (processedImages.containsKey(pdfObj.getObjectNumber()))
            {
                // already contains this object
                if (imageReplacements.containsKey(pdfObj.getObjectNumber()))
                    dic.set(name, TypeHelper.castTo(imageReplacements.getItem(pdfObj.getObjectNumber()), PdfObject.class));
            }
            else
            {
                // Marked before compressing, so an image whose new stream turns out no smaller is
                // still never tried again.
                processedImages.set_Item(pdfObj.getObjectNumber(), 1);

                XImage sourceImage = resources.getImages().get_Item(name);

                if (imageReplacements.containsKey(pdfObj.getObjectNumber()))
                {
                    dic.set(name, TypeHelper.castTo(imageReplacements.getItem(pdfObj.getObjectNumber()), PdfObject.class));
                }
                else if (replacementOrigins.containsKey(pdfObj.getObjectNumber()))
                {
                    // already a replacement image
                }
                else
                {
                    MemoryStream2 stream = new MemoryStream2();
                    Bitmap3 tempBitmap = null;
                    PdfStream imgStream = null;

                    // Images with transparency go through PNG and skip both downscaling and the
                    // monochrome path.
                    if (sourceImage.containsTransparency())
                    {
                        InternalHelper.saveImage(sourceImage, stream, ImageType.getPng());
                        imgStream = InternalHelper.createImageStream(resources.getImages(), stream, getJpegQuality());
                    }
                    else
                    {
                        InternalHelper.saveImage(sourceImage, stream, ImageType.getBmp());
                        Bitmap3 bitmap = (Bitmap3) Bitmap3.fromStream(stream);
                        tempBitmap = bitmap;

                        if (isDownscaleImages())
                        {
                            // The placement is looked up in the current contents only, starting
                            // from a fresh matrix. For an image inside a form, the form's own
                            // placement on the page is therefore not included.
                            Rectangle xImageRect = this.findImageRectangle(contents, name);

                            if (xImageRect != null)
                            {
                                // Gives pixels per inch at the placed size: pixel width, divided
                                // by user-space width, divided by pixelScale. Example: 3000 px
                                // shown 720 units wide with pixelScale 1/72 gives 3000 / 720 * 72
                                // = 300. With downsampleRatio 150 the scale is 2, so the image is
                                // resized to 1500 px wide.
                                double currentDpi = sourceImage.getWidth() / xImageRect.getWidth() / pixelScale;
                                if (currentDpi - downsampleRatio > 0.1)
                                {
                                    double scale = currentDpi / downsampleRatio;
                                    Bitmap3 scaledBitmap = resizeBitmap(bitmap, TypeHelper.convert(Double.valueOf(sourceImage.getWidth() / scale), 14), TypeHelper.convert(Double.valueOf(sourceImage.getHeight() / scale), 14));
                                    MemoryStream2 scaledStream = new MemoryStream2();
                                    scaledBitmap.save(scaledStream, ImageFormat2.getBmp());
                                    tempBitmap = scaledBitmap;
                                    // The original BMP stream is disposed and replaced by the
                                    // scaled one, which the non-monochrome branch below encodes.
                                    stream.dispose();
                                    stream = scaledStream;
                                }
                            }
                        }

                        // The monochrome path reads the bitmap itself, while the other path reads
                        // the encoded stream, so the bitmap can be disposed first.
                        if (tempBitmap.getPixelFormat() == 196865)
                        {
                            imgStream = InternalHelper.createMonochromeImageStream(resources.getImages(), tempBitmap);
                        }
                        else
                        {
                            tempBitmap.dispose();
                            imgStream = InternalHelper.createImageStream(resources.getImages(), stream, getJpegQuality());
                        }
                    }

                    // Counted before the size test, so the count includes images whose new stream
                    // is then discarded.
                    processedImageCount += 1;

                    // A new stream no smaller than the original is dropped and the original entry
                    // is kept; nothing is added to the replacement maps.
                    if (imgStream.getData().getLength() >= sourceImage.getEngineImg().getData().getLength())
                        continue;

                    // The new stream is registered under the next object number of the resources'
                    // object registry, with generation 0.
                    PdfObject indObj = PdfObjectFactory.createIndirectObject(
                        TypeHelper.castTo(InternalHelper.getEngineResources(resources), FontMetrics2.class),
                        TypeHelper.castTo(InternalHelper.getEngineResources(resources), FontMetrics2.class).getObjectRegistry().nextObjectNumber(),
                        0,
                        imgStream);

                    // The dictionary entry is swapped to the new object and the resources wrapper
                    // is refreshed. Both directions of the mapping are then recorded for later
                    // pages and forms.
                    indObj.toStream().set("Name", new PdfName(name));
                    dic.set(name, indObj);
                    InternalHelper.refreshResources(resources);

                    imageReplacements.addItem(pdfObj.getObjectNumber(), indObj);
                    replacementOrigins.addItem(indObj.getObjectNumber(), pdfObj);
                }
            }
        }

        for (XForm xform : resources.getForms())
        {
            if (processedForms.containsKey(xform.getEngineObj().getObjectNumber()))
            {
                // skip this form
            }
            else
            {
                // Recorded before recursing, so a form that reaches itself again is skipped.
                processedForms.addItem(xform.getEngineObj().getObjectNumber(), xform);
                processResources(xform.getContents(), xform.getResources());
            }
        }
    }

    /**
     * Inches per user-space unit; processDocument overwrites it for each page, and the resolution
     * check reads it.
     */
    private double pixelScale = 0.013888888888888888;

    /**
     * Static, so every instance shares it; it is reset at the start of each processDocument call.
     */
    private static int processedImageCount = 0;

    /**
     * Processes pages in order and keeps the image and form maps across pages, so an image shared
     * by several pages is handled once. A UserUnit of 2 gives a pixelScale of 2/72, which halves
     * the computed resolution.
     */
    public final void processDocument(IDocument document)
    {
        processedImageCount = 0;
        for (Page page : document.getPages())
        {
            pixelScale = 1 / 72d;

            if (page.getEnginePage().getPageDictionary().getUserUnit() != null)
            {
                pixelScale = page.getEnginePage().getPageDictionary().getUserUnit().toNumber().toDouble() / 72d;
            }

            processResources(page.getContents(), page.getResources());
            if (getImageEncoding() != 0)
            {
                this.reencodeImages(page.getResources());
            }
        }
    }

    /**
     * Returns the field itself, keyed by original object number, with the replacement object as
     * value.
     */
    public final Dictionary2<Integer, PdfObject> getImageReplacements()
    {
        return imageReplacements;
    }
}
