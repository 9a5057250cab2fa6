/*
 * Finds a charset in raw HTML by scanning for <meta> tags and skipping <!-- --> comments, then
 * returns the encoding that the first usable declaration resolves to. detectCharset moves a single
 * shared tokenizer cursor one char at a time. readAttribute, readAttributeName and
 * readAttributeValue each continue from wherever the cursor stopped and leave it where the next
 * read must begin, so the order of their calls matters. A content attribute's value goes to
 * extractCharset, which loads it into a fresh collection and scans it with a second tokenizer for
 * the text after "charset=".
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.collections.DomCollectionFactory;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.encoding.EncodingResolver;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class HtmlCharsetDetector
{
	/**
	 * Shared cursor over the input; every method here moves it, and detectCharset resumes at
	 * whatever position the attribute readers leave.
	 */
	private TextTokenizer tokenizer;
	/**
	 * Used only by extractCharset, to obtain the collection that holds a content attribute value
	 * for scanning.
	 */
	private HtmlDocumentLoader documentLoader;

	public HtmlCharsetDetector(TextTokenizer tokenizer, HtmlDocumentLoader documentLoader)
	{
		this.tokenizer = tokenizer;
		this.documentLoader = documentLoader;
		
	}

	// Scans <meta> tags for a charset declaration and returns the matching encoding, or null.
	public final AsciiEncoding detectCharset()
	{
		// Empty input returns null before advance() is ever called.
		if (tokenizer.length() == 0)
		{
			return (null);
		}

		AsciiEncoding result = null;
		tokenizer.advance();
		while (!tokenizer.isAtEnd())
		{
			// next() takes one char per call; any char other than '<' falls out of this switch and
			// the loop reads on.
			switch (tokenizer.next())
			{
				case 60://<
				{
					// Each level checks for end before calling next(), so input that stops
					// part-way through "<!--" or "<meta" returns null at once.
					if (tokenizer.isAtEnd())
					{
						return (null);
					}

					switch (tokenizer.next())
					{
						// Only "<!--" triggers a skip; "<!" followed by anything else, such as
						// "<!DOCTYPE", resumes scanning after the char just read.
						case 33://!
						{
							if (tokenizer.isAtEnd())
							{
								return (null);
							}

							switch (tokenizer.next())
							{
								case 45://-
								{
									if (tokenizer.isAtEnd())
									{
										return (null);
									}

									switch (tokenizer.next())
									{
										case 45://-
										{
											// Jumps past the comment's end so a <meta> written
											// inside a comment is never examined.
											tokenizer.skipUntil("-->");
										}
									}
									continue;
								}
								default:
								{
									continue;
								}
							}
						}
						// Letters of "meta" are matched one at a time, each in either case, so
						// "<MeTa" is accepted too.
						case 77://M
						case 109://m
						{
							if (tokenizer.isAtEnd())
							{
								return (null);
							}

							switch (tokenizer.next())
							{
								case 69://E
								case 101://e
								{
									if (tokenizer.isAtEnd())
									{
										return (null);
									}

									switch (tokenizer.next())
									{
										case 84://T
										case 116://t
										{
											if (tokenizer.isAtEnd())
											{
												return (null);
											}

											switch (tokenizer.next())
											{
												case 65://A
												case 97://a
												{
													if (tokenizer.isAtEnd())
													{
														return (null);
													}

													switch (tokenizer.next())
													{
														// The tag name must be followed by whitespace or
														// '/', which rejects longer names such as
														// "<metadata".
														case 9: // TAB
														case 10: // LF
														case 12: // FF
														case 13: // CR
														case 32: // space
														case 47: // /
														{
															// read attributes of meta tag
															Dictionary attributes = new Dictionary();

															// httpEquiv records only that the attribute is
															// present; its value is never examined.
															boolean httpEquiv = false;
															// Three states: unset if neither content nor charset
															// was read, true if the later of them was content,
															// false if it was charset.
															Nullable2<Boolean> valueFromContent = new Nullable2<>();
															String charsetValue = null;

															Attribute2 attribute;
															// Stops when readAttribute returns null: at '>', at
															// a '/' met while reading a name, or at end of
															// input.
															while ((attribute = readAttribute()) != null)
															{
																// The first occurrence of a name wins, so a repeated
																// charset, content or http-equiv is ignored
																// entirely.
																if (attributes.containsKey(attribute.name))
																{
																	// duplicated attribute -- skip
																	continue;
																}

																attributes.addItem(attribute.name, attribute.value);

																if (StringHelper.equalsIgnoreCase("http-equiv", attribute.name))
																{
																	httpEquiv = true;
																}

																// Whichever of content and charset comes later
																// overwrites charsetValue; with charset="a" then
																// content="x; charset=b" the value comes from
																// content and so also needs http-equiv.
																if (StringHelper.equalsIgnoreCase("content", attribute.name))
																{
																	charsetValue = extractCharset(attribute.value);
																	valueFromContent = new Nullable2<>(true);
																}

																// Check if we have charset specified
																if (StringHelper.equalsIgnoreCase("charset", attribute.name))
																{
																	valueFromContent = new Nullable2<>(false);
																	charsetValue = attribute.value;
																}
															}

															// Skips the tag when no charset source was seen, or
															// when it came from content without http-equiv;
															// <meta content="text/html; charset=x"> alone is
															// ignored.
															if (Nullable2.areEqual(valueFromContent, null) ||
																(Nullable2.areEqual(new Nullable2<Boolean>(true), valueFromContent)
																&& !httpEquiv))
															{
																continue;
															}

															// A UTF-16 charset is read as UTF-8.
															if (StringHelper.matchesCharset("UTF-16", charsetValue, (short) 5))
															{
																charsetValue = "UTF-8";
															}

															// An ArgumentException from getEncoding is
															// swallowed, so an unrecognised name lets scanning
															// move on to later tags.
															try
															{
																// Null or empty arises from a content value with no
																// usable "charset=" part, or from an empty charset
																// attribute.
																if (StringHelper.isNullOrEmpty(charsetValue))
																{
																	continue;
																}

																return (EncodingResolver.getEncoding(charsetValue));
															}
															catch (ArgumentException exception)
															{
															}
														}
													}
													continue;
												}
											}
											continue;
										}
									}
									continue;
								}
							}
							continue;
						}
					}
					continue;
				}
			}
		}

		return (result);
	}

	/**
	 * Reads one name or name=value pair, lowercasing ASCII capitals; returns null when the
	 * attribute list has ended or no pair can be formed.
	 */
	private Attribute2 readAttribute()
	{
		skipWhitespace();

		if (tokenizer.isAtEnd())
		{
			return (null);
		}

		// '>' is peeked, not consumed, so the caller's loop ends with the cursor on it.
		if (62 == tokenizer.peek())//>
		{
			return (null);
		}

		TextBuilder2 name = new TextBuilder2();
		TextBuilder2 value = new TextBuilder2();

		while (!tokenizer.isAtEnd())
		{
			switch (tokenizer.peek())
			{
				// A '/' or '>' met while reading a name discards the partial name and ends the
				// caller's attribute loop.
				case 47:// /
				case 62://>
					return (null);
				case 9: // TAB
				case 10:// LF
				case 12:// FF
				case 13: // CR
				case 32:// space
					return (readAttributeName(name, value));

				case 61://=
					tokenizer.advance();
					return (readAttributeValue(name, value));

				default:
					char c = tokenizer.peek();
					// Only codes 65 to 90 (A to Z) are lowered, so the name comparisons in
					// detectCharset see lowercase ASCII.
					if (c >= 65 && c <= 90)
					{
						name.append(CharHelper.toLower(c));
					}
					else
					{
						name.append(c);
					}
					tokenizer.advance();
					break;
			}
		}

		return (readAttributeName(name, value));
	}

	/**
	 * After a name ended by whitespace, looks past further whitespace for '='; without one, the
	 * name gets an empty value and the next char is left for the following readAttribute call.
	 */
	private Attribute2 readAttributeName(TextBuilder2 name,TextBuilder2 value)
	{
		skipWhitespace();

		if (!tokenizer.isAtEnd() && tokenizer.peek() == 61)//=
		{
			tokenizer.advance();
			return (readAttributeValue(name, value));
		}

		return (new Attribute2(name.toString(), StringHelper.EMPTY));
	}

	/**
	 * Reads a quoted or unquoted value, lowering A to Z as names are; returns null if input ends
	 * before any value.
	 */
	private Attribute2 readAttributeValue(TextBuilder2 name, TextBuilder2 value)
	{
		skipWhitespace();

		if (tokenizer.isAtEnd())
		{
			return (null);
		}

		switch (tokenizer.peek())
		{
			case 39://'
			case 34://"
			{
				char end = tokenizer.peek();

				while (!tokenizer.isAtEnd())
				{
					tokenizer.advance();

					// Returns with the cursor still on the closing quote rather than past it.
					if (tokenizer.peek() == end)
					{
						return (new Attribute2(name.toString(), value.toString()));
					}

					char c = tokenizer.peek();
					if (c >= 65 && c <= 90)
					{
						value.append(CharHelper.toLower(c));
					}
					else
					{
						value.append(c);
					}
				}

				return (new Attribute2 (name.toString(), value.toString()));
			}
			// '=' followed directly by '>' yields an empty value; the '>' stays unconsumed so the
			// next readAttribute returns null.
			case 62://>
			{
				return (new Attribute2(name.toString(), StringHelper.EMPTY));
			}
		}

		// Unquoted value: the first char is taken without checking, then further chars are taken
		// until whitespace or '>'.
		if (tokenizer.peek() >= 65 && tokenizer.peek() <= 90)
		{
			value.append(CharHelper.toLower(tokenizer.peek()));
		}
		else
		{
			value.append(tokenizer.peek());
		}

		tokenizer.advance();

		while (!tokenizer.isAtEnd())
		{
			switch (tokenizer.peek())
			{
				case 9: // TAB
				case 10:// LF
				case 12:// FF
				case 13: // CR
				case 32:// space
				case 62://>
					return (new Attribute2(name.toString(), value.toString()));
			}

			if (tokenizer.peek() >= 65 && tokenizer.peek() <= 90)
			{	
				value.append(CharHelper.toLower(tokenizer.peek())); 
			}
			else
			{
				value.append(tokenizer.peek());
			}
			tokenizer.advance();
		}
		return (new Attribute2(name.toString(), value.toString()));
	}

	private void skipWhitespace()
	{
		while (!tokenizer.isAtEnd()
			&& (9 == tokenizer.peek()
			|| 10 == tokenizer.peek()
			|| 13 == tokenizer.peek()
			|| 12 == tokenizer.peek()
			|| 32 == tokenizer.peek()))
		{
			tokenizer.advance();
		}
	}

	/**
	 * Returns what follows the first "charset" that is followed by optional whitespace and '=', or
	 * null. The input was already lowercased by readAttributeValue, so matching the lowercase word
	 * covers any case.
	 */
	private String extractCharset(String input)
	{
		DomCollectionFactory collection = documentLoader.getLayoutHandler().createCollection();
		try
		{
			collection.load(input);

			TextTokenizer tw = new TextTokenizer(collection);
			try
			{
				tw.advance();

				while (true)
				{
					if (null == tw.readTo("charset", false))
					{
						return (null);
					}

					// skip past "charset"
					tw.setPosition(tw.position() + 7);

					tw.skipChars('\t', '\n', '\r', '\f', ' ');

					if (tw.isAtEnd())
					{
						return (null);
					}

					// Without '=', the loop searches again, so in "charsetx; charset=y" the second
					// occurrence is used.
					if (tw.peek() == 61)//=
					{
						break;
					}
				}

				tw.advance();
				tw.skipChars('\t', '\n', '\r', '\f', ' ');

				if (tw.isAtEnd())
				{
					return (null);
				}

				// A quoted value is read up to its matching quote; an unquoted one is read up to
				// ';' or a space.
				switch (tw.peek())
				{
					case 39://'
					case 34://"
					{
						String sb = CharHelper.toString(tw.peek());
						tw.advance();
						return (tw.readTo(sb, false));
					}
					default:
					{
						return (tw.readUntil(';', ' '));
					}
				}

			}
			finally
			{
				if (tw != null)
				{
					tw.dispose();
				}
			}

		}
		finally
		{
			// Both the second tokenizer and the collection are disposed on every exit path,
			// including the early null returns.
			if (collection != null)
			{
				collection.dispose();
			}
		}
	}

	/**
	 * Name/value pair passed from the attribute readers to the loop in detectCharset.
	 */
	private static class Attribute2
	{
		public String name;
		public String value;
		public Attribute2(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

}
