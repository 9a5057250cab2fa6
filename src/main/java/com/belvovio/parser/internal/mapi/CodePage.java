/*
 * Describes one registered code page and resolves its text encoding lazily. Lookups by number or
 * name go through CodePageRegistry's maps; tryGetEncoding loads and caches the encoding on first
 * use, and the throwing accessors forCodePage and getEncoding wrap the try forms. A failed load
 * clears available for good, so isAvailable and later encoding lookups on that object return false
 * without trying again.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.EncodingFallback;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;

class CodePage
{
  private final int codePage;
  private String name;
  private String webName;
  private TextEncoding encoding;
  private LookupEntry fallback;
  private boolean mailDisplay;
  private boolean flagged;
  private boolean available;

  CodePage(int codePage, String name)
  {
    this.codePage = codePage;
	this.name = name;

	fallback = null;
	mailDisplay = false;
	available = true;
  }

  final boolean tryLoadEncoding()
  {
    return tryGetEncoding(new TextEncoding[]{null});
  }

  public static CodePage forCodePage(int codePage)
  {
    CodePage[] val = {null};
	boolean notFound = !tryGetByCodePage(codePage, val);
    CodePage localCodePage = val[0];
    if (notFound)
      throw new InvalidCodePageException(codePage);

    return localCodePage;
  }

  public final TextEncoding getEncoding()
  {
    TextEncoding[] encoding = {null};
	boolean notFound = !tryGetEncoding(encoding);
    TextEncoding localEncoding = encoding[0];
    if (notFound)
	  throw new UnknownCodePageException(codePage, name);

    return localEncoding;
  }

  public static TextEncoding getEncodingForCodePage(int codePage)
  {
    return forCodePage(codePage).getEncoding();
  }

  final void setFallback(LookupEntry baseCodePage)
  {
	fallback = baseCodePage;
  }

  final void setWebName(String newWebName)
  {
    webName = newWebName;
  }

  final void setMailDisplay(boolean value)
  {
    mailDisplay = value;
  }

  final void markFlagged()
  {
	flagged = true;
  }

  public static boolean tryGetByCodePage(int codePage, CodePage[] result)
  {
	return CodePageRegistry.instance.byCodePage.tryGetValue(codePage, result);
  }

  public static boolean tryGetByName(String name, CodePage[] result)
  {
    if (name == null)
    {
	  result[0] = null;
      return false;
    }
    if (CodePageRegistry.instance.byName.tryGetValue(name, result))
      return true;
    // Names missing from the map fall back to a numeric form: after the prefix check, every
    // character from index 2 on must be a digit.
    if (!StringExtensions.startsWith(name, "", (short)5))
      return false;
    // Parse the numeric code page that follows the prefix
    int num = 0;
    for (int index = 2; index < name.length(); ++index)
    {
      if (name.charAt(index) < '0' || name.charAt(index) > '9')
        return false;
      // Trailing digits 437 build 4, 43, then 437; a value reaching 65536 is rejected at once, and
      // a name with nothing after its first two characters leaves 0, which is rejected.
      num = num * 10 + name.charAt(index) - '0';
      if (num >= 65536)
        return false;
    }
    if (num == 0)
      return false;
    return tryGetByCodePage(num, result);
  }

  public final boolean tryGetEncoding(TextEncoding[] result)
  {
    // Loading runs only while no encoding is cached and no earlier attempt has failed.
    if (encoding == null && available)
    {
      try
      {
        // Code page 20127 gets an encoding built with a character replacement fallback and the
        // shared replacement fallback; 28591 and 28599 use Iso8859Encoding; all others come from
        // CharsetResolver.
        if (codePage == 20127)
          encoding = CharsetResolver.createEncoding(codePage, new CharReplacementFallback(), EncodingFallback.getReplacementFallback());
        else if (codePage == 28591 || codePage == 28599)
          encoding = new Iso8859Encoding(codePage);
        else
          encoding = CharsetResolver.getEncodingByCodePage(codePage);
      }
	  catch (ArgumentException | UnsupportedOperationException ex)
      {
        encoding = null;
      }
	  // A null result or either caught exception marks the page unavailable.
	  if (encoding == null)
        available = false;
    }
	result[0] = encoding;
	return result[0] != null;
  }

  public static boolean tryGetEncodingByCodePage(int codePage, TextEncoding[] result)
  {
	CodePage[] found = {null};
	boolean flag = !tryGetByCodePage(codePage, found);
    CodePage codePage1 = found[0];
    if (flag)
    {
	  result[0] = null;
      return false;
    }
    return codePage1.tryGetEncoding(result);
  }

  public static boolean tryGetEncodingByName(String name, TextEncoding[] result)
  {
	CodePage[] found = {null};
	boolean flag = !tryGetByName(name, found);
    CodePage codePage = found[0];
    if (flag)
    {
	  result[0] = null;
      return false;
    }
    return codePage.tryGetEncoding(result);
  }

  public final int getCodePage()
  {
    return codePage;
  }

  public final LookupEntry getFallback()
  {
    return fallback;
  }

  public final boolean isAvailable()
  {
    if (!available)
      return false;
    // A page not yet loaded is tried now, so this check can trigger loading.
    if (encoding == null)
      return tryLoadEncoding();
    return true;
  }

  public final boolean isMailDisplay()
  {
    return mailDisplay;
  }

  public final String getName()
  {
    return name;
  }
}
