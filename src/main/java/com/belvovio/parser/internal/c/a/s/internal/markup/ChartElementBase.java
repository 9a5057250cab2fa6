/*
 * Defines the base for chart elements. Subclasses must supply the title, subtitle, label, caption,
 * offset, spacing, index and kind, plus an item list with a name lookup. The remaining optional
 * properties are no-ops here. findElement scans the items from getItems and returns the element of
 * the first item whose name matches, and resolveFlag turns a small integer setting into a boolean
 * with a fallback.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

// Element with data
public abstract class ChartElementBase extends ElementBase {

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public abstract String getSubtitle();

    public abstract void setSubtitle(String subtitle);

    public abstract String getLabel();

    public abstract String getCaption();

    public abstract void setCaption(String caption);

    public abstract int getOffset();

    public abstract void setOffset(int offset);

    public abstract int getSpacing();

    public abstract void setSpacing(int spacing);

    public abstract int getIndex();

    public abstract void setIndex(int index);

    public abstract String getKind();

    public abstract void setKind(String kind);

    public abstract List<Rgba> getItems();

    public abstract Rgba findItem(String name);

    /**
     * The optional properties from here on are inert by default: getters report 0, null or NaN,
     * and setters discard their argument. A subclass that does not override one of them silently
     * ignores writes to it.
     */
    public int getFlags() {
        return 0;
    }

    public void setFlags(int flags) {
    }

    public int getRank() {
        return 0;
    }

    public void setRank(int rank) {
    }

    public String getNote() {
        return null;
    }

    public void setAlias(String alias) {
    }

    public String getHint() {
        return null;
    }

    public void setPrefix(String prefix) {
    }

    /**
     * NaN rather than 0 keeps an unset ratio apart from a real zero; test it with Float.isNaN,
     * since NaN never equals itself.
     */
    public float getRatio() {
        return Float.NaN;
    }

    public void setRatio(float ratio) {
    }

    public void setMargin(int margin) {
    }

    public void setWeight(int weight) {
    }

    public String getAlias() {
        return null;
    }

    public void setSuffix(String suffix) {
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String description) {
    }

    public String getFormat() {
        return null;
    }

    public void setFormat(String format) {
    }

    public String getUnit() {
        return null;
    }

    public void setNote(String note) {
    }

    public String getColor() {
        return null;
    }

    public void setHint(String hint) {
    }

    /**
     * Flag 0 yields defaultValue, 1 and 3 yield true, and any other value, such as 2 or -1, yields
     * false; for example resolveFlag(0, true) is true while resolveFlag(2, true) is false.
     */
    public static boolean resolveFlag(int flag, boolean defaultValue) {
        return (flag == 0)
                ? defaultValue
                : (flag == 1 || flag == 3);
    }

    /**
     * Returns the element of the first item whose name matches, so with duplicate names later
     * items are never reached; an empty list or no match gives null.
     */
    public final ElementBase findElement(String name) {
        Iterator<Rgba> enu = getItems().iterator();
        try {
            while (enu.hasNext()) {
                Rgba item = enu.next();
                if (StringHelper.equals(item.getName(), name)) {
                    return item.getElement();
                }
            }
            return null;
        } finally {
            // Release the enumerator when it holds resources
            if (ObjectCasts.isInstanceOf(enu, IDisposable.class)) {
                ((IDisposable) enu).dispose();
            }
        }
    }
}
