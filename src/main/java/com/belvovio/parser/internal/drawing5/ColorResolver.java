/*
 * Works out the color to draw with. It picks, in order, an explicitly set source format, a format
 * inherited from a parent resolver, the render context's color, a preset format or a stored
 * default. The outcome is kept in resolvedColor, together with a scheme index and the format that
 * produced it. Setup runs first through a constructor, inheritFrom or setColorFormat. resolve(...)
 * must run after that, because getResolvedColor and getSchemeColorIndex throw
 * InvalidOperationException until resolve has set the resolved flag. Equality compares only the
 * resolved colors.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ColorResolver {
    /**
     * Only readable after resolve has finished, because resolvedColor still holds its initial or
     * earlier value until then.
     */
    final Color2 getResolvedColor() {
        if (!resolved) {
            throw new InvalidOperationException(
                    "Color is not resolved yet.");
        }
        return resolvedColor;
    }

    /**
     * Each resolve branch fills this instance through copyTo, and getResolvedColor returns it.
     */
    private Color2 resolvedColor = new Color2();

    final int getSchemeColorIndex() {
        if (!resolved) {
            throw new InvalidOperationException(
                    "Color is not resolved yet.");
        }
        return schemeColorIndex;
    }

    /**
     * This is -1 when the winning format is not a scheme color (type 3). It holds the int default
     * of 0 until reset or resolve assigns it.
     */
    private int schemeColorIndex;

    /**
     * Unlike the other getters, this works before resolve as long as the source format has a
     * defined type, meaning anything other than -1.
     */
    final ColorFormat getColorFormat() {
        if (!resolved && sourceColor.getColorType() == -1) {
            throw new InvalidOperationException(
                    "Source of color is not defined.");
        }

        // Prefers the format that actually produced the color and falls back to the explicitly set
        // source.
        return effectiveColor == null ? sourceColor : effectiveColor;
    }

    /**
     * The format the resolved color really came from. It can be a parent's or the context's format
     * rather than sourceColor.
     */
    private ColorFormat effectiveColor;

    ColorResolver() {}

    /**
     * Takes its inherited formats, parent link and default color from the parent, as inheritFrom
     * describes.
     */
    ColorResolver(ColorResolver parent) {
        inheritFrom(parent);
    }

    ColorResolver(ColorFormat colorFormat) {
        setColorFormat(colorFormat);
    }

    /**
     * Clears the links and formats but leaves resolved, resolvedColor, defaultColor and
     * overrideColor unchanged.
     */
    final void reset() {
        parentResolver = null;
        slideColor = null;
        presetColor = null;
        sourceColor = null;
        schemeColorIndex = -1;
        effectiveColor = null;
    }

    /**
     * Copies the value into this resolver's own defaultColor, so the caller's object is not kept.
     */
    final void setDefaultColor(Color2 color) {
        color.copyTo(defaultColor);
    }

    /**
     * A parent's own source or override format wins over what the parent itself inherited. If the
     * parent has no sourceColor, the child gets the parent's slideColor, so the nearest explicit
     * format passes down the chain. The parent link is kept because resolve later reads the
     * parent's resolved result.
     */
    final void inheritFrom(ColorResolver parent) {
        slideColor = parent.sourceColor != null ? parent.sourceColor :
                parent.slideColor;
        presetColor = parent.overrideColor != null ? parent.overrideColor :
                parent.presetColor;
        parentResolver = parent;
        parent.defaultColor.copyTo(defaultColor);
    }

    final void inheritFromWithFormat(ColorResolver otherResolver,
                                     ColorFormat otherFormat) {
        inheritFrom(otherResolver);

        // A null format keeps whatever source inheritFrom left in place.
        if (otherFormat != null) {
            this.setColorFormat(otherFormat);
        }
    }

    private ColorFormat slideColor;

    final void setColorFormat(ColorFormat colorFormat) {
        // Formats whose type is -1 are ignored, so an earlier source stays in effect.
        if (colorFormat.getColorType() != -1) {
            sourceColor = colorFormat;
            effectiveColor = colorFormat;
        }
    }

    private ColorFormat presetColor;
    ColorFormat sourceColor;
    /**
     * Set from the context on every resolve. Children that call inheritFrom afterwards receive it
     * as their presetColor.
     */
    private ColorFormat overrideColor;

    /**
     * Applies the precedence described above and always ends with resolved set to true. Branches
     * that set sourceColor from the context make the context's format this resolver's source from
     * then on.
     */
    final void resolve(IBaseSlide otherSlide,
                       SlideRenderContext source) {
        RenderContext3 data = source.getRenderContext3();
        ColorFormat otherColorFormat = source.getColorFormat();

        overrideColor = otherColorFormat;

        // An explicit source always wins and is resolved against the given slide and render data.
        if (sourceColor != null) {
            Color2 c = sourceColor.resolve(otherSlide, data);
            c.copyTo(resolvedColor);

            schemeColorIndex =
                    sourceColor.getColorType() == 3 ?
                            sourceColor.getSchemeColor() : -1;
            effectiveColor = sourceColor;
            resolved = true;
            return;
        }

        // With nothing inherited, context data is used first. Without it, a preset format resolved
        // for the slide is used, or the stored default color.
        if (slideColor == null) {
            if (data != null) {
                Color2 c = data.toDrawingColor();
                c.copyTo(resolvedColor);
                sourceColor = otherColorFormat;
                effectiveColor = otherColorFormat;
                schemeColorIndex =
                        otherColorFormat != null ?
                                otherColorFormat.getSchemeColor() : -1;
            } else {
                Color2 c = presetColor != null ?
                        presetColor.resolveForSlide(otherSlide).getResolvedColor() : defaultColor;
                c.copyTo(resolvedColor);
                schemeColorIndex =
                        presetColor != null
                                && presetColor.getColorType() == 3
                                ? presetColor.getSchemeColor() : -1;
            }

            resolved = true;
            return;
        }

        Color2 resultColor;
        BaseSlide otherBS =
                ObjectCasts.castTo(slideColor.getOwner(),
                        BaseSlide.class);
        // slideColor is only set by inheritFrom, which also sets parentResolver, so the parent
        // link exists on this path.
        if (otherBS != null) {
            BaseSlide colorBS =
                    otherColorFormat == null ? null :
                            ObjectCasts.castTo(otherColorFormat.getOwner(),
                                    BaseSlide.class);
            // The inherited format belongs to the target slide, or the context's format belongs to
            // the same slide or to its master. The parent's result is reused, and the parent must
            // already be resolved, or getResolvedColor throws.
            if (otherBS == otherSlide ||
                    (colorBS != null && (colorBS == otherBS ||
                            colorBS == otherBS.getMaster()))) {
                parentResolver.getResolvedColor().copyTo(resolvedColor);
                schemeColorIndex = parentResolver.getSchemeColorIndex();
                effectiveColor = parentResolver.effectiveColor;
                resolved = true;
                return;
            }

            // Context data overrides the inheritance, except when the owner is a Slide or when no
            // data exists.
            if (data == null ||
                    ObjectCasts.isInstanceOf(otherBS, Slide.class)) {
                resultColor = resolveForSlide(otherSlide);
            } else {
                Color2 c = data.toDrawingColor();
                c.copyTo(resolvedColor);
                sourceColor = otherColorFormat;
                effectiveColor = otherColorFormat;
                schemeColorIndex =
                        otherColorFormat != null ?
                                otherColorFormat.getSchemeColor() : -1;
                resolved = true;
                return;
            }

            resultColor.copyTo(resolvedColor);
        } else if (ObjectCasts.isInstanceOf(slideColor.getOwner(),
                Theme.class)) {
            // Type -1 means the theme format is undefined, so the context color or the default
            // color is used instead.
            if (slideColor.getColorType() == -1) {
                if (data != null) {
                    Color2 c = data.toDrawingColor();
                    c.copyTo(resolvedColor);
                    sourceColor = otherColorFormat;
                    schemeColorIndex =
                            otherColorFormat != null ?
                                    otherColorFormat.getSchemeColor() : -1;
                    effectiveColor = otherColorFormat;
                } else defaultColor.copyTo(resolvedColor);
            } else {
                // A defined theme color goes through resolveInherited, which resolves a scheme
                // color directly against this slide.
                resultColor = resolveInherited(otherSlide, data);
                resultColor.copyTo(resolvedColor);
            }
        } else if (ObjectCasts.isInstanceOf(slideColor.getOwner(),
                TextStyle.class)) {
            TextFrameFormat f =
                    ObjectCasts.castTo(((TextStyle) slideColor.getOwner()).getParent_Immediate(),
                            TextFrameFormat.class);
            // Inheritance applies only when the style's text frame hangs under a slide component.
            // Otherwise the context color or the inherited chain is used.
            if (f != null && ObjectCasts.isInstanceOf(f.getParent_IPresentationComponent(),
                    ISlideComponent.class)) {
                resultColor = resolveInherited(otherSlide, data);
                resultColor.copyTo(resolvedColor);
            } else if (data != null) {
                Color2 c = data.toDrawingColor();
                c.copyTo(resolvedColor);
                sourceColor = otherColorFormat;
                effectiveColor = otherColorFormat;
                schemeColorIndex =
                        otherColorFormat != null ?
                                otherColorFormat.getSchemeColor() : -1;
            } else {
                resultColor = resolveForSlide(otherSlide);
                resultColor.copyTo(resolvedColor);
            }
        } else if (slideColor.getOwner() == null) {
            // An ownerless format under a component host prefers the context color. Any other
            // ownerless format uses the same rule through resolveWithoutSlide.
            if (ObjectCasts.isInstanceOf(slideColor

                    .getParent_IPresentationComponent(),
                    SlideComponentHost.class)) {
                if (data != null) {
                    Color2 c = data.toDrawingColor();
                    c.copyTo(resolvedColor);
                    sourceColor = otherColorFormat;
                    effectiveColor = otherColorFormat;
                    schemeColorIndex =
                            otherColorFormat != null ?
                                    otherColorFormat.getSchemeColor() : -1;
                } else {
                    resultColor = resolveForSlide(otherSlide);
                    resultColor.copyTo(resolvedColor);
                }


            } else {
                resolveWithoutSlide(data, source, otherSlide);
            }


        }

        // An owner of some other type reaches this line without writing resolvedColor, so the
        // earlier color remains.
        resolved = true;
    }

    /**
     * Context data wins when present, and the context's format becomes source and effective
     * format. Otherwise the inherited chain decides.
     */
    private void resolveWithoutSlide(RenderContext3 data,
                                     SlideRenderContext source,
                                     IBaseSlide otherSlide) {
        if (data != null) {
            Color2 c = data.toDrawingColor();
            c.copyTo(resolvedColor);
            sourceColor = source.getColorFormat();
            schemeColorIndex =
                    source.getColorFormat() != null ?
                            source.getColorFormat().getSchemeColor() : -1;
            effectiveColor = source.getColorFormat();
        } else {
            Color2 resultColor = resolveForSlide(otherSlide);
            resultColor.copyTo(resolvedColor);
        }
    }

    /**
     * Resolves through inheritance while ignoring any render data.
     */
    private Color2 resolveForSlide(IBaseSlide otherSlide) {
        return resolveInherited(otherSlide, null);
    }

    private Color2 resolveInherited(IBaseSlide otherSlide,
                                    RenderContext3 data) {
        // A scheme color (type 3) is always resolved from the inherited format itself, so it maps
        // through the given slide's scheme instead of copying the parent's result.
        if (slideColor.getColorType() == 3) {
            schemeColorIndex = slideColor.getSchemeColor();
            effectiveColor = slideColor;
            return slideColor.resolve(otherSlide, data);
        }

        // The parent's result is only reused once the parent is resolved. Before that the
        // inherited format is resolved directly, and schemeColorIndex keeps its earlier value.
        if (!parentResolver.resolved) {
            effectiveColor = slideColor;
            return slideColor.resolve(otherSlide, data);
        }

        effectiveColor = parentResolver.effectiveColor;
        return parentResolver.getResolvedColor();
    }

    private boolean resolved;
    private ColorResolver parentResolver;
    private Color2 defaultColor = new Color2();

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a ColorResolver, including null, gives false.
        ColorResolver c = ObjectCasts.castTo(obj, ColorResolver.class);
        if (c == null) {
            return false;
        }

        return matches(c);
    }

    @Override
    public int hashCode() {
        // A constant, so resolvers that compare equal always share a hash code even though their
        // colors can change.
        return 23454;
    }

    /**
     * Equality needs both sides resolved, so an unresolved resolver does not even match itself.
     * Only the colors are compared; scheme index and formats are ignored.
     */
    final boolean matches(ColorResolver other) {
        if (other == null) {
            return false;
        }

        if (!resolved || !other.resolved) {
            return false;
        }

        if (!this.resolvedColor.equals(other.resolvedColor.copy())) {
            return false;
        }

        return true;
    }
}
