/*
 * Interprets Type 1 charstring operators for one glyph and builds its outline in a PathBuilder
 * tied to the given GlyphGeometry. Each operator name arrives through setName, which dispatches on
 * the name's position in OPERATOR_NAMES. Handlers read operands from the inherited stack, topmost
 * first. Most handlers check the operand count through operandStack and report a PostScript error
 * instead of drawing when too few are present. callothersubr 1 and 0 start and finish collecting
 * moveto deltas in the CurveBuilder, whose curves are then appended to the path. hsbw and sbw
 * rebuild the builders through initialize, so anything drawn before them is discarded.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Type1CharStringInterpreter extends ForwardingFontHandler {
    /**
     * Holds the outline of the constructor's glyph. It is replaced whenever initialize runs.
     */
    private PathBuilder path;
    /**
     * While it is collecting, moveto deltas go here instead of to the path.
     */
    private CurveBuilder hints;
    /**
     * Collects the operands taken by callothersubr 12 and 13; 13 turns them into the two matrices
     * passed to offsetAll.
     */
    private MatrixBuilder argumentBuffer;
    /**
     * Holds the data of each subroutine being run; callSubroutine pushes onto it before interpret
     * and pops afterwards.
     */
    private ByteSegmentStack charStringState = new ByteSegmentStack();
    private FontProgram font;
    private OperandStack operandStack;
    /**
     * Shared by all instances and initialized once, in the static block. It turns the character
     * from a seac code into the string used for a GlyphName.
     */
    private final static NumberConverter numberConverter = new NumberConverter();
    private final GlyphGeometry glyph;
    /**
     * Limits nesting of callsubr; a call made at this depth is skipped rather than run.
     */
    private static final int MAX_SUBROUTINE_DEPTH = 10;
    private int subroutineDepth;

    static {
        numberConverter.initialize();
    }

    public Type1CharStringInterpreter(ParserContext context, FontProgram font, GlyphGeometry glyph) {
        super(context);
        this.font = font;
        this.glyph = glyph;
        // operandStack only checks counts on the inherited stack; the handlers still pop through
        // getStack.
        this.operandStack = new OperandStack(getStack());
        // font must be assigned before this call, because initialize reads its bounds and resource
        // cache.
        initialize();
    }

    @Override
    public void setName(String name) {
        // The case numbers are positions in OPERATOR_NAMES, so the two must stay in the same
        // order; for example, "rmoveto" sits at index 12 and reaches relativeMoveTo. A name
        // missing from the table falls to the default and is ignored.
        switch (OPERATOR_NAMES.indexOf(name)) {
            case 0:
                horizontalStem();
                return;
            case 1:
                verticalStem();
                return;
            case 2:
                verticalMoveTo();
                return;
            case 3:
                relativeLineTo();
                return;
            case 4:
                horizontalLineTo();
                return;
            case 5:
                verticalLineTo();
                return;
            case 6:
                relativeCurveTo();
                return;
            case 7:
                closePath();
                return;
            case 8:
                callSubroutine();
                return;
            case 9:
                returnFromSubroutine();
                return;
            case 10:
                setSidebearing();
                return;
            case 11:
                endChar();
                return;
            case 12:
                relativeMoveTo();
                return;
            case 13:
                horizontalMoveTo();
                return;
            case 14:
                verticalHorizontalCurveTo();
                return;
            case 15:
                horizontalVerticalCurveTo();
                return;
            case 16:
                dotSection();
                return;
            case 17:
                verticalStem3();
                return;
            case 18:
                horizontalStem3();
                return;
            case 19:
                accentedCharacter();
                return;
            case 20:
                setSidebearingWidth();
                return;
            case 21:
                divide();
                return;
            case 22:
                callOtherSubroutine();
                return;
            case 23:
                popStack();
                return;
            case 24:
                setCurrentPoint();
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds the path, hint and matrix builders. It also stores a FontMetricsSet built from the
     * font bounds in the font's resource cache, but only when no entry of that type is cached yet.
     */
    private void initialize() {
        this.path = new PathBuilder(this.glyph);
        this.hints = new CurveBuilder(this);
        this.argumentBuffer = new MatrixBuilder();
        if (!this.font.getResources().getCache().containsType(ObjectCasts.typeOf(FontMetricsSet.class))) {
            FontMetricsSet fontMetricsSet = new FontMetricsSet(this.font.getGlyphs().getFontBounds().getLeft(), this.font.getGlyphs().getFontBounds().getBottom(), this.font.getGlyphs().getFontBounds().getRight(), this.font.getGlyphs().getFontBounds().getTop());
            this.font.getResources().getCache().add(fontMetricsSet);
        }
    }

    public final GlyphGeometry getGlyph() {
        return this.glyph;
    }

    public final void endChar() {
        this.path.closeCurrent();
    }

    /**
     * Pops the width (the top operand) and then the side bearing: "50 500 hsbw" starts the path at
     * (50, 0) and sets its end to (500, 0). initialize runs first, so earlier path data is
     * dropped.
     */
    public final void setSidebearing() {
        if (this.operandStack.hasTwoOperands()) {
            double dx = getStack().pop();
            double sb = getStack().pop();
            double sbx = sb;
            initialize();
            getGraphicsState().getCurrentPoint().set(new DoublePair(sbx, 0.0d));
            this.path.setStart(sbx, 0.0d);
            this.path.setEnd(dx, 0.0d);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Takes five operands, top first, without a count check. The font's widths list serves as an
     * in-progress set: if either character code is already in it, the glyph is being composed
     * further up, so the method returns to avoid endless recursion. The finally block removes both
     * codes even if loading a component fails.
     */
    public final void accentedCharacter() {
        double byteVal1 = getStack().pop();
        double byteVal2 = getStack().pop();
        double deltaY1 = getStack().pop();
        double deltaX1 = getStack().pop();
        double deltaX2 = getStack().pop();
        if (this.font.getWidths().containsItem(byteVal1) || this.font.getWidths().containsItem(byteVal2)) {
            return;
        }
        this.font.getWidths().addItem(byteVal1);
        this.font.getWidths().addItem(byteVal2);
        try {
            GlyphName baseGlyphName = new GlyphName(this.numberConverter.convert(ObjectCasts.toChar(Double.valueOf(byteVal1), 14)));
            GlyphGeometry baseGlyph = this.font.getGlyph(baseGlyphName);
            GlyphName accentGlyphName = new GlyphName(this.numberConverter.convert(ObjectCasts.toChar(Double.valueOf(byteVal2), 14)));
            GlyphGeometry accentGlyph = this.font.getGlyph(accentGlyphName);
            double accentX = 0.0d;
            double accentY = 0.0d;
            if (accentGlyph != null) {
                // The base glyph's segments are shifted by this offset, but only when the accent
                // glyph exists. For example, min x 10, deltaX1 200 and deltaX2 30 give 180.
                accentX = (getGlyph().getMinX() + deltaX1) - deltaX2;
                accentY = deltaY1;
            }
            if (baseGlyph != null) {
                this.path.addTransformed(baseGlyph.getSegments(), accentX, accentY);
            }
            if (accentGlyph != null) {
                // The accent's segments are added without any shift.
                this.path.addAll(accentGlyph.getSegments());
            }
        } finally {
            this.font.getWidths().removeItem(byteVal1);
            this.font.getWidths().removeItem(byteVal2);
        }
    }

    /**
     * Needs four operands: "10 20 600 0 sbw" pops 0, 600, 20 and 10, starts the path at (10, 20)
     * and sets its end to (600, 0), with the top operand as the end's y. Like hsbw, it rebuilds
     * the builders first.
     */
    public final void setSidebearingWidth() {
        if (this.operandStack.hasOperands(4)) {
            double dx = getStack().pop();
            double dy = getStack().pop();
            double sby = getStack().pop();
            double sbx = getStack().pop();
            double sby2 = sby;
            initialize();
            getGraphicsState().getCurrentPoint().set(new DoublePair(sbx, sby2));
            this.path.setStart(sbx, sby2);
            this.path.setEnd(dy, dx);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Leaves the stack unchanged: the top value is removed and pushed straight back.
     */
    public final void popStack() {
        double val = getStack().pop();
        getStack().push(val);
    }

    public final void closePath() {
        // The closing segment computed by PathOps is recorded through addCircle.
        ClosePathSegment segment = PathOps.closeSubpath(this);
        this.path.addCircle(segment);
    }

    public final void horizontalLineTo() {
        if (this.operandStack.hasOneOperand()) {
            DoublePair2 line = PathOps.addRelativePoint(this, getStack().pop(), 0.0d);
            this.path.addShape(line);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void horizontalMoveTo() {
        if (this.operandStack.hasOneOperand()) {
            double dx = getStack().pop();
            // During hint collection the move is recorded only as a delta; otherwise it becomes a
            // relative move on the path.
            if (!this.hints.isCollecting()) {
                MoveSegment move = PathOps.addRelativeLine(this, dx, 0.0d);
                this.path.addPoint(move);
            } else {
                this.hints.addPoint(dx, 0.0d);
            }
        } else {
            getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * Operands a b c d, in push order, become the curve deltas (a, 0, b, c, 0, d): "10 20 30 40
     * hvcurveto" yields (10, 0, 20, 30, 0, 40).
     */
    public final void horizontalVerticalCurveTo() {
        if (this.operandStack.hasOperands(4)) {
            double dx = getStack().pop();
            double dy2 = getStack().pop();
            double dy1 = getStack().pop();
            CurveSegment curve = PathOps.addRelativeCurve(this, getStack().pop(), 0.0d, dy1, dy2, 0.0d, dx);
            this.path.addBezier(curve);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * The top operand is dy and the one below it is dx.
     */
    public final void relativeLineTo() {
        if (this.operandStack.hasTwoOperands()) {
            double dy = getStack().pop();
            DoublePair2 line = PathOps.addRelativePoint(this, getStack().pop(), dy);
            this.path.addShape(line);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void relativeMoveTo() {
        if (this.operandStack.hasTwoOperands()) {
            double dy = getStack().pop();
            double dx = getStack().pop();
            if (!this.hints.isCollecting()) {
                MoveSegment move = PathOps.addRelativeLine(this, dx, dy);
                this.path.addPoint(move);
            } else {
                this.hints.addPoint(dx, dy);
            }
        } else {
            getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
        }
    }

    /**
     * The six operands keep their push order as the curve's three delta pairs; the bottom one,
     * popped last, is the first x delta.
     */
    public final void relativeCurveTo() {
        if (this.operandStack.hasOperands(6)) {
            double dy3 = getStack().pop();
            double dx3 = getStack().pop();
            double dy2 = getStack().pop();
            double dx2 = getStack().pop();
            double dy1 = getStack().pop();
            CurveSegment curve = PathOps.addRelativeCurve(this, getStack().pop(), dy1, dx2, dy2, dx3, dy3);
            this.path.addBezier(curve);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Operands a b c d, in push order, become (0, a, b, c, d, 0): "10 20 30 40 vhcurveto" yields
     * (0, 10, 20, 30, 40, 0).
     */
    public final void verticalHorizontalCurveTo() {
        if (this.operandStack.hasOperands(4)) {
            double dx = getStack().pop();
            double dy2 = getStack().pop();
            double dx1 = getStack().pop();
            CurveSegment curve = PathOps.addRelativeCurve(this, 0.0d, getStack().pop(), dx1, dy2, dx, 0.0d);
            this.path.addBezier(curve);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    public final void verticalLineTo() {
        if (this.operandStack.hasOneOperand()) {
            DoublePair2 line = PathOps.addRelativePoint(this, 0.0d, getStack().pop());
            this.path.addShape(line);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Unlike hmoveto and rmoveto, this move always goes to the path, even while hints are being
     * collected.
     */
    public final void verticalMoveTo() {
        if (this.operandStack.hasOneOperand()) {
            MoveSegment move = PathOps.addRelativeLine(this, 0.0d, getStack().pop());
            this.path.addPoint(move);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Accepted and ignored; this operator takes no operands.
     */
    public final void dotSection() {
    }

    /**
     * The bottom operand goes first: "20 50 hstem" calls addLine(20, 50).
     */
    public final void horizontalStem() {
        if (this.operandStack.hasTwoOperands()) {
            double y1 = getStack().pop();
            double y0 = getStack().pop();
            this.path.addLine(y0, y1);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Removes its six operands so they do not linger for later operators; the values themselves
     * are not used.
     */
    public final void horizontalStem3() {
        double y31 = getStack().pop();
        double y30 = getStack().pop();
        double y21 = getStack().pop();
        double y20 = getStack().pop();
        double y11 = getStack().pop();
        double y10 = getStack().pop();
    }

    /**
     * As with hstem, the bottom operand is passed first, here to addCurve.
     */
    public final void verticalStem() {
        if (this.operandStack.hasTwoOperands()) {
            double x1 = getStack().pop();
            double x0 = getStack().pop();
            this.path.addCurve(x0, x1);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * Like hstem3, this consumes six values and discards them.
     */
    public final void verticalStem3() {
        double x31 = getStack().pop();
        double x30 = getStack().pop();
        double x21 = getStack().pop();
        double x20 = getStack().pop();
        double x11 = getStack().pop();
        double x10 = getStack().pop();
    }

    /**
     * arg1 is the second operand and arg2 the top: "10 4 div" passes 10 and 4 to
     * ArithmeticOps.divide and pushes the result.
     */
    public final void divide() {
        if (this.operandStack.hasTwoOperands()) {
            double arg2 = getStack().pop();
            double arg1 = getStack().pop();
            double value = ArithmeticOps.divide(arg1, arg2);
            getStack().push(value);
            return;
        }
        getErrorHandler().reportError("PostScript error. Wrong operands for operator (see a stack for operator name).");
    }

    /**
     * The top operand selects the other-subroutine and the next one is its argument count. 3
     * starts a new path and 1 starts hint collection. 0 finishes collection and appends the
     * collected curves to the path. 12 and 13 move that many further operands into argumentBuffer,
     * and 13 then applies the two matrices to the whole path. Other numbers, including 2, only
     * consume the two operands. With fewer than two operands, nothing is popped and no error is
     * reported.
     */
    public final void callOtherSubroutine() {
        if (this.operandStack.hasTwoOperands()) {
            int othersr = ObjectCasts.toInt32(Double.valueOf(getStack().pop()), 14);
            double argn = getStack().pop();
            if (othersr == 3) {
                this.path.newPath();
            } else if (othersr == 1) {
                this.hints.start();
            } else if (othersr == 2) {
            } else if (othersr == 0) {
                this.hints.finish();
                for (CurveSegment curve : this.hints.getCurves()) {
                    this.path.addBezier(curve);
                }
            } else if (othersr == 12 || othersr == 13) {
                int argCount = ObjectCasts.toInt32(Double.valueOf(argn), 14);
                for (int i = 0; i < argCount; i++) {
                    this.argumentBuffer.addValue(getStack().pop());
                }
                if (othersr == 13) {
                    this.argumentBuffer.reset();
                    this.path.offsetAll(this.argumentBuffer.getFirstMatrix(), this.argumentBuffer.getSecondMatrix());
                }
            }
        }
    }

    /**
     * Pops the subroutine index. An index outside the private dictionary's subroutines, or a call
     * made at depth 10, is consumed and skipped. The finally block pops the data and lowers the
     * depth even if interpret throws, which keeps charStringState and subroutineDepth in step.
     */
    public final void callSubroutine() {
        int n = ObjectCasts.toInt32(Double.valueOf(getStack().pop()), 14);
        if (n >= 0 && n < getPrivateDictionary().subroutines.length && this.subroutineDepth < MAX_SUBROUTINE_DEPTH) {
            this.subroutineDepth++;
            try {
                this.charStringState.push(getPrivateDictionary().subroutines[n].getData());
                interpret(this.charStringState);
            } finally {
                this.charStringState.pop();
                this.subroutineDepth--;
            }
        }
    }

    /**
     * Consumes x and y without moving the current point.
     */
    public final void setCurrentPoint() {
        double y = getStack().pop();
        double x = getStack().pop();
    }

    /**
     * Does nothing itself; callSubroutine pops the subroutine's data once interpret returns.
     */
    public final void returnFromSubroutine() {
    }

    /**
     * The order of names here defines the case numbers used in setName.
     */
    private static final NameTable OPERATOR_NAMES = new NameTable("hstem", "vstem", "vmoveto", "rlineto", "hlineto", "vlineto", "rrcurveto", "closepath", "callsubr", "return", "hsbw", "endchar", "rmoveto", "hmoveto", "vhcurveto", "hvcurveto", "dotsection", "vstem3", "hstem3", "seac", "sbw", "div", "callothersubr", "pop", "setcurrentpoint");
}
