/*
 * Finds QR-style codes in a grayscale bitmap and returns each one as a text box with decoded text
 * and four corner points. detectRegions is the entry point. It detects finder-like shapes with
 * RegionDetector and passes them to collectResults. collectResults groups shapes into QrContext
 * triples, each decoded through the chain in recognizeWithStrategies, then tries the shapes not
 * consumed by a decoded triple one by one through recognizeLine and MicroQrDecoder. If nothing
 * decodes, a second pass may run on a bitmap with small regions filtered out, and rotated
 * sub-images may be searched via findCrossCandidates. Steps report failure by returning null, so
 * each caller simply moves on to its next strategy.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.aztec.AztecGeometry;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.collections.RunProfile;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.qrcode.MicroQrDecoder;
import com.belvovio.parser.internal.qrcode.QrDecoder;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.GridLineFinder;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.RegionDetector;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.edges.AngledLine;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.edges.EdgeSearch;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.edges.MirroredLine;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.edges.OffsetLine;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.edges.QuadGeometry;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.edges.SlopeLine;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.tiff.frame.DecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class TextRegionDetector {
    /**
     * Runs QrDecoder on corrected codeword bytes and copies the text plus three decoder counters
     * into a new JpegScanState. Returns null when the decoder produces no text, which every caller
     * treats as a failed attempt.
     */
    protected static JpegScanState decodeText(byte[] textBytes, int version) {
        JpegScanState result = new JpegScanState();
        QrDecoder decoder = new QrDecoder(version);
        BitStringBuilder text = decoder.decode(new BitStream(textBytes, false));
        if (text == null) {
            return null;
        }

        result.text = text.toString();
        result.predictor = decoder.getCount();
        result.spectralStart = decoder.getIndex();
        result.spectralEnd = decoder.getParity();
        return result;
    }

    /**
     * Works on a copy of the context, so grid detection and the parameter search never alter the
     * caller's QrContext. The dilated rendering is tried first and the default rendering only if
     * that fails. The final argument 2 to decodeBytes is used by every strategy except the
     * fallback, which passes 0.
     */
    protected static JpegScanState recognizeRegion(QrContext ctx, ByteBitmap2 bitmap, AbortCheck palette) {
        QrContext workCtx = new QrContext(ctx);
        palette.checkAbort(true);
        GridLineFinder.detectGrid(workCtx, bitmap);
        palette.checkAbort(true);
        // A null result means no usable version and error-correction level were found, so nothing
        // is rendered.
        QrContext.QrParams qrParams = JpegOptimizer.searchBestEncoding(workCtx, bitmap);
        if (null == qrParams) {
            return null;
        }

        palette.checkAbort(true);
        ByteBitmap2 variant1 = QrEncoder.renderDilated(workCtx, qrParams, bitmap);
        byte[] textBytes = QrEncoder.decodeBytes(variant1, qrParams.version, qrParams.ecLevel, 2);
        if (null == textBytes) {
            palette.checkAbort(true);
            ByteBitmap2 variant2 = QrEncoder.renderDefault(workCtx, qrParams, bitmap);
            textBytes = QrEncoder.decodeBytes(variant2, qrParams.version, qrParams.ecLevel, 2);
        }

        if (null == textBytes) {
            return null;
        }

        return decodeText(textBytes, qrParams.version);
    }

    /**
     * Same start as recognizeRegion, but with a longer fixed chain of renderings: dilated,
     * default, closed, light, medium, eroded, then weighted renders at five offsets. Each step
     * runs only while textBytes is still null, so the first variant that decodes supplies the
     * bytes and later variants are never built.
     */
    protected static JpegScanState recognizeRegionWithAngles(QrContext ctx_, ByteBitmap2 bitmap, AbortCheck palette) {
        QrContext workCtx = new QrContext(ctx_);
        palette.checkAbort(true);
        GridLineFinder.detectGrid(workCtx, bitmap);
        palette.checkAbort(true);
        QrContext.QrParams best = JpegOptimizer.searchBestEncoding(workCtx, bitmap);
        if (null == best) {
            return null;
        }

        palette.checkAbort(true);
        ByteBitmap2 v1 = QrEncoder.renderDilated(workCtx, best, bitmap);
        byte[] textBytes = QrEncoder.decodeBytes(v1, best.version, best.ecLevel, 2);
        if (null == textBytes) {
            palette.checkAbort(true);
            ByteBitmap2 v2 = QrEncoder.renderDefault(workCtx, best, bitmap);
            textBytes = QrEncoder.decodeBytes(v2, best.version, best.ecLevel, 2);
        }

        if (null == textBytes) {
            palette.checkAbort(true);
            ByteBitmap2 v3 = QrEncoder.renderClosed(workCtx, best, bitmap);
            textBytes = QrEncoder.decodeBytes(v3, best.version, best.ecLevel, 2);
        }

        if (null == textBytes) {
            palette.checkAbort(true);
            ByteBitmap2 v5 = QrEncoder.renderLight(workCtx, best, bitmap);
            textBytes = QrEncoder.decodeBytes(v5, best.version, best.ecLevel, 2);
        }

        if (null == textBytes) {
            palette.checkAbort(true);
            ByteBitmap2 v6 = QrEncoder.renderMedium(workCtx, best, bitmap);
            textBytes = QrEncoder.decodeBytes(v6, best.version, best.ecLevel, 2);
        }

        if (null == textBytes) {
            palette.checkAbort(true);
            ByteBitmap2 v4 = QrEncoder.renderEroded(workCtx, best, bitmap);
            textBytes = QrEncoder.decodeBytes(v4, best.version, best.ecLevel, 2);
        }

        if (null == textBytes) {
            // The projection is taken from the caller's context rather than the working copy, and
            // is computed once for all five offset renders.
            int[] projection = ImageBinarizer.projectRegion(ctx_, bitmap);
            // The first probe is unshifted; the rest shift by one unit left, right, up and down.
            // The loop stops at the first success, so if the (-1, 0) probe decodes, the remaining
            // three are never rendered.
            PointF2[] offsetProbes = new PointF2[]{
                    new PointF2(0.0f, 0.0f),
                    new PointF2(-1.0f, 0.0f),
                    new PointF2(1.0f, 0.0f),
                    new PointF2(0.0f, -1.0f),
                    new PointF2(0.0f, 1.0f),
            };

            for (int i = 0; i < offsetProbes.length && null == textBytes; i++) {
                palette.checkAbort(true);
                PointF2 offset = offsetProbes[i];
                ByteBitmap2 v7 = QrEncoder.renderWithWeights(
                        workCtx, best, bitmap, projection, 5.0,
                        offset.getX(), offset.getY());
                textBytes = QrEncoder.decodeBytes(v7, best.version, best.ecLevel, 2);
            }
        }

        if (null == textBytes) {
            return null;
        }

        return decodeText(textBytes, best.version);
    }

    /**
     * A cheaper variant that skips GridLineFinder.detectGrid and searches parameters on the
     * context as given. Only the dilated rendering is tried, then the same five weighted offsets.
     */
    protected static JpegScanState recognizeRegionBasic(QrContext ctx_, ByteBitmap2 grid, AbortCheck palette) {
        QrContext workCtx = new QrContext(ctx_);
        QrContext.QrParams best = JpegOptimizer.searchBestEncoding(workCtx, grid);
        if (null == best) {
            return null;
        }

        palette.checkAbort(true);
        ByteBitmap2 v1 = QrEncoder.renderDilated(workCtx, best, grid);
        byte[] textBytes = QrEncoder.decodeBytes(v1, best.version, best.ecLevel, 2);
        if (null == textBytes) {
            int[] projection = ImageBinarizer.projectRegion(ctx_, grid);
            PointF2[] basicOffsets = new PointF2[]{
                    new PointF2(0.0f, 0.0f),
                    new PointF2(-1.0f, 0.0f),
                    new PointF2(1.0f, 0.0f),
                    new PointF2(0.0f, -1.0f),
                    new PointF2(0.0f, 1.0f),
            };

            for (int i = 0; i < basicOffsets.length && null == textBytes; i++) {
                palette.checkAbort(true);
                PointF2 offset = basicOffsets[i];
                ByteBitmap2 v2 = QrEncoder.renderWithWeights(
                        workCtx, best, grid, projection, 5.0,
                        offset.getX(), offset.getY());
                textBytes = QrEncoder.decodeBytes(v2, best.version, best.ecLevel, 2);
            }
        }

        if (null == textBytes) {
            return null;
        }

        return decodeText(textBytes, best.version);
    }

    /**
     * Last-resort attempt with one default rendering and 0 as the final decodeBytes argument. A
     * success is marked as fallback so filterContained can later discard it when its box overlaps
     * an earlier result.
     */
    protected static JpegScanState recognizeRegionFallback(QrContext ctx_, ByteBitmap2 grid, AbortCheck palette) {
        QrContext workCtx = new QrContext(ctx_);
        QrContext.QrParams best = JpegOptimizer.searchBestEncoding(workCtx, grid);
        if (null == best) {
            return null;
        }

        palette.checkAbort(true);
        ByteBitmap2 rendered = QrEncoder.renderDefault(workCtx, best, grid);
        byte[] textBytes = QrEncoder.decodeBytes(rendered, best.version, best.ecLevel, 0);
        if (null == textBytes) {
            return null;
        }

        JpegScanState result = decodeText(textBytes, best.version);
        if (null != result) {
            result.fallback = true;
        }
        return result;
    }

    /**
     * Re-detects the code inside a padded crop enlarged three times and decodes the first context
     * found there. Nearest-neighbour scaling is tried first; if decoding fails, the same crop is
     * rescaled bilinearly and detection runs again. Corner points found in the enlarged crop do
     * not reach the caller, because recognizeWithStrategies overwrites them with the original
     * context's corners.
     */
    protected static JpegScanState recognizeRegionSplit(QrContext ctx_, ByteBitmap2 bitmap, AbortCheck palette) {
        GridGeometry.Measure ang1 = GridGeometry.computeAngleMeasure(ctx_.first, ctx_.second);
        GridGeometry.Measure ang2 = GridGeometry.computeAngleMeasure(ctx_.first, ctx_.third);
        // Gives up when the ratios of the first-to-second and first-to-third measures differ by
        // more than 3.0.
        if (3.0f < MathUtil.ratioDifference(ang1.ratio, ang2.ratio)) {
            return null;
        }

        List<IntPoint> corners = new ArrayList<IntPoint>();
        corners.add(GeometryUtils.toIntPoint(ctx_.topLeft));
        corners.add(GeometryUtils.toIntPoint(ctx_.bottomRight));
        corners.add(GeometryUtils.toIntPoint(ctx_.topRight));
        corners.add(GeometryUtils.toIntPoint(ctx_.bottomLeft));

        Rectangle2 bounds = new BoundingBox(corners).toRectangle();
        // Grows the box by 10 pixels on every side before clipping it to the bitmap. For example,
        // a box at (50,40) sized 100x80 becomes (40,30) sized 120x100.
        int pad = 10;
        Rectangle2 clipped = ImageTransforms.clipRect(
                bitmap,
                new Rectangle2(
                        bounds.left() - pad, bounds.top() - pad,
                        bounds.width() + 2 * pad, bounds.height() + 2 * pad));

        palette.checkAbort(true);
        ByteBitmap2 scanArea = ImageTransforms.cropBitmap(bitmap, clipped);
        palette.checkAbort(true);
        // Each side is scaled by 3, so a 120x100 crop becomes 360x300. Detection and decoding
        // below run in these enlarged coordinates.
        ByteBitmap2 upscaled = ImageResampler.resizeNearest(scanArea, new Size2(scanArea.width * 3, scanArea.height * 3));
        palette.checkAbort(true);

        RegionDetector detector = new RegionDetector(new RegionDetector.SparseSettings(), palette);
        List<TableModel> candidates = detector.detect(upscaled);
        palette.checkAbort(true);
        List<QrContext> contexts = TriangleDetector.detectQrContexts(candidates, upscaled, palette);
        // Only the first detected context is decoded; any others in the crop are ignored.
        if (contexts.size() <= 0) {
            return null;
        }

        palette.checkAbort(true);
        JpegScanState result = recognizeRegion(contexts.get(0), upscaled, palette);
        if (null == result) {
            palette.checkAbort(true);
            // Detection has to run again on the bilinear image, because its shapes differ from
            // those in the nearest-neighbour image.
            upscaled = ImageResampler.resizeBilinear(scanArea, new Size2(scanArea.width * 3, scanArea.height * 3));
            palette.checkAbort(true);

            detector = new RegionDetector(new RegionDetector.SparseSettings(), palette);
            candidates = detector.detect(upscaled);
            palette.checkAbort(true);
            palette.checkAbort(true);
            contexts = TriangleDetector.detectQrContexts(candidates, upscaled, palette);
            if (contexts.size() <= 0) {
                return null;
            }

            palette.checkAbort(true);
            result = recognizeRegion(contexts.get(0), upscaled, palette);
        }

        return result;
    }

    /**
     * Uses the same padded crop as recognizeRegionSplit, but at its original scale and inverted.
     * Shape detection then runs on the inverted crop and the first context found is decoded.
     */
    protected static JpegScanState recognizeRegionCropped(QrContext ctx_, ByteBitmap2 bitmap_, AbortCheck palette) {
        List<IntPoint> corners = new ArrayList<IntPoint>();
        corners.add(GeometryUtils.toIntPoint(ctx_.topLeft));
        corners.add(GeometryUtils.toIntPoint(ctx_.bottomRight));
        corners.add(GeometryUtils.toIntPoint(ctx_.topRight));
        corners.add(GeometryUtils.toIntPoint(ctx_.bottomLeft));

        Rectangle2 bbox = new BoundingBox(corners).toRectangle();
        palette.checkAbort(true);
        int pad = 10;
        Rectangle2 roi = ImageTransforms.clipRect(
                bitmap_,
                new Rectangle2(
                        bbox.left() - pad, bbox.top() - pad,
                        bbox.width() + 2 * pad, bbox.height() + 2 * pad));

        ByteBitmap2 cropped = ImageTransforms.cropBitmap(bitmap_, roi);
        palette.checkAbort(true);
        cropped = ImageTransforms.invertBitmap(cropped);
        palette.checkAbort(true);

        RegionDetector detector = new RegionDetector(new RegionDetector.SparseSettings(), palette);
        List<TableModel> shapes = detector.detect(cropped);
        palette.checkAbort(true);
        palette.checkAbort(true);
        List<QrContext> ctxs = TriangleDetector.detectQrContexts(shapes, cropped, palette);
        if (ctxs.size() <= 0) {
            return null;
        }

        palette.checkAbort(true);
        return recognizeRegion(ctxs.get(0), cropped, palette);
    }

    /**
     * Runs the strategies in a fixed order: basic, with angles, split, cropped, and fallback only
     * when allowFallback is set. Each strategy runs only while no result exists. Any Exception
     * raised inside, from a strategy or from checkAbort, ends this context with null instead of
     * propagating.
     */
    protected static JpegScanState recognizeWithStrategies(QrContext context, ByteBitmap2 region, boolean allowFallback, AbortCheck option) {
        try {
            JpegScanState result = null;
            option.checkAbort(true);
            if (null == result) {
                result = recognizeRegionBasic(context, region, option);
            }
            option.checkAbort(true);
            if (null == result) {
                result = recognizeRegionWithAngles(context, region, option);
            }
            option.checkAbort(true);
            if (null == result) {
                result = recognizeRegionSplit(context, region, option);
            }
            option.checkAbort(true);
            if (null == result) {
                result = recognizeRegionCropped(context, region, option);
            }
            option.checkAbort(true);
            if (null == result && allowFallback) {
                result = recognizeRegionFallback(context, region, option);
            }
            if (null == result) {
                return null;
            }
            // Corners always come from the incoming context. This keeps results from split and
            // cropped attempts, which decode in crop coordinates, positioned in the caller's
            // bitmap.
            result.topLeft = GeometryUtils.toIntPoint(context.topLeft);
            result.topRight = GeometryUtils.toIntPoint(context.topRight);
            result.bottomLeft = GeometryUtils.toIntPoint(context.bottomLeft);
            result.bottomRight = GeometryUtils.toIntPoint(context.bottomRight);
            return result;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Decodes a single-candidate block with MicroQrDecoder. dataLength limits how much of the byte
     * array the stream reads. Only the text is filled in, not the decoder counters that decodeText
     * records.
     */
    protected static ExtendedTextBox decodeTextLine(QrBitDecoder.BlockData data, int version) {
        ExtendedTextBox result = new ExtendedTextBox();
        MicroQrDecoder decoder = new MicroQrDecoder(version);
        BitStringBuilder text = decoder.decode(new BitStream(data.bytes, data.dataLength, false));

        if (text == null) {
            return null;
        }

        result.text = text.toString();
        return result;
    }

    /**
     * Reads format info first, because both bit extractions need its version and level. The
     * alternative extraction is tried before the standard one, and a null from either stage ends
     * the attempt.
     */
    protected static ExtendedTextBox recognizeCandidate(Candidate candidate_, ByteBitmap2 bitmap, AbortCheck palette) {
        palette.checkAbort(true);
        Candidate.QrFormatInfo fmt = QrBitDecoder.readFormat(candidate_, bitmap);
        if (null == fmt) {
            return null;
        }

        palette.checkAbort(true);
        QrBitDecoder.BlockData decoded = QrBitDecoder.decodeBlocks(
                QrBitDecoder.extractBitsAlt(candidate_, fmt, bitmap), fmt.version, fmt.ecLevel, 2);
        if (null == decoded) {
            palette.checkAbort(true);
            decoded = QrBitDecoder.decodeBlocks(
                    QrBitDecoder.extractBits(candidate_, fmt, bitmap), fmt.version, fmt.ecLevel, 2);
        }

        if (null == decoded) {
            return null;
        }

        ExtendedTextBox finalResult = decodeTextLine(decoded, fmt.version);
        if (null == finalResult) {
            return null;
        }

        return finalResult;
    }

    /**
     * Builds a cell candidate from one shape, decodes it and copies the candidate's corners into
     * the result. Only RuntimeException is caught here and turned into null.
     */
    protected static ExtendedTextBox recognizeLine(TableModel model, ByteBitmap2 bitmap, AbortCheck palette) {
        try {
            palette.checkAbort(true);
            Candidate candidate = GridLineDetector.detectCell(model, bitmap, palette);
            if (null == candidate) {
                return null;
            }
            palette.checkAbort(true);
            ExtendedTextBox line = recognizeCandidate(candidate, bitmap, palette);
            if (null == line) {
                return null;
            }

            line.topLeft = GeometryUtils.toIntPoint(candidate.topLeft);
            line.topRight = GeometryUtils.toIntPoint(candidate.topRight);
            line.bottomLeft = GeometryUtils.toIntPoint(candidate.bottomLeft);
            line.bottomRight = GeometryUtils.toIntPoint(candidate.bottomRight);

            return line;
        }
        catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Builds a new list of TableModel copies made with the copy constructor, so removing entries
     * from it leaves the caller's list intact.
     */
    protected static List<TableModel> copySegments(List<TableModel> lines_) {
        List<TableModel> newShapes = new ArrayList<TableModel>();
        for (int i = 0; i < lines_.size(); i++) {
            newShapes.add(new TableModel(lines_.get(i)));
        }
        return newShapes;
    }

    /**
     * Removes in place; the index advances only when nothing was removed, because remove shifts
     * the next element into the current slot. The distance test is inclusive, so a shape exactly
     * threshold away is also dropped.
     */
    protected static void removeSimilarSegments(List<TableModel> shapes, TableModel target_, double threshold) {
        for (int i = 0; i < shapes.size(); ) {
            if (GeometryUtils.distance(shapes.get(i).center, target_.center) <= threshold) {
                shapes.remove(i);
            } else {
                i = i + 1;
            }
        }
    }

    /**
     * Drops every shape within 3.0 of any of the context's three finder shapes, so shapes used by
     * a decoded code are not retried as single candidates.
     */
    protected static void removeSimilarSegmentsOf(List<TableModel> shapes, QrContext context) {
        double threshold_ = 3.0;
        removeSimilarSegments(shapes, context.first, threshold_);
        removeSimilarSegments(shapes, context.second, threshold_);
        removeSimilarSegments(shapes, context.third, threshold_);
    }

    /**
     * Bounding rectangles for every item are computed up front, in input order, because later
     * items are compared against earlier ones.
     */
    public static List<TextBox> filterContained(List<TextBox> items, AbortCheck option) {
        List<TextBox> filtered = new ArrayList<TextBox>();
        List<Rectangle2> bounds = new ArrayList<Rectangle2>(items.size());
        for (int i = 0; i < items.size(); i++) {
            TextBox span = items.get(i);
            List<IntPoint> corners = new ArrayList<IntPoint>();
            corners.add(span.topLeft);
            corners.add(span.bottomRight);
            corners.add(span.topRight);
            corners.add(span.bottomLeft);
            bounds.add(new BoundingBox(corners).toRectangle());
        }

        for (int i = 0; i < items.size(); i++) {
            option.checkAbort(true);
            TextBox span = items.get(i);
            if (span.fallback) {
                // a fallback result is dropped when it intersects an earlier one
                Rectangle2 r = bounds.get(i);
                boolean keep = true;
                // The comparison covers every earlier item in the input, including earlier
                // fallback items that were themselves dropped.
                for (int j = 0; j < i; j++) {
                    if (j != i && r.intersects(bounds.get(j))) {
                        keep = false;
                        break;
                    }
                }
                if (keep) {
                    filtered.add(span);
                }
            } else {
                filtered.add(span);
            }
        }

        return filtered;
    }

    /**
     * Decodes grouped regions first, then the leftover single shapes. If both flags are false, an
     * empty list is returned without any detection.
     */
    protected static List<TextBox> collectResults(ByteBitmap2 region, List<TableModel> shapes_, boolean detectRegions, boolean detectLines, boolean allowFallback, AbortCheck palette) {
        palette.checkAbort(true);
        // Kept as a raw List because it holds both JpegScanState results from region decoding and
        // ExtendedTextBox results from line decoding.
        List results = new ArrayList();

        if (!detectRegions && !detectLines) {
            return results;
        }

        // Remains empty when line detection is off, so the removals and the line loop below do
        // nothing.
        List<TableModel> remaining = new ArrayList<TableModel>();
        if (detectLines) {
            remaining = copySegments(shapes_);
        }

        if (detectRegions) {
            palette.checkAbort(true);
            // Contexts are grouped from the full shapes_ list; only the line pass works on the
            // reduced copy.
            List<QrContext> contexts = TriangleDetector.detectQrContexts(shapes_, region, palette);

            for (int i = 0; i < contexts.size(); i++) {
                palette.checkAbort(true);
                JpegScanState result = recognizeWithStrategies(contexts.get(i), region, allowFallback, palette);

                palette.checkAbort(true);
                if (null != result) {
                    if (detectLines) {
                        // Only shapes belonging to a successfully decoded context are removed.
                        // This happens before the line loop, so those shapes are not decoded a
                        // second time.
                        removeSimilarSegmentsOf(remaining, contexts.get(i));
                    }
                    results.add(result);
                }
            }
        }

        if (detectLines) {
            for (int i = 0; i < remaining.size(); i++) {
                palette.checkAbort(true);
                ExtendedTextBox line = recognizeLine(remaining.get(i), region, palette);

                if (null != line) {
                    results.add(line);
                }
            }
        }

        return results;
    }

    /**
     * For each shape, derives two angles from the slopes of its left and right edges and picks
     * seed points near its corners. From each seed it runs four edge searches, intersects the
     * found lines into four corners and crops that quad into a Detection. Each Detection carries
     * the cropped image, the outer quad and the negated left slope.
     */
    private static List<Detection> findCrossCandidates(List<TableModel> models_, ByteBitmap2 bitmap_, AbortCheck palette) {
        palette.checkAbort(true);
        List<Detection> results = new ArrayList<Detection>();

        int threshold = Thresholding.otsuLevel(bitmap_);
        // Derives the level passed to the edge searches from the Otsu threshold. It is nudged one
        // step away from the extremes 0 and 255 if it lands exactly on them.
        int noiseFloor = TypeUtils.toBitCount(threshold, 6);
        if (noiseFloor == 0) {
            noiseFloor++;
        }
        if (noiseFloor == 255) {
            noiseFloor--;
        }

        for (int i = 0; i < models_.size(); i++) {
            palette.checkAbort(true);
            TableModel model = models_.get(i);

            int edge = TypeUtils.toBitCount(model.left.weight, 13);

            // Negated because image y grows downward, so a line rising on screen gets a positive
            // slope. For start (10,20) and end (20,10): -(10-20)/(20-10) = 1, and atan gives pi/4.
            // A vertical edge divides by zero and gives an infinite slope, whose atan is +-pi/2.
            double slopeLeft = -(float) (model.left.end.getY() - model.left.start.getY()) /
                    (model.left.end.getX() - model.left.start.getX());
            double slopeRight = -(float) (model.right.end.getY() - model.right.start.getY()) /
                    (model.right.end.getX() - model.right.start.getX());

            double angleLeft = Math.atan(slopeLeft);
            double angleRight = Math.atan(slopeRight);

            // 角度规范化逻辑
            if (angleRight < -Math.PI / 4) {
                // atan returns values in (-pi/2, pi/2); shifting values below -pi/4 by pi keeps
                // angleRight in [-pi/4, 3pi/4). For example, -pi/3 becomes 2pi/3.
                angleRight += Math.PI;
            }

            // Averages the left angle with the right angle turned back by pi/2, then adds pi/4.
            // With left 0 and right pi/2, alpha is (0 + 0)/2 + pi/4 = pi/4, and beta is also pi/4.
            double alphaForLine = (angleLeft + (angleRight - Math.PI / 2)) / 2.0 + Math.PI / 4;
            double betaForLine = angleRight - Math.PI / 2 + Math.PI / 4;

            List<IntPoint> cornerCandidates = computeCornerPoints(model, noiseFloor, new ByteBitmap2(bitmap_));

            for (int j = 0; j < cornerCandidates.size(); j++) {
                IntPoint base = cornerCandidates.get(j).copy();
                palette.checkAbort(true);

                // Single-element arrays serve as out parameters that searchEdge fills with the two
                // end points of a found edge.
                IntPoint[] topLeftOut = {new IntPoint()};
                IntPoint[] bottomLeftOut = {new IntPoint()};
                EdgeSearch.searchEdge(bitmap_, noiseFloor, edge,
                        new AngledLine(base, alphaForLine), new OffsetLine(base, alphaForLine),
                        topLeftOut, bottomLeftOut, true);
                IntPoint topLeft = topLeftOut[0];
                IntPoint bottomLeft = bottomLeftOut[0];

                IntPoint[] bottomRightOut = {new IntPoint()};
                IntPoint[] topRightOut = {new IntPoint()};
                EdgeSearch.searchEdge(bitmap_, noiseFloor, edge,
                        new OffsetLine(base, alphaForLine), new MirroredLine(base, alphaForLine),
                        bottomRightOut, topRightOut, true);
                IntPoint bottomRight = bottomRightOut[0];
                IntPoint topRight = topRightOut[0];

                IntPoint[] innerBottomLeftOut = {new IntPoint()};
                IntPoint[] innerBottomRightOut = {new IntPoint()};
                EdgeSearch.searchEdge(bitmap_, noiseFloor, edge,
                        new AngledLine(base, betaForLine), new SlopeLine(base, betaForLine),
                        innerBottomLeftOut, innerBottomRightOut, true);
                IntPoint innerBottomLeft = innerBottomLeftOut[0];
                IntPoint innerBottomRight = innerBottomRightOut[0];

                IntPoint[] innerTopLeftOut = {new IntPoint()};
                IntPoint[] innerLeftFallbackOut = {new IntPoint()};
                EdgeSearch.searchEdge(bitmap_, noiseFloor, edge,
                        new SlopeLine(base, alphaForLine), new MirroredLine(base, alphaForLine),
                        innerTopLeftOut, innerLeftFallbackOut, true);
                IntPoint innerTopLeft = innerTopLeftOut[0];
                IntPoint innerLeftFallback = innerLeftFallbackOut[0];

                // Each corner is the intersection of two of the four edge lines found above; when
                // a pair has no intersection, the supplied default point is used.
                IntPoint topLeftClean = GeometryUtils.intersectionOrDefault(innerBottomLeft, innerBottomRight, topLeft, bottomLeft, new IntPoint()).copy();
                IntPoint topRightClean = GeometryUtils.intersectionOrDefault(topLeft, bottomLeft, bottomRight, topRight, new IntPoint()).copy();
                IntPoint bottomLeftClean = GeometryUtils.intersectionOrDefault(innerTopLeft, innerLeftFallback, innerBottomLeft, innerBottomRight, new IntPoint()).copy();
                IntPoint bottomRightClean = GeometryUtils.intersectionOrDefault(bottomRight, topRight, innerTopLeft, innerLeftFallback, new IntPoint()).copy();

                int bounds_ = -1000000;
                // The quad is kept only when all four corner x values are above -1000000.
                if (topLeftClean.getX() > bounds_ && topRightClean.getX() > bounds_ &&
                        bottomLeftClean.getX() > bounds_ && bottomRightClean.getX() > bounds_) {

                    Quadrilateral quad = new Quadrilateral(topLeftClean, topRightClean, bottomLeftClean, bottomRightClean);
                    PointQuad rect1 = QuadGeometry.toPointQuad(quad);
                    PointQuad rect2 = QuadGeometry.toInnerQuad(quad);

                    // Skips the seed when both coordinates of the inner quad's bottom-right corner
                    // are 5000 or more.
                    if (rect2.bottomRight.getX() >= 5000.0f && rect2.bottomRight.getY() >= 5000.0f) {
                        continue;
                    }

                    palette.checkAbort(true);
                    DecodeContext targetRect = QuadGeometry.cropRegion(bitmap_, rect1, rect2);
                    results.add(new Detection(targetRect.getColorSpace(), rect1, -slopeLeft));
                }
            }
        }

        return results;
    }

    /**
     * Samples along a segment from loc directly away from ref, ending twice the loc-to-ref
     * distance beyond loc. For loc (10,10) and ref (4,10), the segment ends at (22,10).
     * Coordinates are truncated to int.
     */
    private static RunProfile sampleProfile(PointF2 loc, PointF2 ref, int threshold, ByteBitmap2 bitmap) {
        return AztecGeometry.sampleGrid(
                new IntPoint((int) loc.getX(), (int) loc.getY()),
                new IntPoint((int) (loc.getX() + 2.0f * (loc.getX() - ref.getX())),
                        (int) (loc.getY() + 2.0f * (loc.getY() - ref.getY()))),
                threshold, bitmap);
    }

    /**
     * Tests each of four index pairs of the shape's intersection points, in both directions for
     * each pair of points. A pair is valid when its profile has at least five runs and none of the
     * first five exceeds 30% of the total. Each valid pair adds a seed 30% of the way beyond p1,
     * away from p2.
     */
    private static List<IntPoint> computeCornerPoints(TableModel model, int threshold, ByteBitmap2 bitmap) {
        List<IntPoint> points = new ArrayList<IntPoint>();
        PointF2[] cornerSet = GridLineDetector.getIntersectionPoints(model, 3.0);
        List<IntPoint> indices = new ArrayList<IntPoint>();
        indices.add(new IntPoint(1, 2));
        indices.add(new IntPoint(2, 1));
        indices.add(new IntPoint(0, 3));
        indices.add(new IntPoint(3, 0));
        for (int k = 0; k < indices.size(); k++) {
            PointF2 p1 = cornerSet[indices.get(k).getX()];
            PointF2 p2 = cornerSet[indices.get(k).getY()];
            RunProfile values = sampleProfile(p1, p2, threshold, bitmap);
            boolean valid = true;
            int err = 5;
            if (values.size() < 5) {
                valid = false;
            } else {
                int total = values.total();
                for (int t = 0; t < 5; t++) {
                    // With a total of 40, each of the first five runs must be at most 12.
                    if (((Integer) values.getItem(t)).intValue() > total * 0.3D) {
                        valid = false;
                    }
                }
            }
            if (valid) {
                // For p1 (100,100) and p2 (60,60), the seed is 100 + 0.3 * 40 = 112 on each axis,
                // giving (112,112).
                points.add(
                        new IntPoint((int) (p1.getX() + 0.3D * (p1.getX() - p2.getX())),
                                (int) (p1.getY() + 0.3D * (p1.getY() - p2.getY()))).copy());
            }
        }
        // If three or more pairs pass, no seeds are returned, so a shape yields at most two seeds.
        if (points.size() >= 3) {
            return new ArrayList<IntPoint>();
        }
        return points;
    }

    /**
     * Option flags map to steps: autoFit enables region decoding, antialias enables line decoding,
     * invert allows the fallback strategy, dilate enables the retry pass, reverse together with
     * antialias enables the rotated search, and smooth post-processes the text.
     */
    public static List<TextBox> detectRegions(ByteBitmap2 bitmap_, EncodeOptions option) {
        option.abortCheck.checkAbort(true);
        List<TextBox> results = new ArrayList<TextBox>();

        if (!option.autoFit && !option.antialias) {
            return results;
        }

        RegionDetector detector = new RegionDetector(new RegionDetector.SparseSettings(), option.abortCheck);
        List<TableModel> candidates = detector.detect(bitmap_);

        option.abortCheck.checkAbort(true);
        // Only the filtered shapes are used downstream; the raw candidate list is not read again.
        List<TableModel> filtered = detector.filterRegions(candidates);

        results.addAll(collectResults(bitmap_, filtered, option.autoFit, option.antialias, option.invert, option.abortCheck));
        option.abortCheck.checkAbort(true);
        // The retry runs only when the first pass found nothing, dilate is set and the density
        // check passes. That check returns false for an empty list, so at least one shape exists
        // below.
        if (results.size() == 0 && option.dilate && hasTextDensity(bitmap_, filtered, option.abortCheck)) {
            option.abortCheck.checkAbort(true);

            // Takes the smallest rounded marginX / 7 over the shapes. A marginX of 35 gives 5, and
            // the size limit passed below becomes 0.8 * 25 + 0.5 = 20.5, truncated to 20.
            int m1 = Integer.MAX_VALUE;
            for (int i = 0; i < filtered.size(); i++) {
                int radius = (int) (filtered.get(i).marginX / 7.0f + 0.5);
                if (radius < m1) {
                    m1 = radius;
                }
            }

            option.abortCheck.checkAbort(true);
            ByteBitmap2 thresholded = RegionFinder.filterSmallRegions(bitmap_, (int) (0.8f * m1 * m1 + 0.5), option.abortCheck);

            option.abortCheck.checkAbort(true);
            List<TableModel> regions = detector.detect(thresholded);

            option.abortCheck.checkAbort(true);
            results.addAll(collectResults(thresholded, regions, option.autoFit, option.antialias, option.invert, option.abortCheck));
            option.abortCheck.checkAbort(true);
        }

        if (option.antialias && option.reverse) {
            option.abortCheck.checkAbort(true);
            List<Detection> crossCandidates = findCrossCandidates(filtered, bitmap_, option.abortCheck);

            for (Detection cand : crossCandidates) {
                option.abortCheck.checkAbort(true);
                List<TableModel> lines = detector.detect(cand.matrix);

                option.abortCheck.checkAbort(true);
                // Region decoding is disabled here; each crop is searched only for single
                // candidates.
                List temp_ = collectResults(cand.matrix, lines, false, option.antialias, option.invert, option.abortCheck);

                option.abortCheck.checkAbort(true);
                // Results come back in crop coordinates, so each result's corners are overwritten
                // with the candidate's corners in the full bitmap.
                for (int i = 0; i < (int) temp_.size(); i++) {
                    cand.topLeft.copyTo(((TextBox) temp_.get(i)).topLeft);
                    cand.topRight.copyTo(((TextBox) temp_.get(i)).topRight);
                    cand.bottomLeft.copyTo(((TextBox) temp_.get(i)).bottomRight);
                    cand.bottomRight.copyTo(((TextBox) temp_.get(i)).bottomLeft);
                }

                results.addAll(temp_);
            }
        }

        option.abortCheck.checkAbort(true);

        if (option.smooth) {
            // Each result's text is replaced in place with the output of BomDecoder.decodeText.
            for (int i = 0; i < results.size(); i++) {
                TextBox span = results.get(i);
                span.text = BomDecoder.decodeText(span.text);
            }
        }

        return results;
    }

    /**
     * For each shape, measures the dark share of the central 20% box of its template rectangle,
     * which starts 40% in on each axis. Returns true when at least one shape's share lies strictly
     * between 0.5 and 0.9 and at most one shape falls outside that range.
     */
    private static boolean hasTextDensity(ByteBitmap2 bitmap_, List<TableModel> models_, AbortCheck palette) {
        int count = 0;
        float totalDensity = 0.0f;
        for (int i = 0; i < models_.size(); i++) {
            palette.checkAbort(true);
            TableModel model = models_.get(i);
            Rectangle2 rect = model.template.toRectangle();
            // For a 50x50 rectangle at (0,0), the sampled box starts at (20,20) and is 10x10, so
            // 60 dark pixels give density 0.6, which passes.
            rect.setX(rect.x() + (int) (1.0f * rect.width() * 0.4));
            rect.setY(rect.y() + (int) (1.0f * rect.height() * 0.4));
            rect.setWidth((int) (1.0f * rect.width() * 0.2 + 0.5));
            rect.setHeight((int) (1.0f * rect.height() * 0.2 + 0.5));
            int blackCount = 0;
            for (int y = rect.y(); y < rect.y() + rect.height(); y++) {
                for (int x = rect.x(); x < rect.x() + rect.width(); x++) {
                    // Only the low byte of each pixel is compared, so values from 0 to 126 count
                    // as dark.
                    if ((bitmap_.getPixel(x, y) & 0xff) < 127) {
                        blackCount++;
                    }
                }
            }
            // An empty sample box gives 0/0, which is NaN; both comparisons then fail, so the
            // shape is not counted.
            float density = 1.0f * blackCount / (rect.width() * rect.height());
            if (density > 0.5 && density < 0.9) {
                count++;
                totalDensity += density;
            }
        }
        if (count <= 0 || models_.size() - count > 1) {
            return false;
        }
        float avgDensity_ = totalDensity / count;
        return true;
    }

    /**
     * Replaces each corner of every box in place with the point returned by
     * BarcodeGeometry.offsetPoint for the given offsets and scale.
     */
    public static void transformRegions(List<TextBox> regions_, int xoffs, int yoffs, int scale) {
        for (int i = 0; i < regions_.size(); i++) {
            TextBox span = regions_.get(i);
            span.topLeft = BarcodeGeometry.offsetPoint(span.topLeft, xoffs, yoffs, scale);
            span.topRight = BarcodeGeometry.offsetPoint(span.topRight, xoffs, yoffs, scale);
            span.bottomLeft = BarcodeGeometry.offsetPoint(span.bottomLeft, xoffs, yoffs, scale);
            span.bottomRight = BarcodeGeometry.offsetPoint(span.bottomRight, xoffs, yoffs, scale);
        }
    }
}
