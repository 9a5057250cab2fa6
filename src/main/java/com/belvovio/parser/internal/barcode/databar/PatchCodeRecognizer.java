/*
 * Finds patch codes from runs and keeps at most one per image. Both recognize methods run
 * predecode against the shared PatchCodePatterns table. decode filters those results, scans them
 * with the base Scanner, and then reduces the candidates with PatchCodeSelector. During the scan,
 * createPatchCandidates checks each cluster's shape, fill and borders. It builds a candidate whose
 * text is looked up from the cluster label. The selector calls selectPatchIndex to choose a side
 * from 0 to 3, then keeps the candidate whose top edge best matches the reference direction for
 * that side.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Run2;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

class PatchCodeRecognizer extends BarcodeRecognizerBase2
{
    protected PatchCodePatterns getTable()
    {
        return PatchCodePatterns.INSTANCE;
    }

    /**
     * recognize and recognizeAll behave the same, since both return the predecode result for the
     * patch table.
     */
    @Override
    public List<DecodeResult> recognize(List<Run2> raster)
    {
        return predecode(raster, PatchCodePatterns.INSTANCE);
    }

    @Override
    public List<DecodeResult> recognizeAll(List<Run2> raster)
    {
        return predecode(raster, PatchCodePatterns.INSTANCE);
    }

    @Override
    public List<DecodeCandidate> decode(List<DecodeResult> predecoded, ByteBitmap2 data,
            BaseDecodeType decodeType, DecodeOptions2 context, DecodeOptions options)
    {
        List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
        context.tracker.check(true);

        predecoded = filterPredecoded(predecoded, data, this, options, context.tracker);
        context.tracker.check(true);

        BarcodeRecognizerBase2.Scanner scanner = new BarcodeRecognizerBase2.Scanner(this, predecoded, data, decodeType,
                context, options);
        result = scanner.scan();
        context.tracker.check(true);

        // keep a single candidate chosen by the selector
        result = BarcodeListConverter.filterWith(result, new PatchCodeSelector(data), context.tracker);
        context.tracker.check(true);

        return result;
    }

    /**
     * Returns a side index from 0 to 3, and returns 1 for an empty list. Large detections are
     * classified by the slope of their top edges, and small ones by the image edge nearest their
     * centre.
     */
    protected static int selectPatchIndex(List<DecodeCandidate> barcodes, ByteBitmap2 data)
    {
        if (barcodes.size() <= 0)
            return 1;

        // combine the areas of all barcodes
        double avgRelativeArea = 0;
        for (int i = 0; i < barcodes.size(); i++)
        {
            // The variable name says average, but the value is the summed quadrilateral area and
            // is never divided by the count.
            avgRelativeArea = DecimalUtil.accumulate(avgRelativeArea,
                    GeometryUtils.quadrilateralArea(barcodes.get(i).pattern));
        }

        // side check - area
        if (data.width * data.height * 0.25 <= avgRelativeArea)
        {
            double avgAngle = 0;
            for (int i = 0; i < barcodes.size(); i++)
            {
                DecodeCandidate barcode = barcodes.get(i);
                avgAngle += DecimalUtil.abs(
                        new LineDirection(barcode.pattern.topLeft, barcode.pattern.topRight).getAngle());
            }
            avgAngle /= barcodes.size();
            // A mean absolute top-edge angle below pi/4 (45 degrees) means the edges are mostly
            // horizontal, which gives 1. Otherwise the result is 0.
            if (avgAngle < Math.PI / 4)
                return 1;
            else
                return 0;
        }
        else
        {
            // calculate average location
            long averageX = 0, averageY = 0;
            for (int i = 0; i < barcodes.size(); i++)
            {
                DecodeCandidate barcode = barcodes.get(i);
                // All four corners of every candidate are summed. The division by 4 times the
                // count then gives the mean corner point, truncated by long division. For example,
                // corners with x values 10, 30, 30 and 10 give 80/4 = 20.
                averageX += barcode.pattern.topLeft.getX() + barcode.pattern.topRight.getX()
                        + barcode.pattern.bottomRight.getX() + barcode.pattern.bottomLeft.getX();
                averageY += barcode.pattern.topLeft.getY() + barcode.pattern.topRight.getY()
                        + barcode.pattern.bottomRight.getY() + barcode.pattern.bottomLeft.getY();
            }
            averageX /= 4 * barcodes.size();
            averageY /= 4 * barcodes.size();

            // select side
            IntPoint origin = new IntPoint((int) averageX, (int) averageY);
            // The sides are checked in order: 0 is the top edge y=0, 1 the left edge x=0, 2 the
            // right edge x=width and 3 the bottom edge y=height. Because the comparisons use
            // strict less-than, a tie keeps the earlier side.
            int sideIndex = 0;
            double minDistance = GeometryUtils.absDistanceToLine(origin,
                    new LineDirection(new IntPoint(0, 0), new IntPoint(data.width, 0)));
            double distance = GeometryUtils.absDistanceToLine(origin,
                    new LineDirection(new IntPoint(0, 0), new IntPoint(0, data.height)));
            if (distance < minDistance)
            {
                sideIndex = 1;
                minDistance = distance;
            }
            distance = GeometryUtils.absDistanceToLine(origin,
                    new LineDirection(new IntPoint(data.width, 0), new IntPoint(data.width, data.height)));
            if (distance < minDistance)
            {
                sideIndex = 2;
                minDistance = distance;
            }
            distance = GeometryUtils.absDistanceToLine(origin,
                    new LineDirection(new IntPoint(0, data.height), new IntPoint(data.width, data.height)));
            if (distance < minDistance)
            {
                sideIndex = 3;
                minDistance = distance;
            }

            return sideIndex;
        }
    }

    /**
     * Returns an empty list when the cluster fails isPatchCandidate, and otherwise exactly one
     * candidate. Its label serves both as the stored value and as the text key.
     */
    @Override
    protected List<DecodeCandidate> createPatchCandidates(BarCluster barcode, ByteBitmap2 data,
            BaseDecodeType decodeType, DecodeOptions2 context, DecodeOptions options)
    {
        context.tracker.check(true);

        List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();

        // check cluster
        if (!isPatchCandidate(barcode, data))
            return result;

        // prepare barcode
        String text = getPatchCodeText(barcode.label.intValue());
        DecodeCandidate entry = new DecodeCandidate();
        entry.decodeType = getTable().decodeType;
        entry.values = new Integer[] { barcode.label };
        entry.extraData = "";
        entry.text = text;
        entry.checksumMode = 0;
        // The candidate's region is set from a list that holds only this cluster.
        List<BarCluster> roi = new ArrayList<BarCluster>();
        roi.add(barcode);
        PathUtils.setRegion(entry, roi);
        result.add(entry);
        context.tracker.check(true);

        return result;
    }

    /**
     * Maps labels 1 to 6 onto texts[0] to texts[5], so 3 gives texts[2]. Any other value throws
     * ArgumentException2.
     */
    protected String getPatchCodeText(int value)
    {
        if (1 <= value && value <= 6)
            return getTable().texts[value - 1];

        throw new ArgumentException2("Incorrect value of Patch code.");
    }

    /**
     * A cluster must have a ratio of at least 1.85 and a fillRatio of at least 0.85. Its height
     * must be at least 1.5 times its width, so a width of 20 needs a height of 30 or more. It must
     * also pass the border check on both the left and the right side.
     */
    protected boolean isPatchCandidate(BarCluster barcode, ByteBitmap2 data)
    {
        // I. check characteristics
        if (barcode.ratio < 1.85)
            return false;
        if (barcode.fillRatio < 0.85)
            return false;

        // II. check corners
        Quadrangle corners = CornerFinder.findCorners(barcode.leftSide, barcode.rightSide);
        double width = GeometryUtils.distance(corners.topLeft, corners.topRight);
        double height = GeometryUtils.distance(corners.topLeft, corners.bottomLeft);
        // Width is measured along the top edge and height along the left edge of the corners
        // found.
        if (height < width * 1.5)
            return false;

        // III. check borders
        boolean leftBorder = LineValidator.hasBorder(barcode, data, false, 8, 0);
        boolean rightBorder = LineValidator.hasBorder(barcode, data, true, 8, 0);
        return leftBorder && rightBorder;
    }

    /**
     * Returns a Match for the first rule in table order whose matcher accepts value, or null when
     * no rule does. The match text comes from the entry that the matcher reports.
     */
    @Override
    protected Match findPatchCode(int position, int value)
    {
        PatchRule patchRule = null;
        // tryMatch uses this single-element array as an out parameter to pass back the matched
        // entry index.
        Integer[] index = new Integer[] { -1 };
        for (PatchRule rule : getTable().ruleSet.rules)
        {
            if (rule.matcher.tryMatch(Integer.valueOf(value), index))
            {
                patchRule = rule;
                break;
            }
        }
        if (patchRule == null)
            return null;

        return new Match(DecodeType.PATCH_CODE, getTable().ruleSet.entries.get(index[0]).text);
    }

    @Override
    protected SingleDecodeType getDecodeType()
    {
        return getTable().decodeType;
    }

    @Override
    public boolean supportsPatchCode(BaseDecodeType decodeType)
    {
        return decodeType.containsAny(DecodeType.PATCH_CODE);
    }

    @Override
    protected List<BarcodeDecoder> getPatchRules(BaseDecodeType decodeType)
    {
        // Returns a new empty list on every call, so no rules are supplied through this path.
        return new ArrayList<BarcodeDecoder>();
    }

    @Override
    public BarcodeProcessor copy()
    {
        // The copy is made through the copy constructor, which hands the source to the base class.
        return new PatchCodeRecognizer(this);
    }

    public PatchCodeRecognizer(DecodeOptions2 context, DecodeOptions options)
    {
        super(context, options);
    }

    public PatchCodeRecognizer(PatchCodeRecognizer obj)
    {
        super(obj);
    }

    /**
     * Reduces a candidate list to at most one entry. An empty list gives an empty result, and a
     * single candidate is returned as is.
     */
    protected static class PatchCodeSelector implements BarcodeListConverter.BarcodeFilter
    {
        // fields
        protected ByteBitmap2 bitmap;

        // methods
        public PatchCodeSelector(ByteBitmap2 bitmap)
        {
            this.bitmap = bitmap;
        }

        @Override
        public List<DecodeCandidate> filter(List<DecodeCandidate> barcodes)
        {
            List<DecodeCandidate> result = new ArrayList<DecodeCandidate>();
            if (barcodes.size() <= 0)
                return result;
            if (barcodes.size() == 1)
            {
                result.addAll(barcodes);
                return result;
            }

            int patchIndex = PatchCodeRecognizer.selectPatchIndex(barcodes, bitmap);

            // select the candidate with the smallest angle at its top-left corner
            DecodeCandidate bestPatch = barcodes.get(0);
            double minDistance = 6.746518849119416E09;
            for (int i = 0; i < barcodes.size(); i++)
            {
                DecodeCandidate barcode = barcodes.get(i);
                IntPoint corner = barcode.pattern.topLeft;
                IntPoint pattern = barcode.pattern.topRight;
                IntPoint direction = IntPoint.empty;
                // The reference point lies 100 pixels from the top-left corner: down for 0, right
                // for 1, left for 2 and up for 3. With side 1 and a corner at (10,10), the
                // reference point is (110,10), so a top edge running straight right gives an angle
                // near zero. selectPatchIndex only returns 0 to 3, so the default branch is not
                // reached from here.
                switch (patchIndex)
                {
                    case 0:
                        direction = new IntPoint(corner.getX(), corner.getY() + 100);
                        break;
                    case 1:
                        direction = new IntPoint(corner.getX() + 100, corner.getY());
                        break;
                    case 2:
                        direction = new IntPoint(corner.getX() - 100, corner.getY());
                        break;
                    case 3:
                        direction = new IntPoint(corner.getX(), corner.getY() - 100);
                        break;
                    default:
                        break;
                }
                double distance = GeometryUtils.absAngleAtVertex(corner, pattern, direction);
                // The comparison is strict, so among equal angles the earliest candidate in the
                // list is kept.
                if (distance < minDistance)
                {
                    bestPatch = barcode;
                    minDistance = distance;
                }
            }
            result.add(bestPatch);
            return result;
        }
    }
}
