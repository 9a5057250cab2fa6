/*
 * Runs a pixel through the stages of an ICC lookup tag: three curve sets, a ColorMatrix and a
 * ColorLookupTable. prepare must run first, because it prepares every curve and computes the
 * table's offsets, while apply skips any curve set that is still null. apply picks the stage order
 * from usesSharedCount, the tag type, the channel counts and which stages are present. When the
 * constructor received a white point tag, a gamut clipping PixelPipeline runs before the stages.
 * hasPerChannelCurves feeds the tag's isLinear result back into the base class encode and decode
 * calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.colors;

import com.belvovio.parser.internal.c.a.b.internal.colorlookup.ColorLookupTable;
import com.belvovio.parser.internal.c.a.b.internal.colorlookup.ColorMatrix;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.NotSupportedDataException;
import com.belvovio.parser.internal.icc.Curve2;
import com.belvovio.parser.internal.icc.Lut16Type;
import com.belvovio.parser.internal.icc.Lut8Type;
import com.belvovio.parser.internal.icc.LutTag;
import com.belvovio.parser.internal.icc.Tag;
import com.belvovio.parser.internal.imaging.color.engine.internal.math.ColorMath;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class LutTransform extends ColorTransform {
    private LutTag lutTag;
    private PixelPipeline pipeline = null;
    private Curve2[] inputCurves;
    private Curve2[] mainCurves;
    private Curve2[] outputCurves;
    private ColorMatrix clut;

    /**
     * Only the null state of mediaWhitePoint is read; it switches the gamut pipeline on.
     */
    public LutTransform(Tag colMat, Tag mediaWhitePoint) {
        lutTag = TypeUtils.cast(colMat, LutTag.class);
        inputCurves = null;
        mainCurves = null;
        outputCurves = null;
        clut = null;
        if (mediaWhitePoint != null) {
            this.pipeline = new PixelPipeline();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        // lutTag must be non-null; otherwise prepare throws NotSupportedDataException.
        if (lutTag == null) {
            throw new NotSupportedDataException();
        }
        inputCurves = prepareCurves(lutTag.getInputCurves());
        mainCurves = prepareCurves(lutTag.getMainCurves());
        outputCurves = prepareCurves(lutTag.getOutputCurves());
        // The offsets are computed here, before apply transforms values through the table.
        if (lutTag.getClutTable() != null) {
            lutTag.getClutTable().computeOffsets();
        }
    }

    @Override
    public void apply(float[] values) {
        applyPre(values);

        if (pipeline != null) {
            pipeline.apply(values);
        }

        // The two outer branches mirror each other: the shared-count branch starts from main
        // curves, and the other starts from input curves.
        if (lutTag.usesSharedCount()) {
            // Lut8 and Lut16 tags always run color matrix, main curves over countA channels,
            // table, then input curves over countB channels; each stage skips itself when null.
            if (TypeUtils.isInstance(lutTag, Lut16Type.class) || TypeUtils.isInstance(lutTag, Lut8Type.class)) {
                applyClut(values, lutTag.getColorMatrix());
                // Counts are masked to an unsigned byte, so a stored byte of -1 counts as 255
                // channels.
                applyCurves(values, mainCurves, lutTag.getCountA() & 0xff);
                applyMatrixStage(values, lutTag.getClutTable());
                applyCurves(values, inputCurves, lutTag.getCountB() & 0xff);
            } else {
                if ((lutTag.getCountB() & 0xff) > 3) {
                    if (mainCurves != null && lutTag.getColorMatrix() != null && outputCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountA() & 0xff);
                        // The color matrix runs only when countB is 3 or there are exactly three
                        // output curves.
                        if ((lutTag.getCountB() & 0xff) == 3 || outputCurves.length == 3) {
                            applyClut(values, lutTag.getColorMatrix());
                        }
                        applyCurves(values, outputCurves, lutTag.getCountA() & 0xff);

                        applyMatrixStage(values, lutTag.getClutTable());
                        applyCurves(values, inputCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountA() & 0xff);

                        applyMatrixStage(values, lutTag.getClutTable());
                        applyCurves(values, inputCurves, lutTag.getCountB() & 0xff);
                    }
                } else {
                    // Takes the first fully present stage set: all five stages, then main curves
                    // with the table and input curves, then main curves with the matrix and output
                    // curves, then main curves alone. If none is present, only the pre, pipeline
                    // and post steps run.
                    if (mainCurves != null && lutTag.getColorMatrix() != null && outputCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountA() & 0xff);
                        if ((lutTag.getCountB() & 0xff) == 3 || outputCurves.length == 3) {
                            applyClut(values, lutTag.getColorMatrix());
                        }

                        applyCurves(values, outputCurves, lutTag.getCountA() & 0xff);
                        applyMatrixStage(values, lutTag.getClutTable());

                        applyCurves(values, inputCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountA() & 0xff);
                        applyMatrixStage(values, lutTag.getClutTable());

                        applyCurves(values, inputCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null && lutTag.getColorMatrix() != null && outputCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountA() & 0xff);
                        if ((lutTag.getCountB() & 0xff) == 3 || outputCurves.length == 3) {
                            applyClut(values, lutTag.getColorMatrix());
                        }

                        applyCurves(values, outputCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    }
                }
            }
        } else {
            // Reverse order of the shared-count case: input curves over countA channels first, and
            // main curves over countB channels last.
            if (TypeUtils.isInstance(lutTag, Lut16Type.class) || TypeUtils.isInstance(lutTag, Lut8Type.class)) {
                applyClut(values, lutTag.getColorMatrix());
                applyCurves(values, inputCurves, lutTag.getCountA() & 0xff);
                applyMatrixStage(values, lutTag.getClutTable());
                applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
            } else {
                if ((lutTag.getCountA() & 0xff) > 3) {
                    if (mainCurves != null && lutTag.getColorMatrix() != null && outputCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, inputCurves, lutTag.getCountA() & 0xff);
                        applyMatrixStage(values, lutTag.getClutTable());
                        applyCurves(values, outputCurves, lutTag.getCountA() & 0xff);
                        if ((lutTag.getCountB() & 0xff) == 3 || outputCurves.length == 3) {
                            applyClut(values, lutTag.getColorMatrix());
                        }
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, inputCurves, lutTag.getCountA() & 0xff);
                        applyMatrixStage(values, lutTag.getClutTable());
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    }
                } else {
                    if (mainCurves != null && lutTag.getColorMatrix() != null && outputCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, inputCurves, lutTag.getCountA() & 0xff);
                        applyMatrixStage(values, lutTag.getClutTable());
                        applyCurves(values, outputCurves, lutTag.getCountA() & 0xff);
                        if ((lutTag.getCountB() & 0xff) == 3 || outputCurves.length == 3) {
                            applyClut(values, lutTag.getColorMatrix());
                        }
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null && lutTag.getClutTable() != null && inputCurves != null) {
                        applyCurves(values, inputCurves, lutTag.getCountA() & 0xff);
                        applyMatrixStage(values, lutTag.getClutTable());
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null && lutTag.getColorMatrix() != null && outputCurves != null) {
                        applyCurves(values, outputCurves, lutTag.getCountA() & 0xff);
                        if ((lutTag.getCountB() & 0xff) == 3 || outputCurves.length == 3) {
                            applyClut(values, lutTag.getColorMatrix());
                        }
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    } else if (mainCurves != null) {
                        applyCurves(values, mainCurves, lutTag.getCountB() & 0xff);
                    }
                }
            }
        }

        applyPost(values);
    }

    /**
     * Prepares each curve in place and returns the same array; a null array passes through, but
     * every element must be non-null.
     */
    private static Curve2[] prepareCurves(Curve2[] curves) {
        Curve2[] result = curves;
        if (curves != null) {
            for (int i = 0, l = curves.length; i < l; i++) {
                curves[i].prepare();
            }
        }
        return result;
    }

    /**
     * Evaluates the first count channels and clamps each with ColorMath.clampChannel. count must
     * not exceed the length of values or of curves, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static void applyCurves(float[] values, Curve2[] curves, int count) {
        if (curves != null) {
            for (int i = 0; i < count; i++) {
                values[i] = ColorMath.clampChannel(curves[i].evaluate(values[i]));
            }
        }
    }

    private static void applyClut(float[] values, ColorMatrix clut) {
        if (clut != null) {
            clut.transform(values);
        }
    }

    private static void applyMatrixStage(float[] values, ColorLookupTable matrix) {
        if (matrix != null) {
            matrix.transform(values);
        }
    }

    /**
     * Driven by the tag's isLinear, this switches the base class to the per-curve decode and
     * encode calls.
     */
    @Override
    public boolean hasPerChannelCurves() {
        return lutTag.isLinear();
    }
}
