package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LinkReference {
	//region public static

	public static final LinkReference NONE = new LinkReference(null, null, null);

	private String name;

	//endregion

	//region private

	private LinkReference(String name, String url, String title) {
		this.setName(name);
		this.setUrl(url);
		this.setTitle(title);
	}

	public final String getName() {
		return name;
	}

	private void setName(String value) {
		name = value;
	}

	private String url;

	public final String getUrl() {
		return url;
	}

	private void setUrl(String value) {
		url = value;
	}

	private String title;

	private void setTitle(String value) {
		title = value;
	}

	//endregion

	//region public

	// Gets a value indicating whether this instance is the empty (none) instance.

	public final boolean isNone() {
		// NONE has a null name. A parsed name is never empty, because the pattern needs at least
		// one character.
		return StringExtensions.isNullOrEmpty(this.getName());
	}

	// Parses a LinkReference from a line instance.

	public static LinkReference parse(String rawLine) {
		Pattern linkPattern =
				Pattern.compile
						(
								StringExtensions.concat
										(new String[]{
												"^\\s{0,3}\\[(?<name>.+)\\]\\:(\\s)*((?<url1>[^\\<][^\\s]*)|(\\<(?<url2>[^\\s]*)\\>))",
												"(\\s*((\\'(?<title1>.+)\\')|(\\((?<title2>.+)\\))|(\\\"(?<title3>.+)\\\")))?"
										})
						);

		// Capture an id/url/title -- just parse it out
		Matcher m = linkPattern.matcher(rawLine);

		// The pattern is anchored at the line start. The title is taken from single quotes first,
		// then parentheses, then double quotes.
		if (m.find()) {
			String name = m.group("name"),
					url1 = m.group("url1"), url2 = m.group("url2"),
					title1 = m.group("title1"), title2 = m.group("title2"), title3 = m.group("title3");

			// url1 is a bare URL not starting with '<'; url2 is the text inside angle brackets.
			String url = url1 == null ? url2 : url1;
			String title = title1;
			if (title == null) {
				title = title2 == null ? title3 : title2;
			}

			return new LinkReference(name, url, title);
		} else {
			// No match -- that means it's not a link reference
			return LinkReference.NONE;
		}
	}

	//endregion
}
