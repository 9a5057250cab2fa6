/*
 * Base for text records that build a run from four parts: the subclass supplies the main text, and
 * the prefix, suffix and value text are found by following IndexLink targets through the maps of a
 * ShapeEffectStore. toRun gathers them in the order text, suffix, prefix, value for the
 * SlideTextContent constructor. A missing key at any step of a chain gives an empty string for
 * that part.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.text.TextBuilder;

abstract class TextRecordBase
{
	private final Dictionary<Byte, ShapeTextItem> textStrings;
	private final int index;
	private final int nextIndex;
	private final ShapeEffectStore context;

	protected TextRecordBase(Dictionary<Byte, ShapeTextItem> textString, int i, ShapeEffectStore arrayReader)
	{
		if (textString == null)
		{
			throw new ArgumentNullException("textString");
		}

		this.textStrings = textString;
		this.index = i;
		// getIndex returns this value, not i, so every lookup below uses i + 1; a record built
		// with i = 3 looks up key 4.
		this.nextIndex = i + 1;
		this.context = arrayReader;
	}

	public final SlideTextContent toRun()
	{
		return new SlideTextContent(getText(), getSuffixText(), getPrefixText(), getValueText());
	}

	protected final Dictionary<Byte, ShapeTextItem> getTextStrings()
	{
		return textStrings;
	}

	protected final ShapeEffectStore getContext()
	{
		return context;
	}

	protected abstract String getText();

	protected String getPrefixText()
	{
		TextPieceRecord record = getPrefixRecord();
		if (record != null)
		{
			return record.getContent().getValue().toString();
		}
		return "";
	}

	protected String getSuffixText()
	{
		TextPieceRecord record = getSuffixRecord();
		if (record != null)
		{
			return record.getContent().getValue().toString();
		}
		return "";
	}

	/**
	 * The effect path at the index gives a target, and the effect fill at that target is the text;
	 * with no effect path the builder stays empty.
	 */
	protected String getValueText()
	{
		TextBuilder builder = new TextBuilder();
		int index = this.getIndex();

		if (this.getContext().getEffectPaths().containsKey(index))
		{
			IndexLink info = (IndexLink) this.getContext().getEffectPaths().get_Item(index);
			if (!this.getContext().getEffectFills().containsKey(info.getTarget()))
			{
				return "";
			}
			builder.append((Object) this.getContext().getEffectFills().get_Item(info.getTarget()));
		}

		return builder.toString();
	}

	public final int getIndex()
	{
		return nextIndex;
	}

	/**
	 * Two hops: the outline path's target is a key into getShadowPaths, whose own target is the
	 * key into getShadows.
	 */
	protected final TextPieceRecord getSuffixRecord()
	{
		if (this.getContext().getOutlinePaths().containsKey(this.getIndex()))
		{
			int key = ((IndexLink) this.getContext().getOutlinePaths().get_Item(this.getIndex())).getTarget();
			if (this.getContext().getShadowPaths().containsKey(key))
			{
				IndexLink info = (IndexLink) this.getContext().getShadowPaths().get_Item(key);
				if (!this.getContext().getShadows().containsKey(info.getTarget()))
				{
					return null;
				}
				return (TextPieceRecord) this.getContext().getShadows().get_Item(info.getTarget());
			}
		}
		return null;
	}

	/**
	 * Shares the first hop with getSuffixRecord, but looks the outline path's target up directly
	 * in getOutlineFills.
	 */
	protected final TextPieceRecord getPrefixRecord()
	{
		if (this.getContext().getOutlinePaths().containsKey(this.getIndex()))
		{
			IndexLink info = (IndexLink) this.getContext().getOutlinePaths().get_Item(this.getIndex());
			if (!this.getContext().getOutlineFills().containsKey(info.getTarget()))
			{
				return null;
			}
			return (TextPieceRecord) this.getContext().getOutlineFills().get_Item(info.getTarget());
		}
		return null;
	}
}
