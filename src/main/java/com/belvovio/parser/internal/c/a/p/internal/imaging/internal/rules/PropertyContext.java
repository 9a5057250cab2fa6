/*
 * Resolves style property values for one record, optionally under a named variant, and hands them
 * out through a large set of typed getters. The constructor gets the resolver from the record's
 * provider. It then takes the per-variant style table from the node's cache, or computes it and
 * stores it back on the node. hasValue and the nested classes read that table directly, while
 * resolveValues and resolveValue ask the resolver to compute a single property by its slot index.
 * Variant contexts are built on the same record by createWithLevel, and two of them are cached
 * lazily. A per-thread nesting counter is kept apart from all this and is reached only through two
 * static accessors.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.attributes.ThreadStatic;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.nodes.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styling.ResolverProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styling.CssNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styling.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry139Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry91Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry92Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry76Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry26Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry102Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CodecFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry64Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry109Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry116Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry124Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry138Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry34Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry16Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry20Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry22Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry37Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry29Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.SettingsValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry30Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry36Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry43Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry48Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry50Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry51Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry54Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry66Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry70Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry74Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry95Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry96Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry110Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry123Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry134Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry136Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Entry137Value;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry144Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry145Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry146Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry15Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry18Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry17Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry23Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry38Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry39Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry27Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry28Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ColorFormats;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry105Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry111Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry113Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry114Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry59Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry61Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry57Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry83Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry85Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry121Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry120Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry122Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry125Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry126Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry127Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry131Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry133Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry135Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry140Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry42Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry44Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry52Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry53Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry65Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry75Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry88Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry97Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry104Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry106Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry107Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.Entry115Property;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View14;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View21;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View24;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View25;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View33;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View45;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View55;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View56;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View58;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View62;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View67;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View68;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View77;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View81;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View82;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View103;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.View117;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entries.RawEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styles.StyleOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerregistry.HandlerRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.Conversions;

/**
 * The resolveAs, resolveNumber, resolveHeader and resolveDescriptor helpers used by the getters
 * are inherited from TagRuleRegistry, and this class overrides its resolveValues and resolveValue.
 */
public class PropertyContext extends TagRuleRegistry {

    /**
     * Per-thread counter, read and written only through getThreadLevel and setThreadLevel. Each
     * thread sees its own value, starting at 0, and nothing else in this class changes it.
     */
    @ThreadStatic
    private static final ThreadLocal<Integer> nestingLevel = new ThreadLocal<Integer>() {
        // Helper that supplies the starting level. It is not a ThreadLocal hook itself and matters
        // only because initialValue calls it.
        protected Integer defaultLevel() {
            return 0;
        }

        // Runs the first time a thread calls get without an earlier set, so getThreadLevel never
        // unboxes a null. setThreadLevel takes an int, so a stored value cannot be null either.
        @Override
        protected Integer initialValue() {
            return this.defaultLevel();
        }
    };

    /**
     * The record's provider, cast to ResolverProvider. The constructor reads the resolver from it,
     * and PropertyLookup later gets the resolver from it again for its own cast.
     */
    private final ResolverProvider provider;
    /**
     * The record whose styles this context reads. Variant contexts made by createWithLevel reuse
     * this same instance.
     */
    private final DxfRecord source;
    /**
     * Resolver taken from the provider. It maps a PropertyId to a slot index and computes
     * properties for the record on demand.
     */
    private final StyleResolver indexTable;
    /**
     * Variant name passed to the resolver and to the node's style cache. It is null for the base
     * context built with AsciiString.NONE; otherwise it is the name the AsciiString handler gives
     * for the level.
     */
    private final String variant;
    /**
     * Style table for this record and variant, shared with the node's cache. Slots are addressed
     * by the resolver's property index, and a non-null slot means a stored value. The field is not
     * final because the constructor may assign it twice when the node has no cached table yet.
     */
    private StyleOptions storage;
    /**
     * Lazy caches for getCachedSubContextOne and getCachedSubContextTwo. Each stays null until its
     * first call and is then reused for the life of this context.
     */
    private PropertyContext cachedSubContextOne = null;
    private PropertyContext cachedSubContextTwo = null;
    /**
     * Holds the SettingsValue built by getSettings; it stays null until a call produces a non-null
     * value.
     */
    private SettingsValue cachedSettings = null;

    /**
     * Base context with no variant; it behaves the same as create(source).
     */
    public PropertyContext(DxfRecord source) {
        this(source, AsciiString.NONE);
    }

    /**
     * Builds a context for source under the given level. source must implement CssNode, because
     * the style cache is read and written through that cast, and its provider must convert to
     * ResolverProvider.
     */
    public PropertyContext(DxfRecord source, AsciiString level) {
        this.source = source;
        // Order matters here: indexTable comes from provider, and the style lookup below needs
        // both indexTable and variant to be set first.
        this.provider = Conversions.castTo(source.getProvider(), ResolverProvider.class);
        this.indexTable = (StyleResolver)this.provider.getResolver();
        // AsciiString.NONE maps to the null variant, which is the key the base context uses both
        // in the node's style cache and in computeProperty.
        if (level.equals(AsciiString.NONE)) {
            this.variant = null;
        } else {
            this.variant = HandlerRegistry.getHandlerFor(AsciiString.class).getName(level);
        }

        // Styles are computed once per variant and cached on the node.
        this.storage = ((CssNode)source).getStyles(this.variant);
        // On a miss, the resolver computes the table and it is stored back on the node. A second
        // context for the same source and variant, such as one from a repeated withPrimaryMode
        // call, then finds it and skips the computation.
        if (this.storage == null) {
            this.storage = this.indexTable.computeElementStyles(source, this.variant);
            ((CssNode)source).setStyles(this.variant, this.storage);
        }

    }

    /**
     * Each call returns a new PropertyLookup over this context's style table. The lookup only
     * answers presence questions and never computes values.
     */
    public PropertyContext.PropertyLookup createView() {
        return new PropertyContext.PropertyLookup(this.storage, this.provider);
    }

    /**
     * Unlike the two getCachedSubContext methods, this method and the other with...Mode methods
     * build a new PropertyContext on every call. Only the style table is shared between them,
     * through the node's cache.
     */
    public PropertyContext withPrimaryMode() {
        return this.createWithLevel(AsciiString.PRIMARY);
    }

    public PropertyContext withSecondaryMode() {
        return this.createWithLevel(AsciiString.SECONDARY);
    }

    /**
     * Reads the calling thread's counter; a thread that never called setThreadLevel gets 0.
     */
    public static int getThreadLevel() {
        return nestingLevel.get();
    }

    /**
     * Sets the counter for the calling thread only; other threads keep their own values.
     */
    public static void setThreadLevel(int value) {
        nestingLevel.set(value);
    }

    /**
     * Built on the first call with SUB_CONTEXT_TWO and returned unchanged afterwards, so callers
     * get the same instance every time.
     */
    public PropertyContext getCachedSubContextTwo() {
        if (this.cachedSubContextTwo == null) {
            PropertyContext sc = this.createWithLevel(AsciiString.SUB_CONTEXT_TWO);
            this.cachedSubContextTwo = sc;
        }

        return this.cachedSubContextTwo;
    }

    /**
     * Same lazy pattern as getCachedSubContextTwo, but keyed by SUB_CONTEXT_ONE and stored in its
     * own field.
     */
    public PropertyContext getCachedSubContextOne() {
        if (this.cachedSubContextOne == null) {
            PropertyContext sc = this.createWithLevel(AsciiString.SUB_CONTEXT_ONE);
            this.cachedSubContextOne = sc;
        }

        return this.cachedSubContextOne;
    }

    public PropertyContext withTertiaryMode() {
        return this.createWithLevel(AsciiString.TERTIARY);
    }

    public PropertyContext withQuaternaryMode() {
        return this.createWithLevel(AsciiString.QUATERNARY);
    }

    public PropertyContext withQuinaryMode() {
        return this.createWithLevel(AsciiString.QUINARY);
    }

    public PropertyContext withSenaryMode() {
        return this.createWithLevel(AsciiString.SENARY);
    }

    public PropertyContext withSeptenaryMode() {
        return this.createWithLevel(AsciiString.SEPTENARY);
    }

    public PropertyContext withOctonaryMode() {
        return this.createWithLevel(AsciiString.OCTONARY);
    }

    public PropertyContext withNonaryMode() {
        return this.createWithLevel(AsciiString.NONARY);
    }

    /**
     * Each createView method returns a new wrapper around this context. None of them is cached, so
     * every call builds a fresh object.
     */
    public View14 createView14() {
        return new View14(this);
    }

    /**
     * The typed getters take one of two shapes. Some call resolveAs with a target class, as here.
     * Others call resolveValues and pass the result to the value type's fromValue factory, as in
     * getEntry16. Either way the result depends on this context's variant.
     */
    public Entry15Property getEntry15() {
        return this.resolveAs(PropertyId.ENTRY_15, Entry15Property.class);
    }

    public Entry16Value getEntry16() {
        return Entry16Value.fromValue(this.resolveValues(PropertyId.ENTRY_16));
    }

    public Entry17Property getEntry17() {
        return this.resolveAs(PropertyId.ENTRY_17, Entry17Property.class);
    }

    public Entry18Property getEntry18() {
        return this.resolveAs(PropertyId.ENTRY_18, Entry18Property.class);
    }

    /**
     * Reads ENTRY_19 but returns the same Entry18Property type as getEntry18. Several getters
     * below likewise share one result type across different property ids.
     */
    public Entry18Property getEntry19() {
        return this.resolveAs(PropertyId.ENTRY_19, Entry18Property.class);
    }

    public Entry20Value getEntry20() {
        return Entry20Value.fromValue(this.resolveValues(PropertyId.ENTRY_20));
    }

    public View21 createView21() {
        return new View21(this);
    }

    public Entry22Value getEntry22() {
        return Entry22Value.fromValue(this.resolveValues(PropertyId.ENTRY_22));
    }

    public Entry23Property getEntry23() {
        return this.resolveAs(PropertyId.ENTRY_23, Entry23Property.class);
    }

    public View24 createView24() {
        return new View24(this);
    }

    public View25 createView25() {
        return new View25(this);
    }

    public Entry26Value getEntry26() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_26));
    }

    public Entry27Property getEntry27() {
        return this.resolveAs(PropertyId.ENTRY_27, Entry27Property.class);
    }

    public Entry28Property getEntry28() {
        return this.resolveAs(PropertyId.ENTRY_28, Entry28Property.class);
    }

    public Entry29Value getEntry29() {
        return Entry29Value.fromValue(this.resolveValues(PropertyId.ENTRY_29));
    }

    public Entry30Value getEntry30() {
        return Entry30Value.fromValue(this.resolveValues(PropertyId.ENTRY_30));
    }

    /**
     * Resolved as an ArgbColor through the inherited resolveHeader; getNestedEntry148 reads the
     * same ENTRY_31 property.
     */
    public ArgbColor getEntry31() {
        return this.resolveHeader(PropertyId.ENTRY_31);
    }

    /**
     * Builds the settings value once and returns the cached object afterwards. If fromValues
     * yields null, the cache stays empty and the next call builds it again.
     */
    public SettingsValue getSettings() {
        if (this.cachedSettings == null) {
            // SETTINGS is resolved under this context's variant. ENTRY_LIST_96, however, goes
            // through resolveValue with a null type, which is the base context's variant key. So
            // in a variant context the list part of the settings comes from the base styles.
            SettingsValue s = SettingsValue.fromValues(this.resolveValues(PropertyId.SETTINGS), this.resolveValue(PropertyId.ENTRY_LIST_96, (String)null));
            this.cachedSettings = s;
            return this.cachedSettings;
        } else {
            return this.cachedSettings;
        }
    }

    public View33 createView33() {
        return new View33(this);
    }

    public Entry34Value getEntry34() {
        return Entry34Value.fromValue(this.resolveValues(PropertyId.ENTRY_34));
    }

    /**
     * ENTRY_35, and ENTRY_46 further down, are parsed with Entry34Value just like ENTRY_34; only
     * the property id differs.
     */
    public Entry34Value getEntry35() {
        return Entry34Value.fromValue(this.resolveValues(PropertyId.ENTRY_35));
    }

    public Entry36Value getEntry36() {
        return Entry36Value.fromValue(this.resolveValues(PropertyId.ENTRY_36));
    }

    public Entry37Value getEntry37() {
        return Entry37Value.fromValue(this.resolveValues(PropertyId.ENTRY_37));
    }

    public Entry38Property getEntry38() {
        return this.resolveAs(PropertyId.ENTRY_38, Entry38Property.class);
    }

    public Entry39Property getEntry39() {
        return this.resolveAs(PropertyId.ENTRY_39, Entry39Property.class);
    }

    /**
     * ENTRY_40 and ENTRY_41 share the Entry39Property result type with getEntry39.
     */
    public Entry39Property getEntry40() {
        return this.resolveAs(PropertyId.ENTRY_40, Entry39Property.class);
    }

    public Entry39Property getEntry41() {
        return this.resolveAs(PropertyId.ENTRY_41, Entry39Property.class);
    }

    public Entry42Property getEntry42() {
        return this.resolveAs(PropertyId.ENTRY_42, Entry42Property.class);
    }

    public Entry43Value getEntry43() {
        return Entry43Value.fromValue(this.resolveValues(PropertyId.ENTRY_43));
    }

    public Entry44Property getEntry44() {
        return this.resolveAs(PropertyId.ENTRY_44, Entry44Property.class);
    }

    public View45 createView45() {
        return new View45(this);
    }

    public Entry34Value getEntry46() {
        return Entry34Value.fromValue(this.resolveValues(PropertyId.ENTRY_46));
    }

    /**
     * Returns the inherited resolveNumber result as it is, unlike getFloatValue78 and the int
     * getters, which unwrap the number.
     */
    public NumberValue getEntry47() {
        return this.resolveNumber(PropertyId.ENTRY_47);
    }

    public Entry48Value getEntry48() {
        return Entry48Value.fromValue(this.resolveValues(PropertyId.ENTRY_48));
    }

    public Entry49Property getEntry49() {
        return this.resolveAs(PropertyId.ENTRY_49, Entry49Property.class);
    }

    public Entry50Value getEntry50() {
        return Entry50Value.fromValue(this.resolveValues(PropertyId.ENTRY_50));
    }

    public Entry51Value getEntry51() {
        return Entry51Value.fromValue(this.resolveValues(PropertyId.ENTRY_51));
    }

    public Entry52Property getEntry52() {
        return this.resolveAs(PropertyId.ENTRY_52, Entry52Property.class);
    }

    public Entry53Property getEntry53() {
        return this.resolveAs(PropertyId.ENTRY_53, Entry53Property.class);
    }

    public Entry54Value getEntry54() {
        return Entry54Value.fromValue(this.resolveValues(PropertyId.ENTRY_54));
    }

    public View55 createView55() {
        return new View55(this);
    }

    public View56 createView56() {
        return new View56(this);
    }

    public Entry57Property getEntry57() {
        return this.resolveAs(PropertyId.ENTRY_57, Entry57Property.class);
    }

    public View58 createView58() {
        return new View58(this);
    }

    public Entry59Property getEntry59() {
        return this.resolveAs(PropertyId.ENTRY_59, Entry59Property.class);
    }

    public Entry26Value getEntry60() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_60));
    }

    public Entry61Property getEntry61() {
        return this.resolveAs(PropertyId.ENTRY_61, Entry61Property.class);
    }

    public View62 createView62() {
        return new View62(this);
    }

    public Entry26Value getEntry63() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_63));
    }

    public Entry64Value getEntry64() {
        return Entry64Value.fromValue(this.resolveValues(PropertyId.ENTRY_64));
    }

    public Entry65Property getEntry65() {
        return this.resolveAs(PropertyId.ENTRY_65, Entry65Property.class);
    }

    public Entry66Value getEntry66() {
        return Entry66Value.fromValue(this.resolveValues(PropertyId.ENTRY_66));
    }

    public View67 createView67() {
        return new View67(this);
    }

    public View68 createView68() {
        return new View68(this);
    }

    /**
     * Returns a RawBytesItem that wraps this context, built anew on each call.
     */
    public RawBytesItem createView69() {
        return new RawBytesItem(this);
    }

    public Entry70Value getEntry70() {
        return Entry70Value.fromValue(this.resolveValues(PropertyId.ENTRY_70));
    }

    /**
     * ENTRY_70 through ENTRY_73 are all parsed by Entry70Value.
     */
    public Entry70Value getEntry71() {
        return Entry70Value.fromValue(this.resolveValues(PropertyId.ENTRY_71));
    }

    public Entry70Value getEntry72() {
        return Entry70Value.fromValue(this.resolveValues(PropertyId.ENTRY_72));
    }

    public Entry70Value getEntry73() {
        return Entry70Value.fromValue(this.resolveValues(PropertyId.ENTRY_73));
    }

    public Entry74Value getEntry74() {
        return Entry74Value.fromValue(this.resolveValues(PropertyId.ENTRY_74));
    }

    public Entry75Property getEntry75() {
        return this.resolveAs(PropertyId.ENTRY_75, Entry75Property.class);
    }

    public Entry76Value getEntry76() {
        return Entry76Value.fromValue(this.resolveValues(PropertyId.ENTRY_76));
    }

    public View77 createView77() {
        return new View77(this);
    }

    /**
     * Unwraps the resolved NumberValue to its float number.
     */
    public float getFloatValue78() {
        return this.resolveNumber(PropertyId.FLOAT_VALUE_78).getNumber();
    }

    /**
     * Converts the resolved number to int through Conversions.toInt; getIntValue80 and
     * getIntValue141 do the same for their own ids.
     */
    public int getIntValue79() {
        return Conversions.toInt(this.resolveNumber(PropertyId.INT_VALUE_79).getNumber());
    }

    public int getIntValue80() {
        return Conversions.toInt(this.resolveNumber(PropertyId.INT_VALUE_80).getNumber());
    }

    public View81 createView81() {
        return new View81(this);
    }

    public View82 createView82() {
        return new View82(this);
    }

    public Entry83Property getEntry83() {
        return this.resolveAs(PropertyId.ENTRY_83, Entry83Property.class);
    }

    /**
     * Returns a new Glyph built around this context. createPropertyLookup89,
     * createPropertyContext118 and createPropertyIterator130 likewise each build a fresh wrapper
     * object around this context.
     */
    public Glyph createPropertyIterable() {
        return new Glyph(this);
    }

    public Entry85Property getEntry85() {
        return this.resolveAs(PropertyId.ENTRY_85, Entry85Property.class);
    }

    public Entry85Property getEntry86() {
        return this.resolveAs(PropertyId.ENTRY_86, Entry85Property.class);
    }

    public Entry85Property getEntry87() {
        return this.resolveAs(PropertyId.ENTRY_87, Entry85Property.class);
    }

    public Entry88Property getEntry88() {
        return this.resolveAs(PropertyId.ENTRY_88, Entry88Property.class);
    }

    public TextRenderer createPropertyLookup89() {
        return new TextRenderer(this);
    }

    public NumberValue getEntry90() {
        return this.resolveNumber(PropertyId.ENTRY_90);
    }

    public Entry91Value getEntry91() {
        return Entry91Value.fromValue(this.resolveValues(PropertyId.ENTRY_91));
    }

    public Entry92Value getEntry92() {
        return Entry92Value.fromValue(this.resolveValues(PropertyId.ENTRY_92));
    }

    public ColorFormats getEntry93() {
        return this.resolveAs(PropertyId.ENTRY_93, ColorFormats.class);
    }

    public CodecFactory getEntry94() {
        return this.resolveDescriptor(PropertyId.ENTRY_94);
    }

    public Entry95Value getEntry95() {
        return Entry95Value.fromValue(this.resolveValues(PropertyId.ENTRY_95));
    }

    /**
     * Parses ENTRY_LIST_96 under this context's variant and returns only its items, whereas
     * getSettings reads the same property under the null variant.
     */
    public ElementList<Entry96Value.Item> getEntryList96() {
        return Entry96Value.fromValue(this.resolveValues(PropertyId.ENTRY_LIST_96)).getItems();
    }

    public Entry97Property getEntry97() {
        return this.resolveAs(PropertyId.ENTRY_97, Entry97Property.class);
    }

    public View98 createView98() {
        return new View98(this);
    }

    public NumberValue getEntry99() {
        return this.resolveNumber(PropertyId.ENTRY_99);
    }

    public Entry26Value getEntry100() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_100));
    }

    public NumberValue getEntry101() {
        return this.resolveNumber(PropertyId.ENTRY_101);
    }

    public Entry102Value getEntry102() {
        return Entry102Value.fromValue(this.resolveValues(PropertyId.ENTRY_102));
    }

    public View103 createView103() {
        return new View103(this);
    }

    public Entry104Property getEntry104() {
        return this.resolveAs(PropertyId.ENTRY_104, Entry104Property.class);
    }

    public Entry105Property getEntry105() {
        return this.resolveAs(PropertyId.ENTRY_105, Entry105Property.class);
    }

    public Entry106Property getEntry106() {
        return this.resolveAs(PropertyId.ENTRY_106, Entry106Property.class);
    }

    public Entry107Property getEntry107() {
        return this.resolveAs(PropertyId.ENTRY_107, Entry107Property.class);
    }

    public NumberValue getEntry108() {
        return this.resolveNumber(PropertyId.ENTRY_108);
    }

    public Entry109Value getEntry109() {
        return Entry109Value.fromValue(this.resolveValues(PropertyId.ENTRY_109));
    }

    public Entry110Value getEntry110() {
        return Entry110Value.fromValue(this.resolveValues(PropertyId.ENTRY_110));
    }

    public Entry111Property getEntry111() {
        return this.resolveAs(PropertyId.ENTRY_111, Entry111Property.class);
    }

    public NumberValue getEntry112() {
        return this.resolveNumber(PropertyId.ENTRY_112);
    }

    public Entry113Property getEntry113() {
        return this.resolveAs(PropertyId.ENTRY_113, Entry113Property.class);
    }

    public Entry114Property getEntry114() {
        return this.resolveAs(PropertyId.ENTRY_114, Entry114Property.class);
    }

    public Entry115Property getEntry115() {
        return this.resolveAs(PropertyId.ENTRY_115, Entry115Property.class);
    }

    public Entry116Value getEntry116() {
        return Entry116Value.fromValue(this.resolveValues(PropertyId.ENTRY_116));
    }

    public View117 createView117() {
        return new View117(this);
    }

    public MetricsHelper createPropertyContext118() {
        return new MetricsHelper(this);
    }

    public NumberValue getEntry119() {
        return this.resolveNumber(PropertyId.ENTRY_119);
    }

    public Entry120Property getEntry120() {
        return this.resolveAs(PropertyId.ENTRY_120, Entry120Property.class);
    }

    public Entry121Property getEntry121() {
        return this.resolveAs(PropertyId.ENTRY_121, Entry121Property.class);
    }

    public Entry122Property getEntry122() {
        return this.resolveAs(PropertyId.ENTRY_122, Entry122Property.class);
    }

    public Entry123Value getEntry123() {
        return Entry123Value.fromValue(this.resolveValues(PropertyId.ENTRY_123));
    }

    public Entry124Value getEntry124() {
        return Entry124Value.fromValue(this.resolveValues(PropertyId.ENTRY_124));
    }

    public Entry125Property getEntry125() {
        return this.resolveAs(PropertyId.ENTRY_125, Entry125Property.class);
    }

    public Entry126Property getEntry126() {
        return this.resolveAs(PropertyId.ENTRY_126, Entry126Property.class);
    }

    public Entry127Property getEntry127() {
        return this.resolveAs(PropertyId.ENTRY_127, Entry127Property.class);
    }

    /**
     * Builds a RawEntry with no link to this context or to its styles.
     */
    public RawEntry createRawEntry() {
        return new RawEntry();
    }

    public Entry95Value getEntry129() {
        return Entry95Value.fromValue(this.resolveValues(PropertyId.ENTRY_129));
    }

    public View130 createPropertyIterator130() {
        return new View130(this);
    }

    public Entry131Property getEntry131() {
        return this.resolveAs(PropertyId.ENTRY_131, Entry131Property.class);
    }

    public Entry26Value getEntry132() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_132));
    }

    public Entry133Property getEntry133() {
        return this.resolveAs(PropertyId.ENTRY_133, Entry133Property.class);
    }

    public Entry134Value getEntry134() {
        return Entry134Value.fromValue(this.resolveValues(PropertyId.ENTRY_134));
    }

    public Entry135Property getEntry135() {
        return this.resolveAs(PropertyId.ENTRY_135, Entry135Property.class);
    }

    public Entry136Value getEntry136() {
        return Entry136Value.fromValue(this.resolveValues(PropertyId.ENTRY_136));
    }

    public Entry137Value getEntry137() {
        return Entry137Value.fromValue(this.resolveValues(PropertyId.ENTRY_137));
    }

    public Entry138Value getEntry138() {
        return Entry138Value.fromValue(this.resolveValues(PropertyId.ENTRY_138));
    }

    /**
     * Like getEntryList96, this returns the items of the parsed value rather than the value
     * itself.
     */
    public ElementList<Entry139Value.Item> getEntryList139() {
        return Entry139Value.fromValue(this.resolveValues(PropertyId.ENTRY_LIST_139)).getItems();
    }

    public Entry140Property getEntry140() {
        return this.resolveAs(PropertyId.ENTRY_140, Entry140Property.class);
    }

    public int getIntValue141() {
        return Conversions.toInt(this.resolveNumber(PropertyId.INT_VALUE_141).getNumber());
    }

    public Entry26Value getEntry142() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_142));
    }

    public Entry64Value getEntry143() {
        return Entry64Value.fromValue(this.resolveValues(PropertyId.ENTRY_143));
    }

    public Entry144Property getEntry144() {
        return this.resolveAs(PropertyId.ENTRY_144, Entry144Property.class);
    }

    public Entry145Property getEntry145() {
        return this.resolveAs(PropertyId.ENTRY_145, Entry145Property.class);
    }

    public Entry146Property getEntry146() {
        return this.resolveAs(PropertyId.ENTRY_146, Entry146Property.class);
    }

    public Entry26Value getEntry147() {
        return Entry26Value.fromValue(this.resolveValues(PropertyId.ENTRY_147));
    }

    /**
     * Package-private; it resolves ENTRY_31 exactly as getEntry31 does.
     */
    ArgbColor getNestedEntry148() {
        return this.resolveHeader(PropertyId.ENTRY_31);
    }

    /**
     * Static factory equivalent to new PropertyContext(source): base variant, with styles cached
     * on the node.
     */
    public static PropertyContext create(DxfRecord source) {
        return new PropertyContext(source);
    }

    /**
     * Reports whether the stored style table holds a value in this property's slot. It does not
     * ask the resolver to compute anything, so it reflects only what the table already contains.
     */
    public boolean hasValue(PropertyId property) {
        int index = this.indexTable.getPropertyIndex(property);
        return this.storage.getValue(index) != null;
    }

    /**
     * Computes the property for this context's variant by slot index. The record is cast to
     * CssNode again on every call, so source must implement it.
     */
    @Override
    public Color2 resolveValues(PropertyId property) {
        int index = this.indexTable.getPropertyIndex(property);
        return this.indexTable.computeProperty(Conversions.castTo(this.source, CssNode.class), this.variant, index);
    }

    /**
     * Works like resolveValues, but the caller's type is used as the variant in place of
     * this.variant. A null type selects the base variant, which getSettings relies on.
     */
    @Override
    public Color2 resolveValue(PropertyId property, String type) {
        int index = this.indexTable.getPropertyIndex(property);
        return this.indexTable.computeProperty(Conversions.castTo(this.source, CssNode.class), type, index);
    }

    /**
     * Every derived context shares source, and with it the provider and the node's per-variant
     * style cache.
     */
    private PropertyContext createWithLevel(AsciiString level) {
        return new PropertyContext(this.source, level);
    }

    /**
     * Returns a reusable iterable. Each of its iterators starts at slot 0 and reports every
     * PropertyId whose slot in this context's style table is non-null.
     */
    public PropertyIterable createIterable() {
        return new PropertyIterable(this.storage, this.indexTable);
    }

    /**
     * Walks the style table slot by slot and yields the PropertyId for each filled slot. hasNext
     * does the advancing and next only returns the last id found, so callers must call hasNext
     * exactly once before each next. Example with slots [null, A, null, B]: hasNext skips slot 0,
     * stops at slot 1 and sets position to 2, then next gives property 1. hasNext then skips slot
     * 2, stops at slot 3 and sets position to 4, and next gives property 3. The final hasNext sees
     * that 4 is not below 4 and returns false.
     */
    private static class PropertyIterator implements ResettableIterator {
        /**
         * Slot count taken from the resolver when the iterator is created; it stays fixed for the
         * iterator's lifetime.
         */
        private final int size;
        private int position = 0;
        /**
         * Despite its name, this holds the style table (StyleOptions) whose slots are tested,
         * while handleTable holds the resolver that maps a slot back to its PropertyId.
         */
        private StyleOptions indexTable;
        /**
         * Starts as a fresh PropertyId, which is what next returns if it is called before any
         * successful hasNext. reset does not clear it.
         */
        private PropertyId current = new PropertyId();
        private StyleResolver handleTable;

        public PropertyIterator(StyleOptions indexTable,
                StyleResolver handleTable) {
            this.indexTable = indexTable;
            this.handleTable = handleTable;
            this.size = handleTable.getPropertyCount();
        }

        /**
         * Iteration is read-only; the style table cannot be changed through the iterator.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Drops both table references. The iterator must not be advanced afterwards while slots
         * remain, because hasNext reads through these references.
         */
        @Override
        public void dispose() {
            this.indexTable = null;
            this.handleTable = null;
        }

        // Advances to the next slot that holds a stored value.
        @Override
        public boolean hasNext() {
            // After a true result, position is one past the slot just reported, so the next scan
            // resumes after it. After a false result, position equals size, so later calls return
            // false at once without touching the tables.
            while (this.position < this.size) {
                if (this.indexTable.getValue(this.position) != null) {
                    this.current = this.handleTable.getProperty(this.position);
                    ++this.position;
                    return true;
                }

                ++this.position;
            }

            return false;
        }

        /**
         * Rewinds to slot 0 so the same filled slots are found again. current keeps the last id
         * until the next successful hasNext.
         */
        @Override
        public void reset() {
            this.position = 0;
        }

        /**
         * Returns the id stored by the most recent successful hasNext.
         */
        public PropertyId current() {
            return this.position == -1 ? PropertyId.NONE : this.current;
        }

        /**
         * Does not advance the iterator; see the hasNext rule described on the class.
         */
        @Override
        public Object next() {
            return this.current();
        }
    }

    /**
     * Holds only the table and the resolver, so it can be iterated many times. Each iterator call
     * gives an independent cursor that starts at slot 0.
     */
    public static class PropertyIterable implements ResettableIterable<PropertyId> {
        private final StyleOptions table;
        private final StyleResolver handle;

        PropertyIterable(StyleOptions table,
                StyleResolver handle) {
            this.table = table;
            this.handle = handle;
        }

        @Override
        public ResettableIterator<PropertyId> iterator() {
            return new PropertyIterator(this.table, this.handle);
        }
    }

    /**
     * Presence check over one style table, usable apart from the context that created it.
     */
    public static class PropertyLookup {
        private final StyleResolver handle;
        private final StyleOptions table;

        /**
         * Takes the resolver from the provider again, converting it with Conversions.castTo, so
         * the provider's resolver must be a StyleResolver.
         */
        PropertyLookup(StyleOptions table, ResolverProvider provider) {
            this.table = table;
            this.handle = Conversions.castTo(provider.getResolver(), StyleResolver.class);
        }

        /**
         * Same test as PropertyContext.hasValue: it maps the id to its slot and reports whether
         * that slot is non-null, computing nothing.
         */
        public boolean contains(PropertyId property) {
            int index = this.handle.getPropertyIndex(property);
            return this.table.getValue(index) != null;
        }
    }
}
