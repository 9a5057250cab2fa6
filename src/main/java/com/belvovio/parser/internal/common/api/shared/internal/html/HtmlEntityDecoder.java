/*
 * Replaces HTML character references in text with the characters they name, numeric codes as well
 * as names resolved through EntityTable. The string overload returns its input unchanged when it
 * has no '&', and otherwise collects the writer overload's output in a TextBuilder2. The writer
 * overload walks the text one char at a time, copying ordinary chars and, at each '&', reading a
 * name up to the next terminator and writing either the decoded char or the original text.
 */
package com.belvovio.parser.internal.common.api.shared.internal.html;

import com.belvovio.parser.internal.common.api.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.api.shared.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.common.api.shared.internal.io.ColorPalette2;
import com.belvovio.parser.internal.common.api.shared.internal.io.TextOutput;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.common.api.shared.ms.System.Int32;
import com.belvovio.parser.internal.common.api.shared.ms.System.StringHelper;

public class HtmlEntityDecoder {
	/**
	 * A name ends at ';', a space or another '&'; ending at '&' leaves the name empty, so "&&amp;"
	 * gives "&&".
	 */
	private static final char[] terminators = new char[] { ';', '&', ' ' };

	/**
	 * Null gives null, and text without '&' comes back as the same string.
	 */
	public static String decode(String s) {
		if (s == null) {
			return null;
		}

		if (StringHelper.indexOf(s, '&') < 0) {
			return s;
		}

		TextBuilder2 b = new TextBuilder2();
		decode(s, new ColorPalette2(b, InvariantCulture.getInstance()));
		return b.toString();
	}

    public static void decode(String value, TextOutput writer) {
        if (value == null) {
            return;
        }

        if (StringHelper.indexOf(value, '&') < 0) {
            writer.write(value);
        } else {
            int len = value.length();
            for (int i = 0; i < len; ++i) {
                char ch = value.charAt(i);
                if (ch == '&') {
                    int idx = StringHelper.indexOfAny(value, terminators, i + 1);
                    String ent = StringHelper.EMPTY;
                    boolean needEnd = false;

                    // idx is at least i + 1 when found, so idx > 0 only means a terminator exists;
                    // with none, the name runs to the end, and "a&amp" gives "a&".
                    if ((idx > 0) && ((value.charAt(idx) == ';') || (value.charAt(idx) == ' '))) {
                        ent = StringHelper.substring(value, i + 1, idx - i - 1);
                        needEnd = value.charAt(idx) == ';';
                    } else if (idx < 0) {
                        ent = StringHelper.substring(value,i + 1, value.length() - i - 1);
                    }

                    // An empty name, from "&;", "& " or a trailing '&', writes the '&' alone and
                    // resumes just after it.
                    if (ent.length() == 0) {
                        writer.write(ch);
                        continue;
                    }

                    // skip past the entity text
                    if (idx > -1) {
                        // Moves i onto the terminator, so a terminating space is consumed; only
                        // an unknown name writes it back.
                        i = idx;
                    } else {
                        i = value.length() - 1;
                    }

                    // "#65" parses as decimal and "#x41" as hexadecimal, both giving 'A'; when
                    // parsing throws, ch keeps '&' and that is written.
                    if ((ent.length() > 1) && (ent.charAt(0) == '#')) // process numeric char code
                    {
                        try {
                            if ((ent.charAt(1) == 'x') || (ent.charAt(1) == 'X')) {
                                ch =  (char)Int32.parse(StringHelper.substring(ent, 2), 512, InvariantCulture.getInstance());
                            } else {
                                ch = (char)Int32.parse(StringHelper.substring(ent, 1), InvariantCulture.getInstance());
                            }
                        }
                        catch (FormatException ex) {
                            ++i;
                        }
                        catch (ArgumentException ex) {
                            ++i;
                        }
                    } else {

                        char newCh = EntityTable.lookup(ent);
                        // Unknown names are written back verbatim, with their ';' or space
                        // terminator restored.
                        if (newCh == '\0') {
                            writer.write('&');
                            writer.write(ent);
                            if (needEnd) {
                                writer.write(';');
                            } else if (idx > -1) {
                                writer.write(' ');
                            }
                            continue;
                        }
                        ch = newCh;
                    }
                }
                // Reached both for ordinary chars and for decoded references.
                writer.write(ch);
            }
        }
    }
}
