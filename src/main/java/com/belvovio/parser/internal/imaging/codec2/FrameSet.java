/*
 * Keeps per-slot settings for five frame slots, indices 0 to 4, plus a shared format id and base
 * colour. Most setters go through getFrame, which creates a missing slot by copying slot 0, or a
 * blank FrameState when slot 0 is null. A slot therefore starts with whatever slot 0 held at that
 * moment. setPalette stores a palette on a slot and then rewrites its entries in three passes:
 * colour-range clipping, scaling, and delay-driven thresholding. The palette and image references
 * are shared between slots copied from one another.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.common.api.imaging.internal.math.ColorMath;
import com.belvovio.parser.internal.common.api.imaging.internal.util.DeepCloneable;
import com.belvovio.parser.internal.common.api.imaging.system.IDisposable;

public final class FrameSet implements DeepCloneable, IDisposable {
    /**
     * Slot 0 is also the template from which slots 1 to 4 are created.
     */
    private FrameState frame0;
    private FrameState frame1;
    private FrameState frame2;
    private FrameState frame3;
    private FrameState frame4;
    /**
     * Replaced by setFormat and carried over by deepClone.
     */
    public int formatId = 4;
    /**
     * Set to true by setFormat, including through resetBaseColor and setBaseColor. deepClone does
     * not copy it, so a clone reports false.
     */
    private boolean initialized = false;
    /**
     * Null until the first setFormat. After that the same Color2 object is reused and overwritten
     * in place.
     */
    public Color2 baseColor;

    @Override
    public final void dispose() {
    }

    /**
     * Each slot is duplicated with FrameState.copy, which gives the copy its own range colours but
     * shares image, layers and palette references. Slots that are null stay null in the clone.
     */
    @Override
    public final Object deepClone() {
        FrameSet clone = new FrameSet();

        clone.frame0 = this.frame0 != null ? this.frame0.copy() : null;
        clone.frame1 = this.frame1 != null ? this.frame1.copy() : null;
        clone.frame2 = this.frame2 != null ? this.frame2.copy() : null;
        clone.frame3 = this.frame3 != null ? this.frame3.copy() : null;
        clone.frame4 = this.frame4 != null ? this.frame4.copy() : null;
        clone.baseColor = this.baseColor != null ? this.baseColor.copy() : null;
        clone.formatId = this.formatId;
        return clone;
    }

    /**
     * Returns the slot for indices 0 to 4 and creates slots 1 to 4 on first access. Any other
     * index returns null.
     */
    public FrameState getFrame(int index) {
        FrameState template = this.frame0 != null ? this.frame0 : new FrameState();

        switch (index) {
            case 0:
                // Slot 0 is replaced by a new copy of itself on every call. A FrameState obtained
                // earlier for index 0 is then no longer stored, and writes to it are lost.
                this.frame0 = template.copy();
                return this.frame0;

            case 1:
                if (this.frame1 == null) {
                    this.frame1 = template.copy();
                }

                return this.frame1;

            case 2:
                if (this.frame2 == null) {
                    this.frame2 = template.copy();
                }

                return this.frame2;

            case 3:
                if (this.frame3 == null) {
                    this.frame3 = template.copy();
                }

                return this.frame3;

            case 4:
                if (this.frame4 == null) {
                    this.frame4 = template.copy();
                }

                return this.frame4;

            default:
                return null;
        }
    }

    // Like getFrame, but frames 1-4 are not stored when they do not exist yet
    FrameState peekFrame(int index) {
        // For index 0 this still replaces the stored slot. For slots 1 to 4 that do not exist yet,
        // it returns a template copy that nothing keeps.
        FrameState template = this.frame0 != null ? this.frame0 : new FrameState();

        switch (index) {
            case 0:
                this.frame0 = template.copy();
                return this.frame0;

            case 1:
                return this.frame1 != null ? this.frame1 : template.copy();

            case 2:
                return this.frame2 != null ? this.frame2 : template.copy();

            case 3:
                return this.frame3 != null ? this.frame3 : template.copy();

            case 4:
                return this.frame4 != null ? this.frame4 : template.copy();

            default:
                return null;
        }
    }

    public void setFrameData(FrameData image) {
        this.setFrameData(image, 0, 0);
    }

    public void setFrameData(FrameData image, int offset) {
        this.setFrameData(image, offset, 0);
    }

    /**
     * getFrame is called twice. For index 0 the second call copies slot 0 again, and because that
     * copy keeps the image set by the first call, both image and offset end up on the stored slot.
     */
    public void setFrameData(FrameData image, int offset, int index) {
        this.getFrame(index).image = image;
        this.getFrame(index).offset = offset;
    }

    public void clearFrameData() {
        this.clearFrameData(0);
    }

    /**
     * Stores a new empty FrameData rather than null, and leaves offset and secondaryImage
     * unchanged.
     */
    public void clearFrameData(int index) {
        FrameData emptyImage = new FrameData();
        this.getFrame(index).image = emptyImage;
    }

    public void setFrameData(FrameData image, FrameData secondaryImage) {
        this.setFrameData(image, secondaryImage, 0, 0);
    }

    public void setFrameData(FrameData image, FrameData secondaryImage, int offset) {
        this.setFrameData(image, secondaryImage, offset, 0);
    }

    public void setFrameData(FrameData image, FrameData secondaryImage, int offset, int index) {
        this.getFrame(index).image = image;
        this.getFrame(index).secondaryImage = secondaryImage;
        this.getFrame(index).offset = offset;
    }

    public void setDelay(float delay) {
        this.setDelay(delay, 0);
    }

    /**
     * Enabling the delay also turns on the thresholdColors pass that setPalette runs for this
     * slot.
     */
    public void setDelay(float delay, int index) {
        FrameState frame = this.getFrame(index);
        frame.delay = delay;
        frame.delayEnabled = true;
    }

    public void resetDelay() {
        this.resetDelay(0);
    }

    /**
     * Restores 1.0 and disables the delay, so setPalette skips thresholding for this slot.
     */
    public void resetDelay(int index) {
        FrameState frame = this.getFrame(index);
        frame.delay = 1.0F;
        frame.delayEnabled = false;
    }

    public void setScale(float scale) {
        this.setScale(scale, 0);
    }

    /**
     * Zero and negative values are rejected. The factor is applied to palette colours when
     * setPalette next runs for this slot.
     */
    public void setScale(float scale, int index) {
        if (scale <= 0.0F) {
            throw new ArgumentException();
        } else {
            this.getFrame(index).scale = scale;
        }
    }

    public void resetScale() {
        this.resetScale(0);
    }

    /**
     * Uses peekFrame, so for slots 1 to 4 that do not exist yet the reset goes to a temporary copy
     * and nothing is stored.
     */
    public void resetScale(int index) {
        FrameState frame = this.peekFrame(index);
        frame.scale = 1.0F;
    }

    public void setFlagged() {
        this.setFlagged(0);
    }

    public void setFlagged(int index) {
        this.getFrame(index).flagged = true;
    }

    public void clearFlagged() {
        this.clearFlagged(0);
    }

    public void clearFlagged(int index) {
        this.getFrame(index).flagged = false;
    }

    public void setColorRange(Color2 minColor, Color2 maxColor) {
        this.setColorRange(minColor, maxColor, 0);
    }

    /**
     * Requires min to be no greater than max in each of R, G and B, compared as unsigned bytes
     * through & 255; alpha is not checked. For example, min (10,20,30) with max (10,25,40) passes,
     * while min R 200 with max R 100 throws.
     */
    public void setColorRange(Color2 minColor, Color2 maxColor, int index) {
        if ((minColor.getR() & 255) <= (maxColor.getR() & 255) && (minColor.getG() & 255) <= (maxColor.getG() & 255) && (minColor.getB() & 255) <= (maxColor.getB() & 255)) {
            minColor.copyTo(this.getFrame(index).minColor);
            maxColor.copyTo(this.getFrame(index).maxColor);
        } else {
            throw new ArgumentException();
        }
    }

    public void resetColorRange() {
        this.clearColorRange(0);
    }

    public void clearColorRange(int index) {
    }

    public void setDisposal(int disposal) {
        this.setDisposal(disposal, 0);
    }

    /**
     * Only disposal values 0 to 3 are accepted. Indices 5 and 6 are rejected with
     * ArgumentException before any slot is touched.
     */
    public void setDisposal(int disposal, int index) {
        if (disposal != 0 && disposal != 1 && disposal != 2 && disposal != 3) {
            throw new ArgumentException();
        } else if (index != 5 && index != 6) {
            this.getFrame(index).disposal = disposal;
            this.getFrame(index).disposalEnabled = true;
        } else {
            throw new ArgumentException();
        }
    }

    public void clearDisposal() {
        this.clearDisposal(0);
    }

    /**
     * Rejects index 5 and 6 in the same way as setDisposal, then sets the disposal to 0 and marks
     * it as not set.
     */
    public void clearDisposal(int index) {
        if (index != 5 && index != 6) {
            this.getFrame(index).disposal = 0;
            this.getFrame(index).disposalEnabled = false;
        } else {
            throw new ArgumentException();
        }
    }

    public void setLabel(String label) {
        this.setLabel(label, 0);
    }

    public void setLabel(String label, int index) {
        this.getFrame(index).label = label;
    }

    public void clearLabel() {
        this.clearLabel(0);
    }

    public void clearLabel(int index) {
        this.getFrame(index).label = null;
    }

    public void setLayers(Layer[] layers) {
        this.setLayers(layers, 0);
    }

    public void setLayers(Layer[] layers, int index) {
        this.getFrame(index).layers = layers;
    }

    public void clearLayers() {
        this.clearLayers(0);
    }

    public void clearLayers(int index) {
        this.getFrame(index).layers = null;
    }

    /**
     * Shortcut that always targets slot 2.
     */
    public void setLayers2(Layer[] layers) {
        this.setLayers(layers, 2);
    }

    public void clearLayers2() {
        this.clearLayers(2);
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void resetBaseColor(int formatId) {
        this.setFormat(formatId, new Color2(), false);
    }

    public void setBaseColor(int formatId, Color2 color) {
        this.setFormat(formatId, color.copy(), false);
    }

    /**
     * The colour is copied into baseColor and never stored by reference. The first call allocates
     * a copy, and later calls overwrite that same object. keepsBaseColor is written on slot 0
     * only.
     */
    public void setFormat(int formatId, Color2 color, boolean keepsBaseColor) {
        this.initialized = true;
        this.formatId = formatId;
        if (this.baseColor == null) {
            this.baseColor = color.copy();
        } else {
            color.copyTo(this.baseColor);
        }

        this.getFrame(0).keepsBaseColor = keepsBaseColor;
    }

    /**
     * Rejects an invalid palette and indices 0, 5 and 6. The GammaTable is stored by reference and
     * altered through setEntry, so the caller and any slot sharing it see the new colours. The
     * passes run in a fixed order: clipping tests the original colours, then scaling runs, and
     * thresholding sees the scaled values.
     */
    public void setPalette(GammaTable palette, int index) {
        if (!palette.isValid()) {
            throw new ArgumentException();
        } else if (index != 6 && index != 0 && index != 5) {
            // getFrame is used, so a slot that does not exist yet is created and kept with the
            // palette.
            FrameState frame = getFrame(index);
            frame.palette = palette;
            this.clipToColorRange(frame);
            this.scaleColors(frame);
            this.thresholdColors(frame);
        } else {
            throw new ArgumentException();
        }
    }

    /**
     * Runs only when both range colours are non-empty. Each entry whose R, G and B all lie within
     * min to max inclusive keeps its RGB but gets alpha 0. For example, with range (10,10,10) to
     * (50,50,50), entry (a255,30,40,20) becomes (a0,30,40,20), while (a255,60,40,20) is left
     * unchanged.
     */
    private void clipToColorRange(FrameState frame) {
        if (!frame.minColor.isEmpty() && !frame.maxColor.isEmpty()) {
            for (int i = 0; i < frame.palette.getEntries().length; ++i) {
                Color2 color = frame.palette.getEntries()[i];
                if ((color.getB() & 255) >= (frame.minColor.getB() & 255) && (color.getB() & 255) <= (frame.maxColor.getB() & 255) && (color.getG() & 255) >= (frame.minColor.getG() & 255) && (color.getG() & 255) <= (frame.maxColor.getG() & 255) && (color.getR() & 255) >= (frame.minColor.getR() & 255) && (color.getR() & 255) <= (frame.maxColor.getR() & 255)) {
                    frame.palette.setEntry(i, Color2.fromArgb(0, color.getR() & 255, color.getG() & 255, color.getB() & 255));
                }
            }

        }
    }

    /**
     * Skipped for the neutral 1.0 and for any factor of zero or below, including the 0.0 of a
     * blank FrameState. Alpha is kept, and R, G and B each pass through ColorMath.scale.
     */
    private void scaleColors(FrameState frame) {
        if (frame.scale != 1.0F && frame.scale > 0.0F) {
            for (int i = 0; i < frame.palette.getEntries().length; ++i) {
                Color2 color = frame.palette.getEntries()[i];
                frame.palette.setEntry(i, Color2.fromArgb(color.getA() & 255, ColorMath.scale(color.getR(), (double) frame.scale), ColorMath.scale(color.getG(), (double) frame.scale), ColorMath.scale(color.getB(), (double) frame.scale)));
            }

        }
    }

    /**
     * Applies only to slots whose delay was enabled. The delay becomes a level, the level becomes
     * a cutoff, and every palette channel is forced to 0 or 255.
     */
    private void thresholdColors(FrameState frame) {
        if (frame.delayEnabled) {
            float delay = frame.delay;
            float absDelay = Math.abs(delay);
            float fraction = absDelay - (float) ((int) absDelay);
            boolean clampZero = false;
            float level;
            int i;
            // A negative delay uses one minus its fractional part, and a negative whole number
            // gives level 0 with clampZero set. For example, -2.25 has fraction 0.25 and gives
            // level 0.75, while -3 gives level 0.
            if ((double) delay < 0.0D) {
                if (fraction == 0.0F) {
                    level = 0.0F;
                    clampZero = true;
                } else {
                    level = 1.0F - fraction;
                }
            } else {
                level = delay;
            }

            // A level above 1 falls back to its fractional part. For example, 2.5 gives 0.5 and
            // 3.0 gives 0.
            if (level > 1.0F) {
                if (fraction == 1.0F) {
                    level = 1.0F;
                } else {
                    level = fraction;
                }
            }

            float cutoff;
            // Below 1 the cutoff is level times 256; at exactly 1 it is 255. Level 0.5 gives
            // cutoff 128, so channel 127 becomes 0 and 128 becomes 255. Level 1 leaves only 255 at
            // 255.
            if (level < 1.0F) {
                cutoff = level * 256.0F;
            } else {
                cutoff = level * 255.0F;
            }

            for (i = 0; i < frame.palette.getEntries().length; ++i) {
                Color2 color = frame.palette.getEntries()[i];
                int red = color.getR() & 255;
                int green = color.getG() & 255;
                int blue = color.getB() & 255;
                // Each channel is tested in order. A 0 stays 0 when clampZero is set, a value of
                // exactly 1 becomes 255, and otherwise values below the cutoff become 0 and the
                // rest 255. Alpha is kept.
                frame.palette.setEntry(i, Color2.fromArgb(color.getA() & 255, red == 0 && clampZero ? 0 : (red == 1 ? 255 : ((float) red < cutoff ? 0 : 255)), green == 0 && clampZero ? 0 : (green == 1 ? 255 : ((float) green < cutoff ? 0 : 255)), blue == 0 && clampZero ? 0 : (blue == 1 ? 255 : ((float) blue < cutoff ? 0 : 255))));
            }
        }
    }

    /**
     * Mutable settings for one slot. Its public fields are written directly by FrameSet, and a new
     * instance starts with scale and delay at 0.0.
     */
    public static final class FrameState {
        public FrameData image;
        public int offset;
        public FrameData secondaryImage;
        /**
         * Read by thresholdColors when delayEnabled is true.
         */
        public float delay;
        public boolean delayEnabled = false;
        public float scale;
        public int disposal;
        public boolean disposalEnabled = false;
        public String label;
        public Color2 minColor = new Color2();
        public Color2 maxColor = new Color2();
        public Layer[] layers;
        public boolean keepsBaseColor;
        public GammaTable palette;
        public boolean flagged;

        /**
         * The range colours are copied into the new object's own Color2 instances. image,
         * secondaryImage, layers and palette are shared references, so changing a palette's
         * entries affects every slot that shares it.
         */
        public FrameState copy() {
            FrameState copy = new FrameState();
            copy.image = this.image;
            copy.offset = this.offset;
            copy.secondaryImage = this.secondaryImage;
            copy.delay = this.delay;
            copy.delayEnabled = this.delayEnabled;
            copy.scale = this.scale;
            copy.disposal = this.disposal;
            copy.disposalEnabled = this.disposalEnabled;
            copy.label = this.label;
            this.minColor.copyTo(copy.minColor);
            this.maxColor.copyTo(copy.maxColor);
            copy.layers = this.layers;
            copy.keepsBaseColor = this.keepsBaseColor;
            copy.palette = this.palette;
            copy.flagged = this.flagged;
            return copy;
        }
    }
}
