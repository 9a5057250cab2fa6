/*
 * Finds the paragraph, or range of runs, whose style matches a style-reference field's text. find
 * prepares the field and builds a searcher over the document's styles. A directional field is
 * scanned one way; any other field tries backward and then forward from its own paragraph. The
 * base class calls matchParagraph for each candidate, which stores the hit in result, and search
 * returns that field. A style matches either by a style index parsed from the text, or by name,
 * display name, aliases, or all separator-split parts. Exact or case-insensitive comparison
 * depends on whether the text is ambiguous among styles.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.StringSplitOptions;
import com.belvovio.parser.internal.c.a.w.ref.RefBoolean;

import java.util.HashMap;

final class StyleSearcher extends ParagraphSearchBase
{
	/**
	 * Memo for isAmbiguousName, keyed by the compared text; it assumes the style collection does
	 * not change during one search.
	 */
	private HashMap<String, Boolean> matchCache;

	private StyleCollection styles;
	
	/**
	 * Integer.MIN_VALUE means no index was parsed; any other value makes matching compare style
	 * ids only and skip names.
	 */
	private int styleIndex;
	
	private String normalizedText;

	private String[] searchParts;

	private String[] normalizedParts;

	private boolean searchForward;
	
	/**
	 * Overwritten by every matchParagraph call, so search returns the value from the last
	 * paragraph tried, which may be null.
	 */
	private SearchResult result;
	
	private String searchText;
	
	private StyleSearcher(String searchText, StyleCollection styles)
	{
		this.matchCache = new HashMap<String, Boolean>();
		
		StringHelper.isNotEmpty(searchText);
		this.styles = styles;
		this.searchText = searchText;
		this.normalizedText = TextNormalizer.normalize(searchText);
		String separator = Character.toString(NumberFormatter.getSeparator());
		// Empty pieces are dropped, so doubled or trailing separators add no parts.
		this.searchParts = MessageFormatter.split(searchText, new String[] { separator }, StringSplitOptions.REMOVE_EMPTY_ENTRIES);
		this.normalizedParts = new String[this.searchParts.length];
		
		for (int i = 0; i < this.searchParts.length; i++)
		{
			this.normalizedParts[i] = TextNormalizer.normalize(this.searchParts[i]);
		}

		this.styleIndex = NumberFormatter.parseStyleIndex(searchText);
	}

	static SearchResult find(FieldStyleRef field, String searchText) throws Exception
	{
		field.prepare();
		StyleSearcher searcher = new StyleSearcher(searchText, field.getStart().getDocument().getStyles());
		return searcher.search(field);
	}

	private SearchResult search(FieldStyleRef field) throws Exception
	{
		// Direction for a directional field comes from getSearchFromBottom; otherwise both
		// directions are tried.
		if (field.isDirectional())
			this.runForward(field);
		else
			this.searchBothDirections(field);

		return result;
	}

	private void runForward(FieldStyleRef field) throws Exception
	{
		this.searchForward = !field.getSearchFromBottom();
		this.scan(field);
	}
	
	@Override
	protected final void onBackward()
	{
		this.searchForward = false;
	}

	@Override
	protected final void onForward()
	{
		this.searchForward = true;
	}

	private void searchBothDirections(Field field) throws Exception
	{
		// Forward is tried only when backward finds nothing, and result keeps whatever the last
		// attempt stored.
		if (!tryDirection(field, false))
			tryDirection(field, true);
	}

	private boolean tryDirection(Field field, boolean forward) throws Exception
	{
		this.searchForward = forward;
		Paragraph match = this.findInParagraph(field.getStart().getParentParagraph(), forward, false);
		if (match != null)
			return true;

		return false;
	}

	@Override
	final Paragraph matchParagraph(Paragraph paragraph) 
	{
		if (paragraph == null)
			return null;

		this.result = this.findRange(paragraph);
		if (this.result != null)
			return this.result.getParagraph();
		else
			return null;
	}

	private SearchResult findRange(Paragraph paragraph)
	{
		// Paragraphs with no ancestor of node type 3 never match.
		if (paragraph.getAncestor(3) == null) 
			return null;

		int runCount = paragraph.getRuns().getCount();

		// A match on the paragraph's own style attributes wins over any run match.
		if (this.matchesParagraphStyle(paragraph))
			return SearchResult.ofParagraph(paragraph, this.searchForward);

		int startIndex = -1;
		int endIndex = -1;
		// Backward searches reach the paragraph mark first, so its match is known before runs are
		// scanned; forward searches decide it after the loop.
		boolean stopAtParagraphMark = !this.searchForward && this.matchesParagraphAttrs(paragraph);
		boolean containsMatch = stopAtParagraphMark && isValidContainer(paragraph);
		for (int i = 0; i < runCount; i++)
		{
			// Runs are visited in search direction, and the first unbroken group of matching runs
			// is kept. For a backward search over [match, match, miss], index 2 is skipped, then
			// startIndex becomes 1 and endIndex 0.
			int runIndex = this.searchForward ? i : (runCount - 1) - i;
			if (matchesRun(paragraph.getRuns().get(runIndex)))
			{
				endIndex = runIndex;
				if (startIndex < 0)
					startIndex = runIndex;
			}
			else
			{
				// Misses before any match are skipped unless the paragraph mark already matched
				// backward, in which case the first miss ends the scan.
				if (startIndex >= 0 || containsMatch)
					break;
			}
		}

		if (this.searchForward)
		{
			int highest = Math.max(startIndex, endIndex);
			// Going forward, the mark counts only if no run matched or the matches reach the last
			// run; with 3 runs ending at index 2 it is checked.
			stopAtParagraphMark = (highest < 0 || highest == runCount - 1) && this.matchesParagraphAttrs(paragraph);
			containsMatch = stopAtParagraphMark && isValidContainer(paragraph);
		}

		return SearchResult.of(paragraph, startIndex, endIndex, this.searchForward, containsMatch, stopAtParagraphMark);
	}

	private boolean matchesParagraphStyle(Paragraph paragraph)
	{
		boolean allowParagraph = this.allowsParagraph(paragraph);
		return allowParagraph && this.matchesAttributes(paragraph.getParaProps(), true);
	}

	private boolean allowsParagraph(Paragraph paragraph)
	{
		// Forward searches skip collapsed paragraphs that have no runs.
		if (this.searchForward)
			if (isEmptyParagraph(paragraph))
				return false;
		
		return true;
	}

	private static boolean isEmptyParagraph(Paragraph paragraph)
	{
		return paragraph.isCollapsed() && paragraph.getRuns().getCount() == 0;
	}

	private boolean matchesParagraphAttrs(Paragraph paragraph)
	{
		return this.matchesAttributes(paragraph.getStyleProps(), false);
	}

	private static boolean isValidContainer(Paragraph paragraph)
	{
		// A paragraph whose parent has node type 7 counts only if it has list info.
		if (paragraph.getParentNode().getNodeType() != 7)
			return true;

		return paragraph.getListInfo() != null;
	}

	private boolean matchesRun(Run run)
	{
		return this.matchesAttributes(run.getRunProps(), false);
	}

	private boolean matchesAttributes(AttributeMap attrs, boolean forParagraph)
	{
		// The style id comes from attribute 1000 for paragraphs and 50 for runs. Style lookup then
		// uses level 0 or 10 respectively.
		int istd = (Integer) attrs.getAttribute(forParagraph ? 1000 : 50);

		if (this.styleIndex != Integer.MIN_VALUE) 
		{
			if (this.styleIndex == istd)
				return true;
			
			return false;
		}

		int level = forParagraph ? 0 : 10;
		Style style = this.styles.getStyleByIstd(istd, level);

		return this.matchesStyle(style);
	}

	private boolean matchesStyle(Style style)
	{
		// The whole text is tried against name, then display name, then each alias, before falling
		// back to part-wise matching.
		if (this.matchesName(style.getName()))
			return true;

		if (this.matchesName(style.getDisplayName()))
			return true;
		
		for (String s : style.getAliasList())
		{
			if (this.matchesName(s))
				return true;
		}

		return this.matchesAllParts(style);
	}

	private boolean matchesAllParts(Style style)
	{
		// Every part must match the name or some alias. For parts ["Title", "Caption"], a style
		// named "Title" with alias "Caption" matches. With no parts this returns true.
		String[] aliases = style.getAliasList();
		String name = style.getName();
		for (int i = 0; i < this.searchParts.length; i++)
		{
			String part = this.searchParts[i];
			String normalized = this.normalizedParts[i];
			if (this.matchesEither(name, part, normalized))
				continue;

			if (!anyMatch(aliases, part, normalized))
				return false;
		}

		return true;
	}

	private boolean matchesName(String name)
	{
		return this.matchesEither(name, this.searchText, this.normalizedText);
	}

	private boolean matchesEither(String name, String part, String normalizedPart)
	{
		// The raw text is tried first, then its normalized form.
		if (this.matchesText(name, part))
			return true;

		return this.matchesText(name, normalizedPart);
	}

	private boolean matchesText(String name, String searchValue)
	{
		if (searchValue == null)
			return false;

		// Ambiguous text needs an exact ordinal match, so it cannot pick one of several styles by
		// case alone; otherwise case is ignored.
		if (this.isAmbiguousName(searchValue))
			return MessageFormatter.equalsWithComparison(name, searchValue, StringComparison.ORDINAL);
		else
			return StringHelper.equalsIgnoreCase(name,searchValue);
 	}

	private boolean anyMatch(String[] names, String part, String normalizedPart)
	{
		for (String s : names)
		{
			if (this.matchesEither(s, part, normalizedPart))
				return true;
		}

		return false;
	}
	
	@Override
	final boolean isForward()
    {
        return this.searchForward;
    }

    @Override
	final boolean acceptsParagraph(Paragraph paragraph) 
	{
		// Backward searches accept every paragraph; forward searches accept only null.
		return !this.searchForward || paragraph == null;
	}

	// Caches whether more than one style matches the given name.
	private boolean isAmbiguousName(String styleName)
	{
		RefBoolean cachedValue = new RefBoolean(false);

		boolean exists = NodeUtils.tryGetValue(this.matchCache, styleName, cachedValue);
		boolean value = cachedValue.get();

		// The default false is used only when no cached entry exists.
		if (exists)
			return value;
		
		value = this.hasDuplicateStyle(styleName);

		this.matchCache.put(styleName, value);

		return value;
	}

	private boolean hasDuplicateStyle(String searchText)
	{
		int count = 0;
		// Counts the styles that styleMatches accepts and returns true as soon as the count
		// reaches 2, so one match gives false.
		for (Style style : this.styles)
		{
			if (styleMatches(style, searchText))
				count++;

			if (count > 1)
				return true;
		}

		return false;
	}

	private static boolean styleMatches(Style style, String searchName)
	{
		// Checks the name and then each alias with containsIgnoreCase, passing the search text as
		// the first argument.
		if (StringHelper.containsIgnoreCase(searchName, style.getName()))
			return true;

		for (String s : style.getAliasList())
		{

			if (StringHelper.containsIgnoreCase(searchName, s))
				return true;
		}

		return false;
	}
}
