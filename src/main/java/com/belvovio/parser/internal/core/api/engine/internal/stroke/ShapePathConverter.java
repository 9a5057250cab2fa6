/*
 * Turns the shape held in a PathState into PathLayers, one for each non-empty subpath. Each layer
 * holds a main stroke shape plus separate start and end decoration shapes. All the work happens in
 * the constructor, so the state must already hold a shape and a style. A shape with any NaN or
 * infinite coordinate yields an empty collection. For each subpath, PathFeeder sends segments
 * through an optional path effect into a StrokeOutline that holds both the main sink and a
 * PathDecorator. The pen's cap overrides are undone per subpath through a ClipStateSnapshot.
 */
package com.belvovio.parser.internal.core.api.engine.internal.stroke;

import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignment;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignmentFactory;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.core.api.engine.internal.effect.PathEffect;
import com.belvovio.parser.internal.core.api.engine.internal.effect.PathEffectFactory;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.join.BevelJoin;
import com.belvovio.parser.internal.join.JoinHandler;
import com.belvovio.parser.internal.join.MiterJoin;
import com.belvovio.parser.internal.join.NullJoin;
import com.belvovio.parser.internal.join.RoundJoin;
import com.belvovio.parser.internal.stroke.StrokeOutline;
import com.belvovio.parser.internal.stroke.StrokeSink;
import com.belvovio.parser.internal.core.api.engine.internal.pathdata.PathOptionsReader;
import com.belvovio.parser.internal.core.api.engine.internal.pathdata.PathResult;
import com.belvovio.parser.internal.core.api.engine.internal.result.PathCollection;
import com.belvovio.parser.internal.core.api.engine.internal.result.PathLayers;
import com.belvovio.parser.internal.core.api.engine.internal.transform.PathSinkFactory;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.InvalidEnumArgumentException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Converts a shape into vector paths for later rendering.
 *
 * <p>
 * This class takes a shape and processes it through various rendering stages, including flattening curves into line segments,
 * applying pen styles, calculating stroke outlines, and tracking start/end markers.
 */
public class ShapePathConverter
{
    private PathState state;
    private final PathCollection result;


    public ShapePathConverter(PathState state)
    {
        this.state = state;
        // The result is computed eagerly; getResult only returns this value.
        this.result = buildResult();
    }

    private PathCollection buildResult()
    {
        if (!isValidPath(this.state.getShape()))
        {
            return new PathCollection();
        }

        GraphicsPath2[] subpaths = GraphicsPath2.fromShape(this.state.getShape()).getSubpaths(false);

        PathCollection collection = new PathCollection();
        for (GraphicsPath2 subpath : subpaths)
        {
            // Skips empty subpaths, so every layer comes from a subpath with at least one segment.
            if (!subpath.getPath().getPathIterator(null).isDone())
            {
                collection.add(convertPath(subpath));
            }
        }
        return collection;
    }

    private PathLayers convertPath(GraphicsPath2 subpath)
    {
        // This pen belongs to the state's StrokeStyle and is shared by every subpath. Cap objects
        // set below are put back in the finally block for each end the snapshot captured.
        Pen2 pen = this.state.getStyle().getState();
        ClipStateSnapshot snapshot = new ClipStateSnapshot(pen);
        try
        {
            // flatten runs before the options are read and before the subpath is handed to the
            // decorator and sinks.
            subpath.flatten();

            PathResult pathResult = readOptions(subpath);

            // A cap value of 255 lets the path result supply the cap object for that end; the
            // snapshot above already holds the previous object.
            if (pen.getStartCap() == 255 && pathResult.getCustomStartCap() != null)
            {
                pen.setCustomStartCap(pathResult.getCustomStartCap());
            }
            if (pen.getEndCap() == 255 && pathResult.getCustomEndCap() != null)
            {
                pen.setCustomEndCap(pathResult.getCustomEndCap());
            }

            // closedPath is taken from whether the subpath contains a close segment, and that value
            // is handed to the decorator as closedPath.
            boolean closedPath = isClosedPath(subpath);
            // Three builders collect the main stroke and the two decorations separately. Each
            // builder is wrapped by a sink built from the state's transform.
            PathBuilder mainBuilder = new PathBuilder();
            PathSink mainSink = createSink(mainBuilder);

            PathBuilder startBuilder = new PathBuilder();
            PathSink startSink = createSink(startBuilder);

            PathBuilder endBuilder = new PathBuilder();
            PathSink endSink = createSink(endBuilder);

            // mainSink goes both to StrokeOutline and to the decorator, so joins land in the same
            // shape as the stroke itself.
            PathSink sink = wrapSink(subpath, mainSink,
                    new PathDecorator(this.state, subpath, closedPath,
                            pathResult, startSink, endSink, mainSink));

            // When PathEffectFactory returns null, the stroke sink is used directly; otherwise the
            // effect sits in front of it.
            sink = applyPathEffect(subpath, sink);

            // Feeds the path result's fill segments into the chain. emitFill ends with a finish
            // call, which runs before the builders' shapes are read.
            PathFeeder.emitFill(pathResult.getOutline(), sink);

            PathLayers layers = new PathLayers();
            layers.main = mainBuilder.getShape();
            layers.start = startBuilder.getShape();
            layers.end = endBuilder.getShape();

            return layers;
        }
        finally
        {
            snapshot.restore(pen);
        }
    }

    /**
     * Returns the computed path collection.
     */
    public PathCollection getResult()
    {
        return result;
    }

    private PathSink createSink(PathBuilder builder)
    {
        return PathSinkFactory.create(this.state.getTransform(), builder);
    }

    private PathSink wrapSink(GraphicsPath2 subpath, PathSink sink, StrokeSink decorator)
    {
        // A compound alignment is split into its children, and each child goes to StrokeOutline as
        // its own alignment; otherwise a one-element list is used.
        PathAlignment alignment = PathAlignmentFactory.create(this.state.getStyle(), subpath);
        List<PathAlignment> alignments;
        if (alignment.isCompound())
        {
            alignments = alignment.getChildren();
        }
        else
        {
            alignments = Collections.singletonList(alignment);
        }

        List<JoinHandler> joins = createJoins();

        return new StrokeOutline(this.state.getStyle(), this.state.isEnabled(), sink, decorator, alignments, joins);
    }

    private PathSink applyPathEffect(GraphicsPath2 subpath, PathSink sink)
    {
        PathEffect effect = PathEffectFactory.create(this.state.getStyle().getState(), subpath, sink);
        return effect != null ? effect : sink;
    }

    private PathResult readOptions(GraphicsPath2 subpath)
    {
        PathOptionsReader provider = new PathOptionsReader(this.state.getStyle());
        return provider.read(subpath);
    }

    private List<JoinHandler> createJoins()
    {
        Pen2 pen = this.state.getStyle().getState();
        float halfWidth = pen.getWidth() / 2;

        // When isValidPath accepts the pen, one join is built for each dash array pair starting at
        // an even index. Each offset is scaled from the entry's distance to 0.5. Example: width 10
        // gives halfWidth 5; entries 0 and 0.25 give offsets 5 and 2.5, and entries 0.75 and 1
        // give 2.5 and 5. A trailing unpaired entry is ignored.
        if (PathAlignmentFactory.isValidPath(pen))
        {
            List<JoinHandler> joins = new ArrayList<>();
            float[] dashArray = pen.getDashArray();
            for (int i = 0; i < dashArray.length - 1; i++)
            {
                if (i % 2 == 0)
                {
                    float startValue = dashArray[i];
                    float endValue = dashArray[i + 1];

                    joins.add(createLineJoin(pen,
                            Math.abs(0.5F - startValue) * 2 * halfWidth,
                            Math.abs(0.5F - endValue) * 2 * halfWidth));
                }
            }
            return joins;
        }

        // Otherwise there is a single join with both offsets at half the pen width, in a
        // fixed-size list.
        return Arrays.asList(createLineJoin(pen, halfWidth, halfWidth));
    }

    /**
     * Line join value 0 gives MiterJoin, 1 gives NullJoin, 2 gives RoundJoin built from the
     * offsets and the pen transform, and 3 gives BevelJoin. Any other value throws
     * InvalidEnumArgumentException.
     */
    private JoinHandler createLineJoin(Pen2 pen, float offsetX, float offsetY)
    {
        switch (pen.getLineJoin())
        {
            case 0:
                return new MiterJoin(pen);
            case 2:
                AffineTransform transform = pen.getTransform().toAffineTransform();
                return new RoundJoin(offsetX, offsetY, transform);
            case 1:
                return new NullJoin();
            case 3:
                return new BevelJoin(pen);
            default:
                throw new InvalidEnumArgumentException("LineJoin");
        }
    }

    /**
     * Returns true as soon as any close segment is found, even if more segments follow it.
     */
    private boolean isClosedPath(GraphicsPath2 subpath)
    {
        float[] coords = new float[6];
        PathIterator pathIterator = subpath.getPath().getPathIterator(null);
        while (!pathIterator.isDone())
        {
            if (pathIterator.currentSegment(coords) == PathIterator.SEG_CLOSE)
            {
                return true;
            }
            pathIterator.next();
        }
        return false;
    }

    /**
     * Validates that shape contains only finite coordinates.
     *
     * @param shape shape to validate.
     * @return {@code true} if all coordinates are finite.
     */
    private boolean isValidPath(Shape shape)
    {
        float[] coords = new float[6];
        PathIterator pathIterator = shape.getPathIterator(null);

        while (!pathIterator.isDone())
        {
            // The cases fall through, so each segment type checks every coordinate it uses. A
            // cubic checks 4–5, then 2–3, then 0–1; a quadratic checks 2–3, then 0–1; a move or
            // line checks 0–1.
            switch (pathIterator.currentSegment(coords))
            {
                case PathIterator.SEG_CUBICTO:
                    if (!isFiniteValue(coords[4]) || !isFiniteValue(coords[5]))
                    {
                        return false;
                    }
                case PathIterator.SEG_QUADTO:
                    if (!isFiniteValue(coords[2]) || !isFiniteValue(coords[3]))
                    {
                        return false;
                    }
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFiniteValue(coords[0]) || !isFiniteValue(coords[1]))
                    {
                        return false;
                    }
                // A close segment carries no coordinates to check.
                case PathIterator.SEG_CLOSE:
                    break;
            }

            pathIterator.next();
        }

        return true;
    }

    /**
     * Returns {@code true} if value represents a number that is not infinity.
     *
     * @param value to check.
     * @return {@code true} if value is a number that is not infinity.
     */
    private boolean isFiniteValue(float value)
    {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
