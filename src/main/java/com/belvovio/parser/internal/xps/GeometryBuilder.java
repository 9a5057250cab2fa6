/*
 * Collects path entries as parallel per-entry lists plus accumulated text, then turns them into a
 * PathGeometry. Entries arrive through addSegment or appendTextAt, and text through appendText.
 * Entries whose point type is -1 act as markers: their width and height become the start and end
 * offsets. computeLayout measures an extent from the transform's x, and build feeds every entry
 * into a PathData builder. The closed flag reflects only the most recent add or append call.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.PathCodec;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.core.shared.engine.internal.geometry.PathGeometry;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;

import java.util.ArrayList;
import java.util.List;

class GeometryBuilder {

    private FontMetrics2 resource;
    /**
     * Entry i is spread across figureIndexes, pointCounts, pointTypes, brushList and the four
     * coordinate lists, so addSegment must append to all of them together or build and hasGeometry
     * will misalign.
     */
    private List<Integer> figureIndexes = new ArrayList<Integer>();
    private List<Integer> pointCounts = new ArrayList<Integer>();
    private List<Integer> pointTypes = new ArrayList<Integer>();
    private List<AnnotationNode> brushList = new ArrayList<AnnotationNode>();
    private List<Float> xCoords = new ArrayList<Float>();
    private List<Float> yCoords = new ArrayList<Float>();
    private List<Float> widths = new ArrayList<Float>();
    private List<Float> heights = new ArrayList<Float>();
    private boolean reversed;
    private boolean closed;
    private List<Float> layoutPositions = new ArrayList<Float>();
    private float layoutLength;
    private float startOffset;
    private float endOffset;
    private PointF2 transform = new PointF2();
    private String pathText;

    GeometryBuilder(FontMetrics2 resource, boolean reversed) {
        this.resource = resource;
        this.reversed = reversed;
    }

    String getPathText() {
        return pathText;
    }

    FontMetrics2 getResource() {
        return resource;
    }

    List<Integer> getPointIndexes() {
        return pointTypes;
    }

    List<Float> getXCoords() {
        return xCoords;
    }

    float getStartOffset() {
        return startOffset;
    }

    void setStartOffset(float value) {
        startOffset = value;
    }

    List<Float> getWidths() {
        return widths;
    }

    float getEndOffset() {
        return endOffset;
    }

    void setEndOffset(float value) {
        endOffset = value;
    }

    List<Float> getHeights() {
        return heights;
    }

    boolean isClosed() {
        return closed;
    }

    PointF2 getTransform() {
        return transform.copy();
    }

    void setTransform(PointF2 value) {
        transform = value.copy();
    }

    /**
     * Marker entries (pointType -1) store 0 in widths and heights and move width and height into
     * startOffset and endOffset, so each later marker overwrites the offsets of an earlier one.
     */
    void addSegment(int figures, int points, int pointType, float x, float y, float width, float height, AnnotationNode brush, boolean shouldClose) {
        figureIndexes.add(figures);
        pointCounts.add(points);
        pointTypes.add(pointType);
        xCoords.add(x);
        yCoords.add(y);
        widths.add(pointType == -1 ? 0f : width);
        if (pointType == -1) {
            setStartOffset(width);
        }
        heights.add(pointType == -1 ? 0f : height);
        if (pointType == -1) {
            setEndOffset(height);
        }
        brushList.add(brush);
        closed = shouldClose;
    }

    void appendText(String text, boolean shouldClose) {
        pathText = getPathText() != null ? getPathText() : StringHelper.EMPTY;
        pathText += text;

        closed = shouldClose;
    }

    /**
     * Also records a marker entry at (x, y); because that entry has pointType -1 and zero size, it
     * resets both offsets to 0.
     */
    void appendTextAt(String text, float x, float y, boolean shouldClose) {
        pathText = getPathText() != null ? getPathText() : StringHelper.EMPTY;
        pathText += text;

        addSegment(1, 1, -1, x, y, 0f, 0f, null, shouldClose);
        closed = shouldClose;
    }

    /**
     * Because && binds before ||, this is true when both offsets match per FloatParser.areEqual,
     * or when the last stored brush and the given brush are both non-null, whatever the offsets.
     */
    boolean isSameSegment(float startOffset, float endOffset, AnnotationNode brush) {
        return FloatParser.areEqual(getStartOffset(), startOffset) && FloatParser.areEqual(getEndOffset(), endOffset) || (brushList.size() > 0 && brushList.get(brushList.size() - 1) != null && brush != null);
    }

    boolean hasPositiveX() {
        for (float x : xCoords) {
            if (x >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * True once any entry is more than a bare marker: a non-negative point type, an x other than
     * -1, or a non-zero width or height; with no entries it is false and build returns null.
     */
    boolean hasGeometry() {
        for (int i = 0; i < xCoords.size(); i++) {
            if (pointTypes.get(i) >= 0 || !FloatParser.areEqual(xCoords.get(i), -1) || !FloatParser.areEqual(widths.get(i), 0f) || !FloatParser.areEqual(heights.get(i), 0f)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An x of -1 means the entry advances by its y instead. Positions step forward, or backward
     * when reversed, while layoutX tracks the farthest reach. Example: transform x 10, x values
     * [5, -1], y values [0, 3] give positions 10 and 15, layoutX 18 and length 8; reversed gives
     * positions 10 and 5, layoutX 2 and length -8.
     */
    void computeLayout() {
        float nextOrigin = getTransform().getX();
        float multiplier = reversed ? -1f : 1f;

        float layoutX = nextOrigin;
        for (int i = 0; i < xCoords.size(); i++) {
            float advance = FloatParser.areEqual(xCoords.get(i), -1f) ? yCoords.get(i) : xCoords.get(i);
            layoutX = reversed ? Math.min(layoutX, nextOrigin - advance) : Math.max(layoutX, nextOrigin + advance);
            layoutPositions.add(nextOrigin);
            nextOrigin += multiplier * advance;
        }

        layoutLength = layoutX - getTransform().getX();
    }

    /**
     * Layout runs lazily only while no positions exist; abs makes reversed lengths positive; with
     * no entries the result is 0.
     */
    float getLayoutLength() {
        if (layoutPositions.size() == 0) {
            computeLayout();
        }

        return Math.abs(layoutLength);
    }

    /**
     * Marker entries get null segment info, and non-null brushes are wrapped in a PathCodec. Only
     * x, width and height are passed, so y values affect layout alone.
     */
    PathGeometry build() {
        if (!hasGeometry()) {
            return null;
        }

        PathCodec codec = null;
        PathData.PathDataBuilder pathDataBuilder = new PathData.PathDataBuilder();

        for (int i = 0; i < xCoords.size(); i++) {
            PathData.SegmentInfo segmentInfo = new PathData.SegmentInfo();
            segmentInfo.setFirst(figureIndexes.get(i));
            segmentInfo.setSecond(pointCounts.get(i));
            segmentInfo.setThird(pointTypes.get(i));

            PathData.SegmentInfo segment = pointTypes.get(i) == -1 ? null : segmentInfo;
            PathCodec brush;
            if (brushList.get(i) == null) {
                brush = null;
            }
            else {
                brush = new PathCodec(brushList.get(i));
            }

            pathDataBuilder.addSegmentWithPoint(segment, xCoords.get(i), widths.get(i), heights.get(i), brush);
        }

        return new PathGeometry(pathDataBuilder, closed);
    }

}
