/*
 * Wraps a subclass's renderItem with a null check and remembers the item and options of the last
 * successful render. isEmpty reports whether anything has been rendered since construction or the
 * last reset.
 */
package com.belvovio.parser;

/**
 *  Base class for different render implementations.
 */
abstract class AbstractRenderer<T> {
	
	private T lastItem;
	private RenderOptions lastOptions;
	
	protected AbstractRenderer() {}
	
	public final boolean isEmpty() {
		return lastItem == null;
	}
	
	protected final T getLastItem() {
		return lastItem;
	}
	
	public void reset() {
		lastItem = null;
		lastOptions = null;
	}
	
	public final String render(T item, RenderOptions options) {
		if (item == null)
			throw new IllegalArgumentException("item");
				
		String result = renderItem(item, options);
		// This is stored only after renderItem returns, so a render that throws leaves the
		// previous state untouched.
		lastItem = item;
		lastOptions = options;
		return result;
	}
	
	public final String renderDefault(T item) {
		return render(item, RenderOptions.DEFAULT);
	}
	
	protected abstract String renderItem(Object item, RenderOptions options);
}
