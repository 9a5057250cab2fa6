/*
 * Holds the drawing options for metafile renderers: a background color, a default output size, a
 * scale and seven optional integer settings. getInstance gives each thread its own instance with
 * the defaults, built on first use, while the public constructors build separate instances with a
 * chosen color, size or both. The setters copy values into the existing objects, so references
 * obtained earlier through the getters see those changes.
 */
package com.belvovio.parser.internal.c.a.s.internal.render2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class RenderSettings {
    /**
     * Starts as null for every thread, and getInstance fills it on first use.
     */
    private final static ThreadLocalValue<RenderSettings> threadInstance = new ThreadLocalValue<>(null);
    /**
     * Fallback output size of 1600 x 900, copied into defaultSize by the no-argument constructor.
     */
    private final Size2 canvasSize = new Size2(1600, 900);
    /**
     * Background color; when it is empty, renderers skip clearing the bitmap.
     */
    private final Color2 context = Color2.EMPTY.copy();
    private final Size2 defaultSize = Size2.EMPTY.copy();
    /**
     * These optional values stay unset until copied in, and renderers apply only the set ones to
     * the graphics context.
     */
    private Nullable2<Integer> frameStack = new Nullable2<>();
    private Nullable2<Integer> fontStack = new Nullable2<>();
    private Nullable2<Integer> brushStack = new Nullable2<>();
    private Nullable2<Integer> penStack = new Nullable2<>();
    private Nullable2<Integer> matrixStack = new Nullable2<>();
    private Nullable2<Integer> clipStack = new Nullable2<>();
    private Nullable2<Integer> stateStack = new Nullable2<>();
    /**
     * Public, and setScale keeps the same object by copying into it.
     */
    public SizeF2 scale = new SizeF2(1f, 1f);

    public final SizeF2 getScale() {
        return this.scale;
    }

    public final void setScale(SizeF2 value) {
        value.copyTo(this.scale);
    }

    private RenderSettings() {
        this.canvasSize.copyTo(this.defaultSize);
    }

    /**
     * Default size of 1600 x 900 with the given background color.
     */
    public RenderSettings(Color2 value) {
        this();

        value.copyTo(this.context);
    }

    /**
     * Does not chain to the no-argument constructor, so the background stays empty and only the
     * given size is copied in.
     */
    public RenderSettings(Size2 value) {
        value.copyTo(this.defaultSize);
    }

    /**
     * Starts from the color constructor, then replaces the 1600 x 900 default with the given size.
     */
    public RenderSettings(Color2 context, Size2 defaultSize) {
        this(context.copy());

        defaultSize.copyTo(this.defaultSize);
    }

    /**
     * Each thread gets its own instance, created with the defaults on its first call, and later
     * calls on that thread return it.
     */
    public static RenderSettings getInstance() {
        RenderSettings renderSettings = threadInstance.get();
        if (renderSettings == null) {
            threadInstance.set(new RenderSettings());
            renderSettings = threadInstance.get();
        }
        return renderSettings;
    }

    public final Color2 getContext() {
        return this.context;
    }

    public final Size2 getDefaultSize() {
        return this.defaultSize;
    }

    public final Nullable2<Integer> getFrameStack() {
        return this.frameStack;
    }

    /**
     * Copies target's value into the stored setting, overwriting it; each copy...To method below
     * works the same way for its own setting.
     */
    public final void copyFrameStackTo(Nullable2<Integer> target) {
        target.copyTo(this.frameStack);
    }

    public final Nullable2<Integer> getFontStack() {
        return this.fontStack;
    }

    public final void copyFontStackTo(Nullable2<Integer> target) {
        target.copyTo(this.fontStack);
    }

    public final Nullable2<Integer> getBrushStack() {
        return this.brushStack;
    }

    public final void copyBrushStackTo(Nullable2<Integer> target) {
        target.copyTo(this.brushStack);
    }

    public final Nullable2<Integer> getPenStack() {
        return this.penStack;
    }

    public final void copyPenStackTo(Nullable2<Integer> target) {
        target.copyTo(this.penStack);
    }

    public final Nullable2<Integer> getMatrixStack() {
        return this.matrixStack;
    }

    public final void copyMatrixStackTo(Nullable2<Integer> target) {
        target.copyTo(this.matrixStack);
    }

    public final Nullable2<Integer> getClipStack() {
        return this.clipStack;
    }

    public final void copyClipStackTo(Nullable2<Integer> target) {
        target.copyTo(this.clipStack);
    }

    public final Nullable2<Integer> getStateStack() {
        return this.stateStack;
    }

    public final void copyStateStackTo(Nullable2<Integer> target) {
        target.copyTo(this.stateStack);
    }
}
