/*
 * Resolves and parses the value of one style property for an element node. resolveValue first asks
 * a fallback rule that applies to the node. Otherwise it tries the node's local value, then
 * subproperty values converted through their converters, then the fallback rule's result anyway.
 * If all of these fail and inheritance is requested, it asks the parent. resolveValueAt adds a
 * last step through resolveCached, which parses the property's name text and keeps the result.
 * parseValue turns text into a value through the inherit keyword, aliases, named values and
 * ValueParser, and passes any value it finds through transformValue, which subclasses override.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ConversionException;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ParseContext;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ValueParser;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.position.PropertyNames;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Base class of a style property: resolves the value of the property for an element node
 * from local values, subproperties, a fallback rule and inheritance.
 */
public abstract class Property {
    /**
     * Defaults to true; resolveValue asks the parent for an inherited value only while it is set.
     */
    private boolean inheritable = true;
    /**
     * Created on first addNamedValue; a keyword found here is returned by parseValue and
     * convertValue without calling ValueParser.
     */
    private Dictionary<String, PropertyValue> valuesByName = null;
    /**
     * Created on first addAlias; resolveAlias swaps a keyword for its mapped text before
     * named-value lookup or parsing.
     */
    private Dictionary<String, String> aliases = null;

    public final int getPropertyId() {
        return this.propertyId;
    }

    /**
     * Passed to ElementNode lookups and to PropertyNames when a conversion error needs the
     * property name.
     */
    public int propertyId;

    public Property(int i) {
        this.propertyId = i;
    }

    /**
     * Copies configuration only: propertyId, converter, fallbackProvider, nullable and cachedValue
     * are left as they are, so the copy keeps its own id and cache. The subproperties array is a
     * new array of equal length filled by ArrayHelper2.arraycopy, and both dictionaries are
     * rebuilt from the other's entries.
     */
    public void copyFrom(Property other) {
        this.noCache = other.noCache;
        this.inheritable = other.inheritable;
        this.name = other.name;
        this.lookupIndex = other.lookupIndex;
        if (other.subproperties != null) {
            this.subproperties = new Property[other.subproperties.length];
            ArrayHelper2.arraycopy(ArrayHelper2.asObject((Object) other.subproperties), 0, ArrayHelper2.asObject((Object) this.subproperties), 0, this.subproperties.length);
        }
        if (other.valuesByName != null) {
            this.valuesByName = new Dictionary<>(other.valuesByName);
        }
        if (other.aliases != null) {
            this.aliases = new Dictionary<>(other.aliases);
        }
    }

    public final void setInheritable(boolean z) {
        this.inheritable = z;
    }

    public final void addAlias(String str, String str2) {
        if (this.aliases == null) {
            this.aliases = new Dictionary<>();
        }
        this.aliases.set_Item(str, str2);
    }

    public final void addNamedValue(String str, PropertyValue ruleValue) {
        if (this.valuesByName == null) {
            this.valuesByName = new Dictionary<>();
        }
        this.valuesByName.set_Item(str, ruleValue);
    }

    protected RuleBase fallbackProvider;


    /**
     * The base class rejects subproperties by throwing with the runtime class name; subclasses
     * that accept them must override this.
     */
    public void addSubproperty(Property property) {
        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unable to add subproperties ",
                ObjectUtils.getType(this).getName()}));
    }

    public Property addIndexedSubproperty(int i) {
        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Unable to add subproperties");
    }

    /**
     * Fills the first empty slot of a lazily made three-slot array. Once all slots hold
     * properties, the call returns without storing the argument. Slots fill from the front, which
     * findSubpropertyValue depends on because it stops at the first null.
     */
    public final void appendSubproperty(Property property) {
        if (this.subproperties == null) {
            this.subproperties = new Property[3];
        }
        for (int i = 0; i < this.subproperties.length; i++) {
            if (this.subproperties[i] == null) {
                this.subproperties[i] = property;
                return;
            }
        }
    }

    /**
     * Called on a subproperty by the owning property's findSubpropertyValue to turn that
     * subproperty's local value into a value of the owning property.
     */
    private ValueConverter converter;

    public final void setConverter(ValueConverter converter) {
        this.converter = converter;
    }

    protected String name = null;
    /**
     * When true, resolveCached parses on every call instead of storing the result.
     */
    protected boolean noCache = false;

    public final void setName(String str) {
        this.name = str;
    }

    public final void setNameAndNoCache(String str, boolean z) {
        this.name = str;
        this.noCache = z;
    }

    /**
     * -1 means no index, which makes createValueAccessor return null.
     */
    private int lookupIndex = -1;

    public final void setLookupIndex(int i) {
        this.lookupIndex = i;
    }

    public boolean nullable = false;

    public final void setNullable(boolean z) {
        this.nullable = z;
    }

    public final void setFallbackProvider(RuleBase ruleBase) {
        this.fallbackProvider = ruleBase;
    }

    public PropertyValue getDefaultValue() {
        return null;
    }

    /**
     * When nothing is found and z is true, the result is the parent's computeValue result, or null
     * if there is no parent or the property is not inheritable. When z is false, a missing value
     * comes back as null.
     */
    public final PropertyValue resolveValue(ElementNode elementNode, boolean z) {
        PropertyValue value;
        // If the fallback rule applies, it alone decides. Otherwise the fallback result is used
        // only when both the local and the subproperty lookups return null.
        if (this.fallbackProvider == null || !this.fallbackProvider.applies(elementNode)) {
            value = elementNode.findLocalValue(this.propertyId);
            if (value == null) {
                value = findSubpropertyValue(elementNode);
            }
            if (value == null) {
                value = findFallbackValue(elementNode);
            }
        } else {
            value = this.fallbackProvider.resolve(elementNode);
        }
        if (value == null && z) {
            PropertyValue value2 = null;
            ElementNode parent = elementNode.getParent();
            if (parent != null && isInheritable()) {
                value2 = parent.computeValue(this.propertyId, true, false);
            }
            return value2;
        }
        return value;
    }

    public PropertyValue resolveValueAt(int i, ElementNode elementNode, boolean z, boolean z2) {
        // z is passed on as the inheritance switch; z2 allows resolveCached as a last resort when
        // resolution yields null.
        PropertyValue resolveValue = resolveValue(elementNode, z);
        if (resolveValue == null && z2) {
            resolveValue = resolveCached(elementNode);
        }
        return resolveValue;
    }

    public final boolean isInheritable() {
        return this.inheritable;
    }

    public com.belvovio.parser.internal.c.a.s.internal.expressions.ValueAccessor createValueAccessor(ElementNode elementNode) {
        if (this.lookupIndex == -1) {
            return null;
        }
        return new com.belvovio.parser.internal.c.a.s.internal.expressions.IndexedValueAccessor(elementNode, this.lookupIndex);
    }

    public final PropertyValue getElement(PropertyValue ruleValue, int i) {
        // The boxed value must be an IndexedValue, otherwise the cast throws ClassCastException.
        return ((com.belvovio.parser.internal.c.a.s.internal.expressions.IndexedValue) ruleValue.getBoxedValue()).get(i);
    }

    /**
     * Updates the IndexedValue in place and returns the same ruleValue argument.
     */
    public PropertyValue setElement(PropertyValue ruleValue, int i, PropertyValue ruleValue2) {
        ((com.belvovio.parser.internal.c.a.s.internal.expressions.IndexedValue) ruleValue.getBoxedValue()).set(i, ruleValue2, false);
        return ruleValue;
    }

    /**
     * One cached value per Property instance, not per node, filled by resolveCached.
     */
    protected PropertyValue cachedValue;

    /**
     * Parses the property's own name text with the node's layout key. Because the cache is a
     * single field, the first parsed result is returned for every later node unless noCache is
     * set.
     */
    public PropertyValue resolveCached(ElementNode elementNode) {
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        PropertyValue parseValue = parseValue(elementNode, this.name, elementNode.getLayoutKey());
        if (!this.noCache) {
            this.cachedValue = parseValue;
        }
        return parseValue;
    }

    public PropertyValue parseValue(ElementNode elementNode, String str, LayoutKey layoutKey) {
        try {
            String text = str;
            PropertyValue value;
            // On "inherit" the text stays untouched, so if no inherited value exists ValueParser
            // still receives "inherit". Any other text is trimmed and alias-resolved before the
            // named-value lookup.
            if (StringHelper.equals(str, "inherit")) {
                // The low 9 bits hold the property id, the remaining bits an element index.
                value = elementNode.getInheritedValue(this.propertyId & 0x1ff);
                // Example: propertyId 0x203 reads inherited id 3, then element 0x200 of that
                // value; ids below 0x200 skip the element step.
                if ((this.propertyId & ~0x1ff) != 0) {
                    value = getElement(value, this.propertyId & ~0x1ff);
                }
            } else {
                text = resolveAlias(StringHelper.trim(text));
                value = findNamedValue(text);
            }
            if (value == null) {
                value = ValueParser.parse(text, new ParseContext(this, elementNode));
            }
            // Every found value goes through transformValue. The base version returns null, so
            // unless a subclass overrides it this method ends in the ConversionException below.
            if (value != null) {
                value = transformValue(value, elementNode, layoutKey);
            }
            if (value == null) {
                throw new ConversionException(StringHelper.concat(new String[]{"No conversion defined ", text}));
            }
            return value;
        } catch (ConversionException e) {
            if (layoutKey != null) {
                e.addContext(layoutKey.getLocation());
            }
            e.addContext(getPropertyName());
            throw e;
        }
    }

    public PropertyValue adjustElementValue(PropertyValue ruleValue, int i, ElementNode elementNode, String str, LayoutKey layoutKey) {
        return ruleValue;
    }

    /**
     * Order: transformValue on the value itself. If that gives null and the value carries a
     * keyword, a named value for that keyword is returned untransformed. Failing that, a keyword
     * whose alias differs from it is parsed and transformed. Null when every step fails.
     */
    public final PropertyValue convertValue(ElementNode elementNode, PropertyValue ruleValue, LayoutKey layoutKey) {
        PropertyValue result = transformValue(ruleValue, elementNode, layoutKey);
        if (result == null) {
            String keyword = ruleValue.getKeyword();
            if (keyword != null) {
                result = findNamedValue(keyword);
                if (result == null) {
                    String alias = resolveAlias(keyword);
                    if (!StringHelper.equals(alias, keyword)) {
                        result = transformValue(ValueParser.parse(alias, new ParseContext(this, elementNode)), elementNode, layoutKey);
                    }
                }
            }
        }
        return result;
    }

    public PropertyValue findNamedValue(String str) {
        if (this.valuesByName != null && this.valuesByName.containsKey(str)) {
            return this.valuesByName.get_Item(str);
        }
        return null;
    }

    /**
     * Returns the mapped text only when the alias exists and maps to non-null text; otherwise it
     * returns the input unchanged, so the result can always be used in place of the input.
     */
    public final String resolveAlias(String str) {
        String str2 = null;
        if (this.aliases != null && this.aliases.containsKey(str) && (str2 = this.aliases.get_Item(str)) != null) {
            return str2;
        }
        return str;
    }


    public PropertyValue transformValue(PropertyValue ruleValue, ElementNode elementNode, LayoutKey layoutKey) {
        return null;
    }

    protected PropertyValue convertValueHook(PropertyValue ruleValue, ElementNode elementNode, LayoutKey layoutKey) {
        return null;
    }

    /**
     * resolveValue calls this only when the fallback rule did not apply, yet it still returns that
     * rule's resolve result whenever a rule is set.
     */
    protected PropertyValue findFallbackValue(ElementNode elementNode) {
        if (this.fallbackProvider != null) {
            return this.fallbackProvider.resolve(elementNode);
        }
        return null;
    }

    /**
     * Scans slots from the front and stops at the first empty one. For each subproperty with a
     * local value on the node, its converter is asked to express that value as this property's
     * value, and the first non-null conversion wins. Example: with subproperties A and B where
     * only B is set locally, A is skipped and B's converted value is returned.
     */
    public final PropertyValue findSubpropertyValue(ElementNode elementNode) {
        if (this.subproperties == null) {
            return null;
        }
        int length = this.subproperties.length;
        for (int i = 0; i < length; i++) {
            if (this.subproperties[i] == null) {
                return null;
            }
            PropertyValue findLocalValue = elementNode.findLocalValue(this.subproperties[i].getPropertyId());
            if (findLocalValue != null) {
                PropertyValue transformValue = this.subproperties[i].converter.transformValue(getPropertyId(), findLocalValue, this, elementNode);
                if (transformValue != null) {
                    return transformValue;
                }
            }
        }
        return null;
    }

    private Property[] subproperties = null;

    public final String getPropertyName() {
        return PropertyNames.getPropertyName(this.propertyId);
    }

    @Override
    public final Object clone() {
        return cloneInstance();
    }

    /**
     * Object.clone succeeds only when the runtime class implements Cloneable, as ListProperty
     * does; otherwise the checked exception is rethrown as IllegalStateException. The copy is
     * shallow, so it shares subproperties, dictionaries and cachedValue with the source.
     */
    protected Object cloneInstance() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
