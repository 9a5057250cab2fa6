/*
 * Builds, decodes and relinks doubly linked chains of parsed CSS component values. The constructor
 * takes the node made just before as `next` and sets that node's `previous` to itself, as
 * FunctionUnit's constructor shows, so the chain runs newest-first. The last node made is the
 * head, getFirst follows `next` back to the earliest, and `previous` leads from the earliest
 * forward in creation order. toList breaks a chain into detached nodes in that forward order, and
 * link rebuilds a chain from an ordered sequence. The token-based factories resolve signs, hex
 * colours and raw function bodies before wrapping them in unit subclasses.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Int64Helper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class ComponentValueSplitter implements ComponentValue {
	/**
	 * Points toward the node created before this one; getFirst follows it until it reaches null.
	 */
	private ComponentValue next;
	/**
	 * Points toward the node created after this one. It is written by that node's constructor or
	 * by link, and cleared by toList.
	 */
	private ComponentValue previous;
	private short type;

	/**
	 * Matches a backslash followed by one of ( ) tab, newline, form feed, carriage return, space,
	 * ' or ".
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter escapePattern = new com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");
	
	/**
	 * Linking both directions here requires `next` to be a ComponentValueSplitter; any other
	 * ComponentValue implementation fails the cast.
	 */
	protected ComponentValueSplitter(short type, ComponentValue next) {
		this.next = next;
		this.type = type;
		if (next != null) {
			((ComponentValueSplitter) next).previous = this;
		}
	}

	@Override
	public final short getType() {
		return this.type;
	}

	/**
	 * Returns the earliest-created node by following `next` to the end, so calling it on any node
	 * of a chain gives the same result.
	 */
	@Override
	public final ComponentValue getFirst() {
		ComponentValue componentValue;
		for (componentValue = this; componentValue.getNext() != null; componentValue = componentValue.getNext()) {
			;
		}
		return componentValue;
	}
	
	@Override
	public final ComponentValue getPrevious() {
		return previous;
	}
	
	@Override
	public final ComponentValue getNext() {
		return next;
	}

	/**
	 * These value accessors throw by default and only subclasses that carry that kind of value
	 * override them, so reading a value of the wrong kind throws InvalidOperationException.
	 */
	@Override
	public int getInt() {
		throw new InvalidOperationException();
	}

	@Override
	public float getFloat() {
		throw new InvalidOperationException();
	}

	@Override
	public String getName() {
		throw new InvalidOperationException();
	}

	@Override
	public ComponentValue getValue() {
		throw new InvalidOperationException();
	}

	@Override
	public String getStringValue() {
		throw new InvalidOperationException();
	}

	/**
	 * Strips one leading and one trailing quote, either ' or ", each checked on its own, so
	 * mismatched quotes are removed too. value must be non-empty because charAt(0) is read without
	 * a check. Example: "'abc'" gives start 1 and count 5-1 = 4, then the quote at end 4 sets
	 * count 4-1 = 3, so the result is substring(1, 3) = abc.
	 */
	public static ComponentValue createIdent(ComponentValue previous, String value) {
		int start = 0;
		int count = value.length();
		int end = count - 1;
		boolean trim = false;
		if ((value.charAt(0) == '\'') || (value.charAt(0) == '"')) {
			start = 1;
			count = count - start;
			trim = true;
		}
		// `end >= start` keeps a lone quote from counting as both ends: for "'" start 1 exceeds
		// end 0, which leaves count 0 and an empty identifier.
		if (end >= start && ((value.charAt(end) == '\'') || (value.charAt(end) == '"'))) {
			count = end - start;
			trim = true;
		}
		return trim ? new IdentUnit(previous, StringHelper.substring(value, start, count)) : new IdentUnit(previous, value);
	}

	public static ComponentValue createString(ComponentValue previous, String value) {
        return new StringUnit(previous, value);
	}

	public static ComponentValue createInteger(ComponentValue previous, int n) {
		return new IntUnit(previous, n);
	}

	public static ComponentValue createStringFunction(ComponentValue previous, short type, String value) {
		return new StringFunctionUnit(type, value, previous);
	}

	public static ComponentValue createFloatUnit(ComponentValue previous, short type, float value) {
		return new FloatUnit(type, value, previous);
	}

	public static ComponentValue createNamedFunction(ComponentValue previous, String name, ComponentValue value) {
		return new NamedFunctionUnit(previous, name, value);
	}

	public static ComponentValue createFunction(ComponentValue previous, short type, ComponentValue value) {
		return new FunctionUnit(previous, type, value);
	}

	/**
	 * Drops the first space-separated part of the token text and rejoins the remaining parts with
	 * single spaces into a type 47 string unit. Example: "x a b" gives "a b".
	 */
	public static ComponentValue createSpaceSeparated(ComponentValue previous, com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken tok) {
		List<String> aSpacePart = new List(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asList(StringHelper.split(tok.getText(), new char[]{' '}, (short) 1)));
		aSpacePart.removeAt(0); // skip the first part
		return new StringFunctionUnit((short) 47, StringHelper.join(" ", (String[])aSpacePart.toArray(new String[0])), previous);
	}

	/**
	 * Accepts only token text whose length minus its first character is 3 or 6; any other length,
	 * or any non-hex digit, throws invalidColor. The three channels become IntUnits, and the
	 * result is a type 27 function, which FunctionUnit names rgb.
	 */
	public static ComponentValue createHexColor(ComponentValue prev, com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken token) {
		ComponentValue _val = null;
		String text = token.getText();
		switch (text.length() - 1) {
		    case 3: {
			char wch = CharHelper.toLowerCase(text.charAt(1));
			char wch2 = CharHelper.toLowerCase(text.charAt(2));
			char wch3 = CharHelper.toLowerCase(text.charAt(3));
			if (!ErrorFactory.isHexDigit(wch) || !ErrorFactory.isHexDigit(wch2) || !ErrorFactory.isHexDigit(wch3)) {
			    throw ErrorFactory.invalidColor(token);
			}
			int val1 = ErrorFactory.hexValue(wch);
			int val2 = ErrorFactory.hexValue(wch2);
			int val3 = ErrorFactory.hexValue(wch3);
			// The short form doubles each digit: 'a' is 10, so 10<<4|10 = 170. Red is created
			// first and kept as _val, so it is the argument head passed to createFunction, and
			// green and blue are chained on after it.
			_val = createInteger(null, (val1 << 4 | val1));
			createInteger(createInteger(_val, (val2 << 4 | val2)), (val3 << 4 | val3));
			break;
		    }
		    case 6: {
			char wch = CharHelper.toLowerCase(text.charAt(1));
			char wch2 = CharHelper.toLowerCase(text.charAt(2));
			char wch3 = CharHelper.toLowerCase(text.charAt(3));
			char wch4 = CharHelper.toLowerCase(text.charAt(4));
			char wch5 = CharHelper.toLowerCase(text.charAt(5));
			char wch6 = CharHelper.toLowerCase(text.charAt(6));
			if (!ErrorFactory.isHexDigit(wch) || !ErrorFactory.isHexDigit(wch2) || !ErrorFactory.isHexDigit(wch3)
				|| !ErrorFactory.isHexDigit(wch4) || !ErrorFactory.isHexDigit(wch5) || !ErrorFactory.isHexDigit(wch6)) {
			    throw ErrorFactory.invalidColor(token);
			}
			// Example: "#1a2b3c" gives 1<<4|10 = 26, 2<<4|11 = 43 and 3<<4|12 = 60.
			int val1 = ((ErrorFactory.hexValue(wch) << 4) | ErrorFactory.hexValue(wch2));
			int val2 = ((ErrorFactory.hexValue(wch3) << 4) | ErrorFactory.hexValue(wch4));
			int val3 = ((ErrorFactory.hexValue(wch5) << 4) | ErrorFactory.hexValue(wch6));
			_val = createInteger(null, val1);
			createInteger(createInteger(_val, val2), val3);
			break;
		    }
		    default: {
			throw ErrorFactory.invalidColor(token);
		    }
		}
		return createFunction(prev, (short) 27, _val);
	}
	
	/**
	 * Re-scans the token. A leading scan type 2 makes sign -1 and type 1 keeps it at 1; in either
	 * case the next scan gives the number kind that the switch uses.
	 */
	public static ComponentValue createNumber(ComponentValue previous, com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken token) {
		CssTokenizer tok = CssTokenizer.forToken(token);
		int sign = 1;
		int type = tok.scanNext();
		if (type == 1) {
			sign = 1;
			type = tok.scanNext();
		} else if (type == 2) {
			sign = -1;
			type = tok.scanNext();
		}
		switch (type) {
		case 13:
			long value = 0;
			long[] valueR = new long[1];
			// Integers parse as long so that the signed value can be clamped to the int range; for
			// example -3000000000 becomes Integer.MIN_VALUE. When tryParse fails, the value left
			// in the slot is used without sign or clamping.
			boolean fl = Int64Helper2.tryParse(tok.getTokenValue(), valueR);
			value = valueR[0];
			if (fl) {
				value *= sign;
				if (value < Integer.MIN_VALUE) {
					return new IntUnit(previous, Integer.MIN_VALUE);
				} else if (value > Integer.MAX_VALUE) {
					return new IntUnit(previous, Integer.MAX_VALUE);
				}
			}
			return new IntUnit(previous, (int) value);

		// Kind 42 keeps the scanned text as a string with a zero number, and the sign is not
		// applied.
		case 42:
			return new UnitWithString(previous, 0.0F, tok.getTokenValue());

		default:
			// Every other kind parses as a float and keeps the scan kind as the unit type of the
			// FloatUnit.
			float lvalue = FloatHelper.parseFloat(tok.getTokenValue(), com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet.numberStyle);
			lvalue = sign * lvalue;
			return new FloatUnit((short) type, lvalue, previous);
		}
	}

	/**
	 * Decodes the body of a parenthesised token. It takes the text after the first '(' up to but
	 * not including the last character, removes quotes and whitespace, and then resolves %
	 * sequences and backslash escapes. Example: "url( 'a b' )" gives idx 4 and length 12-1-4 = 7,
	 * so the body is " 'a b' ", which becomes "ab".
	 */
	public static ComponentValue createRaw(ComponentValue previous, com.belvovio.parser.internal.c.a.s.internal.lexer.CssToken token) {
	    int idx = StringHelper.indexOf(token.getText(), '(');
	    idx++;

	    String value = StringHelper.removeChars(StringHelper.substring(token.getText(), idx, token.getText().length() - 1 - idx), '\'', '"', '\t', '\n', '\f', '\r', ' ');
		String[] chunks = StringHelper.split(value, '%');
		TextBuilder2 buf = new TextBuilder2(chunks[0]);
		// Chunk 0 comes before any '%' and is kept as is. For each later chunk the first two
		// characters are parsed as an integer under the sheet's number style. If that works, they
		// are replaced by the char with that code; if the parse fails or the chunk is shorter than
		// two, the '%' removed by split is put back.
		for (int i = 1; i < chunks.length; i++) {
			if (chunks[i].length() >= 2) {
				String prefix = StringHelper.substring(chunks[i], 0, 2);
				int[] valueI = new int[1];
				boolean fl = Int32.tryParse(prefix, 515, com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet.numberStyle, valueI);
				int value1 = valueI[0];
				if (fl) {
					buf.appendFormat("{0}{1}", new Object[]{(char) value1, StringHelper.substringFrom(chunks[i], 2)});
					continue;
				}
				buf.appendFormat("%{0}", new Object[]{chunks[i]});
				continue;
			}
			buf.appendFormat("%{0}", new Object[]{chunks[i]});
		}
		value = buf.toString();
        // The regex pass runs only when a backslash is present; each match is replaced with the
        // escaped character alone.
        if (StringHelper.indexOf(value, '\\') != -1) {
        	value = escapePattern.replace(value, new com.belvovio.parser.internal.c.a.s.internal.regex.TokenEvaluator() {

				@Override
				public String getDelegateId() {
					return "Aspose.Css.Parser.AbstractCSSLexicalUnit.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
				}

				@Override
				public String evaluate(com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch match) {
					return unescapeMatch(match);
				}
        		
        	});
        }
		return new RawUnit(previous, value);
	}

	/**
	 * A match is always a backslash plus one character, so dropping index 0 leaves just the
	 * escaped character.
	 */
	private static String unescapeMatch(com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch match) {
		String replaced = match.toString();
		return StringHelper.substringFrom(replaced, 1);
	}

	/**
	 * Walks from the earliest node along getPrevious, in creation order, and fully unlinks each
	 * node before adding it. The list therefore holds detached units and the chain no longer
	 * exists. first must be non-null, since the do-while reads it before any test.
	 */
	public static IGenericList<ComponentValue> toList(ComponentValue first) {
		List<ComponentValue> res = new List();
		do {
			// previous is saved before unlinking, because the unlink step below clears it.
			ComponentValue tmp = first.getPrevious();
			ComponentValueSplitter current = (ComponentValueSplitter) first;
			if (current.next != null) {
				((ComponentValueSplitter) current.next).previous = null;
				current.next = null;
			}
			if (current.previous != null) {
				((ComponentValueSplitter) current.previous).next = null;
				current.previous = null;
			}
			res.addItem(first);
			first = tmp;
		} while (first != null);
		return res;
	}
	
	/**
	 * Reverses what toList does: each element becomes the `next` of the element after it, and the
	 * last element is returned as the head. getFirst on the result gives the first element back.
	 * elements must hold at least one item, because next() is called whatever the first hasNext
	 * returns.
	 */
	public static ComponentValue link(IGenericEnumerable<ComponentValue> elements) {
		IGenericEnumerator<ComponentValue> enumerator = elements.iterator();
		enumerator.hasNext();
		ComponentValueSplitter prev = (ComponentValueSplitter) enumerator.next();
		while (enumerator.hasNext()) {
			ComponentValueSplitter current = (ComponentValueSplitter) enumerator.next();
			current.next = prev;
			prev.previous = current;
			prev = current;
		}
		return prev;
	}

}
