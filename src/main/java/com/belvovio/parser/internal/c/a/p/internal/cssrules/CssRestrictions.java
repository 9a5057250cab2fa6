/*
 * Decides whether a CSS property value is permitted, using two tables keyed by property: one
 * limits which pseudo-elements a property may be used on, the other limits the value's id or type.
 * Callers get a per-thread instance from getInstance, call isAllowed for each property and value
 * pair, and may call releaseInstance to drop that thread's instance. Both tables are built lazily
 * on first use and then reused for the life of the instance. A property missing from both tables
 * is always allowed.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssrules;

import com.belvovio.parser.internal.c.a.p.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.p.internal.cssproperties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ThreadStatic;
import com.belvovio.parser.internal.c.a.p.internal.valueconditions.PseudoElementCondition;
import com.belvovio.parser.internal.c.a.p.internal.valueconditions.ValueIdCondition;
import com.belvovio.parser.internal.c.a.p.internal.valueconditions.ValueTypeCondition;

public class CssRestrictions {

    /**
     * Holds at most one instance per thread. The rule tables are plain fields that are assigned
     * lazily without locking, and keeping one instance per thread means no two threads share those
     * tables.
     */
    @ThreadStatic
    private static ThreadLocal<CssRestrictions> instances = new ThreadLocal<>();

    // One instance per thread, obtained through getInstance()
    private CssRestrictions() {
    }

    /**
     * Returns the calling thread's instance, creating it on the first call or after
     * releaseInstance. Repeated calls on one thread return the same object, so its already-built
     * rule tables are reused.
     */
    public static CssRestrictions getInstance() {
        if (instances.get() == null) {
            instances.set(new CssRestrictions());
        }

        return instances.get();
    }

    /**
     * Discards only the calling thread's instance. The next getInstance on this thread makes a new
     * instance, whose tables are rebuilt on its first isAllowed call.
     */
    public static void releaseInstance() {
        instances.remove();
    }

    /**
     * Maps a property to the condition its value must satisfy. It stays null until an isAllowed
     * call gets past the pseudo-element check.
     */
    private Dictionary<PropertyId, Condition<PropertyValue>> propertyRules;
    /**
     * Maps a property to the pseudo-elements it may be used on. It stays null until the first
     * isAllowed call.
     */
    private Dictionary<PropertyId, Condition<PropertyValue>> pseudoRules;

    /**
     * Checks the pseudo-element table first and the value table second, and a property listed in
     * both must pass both. For l45j on a pseudo-element value, a failing pseudo-element check
     * returns false at once, while a passing one goes on to the value type check. value must be
     * non-null, because getPseudoElement is called on it for every property.
     */
    public boolean isAllowed(PropertyId name, PropertyValue value) {
        // This table is built before the pseudo-element test, so the first call creates it even
        // when the value has no pseudo-element.
        if (this.pseudoRules == null) {
            this.pseudoRules = createPseudoRules();
        }

        // Pseudo-element restrictions apply only when the value belongs to a pseudo-element
        if (value.getPseudoElement() != null && this.pseudoRules.containsKey(name) && !this.pseudoRules.get_Item(name).matches(value)) {
            // A rejection here returns before the property table is consulted, or even built on a
            // first call.
            return false;
        }

        if (this.propertyRules == null) {
            this.propertyRules = createPropertyRules();
        }

        // Only listed properties are restricted by value; any other property falls through to the
        // final true.
        if (this.propertyRules.containsKey(name)) {
            return this.propertyRules.get_Item(name).matches(value);
        }

        // Reached for unlisted properties, whether their pseudo-element check passed or was
        // skipped.
        return true;
    }

    /**
     * Each property gets one condition. negate() turns an allowed set into a forbidden one, so
     * l28if accepts any value type except the five listed, while l5j accepts only its single
     * listed type.
     */
    private Dictionary<PropertyId, Condition<PropertyValue>> createPropertyRules() {
        Dictionary rules = new Dictionary<>();
        // Unlike the negated id rules below, this rule admits a single id and rejects every other.
        rules.addItem(PropertyId.l10k, new ValueIdCondition(1));

        rules.addItem(PropertyId.l28if, new ValueTypeCondition(71, 75, 79, 74, 76).negate());
        rules.addItem(PropertyId.l28p, new ValueTypeCondition(71, 75, 79, 74, 76).negate());

        // The same negated id condition is repeated for five properties, each rejecting that one
        // id and accepting every other value.
        rules.addItem(PropertyId.l48p, new ValueIdCondition(136).negate());
        rules.addItem(PropertyId.l9k, new ValueIdCondition(136).negate());
        rules.addItem(PropertyId.l23y, new ValueIdCondition(136).negate());
        rules.addItem(PropertyId.l37if, new ValueIdCondition(136).negate());
        rules.addItem(PropertyId.l43y, new ValueIdCondition(136).negate());

        rules.addItem(PropertyId.l5j, new ValueTypeCondition(71));
        rules.addItem(PropertyId.l10j, new ValueTypeCondition(74));
        rules.addItem(PropertyId.l25if, new ValueTypeCondition(41));
        rules.addItem(PropertyId.l25t, new ValueTypeCondition(41));
        rules.addItem(PropertyId.l25p, new ValueTypeCondition(41));
        rules.addItem(PropertyId.l24k, new ValueTypeCondition(41));
        // A positive type list: a value passes if its type is any one of these.
        rules.addItem(PropertyId.l45j, new ValueTypeCondition(35, 36, 75, 14, 87, 83, 84, 86, 85));
        rules.addItem(PropertyId.l15k, new ValueTypeCondition(75));
        rules.addItem(PropertyId.l8p, new ValueTypeCondition(71));

        // These three properties share a core set of types. l40if lists the same six types as l30p
        // in a different order, and l42p accepts three more.
        rules.addItem(PropertyId.l30p, new ValueTypeCondition(3, 41, 71, 75, 4, 74));
        rules.addItem(PropertyId.l42p, new ValueTypeCondition(3, 41, 71, 75, 4, 74, 36, 83, 87));
        rules.addItem(PropertyId.l40if, new ValueTypeCondition(3, 41, 71, 75, 74, 4));
        rules.addItem(PropertyId.l39y, new ValueTypeCondition(71));
        return rules;
    }

    // Pseudo-elements on which each listed property may be used
    private Dictionary<PropertyId, Condition<PropertyValue>> createPseudoRules() {
        // Every entry uses the same three names, so for a listed property a value that belongs to
        // a pseudo-element is limited to first-letter, before or after. Values with no
        // pseudo-element skip this table in isAllowed.
        Dictionary rules = new Dictionary<>();

        rules.addItem(PropertyId.l17y, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l18if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l18j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l19k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l19if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l19t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l19p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l19j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l19y, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l18p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l40k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l41p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l41if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l43p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l23k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l48if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l24t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l17t, new PseudoElementCondition("first-letter", "before", "after"));
        // l45j also has a value type rule in the property table, so on a pseudo-element it must
        // pass both conditions.
        rules.addItem(PropertyId.l45j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l25y, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l25k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l26if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l26t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l32p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l32j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l32y, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l32k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l4y, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l4k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l5if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l5t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l5p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l7if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l7t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l7p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l7k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l8if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l8t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l8k, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l9if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l9t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l9p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l9j, new PseudoElementCondition("first-letter", "before", "after"));
        // l8p, like l5j below, also has a value type rule in the property table, so both
        // conditions apply to it.
        rules.addItem(PropertyId.l8p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l5j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l6if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l6t, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l6p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l6j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l6y, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l2j, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l11if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l2p, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l3if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l2if, new PseudoElementCondition("first-letter", "before", "after"));
        rules.addItem(PropertyId.l2k, new PseudoElementCondition("first-letter", "before", "after"));
        // isAllowed stores the returned table in pseudoRules, so this method runs at most once per
        // instance.
        return rules;
    }
}
