/*
 * Fills a MailboxInfo from an XmlNodeReader by looking up each element's local name in
 * keywordTable and acting on the resulting index. parse handles indices 0–3 up to the SECTION_END
 * end element at the caller's depth, and index 3 hands off to parseSection. parseSection handles
 * indices 4–10 up to PARSE_SECTION_END at depth 0, and index 10 hands off to parseAttributes.
 * parseAttributes collects index 11 elements into the attributes dictionary. An index with no case
 * at the current level is skipped. toResult builds ServiceSettings from the username alone.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

class MailboxInfo
{
	/**
	* The attributes.
	*/
	private Dictionary<String, String> attributes = new Dictionary<String, String>();

	private String mailboxName;
	private String folderPath;
	private String delimiter;
	private String rootPath;
	private String username;
	private String password;
	private String server;
	private int port;
	private int timeout;

	/**
	 * Private, so instances are created only through parse.
	 */
	private MailboxInfo() { }

	/**
	* Gets the username.
	* 
	* @return The value.
	*/
	final String getUsername()
	{
		return this.username;
	}
	final void setUsername(String value)
	{
		this.username = value;
	}
	
	final void setMailboxName(String value)
	{
		this.mailboxName = value;
	}
	
	final void setFolderPath(String value)
	{
		this.folderPath = value;
	}
	
	final void setDelimiter(String value)
	{
		this.delimiter = value;
	}
	
	final void setRootPath(String value)
	{
		this.rootPath = value;
	}
	
	final void setPassword(String value)
	{
		this.password = value;
	}
	
	final void setServer(String value)
	{
		this.server = value;
	}
	
	final void setPort(int value)
	{
		this.port = value;
	}
	
	final void setTimeout(int value)
	{
		this.timeout = value;
	}
	
	/**
	 * reader must not be null; depth is the level at which the SECTION_END end element stops the
	 * loop.
	 */
	static MailboxInfo parse(XmlNodeReader reader, int depth)
	{
		Preconditions.requireNonNull(reader, StringDecoder.decode(new byte[]{}));

		MailboxInfo result = new MailboxInfo();
		int keyNameIndex;
		// The do-while advances the reader before the first end test, so the node the reader
		// starts on is never itself matched.
		do
		{
			reader.readNext();
			// Only nodes of type 1 are looked up; every other node just advances the loop.
			if (reader.getNodeType() == 1)
			{
				// Indices 4–11 are handled only inside the nested sections, so at this level those
				// names are read past without effect.
				keyNameIndex = keywordTable.indexOf(reader.getLocalName());
				switch (keyNameIndex)
				{
					case 0:
						result.setMailboxName(reader.readStartElementText());
						break;
					case 1:
						result.setFolderPath(reader.readStartElementText());
						break;
					case 2:
						result.setDelimiter(reader.readStartElementText());
						break;
					case 3:
						result.parseSection(reader);
						break;
				}
			}
		} while (!reader.isEndElementOf(depth, MailKeys.SECTION_END));

		return result;
	}

	/**
	 * Unlike parse, the end test uses a fixed depth of 0 with PARSE_SECTION_END, not the caller's
	 * depth.
	 */
	private void parseSection(XmlNodeReader reader)
	{
		int keyNameIndex;
		do
		{
			reader.readNext();
			if (reader.getNodeType() == 1)
			{
				keyNameIndex = keywordTable.indexOf(reader.getLocalName());
				switch (keyNameIndex)
				{
					case 4:
						// If reading the text throws the argument exception, the root path is set
						// to a fixed decoded fallback instead of the exception propagating; the
						// password below is handled the same way.
						try
						{
							setRootPath(reader.readStartElementText());
						}
						catch (AsposeArgumentException e)
						{
							setRootPath(StringDecoder.decode(new byte[]{}));
						}
						break;
					case 5:
						setUsername(reader.readStartElementText());
						break;
					case 6:
						// Port and timeout are read as Integer objects and unboxed with intValue.
						setPort(reader.readObject(Integer.class).intValue());
						break;
					case 7:
						setTimeout(reader.readObject(Integer.class).intValue());
						break;
					case 8:
						try
						{
							setPassword(reader.readStartElementText());
						}
						catch (AsposeArgumentException e)
						{
							setPassword(StringDecoder.decode(new byte[]{}));
						}
						break;
					case 9:
						setServer(reader.readStartElementText());
						break;
					case 10:
						parseAttributes(reader);
						break;
				}
			}
		} while (!reader.isEndElementOf(0, MailKeys.PARSE_SECTION_END));
	}

	private void parseAttributes(XmlNodeReader reader)
	{
		// The end depth for this block comes from parsing the current node's prefix as an integer
		// with IntParser.
		int parentDepthLocal = IntParser.parse(reader.getPrefix());
		// When the reader is already at end of input, no attributes are read.
		if (!reader.isEof())
		{
			do
			{
				reader.readNext();

				if (reader.isStartElement() && !reader.isEof())
				{
					int keyNameIndex = keywordTable.indexOf(reader.getLocalName());

					switch (keyNameIndex)
					{
						case 11:
							// Java evaluates arguments left to right, so the MailKeys.NAME value
							// is read before readStartElementText moves on to the element's text.
							attributes.addItem(reader.readStringValue(MailKeys.NAME),
								reader.readStartElementText());
							break;
					}
				}
			}
			while (!reader.isEndElementOf(parentDepthLocal, MailKeys.ATTRIBUTES_END));
		}
	}

	/**
	* Creates the result.
	* 
	* @return The value.
	*/
	final ServiceSettings toResult()
	{
		// Only the username carries over; the number is fixed at 0 and the last argument is null.
		return new ServiceSettings(0, getUsername(), null);
	}

	/**
	* The keywords table
	*/
	private static final com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable keywordTable = new com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable(
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}));
}
