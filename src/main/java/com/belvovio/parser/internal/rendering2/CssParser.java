/*
 * Turns stylesheet text into a list of rules: style rules, import, namespace and page at-rules,
 * and media blocks that group the rules nested inside them. Each static entry point builds a fresh
 * parser, so the rule stack, namespace map and the two permission flags hold state for a single
 * stylesheet only. Parsing reads tokens from a TokenSource that supports pushBack, so most methods
 * peek at one token, push it back, and let collectToken consume a whole balanced group.
 * Declaration values are parsed by parseTerm into keyword objects, which the property descriptor
 * then turns into ShapeStyles.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.css.internal.StringBuilderHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;

final class CssParser
{
	/**
	 * Set when the stylesheet type is 2; it is only handed on to descriptor.createStyles.
	 */
	private boolean legacySyntax;
	/**
	 * Holds one level per open media block; rules are always added to the innermost level.
	 */
	private RuleStack ruleStack = new RuleStack();
	private NamespaceMap namespaces = new NamespaceMap();
	private UrlResolver urlResolver;
	/**
	 * Once any non-import rule is added at top level, or a media block opens, both flags go false,
	 * and they never become true again. Import rules are accepted only while importAllowed holds;
	 * namespace rules need rulesAllowed and the top level.
	 */
	private boolean rulesAllowed = true;
	private boolean importAllowed = true;
	/**
	 * Passed to parseValues as its containsUnicodeRanges flag, so type 3 tokens in declaration
	 * values are read as unicode ranges instead of hex colors.
	 */
	private boolean strictValues;

	/**
	 * createAtRule and lengthUnitCode switch on positions in this table (0 to 2 at-rules, 3 to 11
	 * units), so the entries must keep this order.
	 */
	private static final NameIndex keywordTable = new NameIndex(
   		"import", "namespace", "page",
   		"in", "cm", "mm", "pt", "pc", "px", "em", "ex", "rem");

	private CssParser(int stylesheetType, UrlResolver urlResolver, boolean strictValues)
	{
		this.legacySyntax = (stylesheetType == 2);
		this.urlResolver = urlResolver;
		this.strictValues = strictValues;
	}

	static ArrayList<CssRule2> parseStylesheet(String source, int stylesheetType,
		UrlResolver urlResolver, boolean strictValues)
	{
		CssParser p = new CssParser(stylesheetType, urlResolver, strictValues);
		return p.parseRules(new StringTokenSource(source));
	}

	/**
	 * The version is used as the stylesheet type, so version 2 turns on legacy syntax; there is no
	 * resolver and no strict value parsing.
	 */
	static ShapeStyles parseDeclarations(String source, int version)
	{
		CssParser p = new CssParser(version, null, false);
		return p.parseDeclarationBlock(new StringTokenSource(source), false);
	}

	static CssKeyword parseValue(String source)
	{
		return parseSingleValue(source, false);
	}

	static MediaQuery parseMediaQueries(String source)
	{
		return parseMediaQuery(new StringTokenSource(source));
	}

	/**
	 * Loops until the source is empty, dispatching on each token: media at-keywords open a nested
	 * level, other type 2 tokens go to parseAtRule, and everything else starts a style rule.
	 */
	private ArrayList<CssRule2> parseRules(TokenSource source)
	{
		while (source.hasNext())
		{
			CssToken token = source.next();
			// Types 13 and 14 are ignored only at top level; inside a media block they fall
			// through to become part of a style rule prelude.
			if (ruleStack.isTopLevel() &&
				(token.getType() == 14 || token.getType() == 13))
				continue;
			// Inside a media block a type 21 token ends that block rather than starting a rule.
			if (!ruleStack.isTopLevel() && token.getType() == 21)
			{
				endBlock();
				continue;
			}

			switch (token.getType())
			{
				case 12:
					continue;
				case 2:
					String keyword = ((CssValueToken)token).getText();
					if ("media".equals(StringHelper.toLower(keyword)))
					{
						ArrayList<CssToken> prelude = readPrelude(source);
						// The prelude stops before a type 24, 16 or 20 token; only a type 20 opens
						// the block, otherwise the media rule is dropped along with the token that
						// ended it.
						CssToken next = source.next();
						if (next.getType() == 20)
							addMediaRule(prelude);
					}
					else
					{
						// Pushed back so that parseAtRule can read the keyword again.
						source.pushBack();
						addRule(parseAtRule(source, ruleStack.isTopLevel()));
					}
					break;
				default:
					source.pushBack();
					addRule(parseStyleRule(source));
					break;
			}
		}

		// Blocks still open at the end of input are closed, so their rules are not lost.
		while (!ruleStack.isTopLevel())
			endBlock();

		return ruleStack.getRules();
	}

	private void addMediaRule(ArrayList<CssToken> prelude)
	{
		MediaQuery mediaQuery = parseMediaQuery(new ListTokenSource(prelude));
		ruleStack.push(mediaQuery);
		rulesAllowed = false;
		importAllowed = false;
	}

	/**
	 * The media query and the rule list must be read before the pop, because afterwards getRules
	 * returns the parent level, which receives the new group.
	 */
	private void endBlock()
	{
		GroupRule mediaRule = createGroupRule(ruleStack.getMediaQuery(), ruleStack.getRules());
		ruleStack.pop();
		addRule(mediaRule);
	}

	private void addRule(CssRule2 rule)
	{
		if (rule == null)
			return;
		ListHelper.add(ruleStack.getRules(), rule);
		// Inside a media block the flags are already false from addMediaRule.
		if (ruleStack.isTopLevel() && !(rule instanceof ImportRule))
		{
			rulesAllowed = false;
			importAllowed = false;
		}
	}

	/**
	 * Collects prelude tokens one balanced group at a time until a type 20 token, then collects
	 * the block up to its matching type 21. If a type 24 token comes first, it is left for the
	 * caller and no rule results.
	 */
	private CssRule parseStyleRule(TokenSource source)
	{
		ArrayList<CssToken> prelude = new ArrayList<CssToken>();
		boolean done = false;
		do
		{
			CssToken token = source.next();
			switch (token.getType())
			{
				case 20:
					ArrayList<CssToken> block = new ArrayList<CssToken>();
					collectBlock(source, block);
					return createStyleRule(prelude, block);
				case 24:
					source.pushBack();
					done = true;
					break;
				default:
					source.pushBack();
					collectToken(source, prelude);
					break;
			}
		} while (!done);
		return null;
	}

	/**
	 * When no type 20 follows the prelude, the type 16 or 24 token that ended it is consumed and
	 * the block stays null. createImport and addNamespace require this, while createPageRule
	 * rejects it.
	 */
	private CssRule2 parseAtRule(TokenSource source, boolean topLevel)
	{
		String keyword = ((CssValueToken)source.next()).getText();
		keyword = StringHelper.toLower(keyword);
		ArrayList<CssToken> prelude = readPrelude(source);
		CssToken token = source.next();
		ArrayList<CssToken> block = null;
		if (token.getType() == 20)
		{
			block = new ArrayList<CssToken>();
			collectBlock(source, block);
		}
		return createAtRule(keyword, prelude, block, topLevel);
	}

	private static ArrayList<CssToken> readPrelude(TokenSource source)
	{
		ArrayList<CssToken> prelude = new ArrayList<CssToken>();
		CssToken token = source.next();
		while (token.getType() != 24 && token.getType() != 16
			&& token.getType() != 20)
		{
			source.pushBack();
			collectToken(source, prelude);
			token = source.next();
		}
		// The stopping token is left unread so the caller can decide on it.
		source.pushBack();
		return prelude;
	}

	/**
	 * Discards tokens through the next type 16 or 24 token, or through a whole type 20 block
	 * together with its closing token.
	 */
	private static void skipBlock(TokenSource source)
	{
		boolean done = false;
		do
		{
			CssToken token = source.next();
			switch (token.getType())
			{
				case 16:
				case 24:
					done = true;
					break;
				case 20:
					collectBlock(source, null);
					done = true;
					break;
				default:
					source.pushBack();
					collectToken(source, null);
					break;
			}
		} while (!done);
	}

	/**
	 * Type 16 tokens separate declarations, and a type 0 token starts one. Any other token throws
	 * away everything up to the next type 16. Page blocks pass withinRule so nested at-rules are
	 * skipped whole.
	 */
	private ShapeStyles parseDeclarationBlock(TokenSource source, boolean withinRule)
	{
		DeclarationsBuilder builder = new DeclarationsBuilder();
		CssToken token;
		while (!(token = source.nextNonSpace()).isEof())
		{
			if (withinRule && token.getType() == 2)
			{
				skipBlock(source);
				continue;
			}

			switch (token.getType())
			{
				case 16:
					continue;
				case 0:
					ShapeStyles declaration = parseDeclaration(source, ((CssValueToken)token).getText());
					if (declaration != null)
						builder.add(declaration);
					break;
				default:
					source.pushBack();
					while ((token = source.next()).getType() != 16 &&
						!token.isEof())
					{
						source.pushBack();
						collectToken(source, null);
					}
					continue;
			}

		}
		return builder.build();
	}

	private ShapeStyles parseDeclaration(TokenSource source, String name)
	{
		StringHelper.hasText(name);

		CssToken token = source.nextNonSpace();
		// With no type 15 after the name the declaration is dropped. The token is pushed back
		// unless it is a separator or the end, so the caller carries on from it.
		if (token.getType() != 15)
		{
			if (token.getType() != 16 && !token.isEof())
				source.pushBack();
			return null;
		}

		ArrayList<CssToken> value = new ArrayList<CssToken>();

		// Only leading whitespace is skipped; whitespace inside the value is kept, because later
		// tokens are read with next.
		token = source.nextNonSpace();
		while (token.getType() != 16 && !token.isEof())
		{
			source.pushBack();
			collectToken(source, value);
			token = source.next();
		}

		// Extraction comes before trimming because removing the tail can expose whitespace: red
		// !important gives red, space, !, important, which becomes red, space and then just red.
		boolean important = extractImportant(value);

		if (value.size() > 0 && value.get(value.size() - 1).isWhitespace())
			value.remove(value.size() - 1);

		return createDeclaration(name, value, important);
	}

	/**
	 * Finds the last type 0 token reading important (in any case), then the nearest ! delimiter
	 * before it, and cuts the list from that ! to the end. A match at index 0 cannot count, since
	 * it has no room for a ! before it.
	 */
	private static boolean extractImportant(ArrayList<CssToken> tokens)
	{
		boolean found = false;
		int importantPosition = -1;
		for (int i = tokens.size() - 1; i >= 0; i--)
		{
			CssToken token = tokens.get(i);
			if (!token.isWhitespace() &&
				token.getType() == 0 &&
				"important".equals(StringHelper.toLower(((CssValueToken)token).getText())))
			{
				importantPosition = i;
				break;
			}
		}

		if (importantPosition > 0)
		{
			for (int i = importantPosition - 1; i >= 0; i--)
			{
				CssToken token = tokens.get(i);
				if (!token.isWhitespace() && token.isDelimiter('!'))
				{
					found = true;
					ListHelper.removeRange(tokens, i, tokens.size() - i);
					break;
				}
			}
		}

		return found;
	}

	private CssRule2 createAtRule(String keyword, ArrayList<CssToken> prelude,
		ArrayList<CssToken> block, boolean topLevel)
	{
		StringHelper.isLowerCase(keyword);

		// Unknown keywords, and unit entries of the table, fall out of the switch and give null.
		switch (keywordTable.indexOf(keyword))
		{
			case (0): //import
				if (importAllowed)
					return createImport(prelude, block);
				break;
			case (1): //namespace
				if (rulesAllowed && topLevel)
					addNamespace(prelude, block);
				break;
			case (2): //page
				return createPageRule(prelude, block);
		}

		return null;
	}

	/**
	 * Accepts only a block-less prelude made of an optional type 0 prefix, one type 4 or 6 URI
	 * token, and nothing after that.
	 */
	private void addNamespace(ArrayList<CssToken> prelude, ArrayList<CssToken> block)
	{
		if (block != null)
			return;

		TokenSource source = new ListTokenSource(prelude);
		String prefix = "";

		CssToken token = source.nextNonSpace();
		if (token.getType() == 0)
		{
			prefix = ((CssValueToken)token).getText();
			token = source.nextNonSpace();
		}
		if (token.getType() != 4 && token.getType() != 6)
			return;

		String uri = ((CssValueToken)token).getText();

		token = source.nextNonSpace();
		if (!token.isEof())
			return;

		String nsName;
		// A prefix that is already declared is remapped, and any other prefix is mapped fresh.
		// Without a resolver the stored name is the existing prefix or the given one.
		Namespace ns = StringHelper.hasText(prefix) ? namespaces.get(prefix) : namespaces.getDefault();
		if (ns != null && ns.isDeclared())
			nsName = urlResolver != null ? urlResolver.remapNamespace(ns.getName(), uri) : ns.getPrefix();
		else
			nsName = urlResolver != null ? urlResolver.mapNamespace(uri, prefix) : prefix;

		namespaces.put(prefix, new Namespace(nsName, uri));
		importAllowed = false;
	}

	/**
	 * The first non-space prelude token must be a type 4 or 6 URI; whatever follows it is parsed
	 * as the import's media query.
	 */
	private static ImportRule createImport(ArrayList<CssToken> prelude, ArrayList<CssToken> block)
	{
		if (block != null)
			return null;

		TokenSource source = new ListTokenSource(prelude);
		CssToken token = source.nextNonSpace();
		if (token.getType() != 4 && token.getType() != 6)
			return null;
		String uri = ((CssValueToken)token).getText();
		MediaQuery mediaQuery = parseMediaQuery(source);
		return new ImportRule(uri, mediaQuery);
	}

	private PageRule createPageRule(ArrayList<CssToken> prelude, ArrayList<CssToken> block)
	{
		if (block == null)
			return null;

		TokenSource source = new ListTokenSource(prelude);
		PageSelectors selectors = parsePageSelectors(source);
		if (selectors == null)
			return null;

		// withinRule is true so that at-rules nested inside the page block are skipped.
		ShapeStyles declarations = parseDeclarationBlock(new ListTokenSource(block), true);
		return new PageRule(selectors, declarations);
	}

	/**
	 * An empty prelude gives PageSelectors(null). Otherwise entries are separated by type 17
	 * tokens, each entry holds at most one page class, and anything malformed gives null.
	 */
	private static PageSelectors parsePageSelectors(TokenSource source)
	{
		CssToken token = source.nextNonSpace();
		if (token.isEof())
			return new PageSelectors(null);

		source.pushBack();
		ArrayList<String> selectors = new ArrayList<String>();

		String pseudoClass = null;

		for (;;)
		{
			token = source.nextNonSpace();
			switch (token.getType())
			{
				case 0:
				case 15:
					if (pseudoClass == null)
					{
						source.pushBack();
						pseudoClass = parsePageClass(source);
					}
					else
					{
						return null;
					}
					continue;
				case 17:
				case 24:
					if (pseudoClass == null)
						return null;
					// An empty class, from auto or from any pseudo-class, is not listed: for
					// cover, :left only cover is kept.
					if (!"".equals(pseudoClass))
						ListHelper.add(selectors, pseudoClass);
					pseudoClass = null;
					// Only the end of input finishes the list; any other type 24 token just ends
					// the current entry.
					if (token.isEof())
					{
						String[] array = selectors.toArray(new String[0]);
						return new PageSelectors(array);
					}
					continue;
				default:
					return null;
			}
		}
	}

	/**
	 * Reads an optional name, where auto counts as empty, then any number of type 15 tokens, each
	 * followed by first, left, right or blank. Any pseudo-class clears the name to empty, and an
	 * unknown one gives null.
	 */
	private static String parsePageClass(TokenSource source)
	{
		CssToken token = source.next();
		String pseudoClass = null;
		if (token.getType() == 0)
		{
			pseudoClass = ((CssValueToken)token).getText();
			if ("auto".equals(StringHelper.toLower(pseudoClass)))
				pseudoClass = "";
			token = source.next();
		}
		while (token.getType() == 15)
		{
			pseudoClass = "";
			token = source.next();
			if (token.getType() != 0)
				return null;
			String name = ((CssValueToken)token).getText();
			name = StringHelper.toLower(name);
			boolean known = "first".equals(name) || "left".equals(name) ||
				"right".equals(name) || "blank".equals(name);
			if (!known)
				return null;
			token = source.next();
		}
		source.pushBack();
		return pseudoClass;
	}

	/**
	 * Empty input matches. Otherwise segments are split on type 17 tokens, and the query is true
	 * if any segment is exactly one type 0 token reading all or screen. For print, screen the
	 * result is true; for screen and (color) the extra tokens clear mediaType, so that segment
	 * does not match.
	 */
	private static MediaQuery parseMediaQuery(TokenSource source)
	{
		CssToken token = source.nextNonSpace();
		if (token.isEof())
			return new MediaQuery(true);
		source.pushBack();

		ArrayList<CssToken> tokens = new ArrayList<CssToken>();
		boolean value = false;
		String mediaType = null;
		for (;;)
		{
			token = source.nextNonSpace();
			if (token.isEof() || token.getType() == 17)
			{
				if ("all".equals(mediaType) || "screen".equals(mediaType))
					value = true;

				if (token.isEof())
					break;

				mediaType = null;
			}
			else
			{
				source.pushBack();
				tokens.clear();
				collectToken(source, tokens);

				if (mediaType == null && tokens.size() == 1 &&
					tokens.get(0).getType() == 0)
					mediaType = StringHelper.toLower(((CssValueToken)token).getText());
				else
					mediaType = "";
			}
		}

		return new MediaQuery(value);
	}

	/**
	 * Consumes one token and, if it opens a group, everything through the matching closer, with
	 * nested groups balanced. A null list means the tokens are discarded.
	 */
	private static void collectToken(TokenSource source, ArrayList<CssToken> tokens)
	{
		CssToken token = source.next();
		token.isEof();
		if (tokens != null)
			ListHelper.add(tokens, token);
		int closingType = closingTypeFor(token.getType());
		if (closingType == 24)
			return;

		collectUntilType(source, closingType, tokens);

		// The closer is taken only if input remains, so an unclosed group simply runs to the end.
		if (source.hasNext())
		{
			token = source.next();
			if (tokens != null)
				ListHelper.add(tokens, token);
		}
	}

	/**
	 * Stops in front of the first endTokenType token found at depth zero and leaves it unread. The
	 * stack of expected closers is created only when a group opens; for f(a(b)c), collecting until
	 * 19 pops the inner 19 and stops at the outer one.
	 */
	private static void collectUntilType(TokenSource source, int endTokenType, ArrayList<CssToken> tokens)
	{
		NestingTracker nesting = null;
		CssToken token;
		while (!(token = source.next()).isEof())
		{
			if (nesting == null || nesting.isEmpty())
			{
				if (token.getType() == endTokenType)
				{
					source.pushBack();
					break;
				}
			}
			else if (token.getType() == nesting.peek())
			{
				nesting.pop();
			}

			if (tokens != null)
				ListHelper.add(tokens, token);
			int closingType = closingTypeFor(token.getType());
			if (closingType != 24)
			{
				if (nesting == null)
					nesting = new NestingTracker();
				nesting.push(closingType);
			}
		}
	}

	// Returns the token type that closes the given opening token type, or 24 if it opens nothing.
	private static int closingTypeFor(int openingType)
	{
		int closingType;
		switch (openingType)
		{
			case 1:
			case 18:
				closingType = 19;
				break;
			case 20:
				closingType = 21;
				break;
			case 22:
				closingType = 23;
				break;
			default:
				closingType = 24;
				break;
		}
		return closingType;
	}

	private static void collectBlock(TokenSource source, ArrayList<CssToken> tokens)
	{
		// The matching type 21 is read and dropped after collection, so it never appears in the
		// list.
		collectUntilType(source, 21, tokens);
		source.next();
	}

	/**
	 * Keeps, in their original order, only the rules whose type is 0, 2 or 3; the array is sized
	 * by counting first, so five rules with one other type give four slots.
	 */
	private static GroupRule createGroupRule(MediaQuery mediaQuery, ArrayList<CssRule2> rules)
	{
		int groupedRulesCount = 0;
		for (CssRule2 rule : rules)
		{
			if (!isSimpleComponent(rule.getType()))
				groupedRulesCount++;
		}

		CssRule2[] groupedRules = new CssRule2[rules.size() - groupedRulesCount];
		int counter = 0;
		for (CssRule2 rule : rules)
		{
			if (isSimpleComponent(rule.getType()))
			{
				groupedRules[counter] = rule;
				counter++;
			}
		}

		return new GroupRule(mediaQuery, groupedRules);
	}

	private static boolean isSimpleComponent(int type)
	{
		switch (type)
		{
			case 0:
			case 2:
			case 3:
				return true;
			default:
				return false;
		}
	}

	private CssRule createStyleRule(ArrayList<CssToken> prelude, ArrayList<CssToken> block)
	{
		Selector2[] selectors = parseSelectors(prelude);
		// An invalid selector list drops the whole rule; addRule ignores the null.
		if (selectors.length == 0)
			return null;

		ShapeStyles declarations = parseDeclarationBlock(new ListTokenSource(block), false);

		return new CssRule(selectors, declarations);
	}

	/**
	 * Splits the prelude on type 17 tokens, drops leading whitespace and one trailing whitespace
	 * token from each selector, and parses each one against the namespaces declared so far. If any
	 * selector fails, the result is an empty array.
	 */
	private Selector2[] parseSelectors(ArrayList<CssToken> prelude)
	{
		ArrayList<Selector2> selectors = new ArrayList<Selector2>();
		ArrayList<CssToken> currentSelector = new ArrayList<CssToken>();
		// The loop runs one past the end so that the last selector is flushed.
		for (int i = 0; i <= prelude.size(); i++)
		{
			if (i >= prelude.size() || prelude.get(i).getType() == 17)
			{
				if (currentSelector.size() > 0 &&
					currentSelector.get(currentSelector.size() - 1).isWhitespace())
				{
					currentSelector.remove(currentSelector.size() - 1);
				}

				Selector2 selector = SelectorParser.parse(currentSelector, namespaces);
				if (selector == null)
					return new Selector2[0];

				ListHelper.add(selectors, selector);
				currentSelector.clear();
			}
			else
			{
				if (currentSelector.size() > 0 || !prelude.get(i).isWhitespace())
					ListHelper.add(currentSelector, prelude.get(i));
			}
		}
		return selectors.toArray(new Selector2[0]);
	}

	private ShapeStyles createDeclaration(String property, ArrayList<CssToken> value, boolean important)
	{
		PropertyDescriptor descriptor = PropertyRegistry.get(StringHelper.toLower(property));

		PaperArgs paperArgs = "font-family".equals(descriptor.getName()) ?
			parseFontFamily(value) :
			parseValues(new ListTokenSource(value), strictValues);
		// Empty arguments, which also mean a term failed to parse, drop the declaration.
		if (paperArgs.getCount() == 0)
			return null;

		return descriptor.createStyles(paperArgs, important, legacySyntax);
	}

	/**
	 * Each term follows skipped whitespace. A single unparsable term turns the whole value into
	 * empty arguments.
	 */
	private static PaperArgs parseValues(TokenSource source, boolean containsUnicodeRanges)
	{
		ArrayList<CssKeyword> values = new ArrayList<CssKeyword>();
		while (source.hasNext())
		{
			source.skipWhitespace();
			CssKeyword expr = parseTerm(source, containsUnicodeRanges);
			if (expr == null)
				return new PaperArgs();
			ListHelper.add(values, expr);
		}
		return new PaperArgs(values.toArray(new CssKeyword[0]));
	}

	/**
	 * Reads a list separated by type 17 tokens, where each entry is one type 4 string or a run of
	 * type 0 words joined by single spaces. Multi-word names become raw values and single words
	 * become names, with nullValue between entries. For example, Times New Roman, serif gives raw
	 * Times New Roman, null, name serif.
	 */
	private static PaperArgs parseFontFamily(ArrayList<CssToken> value)
	{
		ArrayList<CssKeyword> result = new ArrayList<CssKeyword>();
		ListTokenSource source = new ListTokenSource(value);
		boolean isValidName = false;
		StringBuilder name = new StringBuilder();
		boolean prefixNeeded = false;

		for (;;)
		{
			CssToken token = source.nextNonSpace();
			if (token.isEof() || token.getType() == 17)
			{
				// An empty entry, such as one after a trailing separator, fails the whole list.
				if (!isValidName)
					return new PaperArgs();

				if (name.length() > 0)
				{
					if (result.size() > 0)
						ListHelper.add(result, CssKeyword.nullValue);
					ListHelper.add(result, prefixNeeded ?
						new CssRawValue(name.toString()) :
						new PaperNameValue(name.toString()));
					name.setLength(0);
					prefixNeeded = false;
				}

				if (token.isEof())
					break;

				isValidName = false;
			}
			else if (token.getType() == 4)
			{
				if (name.length() > 0)
					return new PaperArgs();

				if (result.size() > 0)
					ListHelper.add(result, CssKeyword.nullValue);

				ListHelper.add(result, new CssRawValue(((CssValueToken)token).getText()));

				isValidName = true;
			}
			else if (token.getType() == 0)
			{
				// A word following a string in the same entry fails, just as a string following
				// words does above.
				if (name.length() == 0 && isValidName)
					return new PaperArgs();

				if (name.length() > 0)
				{
					name.append(' ');
					prefixNeeded = true;
				}

				StringBuilderHelper.append(name, ((CssValueToken)token).getText());

				isValidName = true;
			}
			else
			{
				return new PaperArgs();
			}
		}

		return new PaperArgs(result.toArray(new CssKeyword[0]));
	}

	/**
	 * Parses exactly one term, always with hex-color reading of type 3 tokens. It rejects value
	 * types 7 and 8 as well as any token that follows the term.
	 */
	private static CssKeyword parseSingleValue(String value, boolean containsUnicodeRanges)
	{
		TokenSource tokens = new StringTokenSource(value);
		tokens.skipWhitespace();
		CssKeyword expr = parseTerm(tokens, false);
		if (expr == null || expr.getValueType() == 7 ||
			expr.getValueType() == 8)
			return null;
		if (!tokens.nextNonSpace().isEof())
			return null;
		return expr;
	}

	/**
	 * Reads one term, recursing for function arguments. A / delimiter gives unsetValue, and type
	 * 17 separators give nullValue entries.
	 */
	private static CssKeyword parseTerm(TokenSource source, boolean containsUnicodeRanges)
	{
		CssToken token = source.next();
		if (token.isDelimiter('/'))
			return CssKeyword.unsetValue;
		switch (token.getType())
		{
			case 0:
				String name = ((CssValueToken)token).getText();

				ColorValue color = ColorParser2.parseNamedColor(name);
				if (color != null)
					return color;

				return new PaperNameValue(name);
			case 1:
				name = ((CssValueToken)token).getText();

				String functionName = StringHelper.toLower(name);
				// rgb and hsl hand the source to ColorParser2 positioned just after the function
				// token.
				if ("rgb".equals(functionName))
					return ColorParser2.parseRgb(source);
				if ("hsl".equals(functionName))
					return ColorParser2.parseHsl(source);

				ArrayList<CssKeyword> arguments = new ArrayList<CssKeyword>();
				for (;;)
				{
					token = source.nextNonSpace();
					// Input that ends before the closing type 19 token invalidates the function.
					if (token.isEof())
						return null;

					if (token.getType() == 19)
						break;

					source.pushBack();
					CssKeyword argument = parseTerm(source, containsUnicodeRanges);
					if (argument == null)
						return null;

					ListHelper.add(arguments, argument);
				}
				return new FunctionValue(functionName, new PaperArgs(arguments.toArray(new CssKeyword[0])));
			case 3:
				String str = ((CssValueToken)token).getText();
				return containsUnicodeRanges ? parseUnicodeRange(str) : ColorParser2.parseHexColor(str);
			case 9:
				return new NumberValue(((CssNumberToken)token).getValue());
			case 11:
				CssDimensionToken dimension = (CssDimensionToken)token;
				if ("deg".equals(StringHelper.toLower(dimension.getUnit())))
					return new AngleValue(dimension.getValue());
				int units = lengthUnitCode(dimension.getUnit());
				// A dimension whose unit is neither deg nor a known length gives null, which fails
				// the whole value.
				return units != 0 ? new PageDimension(dimension.getValue(), units) : null;
			case 10:
				return new CssPercentage(((CssNumberToken)token).getValue());
			case 6:
				return new UrlValue(((CssValueToken)token).getText());
			case 4:
				return new CssRawValue(((CssValueToken)token).getText());
			case 17:
				return CssKeyword.nullValue;
			default:
				return null;
		}
	}

	/**
	 * Maps table positions 3 to 11 to codes 1 to 9, with 0 meaning not a length: PX is lowercased
	 * to px, found at position 8, and gives 6.
	 */
	private static int lengthUnitCode(String unit)
	{
		int units = 0;
		switch (keywordTable.indexOf(StringHelper.toLower(unit)))
		{
			case (3): units = 1; break; // in
			case (4): units = 2; break; // cm
			case (5): units = 3; break; // mm
			case (6): units = 4; break; // pt
			case (7): units = 5; break; // pc
			case (8): units = 6; break; // px
			case (9): units = 7; break; // em
			case (10): units = 8; break; // ex
			case (11): units = 9; break; // rem
		}
		return units;
	}

	/**
	 * Accepts exactly four characters that parse as hex within 0 to 0xFFFF; a negative parse
	 * result is rejected. For example, 00E9 gives a start point of 233.
	 */
	private static UnicodeRange parseUnicodeRange(String value)
	{
		if (value.length() != 4)
			return null;
		int startPoint = NumberFormatter.parseHex(value);
		if (startPoint < 0 || startPoint > 0xFFFF)
			return null;
		return new UnicodeRange(startPoint);
	}
}
