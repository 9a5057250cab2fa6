/*
 * Turns the path data string held by the given ListUtil, written in SVG path syntax, into figure,
 * line and Bézier calls on that same object. parse reads one command letter at a time and pulls
 * its numbers through parseNumber, using a one-element array as a shared read position. It
 * resolves relative coordinates against its own running point and subpath start. Quadratic curves,
 * smooth curves and elliptical arcs are converted to cubic Béziers before output. The private
 * helpers pass each point to the path and keep currentPoint and the started flag, so a figure is
 * opened only by the first move after construction or after a close.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.engine.model.platform.system.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;

class PathDataParser {
    /**
     * Supplies the data string and receives every figure, line and curve produced from it.
     */
    private ListUtil path;
    /**
     * Pen position used by the helpers; parse keeps its own absolute currentX and currentY
     * alongside it.
     */
    private PointF2 currentPoint;
    /**
     * True while a figure is open; moveTo opens one only when this is false, and closePath clears
     * it.
     */
    private boolean started;

    public PathDataParser(ListUtil value) {
        this.started = false;
        this.currentPoint = PointF2.empty();
        this.path = value;
    }

    public void parse() {
        // Null or empty data leaves the path unchanged.
        if (StringHelper.isNullOrEmpty(this.path.getData())) {
            return;
        }
        int i = 0;
        // Fixed at true, so each command below resolves relative values into absolute coordinates
        // itself and hands the helpers absolute points.
        boolean useAbsolute = true;
        // Last control point in absolute coordinates, kept so that a following S or T can reflect
        // it about the current point.
        float controlX = 0.0F;
        float controlY = 0.0F;
        // Start of the current subpath, restored by Z.
        float startX = 0.0F;
        float startY = 0.0F;
        float currentX = 0.0F;
        float currentY = 0.0F;
        char previousCommand = ' ';
        // Commas become spaces so numbers are separated by spaces alone, which is the only
        // separator parseNumber skips.
        String str = this.path.getData().replace(',', ' ').trim();
        // The string is expected to begin with a command letter; i then points just past it.
        char command = str.charAt(i++);
        // The loop also runs once more after the last character while a command is still pending,
        // and it ends when the tail sets command to a space.
        while (i < str.length() || command != ' ') {
            // Skips one space between a command letter and its first number.
            if (i < str.length() && str.charAt(i) == ' ') ++i;

            char upperCommand = Character.toUpperCase(command);
            // lower-case commands use coordinates relative to the current point
            boolean relative = command != upperCommand;

            switch (upperCommand) {
                case 'M': {
                    // num carries the read position into parseNumber and back out; i is synced
                    // after each number so the next read starts where the last one stopped.
                    int[] num = new int[1];
                    num[0] = i;
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    if (!useAbsolute) {
                        this.moveTo(x, y, !relative);
                    } else {
                        // Relative example: with the point at (10, 10), "m 5 5" moves to (15, 15),
                        // which also becomes the subpath start for Z.
                        currentX = relative ? currentX + x : x;
                        currentY = relative ? currentY + y : y;
                        startX = currentX;
                        startY = currentY;
                        this.moveTo(currentX, currentY, true);
                    }
                    break;
                }
                case 'Z':
                    if (!useAbsolute) {
                        this.closePath();
                    } else {
                        // Z returns the running point to the subpath start, so a following
                        // relative command is measured from there.
                        currentX = startX;
                        currentY = startY;
                        this.closePath();
                    }
                    break;
                case 'H': {
                    int[] num = new int[1];
                    num[0] = i;
                    float x = this.parseNumber(str, num);
                    i = num[0];
                    if (!useAbsolute) {
                        this.horizontalLineTo(x, !relative);
                    } else {
                        // H changes only x and keeps the current y; V below does the same for y.
                        currentX = relative ? currentX + x : x;
                        this.lineTo(currentX, currentY, true);
                    }
                    break;
                }
                case 'V': {
                    int[] num = new int[1];
                    num[0] = i;
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    if (!useAbsolute) {
                        this.horizontalLineTo(y, !relative);
                    } else {
                        currentY = relative ? currentY + y : y;
                        this.lineTo(currentX, currentY, true);
                    }
                    break;
                }
                case 'L': {
                    int[] num = new int[1];
                    num[0] = i;
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    if (!useAbsolute) {
                        this.lineTo(x, y, !relative);
                    } else {
                        x = relative ? x + currentX : x;
                        y = relative ? y + currentY : y;
                        currentX = x;
                        currentY = y;
                        this.lineTo(currentX, currentY, true);
                    }
                    break;
                }
                case 'Q': {
                    int[] num = new int[1];
                    num[0] = i;
                    float x1 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y1 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    if (!useAbsolute) {
                        this.quadTo(x1, y1, x, y, !relative);
                    } else {
                        // the quadratic curve is drawn as an equivalent cubic one
                        controlX = relative ? x1 + currentX : x1;
                        // The absolute quadratic control is kept so that a following T can reflect
                        // it.
                        controlY = relative ? y1 + currentY : y1;
                        // Cubic controls lie one third of the way from each end toward the
                        // quadratic control, c1 = (P0 + 2Q) / 3 and c2 = (P + 2Q) / 3; from (0, 0)
                        // with control (3, 3) to (6, 0) they are (2, 2) and (4, 2). In relative
                        // form Q and P are first offset by the current point.
                        float c1x = relative ? (currentX + (2*(x1 + currentX))) * (1.0F / 3.0F) : (currentX + (2*x1)) * (1.0F / 3.0F);
                        float c1y = relative ? (currentY + (2*(y1 + currentY))) * (1.0F / 3.0F) : (currentY + (2*y1)) * (1.0F / 3.0F);
                        float c2x = relative ? (currentX + x + (2*(x1 + currentX))) * (1.0F / 3.0F) : (x + (2*x1)) * (1.0F / 3.0F);
                        float c2y = relative ? (currentY + y + (2*(y1 + currentY))) * (1.0F / 3.0F) : (y + (2*y1)) * (1.0F / 3.0F);
                        x = relative ? currentX + x : x;
                        y = relative ? currentY + y : y;
                        this.cubicTo(c1x, c1y, c2x, c2y, x, y, true);
                        // The running point moves only after drawing, because the relative values
                        // above are measured from the old one.
                        currentX = x;
                        currentY = y;
                    }
                    break;
                }
                case 'T': {
                    int[] num = new int[1];
                    num[0] = i;
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    // Without a preceding quadratic command there is no control to reflect, so the
                    // current point is used, and the reflection below then yields the current
                    // point itself.
                    if (previousCommand != 'q' && previousCommand != 'Q' && previousCommand != 't' && previousCommand != 'T') {
                        controlX = currentX;
                        controlY = currentY;
                    }
                    if (!useAbsolute) {
                        this.smoothQuadTo(x, y, !relative);
                    } else {
                        // Reflects the last control about the current point: control (2, 2) with
                        // the point at (4, 0) gives (6, -2). The result stays in controlX and
                        // controlY, so a chain of T commands reflects each in turn.
                        controlX = 2 * currentX - controlX;
                        controlY = 2 * currentY - controlY;
                        // Same one-third conversion as Q, using the reflected control.
                        float c1x = (currentX + (2*controlX)) * (1.0F / 3.0F);
                        float c1y = (currentY + (2*controlY)) * (1.0F / 3.0F);
                        float c2x = relative ? (currentX + x + (2*controlX)) * (1.0F / 3.0F) : (x + (2*controlX)) * (1.0F / 3.0F);
                        float c2y = relative ? (currentY + y + (2*controlY)) * (1.0F / 3.0F) : (y + (2*controlY)) * (1.0F / 3.0F);
                        x = relative ? currentX + x : x;
                        y = relative ? currentY + y : y;
                        this.cubicTo(c1x, c1y, c2x, c2y, x, y, true);
                        currentX = x;
                        currentY = y;
                    }
                    break;
                }
                case 'C': {
                    int[] num = new int[1];
                    num[0] = i;
                    float x1 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y1 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float x2 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y2 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    if (!useAbsolute) {
                        this.cubicTo(x1, y1, x2, y2, x, y, !relative);
                    } else {
                        x1 = relative ? x1 + currentX : x1;
                        y1 = relative ? y1 + currentY : y1;
                        x2 = relative ? x2 + currentX : x2;
                        y2 = relative ? y2 + currentY : y2;
                        x = relative ? x + currentX : x;
                        y = relative ? y + currentY : y;
                        this.cubicTo(x1, y1, x2, y2, x, y, true);
                        // The second control is kept so that a following S can reflect it.
                        controlX = x2;
                        controlY = y2;
                        currentX = x;
                        currentY = y;
                    }
                    break;
                }
                case 'S': {
                    int[] num = new int[1];
                    num[0] = i;
                    float x2 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y2 = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    // S reflects only a previous cubic's control; otherwise the current point
                    // stands in, making the first control equal the current point.
                    if (previousCommand != 'c' && previousCommand != 'C' && previousCommand != 's' && previousCommand != 'S') {
                        controlX = currentX;
                        controlY = currentY;
                    }
                    if (!useAbsolute) {
                        this.smoothCubicTo(x2, y2, x, y, !relative);
                    } else {
                        // The first control is the previous second control reflected about the
                        // current point: with the point at (10, 0) and control (8, 2) it is (12,
                        // -2).
                        controlX = 2 * currentX - controlX;
                        controlY = 2 * currentY - controlY;
                        x2 = relative ? currentX + x2 : x2;
                        y2 = relative ? currentY + y2 : y2;
                        x = relative ? currentX + x : x;
                        y = relative ? currentY + y : y;
                        this.cubicTo(controlX, controlY, x2, y2, x, y, true);
                        // This command's own second control becomes the one the next S reflects.
                        controlX = x2;
                        controlY = y2;
                        currentX = x;
                        currentY = y;
                    }
                    break;
                }
                case 'A': {
                    int[] num = new int[1];
                    num[0] = i;
                    float radiusX = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float radiusY = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float rotation = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    // Arc flags are read as numbers, and only an exact 1 counts as set.
                    boolean largeArc = this.parseNumber(str, num) == 1;
                    num[0] = i = num[0];
                    boolean sweep = this.parseNumber(str, num) == 1;
                    num[0] = i = num[0];
                    float x = this.parseNumber(str, num);
                    num[0] = i = num[0];
                    float y = this.parseNumber(str, num);
                    i = num[0];
                    // Negative radii are used by their magnitude.
                    float absRadiusX = (float) Math.abs(radiusX);
                    float absRadiusY = (float) Math.abs(radiusY);
                    if (!useAbsolute) {
                        this.arcTo(absRadiusX, absRadiusY, rotation, largeArc, sweep, x, y, !relative);
                    } else {
                        x = relative ? x + currentX : x;
                        y = relative ? y + currentY : y;
                        currentX = x;
                        currentY = y;
                        this.arcTo(absRadiusX, absRadiusY, rotation, largeArc, sweep, x, y, true);
                    }
                    break;
                }
                default:
                    break;
            }

            // Recorded before command changes, so when numbers repeat a command it still counts as
            // that letter for the S and T checks.
            previousCommand = command;
            if (i < str.length()) {
                // A character that is not a sign, a decimal point or a digit starts a new command;
                // otherwise the previous command repeats with the next set of numbers.
                if (str.charAt(i) != '+' &&
                    str.charAt(i) != '-' &&
                    str.charAt(i) != '.' &&
                    (str.charAt(i) < '0' || str.charAt(i) > '9')) {
                    command = str.charAt(i++);
                } else {
                    // coordinates following a move command are implicit line commands
                    if (command == 'M') {
                        command = 'L';
                    } else if (command == 'm') {
                        command = 'l';
                    }
                }
            } else {
                // End of data; a space stops the loop, since i is also at the length.
                command = ' ';
            }

            // After any non-curve command the stored control collapses to the current point.
            if (previousCommand != 'C' && previousCommand != 'c' && previousCommand != 'S'
                && previousCommand != 's' && previousCommand != 'Q' && previousCommand != 'q'
                && previousCommand != 'T' && previousCommand != 't') {
                controlX = currentX;
                controlY = currentY;
            }
        }
    }

    /**
     * Sets the pen, absolutely or by offset, and opens a figure only if none is open; a second
     * move before a close just repositions the pen.
     */
    private void moveTo(float x, float y, boolean absolute) {
        if (absolute) {
            this.currentPoint = new PointF2(x, y);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }

        if (!this.started) {
            this.path.startFigure(this.currentPoint, true, true);
            this.started = true;
        }
    }

    /**
     * Moves the pen and adds a line to the new point.
     */
    private void lineTo(float x, float y, boolean absolute) {
        if (absolute) {
            this.currentPoint = new PointF2(x, y);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }

        this.path.addLine(this.currentPoint);

    }

    /**
     * Changes only the x of currentPoint in place, keeping y, then adds a line to it.
     */
    private void horizontalLineTo(float x, boolean absolute) {
        if (absolute) {
            this.currentPoint.setX( x);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
        }

        this.path.addLine(this.currentPoint);
    }


    /**
     * Draws an elliptical arc from the current point to (x, y). It finds the ellipse center from
     * the ends, radii, rotation and the two flags, then emits cubic segments along the ellipse.
     */
    private void arcTo(float rx, float ry, float angle, boolean fa, boolean fs, float x, float y, boolean absolute) {
        // Captured before the pen moves, since both ends feed the center computation.
        PointF2 start = this.currentPoint;
        if (absolute) {
            this.currentPoint = new PointF2(x, y);
        } else {
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }

        PointF2 end = this.currentPoint;

        // A zero radius gives a straight line.
        if ((double) rx == 0.0 || (double) ry == 0.0) {
            this.lineTo(end.getX(), end.getY(), true);
        } else {
            // Converts the rotation from degrees to radians.
            float radians = (float) (Math.PI/180.0F);
            float sinAngle = (float) Math.sin(angle * 1.0F * radians);
            float cosAngle = (float) Math.cos(angle * 1.0F * radians);
            // Half the start-to-end vector, rotated by minus the angle into the ellipse's own
            // axes.
            float x1 = (float) ((cosAngle * (start.getX() - end.getX()) / 2.0F) + (sinAngle * (start.getY() - end.getY()) / 2.0F));
            float y1 = (float) ((-sinAngle * (start.getX() - end.getX()) / 2.0F) + (cosAngle * (start.getY() - end.getY()) / 2.0F));
            // Negative when no ellipse with these radii passes through both ends.
            float radicand = (rx * rx * ry * ry) - (rx * rx * y1 * y1) - (ry * ry * x1 * x1);
            float factor;
            if (radicand < 0.0) {
                // the radii are too small to reach the end point, so they are scaled up
                float scale = (float) Math.sqrt(1.0 - radicand / (rx * rx * ry * ry));
                rx *= scale;
                ry *= scale;
                factor = 0.0F;
            } else {
                // Of the two possible centers, equal flags pick the negative sign and differing
                // flags the positive one.
                factor = (float) (fa && fs || !fa && !fs ? -1 : 1) * (float) Math.sqrt(radicand * 1.0F / (rx * rx * y1 * y1 + ry * ry * x1 * x1));
            }

            // Center is found in the rotated frame, then rotated back and shifted to the midpoint
            // of the ends.
            float centerX1 = factor * rx * y1 / ry;
            float centerY1 = (-factor * ry * x1 / rx);
            float centerX = (float) ((cosAngle * centerX1) - (sinAngle * centerY1) + (start.getX() + end.getX()) / 2.0F);
            float centerY = (float) ((sinAngle * centerX1) + (cosAngle * centerY1) + (start.getY() + end.getY()) / 2.0F);
            // Start angle and sweep are measured on the unit circle after dividing by the radii;
            // angleBetween returns values from 0 up to 2π.
            float theta = this.angleBetween(1.0F, 0.0F, (x1 - centerX1) / rx, (y1 - centerY1) / ry);
            float deltaTheta = this.angleBetween((x1 - centerX1) / rx, (y1 - centerY1) / ry, (-x1 - centerX1) / rx, (-y1 - centerY1) / ry);
            // The sweep's sign follows the sweep flag, negative when it is cleared and positive
            // when it is set, by adding or removing one full turn.
            if (!fs && deltaTheta > 0.0F) {
                deltaTheta = deltaTheta - (float) (2.0 * Math.PI);
            } else if (fs && deltaTheta < 0.0F) {
                deltaTheta = deltaTheta + (float) (2.0 * Math.PI);
            }

            // the arc is split into segments of at most a quarter turn, each drawn as a cubic curve
            int segments = (int) Math.ceil(Math.abs(deltaTheta/(Math.PI/2)));
            // Each segment takes an equal share: a sweep of π gives 2 segments of π/2. A zero
            // sweep gives no segments, so nothing is drawn.
            float segmentAngle = deltaTheta / segments;
            // Control distance relative to the radius, equal to 4/3·tan(segment/4); a quarter turn
            // gives about 0.5523.
            float handle = (float) ((8.0F / 3.0F) * Math.sin(segmentAngle / 4.0F) * Math.sin(segmentAngle / 4.0F) / Math.sin(segmentAngle / 2.0F));
            float previousX = start.getX();
            float previousY = start.getY();

            // Each segment starts where the last one ended; its end lies on the rotated ellipse
            // around the center.
            for (int k = 0; k < segments; ++k) {
                float cos1 = (float) Math.cos(theta);
                float sin1 = (float) Math.sin(theta);
                theta += segmentAngle;
                float cos2 = (float) Math.cos(theta);
                float sin2 = (float) Math.sin(theta);
                float endX = (float) ((cosAngle * rx * cos2) - (sinAngle * ry * sin2) + centerX);
                float endY = (float) ((sinAngle * rx * cos2) + (cosAngle * ry * sin2) + centerY);
                // Controls are the segment ends offset along the ellipse tangent at their angles,
                // scaled by handle; the second is taken backwards from the end.
                float control1X = (float) (previousX + handle * ((-cosAngle * rx * sin1) - (sinAngle * ry * cos1)));
                float control1Y = (float) (previousY + handle * ((-sinAngle * rx * sin1) + (cosAngle * ry * cos1)));
                float control2X = (float) (endX + handle * ((cosAngle * rx * sin2) + (sinAngle * ry * cos2)));
                float control2Y = (float) (endY + handle * ((sinAngle * rx * sin2) - (cosAngle * ry * cos2)));
                // The computed points are absolute, and with absolute true they are used as given.
                this.cubicTo(control1X, control1Y, control2X, control2Y, endX, endY, absolute);
                previousX = endX;
                previousY = endY;
            }
        }
    }

    /**
     * Counterclockwise angle from u to v in [0, 2π): u = (0, 1) and v = (1, 0) give 2π − π/2 =
     * 3π/2.
     */
    private static float angleBetween(float ux, float uy, float vx, float vy) {
        float angle1 = (float) Math.atan2(uy, ux);
        float angle2 = (float) Math.atan2(vy, vx);
        return angle2 >= angle1 ? angle2 - angle1 : (float) (2.0 * Math.PI) - (angle1 - angle2);
    }

    /**
     * Adds a cubic Bézier; in relative mode both controls and the end are offsets from the pen
     * position before it moves.
     */
    private void cubicTo(float a1, float b1, float a2, float b2, float a3, float b3, boolean absolute) {
        PointF2 control1 = null;
        PointF2 control2 = null;
        if (absolute) {
            control1 = new PointF2(a1, b1);
            control2 = new PointF2(a2, b2);
            this.currentPoint = new PointF2(a3, b3);
        } else {
            control1 = new PointF2(this.currentPoint.getX() + a1, this.currentPoint.getY() + b1);
            control2 = new PointF2(this.currentPoint.getX() + a2, this.currentPoint.getY() + b2);
            this.currentPoint.setX(this.currentPoint.getX() + a3);
            this.currentPoint.setY(this.currentPoint.getY() + b3);
        }

        this.path.addBezier(control1, control2, this.currentPoint);
    }

    /**
     * Uses the current point as the first control.
     */
    private void smoothCubicTo(float x2, float y2, float x, float y, boolean absolute) {
        this.cubicTo(this.currentPoint.getX(), this.currentPoint.getY(), x2, y2, x, y, absolute);
    }

    /**
     * Quadratic counterpart of cubicTo; in relative mode the control is measured from the pen
     * before it moves.
     */
    private void quadTo(float x1, float y1, float x, float y, boolean absolute) {
        PointF2 control = null;
        if (absolute) {
            control = new PointF2(x1, y1);
            this.currentPoint = new PointF2(x, y);
        } else {
            control = new PointF2(this.currentPoint.getX() + x1, this.currentPoint.getY() + y1);
            this.currentPoint.setX(this.currentPoint.getX() + x);
            this.currentPoint.setY(this.currentPoint.getY() + y);
        }

        this.path.addQuadraticBezier(control, this.currentPoint);
    }

    /**
     * Uses the current point as the control.
     */
    private void smoothQuadTo(float x, float y, boolean absolute) {
        this.quadTo(this.currentPoint.getX(), this.currentPoint.getY(), x, y, absolute);
    }

    /**
     * Ends the open figure and clears started so that the next move opens a new one.
     */
    private void closePath() {
        this.path.closeFigure();
        this.started = false;
    }

    /**
     * Reads one number starting at n[0] and leaves n[0] past it and past one trailing space. An
     * optional sign, integer digits, fraction and exponent are read in that order, so "-1.5e2 "
     * yields -150. At or past the end it returns 0 without moving, and where no digits follow it
     * also returns 0.
     */
    private float parseNumber(String value, int[] n) {
        float scale = 1.0F;
        float fraction = 0.0F;
        int integerPart = 0;
        int exponent = 0;
        int sign = 1;
        int exponentSign = 1;
        if (n[0] >= value.length()) {
            return 0.0F;
        } else {
            if (value.charAt(n[0]) == '+') {
                n[0] = n[0] + 1;
            } else if (value.charAt(n[0]) == '-') {
                n[0] = n[0] + 1;
                sign = -1;
            }

            for (; n[0] < value.length() && value.charAt(n[0]) >= '0' && value.charAt(n[0]) <= '9'; integerPart = integerPart * 10 + value.charAt(n[0]++) - '0') {
            }

            if (n[0] < value.length() && value.charAt(n[0]) == '.') {
                n[0]++;

                // Each fraction digit is weighted by a scale that shrinks tenfold, so ".25" gives
                // 0.2 + 0.05.
                for (; n[0] < value.length() && value.charAt(n[0]) >= '0' && value.charAt(n[0]) <= '9'; fraction = (float) (fraction + (value.charAt(n[0]++) - '0') * (scale *= 0.1F))) {
                }
            }

            if (n[0] < value.length() && (value.charAt(n[0]) == 'e' || value.charAt(n[0]) == 'E')) {
                n[0]++;
                if (value.charAt(n[0]) == '+') {
                    n[0]++;
                } else if (value.charAt(n[0]) == '-') {
                    n[0]++;
                    exponentSign = -1;
                }

                for (exponent = 0; n[0] < value.length() && value.charAt(n[0]) >= '0' && value.charAt(n[0]) <= '9'; n[0]++) {
                    exponent = exponent * 10 + (value.charAt(n[0]) - '0');
                }
            }

            if (n[0] < value.length() && value.charAt(n[0]) == ' ') {
                n[0]++;
            }

            // The sign is applied together with the power of ten.
            return (integerPart + fraction) * (sign * (float) Math.pow(10.0, exponentSign * exponent));
        }
    }
}
