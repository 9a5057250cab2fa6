/*
 * Moves pattern fill settings between an IPatternFormat and PatternFill2 markup. applyPattern
 * copies the style and the fore and back colours from the markup into the format; savePattern
 * writes them the other way. On save, the colour elements are passed as callbacks, so an element
 * is added only when ColorWriter.applyColorLazy invokes its callback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.PatternFill2;

class PatternFormatter {
    public static void applyPattern(IPatternFormat patternFormat, PatternFill2 patternFill) {
        // A null fill leaves the format unchanged.
        if (patternFill == null) {
            return;
        }

        patternFormat.setPatternStyle(patternFill.getPatternType());
        ColorWriter.applyColorSetting(patternFormat.getForeColor(), patternFill.getForegroundColor());
        ColorWriter.applyColorSetting(patternFormat.getBackColor(), patternFill.getBackgroundColor());
    }

    public static void savePattern(IPatternFormat patternFormat, final PatternFill2 patternFill) {
        // A null format writes nothing; otherwise patternFill must be non-null, because it is
        // written to right away.
        if (patternFormat == null) {
            return;
        }

        patternFill.setPatternType((patternFormat.getPatternStyle()));
        ColorWriter.applyColorLazy(patternFormat.getForeColor(), new DelegateCallback<ColorChoice8>() {
            @Override
            public String getDelegateId() {
                // The id joins the fill's identity hash with a fixed text, and the foreground and
                // background texts differ, so the two callbacks for one fill get distinct ids.
                return System.identityHashCode(patternFill)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PatternFillPropertiesElementData.AddFgClr()";
            }

            @Override
            public ColorChoice8 invoke() {
                return patternFill.addForegroundColor();
            }
        });

        ColorWriter.applyColorLazy(patternFormat.getBackColor(), new DelegateCallback<ColorChoice8>() {
            @Override
            public String getDelegateId() {
                // Same scheme as the foreground id, with a different fixed text.
                return System.identityHashCode(patternFill)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PatternFillPropertiesElementData.AddBgClr()";
            }

            @Override
            public ColorChoice8 invoke() {
                return patternFill.addBackgroundColor();
            }
        });
    }

}
