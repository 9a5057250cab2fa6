/*
 * Builds an effective shape format from a source format and its style references. Fill and line
 * are copied from the source when defined; otherwise they come from the effective theme's style at
 * the style's index. The shape color, resolved once per call, serves as the default for references
 * and is finally pushed into effect colors. Colors named by the fill, line and effect references
 * are written only into placeholder scheme colors, so they recolor what the earlier steps set up.
 * Effects and 3D settings are always copied from the source.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class ShapeFormatFactory extends FormatFactoryBase {
    public ShapeFormatFactory(FormatContext context) {
        super(context);
    }

    public final IFormat createFormat(com.belvovio.parser.internal.drawing5.ParentContainer parent, int slideIndex,
            int shapeId) {
        IFormat result = new Format(parent);
        ColorFormat shapeColor = this.getColorContext().getColor(parent, slideIndex, shapeId);
        EffectiveTheme effectiveTheme = (EffectiveTheme) this.getColorContext().getTheme().createThemeEffective();

        // Fill type -1 marks an undefined source fill; if the theme has no style, the new format's
        // fill stays as created.
        if (this.getSourceFormat().getFill().getFillType() == -1) {
            ColorSource colorSource = effectiveTheme.getFillStyle(this.getStyle().getFormatScheme(),
                    this.getStyle().getFillStyleIndex(), (ColorFormat) this.getStyle().getFillColor());
            if (colorSource != null) {
                ((FillFormat) result.getFill()).applyStyle(colorSource);
            }
        } else {
            ((FillFormat) result.getFill()).copyFrom(this.getSourceFormat().getFill());
        }

        if (this.getSourceFormat().getLine().isFormatNotDefined()) {
            // An undefined line with no line reference gets line fill type 0 instead of a theme
            // style.
            if (this.getLineReference().isEmpty()) {
                result.getLine().getFillFormat().setFillType((byte) 0);
            } else {
                // The line style index is masked to its unsigned 16-bit value.
                LineFormatEffective lineFormatEffective = effectiveTheme.getLineStyle(
                        this.getStyle().getFormatScheme(), this.getStyle().getLineStyleIndex() & 0xffff,
                        (ColorFormat) this.getStyle().getLineColor());
                if (lineFormatEffective != null) {
                    ((LineFormat) result.getLine()).applyStyle(lineFormatEffective);
                }
            }
        } else {
            ((LineFormat) result.getLine()).copyFrom(this.getSourceFormat().getLine());
        }

        // Runs after the fill is built, so the reference color recolors either the theme fill or
        // the copied fill.
        if (!this.getFillReference().isEmpty()) {
            IColorFormat fillColor = this.resolveColor(this.getFillReference(), shapeColor, parent, slideIndex,
                    shapeId);
            applyFillColor(result.getFill(), fillColor);
        }

        if (!this.getLineReference().isEmpty()) {
            IColorFormat lineColor = this.resolveColor(this.getLineReference(), shapeColor, parent, slideIndex,
                    shapeId);
            applyLineColor(result.getLine().getFillFormat(), lineColor);
        }

        ((EffectFormat) result.getEffect()).copyFrom(this.getSourceFormat().getEffect());

        if (!this.getEffectReference().isEmpty()) {
            IColorFormat effectColor = this.resolveColor(this.getEffectReference(), shapeColor, parent, slideIndex,
                    shapeId);
            applyEffectColor(result.getEffect(), effectColor);
        }

        ((ThreeDFormat) result.getEffect3D()).copyFrom(this.getSourceFormat().getEffect3D());

        // Runs last, so it only changes effect colors whose scheme color is still 12 or -1 after
        // the effect reference pass; a null shape color changes nothing.
        applyEffectColor(result.getEffect(), shapeColor);

        return result;
    }

    private IColorFormat resolveColor(StyleReference reference, IColorFormat format,
            com.belvovio.parser.internal.drawing5.ParentContainer parent, int slideIndex, int shapeId) {
        // A default-color reference reuses the shape color; otherwise the color context is asked
        // with the reference's color index.
        return reference.isDefaultColor() ? format
                : this.getColorContext().getColor(parent, reference.getColorIndex(), shapeId);
    }

    private static void applyFillColor(IFillFormat fillFormat, IColorFormat colorFormat) {
        // Solid fills recolor one color, gradients recolor every stop and patterns recolor both
        // fore and back colors; other fill types are left unchanged.
        switch (fillFormat.getFillType()) {
            case 1:
                applySchemeColor(fillFormat.getSolidFillColor(), colorFormat);
                break;
            case 2: {
                Iterator iterator = fillFormat.getGradientFormat().getGradientStops().iterator();
                try {
                    while (iterator.hasNext()) {
                        applySchemeColor(((IGradientStop) iterator.next()).getColor(), colorFormat);
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                break;
            }
            case 3:
                applySchemeColor(fillFormat.getPatternFormat().getForeColor(), colorFormat);
                applySchemeColor(fillFormat.getPatternFormat().getBackColor(), colorFormat);
                break;
        }
    }

    private static void applyLineColor(ILineFillFormat lineFillFormat, IColorFormat colorFormat) {
        // A null color leaves the line fill untouched.
        if (colorFormat != null) {
            switch (lineFillFormat.getFillType()) {
                case 1:
                    applySchemeColor(lineFillFormat.getSolidFillColor(), colorFormat);
                    break;
                case 2: {
                    Iterator iterator = lineFillFormat.getGradientFormat().getGradientStops().iterator();
                    try {
                        while (iterator.hasNext()) {
                            applySchemeColor(((IGradientStop) iterator.next()).getColor(), colorFormat);
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                    break;
                }
                case 3:
                    applySchemeColor(lineFillFormat.getPatternFormat().getForeColor(), colorFormat);
                    applySchemeColor(lineFillFormat.getPatternFormat().getBackColor(), colorFormat);
                    break;
            }
        }
    }

    private static void applyEffectColor(IEffectFormat effectFormat, IColorFormat colorFormat) {
        // Each effect that is present gets the color; absent effects are skipped, and a null color
        // skips them all.
        if (colorFormat != null) {
            if (effectFormat.getGlowEffect() != null) {
                applySchemeColor(effectFormat.getGlowEffect().getColor(), colorFormat);
            }
            if (effectFormat.getInnerShadowEffect() != null) {
                applySchemeColor(effectFormat.getInnerShadowEffect().getShadowColor(), colorFormat);
            }
            if (effectFormat.getOuterShadowEffect() != null) {
                applySchemeColor(effectFormat.getOuterShadowEffect().getShadowColor(), colorFormat);
            }
            if (effectFormat.getPresetShadowEffect() != null) {
                applySchemeColor(effectFormat.getPresetShadowEffect().getShadowColor(), colorFormat);
            }
        }
    }

    private static void applySchemeColor(IColorFormat target, IColorFormat source) {
        // Only targets whose scheme color is 12 or -1 take the source's scheme color and
        // transforms.
        if (target.getSchemeColor() == 12 || target.getSchemeColor() == -1) {
            target.setSchemeColor(source.getSchemeColor());

            // Walking backwards while inserting at 0 prepends the source transforms in their
            // original order. For example, source [a, b] and target [c] give [b, c] and then [a,
            // b, c].
            for (int i = source.getColorTransform().size() - 1; i >= 0; i--) {
                IColorOperation colorOperation = source.getColorTransform().get_Item(i);
                target.getColorTransform().insert(0, colorOperation.getOperationType(),
                        colorOperation.getParameter());
            }
        }
    }

}
