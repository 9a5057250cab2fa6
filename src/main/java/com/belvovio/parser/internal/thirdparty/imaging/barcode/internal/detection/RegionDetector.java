/*
 * Finds candidates in two stages: a dense region detector locates table-like areas in the whole
 * source bitmap, and each area is then cropped out and searched by a FilterParams detector.
 * detectRegions turns each TableModel into an axis-aligned rectangle around its center. detect
 * then discards rectangles that fall outside the source, searches each crop, shifts the hits back
 * and passes the combined list to refineCandidates. The source bitmap, thread count and abort
 * check come from CandidateDetector, and abortCheck is polled between stages so a long scan can be
 * stopped.
 */
package com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.detection;

import com.belvovio.parser.internal.aztec.AztecCandidate;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding.RegionIterator;
import com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.decoding.RegionProvider;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.GridConstants;
import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionDetector extends CandidateDetector {
    public RegionDetector(ByteBitmap2 source, int threadCount, AbortCheck abortCheck) {
        super(source, threadCount, abortCheck);
    }

    @Override
    public List<AztecCandidate> detect(RegionProvider it) {
        List<Rectangle2> singleBlocks = detectRegions(source);
        List<AztecCandidate> rectangles = new ArrayList<AztecCandidate>();
        // Regions are processed one after another, and candidates from all of them accumulate in
        // one list.
        for (int i = 0; i < singleBlocks.size(); ++i) {
            abortCheck.checkAbort(true);

            // Works on a copy so the rectangle list from detectRegions stays as it was.
            Rectangle2 rectangle = singleBlocks.get(i).copy();
            // Rectangles reaching past any image edge are skipped rather than clipped, so only
            // regions fully inside the source are cropped. A region near the border whose padded
            // box crosses it yields no candidates.
            if (rectangle.getLeft() < 0 || rectangle.getTop() < 0 ||
                    rectangle.getBottom() >= source.height || rectangle.getRight() >= source.width) {
                continue;
            }

            ByteBitmap2 cropped = ImageTransforms.crop(source, rectangle);

            abortCheck.checkAbort(true);
            // A fresh detector runs on the crop alone with its own iterator and the 0.1 parameter,
            // so the candidate positions it returns are relative to the crop's top-left corner.
            List<AztecCandidate> rects = (new FilterParams(
                    cropped,
                    threadCount,
                    abortCheck, 0.1f)).detect(new RegionIterator(cropped, GridConstants.SCAN_MODE));
            // Candidates were found in the cropped image; move them back to source coordinates.
            for (AztecCandidate item : rects) {
                item.translate(rectangle.getX(), rectangle.getY());
            }

            rectangles.addAll(rects);
        }

        // Refinement sees the candidates from all regions together, after they are in source
        // coordinates.
        refineCandidates(rectangles);

        return rectangles;
    }

    private List<Rectangle2> detectRegions(ByteBitmap2 source) {
        // Uses the detector class of the same simple name from the regiondetect package, with its
        // dense settings and the shared abort check.
        com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.regiondetect.RegionDetector.DenseSettings params =
                new com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.regiondetect.RegionDetector.DenseSettings();

        com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.regiondetect.RegionDetector detector =
                new com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.regiondetect.RegionDetector(params, abortCheck);


        abortCheck.checkAbort(true);
        List<TableModel> list = detector.detect(source);
        abortCheck.checkAbort(true);

        List<Rectangle2> rectangles2 = new ArrayList<Rectangle2>();
        for (int i = 0; i < list.size(); ++i) {

            TableModel tableModute = list.get(i);

            // Stores on the model's template the four points where the margin box meets the
            // horizontal and vertical lines through the center: left and right at center x minus
            // and plus marginX, and top and bottom at center y minus and plus marginY.
            tableModute.template.left = new IntPoint(
                    TypeUtils.castToInt(
                            Float.valueOf(tableModute.center.getX() - tableModute.marginX), 13),
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getY()), 13));


            tableModute.template.right = new IntPoint(
                    TypeUtils.castToInt(
                            Float.valueOf(tableModute.center.getX() + tableModute.marginX), 13),
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getY()), 13));

            tableModute.template.bottom = new IntPoint(
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getX()), 13),
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getY() + tableModute.marginY), 13));

            tableModute.template.top = new IntPoint(
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getX()), 13),
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getY() - tableModute.marginY), 13));

            // The box starts at the center minus the margins, but each side is twice (margin plus
            // one), so it reaches two pixels past the far margin. For example, center (50, 40)
            // with margins 10 and 5 gives x 40, y 35, width 22 and height 12, ending at 62 and 47
            // instead of 60 and 45.
            Rectangle2 rect = new Rectangle2(
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getX() - tableModute.marginX), 13),
                    TypeUtils.castToInt(Float.valueOf(tableModute.center.getY() - tableModute.marginY), 13),
                    TypeUtils.castToInt(Float.valueOf(tableModute.marginX + 1.0F), 13) * 2,
                    TypeUtils.castToInt(Float.valueOf(tableModute.marginY + 1.0F), 13) * 2);
            rectangles2.add(rect.copy());
        }

        return rectangles2;
    }


}
