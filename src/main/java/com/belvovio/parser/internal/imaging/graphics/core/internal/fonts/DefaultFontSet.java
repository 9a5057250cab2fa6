/*
 * Builds a font set over the fonts installed on the system and links the catalog's families to the
 * shared FontManager instance; release clears nothing itself and only delegates to the base.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.fonts;

import com.belvovio.parser.internal.engine.graphics.render.internal.fonts.FontCatalog;
import com.belvovio.parser.internal.engine.graphics.render.internal.fonts.FontUtils;
import com.belvovio.parser.internal.engine.graphics.render.internal.fonts.SystemFonts;
import com.belvovio.parser.internal.font.FontManager;

public final class DefaultFontSet extends FontHolder
{
    public DefaultFontSet()
    {
        // The catalog has to exist before the next line, because that line reads its font map.
        engine = new FontCatalog(SystemFonts.getSystemFonts());

        engine.setSources(FontUtils.createFamilies(engine.getFontMap(), this), FontManager.getInstance());
    }

    @Override
    protected void release(boolean disposing)
    {
        super.release(disposing);
    }
}
