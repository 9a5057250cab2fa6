/*
 * Formats a log entry into text and caches the result on the entry, keyed by this formatter
 * instance. When the entry has contextual properties, each message line goes through a pattern
 * filled with the logger, process, class and method values, optionally preceded by a braced
 * context line. Otherwise the first line follows the entry's prefix, and each later line is
 * indented by spaces as wide as the prefix, plus a tab. Header and footer are always empty.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

/** 
 Represents a formatter for contextual properties.
*/
class ContextualLogFormatter extends Formatter
{
	/**
	 * These five keys are looked up in the entry's contextual property map by format.
	 */
	public static final String keyLogger = StringDecoder.decode(new byte[]{});

	public static final String keyProcess = StringDecoder.decode(new byte[]{});

	public static final String keyClass = StringDecoder.decode(new byte[]{});

	public static final String keyMethod = StringDecoder.decode(new byte[]{});

	public static final String keyContext = StringDecoder.decode(new byte[]{});

	/** 
	 Initializes default instance of <see cref="ContextualLogFormatter"/>.
	*/
	public ContextualLogFormatter()
	{
	}

	/** 
	 Initializes an instance of <see cref="ContextualLogFormatter"/> with the specified pattern.
	*/
	public ContextualLogFormatter(String pattern)
	{
		super(pattern);
	}

	/** 
	 Formats the log entry, using its contextual properties when present.
	 
	 @param entry The log entry to process.
	 
	 @return Returns component string.
	*/
	@Override
	public String format(LogEntry entry)
	{
		/* reuse the text already formatted for this entry by this formatter. */
		if (entry.formatted.containsKey(this))
		{
			// The cache is keyed by the formatter, so two formatters with different patterns keep
			// separate results for the same entry.
			return entry.formatted.get_Item(this);
		}

		TextBuilder2 builder = new TextBuilder2();

		Dictionary<String, String> properties = (Dictionary<String, String>)entry.getContextualProperties();
		if (properties != null)
		{
			String clazz = properties.get_Item(keyClass);
			String logger = properties.get_Item(keyLogger);
			String process = properties.get_Item(keyProcess);
			String method = properties.get_Item(keyMethod);
			// The context is read only when its key is present, so a null here means no braced
			// line is written.
			String context = properties.containsKey(keyContext) ? properties.get_Item(keyContext) : null;
			String[] lines;

			String message = entry.getMessage();
			if (StringHelper.isNullOrEmpty(message))
			{
				// This return happens before the caching step, so an entry with an empty message
				// is formatted again on every call.
				return "";
			}
			else
			{
				lines = StringHelper.split(message, new String[]{"\n", StringDecoder.decode(new byte[]{})}, 0);
			}

			for (String line : lines)
			{
				if (context != null)
				{
					// The braced context line is written before every message line, so a
					// three-line message produces three context lines.
					builder.appendLine("{" + context + "}");
				}
				builder.appendLine(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{logger, process, clazz, method, line}));
			}
		}
		else
		{
			String offeset = entry.getPrefix().toString();
			// The pad is as wide as the prefix text: a seven-character prefix gives seven spaces,
			// then a tab, before each continuation line.
			char[] pad = new char[offeset.length()];
			for (int i = 0; i < pad.length; i++)
			{
				pad[i] = ' ';
			}
			// Carriage returns are removed before the split on newline, so "a\r\nb" becomes the
			// two lines "a" and "b".
			String[] lines = StringHelper.splitByChar(StringHelper.replace(entry.getMessage(), "\r", ""), '\n');
			int linenum = 0;
			for (String line : lines)
			{
				// The post-increment compares 0 on the first pass only, so only the first line
				// gets the prefix pattern.
				if (linenum++ == 0)
				{
					builder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{offeset, line});
				}
				else
				{
					builder.append(pad);
					builder.append("\t");
					builder.appendLine(line);
				}
			}
		}

		String text = builder.toString();
		// Storing the text here lets the check at the top return it on the next call for this
		// entry.
		entry.formatted.addItem(this, text);
		return text;
	}

	@Override
	public String getHeader()
	{
		return StringHelper.EMPTY;
	}

	@Override
	public String getFooter()
	{
		return StringHelper.EMPTY;
	}
}
