/*
 * Keeps an ordered list of CSS rules behind the rule-collection interface. Lookups are
 * bounds-checked and return null instead of throwing, and the string form joins each rule's CSS
 * text. Rules go in through add and come out through removeAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssRuleCollection;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CssRuleList
implements CssRuleCollection {
    /**
     * This is the backing store, and insertion order is the order that get, iterator and toString
     * all see.
     */
    private List<CssRule> items = new List<CssRule>();
    private CssContext owner;

    public CssRuleList(CssContext owner) {
        this.owner = owner;
    }

    @Override
    public final long size() { return this.items.size(); }

    @Override
    public final CssRule get(int index) {
        // Any index outside 0..size-1, negative ones included, gives null, so on an empty list
        // every index gives null.
        if (index >= 0 && index <= this.items.size() - 1) {
            return this.items.get_Item(index);
        }
        return null;
    }

    @Override
    public final IGenericEnumerator<CssRule> iterator() {
        return this.items.iterator();
    }

    public final void add(CssRule rule) {
        this.items.addItem(rule);
    }

    public final void removeAt(int index) {
        this.items.removeAt(index);
    }

    @Override
    public String toString() {
        // An empty list yields the empty string rather than an empty join.
        if (this.size() == 0L) {
            return StringHelper.EMPTY;
        }
        TextBuilder2 stringBuilder = new TextBuilder2();
        // The first rule is written alone so that ', ' only goes between rules: three rules give
        // 'a, b, c'.
        stringBuilder.append(this.get(0).toCssText());
        for (int i = 1; i < this.size(); ++i) {
            stringBuilder.append(", ");
            stringBuilder.append(this.get(i).toCssText());
        }
        return stringBuilder.toString();
    }
}
