/*
 * Contract for a read-only text and initial value, plus a settable value and style.
 */
package com.belvovio.parser.internal.c.a.s.internal.style;

import com.belvovio.parser.internal.page.PageSettings;

public interface StyleState
{
	String getText();

	String getInitialValue();

	String getValue();
	void setValue(String value);

	PageSettings getStyle();
	void setStyle(PageSettings value);
}
