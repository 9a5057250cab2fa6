/*
 * Holds an ordered list of include and exclude rectangles plus a mode and a scale. It answers
 * whether a point passes the rules and can render the whole set as compact text. Rules are added
 * through chainable calls and kept in insertion order. Order matters because containsPoint walks
 * the rules from first to last and takes its starting value from the first rule.
 */
package com.belvovio.parser.internal.imaging.compare;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

public class RegionRuleSet {
    // Rules in insertion order: key 1 for rectangles added by addInclude, key 0 for those added by addExclude.
    private List<KeyValuePair<Integer, Rectangle2>> rules;

    /**
     * In this class, mode and scale are read only by toText; containsPoint ignores them.
     */
    private int mode;

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    private double scale;

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
    }

    public RegionRuleSet(int mode, double scale) {

        this.setMode(mode);
        this.setScale(scale);
    }

    public final RegionRuleSet addInclude(int x, int y, int width, int height) {
        return addIncludeShapes(new Rectangle2(x, y, width, height));
    }

    /**
     * Returns this so calls can be chained. The list is created on the first add, so a set that
     * never had a rule added keeps a null list.
     */
    public final RegionRuleSet addIncludeShapes(Rectangle2... rects) {
        ensureRules();

        for (Rectangle2 rec : rects) {
            rules.addItem(new KeyValuePair<Integer, Rectangle2>(1, rec.copy()));
        }

        return this;
    }

    public final RegionRuleSet addExclude(int x, int y, int width, int height) {
        return addExcludeShapes(new Rectangle2(x, y, width, height));
    }

    public final RegionRuleSet addExcludeShapes(Rectangle2... rects) {
        ensureRules();

        for (Rectangle2 rec : rects) {
            rules.addItem(new KeyValuePair<Integer, Rectangle2>(0, rec.copy()));
        }

        return this;
    }

    private void ensureRules() {
        if (rules == null) {
            rules = new List<KeyValuePair<Integer, Rectangle2>>();
        }
    }

    /**
     * A set with no rules accepts every point. Otherwise the result starts true if the first rule
     * came from addInclude. Each rule whose rectangle holds the point can only flip it: an include
     * rule turns true to false, and an exclude rule turns false to true.
     */
    public final boolean containsPoint(int x, int y) {
        if (rules == null || rules.size() == 0) {
            return true;
        }
        boolean result = rules.get_Item(0).getKey() == 1;
        Iterator<KeyValuePair<Integer, Rectangle2>> tempVar = rules.iterator();

        try {
            while (tempVar.hasNext()) {
                KeyValuePair<Integer, Rectangle2> rule = tempVar.next();
                int ruleMode = rule.getKey();
                Rectangle2 rect = rule.getValue().copy();

                // Example: with one include rule (0,0,10,10), point (5,5) starts true and becomes
                // false, while (20,20) stays true. With one exclude rule of that rectangle, (5,5)
                // goes from false to true and (20,20) stays false.
                if ((ruleMode == 1) && (result && (rect.contains(x, y)))) {
                    result = false;
                }
                if ((ruleMode == 0) && (!result && (rect.contains(x, y)))) {
                    result = true;
                }
            }
        } finally {

            // The iterator is disposed only when it implements IDisposable; toText uses the same
            // guard.
            if (ObjectCasts.isInstanceOf(tempVar, IDisposable.class)) {
                ((IDisposable) tempVar).dispose();
            }
        }

        return result;
    }

    /**
     * Appends mode, then scale, then for each rule its kind key, x, y, width and height, all
     * formatted with "X" and with no separators between fields. With no rules, nothing follows the
     * scale.
     */
    public final String toText() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append(Int32.toString(getMode(), "X"));
        // Scale is taken in thousandths before conversion, so a scale of 1.5 becomes 1500.
        sb.append(Int32.toString(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(getScale() * 1000, 14), "X"));

        if (rules != null) {
            Iterator<KeyValuePair<Integer, Rectangle2>> tempVar = rules.iterator();

            try {
                while (tempVar.hasNext()) {
                    KeyValuePair<Integer, Rectangle2> rule = tempVar.next();
                    sb.append(Int32.toString(rule.getKey(), "X"));
                    sb.append(Int32.toString(rule.getValue().getX(), "X"));
                    sb.append(Int32.toString(rule.getValue().getY(), "X"));
                    sb.append(Int32.toString(rule.getValue().getWidth(), "X"));
                    sb.append(Int32.toString(rule.getValue().getHeight(), "X"));
                }
            } finally {

                if (ObjectCasts.isInstanceOf(tempVar, IDisposable.class)) {
                    ((IDisposable) tempVar).dispose();
                }
            }
        }

        return sb.toString();
    }
}
