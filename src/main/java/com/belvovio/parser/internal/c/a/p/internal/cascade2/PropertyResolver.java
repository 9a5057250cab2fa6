/*
 * Resolves the value of a style property, identified by an integer code, for one element's
 * StyleContext. It tries, in order, a restriction check, the context's specified values, mapping
 * to another code, the element's computed style and finally the descriptor's own compute. A lazily
 * built static table links some codes to PropertyId entries and drives both the restriction check
 * and the computed-style lookup. Raw CSS values become PropertyValue objects through the
 * descriptor's convert, and conversion errors are reported and turned into null. Inheritance reads
 * the parent resolver and falls back to the initial value when there is none.
 */
package com.belvovio.parser.internal.c.a.p.internal.cascade2;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.delegating.StyleContext;
import com.belvovio.parser.internal.c.a.p.internal.values.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.errors.CssException;
import com.belvovio.parser.internal.c.a.p.internal.cssrules.CssRestrictions;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.descriptors.PropertyDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * The recursive resolveValue calls below go through this, so a subclass override such as the
 * caching one also handles mapped codes.
 */
public abstract class PropertyResolver {
    /**
     * Guards the one-time build of the shared descriptors table.
     */
    private static final Object lock = new Object();
    /**
     * Shared by every resolver, it maps a subset of property codes, all between 3 and 280, to
     * PropertyId entries; codes outside it skip the restriction check and the computed-style
     * lookup.
     */
    private static Dictionary2<Integer, PropertyId> descriptors;
    /**
     * Decides whether a mapped PropertyId may be used in the current context; when it may not,
     * resolveValue converts the descriptor's default instead.
     */
    private final CssRestrictions comparer = CssRestrictions.getInstance();
    private final StyleContext context;
    private final Element element;
    /**
     * Resolver of the enclosing element, or null at the root; the inheritance methods read it.
     */
    protected PropertyResolver parent;

    public PropertyResolver(StyleContext styleContext, PropertyResolver propertyResolver) {
        this.context = styleContext;
        this.element = styleContext.getElement();
        parent = propertyResolver;
    }

    /**
     * Builds the table once on first use; the method holds the class monitor and the fill also
     * holds lock, and every read goes through this method, so no caller sees a half-filled map.
     */
    private static synchronized Dictionary2<Integer, PropertyId> getDescriptors() {
        if (descriptors == null) {
            synchronized (lock) {
                if (descriptors == null) {
                    descriptors = new Dictionary2();
                    Dictionary2<Integer, PropertyId> dictionary2 = descriptors;
                    Integer valueOf = Integer.valueOf(3);
                    dictionary2.addItem(valueOf, PropertyId.FOR_CODE_3);
                    descriptors.addItem(4, PropertyId.FOR_CODE_4);
                    descriptors.addItem(5, PropertyId.FOR_CODE_5);
                    descriptors.addItem(6, PropertyId.FOR_CODE_6);
                    descriptors.addItem(7, PropertyId.FOR_CODE_7);
                    descriptors.addItem(18, PropertyId.FOR_CODE_18);
                    descriptors.addItem(19, PropertyId.FOR_CODE_19);
                    descriptors.addItem(20, PropertyId.FOR_CODE_20);
                    descriptors.addItem(25, PropertyId.FOR_CODE_25);
                    descriptors.addItem(26, PropertyId.FOR_CODE_26);
                    descriptors.addItem(27, PropertyId.FOR_CODE_27);
                    descriptors.addItem(35, PropertyId.FOR_CODE_35);
                    descriptors.addItem(36, PropertyId.FOR_CODE_36);
                    descriptors.addItem(37, PropertyId.FOR_CODE_37);
                    descriptors.addItem(28, PropertyId.FOR_CODE_28);
                    descriptors.addItem(29, PropertyId.FOR_CODE_29);
                    descriptors.addItem(30, PropertyId.FOR_CODE_30);
                    descriptors.addItem(21, PropertyId.FOR_CODE_21);
                    descriptors.addItem(31, PropertyId.FOR_CODE_31);
                    descriptors.addItem(142, PropertyId.FOR_CODE_142);
                    descriptors.addItem(141, PropertyId.FOR_CODE_141);
                    descriptors.addItem(144, PropertyId.FOR_CODE_144);
                    descriptors.addItem(139, PropertyId.FOR_CODE_139);
                    descriptors.addItem(114, PropertyId.FOR_CODE_114);
                    descriptors.addItem(117, PropertyId.FOR_CODE_117);
                    descriptors.addItem(115, PropertyId.FOR_CODE_115);
                    descriptors.addItem(116, PropertyId.FOR_CODE_116);
                    descriptors.addItem(38, PropertyId.FOR_CODE_38);
                    descriptors.addItem(196, PropertyId.FOR_CODE_196);
                    descriptors.addItem(108, PropertyId.FOR_CODE_108);
                    descriptors.addItem(168, PropertyId.FOR_CODE_168);
                    descriptors.addItem(210, PropertyId.FOR_CODE_210);
                    descriptors.addItem(206, PropertyId.FOR_CODE_206);
                    descriptors.addItem(194, PropertyId.FOR_CODE_194);
                    descriptors.addItem(189, PropertyId.FOR_CODE_189);
                    descriptors.addItem(134, PropertyId.FOR_CODE_134);
                    descriptors.addItem(128, PropertyId.FOR_CODE_128);
                    descriptors.addItem(129, PropertyId.FOR_CODE_129);
                    descriptors.addItem(121, PropertyId.FOR_CODE_121);
                    descriptors.addItem(123, PropertyId.FOR_CODE_123);
                    descriptors.addItem(208, PropertyId.FOR_CODE_208);
                    descriptors.addItem(234, PropertyId.FOR_CODE_234);
                    descriptors.addItem(11, PropertyId.FOR_CODE_11);
                    descriptors.addItem(204, PropertyId.FOR_CODE_204);
                    descriptors.addItem(201, PropertyId.FOR_CODE_201);
                    descriptors.addItem(200, PropertyId.FOR_CODE_200);
                    descriptors.addItem(61, PropertyId.FOR_CODE_61);
                    descriptors.addItem(135, PropertyId.FOR_CODE_135);
                    descriptors.addItem(136, PropertyId.FOR_CODE_136);
                    descriptors.addItem(237, PropertyId.FOR_CODE_237);
                    descriptors.addItem(64, PropertyId.FOR_CODE_64);
                    descriptors.addItem(69, PropertyId.FOR_CODE_69);
                    descriptors.addItem(280, PropertyId.FOR_CODE_280);
                    descriptors.addItem(74, PropertyId.FOR_CODE_74);
                    descriptors.addItem(76, PropertyId.FOR_CODE_76);
                    descriptors.addItem(77, PropertyId.FOR_CODE_77);
                    descriptors.addItem(78, PropertyId.FOR_CODE_78);
                    descriptors.addItem(79, PropertyId.FOR_CODE_79);
                    descriptors.addItem(279, PropertyId.FOR_CODE_279);
                    descriptors.addItem(236, PropertyId.FOR_CODE_236);
                    descriptors.addItem(41, PropertyId.FOR_CODE_41);
                    descriptors.addItem(49, PropertyId.FOR_CODE_49);
                    descriptors.addItem(50, PropertyId.FOR_CODE_50);
                    descriptors.addItem(51, PropertyId.FOR_CODE_51);
                    descriptors.addItem(53, PropertyId.FOR_CODE_53);
                    descriptors.addItem(54, PropertyId.FOR_CODE_54);
                    descriptors.addItem(56, PropertyId.FOR_CODE_56);
                    descriptors.addItem(109, PropertyId.FOR_CODE_109);
                    descriptors.addItem(112, PropertyId.FOR_CODE_112);
                    // Several codes share one PropertyId: 238 with 280 here, 57 with 86 and 59
                    // with 205 below, so they read the same computed-style entry.
                    descriptors.addItem(238, PropertyId.FOR_CODE_280);
                    descriptors.addItem(186, PropertyId.FOR_CODE_186);
                    descriptors.addItem(190, PropertyId.FOR_CODE_190);
                    descriptors.addItem(195, PropertyId.FOR_CODE_195);
                    descriptors.addItem(242, PropertyId.FOR_CODE_242);
                    descriptors.addItem(198, PropertyId.FOR_CODE_198);
                    descriptors.addItem(147, PropertyId.FOR_CODE_147);
                    descriptors.addItem(146, PropertyId.FOR_CODE_146);
                    descriptors.addItem(145, PropertyId.FOR_CODE_145);
                    descriptors.addItem(217, PropertyId.FOR_CODE_217);
                    descriptors.addItem(218, PropertyId.FOR_CODE_218);
                    descriptors.addItem(153, PropertyId.FOR_CODE_153);
                    descriptors.addItem(81, PropertyId.FOR_CODE_81);
                    descriptors.addItem(80, PropertyId.FOR_CODE_80);
                    descriptors.addItem(219, PropertyId.FOR_CODE_219);
                    descriptors.addItem(253, PropertyId.FOR_CODE_253);
                    descriptors.addItem(230, PropertyId.FOR_CODE_230);
                    descriptors.addItem(229, PropertyId.FOR_CODE_229);
                    descriptors.addItem(227, PropertyId.FOR_CODE_227);
                    descriptors.addItem(228, PropertyId.FOR_CODE_228);
                    descriptors.addItem(192, PropertyId.FOR_CODE_192);
                    descriptors.addItem(199, PropertyId.FOR_CODE_199);
                    descriptors.addItem(86, PropertyId.FOR_CODE_86);
                    descriptors.addItem(57, PropertyId.FOR_CODE_86);
                    descriptors.addItem(205, PropertyId.FOR_CODE_205);
                    descriptors.addItem(59, PropertyId.FOR_CODE_205);
                    descriptors.addItem(261, PropertyId.FOR_CODE_261);
                }
            }
        }
        return descriptors;
    }

    /**
     * Accepts only codes 1 to 282 and returns null otherwise, which callers treat as an unknown
     * property; masked codes from 283 to 511 also give null.
     */
    private static PropertyDescriptor getProperty(int i) {
        if (1 > i || i > 282) {
            return null;
        }
        return StyleContext.getPropertyDescriptor(i);
    }

    /**
     * Full resolution with both flags true, the only combination CachingPropertyResolver stores.
     */
    public PropertyValue getValue(int i) {
        return resolveValue(i, true, true);
    }

    /**
     * The restriction check, specified values and descriptors table are keyed by the full code,
     * flag bits included, while the descriptor comes from the masked code. Example: 1029 masks to
     * descriptor 5, but no table key exceeds 280, so it skips the restriction and computed-style
     * steps and reaches compute with flag bits 1024.
     */
    public PropertyValue resolveValue(int i, boolean allowFallback, boolean includeUnspecified) {
        // the low 9 bits select the property, the rest are passed on as flags
        PropertyDescriptor property = getProperty(i & 0x1ff);
        if (property == null) {
            return null;
        }
        // A restricted property ignores anything specified and converts the descriptor's default
        // value instead.
        if (getDescriptors().containsKey(i) && !this.comparer.isAllowed(getDescriptors().get_Item(Integer.valueOf(i)), this.context)) {
            return computeValue(property.getName(), property.getDefaultValue(), property);
        }
        // Values set on this context take precedence over mappings and the computed style.
        if (this.context.getSpecifiedValues().containsKey(i)) {
            return computeValue(property.getName(), this.context.getSpecifiedValues().get_Item(Integer.valueOf(i)), property);
        }
        if (property.hasPrimaryMapping()) {
            // The descriptor maps to another code chosen from the raw value of property 208; that
            // code is resolved with the same flags, re-entering getValue and any subclass cache.
            return resolveValue(property.mapPrimary(getValue(208).getRawValue()), allowFallback, includeUnspecified);
        }
        if (property.hasSecondaryMapping()) {
            // Same pattern, keyed on the raw value of property 257.
            return resolveValue(property.mapSecondary(getValue(257).getRawValue()), allowFallback, includeUnspecified);
        }
        // Without an element or a table entry, the descriptor computes the value from the flag
        // bits; otherwise the element's computed style supplies the raw value, and allowFallback
        // is not used on that branch.
        return (this.context.getElement() == null || !getDescriptors().containsKey(i)) ? property.compute(i & -512, this, allowFallback, includeUnspecified) : computeValue(property.getName(), getComputedValue(i, includeUnspecified), property);
    }

    /**
     * Reads the element captured at construction; an unspecified entry yields its value only when
     * includeUnspecified is true, otherwise null, which computeValue passes on as null.
     */
    private CSSValue getComputedValue(int i, boolean includeUnspecified) {
        ComputationState computedStyle = this.element.getComputedStyle();
        PropertyId propertyId = getDescriptors().get_Item(i);
        CSSValue value = computedStyle.getPropertyCSSValue(propertyId);
        if (!computedStyle.getPropertyState(propertyId).isSpecified()) {
            if (includeUnspecified) {
                return value;
            }
            return null;
        }
        return value;
    }

    /**
     * Like resolveValue but without the restriction check, and it passes false for both flags, so
     * an unspecified computed entry yields null.
     */
    public PropertyValue getLocalValue(int i) {
        PropertyDescriptor property = getProperty(i & 0x1ff);
        if (property == null) {
            return null;
        }
        if (this.context.getSpecifiedValues().containsKey(i)) {
            return computeValue(property.getName(), this.context.getSpecifiedValues().get_Item(Integer.valueOf(i)), property);
        }
        if (property.hasPrimaryMapping()) {
            return getLocalValue(property.mapPrimary(getValue(208).getRawValue()));
        }
        if (property.hasSecondaryMapping()) {
            return getValue(property.mapSecondary(getValue(257).getRawValue()));
        }
        return (this.context.getElement() == null || !getDescriptors().containsKey(i)) ? property.compute(i & -512, this, false, false) : computeValue(property.getName(), getComputedValue(i, false), property);
    }

    /**
     * Returns null both for a missing raw value and for one the descriptor rejects; a rejection is
     * reported with the property name and the context's location and report level rather than
     * thrown.
     */
    private PropertyValue computeValue(String str, CSSValue cSSValue, PropertyDescriptor propertyDescriptor) {
        try {
            if (cSSValue == null) {
                return null;
            }
            return propertyDescriptor.convert(this, cSSValue, this.context.getConversionContext());
        } catch (CssException e) {
            this.context.getErrorReporter().report(this, this.context.getLocation(), str, propertyDescriptor.getName(), e, this.context.reportLevel);
            return null;
        }
    }

    public StyleContext getContext() {
        return this.context;
    }

    /**
     * Null at the root, where there is no parent resolver.
     */
    public StyleContext getParentContext() {
        PropertyResolver propertyResolver = this.parent;
        if (propertyResolver != null) {
            return propertyResolver.getContext();
        }
        return null;
    }

    public PropertyResolver getParent() {
        return this.parent;
    }

    /**
     * Inherited properties take the parent's fully resolved value; all others, and unknown codes,
     * take the initial value. The code is not masked here, so flagged codes above 282 give null.
     */
    public PropertyValue getValueOrInherited(int i) {
        PropertyDescriptor property = getProperty(i);
        return (property == null || !property.isInherited()) ? getInitialValue(i) : getInheritedValue(i);
    }

    /**
     * Uses the parent's getValue, so a caching parent serves its cached value; with no parent it
     * falls back to the initial value.
     */
    public PropertyValue getInheritedValue(int i) {
        PropertyResolver propertyResolver = this.parent;
        return propertyResolver != null ? propertyResolver.getValue(i) : getInitialValue(i);
    }

    /**
     * Null for codes outside 1 to 282; otherwise the descriptor derives the initial value with
     * this resolver as context.
     */
    private PropertyValue getInitialValue(int i) {
        PropertyDescriptor property = getProperty(i);
        if (property != null) {
            return property.getInitialValue(this);
        }
        return null;
    }
}
