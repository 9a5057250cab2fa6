/*
 * Resolves CSS for a document tree: it parses rule sets, cascades matching declarations into
 * per-element DeclarationBlock objects, computes single property values with inheritance and
 * defaults, and applies counter resets and increments. A table of value parsers built in the
 * constructor maps each property between a position index, a name and a priority number, and the
 * other methods address properties through those indexes. computeStyle gathers rules through
 * matchRuleSet and matchRuleSets and writes them with applyRules. computeValue caches that block
 * on the element per pseudo-element and locks each value once parsed, so later calls return the
 * stored result. Page-level blocks from collectDeclarations are cached on the store instead, and
 * applyStore registers counter style rules in the shared style cache.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.vendor.html.engine.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.html.engine.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.vendor.html.engine.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.vendor.html.engine.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.vendor.html.engine.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.selectors.Selector2;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorBase2;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.ValueResult;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.NameKey;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.RuleSetList;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.BinaryRecordBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.IStyleSetter;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssSelectorRule;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.CssStyleRule;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.html.engine.internal.css.ICounterValues;
import com.belvovio.parser.internal.vendor.html.engine.internal.parsing.ErrorSink;
import com.belvovio.parser.internal.vendor.html.engine.internal.parsing.NullErrorSink;
import com.belvovio.parser.internal.vendor.html.engine.internal.parsing.RuleSetParser;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.html.engine.internal.styling.StyleSource;
import com.belvovio.parser.internal.css.StyleCache;
import com.belvovio.parser.internal.vendor.html.engine.internal.styling.IStyleCache;
import com.belvovio.parser.internal.css.PseudoElementType;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.IndexedList;
import com.belvovio.parser.internal.page.KeyedCache;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.EnumFormatter;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ValueParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.UrlValue;
import com.belvovio.parser.internal.vendor.html.engine.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.html.engine.ms.System.StringHelper;
import com.belvovio.parser.internal.vendor.html.engine.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.html.engine.ms.System.ArrayHelper2;

import java.util.Iterator;

public class CssStyleSheet implements ICssEngine
{
	public static final InvariantCulture culture = new InvariantCulture("en-US");
	
	private StoreFactory store;
	private final EngineOwner owner;
	/**
	 * Starts as the NullErrorSink instance; both computeValue overloads report parser exceptions
	 * here before retrying with the default value.
	 */
	private ErrorSink errorSink;
	private AdjustValueEntry adjustments;
	private StyleCache styleCache;
	private SystemFontMap systemFonts;
	
	/**
	 * Position index of the parser with priority 111, resolved once in the constructor;
	 * computeValue compares it with the requested index to give IMG elements the parser default
	 * instead of an inherited value.
	 */
	private final int imgIndex;

	private List<Object> entries;
	private StyleSource styleSource;

	/**
	 * The six tables from here down are filled together in the constructor from the handler list,
	 * so a position index taken from one of them is valid in all the others.
	 */
	private KeywordMap<Integer> indexByName;
	private IndexedList<ValueParserBase> parsers;
	private KeyedCache<Integer, ValueParserBase> parsersByPriority;
	private KeyedCache<Integer, Integer> indexByPriority;
	private KeyedCache<Integer, Integer> priorityByIndex;
	private IndexedList<Boolean> readOnlyFlags;

	/**
	 * Set by setUserAgentStyle and setUserStyle; either may stay null, and computeStyle skips a
	 * null sheet or one with no rules.
	 */
	private CssRuleSet userAgentSheet;
	private CssRuleSet userSheet;

	public CssStyleSheet(StoreFactory store, EngineOwner owner)
	{
		this.errorSink = NullErrorSink.getInstance();
		this.entries = new List();
		this.styleSource = new StyleSource();

		this.store = store;
		this.owner = owner;

		// Handler order fixes the property indexes: the handler at position i in getHandlers()
		// becomes property index i in every table below.
		IGenericList<ValueParserBase> arr = ArrayHelper2.toList(new HandlerRegistry().getHandlers());

		indexByName = new KeywordMap<Integer>(Integer.class, -1);
		parsers = new IndexedList<ValueParserBase>();						
		parsersByPriority = new KeyedCache<Integer, ValueParserBase>(Integer.class, ValueParserBase.class);
		indexByPriority = new KeyedCache<Integer, Integer>(Integer.class, Integer.class, -1);
		priorityByIndex = new KeyedCache<Integer, Integer>(Integer.class, Integer.class);		
		readOnlyFlags = new IndexedList<Boolean>();
		
		for (int i = 0; i < arr.size(); i++)
		{
			parsers.put(i, arr.get_Item(i));
			indexByName.put(arr.get_Item(i).getName(), i);
			parsersByPriority.put(arr.get_Item(i).getPriority(), arr.get_Item(i));
			indexByPriority.put(arr.get_Item(i).getPriority(), i);
			priorityByIndex.put(i, arr.get_Item(i).getPriority());
			// A handler is read-only exactly when it is a ReadOnlyValueParser instance; isReadOnly
			// reports this flag by index.
			readOnlyFlags.put(i, ObjectCasts.isInstanceOf(arr.get_Item(i), ReadOnlyValueParser.class));			
		}		

		styleCache = new StyleCache(styleSource);
		systemFonts = new SystemFontMap();
		// AdjustValueEntry receives this sheet while the constructor is still running, after the
		// parser tables are complete.
		adjustments = new AdjustValueEntry(this);
		
		// Must come after the loop, because the priority table is empty until the handlers have
		// been added.
		imgIndex = indexByPriority(111);
	}

	public final StoreFactory getStore()
	{
		// Returns the store given to the constructor; its rule sets feed the page-level lookups,
		// and its get and put hold the cached page-level blocks.
		return ObjectCasts.castTo(store, StoreFactory.class);
	}

	@Override
	public final EngineOwner getOwner()
	{
		return owner;
	}
	
	public final CssRuleWrapper getRuleWrapper()
	{
		// Media matching and URL loading both go through this cast, so they need the owner to also
		// be a CssRuleWrapper; otherwise the cast throws ClassCastException.
		return (CssRuleWrapper)owner;
	}

	public final ErrorSink getErrorSink()
	{
		return errorSink;
	}

	@Override
	public final CssRuleSet parseRuleSet(String source)
	{
		// Parses with no parent element; setUserAgentStyle and setUserStyle use this overload.
		RuleSetParser parser = new RuleSetParser(this);
		CssRuleSet set = parser.parse(source);
		return set;
	}

	@Override
	public final CssRuleSet parseRuleSet(Element2 parent)
	{
		// The parent element gives both the parser's context and the text that is parsed.
		RuleSetParser parser = new RuleSetParser(this, parent);
		CssRuleSet set = parser.parse(parent.getText());
		return set;
	}

	@Override
	public final CssRuleSet parseRuleSet(String url, Element2 parent)
	{
		// The URL is looked up as a NameKey through the rule wrapper's rule; the result carries
		// raw bytes and possibly an encoding.
		ValueResult value = getRuleWrapper().getRule().find(this, new NameKey(url));

		// A missing or zero-length body yields null rather than an empty rule set, so callers must
		// check for null.
		if (value.getBytes() == null || value.getBytes().length == 0)
		{
			return null;
		}

		AsciiEncoding encoding = value.getEncoding();

		// Falls back to the AsciiEncoding instance when the lookup names no encoding.
		if (encoding == null)
		{
			encoding = AsciiEncoding.getInstance();
		}

		String text = encoding.decode(value.getBytes());

		RuleSetParser parser = new RuleSetParser(this, parent);
		// The parsed set is then cast to CssContext so that the URL can be stored as its selector.
		CssRuleSet set = parser.parse(text);
		((CssContext) set).setSelector(url);
		return set;
	}

	@Override
	public final IStyleSetter createStyle(String selector, Element2 parent)
	{
		// A null or empty selector gives a DrawContext over a fresh, empty DeclarationBlock
		// without running the parser.
		if (StringHelper.isNullOrEmpty(selector))
		{
			return new DrawContext(new DeclarationBlock(this), parent, this);
		}

		RuleSetParser parser = new RuleSetParser(this, parent);
		return parser.parseStyle(selector);
	}

	@Override
	public final IStyleSetter createStyleSetter(AttachedValue owner)
	{
		return new CssStyleSetter(this);
	}

	@Override
	public final int indexOfPriority(int priority)
	{
		// Resolves through the parser's name instead of the priority table: the priority picks a
		// parser, and that parser's name picks the index.
		return indexOf(nameByPriority(priority));
	}

	public final String nameAt(int index)
	{
		return parsers.get(index).getName();
	}

	public final String nameByPriority(int priority)
	{
		return parsersByPriority.get(priority).getName();
	}

	public final int indexOf(String name)
	{
		return indexByName.get(name);
	}

	public final int indexByPriority(int priority)
	{
		return indexByPriority.get(priority);
	}

	public final int priorityOfIndex(int index)
	{
		return priorityByIndex.get(index);
	}

	public final int getCount()
	{
		return parsers.getCount();
	}

	public final ValueParserBase parserAt(int index)
	{
		return parsers.get(index);
	}

	public final ValueParserBase parserByPriority(int priority)
	{
		return parsersByPriority.get(priority);
	}

	/**
	 * Reports whether the handler at this index was a ReadOnlyValueParser when the tables were
	 * built.
	 */
	public final boolean isReadOnly(int index)
	{
		return readOnlyFlags.get(index);
	}

	/**
	 * Builds a new, uncached cascaded block for one element and optional pseudo-element. Later
	 * writes overwrite earlier ones, so the order of the writes below is the precedence order,
	 * lowest first. computeValue and refreshStyle store the result on the element.
	 */
	public final DeclarationBlock computeStyle(Property property, String pseudoElement)
	{
		DeclarationBlock block = new DeclarationBlock(this);

		RuleList userAgentList = null;
		RuleList userList = null;
		RuleList paperList = null;

		// The element's owner is taken as the document's store, and the element itself as the
		// AttachedValue that holds inline style; both casts must succeed.
		StoreFactory paperSheet = (StoreFactory) property.getOwner();
		AttachedValue owner = (AttachedValue) property;

		// A null list means no rules from that origin; the write steps below check for both null
		// and empty.
		if (userAgentSheet != null && userAgentSheet.getRules().getCount() != 0)
		{
			userAgentList = matchRuleSet(userAgentSheet, property, pseudoElement);
		}

		if (userSheet != null && userSheet.getRules().getCount() != 0)
		{
			userList = matchRuleSet(userSheet, property, pseudoElement);
		}

		if (paperSheet != null)
		{
			// Document rules from every rule set of the owner store are merged into one list, in
			// rule-set order.
			paperList = matchRuleSets(paperSheet.getRuleSets(), property, pseudoElement);
		}

		// Without an owner sheet there are no document declarations.
		CssStyleDeclaration paperDeclarations = paperSheet != null ? (CssStyleDeclaration) paperSheet.getDeclarations(property, pseudoElement) : null;
		CssStyleDeclaration inlineStyles = (CssStyleDeclaration) owner.getInlineStyle();


		// Normal pass in order: user-agent rules, user rules, element defaults, document rules,
		// then inline style.
		if (userAgentList != null && userAgentList.getCount() != 0)
		{
			applyRules(block, userAgentList, false);
		}

		if (userList != null && userList.getCount() != 0)
		{
			applyRules(block, userList, false);
		}

		CssStyleDeclaration defaultData;

		if (pseudoElement == null)
		{
			// Without a pseudo-element the element's default declarations apply too.

			defaultData = adjustments.getDefaults(property);

			// Defaults are written directly, so document and inline declarations that come after
			// them can replace them; pseudo-element blocks never receive them.
			int count = defaultData.getLength();

			for (int i = 0; i < count; i++)
			{
				block.setValue(defaultData.getNameIndexAt(i), defaultData.getValueAt(i));
			}
		}

		if (paperList != null && paperList.getCount() != 0)
		{
			applyRules(block, paperList, false);
		}

		// For the element itself skipIndex stays -1, and the loop below copies every inline
		// declaration.
		int skipIndex = -1;

		if (pseudoElement != null)
		{
			// Pseudo-elements don't take the element's inline counter-reset
			skipIndex = this.indexByPriority(85);
		}

		// Inline declarations are written after document rules, so they win among normal
		// declarations, and each keeps its own important flag.
		if (inlineStyles.getLength() != 0)
		{
			int count = inlineStyles.getLength();

			for (int j = 0; j < count; j++)
			{
				int propIndex = inlineStyles.getNameIndexAt(j);

				if (propIndex == skipIndex)
				{
					continue;
				}

				block.setValue(propIndex, inlineStyles.getValueAt(j));
				block.setImportant(propIndex, inlineStyles.isImportantAt(j));
			}
		}

		// Important declarations are applied in the reverse cascading order.

		for (int k = 0; paperDeclarations != null && k < paperDeclarations.getLength(); k++)
		{
			// Only the important document declarations are written here, each marked important;
			// the null test in the loop header makes this pass empty when there is no owner sheet.
			if (paperDeclarations.isImportantAt(k))
			{
				int propIndex = paperDeclarations.getNameIndexAt(k);
				block.setValue(propIndex, paperDeclarations.getValueAt(k));
				block.setImportant(propIndex, true);
			}
		}

		// The important passes then run document, user and user-agent lists in that order, so an
		// important user-agent declaration is written last and wins for its property.
		if (paperList != null && paperList.getCount() != 0)
		{
			applyRules(block, paperList, true);
		}

		if (userList != null && userList.getCount() != 0)
		{
			applyRules(block, userList, true);
		}

		if (userAgentList != null && userAgentList.getCount() != 0)
		{
			applyRules(block, userAgentList, true);
		}

		return block;
	}

	/**
	 * Returns the final value of one property for an element and pseudo-element. The block is
	 * cached on the owner per pseudo-element; a locked entry is returned as is. Otherwise the raw
	 * value is filled from inheritance or the parser default, passed through the parser, then
	 * stored and locked.
	 */
	public final Value computeValue(AttachedValue owner, String pseudoElement, int propertyIndex)
	{
		// With no element, the page-level overload resolves the value, using the same string as
		// the page name.
		if (owner == null)
		{
			return computeValue(pseudoElement, propertyIndex);
		}

		DeclarationBlock block = owner.get(pseudoElement);

		if (block == null)
		{
			block = computeStyle((Property) owner, pseudoElement);
			owner.put(pseudoElement, block);
		}

		Value result = block.getValue(propertyIndex);

		// Locked means an earlier call already parsed and stored this value; this also ends
		// repeated upward recursion for the same element.
		if (block.isLocked(propertyIndex))
		{
			return result;
		}

		ValueParserBase parser = this.parserAt(propertyIndex);
		// baseOwner is where inheritance reads from, normally the nearest ancestor that is an
		// AttachedValue.
		AttachedValue baseOwner = CssStyleSheet.findOwner((Property) owner);

		// For before and after, inheritance reads from the element itself: computeValue(p,
		// "before", i) with no value recurses into computeValue(p, null, i).
		if (pseudoElement != null
				&& (StringHelper.areEqual(pseudoElement, CssKeywords.CssKeywordConstants.BEFORE.getText()) || StringHelper.areEqual(pseudoElement,
						CssKeywords.CssKeywordConstants.AFTER.getText())))
		{
			baseOwner = owner;
		}

		if (result == null)
		{
			// A missing value is inherited only when the parser reports isEmpty and there is a
			// base owner; otherwise the parser default is used.
			if (parser.isEmpty() && baseOwner != null)
			{
				// For the property at imgIndex, an IMG element takes the parser default instead of
				// its ancestor's value.
				if (imgIndex == propertyIndex && "IMG".equals(((Property)owner).getName()))
				{
					result = parser.getDefaultValue();
				}
				else
				{
					// The entry is flagged before the lookup moves to baseOwner; when baseOwner is
					// the element itself the pseudo-element is dropped, otherwise the same
					// pseudo-element is looked up on the ancestor.
					block.setFlagged(propertyIndex, true);
					result = computeValue(baseOwner, baseOwner == owner ? null : pseudoElement, propertyIndex);
				}
			}
			else
			{
				result = parser.getDefaultValue();
			}
		}
		else if (result == CssKeywords.CssKeywordConstants.INHERIT)
		{
			// An explicit inherit keyword takes the same route even when the parser does not
			// report isEmpty; with no base owner it falls back to the parser default.
			if (baseOwner != null)
			{
				block.setFlagged(propertyIndex, true);

				if (pseudoElement != null
						&& (StringHelper.areEqual(pseudoElement, CssKeywords.CssKeywordConstants.BEFORE.getText()) || StringHelper.areEqual(pseudoElement,
								CssKeywords.CssKeywordConstants.AFTER.getText())))
				{
					result = computeValue(baseOwner, null, propertyIndex);
				}
				else
				{
					result = computeValue(baseOwner, pseudoElement, propertyIndex);
				}
			}
			else
			{
				result = parser.getDefaultValue();
			}
		}

		// The parser turns the raw or inherited value into the stored one. A runtime failure is
		// sent to the error sink and parsing is retried with the default value; a second failure
		// propagates to the caller.
		try
		{
			result = parser.parse(owner, this, pseudoElement, block, result, propertyIndex);
		}
		catch (RuntimeException ex)
		{
			getErrorSink().put(ErrorFactory.create(ex));

			result = parser.parse(owner, this, pseudoElement, block, parser.getDefaultValue(), propertyIndex);
		}

		// Storing and locking the result makes later calls for this index return at once.
		block.setValue(propertyIndex, result);
		block.setLocked(propertyIndex, true);
		return result;
	}


	/**
	 * Concatenates each rule set's matches in iteration order; that order matters later, because
	 * the sort in applyRules keeps entries of equal specificity in the order they were added.
	 */
	private RuleList matchRuleSets(final RuleSetList ruleSets, final Property element, final String pseudoElement)
	{
		RuleList list = new RuleList();

		Iterator iterator = ruleSets.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssRuleSet ruleSet = (CssRuleSet)iterator.next();
				RuleList matches = this.matchRuleSet(ruleSet, element, pseudoElement);

				if (matches.getCount() != 0)
				{
					list.addAll(matches);
				}
			}
		}
		finally
		{
			// Every loop in this class disposes its iterator in finally when it implements
			// IDisposable, so an exception or early return still releases it.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return list;
	}

	/**
	 * Collects a RuleEntry for each selector that matches the element, walking imports and media
	 * rules recursively in source order.
	 */
	private RuleList matchRuleSet(final CssRuleSet ruleSet, final Property element, final String pseudoElement)
	{
		RuleList list = new RuleList();
		Iterator iterator = ruleSet.getRules().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssRule rule = (CssRule)iterator.next();

				switch (rule.getType())
				{
				// Type 3 rules are handled as imports: the imported set is followed when its media
				// list is empty or matches the owner's medium.
				case 3:
				{
					ImportRule importRule = (ImportRule) rule;

					if (importRule.getParent() != null)
					{
						boolean apply = true;

						if (importRule.getMediaList().getCount() != 0)
						{
							apply = importRule.getMediaList().matches(this.getRuleWrapper().getOwner().getMedium());
						}

						if (apply)
						{
							RuleList appliance = this.matchRuleSet(importRule.getParent(), element, pseudoElement);

							if (appliance.getCount() != 0)
							{
								list.addAll(appliance);
							}
						}
					}
					break;
				}
				// Selector filter for top-level type 1 rules: with no pseudo-element,
				// pseudo-element selectors are skipped; with before or after, only pseudo-element
				// selectors pass; any other pseudo-element string lets both kinds through. Every
				// selector that passes must still match.
				case 1:
				{
					if (rule.getType() == 1)
					{
						CounterNode cc = ObjectCasts.castTo(rule, CounterNode.class);
						Iterator selectorIterator = cc.getContent().iterator();

						try
						{
							while (selectorIterator.hasNext())
							{
								SelectorBase2 selector = (SelectorBase2)selectorIterator.next();
								if (pseudoElement == null && selector.isPseudoElement()
										|| pseudoElement != null && ("before".equals(pseudoElement) || "after".equals(pseudoElement)) && !selector.isPseudoElement()
										|| !selector.matches(element, pseudoElement))
								{
									continue;
								}

								// One entry is added per matching selector, so a rule matched by
								// two selectors is applied twice, each time with its own
								// specificity.
								list.add(new RuleEntry(selector, cc));
							}
						}
						finally
						{
							if (ObjectCasts.isDisposable(selectorIterator, IDisposable.class))
							{
								((IDisposable) selectorIterator).dispose();
							}
						}
					}
					break;
				}
				// Type 4 rules are media rules. A non-matching media list skips the whole block,
				// and inside it only type 1 rules are examined, so imports and nested media rules
				// there are not followed.
				case 4:
				{
					CssMediaRule mediaRule = (CssMediaRule) rule;

					if (!mediaRule.getMediaList().matches(this.getRuleWrapper().getOwner().getMedium()))
					{
						break;
					}

					Iterator subRuleIterator = mediaRule.getRuleList().iterator();

					try
					{
						while (subRuleIterator.hasNext())
						{
							CssRule subRule = (CssRule)subRuleIterator.next();

							if (subRule.getType() == 1)
							{
								CounterNode sub = (CounterNode) subRule;
								Iterator selectorIterator = sub.getContent().iterator();

								try
								{
									while (selectorIterator.hasNext())
									{
										SelectorBase2 selector = (SelectorBase2)selectorIterator.next();

										// Without a pseudo-element, pseudo-element selectors are
										// skipped; with any pseudo-element, only pseudo-element
										// selectors count.
										if (pseudoElement == null && selector.isPseudoElement()
												|| pseudoElement != null && !selector.isPseudoElement() || !selector.matches(element, pseudoElement))
										{
											continue;
										}

										list.add(new RuleEntry(selector, sub));
									}
								}
								finally
								{
									if (ObjectCasts.isDisposable(selectorIterator, IDisposable.class))
									{
										((IDisposable) selectorIterator).dispose();
									}
								}
							}
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(subRuleIterator, IDisposable.class))
						{
							((IDisposable) subRuleIterator).dispose();
						}
					}
					break;
				}
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return list;
	}

	/**
	 * Collects type 6 page rules that apply to a page name, following imports the same way as
	 * matchRuleSet.
	 */
	private RuleList matchRuleSetByName(final CssRuleSet ruleSet, final String name)
	{
		RuleList list = new RuleList();
		Iterator iterator = ruleSet.getRules().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssRule rule = (CssRule)iterator.next();

				switch (rule.getType())
				{
				case 3:
				{
					ImportRule importRule = (ImportRule) rule;

					if (importRule.getParent() != null)
					{
						boolean apply = true;

						if (importRule.getMediaList().getCount() != 0)
						{
							apply = importRule.getMediaList().matches(this.getRuleWrapper().getOwner().getMedium());
						}

						if (apply)
						{
							RuleList appliance = this.matchRuleSetByName(importRule.getParent(), name);

							if (appliance.getCount() != 0)
							{
								list.addAll(appliance);
							}
						}
					}
					break;
				}
				case 6:
				{
					CssPageRule pageRule = (CssPageRule) rule;

					// A page rule without selectors applies to every name and keeps specificity 0
					// from the one-argument RuleEntry constructor.
					if (pageRule.getSelectors().getCount() == 0)
					{
						list.add(new RuleEntry(rule));
					}

					Iterator selectorIterator = pageRule.getSelectors().iterator();
					try
					{
						while (selectorIterator.hasNext())
						{
							SelectorBase2 selector = (SelectorBase2)selectorIterator.next();
							// Page selectors are tested with a null element and the page name.
							if (selector.matches(null, name))
								list.add(new RuleEntry(selector, pageRule));
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(selectorIterator, IDisposable.class))
						{
							((IDisposable) selectorIterator).dispose();
						}
					}
					break;
				}
				case 4:
				{
					CssMediaRule mediaRule = (CssMediaRule) rule;

					if (!mediaRule.getMediaList().matches(this.getRuleWrapper().getOwner().getMedium()))
					{
						break;
					}

					Iterator subRuleIterator = mediaRule.getRuleList().iterator();

					try
					{
						while (subRuleIterator.hasNext())
						{
							CssRule subRule = (CssRule)subRuleIterator.next();

							// Type 6 rules inside a matching media rule are added with specificity
							// 0 and without testing their selectors.
							if (subRule.getType() == 6)
							{
								list.add(new RuleEntry(subRule));
							}
						}
					}
					finally
					{
						if (ObjectCasts.isDisposable(subRuleIterator, IDisposable.class))
						{
							((IDisposable) subRuleIterator).dispose();
						}
					}
					break;
				}
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return list;
	}

	/**
	 * Ordered list of matched rules; add and addAll keep insertion order until sort reorders the
	 * entries by specificity.
	 */
	private static class RuleList implements IGenericEnumerable<CssStyleSheet.RuleEntry>
	{
		private List<CssStyleSheet.RuleEntry> items = new List<CssStyleSheet.RuleEntry>();

		@Override
		public final IGenericEnumerator<CssStyleSheet.RuleEntry> iterator()
		{
			return items.iterator();
		}

		public final void add(CssStyleSheet.RuleEntry entry)
		{
			items.addItem(entry);
		}

		public final int getCount()
		{
			return items.size();
		}

		public final void addAll(RuleList second)
		{
			Iterator iterator = second.iterator();
			try
			{
				while (iterator.hasNext())
				{
					RuleEntry entry = (RuleEntry)iterator.next();
					items.addItem(entry);
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}

		// Stable insertion sort by ascending specificity.
		public final void sort()
		{
			// Example: specificities 10, 1, 10, 0 become 0, 1, 10, 10, with the two 10s still in
			// their original order, because the scan stops at an equal value (strict
			// greater-than).
			if (items.size() == 0)
			{
				return;
			}

			CssStyleSheet.RuleEntry[] array = new CssStyleSheet.RuleEntry[items.size()];
			items.copyTo(array);
			items.clear();
			// The first entry seeds the rebuilt list; each later entry is inserted right after the
			// last one whose specificity is not greater than its own.
			items.insertItem(0, array[0]);

			for (int i = 1; i < array.length; i++)
			{
				CssStyleSheet.RuleEntry item = array[i];
				int spec = item.getSpecificity();

				int j;
				for (j = i - 1; j >= 0 && items.get_Item(j).getSpecificity() > spec; j--)
				{ }

				items.insertItem(j + 1, item);
			}
		}
	}

	/**
	 * Pairs a rule with the selector that matched it; specificity is read from the selector once,
	 * at construction, and stays 0 when the constructor is given no selector.
	 */
	private static class RuleEntry
	{
		private int specificity;
		private SelectorBase2 selector;
		private CssRule rule;

		public RuleEntry(CssRule rule)
		{
			this.rule = rule;
		}

		public RuleEntry(SelectorBase2 selector, CssRule rule)
		{
			this.selector = selector;
			this.rule = rule;
			this.specificity = selector.specificity();
		}

		public final CssRule getRule()
		{
			return rule;
		}

		public final int getSpecificity()
		{
			return specificity;
		}
	}

	/**
	 * Writes one list into the target block, lowest specificity first, so higher specificity
	 * overwrites. Only declarations whose important flag equals the argument are copied, which is
	 * why callers call it once per flag. The list is sorted in place.
	 */
	private void applyRules(DeclarationBlock target, RuleList list, boolean important)
	{
		list.sort();

		Iterator iterator = list.iterator();

		try
		{
			while (iterator.hasNext())
			{
				CssStyleSheet.RuleEntry entry = (CssStyleSheet.RuleEntry)iterator.next();
				CssStyleDeclaration declarations = null;

				// Type 1 rules give their declarations through CssSelectorRule, type 6 rules
				// through CssStyleRule.
				if (entry.getRule().getType() == 1)
				{
					declarations = (CssStyleDeclaration) ((CssSelectorRule) entry.getRule()).getDeclarations();
				}
				else if (entry.getRule().getType() == 6)
				{
					declarations = (CssStyleDeclaration) ((CssStyleRule) entry.getRule()).getDeclarations();
				}

				for (int i = 0; i < declarations.getLength(); i++)
				{
					int index = declarations.getNameIndexAt(i);

					if (important != declarations.isImportantAt(i))
					{
						continue;
					}

					Value value = declarations.getValueAt(i);

					// Relative URLs are resolved against the style sheet's location.
					if (ObjectCasts.isInstanceOf(value, UrlValue.class) && entry.getRule().getStyleSheet().getUrl() != null
							&& !isAbsoluteUrl(ObjectCasts.castTo(value, UrlValue.class).getUrl()))
					{
						UrlValue urlValue = ObjectCasts.castTo(value, UrlValue.class);
						int index2 = StringHelper.lastIndexOf(entry.getRule().getStyleSheet().getUrl(), '/');
						String fileName = StringHelper.substring(entry.getRule().getStyleSheet().getUrl(), 0, ++index2);
						value = new UrlValue(StringHelper.concat(new String[] { fileName, urlValue.getUrl() }));
					}

					target.setValue(index, value);
					// The important flag is written along with the value, so a later normal write
					// for the same property sets it back to false.
					target.setImportant(index, declarations.isImportantAt(i));
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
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
	 * Builds a page-level block from the page rules in the store's rule sets that match the name:
	 * normal declarations first, then important ones over them. Element defaults, inline style and
	 * the user-agent and user sheets take no part.
	 */
	private DeclarationBlock collectDeclarations(String pseudoClass)
	{
		DeclarationBlock block = new DeclarationBlock(this);

		RuleList normalList = new RuleList();
		Iterator iterator = getStore().getRuleSets().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssRuleSet ruleSet = (CssRuleSet)iterator.next();
				RuleList matches = this.matchRuleSetByName(ruleSet, pseudoClass);

				if (matches.getCount() != 0)
				{
					normalList.addAll(matches);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		this.applyRules(block, normalList, false);
		this.applyRules(block, normalList, true);

		return block;
	}


	/**
	 * Page-level counterpart of computeValue: blocks are cached on the store per name, there is no
	 * inheritance step, and the parser receives a null owner.
	 */
	public final Value computeValue(String pseudoClass, int propertyIndex)
	{
		DeclarationBlock block = getStore().get(pseudoClass);

		if (block == null)
		{
			block = collectDeclarations(pseudoClass);
			getStore().put(pseudoClass, block);
		}

		Value result = block.getValue(propertyIndex);

		if (block.isLocked(propertyIndex))
		{
			return result;
		}

		ValueParserBase parser = this.parserAt(propertyIndex);

		try
		{
			result = parser.parse(null, this, pseudoClass, block, result, propertyIndex);
		}
		catch (RuntimeException ex)
		{
			getErrorSink().put(ErrorFactory.create(ex));

			result = parser.parse(null, this, pseudoClass, block, parser.getDefaultValue(), propertyIndex);
		}

		block.setValue(propertyIndex, result);
		block.setLocked(propertyIndex, true);
		return result;
	}

	/**
	 * Walks up from the parent and returns the nearest ancestor that ObjectCasts.castTo accepts as
	 * an AttachedValue, or null once the walk passes the top. The element must have a parent,
	 * because the first step reads from it.
	 */
	public static AttachedValue findOwner(final Property element)
	{
		Element2 node = element.getParent();

		do
		{
			AttachedValue value = ObjectCasts.castTo(node, AttachedValue.class);

			if (value != null)
			{
				return value;
			}

			node = node.getParent();
		}
		while (node != null);

		return null;
	}

	@Override
	public final void applyStore(final StoreFactory styles)
	{
		// Only an ElementStore whose namespaces store is not null is processed. Both stores are
		// scanned, so their counter style rules reach the style cache.
		ElementStore elements = ObjectCasts.castTo(styles, ElementStore.class);

		if (elements == null)
		{
			return;
		}

		if (elements.getNamespaces() == null)
		{
			return;
		}

		this.refreshStore(styles);
		this.refreshStore(elements.getNamespaces());
	}

	
	@Override
	public final Dictionary<Integer, DeclarationBlock> getPseudoStyles()
	{
		// Keys 6, 7 and 8 are PseudoElementType values; the enum name of each key is the page name
		// passed to collectDeclarations.
		Dictionary<Integer, DeclarationBlock> result = new Dictionary<Integer, DeclarationBlock>();
		
		result.addItem(6, this.collectDeclarations(EnumFormatter.getName(ObjectCasts.typeOf(PseudoElementType.class), 6)));		
		result.addItem(7, this.collectDeclarations(EnumFormatter.getName(ObjectCasts.typeOf(PseudoElementType.class), 7)));		
		result.addItem(8, this.collectDeclarations(EnumFormatter.getName(ObjectCasts.typeOf(PseudoElementType.class), 8)));		
		
		return result;
	}
	
	
	/**
	 * Reports whether any top-level page rule in the store's rule sets has a selector matching the
	 * enum name of the given PseudoElementType value; imports and media rules are not searched.
	 * Returning from inside the loops still runs each finally, so the open iterators are disposed.
	 */
	@Override
	public final boolean hasPseudoElement(int type)
	{
		Iterator iterator = this.getStore().getRuleSets().iterator();

		try
		{
			while (iterator.hasNext())
			{
				// Entries that castTo does not accept as a CssRuleSet are skipped.
				CssRuleSet set = ObjectCasts.castTo((BinaryRecordBase) iterator.next(), CssRuleSet.class);
				if (set == null)
				{
					continue;
				}

				Iterator ruleIterator = set.getRules().iterator();

				try
				{
					while (ruleIterator.hasNext())
					{
						CssRule rule = (CssRule)ruleIterator.next();
						if (rule.getType() != 6)
						{
							continue;
						}

						CssPageRule pageRule = ObjectCasts.castTo(rule, CssPageRule.class);
						if (pageRule == null)
						{
							continue;
						}

						Iterator selectorIterator = pageRule.getSelectors().iterator();

						try
						{
							while (selectorIterator.hasNext())
							{
								SelectorBase2 selector = (SelectorBase2) (Selector2) selectorIterator.next();
								if (selector.matches(null, EnumHelper.format(PseudoElementType.class, type)))
								{
									return true;
								}
							}
						}
						finally
						{
							if (ObjectCasts.isDisposable(selectorIterator, IDisposable.class))
							{
								((IDisposable) selectorIterator).dispose();
							}
						}
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(ruleIterator, IDisposable.class))
					{
						((IDisposable) ruleIterator).dispose();
					}
				}
			}

			return false;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	@Override
	public final ICounterValues createCounterSet(final AttachedValue owner)
	{
		return new CounterSet((Property) owner);
	}

	@Override
	public final IStyleCache getStyleCache()
	{
		return styleCache;
	}

	@Override
	public final void setUserAgentStyle(final String stylesheet)
	{
		// Replaces any earlier user-agent sheet; computeStyle reads the new one on its next call,
		// but blocks already cached on elements keep the values they had.
		userAgentSheet = this.parseRuleSet(stylesheet);
	}

	@Override
	public final void setUserStyle(final String stylesheet)
	{
		userSheet = this.parseRuleSet(stylesheet);
	}

	public final SystemFontMap getSystemFonts()
	{
		return systemFonts;
	}

	@Override
	public final void updateStyle(AttachedValue owner)
	{
		this.refreshStyle(ObjectCasts.castTo(owner, Property.class));
	}

	/**
	 * Applies counter resets and increments for an element and its before and after
	 * pseudo-elements, fills in inheritable values from the parent, then visits following nodes
	 * whose flags equal 1. Blocks are computed and cached on demand, the same way computeValue
	 * does it.
	 */
	private void refreshStyle(Property element)
	{
		AttachedValue elemOwner = ObjectCasts.castTo(element, AttachedValue.class);

		if (elemOwner != null)
		{
			DeclarationBlock block = elemOwner.get(null);

			if (block == null)
			{
				block = this.computeStyle(element, null);
				elemOwner.put(null, block);
			}

			Value styleValue = block.getValue(this.indexByPriority(92));
			
			// Counters are skipped only when the property at priority 92 has the text none; a
			// missing value still lets them run.
			if (styleValue == null || !"none".equals(styleValue.getText()))
			{
				int resetIndex = this.indexByPriority(85);
				int incrementIndex = this.indexByPriority(84);
				int contentIndex = this.indexByPriority(83);
			
				Value value = block.getValue(resetIndex);

				// For the element and for each pseudo-element, the reset value is passed to the
				// counter set before the increment value.
				if (value != null)
				{
					this.applyCounterReset(elemOwner, value, null);
				}

				Value incrementValue = block.getValue(incrementIndex);

				if (incrementValue != null)
				{
					this.applyCounterIncrement(elemOwner, incrementValue, (String)null);
				}

				DeclarationBlock decl = elemOwner.get("before");

				if (decl == null)
				{
					decl = this.computeStyle(element, "before");
					elemOwner.put("before", decl);
				}

				// A pseudo-element's counters are applied only when its block has a content value;
				// they go to the element's own counter set, tagged with the pseudo-element name.
				if (decl.getValue(contentIndex) != null)
				{
					Value declValue = decl.getValue(resetIndex);

					if (declValue != null)
					{
						this.applyCounterReset(elemOwner, declValue, "before");
					}

					declValue = decl.getValue(incrementIndex);

					if (declValue != null)
					{
						this.applyCounterIncrement(elemOwner, declValue, "before");
					}
				}

				block = elemOwner.get("after");

				if (block == null)
				{
					block = this.computeStyle(element, "after");
					elemOwner.put("after", block);
				}

				if (block.getValue(contentIndex) != null)
				{
					Value styleValue2 = block.getValue(resetIndex);

					if (styleValue2 != null)
					{
						this.applyCounterReset(elemOwner, styleValue2, "after");
					}

					styleValue2 = block.getValue(incrementIndex);

					if (styleValue2 != null)
					{
						this.applyCounterIncrement(elemOwner, styleValue2, "after");
					}
				}
			}
			
			AttachedValue parentOwner = CssStyleSheet.findOwner(element);

			if (parentOwner != null)
			{
				DeclarationBlock parentDecl = parentOwner.get((String)null);

				if (parentDecl != null)
				{
					// For each property the parent's block has and this block lacks, computeValue
					// runs when the parser reports isEmpty, which caches the inherited result in
					// the element's own block.
					for (int i = 0, count = this.getCount(); i < count; i++)
					{
						Value parentStyle = parentDecl.getValue(i);
						Value elemStyle = block.getValue(i);

						if (parentStyle != null && elemStyle == null)
						{
							if (this.parserAt(i).isEmpty())
							{
								this.computeValue(elemOwner, null, i);
							}
						}
					}
				}
			}
		}

		// The walk starts at getNext and steps with getLast; only nodes whose flags equal 1 are
		// visited, each cast to Property.
		for (Element2 child = element.getNext(); child != null; child = child.getLast())
		{
			if (child.getFlags() == 1)
			{
				this.refreshStyle((Property)child);
			}
		}
	}

	/**
	 * Passes each rule set of the store to applyRuleSet in iteration order.
	 */
	private void refreshStore(StoreFactory styles)
	{
		RuleSetList ruleSets = styles.getRuleSets();
		
		Iterator iterator = ruleSets.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssRuleSet ruleSet = (CssRuleSet)iterator.next();
				applyRuleSet(ruleSet);
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		
	}

	/**
	 * Follows imports under the same media test as matchRuleSet and adds each type 11 rule, a
	 * CssCounterStyleRule, to styleCache; any other rule type is skipped, media rules included.
	 */
	private void applyRuleSet(CssRuleSet ruleSet)
	{
		Iterator iterator = ruleSet.getRules().iterator();
		try
		{		
			while (iterator.hasNext())
			{
				CssRule abstractRule = (CssRule)iterator.next();			
				switch (abstractRule.getType())
				{
				case 3:
				{
					ImportRule rule = (ImportRule) abstractRule;

					if (rule.getParent() != null)
					{
						if (rule.getMediaList().getCount() != 0)
						{
							if (rule.getMediaList().matches(this.getRuleWrapper().getOwner().getMedium()))
							{
								this.applyRuleSet(rule.getParent());
							}
						}
						else
						{
							this.applyRuleSet(rule.getParent());
						}
					}
					break;
				}
				case 11:
					{
						CssCounterStyleRule ruleCounter = (CssCounterStyleRule)abstractRule;
						styleCache.add(ruleCounter);
					}
					break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/**
	 * Walks a value list of counter names (type code 21), each optionally followed by a number
	 * (type code 1). Example: a b 5 c resets a, sets b to 5 and resets c. A number with no pending
	 * name is ignored, and the END keyword, whether the whole value or one item, stops the walk.
	 */
	private void applyCounterReset(AttachedValue owner, Value styleValue, String elemType)
	{
		if (styleValue == CssKeywords.CssKeywordConstants.END)
		{
			return;
		}

		ICounterSet counter = (ICounterSet) owner.getCounterSet();
		String countName = null;
		IGenericEnumerator enumratorVl = ((ValueList)styleValue).iterator();
		
		// Items are counter names, each optionally followed by a number.
		while (enumratorVl.hasNext())
		{
			TypedValue value = (TypedValue) enumratorVl.next();
			if (value == CssKeywords.CssKeywordConstants.END)
			{
				break;
			}

			if (value.getTypeCode2() == 21)
			{
				// A new name while another is pending means the earlier name had no number, so it
				// is reset before being replaced.
				if (countName != null)
				{
					counter.resetCounter(countName, elemType);
				}

				countName = value.getTextValue();
				continue;
			}

			if (value.getTypeCode2() == 1)
			{
				if (countName == null)
				{
					continue;
				}

				counter.setCounter(countName, value.getIntValue((short) 1), elemType);
				countName = null;
			}
		}

		// A name still pending when the list ends is reset as well.
		if (countName != null)
		{
			counter.resetCounter(countName, elemType);
		}
	}

	/**
	 * Same list walk as applyCounterReset: a name followed by a number calls incrementBy, a bare
	 * name calls increment. Example: x 2 y gives incrementBy(x, 2) and then increment(y).
	 */
	private void applyCounterIncrement(AttachedValue owner, Value styleValue, String elemType)
	{
		if (styleValue == CssKeywords.CssKeywordConstants.END)
		{
			return;
		}

		ICounterSet counter = (ICounterSet)owner.getCounterSet();
		String countName = null;
		IGenericEnumerator enumratorVl = ((ValueList)styleValue).iterator();
		
		while (enumratorVl.hasNext())
		{
			TypedValue value = (TypedValue) enumratorVl.next();

			if (value == CssKeywords.CssKeywordConstants.END)
			{
				break;
			}

			if (value.getTypeCode2() == 21)
			{
				if (countName != null)
				{
					counter.increment(countName, elemType);
				}

				countName = value.getTextValue();
				continue;
			}

			if (value.getTypeCode2() == 1)
			{
				if (countName == null)
				{
					continue;
				}

				counter.incrementBy(countName, value.getIntValue((short) 1), elemType);
				countName = null;
			}
		}

		if (countName != null)
		{
			counter.increment(countName, elemType);
		}
	}	
}
