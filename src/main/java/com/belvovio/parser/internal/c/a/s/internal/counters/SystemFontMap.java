/*
 * Resolves the six system font keywords (caption, icon, menu, message-box, small-caption and
 * status-bar) to FontSpec values. Each keyword maps to an ElementBase built from a ValueFactory.
 * The factory's create method returns the font from the matching static getter on ErrorLogger.
 * hasFont lets callers test a name before asking for its font.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.c.a.s.internal.css.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.css.ValueFactory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.page.KeywordMap;

public class SystemFontMap
{
    /**
     * The keys are the exact lowercase keyword strings registered in the constructor; no other
     * names are added.
     */
    private KeywordMap<ElementBase<FontSpec>> fontMap;

    public SystemFontMap()
    {
        fontMap = new KeywordMap<ElementBase<FontSpec>>();
        // Each factory's create simply returns its getFont result, so the font is whatever the
        // static getter returns when create is called.
        fontMap.put("caption", new ElementBase<FontSpec>(new ValueFactory()
        {
            public FontSpec getFont()
            {
                return ErrorLogger.getCaptionFont();
            }

            @Override
            public Object create()
            {
                return getFont();
            }
        }));
        fontMap.put("icon", new ElementBase<FontSpec>(new ValueFactory()
        {
            public FontSpec getFont()
            {
                return ErrorLogger.getIconFont();
            }

            @Override
            public Object create()
            {
                return getFont();
            }
        }));
        fontMap.put("menu", new ElementBase<FontSpec>(new ValueFactory()
        {
            public FontSpec getFont()
            {
                return ErrorLogger.getMenuFont();
            }

            @Override
            public Object create()
            {
                return getFont();
            }
        }));
        fontMap.put("message-box", new ElementBase<FontSpec>(new ValueFactory()
        {
            public FontSpec getFont()
            {
                return ErrorLogger.getMessageBoxFont();
            }

            @Override
            public Object create()
            {
                return getFont();
            }
        }));
        fontMap.put("small-caption", new ElementBase<FontSpec>(new ValueFactory()
        {
            public FontSpec getFont()
            {
                return ErrorLogger.getSmallCaptionFont();
            }

            @Override
            public Object create()
            {
                return getFont();
            }
        }));
        fontMap.put("status-bar", new ElementBase<FontSpec>(new ValueFactory()
        {
            public FontSpec getFont()
            {
                return ErrorLogger.getStatusBarFont();
            }

            @Override
            public Object create()
            {
                return getFont();
            }
        }));
    }

    /**
     * Callers should check the name here first, because getFont does no check of its own.
     */
    public final boolean hasFont(String name)
    {
        return fontMap.containsKey(name);
    }

    public final FontSpec getFont(String name)
    {
        // The map entry for the name is used directly, with no null test, so an unknown keyword
        // leaves nothing to call getValue on.
        return fontMap.get(name).getValue();
    }
}
