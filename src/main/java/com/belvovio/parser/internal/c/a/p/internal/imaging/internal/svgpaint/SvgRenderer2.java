/*
 * Turns parsed SVG elements into vector paths on a Canvas. Path data, circles, ellipses,
 * rectangles, polylines and lines each become a GraphicsPath2 that gets a clip, a transform and
 * styling before or after it is added to the parent. Path data goes through two passes in
 * parsePathData: the d string is tokenized into a list of command records, and those records are
 * then replayed with a small point accumulator. The accumulator turns straight segments into
 * polylines and hands curves and arcs to helper builders. renderElement wraps that pass and can
 * replace the path with a rasterized Gaussian blur when a filter references one. Clip paths come
 * from the shared definitions map through buildClipPath, which rescales shared child elements for
 * objectBoundingBox units and then restores them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes.GradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.NodeRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.PathRecorder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FloatList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.BlurFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p548.PathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.NumberParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Renderer state for one SvgRenderer document; the length resolver passed in is shared with the
 * shape converter and style parser this object creates.
 */
class SvgRenderer2 {
    /**
     * Lookup table of names by position: indices 0–19 are the path command letters, 20–23 the line
     * endpoint attributes x1, y1, x2 and y2, and 24–29 the element names circle, ellipse, path,
     * polygon, rect and polyline. Several switches below depend on these positions, so reordering
     * the array in the static block changes their meaning.
     */
    private static final KeyIndex knownNames;
    /**
     * Characters that the tokenizer in parsePathData pads with spaces, so that command letters
     * glued to numbers, as in "M10", become separate tokens.
     */
    private static final List<Character> pathCommandChars;
    private final RenderContext context;
    /**
     * Scratch list, cleared at the start of every command in the replay pass of parsePathData.
     */
    private final FloatList buffer;
    /**
     * Internal command codes 9 through 16, which getCommandIndex assigns to C, c, S, s, Q, q, T
     * and t. Commands with these codes are built as curve segments instead of polyline points.
     */
    private final BitmapMask shapeTypes;
    /**
     * Codes 0 and 1, the absolute and relative move commands; a curve followed by one of these
     * ends its figure at once.
     */
    private final BitmapMask basicTypes;
    /**
     * Maps an id to its element; buildClipPath resolves clip-path references here, and callers
     * fill it through getDefinitions.
     */
    private final DictionaryMap<String, Graphics2> definitions;
    private final LengthResolver lengthConverter;
    private final ShapeToPathConverter shapeBuilder;
    private final SvgStyleParser styleApplier;
    /**
     * Owning document, only stored here and returned by getDocument.
     */
    private final SvgRenderer document;
    /**
     * Holds the same text as the literal checked next to "clip-path" in the render methods.
     */
    private static final String VIEW_CLIP_ID = "view-clip-id";

    /**
     * lengthConverter and context are assigned before the style parser is built, because the
     * parser receives both fields and a reference to this object; the shape converter gets the
     * constructor arguments directly.
     */
    SvgRenderer2(SvgRenderer document, LengthResolver lengthConverter, RenderContext context) {
        this.buffer = new FloatList();
        this.shapeTypes = new BitmapMask(new int[]{9, 10, 11, 12, 13, 14, 15, 16});
        this.basicTypes = new BitmapMask(new int[]{0, 1});
        this.definitions = new DictionaryMap<>();
        this.document = document;
        this.lengthConverter = lengthConverter;
        this.shapeBuilder = new ShapeToPathConverter(lengthConverter, context);
        this.context = context;
        this.styleApplier = new SvgStyleParser(this, this.lengthConverter, this.context);
    }

    // Moves the last coordinate of an overfull move/curve command into a new implicit command
    static void fixupCommand(ResourceMap<MetricsHelper> commands, int[] types) {
        // Reads the last command, so the list must hold at least one record; any runtime failure
        // here is discarded, and the list is left as it was at that point.
        try {
            MetricsHelper last = (MetricsHelper) commands.get(commands.size() - 1);
            MetricsHelper fixed;
            // A move command takes one coordinate pair. Once a third number arrives, that number
            // moves into a following implicit line command: absolute L (code 3) after M, relative
            // l (code 4) after m. Example: tokens M 1 2 3 leave M with [1, 2] and a new L with
            // [3], and the next number 4 then goes to that L.
            if ((types[0] == 1 || types[0] == 0) && last.coords.size() > 2) {
                fixed = new MetricsHelper(types[0], new FloatList());
                if (types[0] == 1) {
                    fixed.type = 4;
                }

                if (types[0] == 0) {
                    fixed.type = 3;
                }

                // Writing the new code back through the one-element array makes the caller's
                // lastCmd follow the implicit command, so the next numbers land in it and the next
                // check runs against its code.
                types[0] = fixed.type;
                fixed.coords.insert(fixed.coords.size(), last.coords.get(last.coords.size() - 1));
                last.coords.removeAt(last.coords.size() - 1);
                commands.insert(commands.size(), fixed);
            }

            // Cubic curves C and c take six numbers, and a seventh starts another command with the
            // same code. So "C 1 2 3 4 5 6 7 8" becomes one C with six values and a second C that
            // starts with 7 and then receives 8. Only moves and these two codes are split here;
            // other commands keep all their numbers in one record and are stepped through in
            // groups during the replay.
            if ((types[0] == 10 || types[0] == 9) && last.coords.size() > 6) {
                fixed = new MetricsHelper(types[0], new FloatList());
                if (types[0] == 10) {
                    fixed.type = 10;
                }

                if (types[0] == 9) {
                    fixed.type = 9;
                }

                types[0] = fixed.type;
                fixed.coords.insert(fixed.coords.size(), last.coords.get(last.coords.size() - 1));
                last.coords.removeAt(last.coords.size() - 1);
                commands.insert(commands.size(), fixed);
            }
        } catch (RuntimeException e) {
        }

    }

    // Splits tokens such as "1.5.5" into "1.5" and ".5"
    private static ObjectList<String> splitNumbers(String[] array) {
        // Copies the tokens into a mutable list, because the inserts below grow it while it is
        // being walked.
        ObjectList list = new ObjectList();
        list.addRange(array);

        for(int i = 0; i < list.size(); ++i) {
            String val = (String)list.get_Item(i);
            // Only tokens with a second dot change; "-1.5" and "7" pass through untouched.
            int dotIndex = StringUtils.indexOf(val, '.');
            if (dotIndex >= 0) {
                int secondDotIndex = StringUtils.indexOf(val, '.', dotIndex + 1);
                if (secondDotIndex >= 0) {
                    list.set_Item(i, StringUtils.substring(val, 0, secondDotIndex));
                    list.insertItem(i + 1, StringUtils.substring(val, secondDotIndex));
                }
            }
        }

        return list;
    }

    /**
     * Returns the live map, so entries added by callers are exactly what buildClipPath later looks
     * up.
     */
    public DictionaryMap<String, Graphics2> getDefinitions() {
        return this.definitions;
    }

    LengthResolver getLengthConverter() {
        return this.lengthConverter;
    }

    public SvgStyleParser getStyleApplier() {
        return this.styleApplier;
    }

    public SvgRenderer getDocument() {
        return this.document;
    }

    /**
     * Builds a GraphicsPath2 from the element's d attribute, which must be present. Tokens first
     * become MetricsHelper command records; those are then replayed against a current point (curX,
     * curY) and a subpath start (initialX, initialY). Straight moves and lines collect in a
     * PathBuilder, which is flushed into the current PathFigure as a polyline whenever a move,
     * close, curve or arc needs the figure. Figures that flatten to at least one point are added
     * to the result, and the element's transform is applied at the end using a copy of canvasSize.
     */
    GraphicsPath2 parsePathData(Graphics2 item, SizeF2 canvasSize, LengthResolver lengthConverter) {
        GraphicsPath2 gp = new GraphicsPath2();
        // 19 is the code getCommandIndex returns for a token that is not a command letter, so
        // parsing starts as if the previous token were a number.
        int lastCmd = 19;
        boolean expectMoreParams = false;
        String data = item.getAttributes().get("d").toString();
        String dataStr = StringUtils.EMPTY;
        int length = data.length();
        // The invariant culture keeps the exponent test below independent of the system locale.
        CultureInfo2 currentCulture = CultureInfo2.getInvariantCulture();

        int curIndex;
        String token;
        // Surrounds command letters with spaces and separates signs that are not part of an exponent
        for(curIndex = 0; curIndex < length; ++curIndex) {
            char charValue = data.charAt(curIndex);
            token = CharHelper.charToString(charValue);
            // A minus sign starts a new number unless it follows an "e", so "10-5" splits into 10
            // and -5 while "1e-5" stays whole.
            if ("-".equals(token) && !StringUtils.endsWith(dataStr, "e", true, currentCulture)) {
                token = " -";
            }

            // Example: "M10-5L2.5.5z" becomes " M 10 -5 L 2.5.5 z " before splitting.
            if (pathCommandChars.contains(charValue)) {
                dataStr = dataStr + " " + token + " ";
            } else {
                dataStr = dataStr + token;
            }
        }

        // Splits on spaces, commas, line breaks and tabs, drops empty pieces, then separates
        // numbers that share a token; the example above ends as M, 10, -5, L, 2.5, .5, z.
        ObjectList list = splitNumbers(splitNonEmpty(dataStr, "[ ,\r\n\t]"));
        ResourceMap commandList = new ResourceMap();
        // Set when the path opens with a relative move that is then treated as absolute; curIndex
        // counts the tokens consumed so far.
        boolean isFirstArgument = false;
        curIndex = 0;
        Iterator tokenIterator = list.iterator();

        // The enclosing loops run their body once: the token loop ends, the replay follows, and
        // the return ends the method.
        while(true) {
            while(true) {
                while(tokenIterator.hasNext()) {
                    token = (String)tokenIterator.next();
                    int commandIndex = getCommandIndex(token);
                    // After an opening m, the first two numbers belong to the move, and the token
                    // at count 3 is the first number after them. From there an implicit relative
                    // line command takes the numbers, so "m 1 2 3 4" yields M with [1, 2] and l
                    // with [3, 4].
                    if (isFirstArgument && curIndex == 3 && commandIndex == 19) {
                        commandList.insert(commandList.size(), new MetricsHelper(4, new FloatList()));
                        isFirstArgument = false;
                        lastCmd = 4;
                    }

                    // Each number goes through the length resolver and is appended to the newest
                    // command record.
                    if (commandIndex == 19) {
                        int position = ((MetricsHelper)commandList.get(commandList.size() - 1)).coords.size();
                        ((MetricsHelper)commandList.get(commandList.size() - 1)).coords.insert(position, lengthConverter.parseLength(token, StringUtils.EMPTY, item));
                        if (expectMoreParams) {
                            expectMoreParams = false;
                        } else if (lastCmd != 17 && lastCmd != 18) {
                            expectMoreParams = true;
                        }
                    } else {
                        // A lowercase m at the very start has no earlier point to be relative to,
                        // so it is stored as absolute M (code 0).
                        if (commandList.size() == 0 && commandIndex == 1) {
                            commandIndex = 0;
                            isFirstArgument = true;
                        }

                        // Each command letter opens a new record with an empty coordinate list, so
                        // "L L 1 2" gives a first L with no values and a second L with [1, 2].
                        commandList.insert(commandList.size(), new MetricsHelper(commandIndex, new FloatList()));
                        expectMoreParams = false;
                        lastCmd = commandIndex;
                    }

                    // lastCmd travels in a one-element array so that fixupCommand can switch it to
                    // an implicit command's code.
                    int[] commandIndexArray = new int[]{lastCmd};
                    fixupCommand(commandList, commandIndexArray);
                    lastCmd = commandIndexArray[0];
                    ++curIndex;
                }

                // Replay state: curX/curY is the current point, initialX/initialY the start of the
                // subpath that a close returns to, and bezierStartNode the index after the last
                // close; all start at zero.
                PathBuilder pathBuilder = new PathBuilder();
                float curX = 0.0F;
                float curY = 0.0F;
                float initialX = 0.0F;
                float initialY = 0.0F;
                int bezierStartNode = 0;
                PathFigure pathFigure = new PathFigure();

                // Each command runs in its own try, so a failure such as a LineTo with fewer than
                // two values skips only that command, and the replay continues with the next one.
                for(int i = 0; i < commandList.size(); ++i) {
                    this.buffer.clear();
                    MetricsHelper prevCmd = null;

                    try {
                        MetricsHelper command = (MetricsHelper)commandList.get(i);
                        MetricsHelper nextCmd = null;
                        if (i < commandList.size() - 1) {
                            nextCmd = (MetricsHelper)commandList.get(i + 1);
                        }

                        if (i > 0) {
                            prevCmd = (MetricsHelper)commandList.get(i - 1);
                        }

                        // Absolute move: any pending polyline of two or more points is flushed
                        // into the figure. The figure is then marked closed and added if it
                        // flattens to points, and a fresh figure begins before the move
                        // coordinates are added.
                        if (command.type == 0) {
                            if (pathBuilder.hasEnoughPoints()) {
                                pathFigure.addSegment(pathBuilder.toShapeData());
                                pathFigure.setClosed(true);
                                pathBuilder.reset();
                                int npoints = pathFigure.flatten();
                                if (npoints > 0) {
                                    gp.addFigure(pathFigure);
                                }

                                pathFigure = new PathFigure();
                            }

                            // Coordinates are read in pairs. A pair equal to the last point is not
                            // added, and then curX/curY and resultCoords keep their earlier
                            // values; resultCoords records the points actually placed, which a
                            // later close reads.
                            for(int k = 0; k < command.coords.size(); k += 2) {
                                if (pathBuilder.addPoint(command.coords.get(k), command.coords.get(k + 1))) {
                                    curX = pathBuilder.getLastX();
                                    curY = pathBuilder.getLastY();
                                    command.resultCoords.insert(command.resultCoords.size(), curX);
                                    command.resultCoords.insert(command.resultCoords.size(), curY);
                                }
                            }

                            initialX = curX;
                            initialY = curY;
                        } else if (command.type == 1) {
                            if (pathBuilder.hasEnoughPoints()) {
                                pathFigure.addSegment(pathBuilder.toShapeData());
                                pathFigure.setClosed(true);
                                pathBuilder.reset();
                                int npoints = pathFigure.flatten();
                                if (npoints > 0) {
                                    gp.addFigure(pathFigure);
                                }

                                pathFigure = new PathFigure();
                            }

                            for(int k = 0; k < command.coords.size(); k += 2) {
                                if (pathBuilder.addPoint(curX + command.coords.get(k), curY + command.coords.get(k + 1))) {
                                    curX = pathBuilder.getLastX();
                                    curY = pathBuilder.getLastY();
                                    command.resultCoords.insert(command.resultCoords.size(), curX);
                                    command.resultCoords.insert(command.resultCoords.size(), curY);
                                }
                            }

                            initialX = curX;
                            initialY = curY;
                        } else {
                            float coordX;
                            float coordY;
                            if (command.type == 3) {
                                // Fewer than two values throws, and the per-command catch drops
                                // the command.
                                if (command.coords.size() < 2) {
                                    throw new ArgumentException("Path-command 'LineTo' must have at least 2 values of coordinates");
                                }

                                // After a curve or arc the builder is empty, so the current point
                                // is added first; this connects the new line to where that segment
                                // ended.
                                if (prevCmd != null && pathBuilder.isEmpty()) {
                                    pathBuilder.addPoint(curX, curY);
                                }

                                coordX = command.coords.get(0);
                                coordY = command.coords.get(1);

                                // Each pair becomes a polyline vertex. The current point ends at
                                // the last pair read, even when that pair repeated the previous
                                // vertex and was not added.
                                for(int j = 0; j < command.coords.size(); j += 2) {
                                    coordX = command.coords.get(j);
                                    coordY = command.coords.get(j + 1);
                                    if (pathBuilder.addPoint(coordX, coordY)) {
                                        command.resultCoords.insert(command.resultCoords.size(), curX);
                                        command.resultCoords.insert(command.resultCoords.size(), curY);
                                    }
                                }

                                curX = coordX;
                                curY = coordY;
                            } else if (command.type == 4) {
                                if (prevCmd != null && pathBuilder.isEmpty()) {
                                    pathBuilder.addPoint(curX, curY);
                                }

                                for(int j = 0; j < command.coords.size(); j += 2) {
                                    if (pathBuilder.addPoint(curX + command.coords.get(j), curY + command.coords.get(j + 1))) {
                                        curX = pathBuilder.getLastX();
                                        curY = pathBuilder.getLastY();
                                        command.resultCoords.insert(command.resultCoords.size(), curX);
                                        command.resultCoords.insert(command.resultCoords.size(), curY);
                                    }
                                }
                            } else {
                                int j;
                                // Absolute horizontal line: each value is a new x with the current
                                // y. The current point is added first whenever a command precedes
                                // this one.
                                if (command.type == 5) {
                                    if (prevCmd != null) {
                                        pathBuilder.addPoint(curX, curY);
                                    }

                                    for(j = 0; j < command.coords.size(); ++j) {
                                        if (pathBuilder.addPoint(command.coords.get(j), curY)) {
                                            curX = pathBuilder.getLastX();
                                            curY = pathBuilder.getLastY();
                                            command.resultCoords.insert(command.resultCoords.size(), curX);
                                            command.resultCoords.insert(command.resultCoords.size(), curY);
                                        }
                                    }
                                } else if (command.type == 6) {
                                    if (prevCmd != null) {
                                        pathBuilder.addPoint(curX, curY);

                                        for(j = 0; j < command.coords.size(); ++j) {
                                            if (pathBuilder.addPoint(curX + command.coords.get(j), curY)) {
                                                curX = pathBuilder.getLastX();
                                                curY = pathBuilder.getLastY();
                                                command.resultCoords.insert(command.resultCoords.size(), curX);
                                                command.resultCoords.insert(command.resultCoords.size(), curY);
                                            }
                                        }
                                    }
                                } else if (command.type == 7) {
                                    if (prevCmd != null) {
                                        pathBuilder.addPoint(curX, curY);

                                        for(j = 0; j < command.coords.size(); ++j) {
                                            if (pathBuilder.addPoint(curX, command.coords.get(j))) {
                                                curX = pathBuilder.getLastX();
                                                curY = pathBuilder.getLastY();
                                                command.resultCoords.insert(command.resultCoords.size(), curX);
                                                command.resultCoords.insert(command.resultCoords.size(), curY);
                                            }
                                        }
                                    }
                                } else if (command.type == 8) {
                                    if (prevCmd != null) {
                                        pathBuilder.addPoint(curX, curY);

                                        for(j = 0; j < command.coords.size(); ++j) {
                                            if (pathBuilder.addPoint(curX, curY + command.coords.get(j))) {
                                                curX = pathBuilder.getLastX();
                                                curY = pathBuilder.getLastY();
                                                command.resultCoords.insert(command.resultCoords.size(), curX);
                                                command.resultCoords.insert(command.resultCoords.size(), curY);
                                            }
                                        }
                                    }
                                } else if (command.type != 17 && command.type != 18) {
                                    // Neither an arc nor a curve: only a close (code 2) is handled
                                    // here, and any other code adds nothing.
                                    if (!this.shapeTypes.contains(command.type)) {
                                        // Close: the current point is added. Only for the first
                                        // subpath, while bezierStartNode is still 0, is the first
                                        // command's first recorded point added as well, which lets
                                        // the polyline return to the path's start.
                                        if (command.type == 2) {
                                            pathBuilder.addPoint(curX, curY);
                                            if (bezierStartNode == 0 && pathBuilder.addPoint(((MetricsHelper)commandList.get(0)).resultCoords.get(0), ((MetricsHelper)commandList.get(0)).resultCoords.get(1))) {
                                                curX = pathBuilder.getLastX();
                                                curY = pathBuilder.getLastY();
                                                command.resultCoords.insert(command.resultCoords.size(), curX);
                                                command.resultCoords.insert(command.resultCoords.size(), curY);
                                            }

                                            // The figure is marked closed, and it is added only if
                                            // flattening gives points, whether or not a polyline
                                            // was flushed into it.
                                            if (pathBuilder.hasEnoughPoints()) {
                                                pathFigure.addSegment(pathBuilder.toShapeData());
                                            }

                                            pathFigure.setClosed(true);
                                            int npoints = pathFigure.flatten();
                                            if (npoints > 0) {
                                                gp.addFigure(pathFigure);
                                            }

                                            pathFigure = new PathFigure();
                                            // Returns to the subpath start and remembers the closing point as the new start
                                            curX = pathBuilder.getLastX();
                                            curY = pathBuilder.getLastY();
                                            coordX = initialX;
                                            coordY = initialY;
                                            initialX = curX;
                                            initialY = curY;
                                            curX = coordX;
                                            curY = coordY;
                                            pathBuilder.reset();
                                            // bezierStartNode becomes the next index, so later
                                            // closes skip adding the first command's point; a
                                            // close that is the last command leaves the index
                                            // unchanged.
                                            if (i < commandList.size() - 1) {
                                                bezierStartNode = i + 1;
                                            }
                                        }
                                    } else {
                                        // Curve codes: a pending polyline is flushed first, so
                                        // that the segment order in the figure follows the command
                                        // order.
                                        if (pathBuilder.hasEnoughPoints()) {
                                            pathFigure.addSegment(pathBuilder.toShapeData());
                                        }

                                        // The previous command and the current point are passed
                                        // along; the current point is where the new segment
                                        // starts.
                                        BezierSegment2 shapeData = ShapeToPathConverter.buildCommandSegment(item, new MetricsHelper[]{command}, prevCmd, true, curX, curY);
                                        pathFigure.addSegment(shapeData);
                                        // When a move comes next, the figure is finished here;
                                        // otherwise the next straight segment continues in the
                                        // same figure.
                                        if (nextCmd != null && this.basicTypes.contains(nextCmd.type)) {
                                            int npoints = pathFigure.flatten();
                                            if (npoints > 0) {
                                                gp.addFigure(pathFigure);
                                            }

                                            pathFigure = new PathFigure();
                                        }

                                        // The builder is emptied and the current point is taken
                                        // from the curve's last point, so a following line starts
                                        // from there.
                                        pathBuilder.reset();
                                        curX = shapeData.getPoints().getLastPoint().getX();
                                        curY = shapeData.getPoints().getLastPoint().getY();
                                    }
                                } else {
                                    // Arc codes 17 (A) and 18 (a): a pending polyline is flushed,
                                    // then ArcMath appends directly to the figure.
                                    if (pathBuilder.hasEnoughPoints()) {
                                        pathFigure.addSegment(pathBuilder.toShapeData());
                                    }

                                    // Arc parameters come in groups of seven: rx, ry, rotation, large-arc, sweep, x, y
                                    for(j = 0; j < command.coords.size(); j += 7) {
                                        float offsetX = 0.0F;
                                        float offsetY = 0.0F;
                                        // For a relative arc only the end point is offset. Radii,
                                        // rotation and the two flags are used as given, and each
                                        // flag is true for any non-zero value.
                                        if (command.type == 18) {
                                            offsetX = curX;
                                            offsetY = curY;
                                        }

                                        // Example: "a 5 5 0 0 1 10 0" from (20, 20) draws to (30,
                                        // 20) with radii 5 and 5, and the next group of seven
                                        // starts from there.
                                        ArcMath.drawArc(new PointF3(curX, curY), new PointF3(command.coords.get(j + 5) + offsetX, command.coords.get(j + 6) + offsetY), new SizeF2(command.coords.get(j), command.coords.get(j + 1)), command.coords.get(j + 2), command.coords.get(j + 3) != 0.0F, command.coords.get(j + 4) != 0.0F, pathFigure);
                                        curX = command.coords.get(j + 5) + offsetX;
                                        curY = command.coords.get(j + 6) + offsetY;
                                    }

                                    pathBuilder.reset();
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                    }
                }

                // The remaining polyline is flushed. The last figure is added only if flattening
                // gives at least one point, so an empty d yields a path with no figures.
                if (pathBuilder.hasEnoughPoints()) {
                    pathFigure.addSegment(pathBuilder.toShapeData());
                }

                int npoints = pathFigure.flatten();
                if (npoints > 0) {
                    gp.addFigure(pathFigure);
                }

                // The transform attribute, possibly extended by renderElement, is applied once,
                // after all figures are in place.
                if (item.getAttributes().containsKey("transform")) {
                    this.context.applyTransform(item, gp, canvasSize.copy());
                }

                return gp;
            }
        }
    }

    /**
     * Splits with a regular expression and keeps only non-empty pieces, so ",,1  2" split on "[
     * ,]" gives ["1", "2"].
     */
    private static String[] splitNonEmpty(String s, String regex) {
        String[] values = s.split(regex);
        List list = new LinkedList();

        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                list.add(value);
            }
        }

        return (String[])list.toArray(new String[0]);
    }

    /**
     * Renders an element that carries path data. x and y become a translate appended to the
     * transform; the path is then parsed, clipped and styled. After that, either a blurred bitmap
     * or the path itself is added to parent, and in the path case three further item renderers
     * follow. Runtime failures at any stage are discarded.
     */
    final void renderElement(Graphics2 item, Canvas parent, SizeF2 canvasSize, PathRenderer renderer) {
        try {
            FontDictionary attributes = item.getAttributes();
            // x and y shift the whole element; both default to 0, and nothing is appended when
            // both are 0.
            if (attributes.containsKey("x") || attributes.containsKey("y")) {
                float xOffset = 0.0F;
                float yOffset = 0.0F;
                if (attributes.containsKey("x")) {
                    xOffset = this.lengthConverter.parseLength(attributes.get("x").toString(), "x", item);
                }

                if (attributes.containsKey("y")) {
                    yOffset = this.lengthConverter.parseLength(attributes.get("y").toString(), "y", item);
                }

                if (xOffset != 0.0F || yOffset != 0.0F) {
                    String tmp = StringUtils.concat(new String[]{" translate(", FloatFormatter.format(xOffset), " ", FloatFormatter.format(yOffset), ")"});
                    // The translate text is appended only if the transform does not already
                    // contain it, so rendering the same element again does not stack a second
                    // translate.
                    if (attributes.containsKey("transform")) {
                        String tf = attributes.get("transform").toString();
                        if (!StringUtils.contains(tf, tmp)) {
                            attributes.set("transform", tf + tmp);
                        }
                    } else {
                        attributes.add("transform", tmp);
                    }
                }
            }

            // parsePathData reads the transform that was just extended, so the translate takes
            // part in the transform applied there.
            GraphicsPath2 gp = this.parsePathData(item, canvasSize, this.lengthConverter);
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id")) {
                gp.setClip(this.buildClipPath(canvasSize, item));
            }

            this.styleApplier.applyElementStyle(gp, item, canvasSize, parent, renderer);
            // A pen of width 0 after styling is widened to 1.
            if (gp.getPen() != null && gp.getPen().getWidth() == 0.0F) {
                gp.getPen().setWidth(1.0F);
            }

            // Only a url(#id) filter that names a known element is considered. The first
            // feGaussianBlur child drives the blur, and without one the element is drawn as a
            // normal path.
            if (attributes.hasAttribute("filter")) {
                String filter = (String)attributes.get("filter");
                if (StringUtils.startsWith(filter, "url(#")) {
                    String key = extractUrlId(filter);
                    if (this.styleApplier.getElementsById().containsKey(key)) {
                        Iterator iterator = ((Graphics2)this.styleApplier.getElementsById().get_Item(key)).children.iterator();

                        // Renders a blurred bitmap instead of the path; falls back to the plain path
                        // when the filter has no Gaussian blur or the path is too large
                        blurFilter:
                        {
                            try {
                                CultureInfo2 currentCulture = CultureInfo2.getInvariantCulture();
                                FontDictionaryEntry parserMessage;
                                do {
                                    if (!iterator.hasNext()) {
                                        break blurFilter;
                                    }

                                    parserMessage = (FontDictionaryEntry)iterator.next();
                                } while(!"feGaussianBlur".equals(((Graphics2)parserMessage.getValue()).name));

                                // Bounds are taken from the recorded path after the element's
                                // transform matrix, or an identity matrix when there is none.
                                PathRecorder pathRecorder = new PathRecorder();
                                gp.accept(pathRecorder);
                                Matrix2 matrix = gp.getTransformMatrix() != null ? MatrixUtils.toMatrixData(gp.getTransformMatrix()) : new Matrix2();
                                RectangleF2 pathBoundary = pathRecorder.getPath().transform(matrix);
                                RectangleF2 dstBoundary = pathBoundary.copy();
                                float pathSize = pathBoundary.getWidth() * pathBoundary.getHeight();
                                // Paths whose area exceeds 4,000,000 square units fall back to
                                // normal drawing; blurs whose scaled bounds exceed that area do
                                // the same, which keeps the bitmap size bounded.
                                if (pathSize > 4000000.0F) {
                                    break blurFilter;
                                }

                                NodeRenderer vectorRenderer = new NodeRenderer();
                                // stdDeviation defaults to 1 and also scales the destination
                                // bounds in both directions.
                                float deviation = 1.0F;
                                Graphics2 filterElement = (Graphics2)parserMessage.getValue();
                                if (filterElement.getAttributes().hasAttribute("stdDeviation")) {
                                    deviation = NumberParser.parseLength((String)filterElement.getAttributes().get("stdDeviation"), currentCulture);
                                }

                                dstBoundary.scale(deviation, deviation);
                                float dstSize = dstBoundary.getWidth() * dstBoundary.getHeight();
                                // The negated comparison also sends an undefined (NaN) area to
                                // normal drawing.
                                if (!(dstSize <= 4000000.0F)) {
                                    break blurFilter;
                                }
                                // The bitmap is 1.25 times the scaled bounds in each direction;
                                // for scaled bounds of 200 by 160 it is 250 by 200 pixels.
                                Bitmap2 bmpSrc = new Bitmap2(TypeUtils.toInt(dstBoundary.getWidth() * 1.25F), TypeUtils.toInt(dstBoundary.getHeight() * 1.25F), 2498570);

                                try {
                                    bmpSrc.setResolution(120.0F, 120.0F);
                                    GraphicsContext ctx = GraphicsContext.createPrimary(bmpSrc);

                                    try {
                                        // The default fill and a solid fill both get 1 as the
                                        // first ArgbColor component; a solid colour brush keeps
                                        // its own red, green and blue.
                                        Brush2 fillBrush = new SolidBrush2(ArgbColor.create(1, 255, 255, 255));
                                        ColorBrush colorBrush = (ColorBrush)TypeUtils.tryCast(gp.getBrush(), ColorBrush.class);
                                        if (colorBrush != null) {
                                            SolidBrush2 solidbrush = (SolidBrush2)BrushConverter.convert(colorBrush);
                                            solidbrush.setColor(ArgbColor.create(1, solidbrush.getColor().getRed() & 255, solidbrush.getColor().getGreen() & 255, solidbrush.getColor().getBlue() & 255));
                                            fillBrush = solidbrush;
                                        } else {
                                            // For a gradient, the stops belong to the element's
                                            // brush. Their alpha values are saved, zeroed for the
                                            // conversion and then written back, so the element's
                                            // gradient ends unchanged.
                                            GradientBrush lgb = (GradientBrush)TypeUtils.tryCast(gp.getBrush(), GradientBrush.class);
                                            if (lgb != null) {
                                                ColorStop[] gradientStops = lgb.getStops();
                                                int[] alphaStore = new int[gradientStops.length];

                                                int gloop;
                                                ColorStop cs;
                                                Color2 initialColor;
                                                // Converts with transparent stops, then restores the original alpha values
                                                for(gloop = 0; gloop < gradientStops.length; ++gloop) {
                                                    cs = gradientStops[gloop];
                                                    initialColor = cs.getColor();
                                                    alphaStore[gloop] = initialColor.getAlpha();
                                                    cs.setColor(Color2.fromArgbChannels(0, initialColor.getRed(), initialColor.getGreen(), initialColor.getBlue()));
                                                }

                                                fillBrush = BrushConverter.convert(lgb);

                                                for(gloop = 0; gloop < gradientStops.length; ++gloop) {
                                                    cs = gradientStops[gloop];
                                                    initialColor = cs.getColor();
                                                    cs.setColor(Color2.fromArgbChannels(alphaStore[gloop], initialColor.getRed(), initialColor.getGreen(), initialColor.getBlue()));
                                                }
                                            }
                                        }

                                        // The whole bitmap is filled with that brush. Drawing is
                                        // then scaled by 0.75 and shifted by the scaled centre of
                                        // the bounds before the path is rendered into it.
                                        ctx.fill(fillBrush, new RectangleF2(0.0F, 0.0F, (float)bmpSrc.getWidth(), (float)bmpSrc.getHeight()));
                                        ctx.applyMatrix(new Matrix2(0.75F, 0.0F, 0.0F, 0.75F, -dstBoundary.getCenterX() * 0.75F, -dstBoundary.getCenterY() * 0.75F));
                                        vectorRenderer.renderNode(gp, ctx);
                                    } finally {
                                        ctx.dispose();
                                    }

                                    // The element's opacity attribute, default 1, is passed to the
                                    // blur.
                                    float alpha = 1.0F;
                                    if (attributes.hasAttribute("opacity")) {
                                        alpha = NumberParser.parseLength((String)attributes.get("opacity"), currentCulture);
                                    }

                                    int emulatedScale;
                                    // Kernel size: bounds under 10 units in width or height, or
                                    // areas above 1,000,000, use 3; the rest use 17. Example: 500
                                    // by 400 (area 200,000) uses 17, while 1,500 by 1,000 uses 3.
                                    if (!(pathBoundary.getWidth() < 10.0F) && !(pathBoundary.getHeight() < 10.0F)) {
                                        if (pathSize > 1000000.0F) {
                                            emulatedScale = 3;
                                        } else if (pathSize > 5000000.0F) {
                                            emulatedScale = 15;
                                        } else {
                                            emulatedScale = 17;
                                        }
                                    } else {
                                        emulatedScale = 3;
                                    }

                                    // The blurred result is encoded with default options, and its
                                    // bytes are placed as a FilterElement at the scaled bounds'
                                    // origin; both bitmaps are disposed even on failure.
                                    Bitmap2 blurredBitmap = BlurFilter.applyBlur(bmpSrc, BlurFilter.createKernel(emulatedScale, deviation), alpha, 1.0, 0);

                                    try {
                                        MemoryStream2 g1 = new MemoryStream2();
                                        blurredBitmap.save(g1, EncoderOptions.getDefault());
                                        byte[] bytesData = g1.toArray();
                                        parent.addChild(new FilterElement(dstBoundary.getX(), dstBoundary.getY(), bytesData));
                                    } finally {
                                        blurredBitmap.dispose();
                                    }
                                } finally {
                                    bmpSrc.dispose();
                                }
                            } finally {
                                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                                    ((Disposable)iterator).dispose();
                                }
                            }

                            // Returning here means the blurred image replaces the path, so the
                            // path and the three item renderers below are skipped.
                            return;
                        }
                    }
                }
            }

            // Normal drawing: the path joins parent first, then DoubleArrayItem, UnicodeStringItem
            // and ListItem each render against the same element and path, in that order.
            parent.addChild((ChildItem)gp);
            (new DoubleArrayItem()).render(item, gp, parent, canvasSize, this, this.lengthConverter, renderer);
            (new UnicodeStringItem()).render(item, gp, parent, canvasSize, this, this.lengthConverter, renderer);
            (new ListItem()).render(item, gp, parent, canvasSize, this, this.lengthConverter, renderer);
        } catch (RuntimeException e) {
        }

    }

    /**
     * Maps a token to an internal command code by its position in knownNames: M 0, m 1, Z and z
     * both 2, L 3, l 4, H 5, h 6, V 7, v 8, C 9, c 10, S 11, s 12, Q 13, q 14, T 15, t 16, A 17, a
     * 18. Anything else gives 19, numbers included; names at positions 20 and above also fall to
     * 19, so attribute and element names are never taken for commands.
     */
    private static int getCommandIndex(String token) {
        int command;
        switch(knownNames.indexOf(token)) {
            case 0:
                command = 0;
                break;
            case 1:
                command = 1;
                break;
            case 2:
            case 3:
                command = 2;
                break;
            case 4:
                command = 3;
                break;
            case 5:
                command = 4;
                break;
            case 6:
                command = 5;
                break;
            case 7:
                command = 6;
                break;
            case 8:
                command = 7;
                break;
            case 9:
                command = 8;
                break;
            case 10:
                command = 9;
                break;
            case 11:
                command = 10;
                break;
            case 12:
                command = 11;
                break;
            case 13:
                command = 12;
                break;
            case 14:
                command = 13;
                break;
            case 15:
                command = 14;
                break;
            case 16:
                command = 15;
                break;
            case 17:
                command = 16;
                break;
            case 18:
                command = 17;
                break;
            case 19:
                command = 18;
                break;
            default:
                command = 19;
        }

        return command;
    }

    /**
     * Renders the circle built by convertCircle. The path is added to parent first and filled in
     * afterwards, then clipped, transformed and styled.
     */
    void renderSimple(Graphics2 item, Canvas parent, SizeF2 canvasSize, boolean simplify, PathRenderer renderer) {
        try {
            GraphicsPath2 gp = new GraphicsPath2();
            parent.addChild((ChildItem)gp);
            gp.addPath(this.shapeBuilder.convertCircle(item, simplify, canvasSize));
            FontDictionary attributes = item.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id")) {
                gp.setClip(this.buildClipPath(canvasSize, item));
            }

            if (attributes.containsKey("transform")) {
                this.context.applyTransform(item, gp, canvasSize);
            }

            this.styleApplier.applyElementStyle(gp, item, canvasSize, parent, renderer);
        } catch (RuntimeException e) {
        }

    }

    /**
     * Renders a rectangle: it is styled first, added to parent and clipped afterwards, and no
     * transform is applied in this method.
     */
    void renderWithClip(Graphics2 item, Canvas parent, SizeF2 canvasSize, boolean simplify, PathRenderer renderer) {
        try {
            PathFigure pathData = this.shapeBuilder.convertRect(item, canvasSize);
            GraphicsPath2 gp = new GraphicsPath2();
            gp.addFigure(pathData);
            this.styleApplier.applyElementStyle(gp, item, canvasSize, parent, renderer);
            parent.addChild((ChildItem)gp);
            FontDictionary attributes = item.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id")) {
                gp.setClip(this.buildClipPath(canvasSize, item));
            }
        } catch (RuntimeException e) {
        }

    }

    /**
     * Renders the shape built by convertPolyline, which receives simplify. Clip and style follow,
     * then the three item renderers run as they do for path elements.
     */
    void renderComposite(Graphics2 item, Canvas parent, SizeF2 canvasSize, boolean simplify, PathRenderer renderer) {
        try {
            GraphicsPath2 gp = this.shapeBuilder.convertPolyline(item, canvasSize, simplify);
            if (item.getAttributes().containsKey("clip-path") || item.getAttributes().containsKey("view-clip-id")) {
                gp.setClip(this.buildClipPath(canvasSize, item));
            }

            this.styleApplier.applyElementStyle(gp, item, canvasSize, parent, renderer);
            parent.addChild((ChildItem)gp);
            (new DoubleArrayItem()).render(item, gp, parent, canvasSize, this, this.lengthConverter, renderer);
            (new UnicodeStringItem()).render(item, gp, parent, canvasSize, this, this.lengthConverter, renderer);
            (new ListItem()).render(item, gp, parent, canvasSize, this, this.lengthConverter, renderer);
        } catch (RuntimeException e) {
        }

    }

    /**
     * Renders an ellipse: clip first, then transform, then style, and the path is added to parent
     * last.
     */
    void renderMinimal(Graphics2 item, Canvas parent, SizeF2 canvasSize, PathRenderer renderer) {
        try {
            GraphicsPath2 gp = new GraphicsPath2();
            gp.addPath(this.shapeBuilder.convertEllipse(item, canvasSize));
            FontDictionary attributes = item.getAttributes();
            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id")) {
                gp.setClip(this.buildClipPath(canvasSize, item));
            }

            if (attributes.containsKey("transform")) {
                this.context.applyTransform(item, gp, canvasSize);
            }

            this.styleApplier.applyElementStyle(gp, item, canvasSize, parent, renderer);
            parent.addChild((ChildItem)gp);
        } catch (RuntimeException e) {
        }

    }

    /**
     * Renders a line from x1, y1, x2 and y2. Missing endpoints stay 0, so an element with only
     * x2="10" gives a line from (0, 0) to (10, 0).
     */
    void renderLine(Graphics2 item, Canvas parent, SizeF2 canvasSize, PathRenderer renderer) {
        try {
            GraphicsPath2 path = new GraphicsPath2();
            float[] lineCoords = new float[4];
            FontDictionary attributes = item.getAttributes();
            Iterator iterator = attributes.iterator();

            try {
                label66:
                while(true) {
                    while(true) {
                        if (!iterator.hasNext()) {
                            break label66;
                        }

                        FontDictionaryEntry parserMessage = (FontDictionaryEntry)iterator.next();
                        // Dispatches on each attribute name's position in knownNames, where 20–23
                        // are the endpoint names; other attributes are ignored.
                        switch(knownNames.indexOf(parserMessage.getKey().toString())) {
                            case 20:
                                lineCoords[0] = this.lengthConverter.parseLength(attributes.get("x1").toString(), "x1", item);
                                break;
                            case 21:
                                lineCoords[1] = this.lengthConverter.parseLength(attributes.get("y1").toString(), "y1", item);
                                break;
                            case 22:
                                lineCoords[2] = this.lengthConverter.parseLength(attributes.get("x2").toString(), "x2", item);
                                break;
                            case 23:
                                lineCoords[3] = this.lengthConverter.parseLength(attributes.get("y2").toString(), "y2", item);
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

            // The four values form one two-point polyline in a single figure; only DoubleArrayItem
            // and ListItem run afterwards.
            PolyLineSegment pointList = new PolyLineSegment(lineCoords);
            PathFigure pathData = new PathFigure();
            pathData.addSegment(pointList);
            path.addFigure(pathData);
            if (attributes.containsKey("transform")) {
                this.context.applyTransform(item, path, canvasSize);
            }

            if (attributes.containsKey("clip-path") || attributes.containsKey("view-clip-id")) {
                path.setClip(this.buildClipPath(canvasSize, item));
            }

            this.styleApplier.applyElementStyle(path, item, canvasSize, parent, renderer);
            parent.addChild((ChildItem)path);
            (new DoubleArrayItem()).render(item, path, parent, canvasSize, this, this.lengthConverter, renderer);
            (new ListItem()).render(item, path, parent, canvasSize, this, this.lengthConverter, renderer);
        } catch (RuntimeException e) {
        }

    }

    /**
     * True for url(#…) and url('#…); null or any other form gives false.
     */
    public static boolean isUrlReference(String url) {
        return url != null && (StringUtils.startsWith(url, "url(#") || StringUtils.startsWith(url, "url('#"));
    }

    /**
     * Example: "url('#grad')" loses "url(" to give "'#grad')", is cut at ")" to "'#grad'", loses
     * its quotes to become "#grad", and then loses the leading "#", returning "grad". A value that
     * reduces to an empty string makes charAt throw StringIndexOutOfBoundsException.
     */
    static String extractUrlId(String value) {
        String output = StringUtils.replace(value, "url(", StringUtils.EMPTY);
        int index = StringUtils.indexOf(output, ')');
        if (index != -1) {
            output = StringUtils.substring(output, 0, index);
        }

        output = StringUtils.trim(output, new char[]{'\''});
        if (output.charAt(0) == '#') {
            output = StringUtils.remove(output, 0, 1);
        }

        return output;
    }

    /**
     * Builds the clip for item from its clip-path attribute. Each ";"-separated url that names a
     * definition produces a new path from that definition's children, so when several resolve, the
     * last one wins. Returns null when nothing resolves or the resulting path has fill mode 0.
     */
    GraphicsPath2 buildClipPath(SizeF2 canvasSize, Graphics2 item) {
        GraphicsPath2 path = null;
        if (item.getAttributes().containsKey("clip-path")) {
            // Only children with these names are rescaled for objectBoundingBox units; other
            // children are used as stored.
            ObjectList acceptedItems = new ObjectList(new String[]{"circle", "ellipse", "path", "polygon", "rect"});
            String[] urls = splitNonEmpty(item.getAttributes().get("clip-path").toString(), "[;]");

            for (String url : urls) {
                String elementKey = extractUrlId(url);
                if (this.definitions.containsKey(elementKey)) {
                    Graphics2 filterElement = (Graphics2)this.definitions.get_Item(elementKey);
                    FontDictionary attributes = filterElement.getAttributes();
                    // With objectBoundingBox units, the item's own bounds from getBounds set the
                    // scale for the children's lengths; otherwise bounds stays as constructed and
                    // is not read.
                    boolean isBounding = attributes.containsKey("clipPathUnits") && "objectBoundingBox".equals(attributes.get("clipPathUnits").toString());
                    RectangleF2 bounds = new RectangleF2();
                    if (isBounding) {
                        this.getBounds(item, canvasSize).copyTo(bounds);
                    }

                    path = new GraphicsPath2();
                    Iterator iterator = filterElement.children.iterator();

                    try {
                        while(iterator.hasNext()) {
                            Graphics2 child = (Graphics2)((FontDictionaryEntry)iterator.next()).getValue();
                            FontDictionary savedAttributes = null;
                            if (isBounding && acceptedItems.containsItem(child.name)) {
                                // The child belongs to the shared definition, so its attributes
                                // are scaled for this use only and restored below.
                                savedAttributes = child.getAttributes();
                                Graphics2[] children = new Graphics2[]{child};
                                convertLengthAttributes(children, bounds);
                                child = children[0];
                            }

                            // Circles, ellipses and rectangles are added to the path built so far,
                            // while a path or polygon child replaces it and drops the shapes of
                            // earlier children.
                            switch(knownNames.indexOf(child.name)) {
                                case 24:
                                    path.addPath(this.shapeBuilder.convertCircle(child, true, canvasSize));
                                    break;
                                case 25:
                                    path.addPath(this.shapeBuilder.convertEllipse(child, canvasSize));
                                    break;
                                case 26:
                                    path = this.parsePathData(child, canvasSize, this.lengthConverter);
                                    break;
                                case 27:
                                    path = this.shapeBuilder.convertPolyline(child, canvasSize, true);
                                    break;
                                case 28:
                                    path.addFigure(this.shapeBuilder.convertRect(child, canvasSize));
                            }

                            // Restores the shared definition's attribute dictionary, so the next
                            // element using the same clip starts from the original relative
                            // values.
                            if (savedAttributes != null) {
                                child.setAttributes(savedAttributes);
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator, Disposable.class)) {
                            ((Disposable)iterator).dispose();
                        }

                    }

                    // The definition's own transform applies to the assembled clip path.
                    if (filterElement.getAttributes().hasAttribute("transform")) {
                        this.context.applyTransform(filterElement, path, canvasSize);
                    }
                }
            }
        }

        if (path != null && path.getFillMode() != 0) {
            return path;
        } else {
            return null;
        }
    }

    // Scales object-bounding-box relative lengths to the given bounds, in points
    private static void convertLengthAttributes(Graphics2[] children, RectangleF2 newRect) {
        // Horizontal lengths scale by the bounds' width and vertical ones by its height; r counts
        // as horizontal. Example: cx="0.5" with bounds 200 wide becomes "100.0pt", and
        // height="0.25" with bounds 80 high becomes "20.0pt".
        List lengthXAttributes = Arrays.asList("x", "cx", "r", "width");
        List lengthYAttributes = Arrays.asList("y", "cy", "height");
        DictionaryMap reserved = new DictionaryMap();
        Iterator iterator = children[0].getAttributes().iterator();

        try {
            CultureInfo2 currentCulture = CultureInfo2.getInvariantCulture();
            StringBuilder attributeValueBuilder = new StringBuilder(50);

            label75:
            while(true) {
                while(true) {
                    if (!iterator.hasNext()) {
                        break label75;
                    }

                    FontDictionaryEntry parserMessage = (FontDictionaryEntry)iterator.next();
                    String key = parserMessage.getKey().toString();
                    // Values are parsed with the invariant culture; attributes outside the two
                    // lists are carried over unchanged.
                    if (lengthXAttributes.contains(key) || lengthYAttributes.contains(key)) {
                        float length = NumberParser.parseLength(parserMessage.getValue().toString(), currentCulture);
                        if (lengthXAttributes.contains(key)) {
                            length *= newRect.getWidth();
                        }

                        if (lengthYAttributes.contains(key)) {
                            length *= newRect.getHeight();
                        }

                        attributeValueBuilder.delete(0, attributeValueBuilder.length()).append(length).append("pt");
                        reserved.addItem(key, attributeValueBuilder.toString());
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        // A new dictionary is built instead of editing the old one, which buildClipPath still
        // holds and restores afterwards. Unchanged attributes come first, followed by the
        // converted ones.
        FontDictionary attributes = new FontDictionary();
        Iterator original = children[0].getAttributes().iterator();
        while(original.hasNext()) {
            FontDictionaryEntry entry = (FontDictionaryEntry)original.next();
            if (!reserved.containsKey(entry.getKey().toString())) {
                attributes.add(entry.getKey(), entry.getValue());
            }
        }

        Iterator entries = reserved.iterator();

        while(entries.hasNext()) {
            CollectionEntry entry = (CollectionEntry)entries.next();
            attributes.add(entry.getKey(), entry.getValue());
        }

        // children[0] stays the same element object; only its attribute dictionary is swapped.
        children[0].setAttributes(attributes);
    }

    /**
     * Measures an element by its name's position in knownNames. Circle, ellipse, path, polygon,
     * polyline and rect are built into paths and measured; any other name returns the rectangle as
     * constructed.
     */
    RectangleF2 getBounds(Graphics2 item, SizeF2 canvasSize) {
        RectangleF2 bounds = new RectangleF2();
        switch(knownNames.indexOf(item.name)) {
            case 24:
                GraphicsPath2 path = new GraphicsPath2();
                path.addPath(this.shapeBuilder.convertCircle(item, true, canvasSize));
                bounds.setFrom(getBoundingBox(path).getRect());
                break;
            case 25:
                path = new GraphicsPath2();
                path.addPath(this.shapeBuilder.convertEllipse(item, canvasSize));
                bounds.setFrom(getBoundingBox(path).getRect());
                break;
            case 26:
                bounds.setFrom(getBoundingBox(this.parsePathData(item, canvasSize, this.lengthConverter)).getRect());
                break;
            case 27:
            case 29:
                bounds.setFrom(getBoundingBox(this.shapeBuilder.convertPolyline(item, canvasSize, true)).getRect());
                break;
            case 28:
                PathFigure pathData = this.shapeBuilder.convertRect(item, canvasSize);
                path = new GraphicsPath2();
                path.addFigure(pathData);
                bounds.setFrom(getBoundingBox(path).getRect());
        }

        return bounds;
    }

    /**
     * Visits the path with a PathRecorder and returns the bounds of what was recorded.
     */
    static RectangleF2 getBoundingBox(GraphicsPath2 path) {
        PathRecorder recorder = new PathRecorder();
        path.accept(recorder);
        return recorder.getPath().getBounds();
    }

    static {
        // These positions are relied on by getCommandIndex, renderLine, buildClipPath and
        // getBounds.
        knownNames = new KeyIndex(new String[]{"M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a", "x1", "y1", "x2", "y2", "circle", "ellipse", "path", "polygon", "rect", "polyline"});
        // The same twenty command letters as the first twenty entries of knownNames.
        pathCommandChars = Arrays.asList('M', 'm', 'Z', 'z', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'A', 'a');
    }

    /**
     * Collects straight-line points as a flat x, y float list. pointCount is the number of floats
     * written and is always even, and the list becomes a PolyLineSegment when a figure needs it.
     */
    private static class PathBuilder {
        private final FloatList points;
        private int pointCount;

        private PathBuilder() {
            this.points = new FloatList();
        }

        /**
         * Two points (four floats) are the fewest that form a segment.
         */
        public final boolean hasEnoughPoints() {
            return this.points.size() >= 4;
        }

        public final boolean isEmpty() {
            return this.pointCount == 0;
        }

        /**
         * Needs at least one point; each caller in parsePathData reads it after adding a point.
         */
        public final float getLastX() {
            return this.points.get(this.pointCount - 2);
        }

        public final float getLastY() {
            return this.points.get(this.pointCount - 1);
        }

        public final void reset() {
            this.points.clear();
            this.pointCount = 0;
        }

        // Appends the point unless it repeats the last one
        public final boolean addPoint(float x, float y) {
            // Only exact equality with the immediately previous point counts, so (1, 2), (3, 4),
            // (1, 2) keeps all three points, while (1, 2), (1, 2) keeps one.
            if (this.pointCount != 0 && this.points.get(this.pointCount - 2) == x && this.points.get(this.pointCount - 1) == y) {
                return false;
            } else {
                this.points.insert(this.pointCount++, x);
                this.points.insert(this.pointCount++, y);
                return true;
            }
        }

        /**
         * Copies the pointCount floats into a fresh array, so a later reset leaves the returned
         * segment untouched.
         */
        public final PolyLineSegment toShapeData() {
            float[] values = new float[this.pointCount];

            for(int i = 0; i < this.pointCount; ++i) {
                values[i] = this.points.get(i);
            }

            return new PolyLineSegment(values);
        }
    }
}
