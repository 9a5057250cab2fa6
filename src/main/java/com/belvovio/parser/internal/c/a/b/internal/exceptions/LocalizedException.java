/*
 * Builds its message from an error code rather than from the text passed to the constructor.
 * getMessage looks up a template for the code and rewrites its placeholders into
 * java.util.Formatter specifiers through the static pattern list. It then fills them with the
 * format arguments in the current locale. Callers set the arguments with setFormatArgs before the
 * message is read; unset arguments count as an empty array.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.compat.net.runtime.internal.core.LocaleUtils;
import com.belvovio.parser.internal.core.api.system.internal.interop.Marshal;
import com.belvovio.parser.internal.compat.net.runtime.internal.resources.ErrorMessages;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class LocalizedException extends ExternalException2
{
  private final int errorCode;
  
  private Object[] formatArgs;    
   
  /**
   * Filled once by the static initializer; applyReplacements iterates it and needs it to be
   * non-null.
   */
  private static List<Replacement> REPLACEMENTS = null;
    
  /**
   * Constructors without an explicit code take it from Marshal.pointerSize().
   */
  public LocalizedException()
  {
	  this(Marshal.pointerSize());
  }
  
  public LocalizedException(final int errorCode)
  {
	  this.errorCode = errorCode;		  
  }
  
  public LocalizedException(final String message)
  {
	  this(Marshal.pointerSize(), message);
  }

  public LocalizedException(final int errorCode, final String message)
  {
	  super(message);
	  this.errorCode = errorCode;
  }
  
  public LocalizedException(final String message, final Throwable innerException)
  {
	  super(message, innerException);
	  this.errorCode = Marshal.pointerSize();
  }
  
  @Override
  public String getMessage()
  {	  
	  // The message passed to super is not used here. If a template has more specifiers than
	  // arguments were set, Formatter throws MissingFormatArgumentException.
	  return formatMessage(ErrorMessages.getMessage(errorCode));
  }
  
  public int getErrorCode() 
  {
	return this.errorCode;
  }
	
  public void setFormatArgs(final Object... args)
  {
    this.formatArgs = args;
  }
		    
  public Object[] getFormatArgs()
  {
    if (formatArgs == null)
    {
      formatArgs = new Object[] { };
    }
    return formatArgs;
  }
	
  String applyReplacements(final String message)
  {
    String result = message;

    // Rules run in list order, each over the previous result, so the specific !s!, !lx! and !d!
    // rules must come before the catch-all last rule. For example, %1!d! becomes %1$d, and %2)
    // becomes %2$s).
    for (final Replacement rep : REPLACEMENTS)
    {
      result = result.replaceAll(rep.getPattern(), rep.getReplacement());
    }
    return result;
  }
	   
  String formatMessage(final String createMessage)
  {
    String renderedCreateMessage = applyReplacements(createMessage);
    
   StringBuilder result = new StringBuilder();
   
   Formatter formatter = new Formatter(result); 
   formatter.format(LocaleUtils.getCurrentLocale(), renderedCreateMessage, getFormatArgs());
   formatter.close();
   
   System.out.println("result string = " + result.toString());
   
    return result.toString();
  }
  	
  
  static class Replacement
  {
    /**
     * Reads the arguments as pattern, replacement pairs; an odd count makes args[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    static List<Replacement> buildReplacements(final String... args)
    {
      List<Replacement> result = new ArrayList<>();

      String c = "";
      String replacement = "";

      for (int i = 0 ; i < args.length; i += 2)
      {
        c = args[i];
        replacement = args[i + 1];

        result.add(new Replacement(c, replacement));      
      }

      return result;
    }

    String pattern;
    String replacement;

    Replacement(final String pattern, final String replacement)
    {
      this.pattern = pattern;
      this.replacement = replacement;

    }

    public String getPattern()
    {
      return pattern;
    }

    public String getReplacement()
    {
      return replacement;
    }
  }

  
  static {
	  
	 // Pattern/replacement pairs that turn message placeholders into java.util.Formatter specifiers
	 REPLACEMENTS = Replacement.buildReplacements(
	  "(\\%\\d+)(!s!|!hs!)", "$1\\$s",       
			  "(\\%\\d+)(!lx!)", "$1\\$x",   
					  "(\\%\\d+)(!d!|!ld!)", "$1\\$d",
					  "(\\%\\d+)(]|\\))", "$1\\$s$2",
					  "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",
					  "(\\%)(wZ)", "$1s",
					  "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
					  "(\\%\\d+)([^d^s^x^$\\]^\\)\\w])", "$1\\$s$2"
	    );
	  
  } 
}
