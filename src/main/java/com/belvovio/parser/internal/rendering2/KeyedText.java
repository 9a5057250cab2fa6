/*
 * Pairs a text with one or more keys. The text must be non-null, and the single-key constructor
 * also checks its key and wraps it in a one-element array.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class KeyedText {
	private String[] keys;
	private String text;

	KeyedText(String[] keys, String text) {
		StringHelper.checkNotNull(text);
		this.keys = keys;
		this.text = text;
	}

	KeyedText(String key, String text) {
		StringHelper.checkNotNull(key);
		StringHelper.checkNotNull(text);
		this.keys = new String[1];
		this.keys[0] = key;
		this.text = text;
	}

	final String[] getKeys() {
		return this.keys;
	}

	final String getText() {
		return this.text;
	}
}
