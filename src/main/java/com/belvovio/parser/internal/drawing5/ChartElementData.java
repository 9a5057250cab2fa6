/*
 * Chart element that adds two plain mutable references, an extension list and chart content, to
 * what ChartElement2 holds for the given chart. The constructor sets neither, so both start null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ChartContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;

class ChartElementData extends ChartElement2 {
	private ExtensionListElement extensions;
	public final ExtensionListElement getExtensions() {
		return extensions;
	}
	public final void setExtensions(ExtensionListElement value) {
		extensions = value;
	}

	private ChartContent content;
	public final ChartContent getContent() {
		return content;
	}
	public final void setContent(ChartContent value) {
		content = value;
	}
	public ChartElementData(IChart chart) {
		super(chart);
	}
}
