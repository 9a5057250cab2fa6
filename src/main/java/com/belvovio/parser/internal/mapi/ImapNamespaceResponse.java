/*
 * Parses a server reply into an ImapNamespace array and stores it as the result. Each response
 * item at position 1 must have a trimmed path that begins with a prefix produced by StringDecoder.
 * The rest of that path is parsed as three groups of entries, and any malformed text raises
 * ImapException. The parsing helpers share one cursor, an int[1] array that each helper advances
 * past what it consumes, so they must run in sequence.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shared.email.mapi.system.collections.generic.List;

class ImapNamespaceResponse extends ImapCommand
{
    public ImapNamespaceResponse(ClientContext context)
	{
		super(StringDecoder.decode(new byte[] {
		}), context);
	}

	@Override
	public void parseNamespaces()
	{
		super.parseNamespaces();
		for (ResponseItem response : getResponses())
		{
			// Every item at position 1 is parsed, and a later one replaces the result set by an
			// earlier one.
			if (response.getPosition() == 1)
			{
				String str = StringHelper.trim(response.getPath());
				String str2 = StringDecoder.decode(new byte[] {
				});
				if (StringHelper.isNullOrEmpty(str) || !StringHelper.startsWith(str, str2))
				{
					throw new ImapException("Imap server returned an invalid response.");
				}
				char[] source = StringHelper.toCharArray(StringHelper.remove(str, 0, str2.length()));
				List<ImapNamespace> linkedList = new List<ImapNamespace>();
				if (parseNamespaceList(source, linkedList))
				{
					setResult(linkedList.toArray(new ImapNamespace[0]));
				}
				else
				{
					throw new ImapException(StringHelper.concat(new String[] {
						"Imap server returned an invalid response.", 
						"\n", 
						response.getPath()
					}));
				}
			}
		}
	}

	// One group per namespace type 0, 1 and 2, in that order
	private boolean parseNamespaceList(char[] source, List<ImapNamespace> list)
	{
		// Example: for (("" "/")) NIL NIL, group 0 adds one type-0 namespace built from "" and
		// "/", and groups 1 and 2 match NIL and add nothing, giving an array of length 1. The
		// first group that fails stops parsing.
		int[] position = new int[] { 0 };
		if (!parseNamespaceGroup(source, position, 0, list))
		{
			return false;
		}
		if (!parseNamespaceGroup(source, position, 1, list))
		{
			return false;
		}
		return parseNamespaceGroup(source, position, 2, list);
	}

	// A group is either NIL or a parenthesized list of namespaces
	private boolean parseNamespaceGroup(char[] source, int[] position, int type, List<ImapNamespace> list)
	{
		// matched counts the letters of NIL seen so far, ignoring case and allowing whitespace
		// between them; the final L consumes the group with nothing added. Any other character, or
		// a letter out of order, fails the group. If input ends before NIL or '(' is complete,
		// control falls through to the list parse, which then fails because it finds no closing
		// ')'.
		int matched = 0;
		scan:
		while (position[0] < source.length)
		{
			char c = source[position[0]];
			if (!AlphabetHelper.isWhiteSpace(c))
			{
				switch (c)
				{
					case '(':
						position[0]++;
						break scan;
					case 'I':
					case 'i':
						if (matched == 1)
						{
							matched++;
							break;
						}
						position[0]--;
						return false;
					case 'L':
					case 'l':
						if (matched == 2)
						{
							position[0]++;
							return true;
						}
						position[0] -= 2;
						return false;
					case 'N':
					case 'n':
						if (matched == 0)
						{
							matched++;
							break;
						}
						return false;
					default:
						return false;
				}
			}
			position[0]++;
		}

		boolean z = true;
		// parseNamespace fails without consuming a character other than '(', so the group's
		// closing ')' is still there for the check below.
		while (z)
		{
			ImapNamespace[] parsed = new ImapNamespace[] { null };
			z = parseNamespace(source, position, type, parsed);
			ImapNamespace parsedNamespace = parsed[0];
			if (z)
			{
				list.addItem(parsedNamespace);
			}
		}
		while (position[0] < source.length)
		{
			if (AlphabetHelper.isWhiteSpace(source[position[0]]))
			{
				position[0]++;
			}
			else
			{
				if (source[position[0]] != ')')
				{
					return false;
				}
				position[0]++;
				return true;
			}
		}
		return false;
	}

	private boolean parseNamespace(char[] source, int[] i, int i2, ImapNamespace[] result)
	{
		// After optional whitespace, '(' is required. The first two quoted strings build the
		// namespace with type i2. Everything up to and including the next ')' is then skipped, so
		// extra fields are ignored. result[0] may be set even when false is returned; callers use
		// it only on true.
		result[0] = null;
		String[] strArr = new String[] {null};
		
		while (i[0] < source.length)
		{
			char charAt = source[i[0]];
			if (AlphabetHelper.isWhiteSpace(charAt))
			{
				i[0]++;
			}
			else if (charAt != '(')
			{
				return false;
			}
			else
			{
				i[0]++;
				break;
			}
		}

		boolean parsed;
		
		String[] tmp = new String[] { null };
		parsed = parseQuotedString(source, i, tmp);
        strArr[0] = tmp[0];
        if (!parsed)
        {
            return false;
        }

        String str = strArr[0];
        
        tmp = new String[] { null };
        parsed = parseQuotedString(source, i, tmp);
        strArr[0] = tmp[0];
        if(!parsed)
        {
            return false;
        }

        String str2 = strArr[0];

        result[0] = new ImapNamespace(i2, str, str2);
        while (i[0] < source.length)
        {
            if (source[i[0]] == ')')
            {
                i[0]++;
                return true;
            }
            i[0]++;
        }
        return false;
    }

    private boolean parseQuotedString(char[] source, int[] i, String[] strRef)
    {
        // i2 is 0 before the opening quote, where whitespace is skipped, and 1 inside the quotes,
        // where every character except '"' is appended with no escape handling. In state 0 any
        // other character returns true with "" and leaves the cursor on it, so an unquoted NIL
        // reads as "" and is later skipped. Input that ends early returns false.
        TextBuilder2 builder = new TextBuilder2();
        strRef[0] = "";
        int i2 = 0;
        while (i[0] < source.length)
        {
            char charAt = source[i[0]];
            handled:
            {
                if (i2 != 0 || !AlphabetHelper.isWhiteSpace(charAt))
                {
                    if (charAt == '"')
                    {
                        switch (i2)
                        {
                            case 0:
                                i2++;
                                break handled;
                            case 2:
                                break;
                            case 1:
                                i[0]++;
                                strRef[0] = builder.toString();
                                return true;
                        }
                    }
                    switch (i2)
                    {
                        case 0:
                            strRef[0] = "";
                            return true;
                        case 1:
                            builder.append(charAt);
                            break;
                    }
                }
            }
            i[0]++;
        }
        strRef[0] = builder.toString();
        return false;
    }
}
