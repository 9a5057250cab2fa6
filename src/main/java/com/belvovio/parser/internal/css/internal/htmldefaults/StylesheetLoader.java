/*
 * Loads stylesheet data for a request. The request's value is wrapped as a TextValue and passed,
 * with the caller's object, to the ValueResolver given at construction. The resolved bytes then
 * become a ResourceResult, and each convert call reuses that same resolver.
 */
package com.belvovio.parser.internal.css.internal.htmldefaults;

import com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver;
import com.belvovio.parser.internal.c.a.s.internal.loading.ResourceResult;
import com.belvovio.parser.internal.c.a.s.internal.loading.Contour;
import com.belvovio.parser.internal.c.a.s.internal.loading.ResourceRequest;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StylesheetLoader implements Contour {
	private ValueResolver resolver;

	public StylesheetLoader(ValueResolver resolverValue) {
		resolver = resolverValue;
	}

	@Override
	public final ResourceResult convert(Object o, ResourceRequest r) {
		// The object o goes to the resolver unchanged; the loader itself never reads it.
		EncodedBytes resp = resolver.resolve(o, wrapInput(r) );
		return toStylesheetResult(resp);
	}

	private static TextValue wrapInput(ResourceRequest r) {
		return new TextValue(r.getValue());
	}

	// Only an empty or "text/css" content type yields the loaded data.
	private static ResourceResult toStylesheetResult(EncodedBytes r) {
		if (StringHelper.isNullOrEmpty(r.getText()) || (!StringHelper.isNullOrEmpty(r.getText()) && "text/css".equals(r.getText()))) {
			return new ResourceResult(r.getData(), r.getEncoding());
		} else {
			// A text such as text/html fails both checks, so the result is built from null alone
			// and carries no data or encoding.
			return new ResourceResult(null);
		}
	}
}
