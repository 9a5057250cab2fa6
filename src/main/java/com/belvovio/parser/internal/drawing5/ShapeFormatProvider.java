/*
 * Supplies the format caches shared across a presentation. These are reference-counted registries
 * for line, 3D and effect formats and for placement matrices. Each registry pairs a comparer with
 * a shared default. forComponent returns the owning presentation's caches, or one shared empty
 * provider when the component or its presentation is null.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeFormatProvider implements FormatCaches {
    /**
     * These defaults are static, created with a null parent, and passed to the registries of every
     * instance.
     */
    static final ThreeDFormat DEFAULT_THREE_D = new ThreeDFormat(null);
    static final LineFormat DEFAULT_LINE = new LineFormat(null);
    static final EffectFormat DEFAULT_EFFECT = new EffectFormat(null);
    static final ElementPlacement DEFAULT_MATRIX = new ElementPlacement();

    /**
     * A separate FormatCacheProvider shared by every detached component, not an instance of this
     * class.
     */
    private static final FormatCacheProvider EMPTY_BINDING = new FormatCacheProvider();

    private final ValueRegistry<ILineFormat, LineFormat> lineFormatMap = new ReferenceCountedRegistry<ILineFormat, LineFormat>(LineFormatComparer.instance, DEFAULT_LINE);
    private final ValueRegistry<IThreeDFormat, ThreeDFormat> threeDFormatMap = new ReferenceCountedRegistry<IThreeDFormat, ThreeDFormat>(ThreeDFormatComparer.instance, DEFAULT_THREE_D);
    private final ValueRegistry<IEffectFormat, EffectFormat> effectFormatMap = new ReferenceCountedRegistry<IEffectFormat, EffectFormat>(EffectFormatComparer.instance, DEFAULT_EFFECT);
    private final ValueRegistry<ElementPlacement, ElementPlacement> matrixMap = new ReferenceCountedRegistry<ElementPlacement, ElementPlacement>(ListLevelKeyComparer.INSTANCE, DEFAULT_MATRIX);

    @Override
    public final ValueRegistry<ILineFormat, LineFormat> getLineFormatMap() {
        return lineFormatMap;
    }

    @Override
    public final ValueRegistry<IThreeDFormat, ThreeDFormat> getThreeDFormatMap() {
        return threeDFormatMap;
    }

    @Override
    public final ValueRegistry<IEffectFormat, EffectFormat> getEffectFormatMap() {
        return effectFormatMap;
    }

    @Override
    public final ValueRegistry<ElementPlacement, ElementPlacement> getMatrixMap() {
        return matrixMap;
    }

    public static FormatCaches forComponent(final IPresentationComponent component) {
        if (component != null && component.getPresentation() != null) {
            return ((Presentation) component.getPresentation()).getFormatCaches();
        }

        return EMPTY_BINDING;
    }
}
