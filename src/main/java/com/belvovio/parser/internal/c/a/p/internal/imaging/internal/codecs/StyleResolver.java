/*
 * Resolves style property values for a tree of nodes. The constructor indexes the property codecs
 * from ImageCodecRegistry by position, name and PropertyId, and every lookup method reads those
 * tables. Stylesheet text, streams and node sources go to CssParser. applyStyles registers
 * sheet-level custom rules and then walks the element tree, building one ComputedStyle per element
 * and per before or after pseudo-element from page, user, cascaded, document and element
 * declarations. Those ComputedStyle objects are cached on the nodes themselves. computeProperty
 * fills each slot lazily, taking missing or inherit values from the nearest styled ancestor and
 * passing them through the property's codec, while root styles come from the root sheet's page
 * rules instead of element selectors.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerregistry.HandlerRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors2.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors2.InheritableCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ComputedStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.ImportNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.ImageNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.ImageRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PseudoElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.RuleSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.RuleSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssparser.CssLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssparser.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cssparser.CssError;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.CssParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.StyleProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.ValueNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.CssNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.StyleComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.StyleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.RuleCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.StyleRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.DeclarationBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.KeyframeBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css.StyleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.selectors.Selector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stores.KeyedCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stores.KeyedStore;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stores.IndexedStore;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;

import java.util.Iterator;

/**
 * Holds the property lookup tables, the optional page and user style sheets and the logger; the
 * ComputedStyle caches live on the nodes and on the root sheet, not in fields of this class.
 */
public class StyleResolver implements StyleEngine {

    private final StyleSheet root;
    private final StyleContext context;
    /**
     * Errors thrown by a codec's compute step are logged here before the default value is retried;
     * setLogger replaces it.
     */
    private CssLogger logger = LoggerFactory.getDefault();
    private final PropertyRegistry propertyRegistry = new PropertyRegistry();
    private final StyleCascader styleCascader;
    private final RuleSet ruleSet;
    private final RuleCache ruleCache;
    /**
     * These lookup stores and inheritableByIndex are filled together in the constructor, one entry
     * per codec, keyed by the codec's position in the registry list, so an index taken from one
     * store can be used with the others.
     */
    private final KeyedCollection<Integer> indexByName;
    private final IndexedStore<ImageCodec> itemByIndex;
    private final KeyedStore<PropertyId, ImageCodec> itemByProperty;
    private final KeyedStore<PropertyId, Integer> indexByProperty;
    private final KeyedStore<Integer, PropertyId> propertyByIndex;
    private final IndexedStore<Boolean> inheritableByIndex;
    /**
     * Set by setPageStyle and setUserStyle; computeElementStyles consults each one only when it
     * has at least one declaration.
     */
    private StyleRule pageStyle;
    private StyleRule userStyle;
    public static final CultureInfo2 DEFAULT_LANGUAGE = new CultureInfo2("en-US");
    /**
     * Cached index of the display property, used by computeProperty to give IMG elements the codec
     * default instead of an inherited display.
     */
    private final int displayPropertyIndex;

    public StyleResolver(StyleSheet root, StyleContext context) {
        this.root = root;
        this.context = context;
        // The order of this list fixes every property index: the codec at position i gets index i
        // in all lookup stores.
        ElementList ruleList = new ImageCodecRegistry().getCodecs();
        indexByName = new KeyedCollection<Integer>(-1);
        itemByIndex = new IndexedStore<ImageCodec>();
        itemByProperty = new KeyedStore<PropertyId, ImageCodec>();
        indexByProperty = new KeyedStore<PropertyId, Integer>(-1);
        propertyByIndex = new KeyedStore<Integer, PropertyId>();
        inheritableByIndex = new IndexedStore<Boolean>();
        int count = ruleList.size();
        for (int index = 0; index < count; index++) {
            ImageCodec item = (ImageCodec)ruleList.get_Item(index);
            itemByIndex.put(Integer.valueOf(index), item);
            indexByName.put(item.getName(), Integer.valueOf(index));
            itemByProperty.put(item.getPropertyId(), item);
            indexByProperty.put(item.getPropertyId(), Integer.valueOf(index));
            propertyByIndex.put(Integer.valueOf(index), item.getPropertyId());
            // A codec counts as inheritable exactly when it is an InheritableCodec instance.
            inheritableByIndex.put(Integer.valueOf(index), Boolean.valueOf(TypeUtils.isInstance(item, InheritableCodec.class)));
        }
        this.ruleSet = new RuleSet(this.propertyRegistry);
        this.ruleCache = new RuleCache();
        // Created after the lookup tables and ruleSet are filled, since it receives this resolver
        // while the constructor is still running.
        this.styleCascader = new StyleCascader(this);
        // Reads indexByProperty, so it must stay after the loop that fills the tables.
        this.displayPropertyIndex = this.getPropertyIndex(PropertyId.DISPLAY);
    }

    @Override
    public StyleSheet getRoot() {
        return (StyleSheet)TypeUtils.as(this.root, StyleSheet.class);
    }

    /**
     * Throws ClassCastException if the constructor was given a StyleContext of another class; the
     * media and supports checks in the rule collectors reach the medium type through this method.
     */
    public DefaultStyleContext getStyleContext() {
        return (DefaultStyleContext)this.context;
    }

    @Override
    public CssLogger getLogger() {
        return this.logger;
    }

    @Override
    public void setLogger(CssLogger value) {
        this.logger = value;
    }

    @Override
    public RuleSource getRules() {
        return this.ruleSet;
    }

    public RuleCache getRuleCache() {
        return this.ruleCache;
    }

    @Override
    public StyleRule parseStyleSheet(String content) {
        CssParser parser = new CssParser(this);
        return parser.parseStylesheet(content);
    }

    @Override
    public StyleRule parseStyleSheet(ImageNode node) {
        CssParser parser = new CssParser(this, node);
        return parser.parseStylesheet(node.getSource());
    }

    @Override
    public StyleRule parseStyleSheet(DataStream stream) {
        CssParser parser = new CssParser(this);
        return parser.parseStylesheet(stream);
    }

    @Override
    public StyleValue parseStyleAttribute(String content, ImageNode node) {
        // An empty attribute yields an empty TextStyleValue over a fresh ComputedStyle without
        // creating a parser.
        if (StringUtils.isEmpty(content)) {
            return new TextStyleValue(new ComputedStyle(this), node, this);
        }
        CssParser parser = new CssParser(this, node);
        return parser.parseSelectors(content);
    }

    @Override
    public StyleValue createComputedStyle(CssNode node) {
        return new ValueStyle(this);
    }

    /**
     * Resolves one property slot. A null node goes to the root styles; otherwise the node's cached
     * ComputedStyle for the pseudo-element is used, or built and stored on the node. A slot
     * already marked computed is returned as it is. A missing value on a cascading property, or
     * the inherit keyword, is taken from the parent by recursion, and any other missing value
     * falls back to the codec default. The result then passes through the codec's compute step and
     * is written back, so the next call for the same slot returns early.
     */
    public Color2 computeProperty(CssNode node, String pseudoElement, int propertyIndex) {
        Color2 computed2;
        if (node == null) {
            return this.computeRootProperty(pseudoElement, propertyIndex);
        }
        ComputedStyle computedStyles2 = node.getStyle(pseudoElement);
        if (computedStyles2 == null) {
            computedStyles2 = this.computeElementStyles((ImageRule)((Object)node), pseudoElement);
            // Stored on the node so later calls for the same pseudo-element reuse it instead of
            // collecting rules again.
            node.setStyle(pseudoElement, computedStyles2);
        }
        Color2 styleValue = computedStyles2.getValue(propertyIndex);
        if (computedStyles2.isComputed(propertyIndex)) {
            return styleValue;
        }
        ImageCodec propertyInfo = this.getPropertyInfo(propertyIndex);
        // For before and after, the host element itself acts as the parent, so those
        // pseudo-elements inherit from the element's own style rather than from the ancestor.
        CssNode parentComputed2 = StyleResolver.findStyledAncestor((ImageRule)((Object)node));
        if (pseudoElement != null && (StringUtils.equalsIgnoreCase(pseudoElement, ColorPalette2.Keywords.AFTER.getName()) || StringUtils.equalsIgnoreCase(pseudoElement, ColorPalette2.Keywords.BEFORE.getName()))) {
            parentComputed2 = node;
        }
        if (styleValue == null) {
            if (propertyInfo.isCascading() && parentComputed2 != null) {
                // Example: display on an IMG element that has a styled ancestor gets the codec
                // default rather than the ancestor's display.
                if (this.displayPropertyIndex == propertyIndex && "IMG".equals(((ImageRule)((Object)node)).getTagName())) {
                    styleValue = propertyInfo.getDefaultValue();
                } else {
                    // Marking the slot computed before recursing makes a re-entrant call for this
                    // same slot return the stored value instead of recursing again.
                    computedStyles2.setComputed(propertyIndex, true);
                    // When the parent is the node itself, the pseudo-element is dropped so the
                    // lookup reads the element's main style; otherwise the same pseudo-element is
                    // looked up on the ancestor.
                    styleValue = this.computeProperty(parentComputed2, parentComputed2 == node ? null : pseudoElement, propertyIndex);
                }
            } else {
                styleValue = propertyInfo.getDefaultValue();
            }
        } else if (styleValue == ColorPalette2.Keywords.INHERIT) {
            if (parentComputed2 != null) {
                computedStyles2.setComputed(propertyIndex, true);
                // Here before and after always read the parent's main style, while any other
                // pseudo-element is looked up under the same name on the parent.
                if (pseudoElement != null && (StringUtils.equalsIgnoreCase(pseudoElement, ColorPalette2.Keywords.AFTER.getName()) || StringUtils.equalsIgnoreCase(pseudoElement, ColorPalette2.Keywords.BEFORE.getName()))) {
                    styleValue = this.computeProperty(parentComputed2, null, propertyIndex);
                } else {
                    styleValue = this.computeProperty(parentComputed2, pseudoElement, propertyIndex);
                }
            } else {
                // With no styled ancestor, inherit falls back to the codec default.
                styleValue = propertyInfo.getDefaultValue();
            }
        }
        try {
            computed2 = propertyInfo.compute(node, this, pseudoElement, computedStyles2, styleValue, propertyIndex);
        }
        catch (RuntimeException e) {
            this.logger.log(CssError.from(e));
            computed2 = propertyInfo.compute(node, this, pseudoElement, computedStyles2, propertyInfo.getDefaultValue(), propertyIndex);
        }
        // The computed result replaces the raw cascaded value in the slot.
        computedStyles2.setValue(propertyIndex, computed2);
        computedStyles2.setResolved(propertyIndex, true);
        return computed2;
    }

    /**
     * Same slot resolution as computeProperty, but for the root sheet. Its style for each
     * pseudo-element is built from the root's page rules, and since there is no parent, a null or
     * inherit value is handed to the codec unchanged.
     */
    public Color2 computeRootProperty(String pseudoElement, int propertyIndex) {
        Color2 computed2;
        ComputedStyle computedStyles2 = this.getRoot().getStyle(pseudoElement);
        if (computedStyles2 == null) {
            computedStyles2 = this.buildComputedStyles(pseudoElement);
            this.getRoot().setStyle(pseudoElement, computedStyles2);
        }
        Color2 styleValue = computedStyles2.getValue(propertyIndex);
        if (computedStyles2.isComputed(propertyIndex)) {
            return styleValue;
        }
        ImageCodec propertyInfo = this.getPropertyInfo(propertyIndex);
        try {
            computed2 = propertyInfo.compute(null, this, pseudoElement, computedStyles2, styleValue, propertyIndex);
        }
        catch (RuntimeException e) {
            this.logger.log(CssError.from(e));
            computed2 = propertyInfo.compute(null, this, pseudoElement, computedStyles2, propertyInfo.getDefaultValue(), propertyIndex);
        }
        computedStyles2.setValue(propertyIndex, computed2);
        computedStyles2.setResolved(propertyIndex, true);
        return computed2;
    }

    /**
     * Walks up the parent chain and returns the first ancestor that is a CssNode, skipping nodes
     * that are not; it returns null at the top of the tree.
     */
    public static CssNode findStyledAncestor(ImageRule elem) {
        for (ImageNode parent = elem.getParentNode(); parent != null; parent = parent.getParentNode()) {
            CssNode styled = (CssNode)TypeUtils.as(parent, CssNode.class);
            if (styled == null) continue;
            return styled;
        }
        return null;
    }

    /**
     * Acts only when the sheet is an ImportNode with an imported sheet; otherwise it returns
     * without change. Custom rules are registered with ruleSet before the element walk starts, so
     * the walk runs against the updated rule set.
     */
    @Override
    public void applyStyles(StyleSheet sheet) {
        ImportNode rule = (ImportNode)TypeUtils.as(sheet, ImportNode.class);
        if (rule == null) {
            return;
        }
        if (rule.getImportedSheet() == null) {
            return;
        }
        this.resolveSheetStyles(sheet);
        this.resolveElementStyles(rule.getImportedSheet());
    }

    /**
     * Builds default styles for the element and for its before and after pseudo-elements from the
     * root sheet's page rules, passing each enum value's formatted name as the pseudo-element
     * string.
     */
    @Override
    public DictionaryMap<PseudoElement, ComputedStyle> createDefaultStyles() {
        DictionaryMap<PseudoElement, ComputedStyle> collection = new DictionaryMap<PseudoElement, ComputedStyle>();
        collection.addItem(PseudoElement.ELEMENT, this.buildComputedStyles(HandlerRegistry.formatValue(PseudoElement.ELEMENT, PseudoElement.class)));
        collection.addItem(PseudoElement.BEFORE, this.buildComputedStyles(HandlerRegistry.formatValue(PseudoElement.BEFORE, PseudoElement.class)));
        collection.addItem(PseudoElement.AFTER, this.buildComputedStyles(HandlerRegistry.formatValue(PseudoElement.AFTER, PseudoElement.class)));
        return collection;
    }

    @Override
    public StyleProperties createStyleProperties(CssNode value) {
        return new ElementStyleProperties((ImageRule)((Object)value));
    }

    @Override
    public void setPageStyle(String value) {
        // Each call parses the string at once and replaces any previous page style.
        StyleRule rule = this.parseStyleSheet(value);
        this.pageStyle = rule;
    }

    @Override
    public void setUserStyle(String value) {
        StyleRule rule = this.parseStyleSheet(value);
        this.userStyle = rule;
    }

    public String getPropertyName(int propertyIndex) {
        ImageCodec value = this.itemByIndex.get(Integer.valueOf(propertyIndex));
        // The index must be one assigned in the constructor, that is from 0 to getPropertyCount()
        // minus one.
        return value.getName();
    }

    public String getPropertyName(PropertyId propertyId) {
        ImageCodec value = this.itemByProperty.get(propertyId);
        return value.getName();
    }

    public int getPropertyIndex(String name) {
        Integer result = this.indexByName.get(name);
        return result;
    }

    public int getPropertyIndex(PropertyId propertyId) {
        Integer result = this.indexByProperty.get(propertyId);
        return result;
    }

    public PropertyId getProperty(int propertyIndex) {
        PropertyId value = this.propertyByIndex.get(Integer.valueOf(propertyIndex));
        return value;
    }

    /**
     * Number of registered codecs, so valid property indexes run from 0 to this count minus one.
     */
    public int getPropertyCount() {
        return this.itemByIndex.size();
    }

    public ImageCodec getPropertyInfo(int propertyIndex) {
        ImageCodec value = this.itemByIndex.get(Integer.valueOf(propertyIndex));
        return value;
    }

    public ImageCodec getPropertyInfo(PropertyId propertyId) {
        ImageCodec value = this.itemByProperty.get(propertyId);
        return value;
    }

    public boolean isInheritable(int propertyIndex) {
        return this.inheritableByIndex.get(Integer.valueOf(propertyIndex)).booleanValue();
    }

    /**
     * Builds a fresh ComputedStyle in layers, where each later write to a slot replaces earlier
     * ones. First come unflagged entries from page, user, cascaded and root-sheet rules, then the
     * element's own properties, then flagged entries from the document's resolved properties, then
     * flagged rule entries from the root, user and page sheets. Among unflagged rule entries the
     * document sheet therefore wins over user and page, while among flagged ones the page style is
     * written last. The result is not stored on the node; callers do that.
     */
    public ComputedStyle computeElementStyles(ImageRule node, String pseudoElement) {
        ComputedStyle computedStyles2 = new ComputedStyle(this);
        StyleSheet rcStyleSheet = (StyleSheet)node.getDocument();
        CssNode cssElem = (CssNode)((Object)node);
        MatchedRuleList userMatchedRules = null;
        MatchedRuleList pageMatchedRules = null;
        MatchedRuleList rootMatchedRules = null;
        // A missing or empty page or user sheet leaves its list null, so every pass for it below
        // is skipped.
        if (this.pageStyle != null && this.pageStyle.getDeclarations().size() != 0L) {
            pageMatchedRules = this.collectMatchedRules(this.pageStyle, node, pseudoElement);
        }
        if (this.userStyle != null && this.userStyle.getDeclarations().size() != 0L) {
            userMatchedRules = this.collectMatchedRules(this.userStyle, node, pseudoElement);
        }
        if (rcStyleSheet != null) {
            // Passes the root sheet's rule collection, which selects the overload that walks every
            // StyleRule in it.
            rootMatchedRules = this.collectMatchedRules(rcStyleSheet.getRules(), node, pseudoElement);
        }
        // Only the entries of this list that are flagged inherited are used, in the loop further
        // down.
        PropertyList domPropertyList = rcStyleSheet != null ? (PropertyList)((Object)rcStyleSheet.resolveProperties(node, pseudoElement)) : null;
        PropertyList elemPropertyList = (PropertyList)((Object)cssElem.getProperties());
        if (pageMatchedRules != null && pageMatchedRules.size() != 0) {
            StyleResolver.applyRules(computedStyles2, pageMatchedRules, false);
        }
        if (userMatchedRules != null && userMatchedRules.size() != 0) {
            StyleResolver.applyRules(computedStyles2, userMatchedRules, false);
        }
        // Cascaded values apply only to the element itself, never to a pseudo-element style, and
        // they land between the user rules and the document rules.
        if (pseudoElement == null) {
            PropertyList cascadedPropertyList = this.styleCascader.cascade(node);
            int count = cascadedPropertyList.size();
            for (int index = 0; index < count; ++index) {
                computedStyles2.setValue(cascadedPropertyList.getPropertyId(index), cascadedPropertyList.getValue(index));
            }
        }
        if (rootMatchedRules != null && rootMatchedRules.size() != 0) {
            StyleResolver.applyRules(computedStyles2, rootMatchedRules, false);
        }
        // For a pseudo-element, counter-reset of the element's own property list is skipped while
        // it is copied. This keeps the host element's counter-reset out of the before/after
        // styles without changing the list returned by getProperties.
        int skipIndex = pseudoElement != null ? this.getPropertyIndex("counter-reset") : -1;
        // The element's own properties overwrite all unflagged rule values and carry their
        // inherited flag into the result.
        if (elemPropertyList.size() != 0) {
            int count = elemPropertyList.size();
            for (int index = 0; index < count; ++index) {
                int key = elemPropertyList.getPropertyId(index);
                if (key == skipIndex) continue;
                computedStyles2.setValue(key, elemPropertyList.getValue(index));
                computedStyles2.setInherited(key, elemPropertyList.isInherited(index));
            }
        }
        // domPropertyList is null when the node has no document, which gives a zero count and no
        // iterations.
        int count = domPropertyList != null ? domPropertyList.size() : 0;
        for (int index = 0; index < count; ++index) {
            if (!domPropertyList.isInherited(index)) continue;
            int key = domPropertyList.getPropertyId(index);
            computedStyles2.setValue(key, domPropertyList.getValue(index));
            computedStyles2.setInherited(key, true);
        }
        // Flagged entries are applied in reverse sheet order, root first and page last, so the
        // page style wins here.
        if (rootMatchedRules != null && rootMatchedRules.size() != 0) {
            StyleResolver.applyRules(computedStyles2, rootMatchedRules, true);
        }
        if (userMatchedRules != null && userMatchedRules.size() != 0) {
            StyleResolver.applyRules(computedStyles2, userMatchedRules, true);
        }
        if (pageMatchedRules != null && pageMatchedRules.size() != 0) {
            StyleResolver.applyRules(computedStyles2, pageMatchedRules, true);
        }
        return computedStyles2;
    }

    /**
     * Concatenates the matches of each StyleRule in the collection in collection order, which the
     * stable specificity sort later keeps among equal specificities.
     */
    private MatchedRuleList collectMatchedRules(RuleCollection source, ImageRule node, String pseudoElement) {
        MatchedRuleList result2 = new MatchedRuleList();
        Iterator styleItemIterator = source.iterator();
        while (styleItemIterator.hasNext()) {
            StyleRule styleRule = (StyleRule)((Object)styleItemIterator.next());
            MatchedRuleList mr2 = this.collectMatchedRules(styleRule, node, pseudoElement);
            if (mr2.size() == 0) continue;
            result2.addAll(mr2);
        }
        return result2;
    }

    /**
     * Collects selector matches for an element. Media blocks are entered when their query list is
     * empty or matches the current medium type, and they are searched recursively. Supports blocks
     * contribute their selector groups directly, and plain selector groups are tested one selector
     * at a time. Each match records the selector and its group, so applyRules can sort by
     * specificity and read the declarations.
     */
    private MatchedRuleList collectMatchedRules(StyleRule source, ImageRule node, String pseudoElement) {
        MatchedRuleList result2 = new MatchedRuleList();
        Iterator styleComponentIterator = source.getDeclarations().iterator();
        while (styleComponentIterator.hasNext()) {
            StyleComponent comp2 = (StyleComponent)styleComponentIterator.next();
            switch (comp2.getKind()) {
                case 3: {
                    MediaRule mediaRule = (MediaRule)comp2;
                    // A media block without a rule list contributes nothing.
                    if (mediaRule.getRules() == null) break;
                    boolean match = true;
                    if (mediaRule.getMediaQueries().size() != 0L) {
                        match = mediaRule.getMediaQueries().matches(this.getStyleContext().getMediaContext().getMediumType());
                    }
                    if (!match) break;
                    MatchedRuleList mr2 = this.collectMatchedRules(mediaRule.getRules(), node, pseudoElement);
                    if (mr2.size() == 0) break;
                    result2.addAll(mr2);
                    break;
                }
                case 4: {
                    SupportsRule supportsRule = (SupportsRule)comp2;
                    // The supports condition is tested against the medium type. Only kind 1
                    // children, handled as SelectorGroup, are examined; children of any other kind
                    // are skipped, so blocks nested inside are not searched.
                    if (!supportsRule.getCondition().matches(this.getStyleContext().getMediaContext().getMediumType())) break;
                    Iterator ruleIterator = supportsRule.getRules().iterator();
                    while (ruleIterator.hasNext()) {
                        StyleComponent c2 = (StyleComponent)ruleIterator.next();
                        if (c2.getKind() != 1) continue;
                        SelectorGroup selectorGroup = (SelectorGroup)c2;
                        Iterator selectorIterator = selectorGroup.getSelectors().iterator();
                        try {
                            while (selectorIterator.hasNext()) {
                                Selector selector = (Selector)((Object)selectorIterator.next());
                                // Inside supports blocks, a pseudo-element request keeps only
                                // pseudo-element selectors. With no pseudo-element, pseudo-element
                                // selectors are skipped.
                                if (pseudoElement == null && selector.isPseudoElement() || pseudoElement != null && !selector.isPseudoElement() || !selector.matches(node, pseudoElement)) continue;
                                result2.add(new MatchedRule(selector, (StyleComponent)((Object)selectorGroup)));
                            }
                        }
                        finally {
                            // Iterators that implement Disposable are released even when matching
                            // throws.
                            if (TypeUtils.isInstance(selectorIterator, Disposable.class)) {
                                ((Disposable)((Object)selectorIterator)).dispose();
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    if (comp2.getKind() == 1) {
                        SelectorGroup selectorGroup = (SelectorGroup)TypeUtils.as(comp2, SelectorGroup.class);
                        Iterator selectorIterator = selectorGroup.getSelectors().iterator();
                        try {
                            while (selectorIterator.hasNext()) {
                                Selector selector = (Selector)((Object)selectorIterator.next());
                                // Unlike the supports case, plain selectors are dropped only for
                                // before and after. For any other pseudo-element name, for example
                                // "first-line", a plain selector that matches the node is kept
                                // alongside pseudo-element selectors.
                                if (pseudoElement == null && selector.isPseudoElement() || pseudoElement != null && (StringUtils.equalsIgnoreCase(pseudoElement, "before") || StringUtils.equalsIgnoreCase(pseudoElement, "after")) && !selector.isPseudoElement() || !selector.matches(node, pseudoElement)) continue;
                                result2.add(new MatchedRule(selector, (StyleComponent)((Object)selectorGroup)));
                            }
                        }
                        finally {
                            if (TypeUtils.isInstance(selectorIterator, Disposable.class)) {
                                ((Disposable)((Object)selectorIterator)).dispose();
                            }
                        }
                    }
                    break;
                }
            }
        }
        return result2;
    }

    /**
     * Collector for the root styles. No element is involved, so selectors are matched against a
     * null node, and only kind 6 components, handled as PageRule, yield results. Media blocks are
     * searched recursively under the same query rule as in collectMatchedRules.
     */
    private MatchedRuleList collectRules(StyleRule source, String pseudoElement) {
        MatchedRuleList result2 = new MatchedRuleList();
        Iterator styleComponentIterator = source.getDeclarations().iterator();
        while (styleComponentIterator.hasNext()) {
            StyleComponent comp2 = (StyleComponent)styleComponentIterator.next();
            switch (comp2.getKind()) {
                case 3: {
                    MediaRule mediaRule = (MediaRule)comp2;
                    if (mediaRule.getRules() == null) break;
                    boolean match = true;
                    if (mediaRule.getMediaQueries().size() != 0L) {
                        match = mediaRule.getMediaQueries().matches(this.getStyleContext().getMediaContext().getMediumType());
                    }
                    if (!match) break;
                    MatchedRuleList mr2 = this.collectRules(mediaRule.getRules(), pseudoElement);
                    if (mr2.size() == 0) break;
                    result2.addAll(mr2);
                    break;
                }
                case 4: {
                    SupportsRule supportsRule = (SupportsRule)comp2;
                    if (!supportsRule.getCondition().matches(this.getStyleContext().getMediaContext().getMediumType())) break;
                    Iterator ruleIterator = supportsRule.getRules().iterator();
                    while (ruleIterator.hasNext()) {
                        StyleComponent c2 = (StyleComponent)ruleIterator.next();
                        if (c2.getKind() != 6) continue;
                        // Kind 6 children of a supports block are added without testing any
                        // selector, so they carry specificity 0.
                        result2.add(new MatchedRule(c2));
                    }
                    break;
                }
                case 6: {
                    PageRule pageRule = (PageRule)comp2;
                    // A page rule with no selectors is added without conditions. With selectors,
                    // it is added once per matching selector, so it can appear several times with
                    // different specificities.
                    if (pageRule.getSelectors().size() == 0) {
                        result2.add(new MatchedRule(comp2));
                    }
                    Iterator selectorIterator = pageRule.getSelectors().iterator();
                    try {
                        while (selectorIterator.hasNext()) {
                            Selector selector = (Selector)((Object)selectorIterator.next());
                            if (!selector.matches(null, pseudoElement)) continue;
                            result2.add(new MatchedRule(selector, (StyleComponent)((Object)pageRule)));
                        }
                    }
                    finally {
                        if (TypeUtils.isInstance(selectorIterator, Disposable.class)) {
                            ((Disposable)((Object)selectorIterator)).dispose();
                        }
                    }
                    break;
                }
            }
        }
        return result2;
    }

    /**
     * Sorts the list in place by ascending specificity, then writes every declaration entry whose
     * inherited flag equals important into dest. More specific rules therefore overwrite less
     * specific ones, and among equal specificities the later rule wins. Kind 1 rules are read as
     * DeclarationBlock, kind 6 as KeyframeBlock, and other kinds contribute nothing. The sort
     * changes the caller's list, which does no harm when the same list is applied twice, because
     * the sort is stable.
     */
    private static void applyRules(ComputedStyle dest, MatchedRuleList rules, boolean important) {
        rules.sortBySpecificity();
        Iterator<MatchedRule> ruleIterator = rules.iterator();
        try {
            while (ruleIterator.hasNext()) {
                MatchedRule rule = (MatchedRule)((Object)ruleIterator.next());
                PropertyList propertyList = null;
                switch (rule.getRule().getKind()) {
                    case 1: {
                        DeclarationBlock declBlock = (DeclarationBlock)rule.getRule();
                        propertyList = (PropertyList)((Object)declBlock.getProperties());
                        break;
                    }
                    case 6: {
                        KeyframeBlock keyFrameBlock = (KeyframeBlock)rule.getRule();
                        propertyList = (PropertyList)((Object)keyFrameBlock.getProperties());
                    }
                }
                if (null == propertyList) continue;
                int count = propertyList.size();
                for (int index = 0; index < count; ++index) {
                    int key = propertyList.getPropertyId(index);
                    // The important argument selects one of two passes over the same list: false
                    // takes unflagged entries, true takes flagged ones.
                    if (important != propertyList.isInherited(index)) continue;
                    Color2 value = propertyList.getValue(index);
                    // String values are prefixed with the directory part of the owning sheet's location
                    if (TypeUtils.isInstance(value, StringValue.class) && rule.getRule().getParentStyleSheet().getHref() != null
                            && !isAbsoluteUrl(((StringValue)TypeUtils.as(value, StringValue.class)).getValue())) {
                        // Example: with href a/b/style.css and value img/x.png, the part up to and
                        // including the last slash, a/b/, is placed in front, giving
                        // a/b/img/x.png.
                        StringValue str = (StringValue)TypeUtils.as(value, StringValue.class);
                        String location = rule.getRule().getParentStyleSheet().getHref();
                        int indexOfBs = StringUtils.lastIndexOf(location, '/');
                        String work = StringUtils.substring(location, 0, ++indexOfBs);
                        value = new StringValue(StringUtils.concat(new String[]{work, str.getValue()}));
                    }
                    dest.setValue(key, value);
                    // The inherited flag is copied along with the value, so the flag in dest
                    // records which kind of entry the value came from.
                    dest.setInherited(key, propertyList.isInherited(index));
                }
            }
        }
        finally {
            if (TypeUtils.isInstance(ruleIterator, Disposable.class)) {
                ((Disposable)((Object)ruleIterator)).dispose();
            }
        }
    }

    private static boolean isAbsoluteUrl(String url) {
        if (url == null) {
            return false;
        }
        int colon = url.indexOf(':');
        int slash = url.indexOf('/');
        return url.startsWith("/") || colon > 0 && (slash < 0 || colon < slash);
    }

    /**
     * Gathers page-level matches from every StyleRule of the root sheet, then applies unflagged
     * entries and afterwards flagged ones, so flagged entries win where both set a slot.
     */
    private ComputedStyle buildComputedStyles(String pseudoElement) {
        ComputedStyle styles2 = new ComputedStyle(this);
        MatchedRuleList rules = new MatchedRuleList();
        Iterator styleItemIterator = this.getRoot().getRules().iterator();
        while (styleItemIterator.hasNext()) {
            StyleItem item = (StyleItem)styleItemIterator.next();
            MatchedRuleList mr2 = this.collectRules((StyleRule)item, pseudoElement);
            if (mr2.size() == 0) continue;
            rules.addAll(mr2);
        }
        StyleResolver.applyRules(styles2, rules, false);
        StyleResolver.applyRules(styles2, rules, true);
        return styles2;
    }

    /**
     * Depth-first walk over the element tree. For each CssNode it makes sure the main, before and
     * after styles are cached, and it pushes border-style and border-width lists into the node's
     * writer unless visibility is the NONE keyword. It then forces computation of cascading
     * properties that its ancestor has set but it lacks. Children of node type 1 are visited
     * whether or not the current node is a CssNode.
     */
    private void resolveElementStyles(ImageRule node) {
        CssNode cssElem = (CssNode)TypeUtils.as(node, CssNode.class);
        if (cssElem != null) {
            ComputedStyle computedStyles2 = cssElem.getStyle(null);
            if (computedStyles2 == null) {
                computedStyles2 = this.computeElementStyles(node, null);
                cssElem.setStyle(null, computedStyles2);
            }
            Color2 value = computedStyles2.getValue(this.getPropertyIndex(PropertyId.VISIBILITY));
            // Identity comparison with the NONE keyword; any other value, including null, runs the
            // border handling.
            if (ColorPalette2.Keywords.NONE != value) {
                ComputedStyle pseudoComputedStyles2;
                int borderStyleIndex = this.getPropertyIndex(PropertyId.BORDER_STYLE);
                int borderWidthIndex = this.getPropertyIndex(PropertyId.BORDER_WIDTH);
                int contentIndex = this.getPropertyIndex(PropertyId.CONTENT);
                Color2 borderStyle = computedStyles2.getValue(borderStyleIndex);
                // Border-style lists go through applyValueList and border-width lists through
                // applyValueListDefault, first for the element and then for each pseudo-element.
                if (borderStyle != null) {
                    StyleResolver.applyValueList(cssElem, borderStyle, null);
                }
                Color2 borderWidth = computedStyles2.getValue(borderWidthIndex);
                if (borderWidth != null) {
                    StyleResolver.applyValueListDefault(cssElem, borderWidth, null);
                }
                pseudoComputedStyles2 = cssElem.getStyle("before");
                if (pseudoComputedStyles2 == null) {
                    pseudoComputedStyles2 = this.computeElementStyles(node, "before");
                    cssElem.setStyle("before", pseudoComputedStyles2);
                }
                // Pseudo-element border values are written only when that pseudo-element has a
                // content value.
                if (pseudoComputedStyles2.getValue(contentIndex) != null) {
                    Color2 borderStyle2 = pseudoComputedStyles2.getValue(borderStyleIndex);
                    if (borderStyle2 != null) {
                        StyleResolver.applyValueList(cssElem, borderStyle2, "before");
                    }
                    Color2 borderWidth2 = pseudoComputedStyles2.getValue(borderWidthIndex);
                    if (borderWidth2 != null) {
                        StyleResolver.applyValueListDefault(cssElem, borderWidth2, "before");
                    }
                }
                // the "after" styles take the place of the element styles for the parent check below
                computedStyles2 = cssElem.getStyle("after");
                if (computedStyles2 == null) {
                    computedStyles2 = this.computeElementStyles(node, "after");
                    cssElem.setStyle("after", computedStyles2);
                }
                if (computedStyles2.getValue(contentIndex) != null) {
                    Color2 borderStyle3 = computedStyles2.getValue(borderStyleIndex);
                    if (borderStyle3 != null) {
                        StyleResolver.applyValueList(cssElem, borderStyle3, "after");
                    }
                    Color2 borderWidth3 = computedStyles2.getValue(borderWidthIndex);
                    if (borderWidth3 != null) {
                        StyleResolver.applyValueListDefault(cssElem, borderWidth3, "after");
                    }
                }
            }
            // Only properties that the ancestor's main style has set, that are missing from
            // computedStyles2 and whose codec is cascading are passed to computeProperty, which
            // pulls the value down into the element's main style.
            CssNode parentComputed2 = StyleResolver.findStyledAncestor(node);
            if (parentComputed2 != null) {
                ComputedStyle parentStyles = parentComputed2.getStyle(null);
                if (parentStyles != null) {
                    int count = this.getPropertyCount();
                    for (int index = 0; index < count; ++index) {
                        Color2 parentValue = parentStyles.getValue(index);
                        Color2 styleValue = computedStyles2.getValue(index);
                        if (parentValue == null || styleValue != null || !this.getPropertyInfo(index).isCascading()) continue;
                        this.computeProperty(cssElem, null, index);
                    }
                }
            }
        }
        // Recursion depth equals the depth of the element tree, and only nodes of type 1 are
        // visited.
        for (ImageNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 1) continue;
            ImageRule channelChild = (ImageRule)((Object)child);
            this.resolveElementStyles(channelChild);
        }
    }

    /**
     * Each top-level rule of the sheet is scanned for custom and media components.
     */
    private void resolveSheetStyles(StyleSheet sheet) {
        Iterator styleItemIterator = sheet.getRules().iterator();
        while (styleItemIterator.hasNext()) {
            StyleRule rule = (StyleRule)((Object)styleItemIterator.next());
            this.resolveSheetRules(rule);
        }
    }

    /**
     * Registers kind 11 components, handled as CustomRule, with ruleSet, and recurses into media
     * blocks whose query list is empty or matches the current medium type; all other kinds are
     * ignored.
     */
    private void resolveSheetRules(StyleRule sheet) {
        Iterator styleComponentIterator = sheet.getDeclarations().iterator();
        while (styleComponentIterator.hasNext()) {
            StyleComponent component = (StyleComponent)styleComponentIterator.next();
            switch (component.getKind()) {
                case 11: {
                    CustomRule custom = (CustomRule)component;
                    this.ruleSet.apply(custom);
                    break;
                }
                case 3: {
                    MediaRule media2 = (MediaRule)component;
                    if (media2.getRules() == null) break;
                    if (media2.getMediaQueries().size() != 0L) {
                        if (!media2.getMediaQueries().matches(this.getStyleContext().getMediaContext().getMediumType())) break;
                        this.resolveSheetRules(media2.getRules());
                        break;
                    }
                    // Reached only for an empty query list, which is treated as matching every
                    // medium.
                    this.resolveSheetRules(media2.getRules());
                }
            }
        }
    }

    /**
     * Pairs names with values in a value list and writes them as default values through the node's
     * StyleWriter. A type 23 node sets the pending name, and the next type 1 node supplies its
     * value through component 1. A name that gets no value before the next name or the end of the
     * list is passed to removeInherited. Scanning stops at the NONE keyword, and a whole value of
     * NONE does nothing. Example: name a, value v, name b, name c gives setDefaultValue(a, v),
     * removeInherited(b), removeInherited(c).
     */
    private static void applyValueList(CssNode node, Color2 styleValue, String pseudoElement) {
        if (styleValue == ColorPalette2.Keywords.NONE) {
            return;
        }
        StyleWriter writer2 = (StyleWriter)node.getWriter();
        ResettableIterator valueListIterator = ((ValueList)styleValue).iterator();
        String name2 = null;
        while (valueListIterator.hasNext()) {
            ValueNode valueNode = (ValueNode)valueListIterator.next();
            if (valueNode == ColorPalette2.Keywords.NONE) break;
            if (valueNode.getType() == 23) {
                if (name2 != null) {
                    writer2.removeInherited(name2, pseudoElement);
                }
                name2 = valueNode.getText();
                continue;
            }
            // Type 1 nodes with no pending name, and nodes of any other type, are skipped.
            if (valueNode.getType() != 1 || name2 == null) continue;
            writer2.setDefaultValue(name2, valueNode.getComponent((short)1), pseudoElement);
            name2 = null;
        }
        if (name2 != null) {
            writer2.removeInherited(name2, pseudoElement);
        }
    }

    /**
     * Same pairing as applyValueList, but a named value goes to setValue and an unpaired name goes
     * to removeProperty.
     */
    private static void applyValueListDefault(CssNode node, Color2 styleValue, String pseudoElement) {
        if (styleValue == ColorPalette2.Keywords.NONE) {
            return;
        }
        StyleWriter writer2 = (StyleWriter)node.getWriter();
        ResettableIterator valueListIterator = ((ValueList)styleValue).iterator();
        String name2 = null;
        while (valueListIterator.hasNext()) {
            ValueNode valueNode = (ValueNode)valueListIterator.next();
            if (valueNode == ColorPalette2.Keywords.NONE) break;
            if (valueNode.getType() == 23) {
                if (name2 != null) {
                    writer2.removeProperty(name2, pseudoElement);
                }
                name2 = valueNode.getText();
                continue;
            }
            if (valueNode.getType() != 1 || name2 == null) continue;
            writer2.setValue(name2, valueNode.getComponent((short)1), pseudoElement);
            name2 = null;
        }
        if (name2 != null) {
            writer2.removeProperty(name2, pseudoElement);
        }
    }

    @Override
    public StyleContext getContext() {
        return this.getStyleContext();
    }

    /**
     * List of matched rules with appending, concatenation and an in-place stable sort by
     * specificity; it is the unit passed between the collectors and applyRules.
     */
    private static class MatchedRuleList implements ResettableIterable<MatchedRule> {
        private final ObjectList<MatchedRule> rules = new ObjectList<MatchedRule>();

        @Override
        public ResettableIterator<MatchedRule> iterator() {
            return this.rules.iterator();
        }

        public void add(MatchedRule item) {
            this.rules.addItem(item);
        }

        public int size() {
            return this.rules.size();
        }

        /**
         * Appends every item of source in source order; source itself is not modified.
         */
        void addAll(MatchedRuleList source) {
            Iterator<MatchedRule> itemIterator = source.iterator();
            try {
                while (itemIterator.hasNext()) {
                    MatchedRule item = (MatchedRule)((Object)itemIterator.next());
                    this.rules.addItem(item);
                }
            }
            finally {
                if (TypeUtils.isInstance(itemIterator, Disposable.class)) {
                    ((Disposable)((Object)itemIterator)).dispose();
                }
            }
        }

        // Stable insertion sort by ascending specificity.
        void sortBySpecificity() {
            if (this.rules.isEmpty()) {
                return;
            }
            MatchedRule[] arr = new MatchedRule[this.rules.size()];
            this.rules.copyTo(arr);
            this.rules.clear();
            this.rules.insertItem(0, arr[0]);
            for (int i2 = 1; i2 < arr.length; ++i2) {
                MatchedRule item = arr[i2];
                int specificity2 = item.getSpecificity();
                int j2 = i2 - 1;
                // Scans back only while entries are strictly greater, so a new item lands after
                // any equal ones. Trace for specificities 10, 0, 10, 1: the list grows as [10],
                // [0,10], [0,10,10], [0,1,10,10], with the two 10s in their original order.
                while (j2 >= 0 && this.rules.get_Item(j2).getSpecificity() > specificity2) {
                    --j2;
                }
                this.rules.insertItem(j2 + 1, item);
            }
        }
    }

    /**
     * One match: the component whose declarations are applied, plus the selector that matched it
     * when there is one. Without a selector the specificity stays 0, so such entries sort before
     * selector matches with positive specificity.
     */
    private static class MatchedRule {
        private int specificity;
        private Selector selector;
        private final StyleComponent rule;

        MatchedRule(StyleComponent rule) {
            this.rule = rule;
        }

        MatchedRule(Selector selector, StyleComponent rule) {
            this.selector = selector;
            this.rule = rule;
            // Specificity is read once at construction, so sorting uses the stored number without
            // calling the selector again.
            this.specificity = selector.getSpecificity();
        }

        public Selector getSelector() {
            return this.selector;
        }

        public StyleComponent getRule() {
            return this.rule;
        }

        public int getSpecificity() {
            return this.specificity;
        }
    }
}
