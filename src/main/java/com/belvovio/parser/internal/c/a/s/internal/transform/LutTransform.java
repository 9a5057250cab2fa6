/*
 * Runs a color through the stages of a curve set tag: three tone curve arrays (A, B, C), the tag's
 * peekMatrix stage applied by applyClut, and its peekGrid stage applied by applyMatrix.
 * computeScaleOffset must be called before convert, since it fails on a missing curve set, resets
 * the curves and prepares the grid weights. convert wraps the chosen pipeline between the base
 * class's applyIfForward and applyIfInverse hooks, with an optional clamp in front. The stage
 * order depends on usesFirstCount, the tag type, the channel counts and which stages are present.
 */
package com.belvovio.parser.internal.c.a.s.internal.transform;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colormath.MatrixMath;
import com.belvovio.parser.internal.c.a.s.internal.errors.MissingCurveSetException;
import com.belvovio.parser.internal.icc.tags.Lut16Tag;
import com.belvovio.parser.internal.icc.tags.Lut8Tag;

class LutTransform extends ColorConverter {
    /**
     * The aToB tag cast to CurveSetTag; computeScaleOffset throws MissingCurveSetException when it
     * is null.
     */
    private com.belvovio.parser.internal.icc.tags.CurveSetTag curveSet;

    /**
     * Created only when a bToA tag is given; convert applies it right after the forward hook.
     */
    private ClampTransform clamp = null;
    /**
     * The three curve arrays stay null until computeScaleOffset fills them, and applyCurves skips
     * a null array.
     */
    private com.belvovio.parser.internal.icc.tags.ToneCurve[] curvesA;
    private com.belvovio.parser.internal.icc.tags.ToneCurve[] curvesC;
    private com.belvovio.parser.internal.icc.tags.ToneCurve[] curvesB;
    private com.belvovio.parser.internal.imaging.core.shared.internal.clut.ColorMatrix colorMatrix;

    public LutTransform(com.belvovio.parser.internal.icc.tags.Tag aToB, com.belvovio.parser.internal.icc.tags.Tag bToA) {
        super();
        this.curveSet = ObjectCasts.castTo(aToB, com.belvovio.parser.internal.icc.tags.CurveSetTag.class);
        this.curvesA = null;
        this.curvesC = null;
        this.curvesB = null;
        this.colorMatrix = null;

        if (bToA != null) {
            this.clamp = new ClampTransform();
        }
    }

    @Override
    public void computeScaleOffset() {
        // The base setup runs before the null check, so it happens even when the curve set is
        // missing.
        super.computeScaleOffset();
        if (curveSet == null) {
            throw new MissingCurveSetException();
        }
        
        curvesA = initCurves(curveSet.peekCurvesA());
        curvesC = initCurves(curveSet.peekCurvesC());
        curvesB = initCurves(curveSet.peekCurvesB());

        // Grid weights are prepared once here; convert does not prepare them again for each color.
        if (curveSet.peekGrid() != null) {
            curveSet.peekGrid().initializeWeights();
        }
    }

    @Override
    public void convert(float[] color) {
        applyIfForward(color);

        if (clamp != null) {
            clamp.apply(color);
        }

        // When usesFirstCount is true, curves C run first and curves A last; the else branch runs
        // the same stages in reverse order. Counts are masked with 0xFF, so a stored byte of -1
        // reads as 255.
        if (curveSet.usesFirstCount()) {
            // Lut16 and Lut8 tags take a fixed order: clut, C curves over countA channels, grid,
            // then A curves over countB channels.
            if (ObjectCasts.isInstanceOf(curveSet, Lut16Tag.class) ||
                    ObjectCasts.isInstanceOf(curveSet, Lut8Tag.class)) {
                applyClut(color, curveSet.peekMatrix());
                applyCurves(color, curvesC, curveSet.getCountA() & 0xFF);
                applyMatrix(color, curveSet.peekGrid());
                applyCurves(color, curvesA, curveSet.getCountB() & 0xFF);
            } else if ((curveSet.getCountB() & 0xFF) > 3) {
                if (curvesC != null && curveSet.peekMatrix() != null && curvesB != null && curveSet.peekGrid() != null && curvesA != null) {
                    applyCurves(color, curvesC, curveSet.getCountA() & 0xFF);
                    // Inside this branch countB is above 3, so the clut step depends only on
                    // curvesB holding exactly three curves.
                    if ((curveSet.getCountB() & 0xFF) == 3 || curvesB.length == 3) {
                        applyClut(color, curveSet.peekMatrix());
                    }
                    applyCurves(color, curvesB, curveSet.getCountA() & 0xFF);
                    applyMatrix(color, curveSet.peekGrid());
                    applyCurves(color, curvesA, curveSet.getCountB() & 0xFF);
                } else if (curvesC != null && curveSet.peekGrid() != null && curvesA != null) {
                    applyCurves(color, curvesC, curveSet.getCountA() & 0xFF);
                    applyMatrix(color, curveSet.peekGrid());
                    applyCurves(color, curvesA, curveSet.getCountB() & 0xFF);
                }
            } else if (curvesC != null && curveSet.peekMatrix() != null && curvesB != null && curveSet.peekGrid() != null && curvesA != null) {
                applyCurves(color, curvesC, curveSet.getCountA() & 0xFF);
                if ((curveSet.getCountB() & 0xFF) == 3 || curvesB.length == 3) {
                    applyClut(color, curveSet.peekMatrix());
                }
                applyCurves(color, curvesB, curveSet.getCountA() & 0xFF);
                applyMatrix(color, curveSet.peekGrid());
                applyCurves(color, curvesA, curveSet.getCountB() & 0xFF);
            } else if (curvesC != null && curveSet.peekGrid() != null && curvesA != null) {
                applyCurves(color, curvesC, curveSet.getCountA() & 0xFF);
                applyMatrix(color, curveSet.peekGrid());
                applyCurves(color, curvesA, curveSet.getCountB() & 0xFF);
            } else if (curvesC != null && curveSet.peekMatrix() != null && curvesB != null) {
                applyCurves(color, curvesC, curveSet.getCountA() & 0xFF);
                if ((curveSet.getCountB() & 0xFF) == 3 || curvesB.length == 3) {
                    applyClut(color, curveSet.peekMatrix());
                }
                applyCurves(color, curvesB, curveSet.getCountB() & 0xFF);
            } else if (curvesC != null) {
                applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
            }
        } else {
            // Lut16 and Lut8 tags here run clut, A curves over countA, grid, then C curves over
            // countB.
            if (ObjectCasts.isInstanceOf(curveSet, Lut16Tag.class) ||
                    ObjectCasts.isInstanceOf(curveSet, Lut8Tag.class)) {
                applyClut(color, curveSet.peekMatrix());
                applyCurves(color, curvesA, curveSet.getCountA() & 0xFF);
                applyMatrix(color, curveSet.peekGrid());
                applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
            } else if ((curveSet.getCountA() & 0xFF) > 3) {
                if (curvesC != null && curveSet.peekMatrix() != null && curvesB != null && curveSet.peekGrid() != null && curvesA != null) {
                    applyCurves(color, curvesA, curveSet.getCountA() & 0xFF);
                    applyMatrix(color, curveSet.peekGrid());
                    applyCurves(color, curvesB, curveSet.getCountA() & 0xFF);
                    if ((curveSet.getCountB() & 0xFF) == 3 || curvesB.length == 3) {
                        applyClut(color, curveSet.peekMatrix());
                    }
                    applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
                } else if (curvesC != null && curveSet.peekGrid() != null && curvesA != null) {
                    applyCurves(color, curvesA, curveSet.getCountA() & 0xFF);
                    applyMatrix(color, curveSet.peekGrid());
                    applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
                }
            } else if (curvesC != null && curveSet.peekMatrix() != null && curvesB != null && curveSet.peekGrid() != null && curvesA != null) {
                applyCurves(color, curvesA, curveSet.getCountA() & 0xFF);
                applyMatrix(color, curveSet.peekGrid());
                applyCurves(color, curvesB, curveSet.getCountA() & 0xFF);
                if ((curveSet.getCountB() & 0xFF) == 3 || curvesB.length == 3) {
                    applyClut(color, curveSet.peekMatrix());
                }
                applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
            } else if (curvesC != null && curveSet.peekGrid() != null && curvesA != null) {
                applyCurves(color, curvesA, curveSet.getCountA() & 0xFF);
                applyMatrix(color, curveSet.peekGrid());
                applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
            } else if (curvesC != null && curveSet.peekMatrix() != null && curvesB != null) {
                applyCurves(color, curvesB, curveSet.getCountA() & 0xFF);
                if ((curveSet.getCountB() & 0xFF) == 3 || curvesB.length == 3) {
                    applyClut(color, curveSet.peekMatrix());
                }
                applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
            } else if (curvesC != null) {
                applyCurves(color, curvesC, curveSet.getCountB() & 0xFF);
            }
        }
        applyIfInverse(color);
    }

    /**
     * Resets every curve and returns the same array, not a copy; a null array passes through
     * unchanged.
     */
    private static com.belvovio.parser.internal.icc.tags.ToneCurve[] initCurves(com.belvovio.parser.internal.icc.tags.ToneCurve[] curves) {
        com.belvovio.parser.internal.icc.tags.ToneCurve[] result = curves;
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                result[i].reset();
            }
        }
        return result;
    }

    /**
     * Each of the first count channels is replaced by its curve value clamped by clampUnit. count
     * must not exceed the length of color or of curves, or the indexing throws. For example, count
     * 3 changes channels 0 to 2 and leaves a fourth channel as it was.
     */
    private static void applyCurves(float[] color, com.belvovio.parser.internal.icc.tags.ToneCurve[] curves, int count) {
        if (curves != null) {
            for (int i = 0; i < count; i++) {
                color[i] = MatrixMath.clampUnit(curves[i].evaluate(color[i]));
            }
        }
    }

    /**
     * Both stage helpers hand the color array to the stage and skip a null stage.
     */
    private static void applyClut(float[] color, com.belvovio.parser.internal.imaging.core.shared.internal.clut.ColorMatrix clut) {
        if (clut != null) {
            clut.transformPoints(color);
        }
    }

    private static void applyMatrix(float[] color, com.belvovio.parser.internal.imaging.core.shared.internal.clut.ClutTransform clut) {
        if (clut != null) {
            clut.transform(color);
        }
    }

    /**
     * Linearity comes straight from the curve set's isPacked flag, so it needs a non-null curve
     * set.
     */
    @Override
    public boolean isLinear() {
        return curveSet.isPacked();
    }
}
