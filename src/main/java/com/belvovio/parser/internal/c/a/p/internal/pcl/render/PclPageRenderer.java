/*
 * Turns a stream of rendering nodes (shapes, path figures, polyline and Bezier segments, glyph
 * runs) into PCL command objects placed on the inherited `commands` queue. Two render states feed
 * every transform: `state` holds the outer transform and clip, and `pendingState` holds the
 * per-node one, and emitTransform combines them into clip-offset, rotation, scale and image-window
 * commands. `pageOpen` drives a lazy initialize() that opens a page before drawing, and endBlock()
 * closes it again. `pathStarted` and `firstSegmentPending` let beginPath, the segment draws and
 * finishPath bracket a figure with polygon-mode commands so that only its first segment emits a
 * move. Text goes through computeTransform, splitTextLines and rotatePoint, and each line becomes
 * a move, a label and an inverse move.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.render;

import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.CharacterDirectionCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.CharacterSetCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.ClearCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.ClipCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.ExtentSizeCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.FillRuleCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.FloatArrayCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.ImageWindowCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.LabelCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.MoveToCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.PaintCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.PathEndCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PenCountCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PolygonDrawCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PolygonModeCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.ResetPenCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.ResourceSetupCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.RotationCommand;
import com.belvovio.parser.internal.c.a.p.internal.commands.ScaleCommand;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Pen;
import com.belvovio.parser.internal.c.a.p.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.FillRule;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.ScaleMode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.GlyphRun;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolylineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.ShapeNode;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PointF;
import com.belvovio.parser.internal.c.a.p.internal.geometry.SizeF;
import com.belvovio.parser.internal.c.a.p.internal.pagecommands.BeginSessionCommand;
import com.belvovio.parser.internal.c.a.p.internal.pagecommands.EndPageCommand;
import com.belvovio.parser.internal.c.a.p.internal.pagecommands.PaletteCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.transform.TransformMatrix;

import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PclPageRenderer extends AbstractPclNode {
    /**
     * Outer state. setState and resetState replace it, its matrix is the left operand when
     * transforms are combined, and its clip is intersected with the inner clip.
     */
    private RenderState state = new RenderState();
    /**
     * Inner per-node state. applyGraphicsState replaces it from a shape's transform, and
     * startTextRun and resetState reset it to a fresh RenderState.
     */
    private RenderState pendingState = new RenderState();
    /**
     * First coordinate pair of every ClipCommand. The constructor seeds it, and each emitTransform
     * or computeTransform overwrites it before any command uses it.
     */
    private PointF rotationOffset;
    /**
     * Second coordinate pair of every ClipCommand, recomputed together with rotationOffset.
     */
    private PointF anchorOffset;
    /**
     * Set by beginPage and cleared by endBlock. The drawing methods call initialize() whenever it
     * is false, so a closed page is reopened on the next draw.
     */
    private boolean pageOpen;
    /**
     * Once set by the first beginPage, the session and resource-setup commands are not emitted
     * again and the palette mode switches from 1 to 0. Nothing in this class clears it.
     */
    private boolean resourcesWritten;
    /**
     * Set by beginPath and cleared only by startTextRun. While it is true, segment draws neither
     * set a one-pixel stroke pen nor close the page after themselves.
     */
    private boolean pathStarted;
    /**
     * Re-armed by each beginPath and cleared by the first segment drawn afterwards, so only that
     * segment emits a leading move.
     */
    private boolean firstSegmentPending;

    public PclPageRenderer(Pcl6PdfComposer owner) {
        super(owner);

        //Set default margins. Compute offsets.
        float left = PCLCalculator.convertUnits(owner.getContext().getPage().getMargins().getLeft()) / PCLCalculator.UNIT_SCALE;
        // Left and top are converted and then divided by UNIT_SCALE. Width and height below are
        // converted only.
        float top = PCLCalculator.convertUnits(owner.getContext().getPage().getOffset().y) / PCLCalculator.UNIT_SCALE;
        float width = PCLCalculator.convertUnits(owner.getContext().getPageSize().getWidth() - owner.getContext().getPage().getMargins().getTop());
        float height = PCLCalculator.convertUnits(owner.getContext().getPageSize().getHeight() - owner.getContext().getPage().getMargins().getBottom());
        // These seed values last only until the first transform is emitted, which recomputes both
        // offsets from the current matrix.
        this.rotationOffset = new PointF(left, height - top);
        this.anchorOffset = new PointF(width, top);
    }

    //region setState(RenderNodeList,RenderState)
    public void setState(RenderNodeList dom, RenderState state) throws InterruptedException {
        // Emits nothing. The new state takes effect at the next emitTransform or computeTransform,
        // because both read this.state.
        this.state = state;
    }
    //endregion

    //region resetState(RenderNodeList,RenderState)
    public void resetState(RenderNodeList dom, RenderState state) throws InterruptedException {
        this.state = state;
        // Discards the inner transform and clip so that they do not combine with the new outer
        // state.
        pendingState = new RenderState();

        // Closes an open page, so the next drawing call reinitializes it with the new state.
        if (pageOpen) {
            finish();
        }
    }
    //endregion

    //region applyGraphicsState(ShapeNode)
    public void applyGraphicsState(ShapeNode cmd) throws InterruptedException {
        // A non-null transform replaces pendingState wholesale, which also drops any clip it held.
        // A null transform keeps the existing state, and only the clip below is updated.
        if (cmd.getTransform() != null) {
            pendingState = new RenderState(cmd.getTransform());
        }

        // The clip is applied after the transform replacement; applying it first would lose it.
        if (cmd.getClipMatrix() != null) {
            pendingState.setClip(options.convert(cmd.getClipMatrix()));
        }

        // A closed page is opened through initialize(), which emits the transform itself. On an
        // open page only the transform commands are re-emitted.
        if (!pageOpen) {
            initialize();
        } else {
            applyTextState();
        }
    }
    //endregion

    //region startTextRun(ShapeNode)
    public void startTextRun(ShapeNode cmd) throws InterruptedException {
        // Closes a polygon left open by beginPath with mode 2 and clears both path flags, so the
        // next beginPath starts a new polygon.
        if (pathStarted) {
            emitInt(2);
            pathStarted = false;
            firstSegmentPending = false;
        }

        if (cmd.getBrush() != null) {
            composer.getFillState().setBrush(cmd.getBrush(), true);
            FillRuleCommand draw = new FillRuleCommand();
            // The shape's fill-rule index selects an entry of FillRule.valuesCopy(). An index
            // outside that array throws ArrayIndexOutOfBoundsException.
            draw.setFillRule(FillRule.valuesCopy()[cmd.getFillRuleIndex()]);
            draw.valueSet = true;
            commands.put(draw);
        }

        if (cmd.getPen() != null) {
            composer.getStrokeState().setPen(cmd.getPen(), true);
            ResetPenCommand draw = new ResetPenCommand();
            commands.put(draw);
        }

        // Both fill and stroke flags are raised whether or not a brush or pen was supplied.
        composer.getFillState().setFlag(true);
        composer.getStrokeState().setFlag(true);

        // The inner state is reset before the transform is emitted, so only the outer state is
        // written. endBlock then closes the page.
        pendingState = new RenderState();
        applyTextState();

        endBlock();
    }
    //endregion

    //region beginPath(PathFigure)
    public void beginPath(PathFigure frame) throws InterruptedException {
        if (!pageOpen) {
            initialize();
        }

        // Only the first beginPath after a startTextRun emits the starting move, the
        // PolygonDrawCommand and polygon mode 0. Later figures only re-arm firstSegmentPending.
        if (!pathStarted) {
            // PCL: Start a polygon path
            if (frame.getNodeCount() > 0) {
                ApsNode node = frame.getNode(0);
                PointF cp = null;

                // The start point comes from the first polyline point or the Bezier start. Any
                // other first node, or an empty polyline, skips the move, but mode 0 is still
                // emitted.
                if (node instanceof PolylineSegment && ((PolylineSegment) node).getPoints().size() > 0) {
                    cp = (PointF) ((PolylineSegment) node).getPoints().get(0);
                } else if (node instanceof BezierSegment) {
                    cp = ((BezierSegment) node).getCurve().getStart();
                }

                if (cp != null) {
                    emitPoint(cp.getX(), cp.getY());

                    PolygonDrawCommand draw = new PolygonDrawCommand();
                    commands.put(draw);
                }
            }

            emitInt(0);
            pathStarted = true;
        }

        firstSegmentPending = true;
    }
    //endregion

    //region finishPath(PathFigure)
    public void finishPath(PathFigure frame) throws InterruptedException {
        // An open figure moves back to its start point before the polygon is closed.
        if (!frame.isClosed()) {
            // getStartPoint reads node 0 and throws UnsupportedOperationException if that node is
            // neither a Bezier nor a polyline segment.
            PointF sp = getStartPoint(frame);
            emitPoint(sp.getX(), sp.getY());
        }

        // Mode 1 follows every figure, closed or not. pathStarted stays true, so later figures
        // join the same polygon until startTextRun.
        emitInt(1);
    }
    //endregion

    //region drawCurveSegment(BezierSegment)
    public void drawCurveSegment(BezierSegment segment) throws InterruptedException {
        if (!pageOpen) {
            initialize();
        }

        // Outside a path, a standalone curve is stroked with a pen of width 1.0 in the segment's
        // color. Inside a path, the current pen is kept.
        if (!pathStarted && segment.getKind() != null) {
            // PCL: Draw a line in the segment's color with width 1
            SolidBrush color = new SolidBrush(segment.getKind());
            Pen pen = new Pen(color, 1.0f);
            composer.getStrokeState().setPen(pen, true);
        }

        // Eight floats in the order start, control 1, control 2, end, with x before y.
        float[] segPoints = new float[]{
                segment.getCurve().getStart().getX(), segment.getCurve().getStart().getY(),
                segment.getCurve().getControl1().getX(), segment.getCurve().getControl1().getY(),
                segment.getCurve().getControl2().getX(), segment.getCurve().getControl2().getY(),
                segment.getCurve().getEnd().getX(), segment.getCurve().getEnd().getY()
        };

        // This is equivalent to `!pathStarted || firstSegmentPending`. For start (0,0), controls
        // (1,2) and (3,4) and end (5,6), the code emits a move to (0,0) and a PolygonDrawCommand,
        // and the array becomes [1,2,3,4,5,6].
        if ((pathStarted && firstSegmentPending) || !pathStarted) {
            emitPoint(segment.getCurve().getStart().getX(), segment.getCurve().getStart().getY());

            PolygonDrawCommand poly = new PolygonDrawCommand();
            commands.put(poly);

            float[] newSegPts = new float[6];
            // Drops the start point, which the move already consumed, and keeps the remaining six
            // floats.
            System.arraycopy(segPoints, 2, newSegPts, 0, newSegPts.length);
            segPoints = newSegPts;

            firstSegmentPending = false;
        }

        // Later segments of the same figure send all eight floats, start point included.
        FloatArrayCommand cmd = new FloatArrayCommand();
        cmd.setValues(segPoints);
        cmd.valueSet = true;
        commands.put(cmd);

        // A standalone segment closes the page after itself. Segments inside a path leave it open
        // for finishPath and startTextRun.
        if (!pathStarted) {
            endBlock();
        }
    }
    //endregion

    //region drawPolySegment(PolylineSegment)
    public void drawPolySegment(PolylineSegment segment) throws InterruptedException {
        if (!pageOpen) {
            initialize();
        }

        // Mirrors drawCurveSegment: a standalone polyline gets a one-pixel pen in the segment's
        // fill-mode color.
        if (!pathStarted && segment.getFillMode() != null) {
            SolidBrush color = new SolidBrush(segment.getFillMode());
            Pen pen = new Pen(color, 1.0f);
            composer.getStrokeState().setPen(pen, true);
        }

        // Flattens the points into x,y pairs. For example, (1,1),(4,1),(4,5) becomes
        // [1,1,4,1,4,5].
        float[] segPoints = new float[segment.getPoints().size() * 2];
        int i = 0;
        for (int point = 0; point < segment.getPoints().size(); point++) {
            PointF pt = (PointF) segment.getPoints().get(point);
            segPoints[i++] = pt.getX();
            segPoints[i++] = pt.getY();
        }

        // For the first segment, point 0 becomes a move and the array keeps the rest. The example
        // above sends a move to (1,1) and then [4,1,4,5]. A single-point polyline leaves an empty
        // array.
        if ((pathStarted && firstSegmentPending) || !pathStarted) {
            emitPoint(((PointF) segment.getPoints().get(0)).getX(), ((PointF) segment.getPoints().get(0)).getY());

            float[] newSegPts = new float[(segment.getPoints().size() - 1) * 2];
            System.arraycopy(segPoints, 2, newSegPts, 0, newSegPts.length);
            segPoints = newSegPts;

            firstSegmentPending = false;
        }

        // Unlike the curve path, the points travel inside the PolygonDrawCommand itself.
        PolygonDrawCommand draw = new PolygonDrawCommand();
        draw.setPolygonPoints(segPoints);
        draw.valueSet = true;
        commands.put(draw);

        if (!pathStarted) {
            endBlock();
        }
    }
    //endregion

    //region drawTextRun(GlyphRun)
    public void drawTextRun(GlyphRun frame) throws InterruptedException {
        if (!pageOpen) {
            initialize();
        }

        float angle = 0;
        RenderState curState = null;

        if (frame.getTransform() != null) {
            RenderState tmpRenderState = new RenderState(frame.getTransform());
            // A rotation that is not a multiple of 90 is split. A copy of the matrix is rotated by
            // minus the remainder, so the page transform keeps only a multiple of 90, and the
            // remainder becomes the character direction. For example, 120 degrees leaves 90 in the
            // matrix and sets angle to 30.
            if (tmpRenderState.getRotation() % 90 != 0) {
                Matrix2 tm = frame.getTransform().copyMatrix();
                tm.rotate(-tmpRenderState.getRotation() % 90, 0);
                curState = new RenderState(tm);

                angle = tmpRenderState.getRotation() % 90;
            } else {
                curState = tmpRenderState;
            }
        } else {
            curState = new RenderState();
        }

        // The run's clip is converted by `options` and carried into computeTransform, which
        // intersects it with the outer clip.
        if (frame.getClipPath() != null) {
            curState.setClip(options.convert(frame.getClipPath()));
        }

        // Emits the clip, rotation, scale and window commands for the combined state and returns
        // it with unflipped scales, so the 90/270 flip below must be repeated here.
        RenderState newState = computeTransform(curState);

        //Flip the scale on the axis affected by a 90 or 270 degree rotation.
        float sX = newState.getScaleX();
        float sY = newState.getScaleY();
        if(newState.getRotation() == 90) {
            sY *= -1;
        } else if(newState.getRotation() == 270) {
            sX *= -1;
        }

        CharacterDirectionCommand rotation = null;
        // Queued after each label to restore the default direction whenever a rotation was sent.
        CharacterDirectionCommand resetRotation = new CharacterDirectionCommand();
        // The character direction is cos(angle) and -sin(angle). At 30 degrees this gives about
        // (0.866, -0.5).
        if (angle != 0) {
            float x = (float) Math.cos((Math.PI * angle) / 180);
            if (angle == 90 || angle == 270) {
                x = 0;
            }

            float y = -(float) Math.sin((Math.PI * angle) / 180);
            if (angle == 180) {
                y = 0;
            }

            rotation = new CharacterDirectionCommand();
            rotation.setDirectionX(x);
            rotation.setDirectionY(y);
            rotation.valueSet = true;
        }

        //Font cmd
        composer.getTextState().setFont(frame.getFont(), sX, sY);

        // The difference between the width of a space and the ascent is sent as an extent only
        // when its magnitude is between 0.1 and 1. A space of 5.4 with an ascent of 5.0 gives 0.4
        // and is sent; a difference of 2.0 is not.
        if (frame.getAscent() != 0) {
            // Small differences between the space width and the ascent are sent as an extent.
            float lineOffset = frame.getFont().measureChar(' ') - frame.getAscent();

            if (Math.abs(lineOffset) >= 0.1f && Math.abs(lineOffset) <= 1f) {
                ExtentSizeCommand extentSizeCommand = new ExtentSizeCommand();

                extentSizeCommand.setExtentX(lineOffset);
                extentSizeCommand.valueSet = true;
                commands.put(extentSizeCommand);
            }
        }

        //Text drawing mode cmd
        PaintCommand txtColorCmd = new PaintCommand();
        // Fill and stroke give mode 0 with the fill's palette index. Fill alone gives mode 2 with
        // no index. Stroke alone gives mode 1 with the stroke's index. If neither is usable, no
        // PaintCommand is queued. Mirrored colors count as absent.
        if (frame.getFill() != null && !frame.getFill().isMirrored()) {
            //The color of the glyph fill.
            composer.getColors().indexOfColor(frame.getFill(), true);
            if (frame.getStroke() != null && !frame.getStroke().isMirrored()) {
                int fillIndex = composer.getColors().indexOfColor(frame.getFill(), true);
                txtColorCmd.setMode(0);
                txtColorCmd.setIndex(fillIndex);
            } else {
                txtColorCmd.setMode(2);
            }
            txtColorCmd.valueSet = true;
        } else if (frame.getStroke() != null && !frame.getStroke().isMirrored()) {
            int penIndex = composer.getColors().indexOfColor(frame.getStroke(), true);
            txtColorCmd.setMode(1);
            txtColorCmd.setIndex(penIndex);
            txtColorCmd.valueSet = true;
        }
        if (txtColorCmd.valueSet) {
            commands.put(txtColorCmd);
        }

        //Draws the string in the currently defined font using the data as characters.
        CharacterSetCommand setCmd = new CharacterSetCommand();

        List<GlyphRun> lines = splitTextLines(frame, sX, sY, angle);
        int index = 0;
        for (GlyphRun line : lines) {
            // The first line is nudged by fixed fractions of the line height, 0.25 in x and 0.35
            // in y. Later lines use 0.5/|sX| and 0.125/|sY|, so with sX=2 and sY=0.5 both
            // fractions are 0.25.
            float different = 0.5f / Math.abs(sX);
            float sY4Different = 0.125f / Math.abs(sY);
            if (index == 0) {
                different = 0.25f;
                sY4Different = 0.35f;
            }

            //Compute the correct origin for each line of text..
            float x = line.getOrigin().getX() + frame.getFont().getLineHeight() * different;
            float y = line.getOrigin().getY() + frame.getFont().getLineHeight() * sY4Different;

            //Move cmd. Sets the current position
            MoveToCommand moveCmd = new MoveToCommand();
            moveCmd.setValues(new float[]{x, y});
            commands.put(moveCmd);

            if (rotation != null) {
                commands.put(rotation);
            }

            LabelCommand draw = new LabelCommand();
            draw.setTerminator(setCmd);
            draw.setLabel(line.getText());
            commands.put(draw);

            if (rotation != null) {
                commands.put(resetRotation);
            }

            // The move to (-x, -y) after each label undoes that line's move before the next line
            // is placed.
            MoveToCommand resetMoveCmd = new MoveToCommand();
            resetMoveCmd.setValues(new float[]{-x, -y});
            commands.put(resetMoveCmd);
            index++;
        }

        // These default-valued commands close the run even when no color or extent was set. The
        // page itself is left open.
        PaintCommand resetTxtCmd = new PaintCommand();
        commands.put(resetTxtCmd);

        ExtentSizeCommand resetExtentSizeCmd = new ExtentSizeCommand();
        commands.put(resetExtentSizeCmd);

        ClearCommand resetClearCmd = new ClearCommand();
        commands.put(resetClearCmd);

        PathEndCommand pathEndCmd = new PathEndCommand();
        commands.put(pathEndCmd);
    }
    //endregion

    //region splitTextLines(GlyphRun, float, float, float)
    private List<GlyphRun> splitTextLines(GlyphRun frame, float scaleX, float scaleY, float angle) {
        List<GlyphRun> result = new ArrayList<GlyphRun>();

        String text = frame.getText();
        // readLine splits on \n, \r or \r\n and drops the terminators. Empty text gives no lines
        // and therefore an empty result.
        BufferedReader reader = new BufferedReader(new StringReader(text));
        String line = null;
        float dy = 0;
        float ddy = 0;

        List<String> lines = new ArrayList<String>();
        try {
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
        } catch (IOException ex) {
            // The result list is still empty inside the try, so on an IOException the original run
            // is returned as the only line.
            if (result.isEmpty()) {
                result.add(frame);

                return result;
            }
        }

        // With a negative Y scale the lines are reversed so that they still read top to bottom
        // after the flip.
        if (scaleY < 0) {
            Collections.reverse(lines);
        }

        for (String s : lines) {
            // The origin, shifted by the accumulated dy, is divided by UNIT_SCALE and rotated
            // about (0,0) by the leftover angle.
            PointF point = rotatePoint(frame.getOrigin().getX() / PCLCalculator.UNIT_SCALE, (frame.getOrigin().getY() + dy) / PCLCalculator.UNIT_SCALE, angle);
            if (scaleY < 0) {
                // For a flipped Y axis the line is anchored one line height lower before rotating.
                point = rotatePoint(frame.getOrigin().getX() / PCLCalculator.UNIT_SCALE, (frame.getOrigin().getY() + dy + frame.getFont().getLineHeight()) / PCLCalculator.UNIT_SCALE, angle);
            }
            SizeF size = frame.getFont().measureString(s);

            //Set the origin and the text. The size and ascent is reused.
            result.add(new GlyphRun(frame.getFont(), frame.getFill(), frame.getStroke(), point, s, size, frame.getAscent()));

            //Increase the y-origin.
            ddy = ((frame.getFont().getLineHeight() + frame.getFont().getLeading()) * PCLCalculator.LINE_SCALE) / PCLCalculator.UNIT_SCALE;

            if (scaleY < 0) {
                // With a flipped Y axis the step is negative and uses the measured line height
                // plus the font descent instead.
                ddy = -1 * ((size.getHeight() + frame.getFont().getDescent()) * PCLCalculator.LINE_SCALE) / PCLCalculator.UNIT_SCALE;
            }

            dy += ddy;
        }

        return result;
    }
    //endregion

    //region rotatePoint(float,float,float)
    private PointF rotatePoint(float x, float y, float angle) {
        //Rotate the points based on the rotation angle.
        double gama = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        double alpha = 0;
        if (x != 0) {
            alpha = Math.atan(y / x);
        }

        double beta = (Math.PI / 2) - (alpha + (Math.PI * angle) / 180);

        float aX = (float) (Math.sin(beta) * gama);
        float aY = (float) (Math.cos(beta) * gama);

        return new PointF(aX, aY);
    }
    //endregion

    //region requiresLayer(RenderState,RenderNodeList)
    public boolean requiresLayer(RenderState clip, RenderNodeList childNodes) {
        //Decide whether we have shapes, text, or other nodes in the subtree.
        final boolean[] by = new boolean[3];
        scanNodes(childNodes, by);

        // A clip on the given state requires a layer regardless of the scan result.
        if (clip.getClip() != null)
            return true;

        by[0] = true;

        if (true != false)
            return true;

        if ((clip.getScaleX() != clip.getScaleY()) && by[1])
            return true;

        return false;
    }
    //endregion

    //region scanNodes(RenderNodeList,boolean[])
    public void scanNodes(RenderNodeList list, boolean[] by) {
        // Recurses into nested lists, so the depth follows the nesting. Flags are only ever set
        // and never cleared, so callers pass a fresh array.
        for (int a = 0; a < list.getCount(); a++) {
            ApsNode node = list.getNode(a);

            if (node instanceof ShapeNode || node instanceof PathFigure || node instanceof PolylineSegment || node instanceof BezierSegment) {
                by[0] = true;
            } else {
                if (node instanceof GlyphRun) {
                    by[1] = true;
                } else if (node instanceof RenderNodeList) {
                    scanNodes((RenderNodeList) node, by);
                }
                by[2] = true;
            }
        }
    }
    //endregion

    //region beginPage()
    public void beginPage() throws InterruptedException {
        // The first call emits the session, palette mode 1 and resource setup, in that order.
        // Later calls emit only palette mode 0.
        if (!resourcesWritten) {
            BeginSessionCommand cmd1 = new BeginSessionCommand();
            commands.put(cmd1);
        }

        PaletteCommand cmd3 = new PaletteCommand();
        cmd3.setMode(1);

        if (resourcesWritten) {
            cmd3.setMode(0);
        }

        cmd3.valueSet = true;
        commands.put(cmd3);

        if (!resourcesWritten) {
            ResourceSetupCommand cmd2 = new ResourceSetupCommand();
            commands.put(cmd2);

            resourcesWritten = true;
        }

        pageOpen = true;
    }
    //endregion

    //region finish()
    public void finish() throws InterruptedException {
        // Emits the end-page command even when no page is open. resetState checks pageOpen before
        // calling it.
        endBlock();
    }
    //endregion

    //region applyTextState()
    private void applyTextState() throws InterruptedException {
        emitTransform();
    }
    //endregion

    //region initialize()
    private void initialize() throws InterruptedException {
        // The order is fixed: the page is opened, then the combined transform is written, then the
        // pen count is set to BrowsingContext.DEFAULT_PEN_COUNT.
        beginPage();

        emitTransform();

        PenCountCommand resetCmd = new PenCountCommand();
        resetCmd.setPenCount(BrowsingContext.DEFAULT_PEN_COUNT);
        resetCmd.valueSet = true;
        commands.put(resetCmd);
    }
    //endregion

    //region endBlock()
    private void endBlock() throws InterruptedException {
        // Clears pageOpen but leaves pathStarted alone, so a path can span a page close.
        EndPageCommand file = new EndPageCommand();
        file.setMode(0);

        commands.put(file);
        pageOpen = false;
    }
    //endregion

    //region emitTransform()
    private void emitTransform() throws InterruptedException {
        // The factors share one magnitude, divided by UNIT_SCALE here. The negative Y factor flips
        // the vertical axis.
        float factorX = 3.3866665f / PCLCalculator.UNIT_SCALE;
        float factorY = -3.3866665f / PCLCalculator.UNIT_SCALE;

        TransformMatrix tout = state.getMatrix().getTransform();
        // Combines the outer and inner matrices into tout, and the RenderState built from it
        // supplies cos, sin, rotation and scales.
        TransformMatrix.multiply(tout.getData(), pendingState.getMatrix().getData(), 0);
        RenderState cs = new RenderState(tout);

        float cos = cs.getCos();
        float sin = cs.getSin();
        float rot = cs.getRotation();
        float scx = cs.getScaleX();
        float scy = cs.getScaleY();

        // A 90-degree rotation negates the Y scale and a 270-degree rotation negates the X scale.
        // Other non-multiples of 90 are divided by 90, so 45 becomes 0.5, which the int cast below
        // turns into 0.
        if (rot == 90) {
            scy *= -1;
        } else if (rot == 270) {
            scx *= -1;
        } else if (rot % 90 != 0) {
            rot /= 90;
        }

        float left = PCLCalculator.convertUnits(composer.getContext().getPage().getMargins().getLeft()) / PCLCalculator.UNIT_SCALE;
        float top = PCLCalculator.convertUnits(composer.getContext().getPage().getDefaults().y) / PCLCalculator.UNIT_SCALE;
        // Right subtracts twice the right margin from the page width. computeTransform subtracts
        // the top margin once instead.
        float right = PCLCalculator.convertUnits(PCLCalculator.normalizeUnits((int) composer.getContext().getPageSize().getWidth() - 2.0f * composer.getContext().getPage().getMargins().getRight()));
        float bottom = PCLCalculator.convertUnits(PCLCalculator.normalizeUnits((int) composer.getContext().getPageSize().getHeight() - composer.getContext().getPage().getMargins().getBottom()));

        float x = cos * factorX;
        float y = sin * factorY;

        //Set Points
        ClipCommand cmd = new ClipCommand();
        // The rotation chooses the offsets. At 90 degrees the axes are swapped and anchored at the
        // left margin. A rotation of 0 with flipped Y, a rotation of 180 and the default case
        // share one formula. At 270 degrees an extra margin-scale term shifts the first
        // coordinate.
        if (rot == 90) {
            rotationOffset = new PointF(bottom - (top - y), right - x);
            anchorOffset = new PointF(0, left);
        } else if ((rot == 0 && scy < 0) || rot == 180) {
            rotationOffset = new PointF(x - left, bottom - (top - y));
            anchorOffset = new PointF(right, 0);
        } else if (rot == 270) {
            float translateY = composer.getContext().getPage().getMargins().getWidthScale() * Math.abs(factorY) - composer.getContext().getPage().getMargins().getHeightScale() * Math.abs(factorX);

            rotationOffset = new PointF(top - y - translateY, x - left);
            anchorOffset = new PointF(0, 0);
        } else {
            rotationOffset = new PointF(x - left, bottom - (top - y));
            anchorOffset = new PointF(right, 0);
        }
        cmd.setValues(new float[]{rotationOffset.getX(), rotationOffset.getY(), anchorOffset.getX(), anchorOffset.getY()});
        cmd.valueSet = true;
        commands.put(cmd);

        // Values of 360 or more are divided by 360 before the int cast, so 360 is sent as 1.
        if (rot >= 360) {
            rot /= 360;
        }

        //Sets the rotation.
        RotationCommand cmd1 = new RotationCommand();
        cmd1.setRotation((int) rot);
        cmd1.valueSet = true;
        commands.put(cmd1);

        //Sends the scale values of the transform.
        ScaleCommand cmd2 = new ScaleCommand();
        // The scaled factors go in slots 1 and 3, and slots 0 and 2 are zero.
        cmd2.setValues(new float[]{0, scx * factorX, 0, scy * factorY});
        cmd2.setScaleMode(ScaleMode.PointFactor);
        cmd2.valueSet = true;
        commands.put(cmd2);

        // The outer clip is intersected with the inner clip when both exist. Otherwise whichever
        // one exists is used. Here the window is sent in the clip's own units.
        Rectangle2D.Float clip = null;
        if (this.state.getClip() != null) {
            clip = this.state.getClip();
            if (this.pendingState.getClip() != null) {
                clip = options.intersect(clip, this.pendingState.getClip());
            }
        } else {
            clip = this.pendingState.getClip();
        }

        if (clip != null) {
            ImageWindowCommand windowCmd = new ImageWindowCommand();
            windowCmd.setWindow(new float[]{clip.x, clip.y, clip.x + (float) clip.getWidth(), clip.y + (float) clip.getHeight()});
            windowCmd.valueSet = true;
            commands.put(windowCmd);
        }
    }
    //endregion

    //region computeTransform(RenderState)
    private RenderState computeTransform(RenderState state) throws InterruptedException {
        // Repeats emitTransform for a given state instead of pendingState. Here the offsets divide
        // the factors by UNIT_SCALE, the scale command uses the undivided factors, and the window
        // is divided by UNIT_SCALE.
        float factorX = 3.3866665f;
        float factorY = -3.3866665f;

        TransformMatrix tout = this.state.getMatrix().getTransform();

        // The caller's state is combined with this.state; the parameter shadows the field, so
        // `this.` marks the outer one.
        TransformMatrix.multiply(tout.getData(), state.getMatrix().getData(), 0);

        RenderState cs = new RenderState(tout);

        float cos = cs.getCos();
        float sin = cs.getSin();
        float rot = cs.getRotation();
        float scx = cs.getScaleX();
        float scy = cs.getScaleY();

        if (rot == 90) {
            scy *= -1;
        } else if (rot == 270) {
            scx *= -1;
        } else if (rot % 90 != 0) {
            rot /= 90;
        }

        float left = PCLCalculator.convertUnits(composer.getContext().getPage().getMargins().getLeft()) / PCLCalculator.UNIT_SCALE;
        float top = PCLCalculator.convertUnits(composer.getContext().getPage().getDefaults().y) / PCLCalculator.UNIT_SCALE;
        float right = PCLCalculator.convertUnits(PCLCalculator.normalizeUnits(composer.getContext().getPageSize().getWidth() - composer.getContext().getPage().getMargins().getTop()));
        float bottom = PCLCalculator.convertUnits(PCLCalculator.normalizeUnits(composer.getContext().getPageSize().getHeight() - composer.getContext().getPage().getMargins().getBottom()));

        float x = cos * (factorX / PCLCalculator.UNIT_SCALE);
        float y = sin * (factorY / PCLCalculator.UNIT_SCALE);

        //Set Points
        ClipCommand cmd = new ClipCommand();
        if (rot == 90) {
            rotationOffset = new PointF(bottom - (top - y), right - x);
            anchorOffset = new PointF(0, left);
        } else if ((rot == 0 && scy < 0) || rot == 180) {
            rotationOffset = new PointF(x - left, bottom - (top - y));
            anchorOffset = new PointF(right, 0);
        } else if (rot == 270) {
            float translateY = composer.getContext().getPage().getMargins().getWidthScale() * Math.abs(factorY) - composer.getContext().getPage().getMargins().getHeightScale() * Math.abs(factorX);

            rotationOffset = new PointF(top - y - translateY, x - left);
            anchorOffset = new PointF(0, 0);
        } else {
            rotationOffset = new PointF(x - left, bottom - (top - y));
            anchorOffset = new PointF(right, 0);
        }
        cmd.setValues(new float[]{rotationOffset.getX(), rotationOffset.getY(), anchorOffset.getX(), anchorOffset.getY()});
        cmd.valueSet = true;
        commands.put(cmd);

        if (rot >= 360) {
            rot /= 360;
        }

        //Sets the rotation.
        RotationCommand cmd1 = new RotationCommand();
        cmd1.setRotation((int) rot);
        cmd1.valueSet = true;
        commands.put(cmd1);

        //Sends the scale values of the transform.
        ScaleCommand cmd2 = new ScaleCommand();
        cmd2.setValues(new float[]{0, scx * factorX, 0, scy * factorY});
        cmd2.setScaleMode(ScaleMode.PointFactor);
        cmd2.valueSet = true;
        commands.put(cmd2);

        Rectangle2D.Float clip = null;
        if (this.state.getClip() != null) {
            clip = this.state.getClip();
            if (state.getClip() != null) {
                clip = options.intersect(clip, state.getClip());
            }
        } else {
            clip = state.getClip();
        }

        if (clip != null) {
            ImageWindowCommand windowCmd = new ImageWindowCommand();
            windowCmd.setWindow(new float[]{clip.x / PCLCalculator.UNIT_SCALE, clip.y / PCLCalculator.UNIT_SCALE, (clip.x + (float) clip.getWidth()) / PCLCalculator.UNIT_SCALE, (clip.y + (float) clip.getHeight()) / PCLCalculator.UNIT_SCALE});
            windowCmd.valueSet = true;
            commands.put(windowCmd);
        }

        // Returns the combined state with its rotation and scales before the 90/270 flip and the
        // division by 90.
        return cs;
    }
    //endregion

    //region emitInt(int)
    private void emitInt(int v) throws InterruptedException {
        // The polygon mode argument is 0 when a path starts, 1 after each figure and 2 when
        // startTextRun closes the path.
        PolygonModeCommand cmd0 = new PolygonModeCommand();
        cmd0.setMode(v);
        cmd0.valueSet = true;
        commands.put(cmd0);
    }
    //endregion

    //region emitPoint(float,float)
    private void emitPoint(float x, float y) throws InterruptedException {
        MoveToCommand cmd3 = new MoveToCommand();
        cmd3.setValues(new float[]{x, y});
        cmd3.valueSet = true;
        commands.put(cmd3);
    }
    //endregion

    //region getStartPoint(PathFigure)
    private PointF getStartPoint(PathFigure frame) {
        // Throws UnsupportedOperationException for any first node other than a Bezier or polyline
        // segment.
        ApsNode node = frame.getNode(0);

        if (node instanceof BezierSegment)
            return ((BezierSegment) node).getCurve().getStart();
        else if (node instanceof PolylineSegment)
            return (PointF) ((PolylineSegment) node).getPoints().get(0);
        else
            throw new UnsupportedOperationException("Only Polyline and Bezier segments are supported, but it is " + node.getClass().getName());
    }
    //endregion

    //region getEndPoint(PathFigure)
    private PointF getEndPoint(PathFigure frame) {
        // Mirrors getStartPoint for the last node: the Bezier end or the final polyline point.
        ApsNode node = frame.getNode(frame.getNodeCount() - 1);

        if (node instanceof BezierSegment)
            return ((BezierSegment) node).getCurve().getEnd();
        else if (node instanceof PolylineSegment) {
            PolylineSegment seg = (PolylineSegment) node;
            return (PointF) seg.getPoints().get(seg.getPoints().size() - 1);
        } else
            throw new UnsupportedOperationException("Only Polyline and Bezier segments are supported, but it is " + node.getClass().getName());
    }
    //endregion

    //region getState()
    public RenderState getState() {
        // Returns the live field, so callers share it with the renderer.
        return state;
    }
    //endregion

    //region getPendingState()
    public RenderState getPendingState() {
        return pendingState;
    }
    //endregion

    //region getRotationOffset()
    public PointF getRotationOffset() {
        // The value reflects the most recently emitted transform, or the constructor's seed before
        // any transform is emitted.
        return rotationOffset;
    }
    //endregion

    //region getAnchorOffset()
    public PointF getAnchorOffset() {
        return anchorOffset;
    }
    //endregion

    //region isPageOpen()
    public boolean isPageOpen() {
        // This is false between endBlock and the next initialize().
        return pageOpen;
    }
    //endregion
}
