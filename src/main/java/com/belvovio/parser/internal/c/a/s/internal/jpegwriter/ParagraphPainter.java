package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.emf.TextObject;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TextElement;

///<summary>
///Renders the text of a text record with properties of the graphics state.
///</summary>
///<seealso cref="TextPainter" />
public class ParagraphPainter extends TextPainter
{
	///Create a new instance of the class.
	///
	/// @param handler Parent paint handler.
	public ParagraphPainter(PaintHandlerBase handler)
	{
		super(handler);
	}

	@Override
	public void execute(EmfRecord2 r, GraphicsState2 graphicsState)
	{
		TextElement textElement = (TextElement)r;
		TextObject textState = new TextObject();
		// The font id and font size are packed together into one size value.
		textState.setSize(new Size2(textElement.getFontId(), textElement.getFontSize()));
		textState.setBounds(textElement.getTextBounds());
		textState.setEndOffset(textElement.getEndOffset());
		textState.setContentBytes(textElement.getContentBytes());
		// Flags are always cleared, so nothing from earlier records carries into this text.
		textState.setFlags(0);
		paintText(textElement.getBaseOffset(), textState, graphicsState);
	}
}
