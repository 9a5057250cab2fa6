/*
 * Describes the inherited azimuth property. parse turns each component in a chain into one item of
 * a ValueList, and resolve later reduces that list to a single angle or returns it unchanged.
 * During resolve the list is scanned once to collect a behind flag and the last position keyword,
 * and some items are returned as they stand. The position keyword then selects a front or behind
 * angle. The static keyword table holds the twelve accepted words and is shared by every instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.bundled.html.core.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ExtendedParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

import java.util.Iterator;

public class AzimuthProperty extends ExtendedParser
{
    /**
     * Filled once by the static initializer at the end of the class; getValueTable returns this
     * same instance to every caller.
     */
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName()
    {
        return "azimuth";
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public int getPropertyId()
    {
        return 15;
    }

    @Override
    public Value getDefaultValue()
    {
        // The default is a one-item list rather than the bare keyword, so resolve, which casts its
        // input to ValueList, receives the same shape as a parsed declaration.
        final ValueList list = new ValueList();
        list.addItem(CssKeywordConstants.CENTER);
        return list;
    }

    @Override
    public KeywordMap<Value> getValueTable()
    {
        return AzimuthProperty.keywordMap;
    }

    @Override
    public Value parse(ComponentValue next, CssStyleSheet tokens)
    {
        // next must be non-null, because the do-while parses the first component before any null
        // check. Each component is parsed on its own by the parent parser and appended in order,
        // so "behind left" yields a two-item list.
        ComponentValue current = next;
        final ValueList list = new ValueList();
        do
        {
            list.addItem(super.parse(current, tokens));
            current = current.getNext();
        } while (current != null);
        return list;
    }

    @Override
    public Value resolve(AttachedValue value, CssStyleSheet tokens,
                         String property, DeclarationBlock block, Value value2, int id)
    {
        if (block.isFlagged(id))
        {
            return value2;
        }
        // A flagged id has already returned value2 untouched; past that point value2 must be a
        // ValueList or this cast throws.
        final ValueList list = (ValueList)value2;
        // behind is gathered over the whole list, so its place does not matter: "far-right behind"
        // and "behind far-right" both resolve to 120, unless an earlier item returns first.
        boolean behind = false;
        Value keyword = null;
        {
            final Iterator iterator = list.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    final Value value3 = (Value)iterator.next();
                    if (CssKeywordConstants.BEHIND == value3)
                    {
                        behind = true;
                    }
                    else
                    {
                        // An item whose second type code is not 21 is returned alone, and the rest
                        // of the list, behind included, is ignored.
                        if (((TypedValue)value3).getTypeCode2() != 21)
                        {
                            return value3;
                        }
                        // leftwards and rightwards are returned as keywords rather than turned
                        // into an angle.
                        if (CssKeywordConstants.LEFTWARDS == value3 || CssKeywordConstants.RIGHTWARDS == value3)
                        {
                            return value3;
                        }
                        // When several position keywords appear, the last one wins.
                        keyword = value3;
                    }
                }
            }
            finally
            {
                // Runs on every exit, the early returns included, so a disposable iterator is
                // released.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        // Map the position keyword to an angle, mirrored to the back when "behind" is present
        if (keyword != null)
        {
            // Each behind angle equals (540 minus the front angle) mod 360: left gives 320 or 220,
            // center gives 0 or 180, and left-side 270 maps to 270 again, as right-side 90 maps to
            // 90.
            if (CssKeywordConstants.LEFT_SIDE == keyword)
            {
                return (!behind) ? new CssFunction(270.0f, (short)11) : new CssFunction(270.0f, (short)11);
            }
            if (CssKeywordConstants.FAR_LEFT == keyword)
            {
                return (!behind) ? new CssFunction(300.0f, (short)11) : new CssFunction(240.0f, (short)11);
            }
            if (CssKeywordConstants.LEFT == keyword)
            {
                return (!behind) ? new CssFunction(320.0f, (short)11) : new CssFunction(220.0f, (short)11);
            }
            if (CssKeywordConstants.CENTER_LEFT == keyword)
            {
                return (!behind) ? new CssFunction(340.0f, (short)11) : new CssFunction(200.0f, (short)11);
            }
            if (CssKeywordConstants.CENTER == keyword)
            {
                return (!behind) ? new CssFunction(0.0f, (short)11) : new CssFunction(180.0f, (short)11);
            }
            if (CssKeywordConstants.CENTER_RIGHT == keyword)
            {
                return (!behind) ? new CssFunction(20.0f, (short)11) : new CssFunction(160.0f, (short)11);
            }
            if (CssKeywordConstants.RIGHT == keyword)
            {
                return (!behind) ? new CssFunction(40.0f, (short)11) : new CssFunction(140.0f, (short)11);
            }
            if (CssKeywordConstants.FAR_RIGHT == keyword)
            {
                return (!behind) ? new CssFunction(60.0f, (short)11) : new CssFunction(120.0f, (short)11);
            }
            if (CssKeywordConstants.RIGHT_SIDE == keyword)
            {
                return (!behind) ? new CssFunction(90.0f, (short)11) : new CssFunction(90.0f, (short)11);
            }
        }
        // Reached when no position keyword was found, for example a list holding only behind; the
        // list is returned unchanged.
        return value2;
    }

    static
    {
        // resolve compares by identity (==), so each word must map to these exact shared
        // constants.
        keywordMap.put("left-side", CssKeywordConstants.LEFT_SIDE);
        keywordMap.put("far-left", CssKeywordConstants.FAR_LEFT);
        keywordMap.put("left", CssKeywordConstants.LEFT);
        keywordMap.put("center-left", CssKeywordConstants.CENTER_LEFT);
        keywordMap.put("center", CssKeywordConstants.CENTER);
        keywordMap.put("center-right", CssKeywordConstants.CENTER_RIGHT);
        keywordMap.put("right", CssKeywordConstants.RIGHT);
        keywordMap.put("far-right", CssKeywordConstants.FAR_RIGHT);
        keywordMap.put("right-side", CssKeywordConstants.RIGHT_SIDE);
        keywordMap.put("behind", CssKeywordConstants.BEHIND);
        keywordMap.put("leftwards", CssKeywordConstants.LEFTWARDS);
        keywordMap.put("rightwards", CssKeywordConstants.RIGHTWARDS);
    }
}
