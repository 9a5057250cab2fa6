package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.internal.delegates.Func;
import com.belvovio.parser.internal.office.presentation.slides.internal.effects.ReflectionEffectData;

/**
 * Provides methods to copy reflection effect settings between an effect and its data.
 */
class ReflectionEffectCopier {
    /**
     * Copies the given <paramref name="drawable"/> reflection data to the specified effect.
     *
     * @param effect   The effect.
     * @param drawable The reflection data.
     */
    public static void applyReflection(IReflection effect, ReflectionEffectData drawable) {
        // Null data leaves the effect untouched.
        if (drawable == null) {
            return;
        }

        effect.setBlurRadius(drawable.getBlurRadius());
        effect.setDirection(drawable.getDirection());
        effect.setDistance(drawable.getDistance());
        effect.setRectangleAlign(drawable.getAlignment());

        effect.setStartReflectionOpacity(drawable.getStartAlpha());
        effect.setEndReflectionOpacity(drawable.getEndAlpha());

        effect.setStartPosAlpha(drawable.getStartPos());
        effect.setEndPosAlpha(drawable.getEndPos());
        effect.setFadeDirection(drawable.getFadeDirection());

        // Skew, rotation and scale are copied last, after the alpha and fade values; both methods
        // copy the same fields, so a new field needs adding to each.
        effect.setSkewHorizontal(drawable.getSkewX());
        effect.setSkewVertical(drawable.getSkewY());

        effect.setRotateShadowWithShape(drawable.isRotateWithShape());

        effect.setScaleHorizontal(drawable.getScaleX());
        effect.setScaleVertical(drawable.getScaleY());
    }

    /**
     * Copies the specified effect into reflection data created by the factory.
     *
     * @param effect                  The effect.
     * @param reflectionEffectFactory The factory to create the reflection effect data.
     */
    public static void captureReflection(IReflection effect, Func<ReflectionEffectData> reflectionEffectFactory) {
        // A null effect returns before the factory is called, so no data object is created.
        if (effect == null) {
            return;
        }

        ReflectionEffectData drawable = reflectionEffectFactory.invoke();
        drawable.setBlurRadius(effect.getBlurRadius());
        drawable.setDirection(effect.getDirection());
        drawable.setDistance(effect.getDistance());
        drawable.setAlignment(effect.getRectangleAlign());

        drawable.setStartAlpha(effect.getStartReflectionOpacity());
        drawable.setEndAlpha(effect.getEndReflectionOpacity());

        drawable.setStartPos(effect.getStartPosAlpha());
        drawable.setEndPos(effect.getEndPosAlpha());
        drawable.setFadeDirection(effect.getFadeDirection());

        // Skew and scale are narrowed to float here, so a round trip can lose precision.
        drawable.setSkewX((float) effect.getSkewHorizontal());
        drawable.setSkewY((float) effect.getSkewVertical());

        drawable.setRotateWithShape(effect.getRotateShadowWithShape());

        drawable.setScaleX((float) effect.getScaleHorizontal());
        drawable.setScaleY((float) effect.getScaleVertical());
    }
}
