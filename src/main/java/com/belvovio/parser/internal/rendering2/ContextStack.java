/*
 * Keeps a stack of background contexts that follows the frame nesting. Each pushed context takes
 * its top and bottom colours from the enclosing context and changes them with the frame's own
 * background-color. An empty stack, or a closed context on top, gives the default context.
 */
package com.belvovio.parser.internal.rendering2;

final class ContextStack
{

	private com.belvovio.parser.internal.chart.render.internal.ElementStack<BackgroundContext> stack = new com.belvovio.parser.internal.chart.render.internal.ElementStack<BackgroundContext>();

	final void pushContext(Frame frame)
	{
		if (frame == null)
		{
			// A null frame pushes nothing, so a matching popContext would remove the enclosing
			// frame's context.
			return;
		}
		CssColor background = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(frame.getDeclarations(0).getPropertyValue("background-color"), CssColor.class);
		// A transparent background counts as having no background.
		if (background != null && background.getValue().isSameAs(CssKeyword.transparent))
		{
			background = null;
		}
		boolean enforce = "html".equals(frame.element.getTagName()) || "body".equals(frame.element.getTagName());
		CssColor top = currentContext().getTopColor();
		CssColor bottom = currentContext().getBottomColor();
		// For html and body, the inherited colours pass through unchanged. An overlay frame's
		// colour becomes the top colour and clears the bottom. Any other frame's colour replaces
		// only the bottom.
		if (!enforce && background != null)
		{
			if (frame.isOverlay)
			{
				top = background;
				bottom = null;
			} else {
				bottom = background;
			}
		}
		BackgroundContext conext = new BackgroundContext(top, bottom, enforce, currentContext(), isBodyElement(frame));
		stack.push(conext);
	}

	final void popContext()
	{
		if (stack.size() == 0)
		{
			return;
		}
		stack.pop();
	}

	private static boolean isBodyElement(Frame frame)
	{
		return "body".equals(frame.element.getTagName()) || frame.elementType == 5 || frame.elementType == 13;
	}

	final BackgroundContext currentContext()
	{
		if (stack.size() == 0 || stack.peek().isClosed())
		{
			return BackgroundContext.getDefault();
		}
		return stack.peek();
	}
}
