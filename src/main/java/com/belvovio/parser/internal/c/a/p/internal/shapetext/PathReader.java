/*
 * Builds a ShapePath from a path element. parse checks the tag and stores the reader and a fresh
 * path in fields. readPath then reads the size, stroke and fill attributes, walks the children and
 * appends one command for each recognised drawing tag, in document order. Every command reader
 * pulls its data from the same stored reader, and the point readers collect pt elements, keeping
 * the coordinates as raw attribute strings. Because state lives in fields, an instance handles one
 * parse at a time, and unknown child tags are skipped rather than rejected.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapetext;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class PathReader {

    private com.belvovio.parser.internal.c.a.p.internal.path.ShapePath path;
    private com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader reader;

    /**
     * Indexes 0 to 5 are command tags, 6 to 11 are fill mode names and 12 is the point tag; every
     * switch in this class depends on this order.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames pathTags =
            new com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames(
                    "close", "lnTo", "moveTo", "arcTo", "cubicBezTo", "quadBezTo",
                    "darken", "darkenLess", "lighten", "lightenLess", "norm", "none", "pt");

    private void readPath() {
        // Width and height fall back to -1 when absent, and stroke falls back to true.
        this.path.setHeight(reader.getAttributeDouble("h", -1D));
        this.path.setWidth(reader.getAttributeDouble("w", -1D));
        this.path.setStroke(reader.getAttributeBool("stroke", true));
        this.path.setFillMode(readFillMode());

        // Commands are appended as their tags are met, so the path's command list mirrors the
        // order of the children.
        while (reader.findElement("path")) {
            switch (pathTags.indexOf(reader.getLocalName())) {
                case 0: {
                    this.path.addCommand(readClose());
                    break;
                }
                case 1: {
                    this.path.addCommand(readLineTo());
                    break;
                }
                case 2: {
                    this.path.addCommand(readMoveTo());
                    break;
                }
                case 3: {
                    this.path.addCommand(readArcTo());
                    break;
                }
                case 4: {
                    this.path.addCommand(readCubicBezTo());
                    break;
                }
                case 5: {
                    this.path.addCommand(readQuadBezTo());
                    break;
                }
                default: {
                    this.reader.skipElement();
                    break;
                }
            }
        }
    }

    // Maps the "fill" attribute to a fill mode; missing or unknown values fall back to "norm".
    private int readFillMode() {
        String fillName = this.reader.getAttribute("fill", StringHelper.Empty);

        // For fill="none", indexOf gives 11 and the method returns 4; a value that matches a
        // command name, such as "moveTo" at index 2, has no case here and ends at 5 like norm.
        switch (pathTags.indexOf(fillName)) {
            case 6:
                return 0;
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 5;
            case 11:
                return 4;

            default:
                return 5;
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.path.PathCommand readQuadBezTo() {
        // There are exactly two slots: extra pt children are skipped, and if fewer arrive the
        // remaining entries stay null in the array given to QuadBezierTo.
        com.belvovio.parser.internal.c.a.p.internal.path.PathPoint[] points = new com.belvovio.parser.internal.c.a.p.internal.path.PathPoint[2];
        int i = 0;

        while (reader.findElement("quadBezTo")) {
            switch (pathTags.indexOf(reader.getLocalName())) {
                case 12: {
                    if (i < points.length) {
                        points[i] = readPoint();
                        i++;
                    } else {
                        this.reader.skipElement();
                    }
                    break;
                }
                default: {
                    this.reader.skipElement();
                    break;
                }
            }
        }

        return new com.belvovio.parser.internal.c.a.p.internal.path.QuadBezierTo(points);
    }

    private com.belvovio.parser.internal.c.a.p.internal.path.PathCommand readCubicBezTo() {
        // Same scheme as the quadratic reader with three slots; for example, with four pt
        // children, points[0] to points[2] are filled and the fourth is skipped because i has
        // reached 3.
        com.belvovio.parser.internal.c.a.p.internal.path.PathPoint[] points = new com.belvovio.parser.internal.c.a.p.internal.path.PathPoint[3];
        int i = 0;

        while (reader.findElement("cubicBezTo")) {
            switch (pathTags.indexOf(reader.getLocalName())) {
                case 12: {
                    if (i < points.length) {
                        points[i] = readPoint();
                        i++;
                    } else {
                        this.reader.skipElement();
                    }
                    break;
                }
                default: {
                    this.reader.skipElement();
                    break;
                }
            }
        }

        return new com.belvovio.parser.internal.c.a.p.internal.path.CubicBezierTo(points);
    }

    private com.belvovio.parser.internal.c.a.p.internal.path.PathCommand readArcTo() {
        com.belvovio.parser.internal.c.a.p.internal.path.ArcTo arc = new com.belvovio.parser.internal.c.a.p.internal.path.ArcTo();

        // All four arc values go to ArcRadius and ArcAngle as raw attribute strings, and this
        // method reads no child elements.
        arc.setHeightRadius(new com.belvovio.parser.internal.c.a.p.internal.path.ArcRadius(this.reader.getAttribute("hR", "")));
        arc.setWidthRadius(new com.belvovio.parser.internal.c.a.p.internal.path.ArcRadius(this.reader.getAttribute("wR", "")));
        arc.setStartAngle(new com.belvovio.parser.internal.c.a.p.internal.path.ArcAngle(this.reader.getAttribute("stAng", "")));
        arc.setSwingAngle(new com.belvovio.parser.internal.c.a.p.internal.path.ArcAngle(this.reader.getAttribute("swAng", "")));

        return arc;
    }

    private static com.belvovio.parser.internal.c.a.p.internal.path.PathCommand readClose() {
        return new com.belvovio.parser.internal.c.a.p.internal.path.ClosePath();
    }

    private com.belvovio.parser.internal.c.a.p.internal.path.PathCommand readLineTo() {
        com.belvovio.parser.internal.c.a.p.internal.path.LineTo line = new com.belvovio.parser.internal.c.a.p.internal.path.LineTo();

        while (this.reader.findElement("lnTo")) {
            switch (pathTags.indexOf(reader.getLocalName())) {
                case 12: {
                    // Each pt overwrites the stored point, so with several pt children the last
                    // one wins.
                    line.setPoint(readPoint());
                    break;
                }
                default: {
                    this.reader.skipElement();
                    break;
                }
            }
        }

        return line;
    }

    private com.belvovio.parser.internal.c.a.p.internal.path.PathPoint readPoint() {
        // Within this class it is only called from a pt branch, so the exception is raised only
        // when it is called at any other position.
        if (!"pt".equals(this.reader.getLocalName())) {
            throw new ArgumentException2("Cannot read a point from the '{0}' tag. The 'pt' tag is required.");
        }

        // The coordinates are not parsed here; they reach PathPoint as strings.
        String x = this.reader.getAttribute("x", StringHelper.Empty);
        String y = this.reader.getAttribute("y", StringHelper.Empty);

        return new com.belvovio.parser.internal.c.a.p.internal.path.PathPoint(x, y);
    }

    private com.belvovio.parser.internal.c.a.p.internal.path.PathCommand readMoveTo() {
        com.belvovio.parser.internal.c.a.p.internal.path.MoveTo move = new com.belvovio.parser.internal.c.a.p.internal.path.MoveTo();

        while (reader.findElement("moveTo")) {
            switch (pathTags.indexOf(reader.getLocalName())) {
                case 12: {
                    // Returns as soon as the first pt is read instead of continuing the loop,
                    // unlike readLineTo, which keeps the last pt.
                    move.setPoint(readPoint());
                    return move;
                }
                default: {
                    reader.skipElement();
                    break;
                }
            }
        }

        // Reached only when no pt child was found, leaving the MoveTo without a point.
        return move;
    }

    public com.belvovio.parser.internal.c.a.p.internal.path.ShapePath parse(com.belvovio.parser.internal.c.a.p.internal.drawing.XmlNodeReader source) {
        // Any tag other than path yields null and leaves the stored reader and path fields as they
        // were.
        if (!"path".equals(source.getLocalName()))
            return null;

        this.reader = source;
        // A new ShapePath is created for each accepted call, so a path already returned is not
        // changed by later parses.
        this.path = new com.belvovio.parser.internal.c.a.p.internal.path.ShapePath();
        readPath();

        return this.path;
    }
}
