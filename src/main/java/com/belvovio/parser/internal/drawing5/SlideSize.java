/*
 * Keeps a presentation's slide width and height as whole numbers and exposes them as floats
 * divided by 12700; -1 in both fields means no size is set. Every setter copies the old float size
 * first, then changes the fields, then hands that copy to applyScale. applyScale compares the old
 * and new sizes and asks the parent Presentation to either scale or stretch its content. Preset
 * sizes come from a flat table of width/height pairs indexed by twice the size type, stored
 * landscape and swapped for portrait.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.awt.geom.Dimension2D;

public class SlideSize extends DomObject<Presentation> implements ISlideSize {

    /**
     * Width stays -1 until a size is set; toInternalSize checks only width, so both fields are
     * kept at -1 together.
     */
    long width = -1;
    long height = -1;
    int sizeType = SlideSizeType.Custom;

    @Override
    public final Dimension2D getSize() {
        return com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2.toDimension2D(toInternalSize());
    }

    /**
     * Returns NaN for both sides when unset, which makes applyScale skip, since NaN > 0 is false;
     * otherwise 9144000 / 12700 gives 720, for example.
     */
    com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 toInternalSize() {
        if (width < 0) {
            return new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2(Float.NaN, Float.NaN);
        }

        return new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2(
                (float) (width / 12700.0),
                (float) (height / 12700.0));
    }

    @Override
    public final int getType() { return sizeType; }

    @Override
    public final int getOrientation() {
        // A square size counts as orientation 0.
        return width >= height ? 0 : 1;
    }

    @Override
    public final void setOrientation(int value) {
        // Both comparisons bind tighter than ^, so the sides swap only when the wanted orientation
        // differs: a landscape or square slide with value 1, or a portrait slide with any other
        // value.
        if (width < height ^ value == 1) {
            com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 prevSize = toInternalSize().cloneSize();

            long oldWidth = width;
            width = height;
            height = oldWidth;

            // An orientation change always scales with type 1.
            applyScale(prevSize.cloneSize(), 1);
        }
    }

    @Override
    public final void setSize(int type, int scaleType) {
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 prevSize = toInternalSize().cloneSize();

        sizeType = type;
        if (type != SlideSizeType.Custom) {
            // Each type owns two table slots: Widescreen (16) reads slots 32 and 33, 12192000 and
            // 6858000, and the current orientation decides which becomes the width. Custom leaves
            // the fields as they are.
            int i = 2 * type;
            if (width >= height) {
                width = presetSizes[i];
                height = presetSizes[i + 1];
            }
            else {
                width = presetSizes[i + 1];
                height = presetSizes[i];
            }
        }

        applyScale(prevSize.cloneSize(), scaleType);
    }

    /// <summary>
    ///   Set the size of the slide using custom size.
    /// </summary>
    @Override
    public final void setSize(float width, float height, int scaleType) {
        // NaN fails both comparisons, so it gets past this check and reaches the reset branch
        // below.
        if (width < 1 || height < 1)
            throw new PptxEditException(
                    "Slide size dimensions should be positive.");

        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 prevSize = toInternalSize().cloneSize();

        if (FloatHelper.isNaN(width) || FloatHelper.isNaN(height)) {
            // an undefined dimension resets the size
            this.height = this.width = -1;
        } else {
            // set size, enforce SlideSizeType.Custom
            sizeType = SlideSizeType.Custom;
            this.width = ObjectCasts.toInt64(MathHelper.round(width * 12700.0), 14);
            this.height = ObjectCasts.toInt64(MathHelper.round(height * 12700.0), 14);
        }

        applyScale(prevSize.cloneSize(), scaleType);
    }



    // width/height pairs indexed by SlideSizeType; sizetype = 6 (Custom) has none
    static final long[] presetSizes = new long[] {
            9144000,  6858000, // OnScreen
            9144000,  6858000, // LetterPaper
            9906000,  6858000, // A4Paper
            10287000,  6858000, // Slide35mm
            9144000,  6858000, // Overhead
            7315200,   914400, // Banner
            0,        0, // Custom
            12179300,  9134475, // Ledger
            12801600,  9601200, // A3Paper
            10826750,  8120063, // B4IsoPaper
            7169150,  5376863, // B5IsoPaper
            10972800,  8229600, // B4JisPaper
            7315200,  5486400, // B5JisPaper
            4572000,  2971800, // HagakiCard
            9144000,  5143500, // OnScreen16x9
            9144000,  5715000, // OnScreen16x10
            12192000,  6858000, // Widescreen
    };

    final boolean matchesPreset(int matches) {
        // Compares against the preset in the current orientation, so a portrait slide matches its
        // landscape table entry swapped.
        int i = 2 * matches;

        long m_width = -1;
        long m_height = -1;

        if (width >= height) {
            m_width = presetSizes[i];
            m_height = presetSizes[i + 1];
        }
        else {
            m_width = presetSizes[i + 1];
            m_height = presetSizes[i];
        }

        return width == m_width && height == m_height;
    }

    // construction
    SlideSize(Presentation parentImmediate) {
        super(parentImmediate);
    }

    /**
     * Type 2 picks the smaller factor when both sides grow and the larger when only one grows;
     * type 1 picks the smaller when either side shrinks; every other case yields 1.
     */
    private static float computeScale(float xScale, float yScale, int scaleType) {
        if (scaleType == 2) {
            if (xScale > 1f && yScale > 1f) {
                // both scales > 1 (i.e. slide size increased), so use the smaller one
                return MathHelper.min(xScale, yScale);
            }
            else if (xScale > 1f || yScale > 1f) {
                // either one of the scales > 1 (i.e. one slide size is shrinking while at the same time other is increasing), so use the greater one
                return MathHelper.max(xScale, yScale);
            }
        }
        else if (scaleType == 1) {
            if (xScale < 1f || yScale < 1f) {
                // either one of the scales < 1 (i.e. one slide size is increasing while at the same time other is shrinking), so use smaller one
                return MathHelper.min(xScale, yScale);
            }
        }

        return 1f;
    }

    private void applyScale(com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 prevSize, int scaleType) {
        if (parentImmediate == null)
            return;

        if (scaleType == 0)
            return;

        // An unset or non-positive old or new size ends the call here, so content is never scaled
        // from or to NaN.
        if (!(prevSize.getWidth() > 0 && prevSize.getHeight() > 0))
            return;

        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 nextSize = toInternalSize().cloneSize();

        if (!(nextSize.getWidth() > 0 && nextSize.getHeight() > 0))
            return;

        float xScale = nextSize.getWidth() / prevSize.getWidth();
        float yScale = nextSize.getHeight() / prevSize.getHeight();

        if (xScale == 1 && yScale == 1)
            return;

        if (xScale == 0 || yScale == 0)
            return;

        float scale;

        scale = computeScale(xScale, yScale, scaleType);

        // From 720x540 to 960x540, xScale is 1.333 and yScale is 1: type 2 gets 1.333 from
        // computeScale and calls scaleContent, while type 1 gets 1 and calls stretchContent.
        if (scaleType == 2) {
            if (scale > 1) {
                parentImmediate.scaleContent(xScale, yScale, scale);
            }
            else {
                parentImmediate.stretchContent(xScale, yScale);
            }
        }
        else if (scaleType == 1) {
            if (scale < 1) {
                parentImmediate.scaleContent(xScale, yScale, scale);
            }
            else {
                parentImmediate.stretchContent(xScale, yScale);
            }
        }
    }
}
