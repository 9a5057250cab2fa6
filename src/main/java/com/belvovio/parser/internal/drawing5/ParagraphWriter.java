/*
 * Renders one paragraph as an HTML p element. reset reads the paragraph and its surroundings from
 * the template context and writes the opening tag, whose style joins computed margins with the
 * effective paragraph format. It then writes an optional bullet, then each portion in order, and
 * finally the closing tag. Bullet and portion markup come from templates rendered through
 * TemplateRenderer, with line breaks removed before writing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ParagraphWriter extends TemplateElement<Paragraph>
{
	private String paragraphStyle(Paragraph paragraph)
	{
		IParagraphFormatEffectiveData effectiveParagraphFormat = paragraph.getParagraphFormat().getEffective();
		return StyleHelper.computeStyle(effectiveParagraphFormat, getContext());
	}

	public ParagraphWriter(TemplateContext<Paragraph> context, com.belvovio.parser.internal.drawing5.TemplateWriter writer)
	{
		super(context, writer);
	}

	@Override
	public void reset()
	{
		// The locals "parent", "tableContent" and "parentContainerSize" must already be set in the
		// context; tableContent is unboxed to a boolean, so a missing value throws.
		Paragraph paragraph = (Paragraph)getContext().getObject();
		TextFrame parent = (TextFrame)getContext().getLocal().get("parent");
		boolean tableContent = (Boolean)getContext().getLocal().get("tableContent");
		com.belvovio.parser.internal.c.a.s.internal.drawing.Size containerSize = ((com.belvovio.parser.internal.c.a.s.internal.drawing.Size)getContext().getLocal().get("parentContainerSize")).copy();

		IParagraphFormatEffectiveData effectiveFormat = paragraph.getParagraphFormat().getEffective();

		// The margins come back as left, top, right, bottom, the order the style string below
		// relies on.
		double[] margins = StyleHelper.computeMargins(effectiveFormat, parent, containerSize.copy(), getContext());

		String marginStyle = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(new String[] {"margin-left: ", com.belvovio.parser.internal.c.a.s.ms.System.DoubleConverter.format(margins[0]), "px; ", "margin-top: ", com.belvovio.parser.internal.c.a.s.ms.System.DoubleConverter.format(margins[1]), "px; ", "margin-right: ", com.belvovio.parser.internal.c.a.s.ms.System.DoubleConverter.format(margins[2]), "px; ", "margin-bottom: ", com.belvovio.parser.internal.c.a.s.ms.System.DoubleConverter.format(margins[3]), "px; "});
		String style = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(new String[] {marginStyle, paragraphStyle(paragraph)});

		writeLine("\r\n\r\n");
		writeLine("\r\n<p");

		writeTagged("style", TagFormat.of(" style=\"", 0x3aa), TagFormat.of("\"", 0x3c1), TagFormat.of(TagFormat.of("", 0x3b2), TagFormat.of(style, 0x3b2), false));
		writeLine(">\r\n");

		// Any bullet type other than 0 makes the bullet template render before the portions.
		if (effectiveFormat.getBullet().getType() != 0)
		{
			String bullet = echo(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.replace(TemplateRenderer.render(Paragraph.class, "bullet", getContext(), writer).toString(), com.belvovio.parser.internal.c.a.s.ms.System.EnvironmentHelper.newLine(), ""));
			writeString(bullet);
		}

		writeLine("    ");

		Iterator iterator = paragraph.getPortions().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Portion portion = (Portion)iterator.next();
				// Each portion gets a sub-model of this context that carries the same text frame
				// and table flag, so the portion template sees the paragraph's surroundings.
				TemplateContext context = getContext().subModel(portion);
				context.getLocal().put("parentTextFrame", parent);
				context.getLocal().put("tableContent", tableContent);
				String text = echo(com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.replace(TemplateRenderer.render(Portion.class, "portion", context, writer).toString(), com.belvovio.parser.internal.c.a.s.ms.System.EnvironmentHelper.newLine(), ""));
				writeString(text);
			}
		}
		finally
		{
			if (com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOps.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writeLine("</p>");
	}
}
