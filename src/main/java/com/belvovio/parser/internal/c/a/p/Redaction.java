/*
 * Removes page content that falls inside a rectangle and builds a filled-rectangle appearance to
 * cover the area. redactAreaInternal runs three passes on a page in a fixed order: image pixels,
 * then text, then annotations. The image pass paints the covered pixels with a color, re-encodes
 * the image as JPEG, clears the matching region of any soft or stencil mask and rewrites the image
 * stream's dictionary. Text is handled in two ways: the page overload cuts characters out of
 * collected content contexts, while the XForm and _RedactText overloads trim or split absorbed
 * text segments.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentContextCollector;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.filters.Compressor;
import com.belvovio.parser.internal.c.a.p.internal.filters.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.filters.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filters.FilterOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.interop.Marshal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;

import java.util.List;

public class Redaction {
    /**
     * Reads the four values in the order lower-left x, lower-left y, upper-right x, upper-right y,
     * the same order the Rectangle constructor takes elsewhere in this class.
     */
    private static Rectangle toRectangle(double[] llx) {
        return new Rectangle(llx[0], llx[1], llx[2], llx[3]);
    }

    /**
     * For each content context whose text box meets the mask, scans inward from both ends to find
     * the first and last characters that touch it, cuts that span out and commits the change.
     */
    public static void redactText(Page page, Rectangle searchMask) {
        // Shrinks the mask by one unit on every side, so boxes that only graze its border within
        // one unit no longer count as intersecting; for example, (100, 200, 300, 250) becomes
        // (101, 201, 299, 249).
        searchMask = new Rectangle(searchMask.getLLX() + 1, searchMask.getLLY() + 1, searchMask.getURX() - 1,
                searchMask.getURY() - 1);
        ContentContextCollector contentCollector = new ContentContextCollector(page);
        // The contexts are copied into their own list before any of them is extracted or
        // committed.
        GenericList<ContentContext> contexts = new GenericList<ContentContext>();
        for (ContentContext context : contentCollector.getResult().getContexts()) {
            contexts.addItem(context);
        }
        for (ContentContext context : contexts) {
            final String text = context.getSegment().getText();
            // Tests the box of the whole text, from index 0 to the last character, so contexts
            // that lie entirely outside the mask are skipped without a per-character scan.
            if (toRectangle(context.getRange(0, text.length() - 1, true)).isIntersect(searchMask)) {
                // Grows the range [0, startIndex] until it meets the mask; for "abcdef" with only
                // "cd" inside, [0,0] and [0,1] miss and [0,2] hits, giving startIndex 2. If no
                // prefix ever hits, startIndex stops at the text length.
                int startIndex = 0;
                while (true) {
                    if (toRectangle(context.getRange(0, startIndex, true)).isIntersect(searchMask))
                        break;
                    startIndex++;
                    if (startIndex >= text.length())
                        break;
                }
                // Mirrors the scan from the right: for "abcdef" with "cd" masked, [5,5] and [4,5]
                // miss and [3,5] hits, giving endIndex 3, so characters 2 to 3 are cut. Without a
                // hit, endIndex stops at -1.
                int endIndex = text.length() - 1;
                while (true) {
                    if (toRectangle(context.getRange(endIndex, text.length() - 1, true)).isIntersect(searchMask))
                        break;
                    endIndex--;
                    if (endIndex < 0)
                        break;
                }
                // The one-element array acts as an out parameter; extract stores the cut-out
                // context in slot 0, which may stay null, as the check below allows.
                ContentContext[] extractedRedactionRef = { null };
                context.extract(startIndex, endIndex, extractedRedactionRef);
                ContentContext extractedRedaction = extractedRedactionRef[0];
                if (extractedRedaction != null)
                    extractedRedaction.setOffset((float) extractedRedaction.getXAt(0),
                            (float) extractedRedaction.getYAt(0), 1);
                // The commit runs for every intersecting context, whether or not anything was
                // extracted from it.
                context.commit();
            }
        }
    }

    /**
     * Trims every absorbed text segment that meets the mask: text outside the mask on the left
     * stays in the segment, text outside on the right is moved to a repositioned segment, and a
     * segment with neither side outside is set to an empty string.
     */
    private static void redactTextFragments(TextFragmentAbsorber absorber, Rectangle mask) {
        for (TextFragment fragment : absorber.getTextFragments()) {
            GenericList<TextSegment> segmentsToAdd = new GenericList<TextSegment>();
            Object o = null;
            for (TextSegment segment : fragment.getSegments()) {
                segment.getTextState();
                // Segments that do not meet the mask are left untouched.
                if (segment.getRectangle().isIntersect(mask)) {
                    String segmentText = segment.getText();
                    String tmp = "";
                    int i;
                    i = 0;
                    // Builds the kept left part one character at a time until its measured width
                    // exceeds the gap between the segment start and the mask start. With a gap of
                    // 30 and characters 12 wide, "a" is 12, "ab" is 24 and "abc" is 36, so the
                    // kept text is "abc", including the character that crosses the mask edge.
                    if (segment.getRectangle().getLLX() < mask.getLLX()) {
                        double textWidth = mask.getLLX() - segment.getRectangle().getLLX();
                        for (int charIndex = 0; charIndex < segmentText.length(); charIndex++) {
                            tmp = StringHelper.concat(new Object[] { tmp,
                                    Operators.castToString(Character.valueOf(segmentText.charAt(charIndex))) });
                            if (segment.getTextState().measureString(tmp) > textWidth)
                                break;
                        }
                        // i counts the cuts made so far; a value above zero tells the right-hand
                        // branch below that the left part already occupies this segment.
                        i++;
                    }
                    TextSegment itemToAdd = null;
                    // Builds the right part backwards from the last character, prepending each
                    // one, until its width exceeds the distance from the mask's right edge to the
                    // segment's right edge.
                    if (segment.getRectangle().getURX() > mask.getURX()) {
                        double textWidth = segment.getRectangle().getURX() - mask.getURX();
                        String tmp2 = "";
                        for (int charIndex = segmentText.length() - 1; charIndex >= 0; charIndex--) {
                            tmp2 = StringHelper.concat(new Object[] {
                                    Operators.castToString(Character.valueOf(segmentText.charAt(charIndex))), tmp2 });
                            if (segment.getTextState().measureString(tmp2) > textWidth)
                                break;
                        }
                        // A segment already cut on the left keeps its text; the right part becomes a new segment
                        itemToAdd = segment;
                        if (i > 0) {
                            itemToAdd = new TextSegment();
                            segmentsToAdd.addItem(itemToAdd);
                        } else
                            tmp = tmp2;
                        // Places the right part so that it ends at the segment's original right
                        // edge: its x is the segment's URX minus the measured width of tmp2, and
                        // its baseline y is unchanged.
                        itemToAdd.setPosition(new Position(
                                segment.getRectangle().getURX() - segment.getTextState().measureString(tmp2),
                                segment.getPosition().getYIndent()));
                        itemToAdd.setText(tmp2);
                        i++;
                    }
                    // When the segment itself took the right part, its text was already set to
                    // tmp2 above, so only a segment that kept its left part, or lies fully inside
                    // the mask and keeps the empty tmp, is updated here.
                    if (segment != itemToAdd)
                        segment.setText(tmp);
                }
            }
            // New right-hand segments are appended to the fragment only after the loop over its
            // segments has finished, so the collection being iterated is not changed during the
            // loop.
            for (TextSegment segment : segmentsToAdd) {
                int count = fragment.getSegments().size();
                fragment.getSegments().get_Item(count).getPhysicalSegment().getStateChangedHandler().raise();
                fragment.getSegments().add(segment);
            }
        }
    }

    /**
     * Absorbs the text fragments of the form XObject and trims them against the mask with the same
     * segment-splitting logic used for pages.
     */
    public static void redactText(XForm xForm, Rectangle mask) {
        TextFragmentAbsorber absorber = new TextFragmentAbsorber();
        absorber.visit(xForm);
        redactTextFragments(absorber, mask);
    }

    /**
     * Page variant of the fragment-trimming approach; redactAreaInternal uses the context-based
     * redactText(Page, Rectangle) instead.
     */
    public static void _RedactText(Page page, Rectangle mask) {
        TextFragmentAbsorber absorber = new TextFragmentAbsorber();
        absorber.visit(page);
        redactTextFragments(absorber, mask);
    }

    /**
     * Converts the AWT color through its packed RGB value and always passes false for the
     * rectangle-intersection flag.
     */
    public static void redactImages(Page page, Rectangle realMask, java.awt.Color color) {
        redactImagePlacements(page, realMask, Color2.fromRgb(color.getRGB()), false);
    }

    /**
     * Zeroes the soft-mask pixels under the redacted region, making them fully transparent, then
     * writes the mask back as an 8-bit DeviceGray image. The intersection is given in units
     * relative to the placed image, and the rectangle is the placement's full box.
     */
    private static void writeSoftMask(PdfObject softMask, Rectangle intersection, Rectangle rectangle) {
        XImage image = new XImage(softMask.getStream());
        Bitmap3 bmp = image.getBitmap();
        // The ratios convert page units to mask pixels; a 200 by 100 pixel mask over a 400 by 200
        // box gives 0.5 in both directions.
        double widthRatio = (double) bmp.getWidth21() / rectangle.getWidth();
        double heightRatio = (double) bmp.getHeight16() / rectangle.getHeight();
        Rectangle2 maskImegeRect = new Rectangle2(0, 0, bmp.getWidth21(), bmp.getHeight16());
        // The y origin is flipped because bitmap rows run top-down while PDF y runs up. With
        // ratios of 0.5, an intersection at LLX 40, URY 150, width 80 and height 60 inside a box
        // 200 high becomes left 20, top (200 - 150) * 0.5 = 25, width 40 and height 30.
        Rectangle2 r = new Rectangle2(Operators.castToInt32(Double.valueOf(intersection.getLLX() * widthRatio), 14),
                Operators.castToInt32(Double.valueOf((rectangle.getHeight() - intersection.getURY()) * heightRatio), 14),
                Operators.castToInt32(Double.valueOf(intersection.getWidth() * widthRatio), 14),
                Operators.castToInt32(Double.valueOf(intersection.getHeight() * heightRatio), 14));
        BitmapData2 bits = bmp.lockPixels(maskImegeRect.getRect(), 3, bmp.getPixelFormat());
        // The buffer holds whole rows including the stride padding, so each row's start is at iy *
        // stride rather than iy * width.
        byte[] bytes = new byte[bits.getStride() * maskImegeRect.getHeight()];
        Marshal.copyToArray(bits.getData(), bytes, 0, bytes.length);
        // One byte per pixel is cleared here, which matches the 8-bit gray layout the dictionary
        // declares below.
        for (int iy = r.getTop(); iy < r.getBottom(); iy++)
            for (int ix = r.getLeft(); ix < r.getRight(); ix++)
                bytes[iy * bits.getStride() + ix] = 0;
        Marshal.copyFromArray(bytes, 0, bits.getData(), bytes.length);
        bmp.unlockPixels(bits);
        // Repacks the rows without their stride padding into a tight width-by-height array, the
        // layout the compressed stream needs.
        byte[] cropped = new byte[bmp.getWidth21() * bmp.getHeight16()];
        for (int y = 0; y < bmp.getHeight16(); y++)
            for (int x = 0; x < bmp.getWidth21(); x++)
                cropped[y * bmp.getWidth21() + x] = bytes[y * bits.getStride() + x];
        MemoryStream2 croppedDataStream = new MemoryStream2(cropped);
        FilterOptions options = FilterOptionsFactory.create(2);
        Compressor compressor = CompressorFactory.create(2);
        PdfDictionary dict = new PdfDictionary(
                (FontMetrics2) Operators.castAs(softMask, FontMetrics2.class));
        byte[] compressed = compressor.compress(croppedDataStream.toArray(), dict);
        softMask.getStream().getEncoder().write(options, dict, new MemoryStream2(compressed));
        // The dictionary entries are rewritten to describe the repacked data: Width and Height in
        // pixels, a single gray channel, and 8 bits per component.
        softMask.getDictionary().setEntry("Type", new PdfName("XObject")); //$NON-NLS-1$ //$NON-NLS-2$
        softMask.getDictionary().setEntry("Subtype", new PdfName("Image")); //$NON-NLS-1$ //$NON-NLS-2$
        softMask.getDictionary().setEntry("Width", new PdfReal(bmp.getWidth21())); //$NON-NLS-1$
        softMask.getDictionary().setEntry("Height", new PdfReal(bmp.getHeight16())); //$NON-NLS-1$
        softMask.getDictionary().setEntry("ColorSpace", new PdfName("DeviceGray")); //$NON-NLS-1$ //$NON-NLS-2$
        softMask.getDictionary().setEntry("BitsPerComponent", new PdfReal(8.0)); //$NON-NLS-1$
    }

    /**
     * Clears the bits of a 1-bit stencil mask under the redacted region, using the same
     * page-to-pixel scaling and y flip as writeSoftMask, then re-encodes the bitmap and stores it
     * in the mask's stream.
     */
    private static void writeStencilMask(PdfObject mask, Rectangle maskregion, Rectangle imageRect) {
        XImage maskImage = new XImage(mask.getStream());
        Bitmap3 bmp = maskImage.getBitmap();
        double widthRatio = (double) bmp.getWidth21() / imageRect.getWidth();
        double heightRatio = (double) bmp.getHeight16() / imageRect.getHeight();
        Rectangle2 maskImegeRect = new Rectangle2(0, 0, bmp.getWidth21(), bmp.getHeight16());
        BitmapData2 bits = bmp.lockPixels(maskImegeRect.getRect(), 3, bmp.getPixelFormat());
        byte[] bytes = new byte[bits.getStride() * maskImegeRect.getHeight()];
        Marshal.copyToArray(bits.getData(), bytes, 0, bytes.length);
        Rectangle2 r = new Rectangle2(Operators.castToInt32(Double.valueOf(maskregion.getLLX() * widthRatio), 14),
                Operators.castToInt32(Double.valueOf((imageRect.getHeight() - maskregion.getURY()) * heightRatio), 14),
                Operators.castToInt32(Double.valueOf(maskregion.getWidth() * widthRatio), 14),
                Operators.castToInt32(Double.valueOf(maskregion.getHeight() * heightRatio), 14));
        // Clear one bit per pixel in the 1-bit mask
        for (int iy = r.getTop(); iy < r.getBottom(); iy++) {
            for (int ix = r.getLeft(); ix < r.getRight(); ix++) {
                // Each byte holds eight pixels, most significant bit first: for ix = 10 the byte
                // index is 10 >> 3 = 1 and the bit is 1 << (7 - 2) = 0x20, so the byte is ANDed
                // with 0xDF.
                bytes[iy * bits.getStride() + (ix >> 3)] &= (byte) ((byte) ~(1 << 7 - (ix & 7)) & 0xFF);
            }
        }
        Marshal.copyFromArray(bytes, 0, bits.getData(), bytes.length);
        bmp.unlockPixels(bits);
        MemoryStream2 stream = new MemoryStream2();
        // The edited bitmap is saved as JPEG and handed to XImageCollection.addWithFilter with
        // bit-mask options, which writes it into the mask object's own stream.
        bmp.saveAs(stream, ImageFormat2.getJpeg());
        XImageCollection.addWithFilter(stream,
                Operators.castAs(mask, FontMetrics2.class), new XImageCollection.BitMaskOptions(),
                mask.getStream());
    }

    /**
     * For each image placement that meets the mask, paints the covered pixels with the given
     * color, clears any soft mask or stencil mask in the same region, and replaces the image
     * stream with JPEG data and updated dictionary entries.
     */
    static void redactImagePlacements(Page page, Rectangle mask, Color2 newPixelsColor,
            boolean justRectsIntersection) {
        ImagePlacementAbsorber absorber = new ImagePlacementAbsorber();
        absorber.visit(page);
        for (ImagePlacement placement : absorber.getImagePlacements()) {
            if (placement.getRectangle().isIntersect(mask)) {
                // Copies the placement box before intersecting it, because _Intersect changes the
                // rectangle it is called on and the placement box is still needed afterwards.
                Rectangle intersection = new Rectangle(placement.getRectangle().getLLX(),
                        placement.getRectangle().getLLY(), placement.getRectangle().getURX(),
                        placement.getRectangle().getURY());
                intersection._Intersect(mask);
                // Expresses the covered area relative to the placement's lower-left corner, so
                // that it can be scaled into image pixels below.
                Rectangle r = new Rectangle(intersection.getLLX() - placement.getRectangle().getLLX(),
                        intersection.getURY() - placement.getRectangle().getLLY(),
                        intersection.getURX() - placement.getRectangle().getLLX(),
                        intersection.getLLY() - placement.getRectangle().getLLY());
                // Rotates by the negative placement rotation, converted from degrees to radians,
                // to undo the image's rotation on the page; a rotation of 90 degrees gives an
                // angle of -pi/2.
                r = Matrix
                        .rotation(
                                -placement.getRotation() / 180.0 * Math.PI)
                        .transform(r);

                ImageBase image = placement.getImage().getImage();

                Canvas canvas = Canvas.createCanvas(image);

                LazyValue brush = new LazyValue(newPixelsColor.getComponents());

                double resolutionX = placement.getResolution().getX();
                double resolutionY = placement.getResolution().getY();
                double userUnit = 72;
                if (page.getEnginePage().getPageInfo().getUserUnit() != null)
                    userUnit = 72 * page.getEnginePage().getPageInfo().getUserUnit().getValue();

                // Pixels per page unit of the placed image; a 300 by 150 pixel image drawn at 150
                // by 75 units gives 2 in both directions.
                double widthRatio = (double) image.getWidth21() / placement.getRectangle().getWidth();
                double heightRatio = (double) image.getHeight16() / placement.getRectangle().getHeight();

                // With ratio 2, a 150-pixel-high image and r at LLX 10, URY 50, width 20, height
                // 10, the filled pixel rectangle is x (10 + 1) * 2 = 22, y 150 - 50 * 2 = 50,
                // width 40 and height 20.
                canvas.drawImageWithMatrix(brush,
                        new Rectangle2(Operators.castToInt32(Double.valueOf((r.getLLX() + 1) * widthRatio), 14),
                                Operators.castToInt32(Double.valueOf(image.getHeight16() - r.getURY() * heightRatio), 14),
                                Operators.castToInt32(Double.valueOf(r.getWidth() * widthRatio), 14),
                                Operators.castToInt32(Double.valueOf(r.getHeight() * heightRatio), 14)));

                MemoryStream2 stream = new MemoryStream2();
                // The stream is rewound after encoding so that the encoder below reads the JPEG
                // data from the start.
                image.saveAs(stream, ImageFormat2.getJpeg());
                stream.seek(0, 0);

                PdfObject maskObj = null;

                PdfStream imageStream = placement.getImage().stream;

                int width = image.getWidth21();
                int height = image.getHeight16();

                String maskName = null;

                // Masks are edited in place and are passed the unrotated-relative area r together
                // with the full placement box, matching the coordinates writeSoftMask and
                // writeStencilMask expect.
                if (InternalHelper.getEngineObject(placement.getImage()).getDictionary().hasEntry("SMask")) { //$NON-NLS-1$
                    maskObj = InternalHelper.getEngineObject(placement.getImage()).getDictionary().findEntry("SMask") //$NON-NLS-1$
                            .getIndirectDocument();
                    maskName = "SMask"; //$NON-NLS-1$
                    writeSoftMask(maskObj, r, placement.getRectangle());
                }
                // When both entries exist, this block runs second, so maskObj and maskName end up
                // holding the Mask entry.
                if (InternalHelper.getEngineObject(placement.getImage()).getDictionary().hasEntry("Mask")) { //$NON-NLS-1$
                    maskObj = InternalHelper.getEngineObject(placement.getImage()).getDictionary().findEntry("Mask") //$NON-NLS-1$
                            .getIndirectDocument();
                    maskName = "Mask"; //$NON-NLS-1$
                    writeStencilMask(maskObj, r, placement.getRectangle());
                }

                // Rewinds the stream again before it is handed to the encoder.
                stream.seek(0, 0);
                FilterOptions options = FilterOptionsFactory.create(8);
                PdfDictionary dict = new PdfDictionary(
                        (FontMetrics2) Operators.castAs(imageStream, FontMetrics2.class));
                imageStream.getEncoder().write(options, dict, stream);

                imageStream.setEntry("Type", new PdfName("XObject")); //$NON-NLS-1$ //$NON-NLS-2$
                imageStream.setEntry("Subtype", new PdfName("Image")); //$NON-NLS-1$ //$NON-NLS-2$
                // DCTDecode is the PDF filter for JPEG data, which matches the format the pixels
                // were just saved in.
                imageStream.setEntry("Filter", new PdfName("DCTDecode")); //$NON-NLS-1$ //$NON-NLS-2$
                imageStream.setEntry("Width", new PdfReal(width)); //$NON-NLS-1$
                imageStream.setEntry("Height", new PdfReal(height)); //$NON-NLS-1$

                // Puts the mask reference back under the same key it was read from, so the
                // rewritten image keeps its transparency.
                if (maskObj != null)
                    imageStream.setEntry(maskName, maskObj);

                // The pixel format decides the declared color space and bit depth; the format
                // values are the ones named in the case comments.
                switch (image.getPixelFormat()) {
                    case 137224: // 24bpp RGB
                        imageStream.setEntry("ColorSpace", new PdfName("DeviceRGB")); //$NON-NLS-1$ //$NON-NLS-2$
                        imageStream.setEntry("BitsPerComponent", new PdfReal(8.0)); //$NON-NLS-1$
                        break;
                    case 1052676: // 16bpp grayscale
                        imageStream.setEntry("ColorSpace", new PdfName("DeviceGray")); //$NON-NLS-1$ //$NON-NLS-2$
                        imageStream.setEntry("BitsPerComponent", new PdfReal(16.0)); //$NON-NLS-1$
                        break;
                    case 1060876: // 48bpp RGB
                        imageStream.setEntry("ColorSpace", new PdfName("DeviceRGB")); //$NON-NLS-1$ //$NON-NLS-2$
                        imageStream.setEntry("BitsPerComponent", new PdfReal(16.0)); //$NON-NLS-1$
                        break;
                    case 2498570: // 32bpp ARGB
                        imageStream.setEntry("ColorSpace", new PdfName("DeviceRGB")); //$NON-NLS-1$ //$NON-NLS-2$
                        imageStream.setEntry("BitsPerComponent", new PdfReal(8.0)); //$NON-NLS-1$
                        break;
                    // Any other pixel format leaves ColorSpace and BitsPerComponent as they were.
                    default:
                        break;
                }
                // The page is refreshed after each changed placement, inside the loop.
                page.refresh();
            }
        }
    }

    /**
     * Deletes every annotation whose rectangle center lies inside the mask. For each deleted
     * annotation, it also removes the form field that shares the annotation's engine object id, if
     * one exists.
     */
    public static void redactAnnotations(Page page, Rectangle mask) {
        GenericList<Annotation> annotationsToDelete = new GenericList<Annotation>();
        for (Annotation annotation : page.getAnnotations())
            if (mask.contains(annotation.getRect().center()))
                annotationsToDelete.addItem(annotation);
        // Deletion happens in a second loop, so the page's annotation collection is not changed
        // while it is being iterated.
        for (Annotation annotation : annotationsToDelete) {
            page.getAnnotations().delete(annotation);
            Field formField = null;
            // Only the first widget with a matching object id is taken; it is cast to Field and
            // removed from the form.
            for (WidgetAnnotation fieldAnnotation : page.acroForm.getForm())
                if (fieldAnnotation.getEngineObj().getObjectId() == annotation.getEngineObj().getObjectId()) {
                    formField = (Field) fieldAnnotation;
                    break;
                }
            if (formField != null)
                page.acroForm.getForm().delete(formField);
        }
    }

    /**
     * Returns the operators of the redaction appearance as a standard Java list, with the AWT
     * color converted through its packed RGB value.
     */
    public static List<Operator> getRedactionAppearance(Rectangle mask, java.awt.Color color) {
        return GenericList.toJava(getRedactionAppearanceInternal(mask, Color2.fromRgb(color.getRGB())));
    }

    /**
     * Builds a six-operator sequence that fills the mask rectangle with the given color.
     */
    public static GenericList<Operator> getRedactionAppearanceInternal(Rectangle mask, Color2 color) {
        GenericList<Operator> bbox = new GenericList<Operator>();
        // Saving the graphics state first and restoring it last keeps the fill and stroke color
        // changes from carrying over to content drawn afterwards.
        bbox.addItem(new GSave());
        bbox.addItem(new SetRGBColor(color.getRgb()));
        bbox.addItem(new SetRGBColorStroke(color.getRgb()));
        bbox.addItem(new Re(mask.getLLX(), mask.getLLY(), mask.getWidth(), mask.getHeight()));
        bbox.addItem(new Fill());
        bbox.addItem(new GRestore());
        return bbox;
    }

    /**
     * Runs the full area redaction; it differs from redactArea only in converting the color
     * through getRGB with fromRgb instead of fromColor.
     */
    public static void getredactArea(Page page, Rectangle realMask, java.awt.Color color) {
        redactAreaInternal(page, realMask, Color2.fromRgb(color.getRGB()), false);
    }

    /**
     * Runs the full area redaction with the color converted by Color2.fromColor and the
     * intersection flag set to false.
     */
    public static void redactArea(Page page, Rectangle realMask, java.awt.Color color) {
        redactAreaInternal(page, realMask, Color2.fromColor(color), false);
    }

    /**
     * Images are processed first, then text through the context-based page overload, then
     * annotations, all against the same mask; only the image pass receives the intersection flag.
     */
    public static void redactAreaInternal(Page page, Rectangle realMask, Color2 color,
            boolean justIntersection) {
        redactImagePlacements(page, realMask, color, justIntersection);
        redactText(page, realMask);
        redactAnnotations(page, realMask);
    }
}
