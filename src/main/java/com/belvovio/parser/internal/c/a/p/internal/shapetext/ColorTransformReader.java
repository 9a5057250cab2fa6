/*
 * Turns one color-effect element into a ColorEffect object. The tag is looked up in effectTags,
 * and only bi-level, color change, grayscale and luminance get a model; every other tag is skipped
 * and yields null. readEffect stores the reader in a field that the private readers then use, so
 * each call must go through readEffect first and one instance serves one parse at a time. Color
 * change is the only effect with children. Its from and to colors are read by a TextStyle that
 * getEffectReader creates lazily and that setEffectReader can replace.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapetext;

import com.belvovio.parser.internal.c.a.p.internal.support.XmlReader2;

public class ColorTransformReader implements IColorTransformReader {

    /**
     * Reads the colors inside clrFrom and clrTo; getEffectReader creates it on first use when no
     * other reader has been set.
     */
    private TextStyle effectReader;
    private XmlReader2 reader;

    /**
     * The switches in readEffect and readColorChange match on these positions, so inserting or
     * reordering a name changes which branch runs; clrFrom and clrTo sit at 17 and 18 and are
     * matched only inside a color change.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames effectTags =
            new com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames(
                    "biLevel", "clrChange", "grayscl", "lum", "alphaBiLevel", "alphaCeiling",
                    "alphaFloor", "alphaInv", "alphaMod", "alphaModFix", "alphaRepl", "blur",
                    "clrRepl", "duotone", "fillOverlay", "hsl", "tint", "clrFrom", "clrTo");

    public com.belvovio.parser.internal.c.a.p.internal.effects.ColorEffect readEffect(XmlReader2 source) {
        this.reader = source;

        // The lookup key is whatever getNamespace returns; indexes 17 and 18 have no case here, so
        // a top-level clrFrom or clrTo is skipped like an unknown tag.
        switch (effectTags.indexOf(source.getNamespace())) {
            case 0: {
                return readBiLevel();
            }
            case 1: {
                return readColorChange();
            }
            case 2: {
                return readGrayscale();
            }
            case 3: {
                return readLuminance();
            }
            // Recognised but unsupported effects are consumed with skipElement, so the reader
            // moves past the whole element before null is returned.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16: {
                reader.skipElement();
                return null;
            }

            default: {
                reader.skipElement();
                return null;
            }
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.effects.BiLevelEffect readBiLevel() {
        com.belvovio.parser.internal.c.a.p.internal.effects.BiLevelEffect effect =
                new com.belvovio.parser.internal.c.a.p.internal.effects.BiLevelEffect();

        // A missing thresh attribute gives a threshold of 0.0.
        effect.setThreshold(new com.belvovio.parser.internal.c.a.p.internal.values.DoubleValue(this.reader.getAttributeDouble("thresh", 0.0)));
        return effect;
    }

    private com.belvovio.parser.internal.c.a.p.internal.effects.ColorChangeEffect readColorChange() {
        com.belvovio.parser.internal.c.a.p.internal.effects.ColorChangeEffect result =
                new com.belvovio.parser.internal.c.a.p.internal.effects.ColorChangeEffect();

        // useA defaults to true when the attribute is absent.
        result.setUseAlpha(reader.getAttributeBool("useA", true));

        // The element's own name is captured before the loop, so findElement keeps scanning inside
        // this element while the reader moves onto its children.
        String name = reader.getNamespace();
        while (reader.findElement(name)) {
            switch (effectTags.indexOf(reader.getNamespace())) {
                case 17: {
                    // Each match calls the setter again, so if clrFrom appears twice the later
                    // color replaces the earlier one.
                    result.setColorFrom(getEffectReader().read(this.reader));
                    break;
                }
                case 18: {
                    result.setColorTo(getEffectReader().read(this.reader));
                    break;
                }

                default: {
                    reader.skipElement();
                    break;
                }
            }
        }

        return result;
    }

    private static com.belvovio.parser.internal.c.a.p.internal.effects.GrayscaleEffect readGrayscale() {
        return new com.belvovio.parser.internal.c.a.p.internal.effects.GrayscaleEffect();
    }

    private com.belvovio.parser.internal.c.a.p.internal.effects.LuminanceEffect readLuminance() {
        com.belvovio.parser.internal.c.a.p.internal.effects.LuminanceEffect result =
                new com.belvovio.parser.internal.c.a.p.internal.effects.LuminanceEffect();

        // Brightness and contrast each default to 0.0 when their attribute is missing.
        result.setBrightness(new com.belvovio.parser.internal.c.a.p.internal.values.DoubleValue(this.reader.getAttributeDouble("bright", 0.0)));
        result.setContrast(new com.belvovio.parser.internal.c.a.p.internal.values.DoubleValue(this.reader.getAttributeDouble("contrast", 0.0)));

        return result;
    }

    public TextStyle getEffectReader() {
        if (effectReader == null) {
            effectReader = new DefaultTextStyle();
        }

        return effectReader;
    }

    public void setEffectReader(TextStyle effectReader) {
        this.effectReader = effectReader;
    }
}
