/*
 * Prepares text for XML output by escaping the five markup characters and deleting the NUL
 * placeholder. needsEscaping is a cheap pre-check over the same six characters. The class also
 * formats doubles with a fixed number of decimals.
 */
package com.belvovio.parser.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.util.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.lang.Context;
import com.belvovio.parser.internal.c.a.p.internal.lang.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.lang.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.StringExtensions;

public class XmlSafeText extends ObjectBase {
	/**
	 * Single NUL character that escapeXml deletes rather than escapes.
	 */
	public static String placeholder = "\0";

	public XmlSafeText(Context context) {
	}

	public XmlSafeText() {
		construct(this);
	}

	protected static void construct(XmlSafeText xmlSafeText) {
	}

	public static String escapeXml(String text) {
		// "&" is replaced first. Otherwise the ampersands in the &quot;, &apos;, &gt; and &lt;
		// produced later would be escaped a second time. Placeholder characters are removed, not
		// escaped.
		return ((ItemList) StringExtensions.split(((ItemList) StringExtensions.split(((ItemList) StringExtensions.split(
				((ItemList) StringExtensions.split(((ItemList) StringExtensions.split(((ItemList) StringExtensions.split(text,
						"&")).join("&amp;"), "\"")).join("&quot;"), "'")).join("&apos;"), ">")).join("&gt;"), "<"))
				.join("&lt;"), placeholder)).join("");
	}

	public static boolean needsEscaping(String text) {
		return TextUtil.containsChar(text, ">") || TextUtil.containsChar(text, "<") || TextUtil.containsChar(text, "&")
				|| TextUtil.containsChar(text, "\"") || TextUtil.containsChar(text, "'")
				|| TextUtil.containsChar(text, placeholder);
	}

	public static String formatFixed(double value, int decimals) {
		// The value is scaled to an integer so the decimal point can be inserted by string
		// position. For example, 0.05 with 3 decimals gives 50, which is padded to 050 and
		// returned as 0.050.
		double scale = Math.round(value * Math.pow(10, (double) decimals));
		String sign = scale < 0 ? "-" : "";
		String str = "" + Convert2.asString(Double.valueOf(Math.abs(scale)));
		int len = str.length();
		if (len <= decimals) {
			while (len < decimals) {
				str = "0" + str;
				len++;
			}
			return sign + "0." + str;
		}

		// The split assumes str holds only the digits of the rounded integer: 31416 with 4
		// decimals gives 3.1416.
		return sign + StringExtensions.substring(str, 0, len - decimals) + "."
				+ StringExtensions.substring(str, len - decimals, null);
	}

}
