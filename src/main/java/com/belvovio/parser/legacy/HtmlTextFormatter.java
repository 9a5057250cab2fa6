/*
 * Renders a chain of text items as an HTML fragment. formatText calls writeOpeningTag first and
 * writeClosingTag last with the same tag. That wrapper tag is a heading from toHeadingTag or else
 * "p", and it is omitted entirely for inline parts. In between, each item gets its own bold,
 * italic and link tags around its escaped text, opened and closed within one loop pass, so no
 * inline tag spans two items.
 */
package com.belvovio.parser.legacy;

public final class HtmlTextFormatter extends TextFormatter
{
	@Override
	protected String formatText(TextItem textItem,
								DocumentPartOptions options)
	{
		com.belvovio.parser.internal.common.port.ms.System.Text.TextBuilder result = new com.belvovio.parser.internal.common.port.ms.System.Text.TextBuilder();
		
		// The returned tag is empty for inline parts, and writeClosingTag then writes nothing, so
		// the output has no wrapper element.
		String tag = writeOpeningTag(result, options);
		
		// inline tags opened for the current item, closed in reverse order
		com.belvovio.parser.internal.common.port.ms.System.Collections.Generic.Stack<String> styleStack = new  com.belvovio.parser.internal.common.port.ms.System.Collections.Generic.Stack<String>();
		TextItem nextItem = textItem;
		
		while (nextItem != null)
		{
			// The pop loop below already empties the stack each pass; clearing here keeps each
			// item's tags independent even so.
			styleStack.clear();
			
			if (nextItem.getOptions().isBold())
			{
				styleStack.push("b");
				result.append("<b>");
			}
			
			if (nextItem.getOptions().isItalic())
			{
				styleStack.push("i");
				result.append("<i>");
			}
			
			// The link is opened last so it is closed first: a bold, italic, linked item gives
			// <b><i><a href="x">text</a></i></b>.
			if (nextItem.isHyperlink())
			{
				styleStack.push("a");
				result.appendFormat("<a href=\"{0}\">",escapeHtml(nextItem.getHyperlink()));
			}
			
			result.append(escapeHtml(nextItem.getText()));
			
			// Pops run in reverse push order, so the closing tags nest correctly whichever of the
			// three styles are present.
			while (styleStack.size() > 0)
			{
				writeClosingTag(result, styleStack.pop());
			}
			
			nextItem = nextItem.getNextItem();
		}
		
		writeClosingTag(result, tag);
		
		return result.toString();
	}
	
	/**
	 * Maps the six upper-case heading names to indexes 0 to 5, which the switch in toHeadingTag
	 * turns into lower-case tags.
	 */
	private static final com.belvovio.parser.internal.common.port.ms.lang.StringSwitchMap headingTags = new com.belvovio.parser.internal.common.port.ms.lang.StringSwitchMap("H1", "H2", "H3", "H4", "H5", "H6");
	
	private static String toHeadingTag(String style)
	{
		String tag;
		// Upper-casing lets "h2" and "H2" both match. A null style becomes empty and falls to the
		// default branch, so writeOpeningTag uses "p".
		switch(headingTags.of(com.belvovio.parser.internal.common.port.ms.System.StringHelper.toUpperInvariant(style == null ? com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty : style)))
		{
			case 0: 
				tag = "h1";
				break;
			case 1: 
				tag = "h2";
				break;
			case 2: 
				tag = "h3";
				break;
			case 3: 
				tag = "h4";
				break;
			case 4: 
				tag = "h5";
				break;
			case 5: 
				tag = "h6";
				break;
			default:
				tag = com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty;
				break;
		}
		return tag;
	}
	
	private static String escapeHtml(String text)
	{
		if (text == null) return com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty;
		
		String result = text;
		// Ampersands must be replaced first; otherwise the entities added by the later steps would
		// be escaped again, turning "<" into "&amp;lt;".
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,"&","&amp;");
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,"<","&lt;");
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,">","&gt;");
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,"\"","&quot;");
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,"'","&#39;");
		// Line breaks are converted after the angle brackets are escaped, so the inserted <br/>
		// stays as markup. CRLF goes before LF; the other order would leave a stray carriage
		// return before each <br/>.
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,"\r\n","<br/>");
		result = com.belvovio.parser.internal.common.port.ms.System.StringHelper.replace(result,"\n","<br/>");
		
		return result;
	}	
	
	private static void writeClosingTag(com.belvovio.parser.internal.common.port.ms.System.Text.TextBuilder writer, String tag)
	{
		// A null or empty tag writes nothing, which is how inline parts skip their wrapper.
		if (!com.belvovio.parser.internal.common.port.ms.System.StringHelper.isNullOrEmpty(tag)) writer.appendFormat("</{0}>", tag);
	}
	
	private static String writeOpeningTag(com.belvovio.parser.internal.common.port.ms.System.Text.TextBuilder writer, DocumentPartOptions options)
	{
		if (options.isInline())return com.belvovio.parser.internal.common.port.ms.System.StringHelper.Empty;
		
		String tag = toHeadingTag(options.getStyle());
		
		if (com.belvovio.parser.internal.common.port.ms.System.StringHelper.isNullOrEmpty(tag))tag = "p";
        
		writer.appendFormat("<{0}>", tag);
		
		return tag;
	}	
}
