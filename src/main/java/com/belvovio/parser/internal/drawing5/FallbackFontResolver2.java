/*
 * A font cache backed by the shared font substitution provider. When the cache lookup returns
 * null, it asks FontResolver to resolve a font from the same request.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.font.FontSource;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSubstitutionProvider;

class FallbackFontResolver2
        extends FontCache3 {

    public FallbackFontResolver2() {
        super(FontSubstitutionProvider.getInstance());
    }

    // Falls back to the font resolver when the cache finds nothing
    @Override
    protected FontDescriptor createFont(FontSource source, String fontName, byte fontStyle,

                                        int charSet, float fontSize, int pitchAndFamily, boolean useDefault) {
        FontDescriptor descriptor;
        // The cached path runs first. FontResolver is reached only when that path yields null, and
        // its result is returned unchanged.
        descriptor = super.createFont(source, fontName, fontStyle, charSet, fontSize, pitchAndFamily, useDefault);
        if (descriptor == null) {
            descriptor = FontResolver.resolve(fontName, pitchAndFamily, source, useDefault, fontSize, fontStyle, charSet, true);
        }

        return descriptor;
    }
}
