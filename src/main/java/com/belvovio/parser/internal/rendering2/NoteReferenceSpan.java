package com.belvovio.parser.internal.rendering2;

class NoteReferenceSpan extends CompositeNode implements LinkProvider
{
	private int noteKind;
	private Node referenceNode;
	private String spanId;

	NoteReferenceSpan(Node referenceNode)
	{
		super(9217);
		this.referenceNode = referenceNode;

		Node story = referenceNode.getAncestor(InlineStory.class);
		if (story != null)
		{
			switch (story.getNodeType())
			{
				case 19:
					this.noteKind = 4;
					break;
				case 20:
					this.noteKind = ((Footnote)story).getFootnoteType() == 0
							? 2
							: 3;
					break;
			}
		}
	}

	@Override
	final int getNoteKind()
	{
		return this.noteKind;
	}

	@Override
	final int getLength()
	{
		return 1;
	}/**
	 * <summary>
	 * Gets note reference character
	 * </summary>
	 */

	@Override
	final String getText() throws Exception
	{
		if (this.noteKind == 2 || this.noteKind == 3)
		{
			if (this.getNoteHolder() != null)
			{
				ChildNode parentNode = (ChildNode) this.getNoteHolder().getOwner();
				return parentNode.getParagraph().getText();
			}
		}

		this.referenceNode.getText().length();
		switch (this.referenceNode.getText().charAt(0))
		{
			case '\u0002':
				DocumentContext2 holder = findFootnoteHolder(this);
				if (holder == null)
				{
					return "1";
				}
				
				SectionProperties properties = (SectionProperties)holder.getSection();
				return NumberFormatter.format(1, properties.getChapterNumberSeparator(), true);
			case '\u0005':
				return " ";
			default:
				throw new IllegalStateException("Unexpected reference char.");
		}
	}

	private static DocumentContext2 findFootnoteHolder(Portion portion)
	{
		while (portion != null && portion.getHolder() != null)
		{
			ListNode r = portion.getHolder().getOwner();
			DocumentContext2 footnoteContext;

			footnoteContext = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getAs(r, DocumentContext2.class);
			if (footnoteContext != null)
			{
				return footnoteContext;
			}

			ContentBlock block;

			block = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getAs(r, ContentBlock.class);
			if (block != null)
			{
				return null;
			}

			RevisionContainer rev;

			rev = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getAs(r, RevisionContainer.class);
			if (rev != null)
			{
				portion = rev.getPortion();
			}
			else
			{
				FieldHolder field;

				field = com.belvovio.parser.internal.chart.render.internal.NodeUtils.getAs(r, FieldHolder.class);
				if (field != null)
				{
					portion = ((ChildList)field.getHolder()).getChildren();
				}
				else
				{
					return null;
				}
			}
		}
		return null;
	}

	/** 
	 Returns the span reference id, created on first use when spans are enabled.
	*/
	@Override
	public final String getSpanId()
	{
		if (this.getStory().isSpanEnabled()
				&& this.getMarker() instanceof SpanMarker && this.spanId == null)
		{
			this.spanId = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format(
								"#_AsposeWordsSpanRef{0}",
								this.hashCode());
		}
		return this.spanId;
	}

	@Override
	public final String getLinkTarget()
	{
		return null;
	}

	@Override
	public final String getScreenTip()
	{
		return null;
	}

	@Override
	final Portion createCopy() throws Exception
	{
		NoteReferenceSpan marker = new NoteReferenceSpan(this.referenceNode);
		return marker;
	}

	@Override
	final int getFlags()
	{
		return 1024;
	}
}
