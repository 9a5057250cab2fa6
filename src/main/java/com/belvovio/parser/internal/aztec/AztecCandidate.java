/*
 * Describes one candidate run found along a scan segment and places it in image coordinates. The
 * constructor sums a list of run widths to get the start and end offsets along the segment. It
 * then steps along the segment's dominant axis to the run's midpoint and projects onto the segment
 * line for the other axis. Detection and decoding code tag the candidate with a score, rank, bits,
 * index and marked flag, and compareTo orders candidates by size. The float x/y pair is separate
 * from point: the constructor sets only point, and the rounded getters read x and y, which stay -1
 * until setCoordinates or translate changes them.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.decoding.Segment;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class AztecCandidate implements Comparable
{
    private int startOffset;

    private int endOffset;

    private int width;

    /**
     * True when the segment spans more columns than rows (dx > dy), so the midpoint was stepped
     * along x and y was projected.
     */
    private final boolean upward;

    private float x = -1.0f;
    private float y = -1.0f;
    private int bits;

    private int index = -1;

    public final boolean isMarked() {
        return marked;
    }

    public final void setMarked(boolean value) {
        marked = value;
    }

    private boolean marked = false;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int value)
    {
        index = value;
    }

    public int getRoundedY()
    {
        return TypeUtils.toInt(y + 0.5f, 13);
    }

    public int getRoundedX()
    {
        return TypeUtils.toInt(x + 0.5f, 13);
    }

    public AztecCandidate(IntList wi, int startIdx, int endIdx, Segment region)
    {
        // startOffset sums every width before startIdx, and endOffset adds the widths from
        // startIdx through endIdx inclusive; widths [3,2,4,5] with startIdx 1 and endIdx 2 give
        // start 3, end 9 and width 6.
        startOffset = 0;
        for (int idx = 0; idx < startIdx; idx++)
        {
            int r = ((Integer)wi.get(idx)).intValue();
            startOffset += r;
        }

        endOffset = startOffset;
        for (int idx = startIdx; idx <= endIdx; idx++)
        {
            int r = ((Integer)wi.get(idx)).intValue();
            endOffset += r;
        }

        width = endOffset - startOffset;
        // Size is the mean width over the endIdx - startIdx + 1 widths summed, kept as a float.
        setSize((float)width / (endIdx - startIdx + 1));

        // Each span counts both endpoints, so a single-point segment gives dx = dy = 1; ties go to
        // the else branch, which steps along y.
        int dx = 1 + MathUtil.abs(region.getStart().getX() - region.getEnd().getX());
        int dy = 1 + MathUtil.abs(region.getStart().getY() - region.getEnd().getY());

        int _x, _y;
        float mid = (getEndOffset() + getStartOffset()) / 2.0F;
        if (dx > dy) {
            upward = true;

            // Example: a segment from (10,20) to (30,30) gives dx 21 and dy 11; with mid 6, x
            // comes from 16.0 and projectY gives 0.5 + 6*10/20 + 20 = 23.5 before conversion.
            _x = TypeUtils.toInt(region.getStart().getX() + mid, 13);
            _y = projectY(region.getStart().getX(), region.getStart().getY(), region.getEnd().getX(), region.getEnd().getY(), mid, true);
        } else {
            upward = false;

            _y = TypeUtils.toInt(region.getStart().getY() + mid, 13);
            _x = projectX(region.getStart().getX(), region.getStart().getY(), region.getEnd().getX(), region.getEnd().getY(), mid, true);
        }

        setPoint(new IntPoint(_x, _y));
    }

    /**
     * Moves the float coordinates and point by the same amount; the offsets, width and size are
     * unchanged.
     */
    public final void translate(int dx, int dy)
    {
        x += dx;
        y += dy;
        setPoint(new IntPoint(getPoint().getX() + dx, getPoint().getY() + dy));
    }

    /**
     * x2 minus the remaining y distance times the slope, which equals x1 + offset*(x2-x1)/(y2-y1);
     * shift adds 0.5 before conversion, and every call here passes true.
     */
    private int projectX(int x1, int y1, int x2, int y2, float offset, boolean shift)
    {
        int res;
        if (shift)
            res = TypeUtils.toInt((double)(0.5d + (x2 - 1.0d * (y2 - y1 - offset) * (x2 - x1) / (y2 - y1))), 14);
        else
            res = TypeUtils.toInt((double)(x2 - 1.0d * (y2 - y1 - offset) * (x2 - x1) / (y2 - y1)), 14);
        return res;
    }

    /**
     * (x1 + offset - x1) reduces to offset, giving y1 + offset*(y2-y1)/(x2-x1); it is only called
     * when dx > dy, so x2 differs from x1.
     */
    private int projectY(int x1, int y1, int x2, int y2, float offset, boolean shift)
    {
        int res;
        if (shift)
            res = TypeUtils.toInt((double)(0.5d + 1.0d * (x1 + offset - x1) * (y2 - y1) / (x2 - x1) + y1), 14);
        else
            res = TypeUtils.toInt((double)(1.0d * (x1 + offset - x1) * (y2 - y1) / (x2 - x1) + y1), 14);
        return res;
    }

    public boolean isUpward() {
        return upward;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    private double score;
    private int rank;

    public IntPoint getPoint() {
        return point.copy();
    }

    public void setPoint(IntPoint point) {
        this.point = point.copy();
    }

    private IntPoint point = new IntPoint();

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    private float size;

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Neither setter updates the other field, so width = endOffset - startOffset holds only as the
     * constructor left it unless callers keep it.
     */
    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Integer codes registered with EnumBase; AztecDecoder.getLayerOffset treats code 0, Compact
     * here, apart from every other code.
     */
    public static final class LayerType extends EnumBase {
        public static final int Compact = 0;
        public static final int Regular = 1;
        public static final int Rune = 2;

        static {
            register(new EnumEntry(LayerType.class, Integer.class) {{
                addMember("Compact", 0l);
                addMember("Regular", 1l);
                addMember("Rune", 2l);
            }});
        }

        private LayerType() {
        }
    }

    /**
     * The sign follows the size difference after TypeUtils.toInt converts it, so a difference that
     * converts to 0 counts as equal; compareTo relies on this.
     */
    public int compareSize(AztecCandidate other)
    {
        return TypeUtils.toInt(getSize() - other.getSize(), 13);
    }

    public float getApproxX()
    {
        return getRoundedX();
    }

    public float getApproxY()
    {
        return getRoundedY();
    }

    /**
     * The unchecked cast makes comparing with any non-candidate throw ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return compareSize(((AztecCandidate)(other)));
    }
}
