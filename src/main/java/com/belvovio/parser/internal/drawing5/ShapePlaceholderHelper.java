/*
 * Moves placeholder settings between a shape and its markup element in both directions.
 * applyShapeProperties reads an element into the shape. When the registry context's data passes a
 * byte check, it also registers the placeholder and copies the element's extension list into the
 * prompt. fillPlaceholderInfo writes a text-holder shape's placeholder back into a new element
 * from the factory.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.PlaceholderElement2;

class ShapePlaceholderHelper
{
	public static void applyShapeProperties(IShape shape, PlaceholderElement2 element, SlideComponentRegistry registry)
	{
		// A null element leaves the shape untouched.
		if (element == null)
			return;
		byte[] data = registry.getContext().getData();
		((Shape) shape).setPlaceholderProperties(element.getOrient(), element.getSize(), element.getType(), element.getIdx(), element.isHasCustomPrompt());
		if (data.length == 0)
			return;
		// Continues only when the data has at least 11 bytes and either its last byte is 32 or
		// byte 10 is 3. Otherwise the shape keeps its properties but is not registered.
		if (data.length < 11 || (data[data.length - 1] & 0xFF) != 32 && (data[10] & 0xFF) != 3)
			return;
		registry.addPlaceholder(element.getIdx(), shape.getPlaceholder());
		copyExtLstToPrompt(shape.getPlaceholder(), element);
	}

	private static void copyExtLstToPrompt(IPlaceholder placeholder, PlaceholderElement2 element)
	{
		((Placeholder) placeholder).getPrompt().setExtLst(element.getExtLst());
	}

	public static void fillPlaceholderInfo(IShape shape, DelegateCallback<PlaceholderElement2> elementFactory)
	{
		// Shapes that are not text holders never invoke the factory, so no element is created.
		if (!shape.isTextHolder())
			return;
		PlaceholderElement2 element = elementFactory.invoke();
		element.setIdx(shape.getPlaceholder().getIndex());
		element.setOrient(shape.getPlaceholder().getOrientation());
		element.setSize(shape.getPlaceholder().getSize());
		element.setType(shape.getPlaceholder().getType());
		copyPromptToElement(shape.getPlaceholder(), element);
	}

	private static void copyPromptToElement(IPlaceholder placeholder, PlaceholderElement2 element)
	{
		// The placeholder must be a Placeholder for this cast to succeed.
		PlaceholderPrompt prompt = ((Placeholder) placeholder).getPrompt();
		element.setExtLst(prompt.getExtLst());
		element.setHasCustomPrompt(prompt.isHasCustomPrompt());
	}
}
