/*
 * Computes CSS property values for styled DOM elements and for named page pseudo-classes. The
 * constructor turns the property definition list into parallel lookup tables keyed by position,
 * name and PropertyKey, and later steps address properties by that position. computeProperties
 * gathers declarations into a ComputedRuleSet in cascade order. Its sources are the optional
 * before and after sheets, element defaults on the main pass, the document's sheets, the element's
 * own style block and override declarations. Results are cached on the element under a
 * pseudo-element name, or under null for the element itself. resolvePropertyValue reads those
 * cached sets, climbs to ancestors for inherited or inherit values and runs each value through its
 * definition's computeValue, while resolveElementStyles walks the element tree feeding counter
 * declarations to each element's DeclarationWriter.
 */
package com.belvovio.parser.internal.cascade;

import com.belvovio.parser.internal.html.engine.core.internal.collections.IndexMap;
import com.belvovio.parser.internal.html.engine.core.internal.collections.LookupMap;
import com.belvovio.parser.internal.html.engine.core.internal.collections.StringMap;
import com.belvovio.parser.internal.css.converters.HandlerRegistry;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssDocument;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssPageRule;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssPrimitiveValue;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssRule;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssStyleDeclaration;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssStyleRule;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssStyleSheet;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssValue;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.CssValueList;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.Resource;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.ResourceLocator;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.StyleAccessor;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.StyleSheetList;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.StyledElement;
import com.belvovio.parser.internal.html.engine.core.internal.cssom.values.CssValues;
import com.belvovio.parser.internal.html.engine.core.internal.cssparser.ErrorHandler;
import com.belvovio.parser.internal.html.engine.core.internal.cssparser.ErrorHandlers;
import com.belvovio.parser.internal.html.engine.core.internal.cssparser.ParseErrors;
import com.belvovio.parser.internal.html.engine.core.internal.cssparser.StyleEnvironment;
import com.belvovio.parser.internal.html.engine.core.internal.cssparser.StyleSheetParser;
import com.belvovio.parser.internal.html.engine.core.internal.definitions.InheritablePropertyDefinition;
import com.belvovio.parser.internal.html.engine.core.internal.definitions.PropertyDefinition;
import com.belvovio.parser.internal.html.engine.core.internal.dom.DomDocument;
import com.belvovio.parser.internal.html.engine.core.internal.dom.Element;
import com.belvovio.parser.internal.html.engine.core.internal.dom.Node;
import com.belvovio.parser.internal.html.engine.core.internal.globalization.Culture;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ComputedStyleSet;
import com.belvovio.parser.internal.html.engine.core.internal.properties.ComputedStyles;
import com.belvovio.parser.internal.html.engine.core.internal.properties.PagePseudoClass;
import com.belvovio.parser.internal.html.engine.core.internal.properties.PropertyKey;
import com.belvovio.parser.internal.html.engine.core.internal.properties.PropertyStore;
import com.belvovio.parser.internal.html.engine.core.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.html.engine.core.internal.selectors.Selector;
import com.belvovio.parser.internal.html.engine.core.internal.selectors.SelectorMatcher;
import com.belvovio.parser.internal.html.engine.core.internal.style.ComputedRuleSet;
import com.belvovio.parser.internal.html.engine.core.internal.style.UrlValue;
import com.belvovio.parser.internal.html.engine.core.internal.text.CssParser;
import com.belvovio.parser.internal.html.engine.core.internal.util.StringUtils;
import com.belvovio.parser.internal.html.engine.core.system.EnumExtensions;
import com.belvovio.parser.internal.html.engine.core.system.IDisposable;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.html.engine.core.system.collections.Generic.List;
import com.belvovio.parser.internal.html.engine.core.system.io.Stream;

import java.util.Iterator;

/**
 * Acts as the context object handed to StyleSheetParser, the resource loader, DefaultStyleProvider
 * and every ComputedRuleSet it creates, so those objects reach back here for property positions
 * and the root node.
 */
public class CascadeEngine implements CssSelectorNode
{
	private final CssDocument document;
	private final StyleTreeNode node;
	/**
	 * Receives a report whenever a definition's computeValue throws during value resolution;
	 * setErrorHandler can replace it at any time.
	 */
	private ErrorHandler errorHandler = ErrorHandlers.getDefault();
	private StyleEnvironment environment;
	private final List<StyleRule> rules = new List<StyleRule>();
	/**
	 * Shared with computedStyles, which the constructor builds on this same store.
	 */
	private final PropertyStore propertyStore = new PropertyStore();
	/**
	 * Supplies the per-element default declarations that computeProperties applies only on the
	 * element's main pass, where the pseudo name is null.
	 */
	private final DefaultStyleProvider defaultValues;
	/**
	 * Collects the page rule processors that processSheetRules registers when sheets are
	 * processed.
	 */
	private final ComputedStyleSet computedStyles;
	private final ElementCounters counters;

	/**
	 * Maps a property name to its position in the definition list; it is built with -1 as its
	 * default, the value findDefinitionByName treats as an unknown name.
	 */
	private final StringMap<Integer> indexByName;
	/**
	 * This table and the four after it are filled in one constructor pass and agree on positions:
	 * position i always refers to the i-th entry of the PropertyTable list.
	 */
	private final IndexMap<PropertyDefinition> definitionsByIndex;
	private final LookupMap<PropertyKey, PropertyDefinition> definitionByKey;
	private final LookupMap<PropertyKey, Integer> indexByKey;
	private final LookupMap<Integer, PropertyKey> keyByIndex;
	/**
	 * Records whether each definition is an InheritablePropertyDefinition subtype; this is a type
	 * test, separate from the isInherited flag that value resolution reads.
	 */
	private final IndexMap<Boolean> inheritableFlags;
	/**
	 * Parsed by setBeforeStyle and setAfterStyle; computeProperties applies their rules around the
	 * document's sheets, giving the before sheet the lowest normal precedence and the highest
	 * important precedence.
	 */
	private CssStyleSheet beforeStyle;
	private CssStyleSheet afterStyle;

	public static final Culture DEFAULT_CULTURE = new Culture("en-US");
	/**
	 * Position of IMG_DEFAULTED, looked up once so resolvePropertyValue can stop IMG elements from
	 * inheriting that property.
	 */
	private final int imageIndex;

	/**
	 * imageIndex has to be read after the loop, because getIndexByKey reads indexByKey, which
	 * stays empty until the loop has filled it.
	 */
	public CascadeEngine(CssDocument document, StyleTreeNode node)
	{
		this.document = document;
		this.node = node;
		// Each engine builds its own definition list; positions in this list become the property
		// indexes used throughout this class.
		IGenericList list = new PropertyTable().getDefinitions();
		this.indexByName = new StringMap<Integer>(-1);
		this.definitionsByIndex = new IndexMap<PropertyDefinition>();
		this.definitionByKey = new LookupMap<PropertyKey, PropertyDefinition>();
		this.indexByKey = new LookupMap<PropertyKey, Integer>(-1);
		this.keyByIndex = new LookupMap<Integer, PropertyKey>();
		this.inheritableFlags = new IndexMap<Boolean>();
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			PropertyDefinition definition = (PropertyDefinition)list.get_Item(i);
			this.definitionsByIndex.put(i, definition);
			this.indexByName.put(definition.getName(), i);
			this.definitionByKey.put(definition.getKey(), definition);
			this.indexByKey.put(definition.getKey(), i);
			this.keyByIndex.put(i, definition.getKey());
			this.inheritableFlags.put(i, TypeUtils.is(definition, InheritablePropertyDefinition.class));
		}

		this.computedStyles = new ComputedStyleSet(this.propertyStore);
		this.counters = new ElementCounters();
		this.defaultValues = new DefaultStyleProvider(this);
		this.imageIndex = this.getIndexByKey(PropertyKey.IMG_DEFAULTED);
	}

	@Override
	public CssDocument getDocument()
	{
		return TypeUtils.as(this.document, CssDocument.class);
	}

	public LoaderContext getRootNode()
	{
		// Casts the node given to the constructor; resource loading and the device whose media
		// type drives media matching both come from this LoaderContext, so a node of another type
		// fails here.
		return (LoaderContext)this.node;
	}

	@Override
	public ErrorHandler getErrorHandler()
	{
		return this.errorHandler;
	}

	@Override
	public void setErrorHandler(ErrorHandler value)
	{
		this.errorHandler = value;
	}

	@Override
	public StyleEnvironment getEnvironment()
	{
		return this.environment;
	}

	@Override
	public void setEnvironment(StyleEnvironment value)
	{
		this.environment = value;
	}

	@Override
	public ComputedStyles getComputedStyles()
	{
		return this.computedStyles;
	}

	public ElementCounters getCounters()
	{
		return this.counters;
	}

	@Override
	public void addRule(StyleRule rule)
	{
		this.rules.addItem(rule);
	}

	@Override
	public void removeRule(StyleRule rule)
	{
		this.rules.removeItem(rule);
	}

	@Override
	public CssStyleSheet resolveStyle(String declarationText)
	{
		StyleSheetParser resolver = new StyleSheetParser(this);
		return resolver.parse(declarationText);
	}

	@Override
	public CssStyleSheet resolveElementStyle(Node element)
	{
		// The element becomes the owner of the parsed sheet, and its text content is the CSS
		// source.
		StyleSheetParser resolver = new StyleSheetParser(this, element);
		return resolver.parse(element.getTextContent());
	}

	@Override
	public CssStyleSheet resolveStreamStyle(Stream source)
	{
		StyleSheetParser resolver = new StyleSheetParser(this);
		return resolver.parse(source);
	}

	@Override
	public CssStyleSheet loadNamedStyle(String name, Node ownerNode)
	{
		// Loads the bytes through the root node's resource loader; null or zero-length data yields
		// null rather than an empty sheet.
		Resource resource = this.getRootNode().getResourceLoader().load(this, new ResourceLocator(name));
		if (resource.getData() == null || resource.getData().length == 0)
		{
			return null;
		}

		// A resource without its own parser falls back to the default one for turning bytes into
		// text.
		CssParser parser = resource.getParser();
		if (parser == null)
		{
			parser = CssParser.getDefault();
		}

		String cssText = parser.getString(resource.getData());
		// After parsing, the name is stored as the sheet's href, which applyDeclarations later
		// uses as the base for relative URL values; the cast expects the parser to return a
		// CssStyleSheetImpl.
		CssStyleSheet styleSheet = new StyleSheetParser(this, ownerNode).parse(cssText);
		((CssStyleSheetImpl)styleSheet).setHref(name);
		return styleSheet;
	}

	@Override
	public CssStyleDeclaration resolveContentValue(String declarationText, Node ownerNode)
	{
		// Null or empty text skips parsing and returns a ContentResolver over a fresh, empty
		// ComputedRuleSet bound to the owner node.
		if (StringUtils.isNullOrEmpty(declarationText))
		{
			return new ContentResolver(new ComputedRuleSet(this), ownerNode, this);
		}

		StyleSheetParser resolver = new StyleSheetParser(this, ownerNode);
		return resolver.parseDeclaration(declarationText);
	}

	@Override
	public CssStyleDeclaration createStyleBuilder(StyledElement element)
	{
		return new StyleValueFactory(this);
	}

	@Override
	public int getPropertyIndex(PropertyKey property)
	{
		// Converts a key in two steps, key to name and then name to position, so both tables must
		// hold the key's definition.
		return this.getIndexByName(this.getNameByKey(property));
	}

	/**
	 * Computes and caches one property value for an element or one of its pseudo passes.
	 * propertyName selects the cached rule set: null for the element, or a pseudo name. A null
	 * element switches to the document-level sets of resolveNamedPropertyValue. A missing rule set
	 * is computed and stored first. A value already marked inheriting is returned as stored.
	 * Otherwise a missing value is inherited from the nearest styled ancestor for inherited
	 * properties or replaced by the initial value, and the inherit keyword takes the ancestor's
	 * value or the initial value.
	 */
	public CssValue resolvePropertyValue(StyledElement element, String propertyName, int index)
	{
		if (element == null)
		{
			return this.resolveNamedPropertyValue(propertyName, index);
		}

		ComputedRuleSet computedRules = element.getComputedRules(propertyName);
		if (computedRules == null)
		{
			computedRules = this.computeProperties((Element)element, propertyName);
			element.setComputedRules(propertyName, computedRules);
		}

		CssValue value = computedRules.getValue(index);
		// The inheriting flag is set just before a value is taken from the parent, and that value
		// is stored at the end, so later calls return it without another ancestor walk or
		// computeValue call.
		if (computedRules.isInheriting(index))
		{
			return value;
		}

		PropertyDefinition definition = this.getDefinition(index);
		StyledElement parentStyle = findAncestorStyle((Element)element);
		// For the passes named by CssValues.FIRST_LINE and FIRST_LETTER the element itself plays
		// the parent, and the recursive call then passes a null name, so an undeclared inherited
		// property on such a pass takes the element's own main value.
		if (propertyName != null && (StringUtils.areEqual(propertyName, CssValues.FIRST_LINE.getName()) || StringUtils.areEqual(propertyName, CssValues.FIRST_LETTER.getName())))
		{
			parentStyle = element;
		}

		if (value == null)
		{
			if (definition.isInherited() && parentStyle != null)
			{
				// An IMG element gets the initial IMG_DEFAULTED value even when an ancestor has
				// one; the tag comparison is exact, so only the upper-case name takes this branch.
				if (this.imageIndex == index && "IMG".equals(((Element)element).getTagName()))
				{
					value = definition.getInitialValue();
				}
				else
				{
					computedRules.setInheriting(index, true);
					// With a real ancestor the pseudo name is kept, so a before pass inherits from
					// the ancestor's before rule set, not from the ancestor's main rule set.
					value = this.resolvePropertyValue(parentStyle, parentStyle == element ? null : propertyName, index);
				}

			}
			else
			{
				// Non-inherited properties, and inherited ones on an element with no styled
				// ancestor, start from the definition's initial value.
				value = definition.getInitialValue();
			}
		}
		else if (value == CssValues.INHERIT)
		{
			// The inherit keyword falls back to the initial value only at the top of the styled
			// tree.
			if (parentStyle == null)
			{
				value = definition.getInitialValue();
			}
			else
			{
				computedRules.setInheriting(index, true);
				value = this.resolvePropertyValue(parentStyle, parentStyle == element ? null : propertyName, index);

			}

		}

		try
		{
			// Every path ends here, so declared, inherited and initial values all pass through
			// computeValue; on failure the error is reported and the definition is asked again
			// with its initial value, and if that call also throws, nothing is stored.
			value = definition.computeValue(element, this, propertyName, computedRules, value, index);
		}
		catch (RuntimeException ex)
		{
			this.errorHandler.report(ParseErrors.fromException(ex));
			value = definition.computeValue(element, this, propertyName, computedRules, definition.getInitialValue(), index);
		}

		computedRules.setValue(index, value);
		computedRules.setComputed(index, true);

		return value;
	}

	/**
	 * Document-level counterpart used when there is no element: the rule set for a page pseudo
	 * name is built once from the document's sheets and cached on the document. With no ancestor
	 * to inherit from, a missing value reaches computeValue as null, along with a null element.
	 */
	public CssValue resolveNamedPropertyValue(String propertyName, int index)
	{
		ComputedRuleSet computedRules = this.getDocument().getComputedRules(propertyName);
		if (computedRules == null)
		{
			computedRules = this.buildNamedStyle(propertyName);
			this.getDocument().setComputedRules(propertyName, computedRules);
		}

		CssValue value = computedRules.getValue(index);
		if (computedRules.isInheriting(index))
		{
			return value;
		}

		PropertyDefinition definition = this.getDefinition(index);
		try
		{
			value = definition.computeValue(null, this, propertyName, computedRules, value, index);
		}
		catch (RuntimeException ex)
		{
			this.errorHandler.report(ParseErrors.fromException(ex));
			value = definition.computeValue(null, this, propertyName, computedRules, definition.getInitialValue(), index);
		}

		computedRules.setValue(index, value);
		computedRules.setComputed(index, true);

		return value;
	}

	/**
	 * Walks up parentNode links, skipping nodes that are not StyledElement; returns null once the
	 * root is passed, which callers treat as having no parent style.
	 */
	public static StyledElement findAncestorStyle(Element node)
	{
		for (Node current = node.getParentNode(); current != null; current = current.getParentNode())
		{
			StyledElement candidate = TypeUtils.as(current, StyledElement.class);
			if (candidate != null)
			{
				return candidate;
			}
		}

		return null;
	}

	@Override
	public void unlinkStylesheet(CssDocument styleSheet)
	{
		// Only a DomDocument with a parent document is handled; the sheets of that document and of
		// its parent both go through processSheets to register their page rule processors.
		DomDocument link = TypeUtils.as(styleSheet, DomDocument.class);
		if (link == null)
		{
			return;
		}

		if (link.getParentDocument() == null)
		{
			return;
		}

		this.processSheets(styleSheet);
		this.processSheets(link.getParentDocument());
	}

	@Override
	public Dictionary<PagePseudoClass, ComputedRuleSet> getPseudoElementStyles()
	{
		// Builds a fresh rule set for each of the three page pseudo-classes on every call, keyed
		// by the formatted pseudo-class name; unlike resolveNamedPropertyValue, nothing is cached
		// on the document.
		Dictionary<PagePseudoClass, ComputedRuleSet> result = new Dictionary<PagePseudoClass, ComputedRuleSet>();
		result.addItem(PagePseudoClass.FIRST, this.buildNamedStyle(HandlerRegistry.format(PagePseudoClass.FIRST, PagePseudoClass.class)));
		result.addItem(PagePseudoClass.LEFT, this.buildNamedStyle(HandlerRegistry.format(PagePseudoClass.LEFT, PagePseudoClass.class)));
		result.addItem(PagePseudoClass.RIGHT, this.buildNamedStyle(HandlerRegistry.format(PagePseudoClass.RIGHT, PagePseudoClass.class)));
		return result;
	}

	@Override
	public boolean hasPseudoElementRule(PagePseudoClass name)
	{
		// Looks only at the top-level rules of each document sheet, so rules nested in grouping or
		// conditional rules are not searched; it returns on the first selector that matches the
		// pseudo-class name with no element.
		Iterator iterator1 = this.getDocument().getStyleSheets().iterator();
		while (iterator1.hasNext())
		{
			CssStyleSheet value = TypeUtils.as(iterator1.next(), CssStyleSheet.class);
			if (value == null)
			{
				continue;
			}

			Iterator iterator2 = value.getCssRules().iterator();
			while (iterator2.hasNext())
			{
				CssRule rule = (CssRule)iterator2.next();
				// Only rules of type 6 that are also SelectorRule instances are checked.
				if (rule.getType() != 6)
				{
					continue;
				}

				SelectorRule selectorRule = TypeUtils.as(rule, SelectorRule.class);
				if (selectorRule == null)
				{
					continue;
				}

				Iterator iterator3 = selectorRule.getSelectors().iterator();
				try
				{
					while (iterator3.hasNext())
					{
						SelectorMatcher selector = (SelectorMatcher)iterator3.next();
						if (selector.matches(null, EnumExtensions.toString(PagePseudoClass.class, name.getValue())))
						{
							return true;
						}
					}
				}
				finally
				{
					// The finally block disposes the selector iterator even when the loop returns
					// early on a match.
					if (TypeUtils.isOfType(iterator3, IDisposable.class))
					{
						((IDisposable)iterator3).dispose();
					}
				}
			}
		}

		return false;
	}

	@Override
	public StyleAccessor createStyleAccessor(StyledElement style)
	{
		return new ElementStyleAccessor((Element)style);
	}

	@Override
	public void setBeforeStyle(String declarationText)
	{
		// Replaces the sheet that computeProperties reads; rule sets already cached on elements
		// are not recomputed, so only later computations see the new sheet.
		this.beforeStyle = this.resolveStyle(declarationText);
	}

	@Override
	public void setAfterStyle(String declarationText)
	{
		this.afterStyle = this.resolveStyle(declarationText);
	}

	@Override
	public void clearElementStyles(StyledElement style)
	{
		// Runs resolveElementStyles over the element and all its descendants, reusing any rule
		// sets already cached on them.
		this.resolveElementStyles(TypeUtils.as(style, Element.class));
	}

	public String getPropertyName(int index)
	{
		return this.definitionsByIndex.get(index).getName();
	}

	public String getNameByKey(PropertyKey key)
	{
		return this.definitionByKey.get(key).getName();
	}

	public int getIndexByName(String propertyName)
	{
		return this.indexByName.get(propertyName).intValue();
	}

	public int getIndexByKey(PropertyKey key)
	{
		return this.indexByKey.get(key).intValue();
	}

	public PropertyKey getKeyByIndex(int index)
	{
		return this.keyByIndex.get(index);
	}

	public int getPropertyCount()
	{
		return this.definitionsByIndex.size();
	}

	public PropertyDefinition getDefinition(int index)
	{
		return this.definitionsByIndex.get(index);
	}

	PropertyDefinition findDefinitionByName(String propertyName)
	{
		// -1, the default given to indexByName at construction, is treated as no definition and
		// turned into null.
		int index = this.indexByName.get(propertyName).intValue();
		if (index == (int)-1)
		{
			return null;
		}

		return this.definitionsByIndex.get(index);
	}

	public PropertyDefinition getDefinitionByKey(PropertyKey key)
	{
		return this.definitionByKey.get(key);
	}

	public boolean isInheritable(int index)
	{
		// Reads the type-based flag built in the constructor, not the definition's isInherited.
		return this.inheritableFlags.get(index).booleanValue();
	}

	/**
	 * Builds a new, uncached rule set for one element pass; callers store it on the element. Later
	 * writes overwrite earlier ones, so call order sets precedence. Normal declarations go in this
	 * order: before sheet, after sheet, element defaults, document sheets, then the element's
	 * style block with its own important flags. Important layers follow: override declarations,
	 * document sheets, after sheet, before sheet. So the style block wins for normal values, and
	 * the before sheet wins for important ones.
	 */
	public ComputedRuleSet computeProperties(Element node, String propertyName)
	{
		ComputedRuleSet computedRules = new ComputedRuleSet(this);
		// A null owner document leaves matchingRules unset and skips override declarations.
		CssDocument sheet = (CssDocument)node.getOwnerDocument();
		StyledElement style = (StyledElement)node;
		RuleList matchingRules = null;
		RuleList beforeRules = null;
		RuleList afterRules = null;

		// Empty sheets are skipped, so their RuleList stays null and the null checks below pass
		// over them.
		if (this.beforeStyle != null && this.beforeStyle.getCssRules().getLength() != 0L)
		{
			beforeRules = this.collectSheetRules(this.beforeStyle, node, propertyName);
		}
		if (this.afterStyle != null && this.afterStyle.getCssRules().getLength() != 0L)
		{
			afterRules = this.collectSheetRules(this.afterStyle, node, propertyName);
		}

		// Style sheets
		if (sheet != null)
		{
			matchingRules = this.collectMatchingRules(sheet.getStyleSheets(), node, propertyName);
		}

		// Without an owning CssDocument there are no override declarations.
		DeclarationBlock inlineDeclarations = sheet != null ? (DeclarationBlock)sheet.getOverrideStyle(node, propertyName) : null;
		DeclarationBlock styleDeclarations = (DeclarationBlock)style.getStyle();

		if (beforeRules != null && beforeRules.getCount() != 0)
		{
			applyDeclarations(computedRules, beforeRules, false);
		}
		if (afterRules != null && afterRules.getCount() != 0)
		{
			applyDeclarations(computedRules, afterRules, false);
		}

		if (propertyName == null)
		{
			// Defaults reach only the element's main pass, never a pseudo pass, and because they
			// land after the before and after sheets' normal rules, they override those.
			DeclarationBlock defaults = this.defaultValues.getDefaultStyle(node);
			int defaultCount = defaults.getLength();

			for (int i = 0; i < defaultCount; i++)
			{
				computedRules.setValue(defaults.getPropertyIndex(i), defaults.getValue(i));
			}
		}

		if (matchingRules != null && matchingRules.getCount() != 0)
		{
			applyDeclarations(computedRules, matchingRules, false);
		}

		// For any pseudo-element pass, counter-reset of the element's own style block is skipped
		// while it is copied; the shared declaration block itself is left unchanged.
		int skipIndex = -1;
		// Property positions start at 0, so the -1 kept on the main pass matches no declaration
		// and every style entry is copied.
		if (propertyName != null)
		{
			skipIndex = this.getIndexByKey(PropertyKey.COUNTER_RESET);
		}

		int declarationCount;
		int declarationIndex;
		int index;

		if (styleDeclarations.getLength() != 0)
		{
			declarationCount = styleDeclarations.getLength();
			for (declarationIndex = 0; declarationIndex < declarationCount; declarationIndex++)
			{
				index = styleDeclarations.getPropertyIndex(declarationIndex);
				if (index == skipIndex)
				{
					continue;
				}

				computedRules.setValue(index, styleDeclarations.getValue(declarationIndex));
				computedRules.setImportant(index, styleDeclarations.isImportant(declarationIndex));
			}
		}

		// Only important override declarations are written; normal entries in that block are never
		// read.
		declarationCount = inlineDeclarations != null ? inlineDeclarations.getLength() : 0;
		for (declarationIndex = 0; declarationIndex < declarationCount; declarationIndex++)
		{
			if (inlineDeclarations.isImportant(declarationIndex))
			{
				index = inlineDeclarations.getPropertyIndex(declarationIndex);
				computedRules.setValue(index, inlineDeclarations.getValue(declarationIndex));
				computedRules.setImportant(index, true);
			}
		}

		if (matchingRules != null && matchingRules.getCount() != 0)
		{
			applyDeclarations(computedRules, matchingRules, true);
		}

		if (afterRules != null && afterRules.getCount() != 0)
		{
			applyDeclarations(computedRules, afterRules, true);
		}

		if (beforeRules != null && beforeRules.getCount() != 0)
		{
			applyDeclarations(computedRules, beforeRules, true);
		}

		return computedRules;
	}

	/**
	 * Per-sheet matches are concatenated in list order; because the later sort keeps ties in
	 * place, a later sheet wins over an earlier one at equal specificity.
	 */
	private RuleList collectMatchingRules(StyleSheetList rules, Element node, String pseudoElement)
	{
		RuleList result = new RuleList();
		RuleList matches;

		Iterator iterator1 = rules.iterator();
		while (iterator1.hasNext())
		{
			matches = CascadeEngine.this.collectSheetRules((CssStyleSheet)iterator1.next(), node, pseudoElement);
			if (matches.getCount() != 0)
			{
				result.addAll(matches);
			}
		}

		return result;
	}

	/**
	 * Collects entries whose selectors match one element pass. It descends into conditional rules
	 * with a nested sheet and into grouping rules whose media list matches the device. Type 1
	 * rules are read at the top level and directly inside a matching grouping rule, giving one
	 * entry per matching selector, each carrying that selector's specificity.
	 */
	private RuleList collectSheetRules(CssStyleSheet styleSheet, Element node, String pseudoElement)
	{
		RuleList result = new RuleList();
		Iterator iterator1 = styleSheet.getCssRules().iterator();

		while (iterator1.hasNext())
		{
			CssRule rule = (CssRule)iterator1.next();
			RuleList custom;
			switch (rule.getType())
			{
				case 1:
					if (rule.getType() == 1)
					{
						SelectorList selectorList = TypeUtils.as(rule, SelectorList.class);
						Iterator iterator2 = selectorList.getSelectors().iterator();
						try
						{
							while (iterator2.hasNext())
							{
								Selector selector = (Selector)iterator2.next();
								// At the top level a pass named before or after keeps only
								// pseudo-element selectors, while any other name hands both kinds
								// of selector to matches; inside grouping rules the filter below
								// is stricter.
								if (pseudoElement == null && selector.isPseudoElement() || pseudoElement != null && (StringUtils.areEqual(pseudoElement, "before") || StringUtils.areEqual(pseudoElement, "after")) && !selector.isPseudoElement())
								{
									continue;
								}

								if (selector.matches(node, pseudoElement))
								{
									result.addEntry(new RuleEntry(selector, selectorList));
								}
							}
						}
						finally
						{
							if (TypeUtils.isOfType(iterator2, IDisposable.class))
							{
								((IDisposable)iterator2).dispose();
							}
						}
					}
					break;
				case 4:
					GroupingRule groupingRule = (GroupingRule)rule;
					// Grouping rules are matched against the root device's media type; rules of
					// other types inside them, deeper grouping rules included, are not read.
					if (groupingRule.getMedia().matches(this.getRootNode().getDevice().getMediaType()))
					{
						Iterator groupIterator = groupingRule.getCssRules().iterator();
						while (groupIterator.hasNext())
						{
							CssRule candidate = (CssRule)groupIterator.next();
							if (candidate.getType() == 1)
							{
								SelectorList selectorList = (SelectorList)candidate;
								Iterator iterator3 = selectorList.getSelectors().iterator();
								try
								{
									while (iterator3.hasNext())
									{
										Selector selector = (Selector)iterator3.next();
										// Inside grouping rules, a pass without a name skips
										// pseudo-element selectors, and any named pass keeps only
										// pseudo-element selectors.
										if (pseudoElement == null && selector.isPseudoElement() || pseudoElement != null && !selector.isPseudoElement())
										{
											continue;
										}

										if (selector.matches(node, pseudoElement))
										{
											result.addEntry(new RuleEntry(selector, selectorList));
										}
									}
								}
								finally
								{
									if (TypeUtils.isOfType(iterator3, IDisposable.class))
									{
										((IDisposable)iterator3).dispose();
									}
								}
							}
						}
					}
					break;
				case 3:
					ConditionalRule conditionalRule = (ConditionalRule)rule;
					if (conditionalRule.getStyleSheet() != null)
					{
						// An empty media list counts as a match, so the nested sheet is searched
						// whenever it exists.
						boolean matches = true;
						if (conditionalRule.getMedia().getLength() != 0L)
						{
							matches = conditionalRule.getMedia().matches(this.getRootNode().getDevice().getMediaType());
						}
						if (matches)
						{
							custom = this.collectSheetRules(conditionalRule.getStyleSheet(), node, pseudoElement);
							if (custom.getCount() != 0)
							{
								result.addAll(custom);
							}
						}
					}
					break;
			}
		}

		return result;
	}

	/**
	 * Page-level counterpart of collectSheetRules with no element. Conditional rules recurse the
	 * same way. Each type 6 rule directly inside a matching grouping rule is taken without
	 * checking its selectors. A top-level type 6 rule adds one entry per selector that matches the
	 * name.
	 */
	private RuleList collectPseudoRules(CssStyleSheet styleSheet, String pseudoElement)
	{
		RuleList result = new RuleList();

		Iterator iterator1 = styleSheet.getCssRules().iterator();
		while (iterator1.hasNext())
		{
			CssRule rule = (CssRule)iterator1.next();
			RuleList custom;
			switch (rule.getType())
			{
				case 3:
					ConditionalRule conditionalRule = (ConditionalRule)rule;
					if (conditionalRule.getStyleSheet() != null)
					{
						boolean matches = true;
						if (conditionalRule.getMedia().getLength() != 0L)
						{
							matches = conditionalRule.getMedia().matches(this.getRootNode().getDevice().getMediaType());
						}
						if (matches)
						{
							custom = this.collectPseudoRules(conditionalRule.getStyleSheet(), pseudoElement);
							if (custom.getCount() != 0)
							{
								result.addAll(custom);
							}
						}
					}
					break;
				case 4:
					GroupingRule groupingRule = (GroupingRule)rule;
					if (groupingRule.getMedia().matches(this.getRootNode().getDevice().getMediaType()))
					{
						Iterator groupIterator = groupingRule.getCssRules().iterator();
						while (groupIterator.hasNext())
						{
							CssRule innerRule = (CssRule)groupIterator.next();
							if (innerRule.getType() == 6)
							{
								// These entries carry no selector and a specificity of 0.
								result.addEntry(new RuleEntry(innerRule));
							}
						}
					}
					break;
				case 6:
					SelectorRule selectorRule = (SelectorRule)rule;
					// A rule with no selectors is added for every name; its specificity stays 0,
					// so it sorts ahead of entries with higher specificity, and they override it.
					if (selectorRule.getSelectors().getCount() == 0)
					{
						result.addEntry(new RuleEntry(rule));
					}
					Iterator iterator2 = selectorRule.getSelectors().iterator();
					try
					{
						while (iterator2.hasNext())
						{
							Selector selector = (Selector)iterator2.next();
							if (selector.matches(null, pseudoElement))
							{
								result.addEntry(new RuleEntry(selector, selectorRule));
							}
						}
					}
					finally
					{
						if (TypeUtils.isOfType(iterator2, IDisposable.class))
						{
							((IDisposable)iterator2).dispose();
						}
					}
					break;
			}
		}

		return result;
	}

	/**
	 * Sorts the list in place by ascending specificity and then writes each declaration, so the
	 * entry written last, the most specific, wins; at equal specificity, the later entry in
	 * collection order wins. Only entries whose rule type is 1 or 6 are read, as CssStyleRule and
	 * CssPageRule. The important argument picks one layer, so callers run this twice.
	 */
	private static void applyDeclarations(ComputedRuleSet computedRules, RuleList rules, boolean important)
	{
		rules.sortBySpecificity();
		Iterator iterator = rules.iterator();
		try
		{
			while (iterator.hasNext())
			{
				RuleEntry ruleEntry = (RuleEntry)iterator.next();
				DeclarationBlock declarations;
				short type = ruleEntry.getRule().getType();
				if (type == 1)
				{
					declarations = (DeclarationBlock)((CssStyleRule)ruleEntry.getRule()).getStyle();
				}
				else if (type == 6)
				{
					declarations = (DeclarationBlock)((CssPageRule)ruleEntry.getRule()).getStyle();
				}
				else
				{
					continue;
				}

				int declarationCount = declarations.getLength();
				for (int i = 0; i < declarationCount; i++)
				{
					int index = declarations.getPropertyIndex(i);
					// Declarations whose important flag differs from the requested layer are left
					// for the other call.
					if (important != declarations.isImportant(i))
					{
						continue;
					}

					CssValue value = declarations.getValue(i);
					// Relative URLs are resolved against the folder of the style sheet that declares them
					if (TypeUtils.is(value, UrlValue.class) && ruleEntry.getRule().getParentStyleSheet().getHref() != null
							&& !isAbsoluteUrl(TypeUtils.as(value, UrlValue.class).getUrl()))
					{
						UrlValue urlValue = TypeUtils.as(value, UrlValue.class);
						// Example: href styles/site.css and url img/a.png give position 6,
						// incremented to 7, so the base is styles/ and the result is
						// styles/img/a.png; URLs that isAbsoluteUrl accepts are kept as they are.
						int position = StringUtils.lastIndexOf(ruleEntry.getRule().getParentStyleSheet().getHref(), '/');
						String baseUrl = StringUtils.substring(ruleEntry.getRule().getParentStyleSheet().getHref(), 0, ++position);
						value = new UrlValue(StringUtils.concat(new String[]{baseUrl, urlValue.getUrl()}));
					}

					computedRules.setValue(index, value);
					computedRules.setImportant(index, declarations.isImportant(i));
				}

			}

		}

		finally
		{
			if (TypeUtils.isOfType(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	private static boolean isAbsoluteUrl(String url)
	{
		if (url == null)
		{
			return false;
		}

		int colon = url.indexOf(':');
		int slash = url.indexOf('/');
		return url.startsWith("/") || colon > 0 && (slash < 0 || colon < slash);
	}

	/**
	 * Builds a page pseudo-class rule set from the document sheets only; the before and after
	 * sheets, element defaults and override declarations play no part, and both layers reuse the
	 * list that the first call has already sorted.
	 */
	private ComputedRuleSet buildNamedStyle(String pseudoElement)
	{
		ComputedRuleSet computedRules = new ComputedRuleSet(this);
		RuleList matchingRules = new RuleList();

		Iterator iterator1 = this.getDocument().getStyleSheets().iterator();
		while (iterator1.hasNext())
		{
			RuleList rules = this.collectPseudoRules((CssStyleSheet)iterator1.next(), pseudoElement);
			if (rules.getCount() != 0)
			{
				matchingRules.addAll(rules);
			}
		}

		applyDeclarations(computedRules, matchingRules, false);
		applyDeclarations(computedRules, matchingRules, true);

		return computedRules;
	}

	/**
	 * Walks the element subtree in pre-order, handling each element before its children. For each
	 * StyledElement it ensures the main rule set is cached. Unless that set's display value is the
	 * NONE constant, it passes counter-reset values to setDeclarations and counter-increment
	 * values to resetDeclarations for the element. It does the same for each before and after pass
	 * that has a content value. Nodes that are not styled are not processed themselves, but their
	 * element children still are.
	 */
	private void resolveElementStyles(Element node)
	{
		StyledElement style = TypeUtils.as(node, StyledElement.class);
		if (style != null)
		{
			ComputedRuleSet computedRules = style.getComputedRules(null);
			if (computedRules == null)
			{
				computedRules = this.computeProperties(node, null);
				style.setComputedRules(null, computedRules);
			}

			// Compared by identity with the shared NONE constant, so an undeclared display (null)
			// counts as not none.
			CssValue displayStyle = computedRules.getValue(this.getIndexByKey(PropertyKey.DISPLAY));
			if (CssValues.NONE != displayStyle)
			{
				int widthIndex = this.getIndexByKey(PropertyKey.COUNTER_RESET);
				int heightIndex = this.getIndexByKey(PropertyKey.COUNTER_INCREMENT);
				int widthFunctionIndex = this.getIndexByKey(PropertyKey.CONTENT);

				CssValue widthValue = computedRules.getValue(widthIndex);
				if (widthValue != null)
				{
					setDeclarations(style, widthValue, null);
				}

				CssValue heightValue = computedRules.getValue(heightIndex);
				if (heightValue != null)
				{
					resetDeclarations(style, heightValue, null);
				}

				// Before and after rule sets are computed and cached here whenever display is not
				// NONE, so later value lookups for those passes find them ready.
				ComputedRuleSet beforeRules = style.getComputedRules("before");
				if (beforeRules == null)
				{
					beforeRules = this.computeProperties(node, "before");
					style.setComputedRules("before", beforeRules);
				}
				// Counter values of a pseudo pass are only used when that pass has a content
				// value; without one, the pass sends nothing to the writer.
				if (beforeRules.getValue(widthFunctionIndex) != null)
				{
					widthValue = beforeRules.getValue(widthIndex);
					if (widthValue != null)
					{
						setDeclarations(style, widthValue, "before");
					}

					heightValue = beforeRules.getValue(heightIndex);
					if (heightValue != null)
					{
						resetDeclarations(style, heightValue, "before");
					}
				}

				computedRules = style.getComputedRules("after");
				if (computedRules == null)
				{
					computedRules = this.computeProperties(node, "after");
					style.setComputedRules("after", computedRules);
				}
				if (computedRules.getValue(widthFunctionIndex) != null)
				{
					widthValue = computedRules.getValue(widthIndex);
					if (widthValue != null)
					{
						setDeclarations(style, widthValue, "after");
					}

					heightValue = computedRules.getValue(heightIndex);
					if (heightValue != null)
					{
						resetDeclarations(style, heightValue, "after");
					}
				}
			}

			// For each inherited property the ancestor's cached main set has a value for,
			// resolvePropertyValue is called with a null name, which computes the element's value
			// and stores it in its main rule set; an ancestor without a cached main set skips this
			// step.
			StyledElement ancestor = findAncestorStyle(node);
			if (ancestor != null)
			{
				ComputedRuleSet parentRules = ancestor.getComputedRules(null);
				if (parentRules != null)
				{
					int totalProperties = this.getPropertyCount();
					for (int i = 0; i < totalProperties; i++)
					{
						CssValue parentValue = parentRules.getValue(i);
						CssValue selfValue = computedRules.getValue(i);
						if (parentValue != null && selfValue == null && this.getDefinition(i).isInherited())
						{
							this.resolvePropertyValue(style, null, i);
						}
					}
				}
			}
		}

		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Only child nodes of type 1 are cast to Element and visited.
			if (child.getNodeType() == 1)
			{
				this.resolveElementStyles((Element)child);
			}
		}
	}

	/**
	 * Runs processSheetRules over each of the document's sheets in list order.
	 */
	private void processSheets(CssDocument styleSheet)
	{
		Iterator iterator1 = styleSheet.getStyleSheets().iterator();
		while (iterator1.hasNext())
		{
			CascadeEngine.this.processSheetRules((CssStyleSheet)iterator1.next());
		}
	}

	/**
	 * Registers each rule of type 11 with computedStyles as a PageRuleProcessor and recurses into
	 * conditional rules whose nested sheet exists and whose media list is empty or matches the
	 * device; other rule types, grouping rules included, are ignored.
	 */
	private void processSheetRules(CssStyleSheet styleSheet)
	{
		Iterator iterator1 = styleSheet.getCssRules().iterator();
		while (iterator1.hasNext())
		{
			CssRule rule = (CssRule)iterator1.next();
			switch (rule.getType())
			{
				case 11:
					this.computedStyles.register((PageRuleProcessor)rule);
					break;
				case 3:
					ConditionalRule conditionalRule = (ConditionalRule)rule;
					if (conditionalRule.getStyleSheet() != null)
					{
						if (conditionalRule.getMedia().getLength() != 0L)
						{
							if (conditionalRule.getMedia().matches(this.getRootNode().getDevice().getMediaType()))
							{
								processSheetRules(conditionalRule.getStyleSheet());
							}
						}
						else
						{
							processSheetRules(conditionalRule.getStyleSheet());
						}
					}
					break;
			}
		}
	}

	/**
	 * Reads a list of names, each optionally followed by a number, and calls resetCounter on the
	 * element's DeclarationWriter once per name. A type 23 frame starts a name and flushes the
	 * previous one without a number; a type 1 frame after a name supplies its number. Example: a 2
	 * b gives resetCounter(a, 2) and then resetCounter(b) at the end. A number with no pending
	 * name is ignored, a NONE frame ends the scan, and any non-NONE value must be a CssValueList.
	 */
	private static void setDeclarations(StyledElement style, CssValue value, String pseudoElement)
	{
		if (value == CssValues.NONE)
		{
			return;
		}

		DeclarationWriter writer = (DeclarationWriter)style.getDeclarationWriter();
		IGenericEnumerator iterator1 = ((CssValueList)value).iterator();
		String name = null;
		while (iterator1.hasNext())
		{
			CssPrimitiveValue frame = (CssPrimitiveValue)iterator1.next();
			if (frame == CssValues.NONE)
			{
				break;
			}

			if (frame.getPrimitiveType() == 23)
			{
				if (name != null)
				{
					writer.resetCounter(name, pseudoElement);
				}

				name = frame.getStringValue();
			}
			else if (frame.getPrimitiveType() == 1 && name != null)
			{
				writer.resetCounter(name, frame.getFloatValue((short)1), pseudoElement);
				name = null;
			}
		}

		if (name != null)
		{
			// Name without a number
			writer.resetCounter(name, pseudoElement);
		}
	}

	/**
	 * Same parsing as setDeclarations, but each name goes to incrementCounter;
	 * resolveElementStyles passes the counter-increment value here. Example: a b 3 gives
	 * incrementCounter(a) when b arrives, then incrementCounter(b, 3).
	 */
	private static void resetDeclarations(StyledElement style, CssValue value, String pseudoElement)
	{
		if (value == CssValues.NONE)
		{
			return;
		}

		DeclarationWriter writer = (DeclarationWriter)style.getDeclarationWriter();
		IGenericEnumerator iterator1 = ((CssValueList)value).iterator();
		String name = null;
		while (iterator1.hasNext())
		{
			CssPrimitiveValue frame = (CssPrimitiveValue)iterator1.next();
			if (frame == CssValues.NONE)
			{
				break;
			}

			if (frame.getPrimitiveType() == 23)
			{
				if (name != null)
				{
					writer.incrementCounter(name, pseudoElement);
				}

				name = frame.getStringValue();
			}
			else if (frame.getPrimitiveType() == 1 && name != null)
			{
				writer.incrementCounter(name, frame.getFloatValue((short)1), pseudoElement);
				name = null;
			}
		}

		if (name != null)
		{
			// Name without a number
			writer.incrementCounter(name, pseudoElement);
		}
	}

	// Rule entries
	private static class RuleEntry
	{
		/**
		 * Stays 0 for entries built from a rule alone, which then sort ahead of any entry with
		 * higher specificity.
		 */
		private int specificity;
		/**
		 * Null for entries built from a rule alone.
		 */
		private Selector selector;
		private final CssRule rule;

		RuleEntry(CssRule rule)
		{
			this.rule = rule;
		}

		/**
		 * Captures the selector's specificity once at creation; sorting reads only this stored
		 * number.
		 */
		RuleEntry(Selector selector, CssRule rule)
		{
			this.selector = selector;
			this.rule = rule;
			this.specificity = selector.getSpecificity();
		}

		public Selector getSelector()
		{
			return this.selector;
		}

		public CssRule getRule()
		{
			return this.rule;
		}

		public int getSpecificity()
		{
			return this.specificity;
		}
	}

	// Rule list
	private static class RuleList implements IGenericEnumerable<RuleEntry>
	{
		private final List<RuleEntry> entries;

		RuleList()
		{
			this.entries = new List<RuleEntry>();
		}

		@Override
		public IGenericEnumerator<RuleEntry> iterator()
		{
			return this.entries.iterator();
		}

		public void addEntry(RuleEntry value)
		{
			this.entries.addItem(value);
		}

		public int getCount()
		{
			return this.entries.size();
		}


		/**
		 * Appends entries in the given list's order, keeping the collection order that ties rely
		 * on.
		 */
		void addAll(RuleList list)
		{
			Iterator iterator1 = list.iterator();
			try
			{
				while (iterator1.hasNext())
				{
					RuleEntry entry = (RuleEntry)iterator1.next();
					this.entries.addItem(entry);
				}
			}
			finally
			{
				if (TypeUtils.isOfType(iterator1, IDisposable.class))
				{
					((IDisposable)iterator1).dispose();
				}
			}
		}

		// Stable insertion sort by specificity: entries with equal specificity keep their order.
		void sortBySpecificity()
		{
			// An empty list returns early, because the copy below seeds the result with its first
			// element.
			if (this.entries.isEmpty())
			{
				return;
			}

			RuleEntry[] sorted = new RuleEntry[this.entries.size()];
			this.entries.copyTo(sorted);

			this.entries.clear();
			this.entries.insertItem(0, sorted[0]);

			// Example: specificities 10a, 1, 10b, 0 become 0, 1, 10a, 10b; when 10b arrives, the
			// scan stops at 10a because the comparison is strictly greater, so 10b lands after it.
			for (int i = 1; i < sorted.length; i++)
			{
				RuleEntry entry = sorted[i];
				int specificity = entry.getSpecificity();
				int j;
				for (j = i - 1; j >= 0 && this.entries.get_Item(j).getSpecificity() > specificity; j--)
				{
					// Move to the proper place
				}

				this.entries.insertItem(j + 1, entry);
			}
		}
	}

	@Override
	public StyleTreeNode getNode()
	{
		// Returns the constructor's node through getRootNode, so it carries the same LoaderContext
		// cast.
		return this.getRootNode();
	}
}
