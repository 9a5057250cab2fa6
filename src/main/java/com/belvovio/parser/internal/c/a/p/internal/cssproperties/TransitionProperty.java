/*
 * Expands the transition shorthand into its four longhands by sorting each token into a property,
 * duration, timing-function or delay list. Tokens are flattened into one list and read in order,
 * with per-transition flags recording which parts were seen. A type 0 token closes the current
 * transition, fills its missing parts with defaults and is itself appended to all four lists, and
 * a final pass pads the last transition before each list is written with setLonghand.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class TransitionProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "transition";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.TRANSITION;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expand(StyleResolver resolver, CssDeclarationList result, CssToken tokens, boolean important) {
        // Timing-function keywords come from the descriptor the resolver holds for
        // transition-timing-function, so an identifier counts as a timing function exactly when
        // that map knows it.
        KeywordMap keywords = ((KeywordProperty) resolver.getPropertyDescriptorOf(PropertyId.TRANSITION_TIMING_FUNCTION)).getKeywords();

        GenericList property = new GenericList<>();
        GenericList duration = new GenericList<>();
        GenericList timingFunction = new GenericList<>();
        GenericList delay = new GenericList<>();

        // Per-transition counters: delayLevel counts times seen (0, 1 or 2), while the next two
        // are 0 or 1; all three reset at each type 0 token. countNone is never reset, so none may
        // appear only once in the whole value.
        int delayLevel = 0;
        int propertyLevel = 0;
        int timingFunctionLevel = 0;
        int countNone = 0;
        // Expected size of each list, counting entries and separators; it starts at 1 because the
        // final transition has no trailing separator.
        int propertyToAdd = 1;
        IGenericList list = LexicalUnit.toList(tokens);
        GenericIterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                CssToken token = (CssToken) iterator.next();

                if (token == null) {
                    break;
                }

                switch (token.getType()) {
                    case 35:
                        // The keyword lookup and the none test use lowercased text, so they ignore
                        // case, but the original token is what gets stored.
                        String value = StringHelper.toLowerInvariant(token.getStringValue());
                        if (keywords.get(value) != null) {
                            // Only one timing function allowed
                            if (timingFunctionLevel != 0) {
                                throw createError(token.getType());
                            }
                            timingFunctionLevel = 1;
                            // Add timing functions
                            timingFunction.addItem(token);
                        } else {
                            if ("none".equals(value)) {
                                // Only one 'none' is allowed
                                if (countNone != 0) {
                                    throw createError(token.getType());
                                }
                                countNone = 1;
                            }
                            // Only one property name is allowed
                            if (propertyLevel != 0) {
                                throw createError(token.getType());
                            }
                            propertyLevel = 1;
                            // Add properties
                            property.addItem(token);
                        }
                        break;
                    case 51:
                    case 12:
                        // This token must be the only one
                        if (list.size() != 1) {
                            throw createError(token.getType());
                        }
                        // Add it to every longhand
                        property.addItem(token);
                        duration.addItem(token);
                        timingFunction.addItem(token);
                        delay.addItem(token);
                        break;
                    case 0:
                        // A type 0 token with no property, timing function or time before it in
                        // its transition is rejected, for example one at the very start or two in
                        // a row.
                        if (delayLevel == 0 && propertyLevel == 0 && timingFunctionLevel == 0) {
                            throw createError(token.getType());
                        }
                        // Add duration
                        if (delayLevel == 0) {
                            duration.addItem(getDefaultValue());
                            // Add delay
                            delay.addItem(getDefaultValue());
                        } else if (delayLevel == 1) {
                            delay.addItem(getDefaultValue());
                        }
                        delayLevel = 0;
                        // Add properties
                        if (propertyLevel == 0) {
                            property.addItem(getDefaultValue());
                        }
                        propertyLevel = 0;
                        // Add timing function
                        if (timingFunctionLevel == 0) {
                            timingFunction.addItem(getDefaultValue());
                        }
                        timingFunctionLevel = 0;
                        // Add property, duration, timing function, and delay
                        property.addItem(token);
                        duration.addItem(token);
                        timingFunction.addItem(token);
                        delay.addItem(token);
                        // Each closed transition adds one entry and one separator to every list,
                        // so the expected size grows by 2.
                        propertyToAdd += 2;
                        break;
                    case 32:
                    case 31:
                        // The first time is the duration, the second the delay
                        switch (delayLevel) {
                            case 0:
                                duration.addItem(token);
                                break;
                            case 1:
                                delay.addItem(token);
                                break;
                            default:
                                throw createError(token.getType());

                        }
                        delayLevel++;
                        break;
                    default:
                        throw createError(token.getType());
                }
            }
        } finally {
            // Runs even when createError throws midway, so the iterator is always disposed.
            if (iterator != null) {
                iterator.dispose();
            }
        }
        // The final transition adds at most one item per list, so each list is at most one short
        // and a single default completes it. Example, opacity 1s, color with 1s a type 31 or 32
        // token and a type 0 separator: property ends as [opacity, sep, color] at size 3, while
        // duration [1s, sep], timing [default, sep] and delay [default, sep] each gain one
        // default.
        if (property.size() < propertyToAdd) {
            property.addItem(getDefaultValue());
        }
        if (duration.size() < propertyToAdd) {
            duration.addItem(getDefaultValue());
        }
        if (timingFunction.size() < propertyToAdd) {
            timingFunction.addItem(getDefaultValue());
        }
        if (delay.size() < propertyToAdd) {
            delay.addItem(getDefaultValue());
        }
        setLonghand(result, "transition-property", property, important);
        setLonghand(result, "transition-duration", duration, important);
        setLonghand(result, "transition-timing-function", timingFunction, important);
        setLonghand(result, "transition-delay", delay, important);
    }
}
