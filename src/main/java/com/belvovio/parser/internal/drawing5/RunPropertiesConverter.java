/*
 * Copies run settings from a TextLayoutState2 into a TextRunProperties2 element obtained from a
 * callback. A setting is written only when it differs from the same setting on a freshly
 * constructed TextLayoutState2; tab stops are copied whenever they are set. Each copied value is
 * converted first, through RunValueConverter or EnumMapper, or wrapped in a small markup element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathAlignment;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathValueElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathValueElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties2;

class RunPropertiesConverter
{
    /**
     * Throws ArgumentNullException for a null state or callback before anything is created.
     */
    public static void applyRunProperties(final TextLayoutState2 runProperties, final DelegateCallback<TextRunProperties2> delegateCallback, final DocumentContext documentContext) {
        if (runProperties == null) {
            throw new ArgumentNullException("runProperties");
        }
        if (delegateCallback == null) {
            throw new ArgumentNullException("addDelegate");
        }
        // This new state only supplies the default values to compare against.
        final TextLayoutState2 textLayoutState2 = new TextLayoutState2();
        // The callback is invoked exactly once, even when no setting differs from the defaults.
        final TextRunProperties2 textRunProperties2 = (TextRunProperties2)delegateCallback.invoke();
        if (runProperties.getWrapped() != textLayoutState2.getWrapped()) {
            textRunProperties2.setAlignment(RunValueConverter.convert(runProperties.getWrapped()));
        }
        if (runProperties.getTabStops().isSet()) {
            final MathAlignment lineBreak = new MathAlignment();
            // The tab-stop value must be a Byte, or the cast throws ClassCastException.
            lineBreak.setAlignment(((Byte)runProperties.getTabStops().getValue()).byteValue());
            textRunProperties2.setLineBreak(lineBreak);
        }
        if (runProperties.getEnabled() != textLayoutState2.getEnabled()) {
            textRunProperties2.setLiteral(RunValueConverter.convert(runProperties.getEnabled()));
        }
        if (runProperties.getHidden() != textLayoutState2.getHidden()) {
            // The hidden setting is written as a named value "nor".
            textRunProperties2.setNormal(new NamedObject("nor", RunValueConverter.convert(runProperties.getHidden())));
        }
        if (runProperties.getLevel() != textLayoutState2.getLevel()) {
            final MathValueElement2 script = new MathValueElement2();
            script.setValue(EnumMapper.directInt(runProperties.getLevel()));
            textRunProperties2.setScript(script);
        }
        if (runProperties.getIndent() != textLayoutState2.getIndent()) {
            final MathValueElement style = new MathValueElement();
            style.setValue(EnumMapper.noopInt(runProperties.getIndent()));
            textRunProperties2.setStyle(style);
        }
    }
}
