package com.belvovio.parser.internal.c.a.s.internal.errors2;

import com.belvovio.parser.internal.c.a.s.exceptions.ExternalException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.DebugConsole;
import com.belvovio.parser.internal.c.a.s.internal.messages.ErrorMessages;
import com.belvovio.parser.internal.c.a.s.ms.System.AdjustValueEntry;
import lombok.Getter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * This class wraps an integral error code and formats the message looked up for that code.
 */
public class FormattedException extends ExternalException
{
    private final int errorCode;
    private Object[] formatArgs;

    /**
     * Instantiate with error code. Message will be retrieved by error code.
     *
     * @param errorCode the error code
     */
    public FormattedException(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Instantiate with error code and message which will be passed to the base exception.
     *
     * @param errorCode       the error code
     * @param exceptionMessage the exception message
     */
    public FormattedException(int errorCode, String exceptionMessage)
    {
        super(exceptionMessage);
        this.errorCode = errorCode;
    }

    /**
     * Returns formatted message for this error code.
     *
     * @return formatted message
     */
    @Override
    public String getMessage()
    {
        // The looked-up message is always formatted and the text passed to the second constructor
        // is not used here; a missing format argument makes Formatter throw.
        return formatMessage(ErrorMessages.getMessage(errorCode));
    }

    /**
     * Returns the error code.
     *
     * @return error code.
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * @return the format args for overridden message
     */
    public Object[] getFormatArgs()
    {
        // Created lazily so formatting never sees a null argument array; nothing in this class
        // fills it, so the result stays empty.
        if (formatArgs == null)
            formatArgs = new Object[] { };
        return formatArgs;
    }

    /**
     * Converts the placeholders of the source message to java.util.Formatter syntax.
     */
    String applyRules(String source)
    {
        String result = source;
        for (FormatRule rule : rules)
        {
            // Rules run in list order on the output of the previous rule, so an earlier rule can
            // consume a placeholder before a later one sees it.
            result = result.replaceAll(rule.getPattern(), rule.getReplacement());
        }
        return result;
    }

    String formatMessage(String source)
    {
        String res = applyRules(source);

        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        // Placeholders become positional, so "%1!s!" turns into "%1$s" and selects the first
        // argument.
        formatter.format(AdjustValueEntry.getFormatLocale(), res, getFormatArgs());
        formatter.close();
        DebugConsole.out.println("result string = " + sb.toString());
        return sb.toString();
    }

    private static List<FormatRule> rules = null;

    static
    {
        // Arguments come in pattern/replacement pairs; an odd count makes the last pair read past
        // the array.
        rules = FormatRule.buildRules(

                //%1!s! or %1!hs! will be changed to %1$s
                "(\\%\\d+)(!s!|!hs!)", "$1\\$s",

                // %0!lx! will be changed to %0$x
                "(\\%\\d+)(!lx!)", "$1\\$x",

                // %0!d! or %0!ld! will be changed to %0$d
                "(\\%\\d+)(!d!|!ld!)", "$1\\$d",

                // %0] or %0) will be changed to %0$s] or %0$s)
                "(\\%\\d+)(]|\\))", "$1\\$s$2",

                // %0 followed by whitespace, comma or dot will be changed to %0$s followed by the same character
                "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",

                // %wZ will be changed to %s
                "(\\%)(wZ)", "$1s",

                // 0x%0!8x! or 0x%0!8lx! will be changed to 0x%0$8X
                "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",

                "(\\%\\d+)([^d^s^x^$\\]^\\)\\w])", "$1\\$s$2"
        );
    }

    static class FormatRule
    {
        @Getter
        String pattern;
        @Getter
        String replacement;

        static List<FormatRule> buildRules(String... args)
        {
            List<FormatRule> result = new ArrayList<FormatRule>();
            String prefix = "";
            String suffix = "";
            for (int i = 0; i < args.length; i+=2)
            {
                // Prefix and suffix are always empty, so each pattern is used as given.
                String pattern = prefix + args[i] + suffix;
                String replacement = args[i+1];
                result.add(new FormatRule(pattern, replacement));
            }
            return result;
        }

        FormatRule(String pattern, String replacement)
        {
            this.pattern = pattern;
            this.replacement = replacement;
        }
    }
}
