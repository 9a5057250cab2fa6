/*
 * Base for font savers. create picks a concrete saver from the font's runtime type and stores the
 * font and the source stream in it. The caller then runs save on the returned saver.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class FontSaver {

    protected Font2 font;

    protected SeekableStream source;

    public static FontSaver create(Font2 font, SeekableStream source) {
        FontSaver fontSaver;
        // The type tests run in this order and the first match wins, so a font that matches
        // several types gets the earliest saver. A font matching none throws
        // UnsupportedFontException.
        if (ObjectCasts.isInstanceOf(font, FontWrapper.class)) {
            fontSaver = new GlyphClosure();
        } else if (ObjectCasts.isInstanceOf(font, TrueTypeFont.class)) {
            fontSaver = new SubsetSaver();
        } else if (ObjectCasts.isInstanceOf(font, FontProgram.class)) {
            fontSaver = new Type1FontSubsetter();
        } else if (ObjectCasts.isInstanceOf(font, GlyphFont.class)) {
            fontSaver = new GlyphFontSaver();
        } else {
            throw new UnsupportedFontException("Font saving error. Saving of requested font type is not supported.");
        }
        // The fields are assigned after construction, so a saver's constructor cannot use font or
        // source.
        fontSaver.font = font;
        fontSaver.source = source;
        return fontSaver;
    }

    public abstract void save();
}
