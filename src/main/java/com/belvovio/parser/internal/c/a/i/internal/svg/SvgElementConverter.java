/*
 * Turns parsed SVG shape nodes into Clip2 vector elements and adds them to an ElementContainer.
 * Path data from the d attribute is normalized, tokenized into PathCommand segments and then
 * walked with a point accumulator that emits polylines, arcs and curve fragments into
 * FigureGroups. Circles, ellipses, rects, polylines and lines are built through ShapeConverter
 * instead. Each render method then attaches a clip built from the shared clip-path definitions,
 * applies transforms and hands the node to SvgStyleResolver. A feGaussianBlur filter reference
 * makes renderShape rasterize and blur the shape into a PNG image node instead, and runtime
 * failures are swallowed per element or per path segment.
 */
package com.belvovio.parser.internal.c.a.i.internal.svg;

import com.belvovio.parser.internal.engine.core.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.core.imaging.internal.attributes.AttributeEntry;
import com.belvovio.parser.internal.engine.core.imaging.internal.attributes.AttributeMap;
import com.belvovio.parser.internal.engine.core.imaging.internal.conversion.BrushConverter;
import com.belvovio.parser.internal.imaging.raster3.TransformMatrix;
import com.belvovio.parser.internal.engine.core.imaging.internal.culture.Culture;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.engine.core.imaging.internal.drawing3.SolidBrush2;
import com.belvovio.parser.internal.drawing3.TransformablePaint;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.Clip2;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.Element2;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.ElementContainer;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.FigureGroup;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.ImageNode;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.PathFragment;
import com.belvovio.parser.internal.engine.core.imaging.internal.elements.Polyline;
import com.belvovio.parser.internal.engine.core.imaging.internal.filters.GaussianBlur;
import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.engine.core.imaging.internal.geometry.Brush2;
import com.belvovio.parser.internal.engine.core.imaging.internal.geometry.GradientPaint;
import com.belvovio.parser.internal.engine.core.imaging.internal.geometry.GradientStop;
import com.belvovio.parser.internal.engine.core.imaging.internal.geometry.SolidPaint;
import com.belvovio.parser.internal.engine.core.imaging.internal.lists.FloatList;
import com.belvovio.parser.internal.engine.core.imaging.internal.lists.ObjectList;
import com.belvovio.parser.internal.engine.core.imaging.internal.matrices.Matrix;
import com.belvovio.parser.internal.engine.core.imaging.internal.painting.FigureRenderer;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.painting.PathPainter;
import com.belvovio.parser.internal.engine.core.imaging.internal.render.SvgRenderer;
import com.belvovio.parser.internal.engine.core.imaging.internal.runtime.ElementTypeTable;
import com.belvovio.parser.internal.engine.core.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.engine.core.imaging.internal.sets.ComponentEntry;
import com.belvovio.parser.internal.engine.core.imaging.internal.shapes.ShapeNode;
import com.belvovio.parser.internal.engine.core.imaging.internal.util.Base64;
import com.belvovio.parser.internal.engine.core.imaging.internal.util.CharUtils;
import com.belvovio.parser.internal.engine.core.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.engine.core.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.engine.core.imaging.system.IDisposable;
import com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.engine.core.imaging.system.io.MemoryStream;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class SvgElementConverter {
    /**
     * Single lookup table for three uses: indices 0 to 19 are the path command letters that
     * toCommandIndex folds into segment types, 20 to 23 are the line endpoint attributes read by
     * renderLineElement, and 24 to 29 are element names switched on by buildClipPath and
     * measureBounds. Reordering or inserting entries shifts every one of those case labels.
     */
    private static final ElementTypeTable commandNames = new ElementTypeTable("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline");
    /**
     * Command letters that buildPath pads with spaces, so they become separate tokens even when
     * written flush against numbers, as in M10,20L5,5.
     */
    private static final List<Character> commandChars = Arrays.asList('M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a');
    /**
     * Applies transform attributes: buildPath uses applyTransformAt with the viewport turned into
     * a point, while the circle, ellipse and line renderers use applyTransform with the viewport
     * size.
     */
    private final TransformResolver transformer;
    private final FloatList scratch = new FloatList();
    /**
     * Segment types of the curve commands C, c, S, s, Q, q, T and t, which buildPath hands to
     * ShapeConverter.applyPathCommand rather than drawing as polylines.
     */
    private final ComponentEntry curveTypes = new ComponentEntry() {
        {
            addAll(new int[]{9, 10, 11, 12, 13, 14, 15, 16});
        }
    };
    /**
     * Segment types of M and m; a curve followed by one of these ends its FigureGroup so the move
     * starts a separate group.
     */
    private final ComponentEntry moveTypes = new ComponentEntry() {
        {
            addAll(new int[]{0, 1});
        }
    };
    /**
     * Clip-path definitions keyed by element id; buildClipPath resolves url references against it,
     * and getDefinitions returns this same instance rather than a copy.
     */
    private final Dictionary<String, ShapeNode> definitions = new Dictionary<>();
    /**
     * Parses length values; buildPath passes path numbers through it with an empty attribute name,
     * while x, y and line coordinates pass their own attribute names.
     */
    private final LengthContext unitParser;
    /**
     * Builds geometry for circles, ellipses, rects, polygons and polylines and for single curve
     * segments; it shares unitParser and transformer with this converter.
     */
    private final ShapeConverter shapeBuilder;
    private final SvgStyleResolver styleApplier;
    private final SvgConverter context;


    /**
     * The style resolver is created last and given this converter, so unitParser and transformer
     * are already assigned by the time it receives them.
     */
    SvgElementConverter(SvgConverter converter, LengthContext unit, TransformResolver transform) {
        context = converter;
        unitParser = unit;
        shapeBuilder = new ShapeConverter(unit, transform);
        transformer = transform;
        styleApplier = new SvgStyleResolver(this, unitParser, transformer);
    }

    // When a move or curve command got more values than it takes, the last value starts an implicit follow-up command.
    static void splitSegment(ObjectList<PathCommand> path, int[] command) {
        // Runs after every token, with command holding the type of the newest segment; the array
        // is an in/out slot so the caller learns which type later numbers belong to. Example for M
        // 10 20 30 40: after 30 the M holds [10, 20, 30], the 30 moves into a new L segment (type
        // 3) and command becomes 3, so 40 then joins that L. Runtime exceptions are swallowed, so
        // this step never aborts tokenizing.
        try {
            PathCommand last = path.get(path.size() - 1);
            // A move takes one coordinate pair; its third value starts an implicit line, relative
            // l (type 4) after m and absolute L (type 3) after M. Because the check runs after
            // each token, only one surplus value is moved at a time.
            if ((command[0] == 1 || command[0] == 0) && last.args.size() > 2) {
                PathCommand split = new PathCommand(command[0], new FloatList());
                if (command[0] == 1) {
                    split.type = 4;
                }

                if (command[0] == 0) {
                    split.type = 3;
                }

                command[0] = split.type;
                split.args.insert(split.args.size(), last.args.get(last.args.size() - 1));
                last.args.removeAt(last.args.size() - 1);
                path.insert(path.size(), split);
            }

            // Only C and c are split, once their seventh value arrives; the new segment keeps the
            // same type, so C followed by twelve numbers ends up as two six-value C segments.
            // Other curve letters keep all their values in one segment.
            if ((command[0] == 10 || command[0] == 9) && last.args.size() > 6) {
                PathCommand split = new PathCommand(command[0], new FloatList());
                if (command[0] == 10) {
                    split.type = 10;
                }

                if (command[0] == 9) {
                    split.type = 9;
                }

                command[0] = split.type;
                split.args.insert(split.args.size(), last.args.get(last.args.size() - 1));
                last.args.removeAt(last.args.size() - 1);
                path.insert(path.size(), split);
            }
        } catch (RuntimeException ignored) {
        }

    }

    // Splits tokens such as "1.5.5" into "1.5" and ".5".
    private static com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.List<String> splitCompactNumbers(String[] parts) {
        com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.List list = new com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.List<>();
        list.addRange(parts);
        String token;
        for (int i = 0; i < list.size(); ++i) {
            token = (String) list.get_Item(i);
            int firstDecimal = StringUtils.indexOf(token, '.');
            if (firstDecimal >= 0) {
                int nextDecimal = StringUtils.indexOfFrom(token, '.', firstDecimal + 1);
                if (nextDecimal >= 0) {
                    list.set_Item(i, StringUtils.substring(token, 0, nextDecimal));
                    list.insertItem(i + 1, StringUtils.substringFrom(token, nextDecimal));
                }
            }
        }

        return list;
    }

    /**
     * Returns the live dictionary that buildClipPath reads, so entries added through it are seen
     * by later clip lookups.
     */
    public Dictionary<String, ShapeNode> getDefinitions() {
        return definitions;
    }

    LengthContext getUnitParser() {
        return unitParser;
    }

    public SvgStyleResolver getStyleApplier() {
        return styleApplier;
    }

    public SvgConverter getContext() {
        return context;
    }

    /**
     * Parses the shape's d attribute in two passes: the text is normalized and split into
     * PathCommand segments, then the segments are walked in order to fill FigureGroups of the
     * returned Clip2. The shape's transform, if present, is applied to the finished result.
     */
    Clip2 buildPath(ShapeNode shape, SizeF2 viewport) {
        Clip2 result = new Clip2();
        // 19 is the code toCommandIndex gives to anything that is not a command letter, so
        // lastCommand starts out as no command.
        int lastCommand = 19;
        int repeatPending = 0;
        String d = shape.getAttributes().get("d").toString();
        String normalized = StringUtils.EMPTY;
        int len = d.length();
        Culture culture = Culture.getInvariant();
        // Builds a space-separated form of d: each command letter is surrounded by spaces and each
        // minus sign gets a space before it, so M10-5L3,4 becomes " M 10 -5 L 3,4".
        for (int charIndex = 0; charIndex < len; ++charIndex) {
            char ch = d.charAt(charIndex);
            String piece = CharUtils.charToString(ch);
            // A minus right after an e belongs to an exponent, as in 1e-5, so no space is inserted
            // there and the number stays whole.
            if ("-".equals(piece) && !StringUtils.endsWith(normalized, "e", true, culture)) {
                piece = " -";
            }

            if (commandChars.contains(ch)) {
                normalized = normalized + " " + piece + " ";
            } else {
                normalized = normalized + piece;
            }
        }

        // Splits on spaces, commas, tabs and line breaks, dropping empty pieces, then breaks
        // compact numbers apart; the example above yields the tokens M, 10, -5, L, 3 and 4.
        com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.List tokenList = splitCompactNumbers(splitTokens(normalized, "[ ,\r\n\t]"));
        ObjectList segments = new ObjectList<>();
        int relativeStart = 0;
        int tokenCount = 0;
        Iterator iterator = tokenList.iterator();

        while (iterator.hasNext()) {
            String token = (String) iterator.next();
            int command = toCommandIndex(token);
            // Fires only on the fourth token when the path opened with m and that token is a
            // number: an l segment is inserted first, so splitSegment sees l instead of M and no
            // absolute L is made. Example m 10 20 5 5 gives M [10, 20] and l [5, 5], so the pairs
            // after the first are offsets.
            if (relativeStart != 0 && tokenCount == 3 && command == 19) {
                segments.insert(segments.size(), new PathCommand(4, new FloatList()));
                lastCommand = 4;
                relativeStart = 0;
            }

            if (command != 19) {
                // A leading m has no earlier point to be relative to, so it is stored as absolute
                // M and relativeStart records this for the check above.
                if (segments.size() == 0 && command == 1) {
                    command = 0;
                    relativeStart = 1;
                }

                // Each command token opens a new empty segment; the number tokens that follow are
                // appended to it until the next command.
                segments.insert(segments.size(), new PathCommand(command, new FloatList()));
                lastCommand = command;
                repeatPending = 0;
            } else {
                // A number is parsed through parseLength with an empty attribute name and appended
                // to the newest segment; both branches append it the same way and differ only in
                // how repeatPending alternates, which stays 0 while the latest command is an arc.
                int argCount = ((PathCommand) segments.get(segments.size() - 1)).args.size();
                if (repeatPending != 0) {
                    ((PathCommand) segments.get(segments.size() - 1)).args.insert(argCount, unitParser.parseLength(token, StringUtils.EMPTY, shape));
                    repeatPending = 0;
                } else {
                    ((PathCommand) segments.get(segments.size() - 1)).args.insert(argCount, unitParser.parseLength(token, StringUtils.EMPTY, shape));
                    if (lastCommand != 17 && lastCommand != 18) {
                        repeatPending = 1;
                    }
                }
            }

            // lastCommand travels through a one-element array so that an implicit segment created
            // by splitSegment becomes the target of the following numbers.
            int[] commandRef = {lastCommand};
            splitSegment(segments, commandRef);
            lastCommand = commandRef[0];
            tokenCount++;
        }

        // Second pass: curX/curY is the current point, prevX/prevY the start of the current
        // subpath, set by moves and swapped by Z, and closeIndex is the segment after the latest
        // Z. Points collect in pathBuilder until a move, curve, arc or Z flushes them as a
        // polyline into group, and finished groups go into result.
        PathBuilder pathBuilder = new PathBuilder();
        float curX = 0.0F;
        float curY = 0.0F;
        float prevX = 0.0F;
        float prevY = 0.0F;
        int closeIndex = 0;
        FigureGroup group = new FigureGroup();

        int index;
        PathCommand current;
        for (index = 0; index < segments.size(); ++index) {
            scratch.clear();
            PathCommand previous = null;

            // Any runtime exception inside a segment, including the ArgumentException thrown for
            // an L with fewer than two values, abandons only that segment; the loop continues with
            // the next one.
            try {
                current = (PathCommand) segments.get(index);
                PathCommand next = null;
                if (index < segments.size() - 1) {
                    next = (PathCommand) segments.get(index + 1);
                }

                if (index > 0) {
                    previous = (PathCommand) segments.get(index - 1);
                }

                int i;
                // A new move first flushes a polyline of at least two points as a closed group; a
                // single leftover point is not flushed and stays in the builder in front of the
                // new point.
                if (current.type == 0) {
                    if (pathBuilder.hasPending()) {
                        group.addPolyline(pathBuilder.toPath());
                        group.setClosed(true);
                        pathBuilder.reset();
                        if (group.getCount() > 0) {
                            result.addGroup(group);
                        }

                        group = new FigureGroup();
                    }

                    // Points equal to the last stored one are skipped, so points records only the
                    // accepted pairs; a Z later reads the first of them from segment 0.
                    for (i = 0; i < current.args.size(); i += 2) {
                        if (pathBuilder.addPoint(current.args.get(i), current.args.get(i + 1))) {
                            curX = pathBuilder.lastX();
                            curY = pathBuilder.lastY();
                            current.points.insert(current.points.size(), curX);
                            current.points.insert(current.points.size(), curY);
                        }
                    }

                    // The move target becomes the subpath start that a later Z returns the current
                    // point to.
                    prevX = curX;
                    prevY = curY;
                } else if (current.type == 1) {
                    if (pathBuilder.hasPending()) {
                        group.addPolyline(pathBuilder.toPath());
                        group.setClosed(true);
                        pathBuilder.reset();
                        if (group.getCount() > 0) {
                            result.addGroup(group);
                        }

                        group = new FigureGroup();
                    }

                    for (i = 0; i < current.args.size(); i += 2) {
                        // Relative move pairs are offsets from the running current point, which
                        // advances after each accepted pair.
                        if (pathBuilder.addPoint(curX + current.args.get(i), curY + current.args.get(i + 1))) {
                            curX = pathBuilder.lastX();
                            curY = pathBuilder.lastY();
                            current.points.insert(current.points.size(), curX);
                            current.points.insert(current.points.size(), curY);
                        }
                    }

                    prevX = curX;
                    prevY = curY;
                } else {
                    float x;
                    float y;
                    if (current.type == 3) {
                        if (current.args.size() < 2) {
                            throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
                        }

                        // After a curve, arc or Z the builder is empty, so the line is seeded with
                        // the current point to connect from there.
                        if (previous != null && pathBuilder.isEmpty()) {
                            pathBuilder.addPoint(curX, curY);
                        }

                        x = current.args.get(0);
                        y = current.args.get(1);

                        // Every pair is offered to the builder; x and y keep the last pair even if
                        // it was skipped as a duplicate, and become the current point after the
                        // loop.
                        for (i = 0; i < current.args.size(); i += 2) {
                            x = current.args.get(i);
                            y = current.args.get(i + 1);
                            if (pathBuilder.addPoint(x, y)) {
                                current.points.insert(current.points.size(), curX);
                                current.points.insert(current.points.size(), curY);
                            }
                        }

                        curX = x;
                        curY = y;
                    } else if (current.type == 4) {
                        // Offsets accumulate: l 5 0 5 0 starting at (0, 0) adds (5, 0) and then
                        // (10, 0).
                        if (previous != null && pathBuilder.isEmpty()) {
                            pathBuilder.addPoint(curX, curY);
                        }

                        for (i = 0; i < current.args.size(); i += 2) {
                            if (pathBuilder.addPoint(curX + current.args.get(i), curY + current.args.get(i + 1))) {
                                curX = pathBuilder.lastX();
                                curY = pathBuilder.lastY();
                                current.points.insert(current.points.size(), curX);
                                current.points.insert(current.points.size(), curY);
                            }
                        }
                    } else if (current.type == 5) {
                        // H adds the current point whenever any segment precedes it, relying on
                        // addPoint to drop it when it already ends the builder; each value is a
                        // new absolute x at the current y.
                        if (previous != null) {
                            pathBuilder.addPoint(curX, curY);
                        }

                        for (i = 0; i < current.args.size(); ++i) {
                            if (pathBuilder.addPoint(current.args.get(i), curY)) {
                                curX = pathBuilder.lastX();
                                curY = pathBuilder.lastY();
                                current.points.insert(current.points.size(), curX);
                                current.points.insert(current.points.size(), curY);
                            }
                        }
                    } else if (current.type == 6) {
                        // The relative horizontal command, like V and v below, does nothing at all
                        // when it is the first segment of the path.
                        if (previous != null) {
                            pathBuilder.addPoint(curX, curY);

                            for (i = 0; i < current.args.size(); ++i) {
                                if (pathBuilder.addPoint(curX + current.args.get(i), curY)) {
                                    curX = pathBuilder.lastX();
                                    curY = pathBuilder.lastY();
                                    current.points.insert(current.points.size(), curX);
                                    current.points.insert(current.points.size(), curY);
                                }
                            }
                        }
                    } else if (current.type == 7) {
                        if (previous != null) {
                            pathBuilder.addPoint(curX, curY);

                            for (i = 0; i < current.args.size(); ++i) {
                                // Each value is an absolute y at the current x.
                                if (pathBuilder.addPoint(curX, current.args.get(i))) {
                                    curX = pathBuilder.lastX();
                                    curY = pathBuilder.lastY();
                                    current.points.insert(current.points.size(), curX);
                                    current.points.insert(current.points.size(), curY);
                                }
                            }
                        }
                    } else if (current.type == 8) {
                        if (previous != null) {
                            pathBuilder.addPoint(curX, curY);

                            for (i = 0; i < current.args.size(); ++i) {
                                // Each value is added to the current y, moving the current point
                                // after every accepted value.
                                if (pathBuilder.addPoint(curX, curY + current.args.get(i))) {
                                    curX = pathBuilder.lastX();
                                    curY = pathBuilder.lastY();
                                    current.points.insert(current.points.size(), curX);
                                    current.points.insert(current.points.size(), curY);
                                }
                            }
                        }
                    } else if (current.type == 17 || current.type == 18) {
                        // Pending line points are emitted before the arcs, but the builder is only
                        // reset after them, so a following line command starts again from the arc
                        // end point.
                        if (pathBuilder.hasPending()) {
                            group.addPolyline(pathBuilder.toPath());
                        }

                        // Arc values come in groups of seven, as in the SVG arc command: rx, ry,
                        // rotation, large-arc flag, sweep flag and end x, y, with the flags
                        // counting as set when nonzero. For a, only the end point is offset by the
                        // current point; radii and angle are used as given.
                        for (i = 0; i < current.args.size(); i += 7) {
                            x = 0.0F;
                            y = 0.0F;
                            if (current.type == 18) {
                                x = curX;
                                y = curY;
                            }

                            ArcBuilder.addArc(new PointF2(curX, curY), new PointF2(current.args.get(i + 5) + x, current.args.get(i + 6) + y), new SizeF2(current.args.get(i), current.args.get(i + 1)), current.args.get(i + 2), current.args.get(i + 3) != 0.0F, current.args.get(i + 4) != 0.0F, group);
                            curX = current.args.get(i + 5) + x;
                            curY = current.args.get(i + 6) + y;
                        }

                        pathBuilder.reset();
                    } else if (curveTypes.contains(current.type)) {
                        // Pending line points are emitted first, then this one curve segment is
                        // converted by ShapeConverter with the previous segment and the current
                        // point; the current point then moves to the end of the fragment's last
                        // segment.
                        if (pathBuilder.hasPending()) {
                            group.addPolyline(pathBuilder.toPath());
                        }

                        PathCommand[] single = new PathCommand[]{current};
                        PathFragment fragment = shapeBuilder.applyPathCommand(shape, single, previous, true, curX, curY);
                        group.addFragment(fragment);
                        // A move right after a curve starts a new subpath, so the group holding
                        // the curve is finished here.
                        if (next != null && moveTypes.contains(next.type)) {
                            if (group.getCount() > 0) {
                                result.addGroup(group);
                            }

                            group = new FigureGroup();
                        }

                        pathBuilder.reset();
                        curX = fragment.getLastSegment().getEndPoint().getX();
                        curY = fragment.getLastSegment().getEndPoint().getY();
                    } else if (current.type == 2) {
                        // The current point is added, then, only while no earlier Z has set
                        // closeIndex, the first point recorded by segment 0 closes the figure.
                        // Example M 0 0 L 10 0 L 10 10 Z: (10, 10) is a duplicate and skipped, (0,
                        // 0) is added, and the closed polyline is 0,0 10,0 10,10 0,0.
                        pathBuilder.addPoint(curX, curY);
                        if (closeIndex == 0 && pathBuilder.addPoint(((PathCommand) segments.get(0)).points.get(0), ((PathCommand) segments.get(0)).points.get(1))) {
                            curX = pathBuilder.lastX();
                            curY = pathBuilder.lastY();
                            current.points.insert(current.points.size(), curX);
                            current.points.insert(current.points.size(), curY);
                        }

                        if (pathBuilder.hasPending()) {
                            group.addPolyline(pathBuilder.toPath());
                        }

                        group.setClosed(true);
                        if (group.getCount() > 0) {
                            result.addGroup(group);
                        }

                        // The swap leaves prevX/prevY at the last point drawn and moves the
                        // current point back to the subpath start, so later relative commands
                        // measure from it; in the example above both end up at (0, 0).
                        group = new FigureGroup();
                        curX = pathBuilder.lastX();
                        y = pathBuilder.lastY();
                        x = prevX;
                        float tmp = prevY;
                        prevX = curX;
                        prevY = y;
                        curX = x;
                        curY = tmp;
                        pathBuilder.reset();
                        // closeIndex is set to the segment after this Z unless the Z is the last
                        // segment; it is only compared with 0, so its effect is that later Z
                        // commands no longer add segment 0's point.
                        if (index < segments.size() - 1) {
                            closeIndex = index + 1;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }

        // Whatever the last subpath left open is flushed here without being marked closed.
        if (pathBuilder.hasPending()) {
            group.addPolyline(pathBuilder.toPath());
        }

        if (group.getCount() > 0) {
            result.addGroup(group);
        }

        if (shape.getAttributes().containsKey("transform")) {
            transformer.applyTransformAt(shape, result, viewport.toPoint());
        }

        return result;
    }

    /**
     * Splits with a regular expression and drops empty pieces, which String.split leaves when the
     * text starts with a delimiter or has two in a row; " M 10" gives M and 10.
     */
    private static String[] splitTokens(String text, String delimiter) {
        String[] pieces = text.split(delimiter);

        LinkedList list = new LinkedList();
        for (String p : pieces) {
            if (p != null && !p.isEmpty()) {
                list.add(p);
            }
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Renders a shape through buildPath: x and y become a translate, then clip, style and an
     * optional Gaussian blur follow. With a usable blur the shape is added only as a blurred PNG
     * image; otherwise the vector node is added and the three follow-up handlers run. Any runtime
     * exception drops the shape without notice.
     */
    final void renderShape(ShapeNode shape, ElementContainer container, SizeF2 viewport, SvgRenderer renderer) {
        try {
            AttributeMap attrs = shape.getAttributes();
            if (attrs.containsKey("x") || attrs.containsKey("y")) {
                float dx = 0.0F;
                float dy = 0.0F;
                if (attrs.containsKey("x")) {
                    dx = unitParser.parseLength(attrs.get("x").toString(), "x", shape);
                }

                if (attrs.containsKey("y")) {
                    dy = unitParser.parseLength(attrs.get("y").toString(), "y", shape);
                }

                // Nonzero x or y are appended to the transform attribute as a translate, after any
                // existing transform; the contains check keeps a second call on the same shape
                // from appending it twice, since the attribute map is changed in place.
                if (dx != 0.0F || dy != 0.0F) {
                    String translate = StringUtils.concat(new String[]{" translate(", FloatFormatter.format(dx), " ", FloatFormatter.format(dy), ")"});
                    if (attrs.containsKey("transform")) {
                        String existing = attrs.get("transform").toString();
                        if (!StringUtils.contains(existing, translate)) {
                            attrs.set("transform", existing + translate);
                        }
                    } else {
                        attrs.add("transform", translate);
                    }
                }
            }

            Clip2 node = buildPath(shape, viewport);
            if (attrs.containsKey("clip-path") || attrs.containsKey("view-clip-id")) {
                node.setClip(buildClipPath(viewport, shape));
                // The clip is given the node's transform, so it is placed with the same matrix as
                // the shape.
                if (node.getTransform() != null && node.getClip() != null) {
                    node.getClip().setTransform(node.getTransform());
                }
            }

            // Style is applied before the stroke check below, so the width check sees the resolved
            // stroke; a zero width is then raised to 1.
            styleApplier.applyStyle(node, shape, viewport, container, renderer);
            if (node.getStroke() != null && node.getStroke().getWidth() == 0.0F) {
                node.getStroke().setWidth(1.0F);
            }

            if (attrs.hasValue("filter")) {
                String filterValue = (String) attrs.get("filter");
                // Only filter values written as url(#id) are considered, and the id is looked up
                // among the style resolver's elements.
                if (StringUtils.startsWith(filterValue, "url(#")) {
                    String id = extractId(filterValue);
                    if (styleApplier.getElements().containsKey(id)) {
                        Iterator effects = ((ShapeNode) styleApplier.getElements().get_Item(id)).children.iterator();

                        // Leaving this block without returning draws the shape without the blur.
                        blurFilter:
                        {
                            try {
                                Culture culture = Culture.getInvariant();

                                AttributeEntry blur;
                                // Scans the filter's children for the first feGaussianBlur; if
                                // there is none the labelled block is left and the shape is drawn
                                // as a vector.
                                do {
                                    if (!effects.hasNext()) {
                                        break blurFilter;
                                    }

                                    blur = (AttributeEntry) effects.next();
                                } while (!"feGaussianBlur".equals(((ShapeNode) blur.getValue()).name));

                                PathPainter painter = new PathPainter();
                                node.accept(painter);
                                // Bounds are taken after the node's transform, or an identity
                                // Matrix when it has none, so the image is placed in the same
                                // space as the transformed shape.
                                RectangleF2 bounds = painter.getPath().getTransformedBounds(node.getTransform() != null ? TransformMatrix.toMatrix(node.getTransform()) : new Matrix());
                                RectangleF2 scaledBounds = bounds.copy();
                                float area = bounds.getWidth() * bounds.getHeight();
                                // Shapes with bounds over 4,000,000 square units are not blurred;
                                // for example 2500 by 2000 is 5,000,000 and falls back to the
                                // vector node.
                                if (area > 4000000.0F) {
                                    break blurFilter;
                                }

                                FigureRenderer filter = new FigureRenderer();
                                // The bitmap is 1.25 times the inflated bounds in each direction,
                                // truncated to whole pixels; inflated bounds of 104 by 44 give a
                                // 130 by 55 bitmap.
                                float blurScaleX = (float) 5 / 4.0F;
                                float blurScaleY = (float) 5 / 4.0F;
                                float stdDev = 1.0F;

                                ShapeNode blurNode = (ShapeNode) blur.getValue();
                                if (blurNode.getAttributes().hasValue("stdDeviation")) {
                                    // stdDeviation defaults to 1 and is parsed with the invariant
                                    // culture; it both inflates the bounds and is passed to the
                                    // kernel.
                                    stdDev = Base64.parseFloat((String) blurNode.getAttributes().get("stdDeviation"), culture);
                                }

                                scaledBounds.inflate(stdDev, stdDev);
                                Bitmap2 source = new Bitmap2(TypeUtils.toInt(scaledBounds.getWidth() * blurScaleX), TypeUtils.toInt(scaledBounds.getHeight() * blurScaleY), 2498570);

                                try {
                                    source.setResolution(120.0F, 120.0F);
                                    Graphics2 graphics = Graphics2.fromImage(source);

                                    try {
                                        // The bitmap is first filled with the shape's fill color
                                        // at alpha 1, or white at alpha 1 when the fill is neither
                                        // solid nor gradient, giving a nearly transparent
                                        // background of matching hue.
                                        TransformablePaint brush = new SolidBrush2(Color2.fromArgb(1, 255, 255, 255));
                                        SolidPaint solidPaint = TypeUtils.tryCast(node.getFill(), SolidPaint.class);
                                        if (solidPaint != null) {
                                            SolidBrush2 solidBrush = (SolidBrush2) BrushConverter.toSolidBrush(solidPaint);
                                            solidBrush.setColor(Color2.fromArgb(1, solidBrush.getColor().getR() & 255, solidBrush.getColor().getG() & 255, solidBrush.getColor().getB() & 255));
                                            brush = solidBrush;
                                        } else {
                                            GradientPaint gradient = TypeUtils.tryCast(node.getFill(), GradientPaint.class);
                                            if (gradient != null) {
                                                // For a gradient fill every stop's alpha is set to 0
                                                // while the background brush is built, then the
                                                // saved alphas are put back, because the same stops
                                                // are used when the node itself is rendered below.
                                                GradientStop[] items = gradient.getStops();
                                                int[] savedIds = new int[items.length];

                                                int i;
                                                for (i = 0; i < items.length; ++i) {
                                                    GradientStop item = items[i];
                                                    Brush2 brushRef = item.getColor();
                                                    savedIds[i] = brushRef.getAlpha();
                                                    item.setColor(Brush2.fromArgb(0, brushRef.getRed(), brushRef.getGreen(), brushRef.getBlue()));
                                                }

                                                brush = BrushConverter.toGradientBrush(gradient);

                                                for (i = 0; i < items.length; ++i) {
                                                    GradientStop item = items[i];
                                                    Brush2 brushRef = item.getColor();
                                                    item.setColor(Brush2.fromArgb(savedIds[i], brushRef.getRed(), brushRef.getGreen(), brushRef.getBlue()));
                                                }
                                            }
                                        }

                                        graphics.fillRectangle(brush, new RectangleF2(0.0F, 0.0F, source.getWidth(), source.getHeight()));
                                        // Maps the inflated bounds' top-left corner to pixel (0,
                                        // 0) and scales by 0.75: a point at 40 and 20 units right
                                        // of and below that corner lands at pixel (30, 15).
                                        graphics.setTransform(new Matrix(0.75F, 0.0F, 0.0F, 0.75F, -scaledBounds.getX() * 0.75F, -scaledBounds.getY() * 0.75F));
                                        filter.render(node, graphics);
                                    } finally {
                                        graphics.dispose();
                                    }

                                    float opacity = 1.0F;
                                    if (attrs.hasValue("opacity")) {
                                        // The shape's own opacity attribute, default 1, is handed
                                        // to the blur rather than applied to the vector node.
                                        opacity = Base64.parseFloat((String) attrs.get("opacity"), culture);
                                    }

                                    int blurMode;
                                    // Picks the value passed to createKernel: bounds narrower or
                                    // lower than 10 units, or areas above 1,000,000, use 3; a 200
                                    // by 300 shape, area 60,000, uses 17.
                                    if (!(bounds.getWidth() < 10.0F) && !(bounds.getHeight() < 10.0F)) {
                                        if (area > 1000000.0F) {
                                            blurMode = 3;
                                        } else if (area > 5000000.0F) {
                                            blurMode = 15;
                                        } else {
                                            blurMode = 17;
                                        }
                                    } else {
                                        blurMode = 3;
                                    }

                                    Bitmap2 blurred = GaussianBlur.apply(source, GaussianBlur.createKernel(blurMode, stdDev), opacity, 1.0, 0);

                                    try {
                                        // The blurred bitmap is encoded as PNG and added as an
                                        // image at the inflated bounds, so the image covers the
                                        // area the blur spreads into.
                                        MemoryStream stream = new MemoryStream();
                                        blurred.save(stream, ImageFormat2.getPng());
                                        byte[] bytes = stream.toArray();
                                        container.addImage(new ImageNode(scaledBounds.getLocation(), scaledBounds.getSize(), bytes));
                                    } finally {
                                        blurred.dispose();
                                    }
                                } finally {
                                    source.dispose();
                                }
                            } finally {
                                if (TypeUtils.isInstance(effects, IDisposable.class)) {
                                    ((IDisposable) effects).dispose();
                                }
                            }

                            // Returning here skips adding the vector node and the follow-up
                            // handlers, so the shape appears only as the image.
                            return;
                        }
                    }
                }
            }

            // The node is added first; the handlers then receive it together with this converter
            // and its unit parser.
            container.addElement((Element2) node);
            (new getNamespace()).process(shape, node, container, viewport, this, unitParser, renderer);
            (new Handler()).process(shape, node, container, viewport, this, unitParser, renderer);
            (new ArrayHandler()).process(shape, node, container, viewport, this, unitParser, renderer);
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Folds a token into a segment type: M is 0, m is 1, Z and z are both 2, and L through a run
     * from 3 to 18, each one less than its table index. Everything else, numbers included, yields
     * 19, which buildPath treats as a value.
     */
    private static int toCommandIndex(String name) {
        int result;
        switch (commandNames.indexOf(name)) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 1;
                break;
            case 2:
            case 3:
                result = 2;
                break;
            case 4:
                result = 3;
                break;
            case 5:
                result = 4;
                break;
            case 6:
                result = 5;
                break;
            case 7:
                result = 6;
                break;
            case 8:
                result = 7;
                break;
            case 9:
                result = 8;
                break;
            case 10:
                result = 9;
                break;
            case 11:
                result = 10;
                break;
            case 12:
                result = 11;
                break;
            case 13:
                result = 12;
                break;
            case 14:
                result = 13;
                break;
            case 15:
                result = 14;
                break;
            case 16:
                result = 15;
                break;
            case 17:
                result = 16;
                break;
            case 18:
                result = 17;
                break;
            case 19:
                result = 18;
                break;
            default:
                result = 19;
        }

        return result;
    }

    /**
     * Renders a circle through convertCircle. The node is added to the container before it
     * receives geometry, clip, transform and style, so if a later step throws, the partly built
     * node stays in the container.
     */
    void renderElement(ShapeNode shape, ElementContainer container, SizeF2 viewport, boolean flag, SvgRenderer renderer) {
        try {
            Clip2 node = new Clip2();
            container.addElement((Element2) node);
            node.addGroup(shapeBuilder.convertCircle(shape, flag, viewport));
            AttributeMap attrs = shape.getAttributes();
            if (attrs.containsKey("clip-path") || attrs.containsKey("view-clip-id")) {
                node.setClip(buildClipPath(viewport, shape));
            }

            if (attrs.containsKey("transform")) {
                transformer.applyTransform(shape, node, viewport);
            }

            styleApplier.applyStyle(node, shape, viewport, container, renderer);
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Renders a rect; style is applied before the node is added, and the clip is set only after
     * the node is already in the container.
     */
    void renderPrimitive(ShapeNode shape, ElementContainer container, SizeF2 viewport, boolean flag, SvgRenderer renderer) {
        try {
            FigureGroup group = shapeBuilder.convertRect(shape, viewport);
            Clip2 node = new Clip2();
            node.addGroup(group);
            styleApplier.applyStyle(node, shape, viewport, container, renderer);
            container.addElement((Element2) node);
            if (shape.getAttributes().containsKey("clip-path") || shape.getAttributes().containsKey("view-clip-id")) {
                node.setClip(buildClipPath(viewport, shape));
            }
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Renders polygon or polyline geometry from convertPolyline with flag passed through, then
     * sets the clip, applies style, adds the node and runs the three handlers.
     */
    void renderContainer(ShapeNode shape, ElementContainer container, SizeF2 viewport, boolean flag, SvgRenderer renderer) {
        try {
            Clip2 node = shapeBuilder.convertPolyline(shape, viewport, flag);
            if (shape.getAttributes().containsKey("clip-path") || shape.getAttributes().containsKey("view-clip-id")) {
                node.setClip(buildClipPath(viewport, shape));
            }

            styleApplier.applyStyle(node, shape, viewport, container, renderer);
            container.addElement((Element2) node);
            (new getNamespace()).process(shape, node, container, viewport, this, unitParser, renderer);
            (new Handler()).process(shape, node, container, viewport, this, unitParser, renderer);
            (new ArrayHandler()).process(shape, node, container, viewport, this, unitParser, renderer);
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Renders an ellipse; unlike the rect and polyline renderers it applies the shape's transform
     * itself before styling and adding the node.
     */
    void renderDrawable(ShapeNode shape, ElementContainer container, SizeF2 viewport, SvgRenderer renderer) {
        try {
            Clip2 node = new Clip2();
            node.addGroup(shapeBuilder.convertEllipse(shape, viewport));
            if (shape.getAttributes().containsKey("clip-path") || shape.getAttributes().containsKey("view-clip-id")) {
                node.setClip(buildClipPath(viewport, shape));
            }

            if (shape.getAttributes().containsKey("transform")) {
                transformer.applyTransform(shape, node, viewport);
            }

            styleApplier.applyStyle(node, shape, viewport, container, renderer);
            container.addElement((Element2) node);
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Reads x1, y1, x2 and y2 into coords by matching each attribute key against table indices 20
     * to 23; absent ones stay 0, so x2=10 alone gives a segment from (0, 0) to (10, 0). Only
     * getNamespace and ArrayHandler run afterwards.
     */
    void renderLineElement(ShapeNode shape, ElementContainer container, SizeF2 viewport, SvgRenderer renderer) {
        try {
            Clip2 node = new Clip2();
            float[] coords = new float[4];
            AttributeMap attrs = shape.getAttributes();

            Iterator iterator = attrs.iterator();

            try {
                while (iterator.hasNext()) {
                    AttributeEntry attr = (AttributeEntry) iterator.next();
                    switch (commandNames.indexOf(attr.getKey().toString())) {
                        case 20:
                            coords[0] = unitParser.parseLength(attrs.get("x1").toString(), "x1", shape);
                            break;
                        case 21:
                            coords[1] = unitParser.parseLength(attrs.get("y1").toString(), "y1", shape);
                            break;
                        case 22:
                            coords[2] = unitParser.parseLength(attrs.get("x2").toString(), "x2", shape);
                            break;
                        case 23:
                            coords[3] = unitParser.parseLength(attrs.get("y2").toString(), "y2", shape);
                    }
                }
            } finally {
                if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }

            // The four values form one Polyline: a single segment from (x1, y1) to (x2, y2).
            Polyline extent = new Polyline(coords);
            FigureGroup group = new FigureGroup();
            group.addPolyline(extent);
            node.addGroup(group);
            if (attrs.containsKey("transform")) {
                transformer.applyTransform(shape, node, viewport);
            }

            if (attrs.containsKey("clip-path") || attrs.containsKey("view-clip-id")) {
                node.setClip(buildClipPath(viewport, shape));
            }

            styleApplier.applyStyle(node, shape, viewport, container, renderer);
            container.addElement((Element2) node);
            (new getNamespace()).process(shape, node, container, viewport, this, unitParser, renderer);
            (new ArrayHandler()).process(shape, node, container, viewport, this, unitParser, renderer);
        } catch (RuntimeException ignored) {
        }

    }

    /**
     * Accepts both url(#id) and url('#id'); null yields false.
     */
    public static boolean isUrlReference(String value) {
        return value != null && (StringUtils.startsWith(value, "url(#") || StringUtils.startsWith(value, "url('#"));
    }

    /**
     * Strips every url(, cuts at the first ')', trims single quotes and drops one leading '#':
     * url('#clip1') gives clip1 and #a gives a. An empty remainder, as from url(), makes charAt(0)
     * throw.
     */
    static String extractId(String value) {
        String id = StringUtils.replace(value, "url(", StringUtils.EMPTY);
        int closing = StringUtils.indexOf(id, ')');
        if (closing != -1) {
            id = StringUtils.substring(id, 0, closing);
        }

        id = StringUtils.trim(id, new char[]{'\''});
        if (id.charAt(0) == '#') {
            id = StringUtils.remove(id, 0, 1);
        }

        return id;
    }

    /**
     * Builds a clip from the clip-path attribute, which may list several references separated by
     * ';'. Each reference found in definitions starts a fresh Clip2, so the last matching
     * reference decides the result, and a reference not found leaves the earlier one in place.
     * Returns null when nothing matched or the clip ended with no groups.
     */
    Clip2 buildClipPath(SizeF2 viewport, ShapeNode shape) {
        Clip2 result = null;
        com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.List shapeTypes = new com.belvovio.parser.internal.engine.core.imaging.system.collections.Generic.List<>(new String[]{"circle", "ellipse", "path", "polygon", "rect"});
        if (shape.getAttributes().containsKey("clip-path")) {
            String[] refs = splitTokens(shape.getAttributes().get("clip-path").toString(), "[;]");

            for (String ref : refs) {
                String id = extractId(ref);
                if (definitions.containsKey(id)) {
                    ShapeNode clipNode = definitions.get_Item(id);
                    AttributeMap clipAttrs = clipNode.getAttributes();
                    // With objectBoundingBox units, the child shapes' fractions are scaled by the
                    // size of the clipped shape's own bounds, measured once per reference.
                    boolean objectBox = clipAttrs.containsKey("clipPathUnits") && "objectBoundingBox".equals(clipAttrs.get("clipPathUnits").toString());
                    RectangleF2 clipBounds = new RectangleF2();
                    if (objectBox) {
                        measureBounds(shape, viewport).copyTo(clipBounds);
                    }

                    result = new Clip2();

                    Iterator iterator = clipNode.children.iterator();
                    try {
                        while (iterator.hasNext()) {
                            ShapeNode value = (ShapeNode) ((AttributeEntry) iterator.next()).getValue();
                            AttributeMap savedAttrs = null;
                            // Only circle, ellipse, path, polygon and rect children are rescaled;
                            // other children keep their attributes as written.
                            if (objectBox && shapeTypes.containsItem(value.name)) {

                                savedAttrs = value.getAttributes();
                                ShapeNode[] wrapped = {value};
                                // The child's attributes are rescaled for this use and restored
                                // afterwards, because the child node belongs to the shared definition.
                                convertToPoints(wrapped, clipBounds);
                                value = wrapped[0];
                            }

                            try {
                                // circle, ellipse and rect add their geometry to the clip; path
                                // and polygon replace the whole clip with their own node, dropping
                                // groups added by earlier children. Other child names add nothing.
                                switch (commandNames.indexOf(value.name)) {
                                    case 24:
                                        result.addGroup(shapeBuilder.convertCircle(value, true, viewport));
                                        break;
                                    case 25:
                                        result.addGroup(shapeBuilder.convertEllipse(value, viewport));
                                        break;
                                    case 26:
                                        result = buildPath(value, viewport);
                                        break;
                                    case 27:
                                        result = shapeBuilder.convertPolyline(value, viewport, true);
                                        break;
                                    case 28:
                                        result.addGroup(shapeBuilder.convertRect(value, viewport));
                                }
                            } finally {
                                if (savedAttrs != null) {
                                    value.setAttributes(savedAttrs);
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }

                    }
                }
            }
        }

        return result != null && result.getGroupCount() != 0 ? result : null;
    }

    // Scales object-bounding-box fractions to point values of the given bounds.
    private static void convertToPoints(ShapeNode[] shapes, RectangleF2 bounds) {

        // x, cx, r and width are scaled by the bounds width; y, cy and height by its height. Each
        // value is parsed with the invariant culture and rewritten with a pt suffix, so cx=0.5 on
        // bounds 200 wide becomes 100.0pt.
        List xKeys = Arrays.asList("x", "cx", "r", "width");
        List yKeys = Arrays.asList("y", "cy", "height");
        Dictionary dictionary = new Dictionary<>();
        AttributeMap converted = new AttributeMap();


        Iterator iterator = shapes[0].getAttributes().iterator();
        try {
            Culture culture = Culture.getInvariant();
            StringBuilder builder = new StringBuilder(50);
            while (iterator.hasNext()) {

                AttributeEntry entry = (AttributeEntry) iterator.next();
                String key = entry.getKey().toString();
                if (xKeys.contains(key) || yKeys.contains(key)) {
                    float value = Base64.parseFloat(entry.getValue().toString(), culture);
                    if (xKeys.contains(key)) {
                        value *= bounds.getWidth();
                    }

                    if (yKeys.contains(key)) {
                        value *= bounds.getHeight();
                    }

                    builder.delete(0, builder.length()).append(value).append("pt");
                    dictionary.addItem(key, builder.toString());
                } else {
                    // Other attributes are copied unchanged; the rescaled ones are added after
                    // them, in the dictionary's order.
                    converted.add(entry.getKey(), entry.getValue());
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        Iterator iterator1 = dictionary.iterator();

        while (iterator1.hasNext()) {
            KeyValuePair pair = (KeyValuePair) iterator1.next();
            converted.add(pair.getKey(), pair.getValue());
        }

        // The node in the array slot gets the new map in place of its own; buildClipPath restores
        // the saved map afterwards.
        shapes[0].setAttributes(converted);
    }

    /**
     * Builds the shape's geometry the same way it would be rendered and returns only its size; the
     * location stays as new RectangleF2() left it. For path, buildPath has already applied the
     * shape's transform; unknown names return the fresh rectangle untouched.
     */
    RectangleF2 measureBounds(ShapeNode shape, SizeF2 viewport) {
        RectangleF2 bounds = new RectangleF2();
        switch (commandNames.indexOf(shape.name)) {
            case 24:
                Clip2 circle = new Clip2();
                circle.addGroup(shapeBuilder.convertCircle(shape, true, viewport));
                bounds.setSize(computeBounds(circle).getSize());
                break;
            case 25:
                Clip2 ellipse = new Clip2();
                ellipse.addGroup(shapeBuilder.convertEllipse(shape, viewport));
                bounds.setSize(computeBounds(ellipse).getSize());
                break;
            case 26:
                bounds.setSize(computeBounds(buildPath(shape, viewport)).getSize());
                break;
            case 27:
            case 29:
                bounds.setSize(computeBounds(shapeBuilder.convertPolyline(shape, viewport, true)).getSize());
                break;
            case 28:
                FigureGroup group = shapeBuilder.convertRect(shape, viewport);
                Clip2 rect = new Clip2();
                rect.addGroup(group);
                bounds.setSize(computeBounds(rect).getSize());
        }

        return bounds;
    }

    /**
     * Visits the node with a PathPainter and returns the collected path's getBounds, with no
     * Matrix applied here, unlike the transformed bounds used for blur.
     */
    static RectangleF2 computeBounds(Clip2 node) {
        PathPainter painter = new PathPainter();
        node.accept(painter);
        return painter.getPath().getBounds();
    }

    /**
     * Accumulates x, y pairs for the current polyline; count is the number of floats stored, two
     * per point, and matches coords.size() because both grow in addPoint and clear together in
     * reset.
     */
    private static class PathBuilder {
        private final FloatList coords = new FloatList();
        private int count;

        /**
         * True once two points are stored, the fewest that make a drawable polyline segment.
         */
        public final boolean hasPending() {
            return this.coords.size() >= 4;
        }


        public final boolean isEmpty() {
            return this.count == 0;
        }


        /**
         * Precondition: at least one point is stored, as with lastY below.
         */
        public final float lastX() {
            return this.coords.get(this.count - 2);
        }


        public final float lastY() {
            return this.coords.get(this.count - 1);
        }


        public final void reset() {
            this.coords.clear();
            this.count = 0;
        }


        // Skips a point equal to the last one.
        public final boolean addPoint(float x, float y) {
            // Comparison is exact float equality, so (1, 2) followed by (1, 2) is dropped while
            // (1, 2.0001) is kept.
            if (this.count != 0 && this.coords.get(this.count - 2) == x && this.coords.get(this.count - 1) == y) {
                return false;
            } else {
                this.coords.insert(this.count++, x);
                this.coords.insert(this.count++, y);
                return true;
            }
        }


        public final Polyline toPath() {
            // Copies the stored floats into a fresh array, so a later reset or new points do not
            // change the returned Polyline's data.
            float[] data = new float[this.count];

            for (int i = 0; i < this.count; ++i) {
                data[i] = this.coords.get(i);
            }

            return new Polyline(data);
        }
    }
}
