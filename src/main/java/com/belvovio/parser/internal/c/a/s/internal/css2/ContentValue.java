/*
 * Turns a parsed list of content items into ordered segments whose texts concatenate into one
 * string. The constructor walks the items once. Quote keywords move a nesting depth that is kept
 * in CssStyle rather than in this object, so the order in which ContentValue instances are built
 * decides which quote strings each one receives. Quote strings come from the argument list as
 * open/close pairs, while other items keep their source value and are decoded only when
 * ContentSegment.getValue is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.regex.TokenEvaluator;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ContentValue extends CssValue
{
	public static class ContentSegment
	{
		private int kind;

		public final int getKind()
		{
			return this.kind;
		}

		private Value source;

		public final Value getSource()
		{
			return this.source;
		}

		private String text;

		/**
		 * Kinds 2 and 3 return the source text as it is, and kind 0 decodes backslash escapes and
		 * collapses space runs. Kinds 4 and 5 return the stored quote text. Any other kind, and
		 * kind 5 built without text, yields null.
		 */
		public final String getValue()
		{
			if (3 == this.kind || 2 == this.kind)
			{
				return ((TypedValue)this.getSource()).getTextValue();
			}
			else if (0 == this.kind)
			{
				String text = ((TypedValue)this.getSource()).getTextValue();

				if (StringHelper.indexOf(text, '\\') != -1)
				{
					// Each backslash followed by one to six hex digits or line-break characters,
					// plus any trailing whitespace, is replaced by its decoded character.
					// Backslashes left over after that are removed, so "\z" becomes "z".
					text = StringHelper.replace(ContentSegment.escapePattern.replace(text, new TokenEvaluator()
					{

						@Override
						public String getDelegateId()
						{
							return "Aspose.Css.Model.Properties.Values.ContentValue.ContentSegment.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
						}

						@Override
						public String evaluate(RegexMatch m)
						{
							return ContentSegment.decodeHexEscape(m);
						}
					}), "\\", StringHelper.EMPTY);
				}
				// Runs of two or more plain spaces become one space, so "a   b" gives "a b". Tabs
				// and other whitespace are left as they are.
				return ContentSegment.spacesPattern.replace(text, " ");
			}
			else
			{
				if (4 == this.kind)
				{
					return this.text;
				}
				else if (5 == this.kind)
				{
					return this.text;
				}
				return null;
			}
		}

		ContentSegment(int kind)
		{
			this.kind = kind;
		}

		ContentSegment(int kind, String text)
		{
			this.kind = kind;
			this.text = text;
		}

		ContentSegment(int kind, Value value)
		{
			this(kind);

			this.source = value;
		}

		private static final RegexSplitter escapePattern = new RegexSplitter("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*", 0);
		private static final RegexSplitter spacesPattern = new RegexSplitter("[ ]{2,}", 0);

		/**
		 * Drops the leading backslash from the match and parses the rest. The parsed number is
		 * cast to char, so only its low 16 bits survive, and a failed parse makes the whole escape
		 * disappear.
		 */
		private static String decodeHexEscape(RegexMatch m)
		{
			int result = 0;
			int[] tempRef_result = new int[1];
			boolean success = Int32.tryParse(StringHelper.substring(m.getValue(), 1), 0x0203, CssStyleSheet.NUMBER_STYLE, tempRef_result);
			result = tempRef_result[0];
			if (success)
			{
				return StringHelper.repeat((char)result, 1);
			}
			return StringHelper.EMPTY;
		}
	}


	private boolean none;

	public final boolean isNone()
	{
		return this.none;
	}

	private boolean inherit;

	public final boolean isInherit()
	{
		return this.inherit;
	}

	private List<ContentValue.ContentSegment> items;

	public final IGenericList<ContentValue.ContentSegment> getItems()
	{
		return this.items;
	}

	/**
	 * value is either the content list or the NONE or INHERIT keyword; for those keywords items
	 * stays null. argument supplies the quote strings as consecutive open/close pairs.
	 */
	public ContentValue(Value value, Value argument)
	{
		super(value);

		ValueList list;
		Value arg = argument;
		// A NONE argument yields one pair of empty quote strings, so quote keywords still add
		// segments but those segments contribute no text.
		if (arg == CssKeywords.CssKeywordConstants.NONE)
		{
			list = new ValueList(new KeywordValue(StringHelper.EMPTY), new KeywordValue(StringHelper.EMPTY));
		}
		else
		{
			list = ObjectCasts.castTo(arg, ValueList.class);
		}

		if (CssKeywords.CssKeywordConstants.NONE == value)
		{
			this.none = true;
		}
		else if (CssKeywords.CssKeywordConstants.INHERIT == value)
		{
			this.inherit = true;
		}
		else
		{
			this.items = new List<ContentValue.ContentSegment>();

			for (Value item : (ValueList)value)
			{

				// The open quote uses the depth before incrementing: at depth 0 it takes list item
				// 0, at depth 1 it takes item 2, and so on.
				if (CssKeywords.CssKeywordConstants.OPEN_QUOTE == item)
				{
					int counterValue = CssStyle.getThreadIndex();
					CssStyle.setThreadIndex(counterValue + 1);
					this.getItems().addItem(new ContentSegment(4, this.getKeyText(list, counterValue)));
				}
				else if (CssKeywords.CssKeywordConstants.CLOSE_QUOTE == item)
				{
					// A close quote at depth 0 leaves the depth unchanged and adds a kind 5
					// segment with no text. Otherwise the depth drops first and the close string
					// of that level is used, so an open at depth 0 and its matching close both use
					// pair 0.
					if (CssStyle.getThreadIndex() != 0)
					{
						int counterValue = CssStyle.getThreadIndex() - 1;
						CssStyle.setThreadIndex(counterValue);
						this.getItems().addItem(new ContentSegment(5, this.getValueText(list, counterValue)));
					}
					else
					{
						this.getItems().addItem(new ContentSegment(5));
					}
				}
				else if (CssKeywords.CssKeywordConstants.NO_OPEN_QUOTE == item)
				{
					// No-open and no-close quotes change the depth the way real quotes do, but
					// they add segments that produce no text.
					CssStyle.setThreadIndex(CssStyle.getThreadIndex() + 1);
					this.getItems().addItem(new ContentSegment(6));
				}
				else if (CssKeywords.CssKeywordConstants.NO_CLOSE_QUOTE == item)
				{
					if (CssStyle.getThreadIndex() != 0)
					{
						CssStyle.setThreadIndex(CssStyle.getThreadIndex() - 1);
					}
					this.getItems().addItem(new ContentSegment(7));
				}
				else
				{
					// Any other item must be a TypedValue. Type codes outside these four cases add
					// no segment.
					switch (((TypedValue)item).getTypeCode2())
					{
					case 19:
						this.getItems().addItem(new ContentSegment(0, item));
						break;
					case 20:
						this.getItems().addItem(new ContentSegment(1, item));
						break;
					case 22:
						this.getItems().addItem(new ContentSegment(3, item));
						break;
					case 23:
						this.getItems().addItem(new ContentSegment(2, item));
						break;
					}
				}
			}
		}
	}

	@Override
	public String getText()
	{
		// For NONE or INHERIT items is null, so this check has to come before the loop.
		if (this.isNone() || this.isInherit())
		{
			return StringHelper.EMPTY;
		}

		TextBuilder2 sb = new TextBuilder2();
		for (int i = 0; i < this.items.size(); i++)
		{
			sb.append(this.items.get_Item(i).getValue());
		}

		return sb.toString();
	}

	/**
	 * Returns the open string of pair index and falls back to the last pair when the depth runs
	 * past the list. With four items, depth 3 asks for item 6, which is beyond the count, so item
	 * 2 is used.
	 */
	private String getKeyText(ValueList list, int index)
	{
		if (index * 2 >= list.getCount())
		{
			return list.getItem(list.getCount() - 2).getText();
		}
		return list.getItem(index * 2).getText();
	}

	/**
	 * Close strings are clamped the same way: with four items, depth 2 asks for item 5 and gets
	 * item 3.
	 */
	private String getValueText(ValueList list, int index)
	{
		if (index * 2 + 1 >= list.getCount())
		{
			return list.getItem(list.getCount() - 1).getText();
		}
		return list.getItem(index * 2 + 1).getText();
	}
}
