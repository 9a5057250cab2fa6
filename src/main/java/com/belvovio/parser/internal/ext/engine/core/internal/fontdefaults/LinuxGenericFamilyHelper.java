/*
 * Resolves the generic names serif, sans-serif and monospace to a FontDescriptor by asking
 * fontconfig. The fc-match command is tried first and the first quoted name after the colon in its
 * output is taken; when that gives null, the files in /etc/fonts/conf.d matching "6?-*.conf" are
 * parsed with FontconfigAliasParser. The chosen family goes to TextMeasurer2.findFont, and the
 * result is cached per generic name in a static map, so the lookups run once per name in the
 * process.
 */
package com.belvovio.parser.internal.ext.engine.core.internal.fontdefaults;

import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.io.streams.StreamReader2;
import com.belvovio.parser.internal.ext.engine.core.internal.io.DirectoryUtil;
import com.belvovio.parser.internal.text.sst.FontDescriptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LinuxGenericFamilyHelper
{
	private static HashMap<String, FontDescriptor> familyCache = new HashMap<String, FontDescriptor>(3);

	/**
	 * 0 maps to serif, 1 to sans-serif and any other id to monospace.
	 */
	public static FontDescriptor getGenericFamily(int fontId)
	{
		String genericFamily;
		switch (fontId)
		{
			case 0:
				genericFamily = "serif";
				break;
			case 1:
				genericFamily = "sans-serif";
				break;
			default:
				genericFamily = "monospace";
				break;
		}
		return resolveFamily(genericFamily);
	}

	/**
	 * The result is cached even when both lookups return null, so a failed lookup is not retried.
	 */
	private static FontDescriptor resolveFamily(String genericFamily)
	{
		if (!familyCache.containsKey(genericFamily))
		{
			String family = getFcMatchFamily(genericFamily);
			if (family == null)
			{
				family = getFontconfigFamily(genericFamily);
			}
			familyCache.put(genericFamily, TextMeasurer2.findFont(family));
		}
		return familyCache.get(genericFamily);
	}

	/**
	 * Returns null when the command exits nonzero, prints nothing or no colon, or throws;
	 * exceptions are logged through Debug.
	 */
	private static String getFcMatchFamily(String genericFamily)
	{
		String defaultFontFamily = null;
		try
		{
			Process process = Runtime.getRuntime().exec("fc-match " + genericFamily);
			process.waitFor();
			if (process.exitValue() == 0)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = null;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null)
					builder.append(line);
				if (builder.length() > 0)
				{
					String value = builder.toString();
					// A colon at index 0 is not accepted, since the test is indexOf > 0.
					if (value.indexOf(":") > 0)
					{
						// the family name is the first quoted text after the colon
						String remainder = value.substring(value.indexOf(":") + 1);
						int from = -1;
						int to = -1;
						for (int i = 0; i < remainder.length(); i++)
						{
							if (remainder.charAt(i) == '"')
							{
								if (from >= 0)
								{
									to = i;
									break;
								}
								from = i;
							}
						}
						return remainder.substring(from + 1, to);
					}
				}
			}
		}
		catch (IOException e)
		{
			Debug.writeLine("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
		}
		catch (InterruptedException e)
		{
			Debug.writeLine("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
		}
		catch (SecurityException e)
		{
			Debug.writeLine("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
		}
		catch (Exception e)
		{
			Debug.writeLine("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
		}
		return defaultFontFamily;
	}

	/**
	 * Files are tried in the order DirectoryUtil returns them, and the first file that yields a
	 * family ends the search; any exception ends it with null.
	 */
	private static String getFontconfigFamily(String genericFamily)
	{
		String specificFamily = null;
		try
		{
			String[] confIncludes = DirectoryUtil.getFiles("/etc/fonts/conf.d/", "6?-*.conf");
			for (String confFile : confIncludes)
			{
				StreamReader2 reader = new StreamReader2(confFile);
				StringBuilder fileContent = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
				{
					// Lines holding "<!DOCTYPE" are dropped before parsing, and the rest are
					// joined without line breaks.
					if (line.contains("<!DOCTYPE"))
						continue;
					fileContent.append(line);
				}
				String content = fileContent.toString();
				reader.close();
				FontconfigAliasParser parser = new FontconfigAliasParser(genericFamily);
				parser.parse(content);
				specificFamily = parser.getResolvedFamily();
				if (specificFamily != null)
					return specificFamily;
			}
		}
		catch (Exception e)
		{
		}
		return specificFamily;
	}
}
