package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Holds up to five effect layers and their settings.
 */
public final class Effects implements IDisposable, ErrorLogger {

    /**
     * Layers are created lazily by getLayer; any of them may be null until it is first requested.
     */
    private EffectLayer layer0, layer1, layer2, layer3, layer4;

    /**
     * The current layer.
     */
    public int currentLayer = 4;

    /**
     * Flag indicating whether the effects are enabled.
     */
    private boolean enabled = false;

    /**
     * Color set when the effects are activated.
     */
    public com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color;

    @Override
    public void dispose() {

    }

    @Override
    public Object deepClone() {
        Effects dest = new Effects();

        // Each layer is copied with EffectLayer.copy, which copies only the colors and shares the
        // matrices, segments and palette with the source.
        dest.layer0 = (layer0 != null) ? layer0.copy() : null;
        dest.layer1 = (layer1 != null) ? layer1.copy() : null;
        dest.layer2 = (layer2 != null) ? layer2.copy() : null;
        dest.layer3 = (layer3 != null) ? layer3.copy() : null;
        dest.layer4 = (layer4 != null) ? layer4.copy() : null;
        dest.color = (color != null) ? color.cloneColor() : null;
        // The enabled flag is copied, so a clone matches its source.
        dest.enabled = enabled;
        dest.currentLayer = currentLayer;

        return dest;
    }

    /**
     * Effect layer class.
     */
    public final class EffectLayer {
        public ColorMatrix matrix;
        public int matrixMode;
        public ColorMatrix alternateMatrix;
        public float amount;
        public boolean inverted = false;

        public float value;
        public int index;
        public boolean active = false;
        public String label;

        public com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lowColor =
                new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
        public com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 highColor =
                new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
        public PathSegment[] segments;
        public boolean reversed;
        public Palette palette;
        public boolean clamped;

        /**
         * Shallow copy: only lowColor and highColor are copied into fresh objects; the matrices,
         * segments and palette stay shared with this layer.
         */
        public EffectLayer copy() {
            EffectLayer dest = new EffectLayer();
            dest.matrix = this.matrix;
            dest.matrixMode = this.matrixMode;
            dest.alternateMatrix = this.alternateMatrix;
            dest.amount = this.amount;
            dest.inverted = this.inverted;
            dest.value = this.value;
            dest.index = this.index;
            dest.active = this.active;
            dest.label = this.label;
            this.lowColor.copyTo(dest.lowColor);
            this.highColor.copyTo(dest.highColor);
            dest.segments = this.segments;
            dest.reversed = this.reversed;
            dest.palette = this.palette;
            dest.clamped = this.clamped;
            return dest;
        }
    }

    /**
     * Gets a layer by index; each layer is created once and then kept.
     *
     * @param index The layer index, 0 to 4.
     *
     * @return The layer, or null for any other index.
     */
    public EffectLayer getLayer(int index) {
        // New layers are seeded from layer 0 when it exists, so they inherit its settings at the
        // time they are created.
        EffectLayer defaultLayer = (layer0 != null) ? layer0 : new EffectLayer();

        switch (index) {
            case 0:
                // Layer 0 is created once, so a reference held from an earlier call still changes
                // the stored layer.
                if (layer0 == null) {
                    layer0 = defaultLayer.copy();
                }
                return layer0;
            case 1:
                if (layer1 == null) {
                    layer1 = defaultLayer.copy();
                }
                return layer1;
            case 2:
                if (layer2 == null) {
                    layer2 = defaultLayer.copy();
                }
                return layer2;
            case 3:
                if (layer3 == null) {
                    layer3 = defaultLayer.copy();
                }
                return layer3;
            case 4:
                if (layer4 == null) {
                    layer4 = defaultLayer.copy();
                }
                return layer4;
            default:
                // Any index outside 0 to 4 returns null, so the setters below throw
                // NullPointerException for such indexes.
                return null;
        }
    }

    public void setMatrix(ColorMatrix matrix) {
        setMatrix(matrix, 0, 0);
    }

    public void setMatrix(ColorMatrix matrix, int type, int index) {
        // Both getLayer calls return the same stored layer, so both values stick.
        getLayer(index).matrix = matrix;
        getLayer(index).matrixMode = type;
    }

    public void setRange(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lowColor, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 highColor) {
        // The colors are cloned before being passed on, so the caller's objects are never changed.
        setRange(lowColor.cloneColor(), highColor.cloneColor(), 0);
    }

    public void setRange(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 lowColor, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 highColor, int index) {
        // Every channel of the low color must be no greater than the same channel of the high
        // color, compared as unsigned bytes. For example, a low red of 200 against a high red of
        // 100 is rejected.
        if ((lowColor.getR() & 0xff) > (highColor.getR() & 0xff) ||
                (lowColor.getG() & 0xff) > (highColor.getG() & 0xff) ||
                (lowColor.getB() & 0xff) > (highColor.getB() & 0xff)) {
            throw new ArgumentException();
        }

        // The colors are copied into the layer, not stored by reference.
        lowColor.copyTo(getLayer(index).lowColor);
        highColor.copyTo(getLayer(index).highColor);
    }

    public void setSegments(PathSegment[] segments) {
        setSegments(segments, 0);
    }

    public void setSegments(PathSegment[] segments, int index) {
        getLayer(index).segments = segments;
    }

    /**
     * @return Flag indicating whether the effects are enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables the effects and sets the current layer.
     *
     * @param type The value stored as the current layer.
     */
    public void activate(int type) {
        activate(type, new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2(), false);
    }

    /**
     * Enables the effects and sets the current layer.
     *
     * @param type The value stored as the current layer.
     * @param c    The color stored on first activation.
     */
    public void activate(int type, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 c) {
        activate(type, c.cloneColor(), false);
    }

    /**
     * Enables the effects and sets the current layer.
     *
     * @param type     The value stored as the current layer.
     * @param c        The color stored on first activation; later it receives the stored color.
     * @param reversed The value stored on layer 0.
     */
    public void activate(int type, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 c, boolean reversed) {
        enabled = true;
        currentLayer = type;

        // On first activation the stored color becomes a clone of c; afterwards c is copied into
        // the existing stored color.
        if (color == null) {
            color = c.cloneColor();
        } else {
            c.copyTo(color);
        }

        // Only layer 0 receives the reversed flag, whatever the current layer is.
        getLayer(0).reversed = reversed;
    }

}
