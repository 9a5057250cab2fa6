package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * Defines a preset warped text shape stylistic transform.
 */
public abstract class TextWarpShape extends ShapeGeometryBase implements IGenericCloneable {
    
    private ShapeContext owner;

    /**
     * Gets the context to which this shape belongs.
     *
     * @return The context to which this shape belongs.
     */
    final ShapeContext getOwner() {
        return this.owner;
    }

    /**
     * Sets the context to which this shape belongs.
     *
     * @param value The context to which this shape belongs.
     */

    public final void setOwner(ShapeContext value) {
        if (this.owner != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            this.owner = value.copy();
        }
    }

    /**
     * Names of the preset text warp shapes.
     */
    private static final NameTable PRESET_NAMES = new NameTable(
        "textArchDown",
        "textArchDownPour",
        "textArchUp",
        "textArchUpPour",
        "textButton",
        "textButtonPour",
        "textCanDown",
        "textCanUp",
        "textCascadeDown",
        "textCascadeUp",
        "textChevron",
        "textChevronInverted",
        "textCircle",
        "textCirclePour",
        "textCurveDown",
        "textCurveUp",
        "textDeflate",
        "textDeflateBottom",
        "textDeflateInflate",
        "textDeflateInflateDeflate",
        "textDeflateTop",
        "textDoubleWave1",
        "textFadeDown",
        "textFadeLeft",
        "textFadeRight",
        "textFadeUp",
        "textInflate",
        "textInflateBottom",
        "textInflateTop",
        "textNoShape",
        "textPlain",
        "textRingInside",
        "textRingOutside",
        "textSlantDown",
        "textSlantUp",
        "textStop",
        "textTriangle",
        "textTriangleInverted",
        "textWave1",
        "textWave2",
        "textWave4"
    );

    /**
     * Gets the shape as a preset shape type.
     *
     * @return The type of the preset shape.
     */
    public abstract int getShapeType();

    /**
     * Creates a shape based on the provided shape type.
     *
     * @param type The shape type to use to create the shape object.
     * @return A new shape for the type; the shape for type 0 when the type is unknown.
     */
    public static TextWarpShape forType(int type) {
        switch (type) {
            case 0: return new TextArchDownShape();
            case 1: return new TextArchDownPourShape();
            case 2: return new TextArchUpShape();
            case 3: return new TextArchUpPourShape();
            case 4: return new TextButtonShape();
            case 5: return new TextButtonPourShape();
            case 6: return new TextCanDownShape();
            case 7: return new TextCanUpShape();
            case 8: return new TextCascadeDownShape();
            case 9: return new ZebraPatternTable();
            case 10: return new TextChevronAltShape();
            case 11: return new ScanlineList();
            case 12: return new BevelShape2();
            case 13: return new ChordArcShape();
            case 14: return new GearShape();
            case 15: return new ByteCodec();
            case 16: return new ShapeType16Geometry();
            case 17: return new PresetShapeB();
            case 18: return new TextDeflateInflateShape();
            case 19: return new DocumentRecordStream();
            case 20: return new TextDeflateTopShape();
            case 21: return new ChevronGeometry();
            case 22: return new TextFadeDownShape();
            case 23: return new TextFadeLeftShape();
            case 24: return new TextFadeRightShape();
            case 25: return new TextFadeUpShape();
            case 26: return new TextInflateShape();
            case 27: return new FoldedCornerShape();
            case 28: return new TextInflateTopShape();
            case 29: return new TextNoShape();
            case 30: return new TextPlainShape();
            case 31: return new TextRingInsideShape();
            case 32: return new TextRingOutsideShape();
            case 33: return new TrapezoidShape();
            case 34: return new TextSlantDownShape();
            case 35: return new TextStopWarpShape();
            case 36: return new PresetShapeA();
            case 37: return new ShapeType38Geometry();
            case 38: return new TextStopShape();
            case 39: return new TextTriangleShape();
            case 40: return new TextWave4Shape();
            default: return new TextArchDownShape();
        }
    }

    public abstract TextWarpShape copy();

    /**
     * Splits the placed glyphs into lines at paragraph ends and line breaks and lays the lines out.
     *
     * @param segments The placed glyphs.
     * @param text     The text frame whose paragraphs the glyphs belong to.
     * @return The laid out paths.
     */
    final TextPath[] buildLines(IGenericEnumerable<TextPlacement> segments, TextFrame text) {
        List<TextLine> blocks = new List<TextLine>();
        IGenericEnumerator<TextPlacement> segmentEnumerator = segments.iterator();
        for (TextParagraph2 paragraph : text.getParagraphArray()) {
            List<TextPlacement> chunk = new List<TextPlacement>();
            double baseline = 0;
            if (null != (StringToken) ObjectCasts.castTo(paragraph.getParagraphProperties().getLeadingToken(), StringToken.class)) {
                segmentEnumerator.hasNext();
                chunk.addItem(segmentEnumerator.next());
            }
            for (TextPortion portion : paragraph.getTextRuns()) {
                TextRun run = (TextRun) ObjectCasts.castTo(portion, TextRun.class);
                if (null != run) {
                    for (int index = 0; index < run.getText().length(); ++index) {
                        if (run.getText().charAt(index) == '\u000b'
                            || run.getText().charAt(index) == '\n') {
                            
                            blocks.addItem(new TextLine(
                                paragraph.getParagraphProperties().getLevel(),
                                chunk.toArray(new TextPlacement[0]),
                                baseline
                            ));
                            chunk.clear();
                            continue;
                        }
                        segmentEnumerator.hasNext();
                        chunk.addItem(segmentEnumerator.next());
                    }
                    if (run.getFormat().getSize() > baseline) {
                        baseline = run.getFormat().getSize();
                    }
                }
            }
            blocks.addItem(new TextLine(
                paragraph.getParagraphProperties().getLevel(),
                chunk.toArray(new TextPlacement[0]),
                baseline
            ));
        }
        return layoutLines(blocks);
    }

    /**
     * Wraps each path of the layout into a curve.
     *
     * @return The curves of the layout paths.
     */
    final ChartView[] getSegments() {
        List<PathBuilder2> path = getLayout().getPaths();
        ChartView[] curves = new ChartView[path.size()];
        for (int index = 0; index < curves.length; ++index) {
            curves[index] = new ChartView(path.get_Item(index));
        }
        return curves;
    }

    /**
     * Lays out lines along the path.
     *
     * @param blocks The lines to bend.
     * @return An array of filled paths.
     */
    abstract TextPath[] layoutLines(List<TextLine> blocks);

    /**
     * Generates path layout based on the matrix of control points.
     *
     * @return Path layout for preset shape.
     */
    public abstract PathBuilder getLayout();

    /**
     * Distributes a number of units evenly over slots.
     *
     * @param space Number of units.
     * @param slots Number of slots.
     */
    static int[] distribute(int space, int slots) {
        int[] sizes = new int[slots];
        for (int offset = 0, index = 0; index < space; ++index) {
            ++sizes[offset];
            offset = offset + 1 < slots ? offset + 1 : 0;
        }
        return sizes;
    }

    /**
     * Bends glyph outlines along the path.
     *
     * @param glyphs The placed glyphs.
     * @param path   Mapping of glyph coordinates.
     * @param top    Top baseline.
     * @param bottom Bottom baseline.
     */
    final TextPath[] buildCurves(
            TextPlacement[] glyphs,
            TextMapping path,
            ChartView top,
            ChartView bottom) {
        TextPath[] result = new TextPath[glyphs.length];
        for (int index = 0; index < glyphs.length; ++index) {
            SegmentList2 source = glyphs[index].getGlyph().getOutline();
            SegmentList2 curves = new SegmentList2();
            Iterator<PathFigure> iterator = source.iterator();
            try {
                while (iterator.hasNext()) {
                    PathFigure segment = iterator.next();
                    PathFigure figure = new PathFigure(segment.getStart(), segment.getFlag());
                    if (segment.getCount() > 0) {
                        PointD2 prev = segment.getPoint(0).copy();
                        int end = segment.isClosed() ? segment.getCount() + 1 : segment.getCount();
                        for (int sub = 1; sub < end; ++sub) {
                            PointD2 next = sub < segment.getCount() ? segment.getPoint(sub) : segment.getPoint(0);
                            next = next.copy();
                            subdivide(prev.copy(), next.copy(), top, bottom, path, figure);
                            next.copyTo(prev);
                        }
                        if (segment.isClosed()) {
                            figure.close();
                        }
                    }
                    curves.addSegment(figure);
                }
            } finally { if (ObjectCasts.isDisposable(iterator, IDisposable.class)) { ((IDisposable)iterator).dispose(); } }
            result[index] = new TextPath(curves, glyphs[index].getGlyph().getFormat().getBounds());
        }
        return result;
    }

    /**
     * Subdivides the path to model planar curves.
     *
     * @param prev   First control point.
     * @param next   Second control point.
     * @param top    Top baseline.
     * @param bottom Bottom baseline.
     * @param path   Mapping of glyph coordinates.
     * @param result A curve segment.
     */
    private void subdivide(
        PointD2 prev, PointD2 next,
        ChartView top, ChartView bottom,
        TextMapping path, PathFigure result) {

        Vector2D diff = PointD2.subtract(next, prev).copy();
        PointD2 med = new PointD2(
            prev.getX() + diff.getX() / 2,
            prev.getY() + diff.getY() / 2
        );
        PointD2 mappedPrev = TextWarpShape.this.mapPoint(path, prev.copy(), top, bottom).copy();
        PointD2 mid = TextWarpShape.this.mapPoint(path, med.copy(), top, bottom).copy();
        PointD2 mappedNext = TextWarpShape.this.mapPoint(path, next.copy(), top, bottom).copy();
        Vector2D lineT = PointD2.subtract(mappedNext, mappedPrev).copy();
        Vector2D lineM = PointD2.subtract(mappedNext, mid).copy();
        if (lineM.getLength() > 0.000001 && lineT.getLength() > 0.000001) {
            double angle = lineT.angleTo(lineM.copy());
            // stop subdividing below 2 degrees
            if (angle < 0.03490658503988659) {
                result.addPoint(mappedNext.copy());
            }
            else {
                subdivide(prev.copy(), med.copy(), top, bottom, path, result);
                subdivide(med.copy(), next.copy(), top, bottom, path, result);
            }
        }
        else {
            result.addPoint(mappedNext.copy());
        }
    }

    /**
     * Converts a control point on the canvas to an affine path model.
     *
     * @param path   Mapping of glyph coordinates.
     * @param vertex A certain control point.
     * @param top    Top baseline.
     * @param bottom Bottom baseline.
     * @return Converted point.
     */
    private PointD2 mapPoint(
        TextMapping path, PointD2 vertex,
        ChartView top, ChartView bottom) {

        PointD2 origin = new PointD2(getOwner().getOrigin().getX(), getOwner().getOrigin().getY());
        double x = path.mapX(vertex.getX());
        double y = path.mapY(vertex.getY());
        PointD2 one = top.getPoint(x).copy();
        PointD2 two = bottom.getPoint(x).copy();
        Vector2D vec2 = PointD2.subtract(two, one).copy();
        return new PointD2(
            origin.getX() + one.getX() + vec2.getX() * y,
            origin.getY() + one.getY() + vec2.getY() * y
        );
    }

    @Override
    public Object cloneT() {
        return copy();
    }

    //#region nested type: TextLine

    /**
     * Represents a textual block.
     */
    static class TextLine {
        //#region fields

        private TextPlacement[] segments;
        private int index;
        private TextMapping path;
        private Rectangle2 box = new Rectangle2();
        private double totalArea;
        private double maxExtent;
        private double weight;

        //#endregion

        //#region properties

        /**
         * Gets a positioning path.
         *
         * @return A positioning path.
         */
        public final TextMapping getPath() {
            return this.path;
        }

        /**
         * Gets a rectangle describing this block's bounds.
         *
         * @return A rectangle describing this block's bounds.
         */
        public final Rectangle2 getBox() {
            return this.box;
        }

        /**
         * Gets a zero-based index of the line where this block appears.
         *
         * @return A zero-based index of the line where this block appears.
         */
        public final int getIndex() {
            return this.index;
        }

        /**
         * Gets total area of all individual glyph boxes in this block.
         *
         * @return Total area of all individual glyph boxes in this block.
         */
        public final double getTotalArea() {
            return this.totalArea;
        }

        /**
         * Gets maximum extent among all glyph boxes in this block defined as a larger side of a square.
         *
         * @return Maximum extent among all glyph boxes in this block defined as a larger side of a square.
         */
        public final double getMaxExtent() {
            return this.maxExtent;
        }

        /**
         * Gets weight of this block.
         *
         * @return Weight of this block.
         */
        public final double getWeight() {
            return this.weight;
        }

        /**
         * Gets a collection of segments with glyphs stored as path models.
         *
         * @return A collection of segments with glyphs stored as path models.
         */
        public final TextPlacement[] getSegments() {
            return this.segments;
        }

        //#endregion

        //#region ctor

        /**
         * Initializes a new instance of the {@link TextLine} class.
         *
         * @param index    A textual block zero-based index of the line where this block appears.
         * @param segments A collection of textual segments to form this block.
         * @param weight   Initial weight of this block.
         */
        public TextLine(int index, TextPlacement[] segments, double weight) {
            this.segments = segments;
            this.index = index;
            this.weight = weight;
            recompute();
        }

        //#endregion

        public static TextLine merge(IGenericEnumerable<TextLine> sequence) {
            List<TextPlacement> list = new List<TextPlacement>();
            int level = 0;
            double weight = 0;
            int count = 0;
            Iterator<TextLine> iterator = sequence.iterator();
            try {
                while (iterator.hasNext()) {
                    TextLine block = iterator.next();
                    list.addRange(ArrayHelper2.<TextPlacement>toList(block.segments));
                    if (level != block.index) {
                        level = count == 0 ? block.index : 0;
                    }
                    if (weight < block.weight) {
                        weight = block.weight;
                    }
                    ++count;
                }
            } finally { if (ObjectCasts.isDisposable(iterator, IDisposable.class)) { ((IDisposable)iterator).dispose(); } }
            return new TextLine(level, list.toArray(new TextPlacement[0]), weight);
        }

        public static List<TextLine> mergeLines(IGenericEnumerable<TextLine> lines) {
            List<TextLine> list = new List<TextLine>();
            Iterator<TextLine> iterator = lines.iterator();
            try {
                while (iterator.hasNext()) {
                    TextLine line = iterator.next();
                    list.addRange(line.split());
                }
            } finally { if (ObjectCasts.isDisposable(iterator, IDisposable.class)) { ((IDisposable)iterator).dispose(); } }
            return list;
        }

        public final List<TextLine> split() {
            List<TextLine> result = new List<TextLine>();
            if (this.segments.length > 0) {
                List<TextPlacement> group = new List<TextPlacement>();
                TextPlacement prev = this.segments[0];
                group.addItem(prev);
                for (int index = 1; index < this.segments.length; ++index) {
                    TextPlacement next = this.segments[index];
                    if (next.getBox().getBottom() > prev.getBox().getBottom() + next.getWidth() / 2) {
                        if (group.get_Item(group.size() - 1).getGlyph().getOutline().getCount() == 0) {
                            group.removeAt(group.size() - 1);
                        }
                        result.addItem(new TextLine(this.index, group.toArray(new TextPlacement[0]), this.weight));
                        group = new List<TextPlacement>();
                    }
                    group.addItem(next);
                    prev = next;
                }
                if (group.size() > 0) {
                    result.addItem(new TextLine(this.index, group.toArray(new TextPlacement[0]), this.weight));
                }
            }

            return result;
        }

        //#region methods

        public final void scale(PointD2 origin, double factor) {
            for (TextPlacement segment : this.segments) {
                segment.scale(origin.copy(), factor);
            }
            this.weight *= factor;
            recompute();
        }

        private void recompute() {
            this.path = new TextMapping(this.segments);
            this.totalArea = 0;
            this.maxExtent = 0;
            if (this.segments.length > 0) {
                double minX = Double.MAX_VALUE;
                double maxX = -Double.MAX_VALUE;
                double minY = Double.MAX_VALUE;
                double maxY = -Double.MAX_VALUE;
                for (TextPlacement placement : this.segments) {
                    Rectangle2 box = placement.getBox().getBounds();
                    minX = MathHelper.min(minX, box.getLeft());
                    maxX = MathHelper.max(maxX, box.getRight());
                    minY = MathHelper.min(minY, box.getTop());
                    maxY = MathHelper.max(maxY, box.getBottom());
                    this.totalArea += box.getArea();
                    if (box.getMaxExtent() > this.maxExtent) {
                        this.maxExtent = box.getMaxExtent();
                    }
                }
                this.box = new Rectangle2(minX, minY, maxX, maxY);
            }
            else {
                this.box = new Rectangle2();
            }
        }

        //#endregion
    }
}
