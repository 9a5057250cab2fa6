/*
 * Collects the pixels of one candidate region and sums, per pixel, four directional responses plus
 * a primary and a secondary value taken from a PairedImageBuffer. Callers feed every point through
 * accumulate, then call analyze, then accepts, because accepts reads the profile, side lengths and
 * box that analyze stores in the shared analysis object. analyze turns the four direction sums
 * into an angle, fits four edge lines through the extreme points, and derives corners, side
 * lengths, a bounding box and a point density. accepts then applies size, energy-ratio, shape and
 * binarized-coverage tests in turn.
 */
package com.belvovio.parser.internal.imaging.analysis.engine.internal.regions;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.collections.ObjectList;

import java.util.Arrays;

public class WorkerRange {

    /**
     * Lower limit for the region's point count scaled by scale squared; smaller regions are
     * rejected at the start of accepts.
     */
    private final int minArea;
    public ObjectList<IntPoint> lines = new ObjectList<IntPoint>();
    public Rectangle2 bounds = new Rectangle2();
    public float[] orientationEnergy = new float[4];
    public float auxEnergy = 0f;
    public float totalEnergy = 0f;
    public float[] meanOrientations = new float[4];
    public float meanEnergy = 0f;
    public int dominantDirection = 0;
    public int scale = 1;
    public int factor = 1;
    public Analysis analysis = new Analysis();
    public boolean valid = false;
    public boolean complete = false;

    public WorkerRange(int minArea) {
        this.minArea = minArea;
    }

    /**
     * Means and the dominant direction are recomputed from the running sums on every call, so they
     * are current after each added point.
     */
    public void accumulate(PairedImageBuffer extractor, int px, int py) {
        IntPoint point = new IntPoint(px, py);
        this.lines.add(point);
        this.orientationEnergy[Orientation.Horizontal.index()] += extractor.horizontal().valueAt(px, py);
        this.orientationEnergy[Orientation.Angle45.index()] += extractor.angle45().valueAt(px, py);
        this.orientationEnergy[Orientation.Vertical.index()] += extractor.vertical().valueAt(px, py);
        this.orientationEnergy[Orientation.Angle135.index()] += extractor.angle135().valueAt(px, py);
        this.auxEnergy += extractor.getSecondary().valueAt(px, py);
        this.totalEnergy += extractor.getPrimary().valueAt(px, py);
        this.meanEnergy = this.totalEnergy / (float) this.lines.size();
        for (int i = 0; i < this.orientationEnergy.length; ++i) {
            this.meanOrientations[i] = this.orientationEnergy[i] / (float) this.lines.size();
        }
        // Picks the first index with the strictly largest mean, so ties keep the lower index, and
        // if no mean is above zero the result stays 0; means [2,5,5,1] give 1.
        float maxValue = 0f;
        int indexOfMax = 0;
        for (int dir = 0; dir < this.meanOrientations.length; ++dir) {
            float dirValue = this.meanOrientations[dir];
            if (maxValue < dirValue) {
                indexOfMax = dir;
                maxValue = dirValue;
            }
        }
        this.dominantDirection = indexOfMax;
    }

    /**
     * Returns false on every call.
     */
    public boolean isReady() {
        return false;
    }

    // Estimates the region angle from the strongest direction, tilted towards the second strongest one.
    private void computeDominantAngle() {
        float angle;
        int maxIndex = this.analysis.maxIndex;
        float[] normalized = Arrays.copyOf(this.analysis.normalized, this.analysis.normalized.length);

        // The second-strongest search skips both the strongest index and the index that
        // ImageFilters.invertLowBits returns for it; secondMax stays 0 if no other value is above
        // zero.
        int oppositeIndex = ImageFilters.invertLowBits(maxIndex);
        int secondMax = 0;
        float secondMaxValue = 0f;
        for (int i = 0; i < normalized.length; ++i) {
            if (i == maxIndex || i == oppositeIndex || !(secondMaxValue < normalized[i])) {
                continue;
            }
            secondMax = i;
            secondMaxValue = normalized[i];
        }
        float diffValueMax = Math.abs(secondMaxValue - normalized[ImageFilters.invertLowBits(secondMax)]);
        float maxValue = normalized[maxIndex];
        // A weak peak relative to the difference is raised by that difference, and strength adds
        // it once more, so the difference can count twice.
        if (maxValue <= diffValueMax * 3f) {
            maxValue += diffValueMax;
        }
        float sign = 1f;
        // Each case sets the base angle of the strongest direction as 0, pi/4, pi/2 or -pi/4
        // radians, and the sign turns negative when the runner-up is the cyclically previous index
        // (3 before 0, 0 before 1, 1 before 2, 2 before 3).
        switch (maxIndex) {
            case 0: { if (3 == secondMax) sign = -1f; angle = 0.0f; break; }
            case 1: { if (0 == secondMax) sign = -1f; angle = 0.78539819002151489f; break; }
            case 2: { if (1 == secondMax) sign = -1f; angle = 1.5707963705062866f; break; }
            case 3: { if (2 == secondMax) sign = -1f; angle = -0.7853981900215149f; break; }
            default: { angle = 0.0f; }
        }
        float diffRatio = diffValueMax / normalized[maxIndex];
        // The tilt is at most about pi/8 per unit of ratio; a difference of 2 against a peak of 4
        // gives 0.5, so the angle moves by pi/16, about 0.196 rad.
        angle += sign * (((float) Math.PI / 8f) * diffRatio);
        this.analysis.strength = maxValue + diffValueMax;
        this.analysis.angle = angle;
    }

    private void computeProfile() {
        float minValue = 0f;
        float maxValue = 0f;
        int maxIndex = 0;
        float sumMinusMax = 0f;
        // Working on a copy leaves the raw orientationEnergy sums untouched for accumulate.
        float[] normalized = Arrays.copyOf(this.orientationEnergy, this.orientationEnergy.length);
        minValue = normalized[0];
        maxValue = normalized[0];
        // The sum covers every index, so after subtracting the maximum it leaves out only the raw
        // maximum.
        for (int i = 0; i < normalized.length; ++i) {
            sumMinusMax += normalized[i];
            if (normalized[i] < minValue) minValue = normalized[i];
            if (maxValue < normalized[i]) maxValue = normalized[i];
        }
        sumMinusMax -= maxValue;
        // After subtracting the minimum the smallest entry is zero; energies [3,7,2,7] give
        // sumExcludingMax 19-7=12, normalized [1,5,0,5], maxValue 5 and maxIndex 1, the first of
        // the tied peaks.
        for (int i = 0; i < normalized.length; ++i) {
            normalized[i] -= minValue;
        }
        maxValue = normalized[0];
        for (int i = 1; i < normalized.length; ++i) {
            if (maxValue < normalized[i]) {
                maxValue = normalized[i];
            }
        }
        for (int i = 0; i < normalized.length; ++i) {
            if (maxValue == normalized[i]) {
                maxIndex = i;
                break;
            }
        }
        // minValue and sumExcludingMax keep raw values while maxValue and normalized are shifted
        // by the minimum; accepts divides the shifted maximum by the raw sum.
        this.analysis.minValue = minValue;
        this.analysis.maxValue = maxValue;
        this.analysis.sumExcludingMax = sumMinusMax;
        this.analysis.normalized = normalized;
        this.analysis.maxIndex = maxIndex;
    }

    private void computeEdges(int w, int h) {
        this.analysis.lineTable = new LineTable(this.lines);
        IntPoint topLeft = new IntPoint(0, 0);
        IntPoint bottomLeft = new IntPoint(0, h - 1);
        LineDirection leftEdge = new LineDirection(topLeft, bottomLeft);
        IntPoint topLeftClone = new IntPoint(0, 0);
        IntPoint topRight = new IntPoint(w - 1, 0);
        LineDirection topEdge = new LineDirection(topLeftClone, topRight);
        // Past pi/4 the region is treated as steep, so top and bottom use perpendicularLine and
        // left and right use angledLine, the reverse of the flat case.
        if (0.7853981633974483 < Math.abs(this.analysis.angle)) {
            this.analysis.topLine = GeometryUtils.perpendicularLine(this.analysis.angle, this.analysis.lineTable.top);
            this.analysis.bottomLine = GeometryUtils.perpendicularLine(this.analysis.angle, this.analysis.lineTable.bottom);
            this.analysis.leftLine = GeometryUtils.angledLine(this.analysis.angle, this.analysis.lineTable.left);
            this.analysis.rightLine = GeometryUtils.angledLine(this.analysis.angle, this.analysis.lineTable.right);
        } else {
            this.analysis.topLine = GeometryUtils.angledLine(this.analysis.angle, this.analysis.lineTable.top);
            this.analysis.bottomLine = GeometryUtils.angledLine(this.analysis.angle, this.analysis.lineTable.bottom);
            this.analysis.leftLine = GeometryUtils.perpendicularLine(this.analysis.angle, this.analysis.lineTable.left);
            this.analysis.rightLine = GeometryUtils.perpendicularLine(this.analysis.angle, this.analysis.lineTable.right);
        }
        // Each corner falls back to the fresh IntPoint passed as the default.
        this.analysis.topLeft = GeometryUtils.intersectionOrDefault(this.analysis.topLine, this.analysis.leftLine, new IntPoint());
        this.analysis.topRight = GeometryUtils.intersectionOrDefault(this.analysis.topLine, this.analysis.rightLine, new IntPoint());
        this.analysis.bottomLeft = GeometryUtils.intersectionOrDefault(this.analysis.bottomLine, this.analysis.leftLine, new IntPoint());
        this.analysis.bottomRight = GeometryUtils.intersectionOrDefault(this.analysis.bottomLine, this.analysis.rightLine, new IntPoint());
        // The side roles swap with the same pi/4 test, so sideA and sideB depend on whether the
        // region is steep or flat.
        if (0.7853981633974483 < Math.abs(this.analysis.angle)) {
            this.analysis.sideA = GeometryUtils.distance(this.analysis.topLeft, this.analysis.bottomLeft);
            this.analysis.sideB = GeometryUtils.distance(this.analysis.topLeft, this.analysis.topRight);
        } else {
            this.analysis.sideA = GeometryUtils.distance(this.analysis.topLeft, this.analysis.topRight);
            this.analysis.sideB = GeometryUtils.distance(this.analysis.topLeft, this.analysis.bottomLeft);
        }
    }

    private void computeBounds() {
        // Width and height are inclusive, so a left x of 10 and right x of 14 give width 5.
        this.analysis.box = new Rectangle2(
                this.analysis.lineTable.left.getX(),
                this.analysis.lineTable.top.getY(),
                this.analysis.lineTable.right.getX() - this.analysis.lineTable.left.getX() + 1,
                this.analysis.lineTable.bottom.getY() - this.analysis.lineTable.top.getY() + 1);
    }

    public void analyze(ByteBitmap2 source) {
        // Order matters: the angle needs the profile's normalized values and maxIndex, the edges
        // need the angle, and the box needs the lineTable built in computeEdges.
        this.computeProfile();
        this.computeDominantAngle();
        this.computeEdges(source.width, source.height);
        this.computeBounds();
        // Points per box cell; 30 points in a 5 by 10 box give 0.6.
        this.analysis.density = 1f * (float) this.lines.size() /
                                (this.analysis.box.getWidth() * this.analysis.box.getHeight());
    }

    // Counts the region points that fall on zero pixels of the binarized box area.
    private void computeCoverage(ByteBitmap2 source) {
        Rectangle2 cropBox = ImageTransforms.crop(source, this.analysis.box);
        ByteBitmap2 prepared = ImageTransforms.prepare(source, cropBox);
        ByteBitmap2 preparedBin = Thresholding.binarizeOtsu(prepared);
        // Subtracting the box origin maps region points from source coordinates into the cropped
        // bitmap.
        int offsetX = this.analysis.box.getX();
        int offsetY = this.analysis.box.getY();
        this.analysis.hits = 0f;
        for (int i = 0; i < this.lines.size(); ++i) {
            IntPoint pt = this.lines.get(i);
            int val = preparedBin.getPixel(
                    pt.getX() - offsetX,
                    pt.getY() - offsetY);
            if (val == 0) {
                this.analysis.hits += 1f;
            }
        }
        this.analysis.coverage = this.analysis.hits / (float) this.lines.size();
    }

    public boolean accepts(ByteBitmap2 source, int sourceWidth, int sourceHeight) {
        // 500 points at scale 2 give a candidate area of 2000.
        float candidateArea = this.lines.size() * this.scale * this.scale;
        float sourceArea = sourceWidth * sourceHeight;
        if (candidateArea < this.minArea) {
            return false;
        }
        // When the secondary sum is above a third of the primary sum, the region survives only if
        // its profile has one clear peak, at least four times sumExcludingMax, and sideB is at
        // least 2.5 times sideA.
        if (this.totalEnergy / 3f < this.auxEnergy) {
            boolean cond = 4f <= this.analysis.maxValue / this.analysis.sumExcludingMax;
            cond = cond && 2.5 <= this.analysis.sideB / this.analysis.sideA;
            if (!cond) {
                return false;
            }
        }
        // A secondary sum above half the primary sum always rejects, whatever the shape.
        if (this.totalEnergy / 2f < this.auxEnergy) {
            return false;
        }
        float diagSq = (float) (this.analysis.sideA * this.analysis.sideB);
        // Rejects regions whose side product exceeds 2.15 times the point count while the
        // secondary sum is above a sixth; 100 points with sides 20 and 12 give 240 against 215.
        if ((float) this.lines.size() * 2.15f < diagSq
            && this.totalEnergy / 6f < this.auxEnergy) {
            return false;
        }
        if (this.analysis.sideB < this.analysis.sideA / 4d
            && this.analysis.sideB * (float) this.scale < 60.0) {
            return false;
        }
        if (this.totalEnergy / 10f < this.auxEnergy
            && this.analysis.sideB < this.analysis.sideA / 5d) {
            return false;
        }
        // Coverage is computed only here, after the cheaper tests, since it crops and binarizes
        // the box.
        this.computeCoverage(source);
        // Low coverage without sideB exceeding 1.5 times sideA is kept only for a region under
        // 20000 scaled pixels covering over 40% of the source, or for a weak secondary sum (below
        // a fifteenth) with coverage above 0.1.
        if (this.analysis.coverage < 0.23
            && !(this.analysis.sideA * 1.5 < this.analysis.sideB)) {
            boolean sparseCondition = candidateArea < 20000f;
            sparseCondition = sparseCondition && 0.4 < candidateArea / sourceArea;
            sparseCondition = sparseCondition
                || (this.auxEnergy < this.totalEnergy / 15f
                    && 0.1 < this.analysis.coverage);
            if (!sparseCondition) {
                return false;
            }
        }
        if (this.analysis.coverage < 0.1) {
            // Because && binds tighter than ||, very low coverage rejects a region with aspect
            // under 2.5 when either it covers over 0.4% of the source with aspect under 2, or
            // coverage is below 0.02.
            boolean sparseLayout = this.analysis.sideB / this.analysis.sideA < 2.5;
            sparseLayout = sparseLayout
                && (candidateArea / sourceArea > 0.004
                        && this.analysis.sideB / this.analysis.sideA < 2.0
                    || this.analysis.coverage < 0.02);
            if (sparseLayout) {
                return false;
            }
        }
        return true;
    }

}
