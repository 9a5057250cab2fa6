package com.belvovio.parser.internal.c.a.p.internal.latex2;

import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.Preconditions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is for reading various LaTeX constructs from different parts of a
 * string.
 */
public final class LatexParser {

	private LatexParser() {
	}

	/**
	 * Reads '\frac' from 'formula' argument and appends what is read to 'buffer'.
	 *
	 * @param formula
	 *            A string containing frac at the beginning
	 * @param buffer
	 *            Something to write result to
	 * @return Number of chars read from 'formula'
	 */
	public static int readFrac(String formula, StringBuilder buffer) {
		Preconditions.checkNotNull((Object) formula, "formula");
		Preconditions.checkNotNull(buffer, "buffer");
		int result = 0;
		buffer.append("\\frac");
		formula = formula.substring("\\frac".length());
		int curDepth = 0;
		int symbolsCount = 0;
		// Scans what follows "\frac" and stops after the second top-level atom, so both the
		// numerator and the denominator are copied. Spaces are copied but never count as an atom.
		for (int i = 0; i < formula.length(); i++) {
			char cur = formula.charAt(i);
			if (cur == '{') {
				curDepth++;
			} else if (cur == '}') {
				curDepth--;
			}
			buffer.append(cur);
			if (cur != ' ') {
				// A second non-space char at depth 0 ends the read. For " {a}{b}", result becomes
				// 7, the index after the closing '}' of "{b}".
				if (curDepth == 0 && symbolsCount != 0) {
					result = i + 1;
					break;
				} else if (curDepth == 0) {
					symbolsCount = 1;
					result = i + 1;
				}
			}
		}
		// The offset was taken after "\frac" was cut off, so its five chars are added back.
		// "\frac{a}{b}" returns 11.
		return result + "\\frac".length();
	}

	/**
	 * Starting from the beginning of the 'formula' argument (ignoring spaces)
	 * reads single atom and appends what is read to 'buffer'.
	 *
	 * @param formula
	 *            String to read
	 * @param buffer
	 *            Something to write result to
	 * @param simpleLatexParsing
	 *            If true, the braces of a '{...}' group are kept
	 * @return Numbers of chars read from 'formula' parameter
	 */
	public static int readAtom(String formula, StringBuilder buffer, boolean simpleLatexParsing) {
		Preconditions.checkNotNull((Object) formula, "formula");
		Preconditions.checkNotNull(buffer, "buffer");
		int result = 0;
		// Counts the leading chars at or below ' ', so the count matches what trim() removes on
		// the next line. An input that is all whitespace runs off the end and throws.
		while (formula.charAt(result) <= ' ') {
			result++;
		}
		formula = formula.trim();
		if (formula.charAt(0) == '{') {
			result += readGroup(formula, buffer, simpleLatexParsing, Brackets.BRACES);
		} else if (formula.charAt(0) == '\\') {
			String command = readCommandName(formula);
			buffer.append(command);
			result += command.length();
		} else {
			buffer.append(formula.charAt(0));
			result++;
		}
		return result;
	}

	/**
	 * Reads optional argument like '[..]' and appends it to 'buffer'. For example,
	 * [12pt] or [position=t].
	 *
	 * @param formula
	 *            String to read (starts with white spaces or '[..]')
	 * @param buffer
	 *            Something to write result to
	 * @param simpleLatexParsing
	 *            If true, the square brackets are kept
	 * @return Number of chars read and ignored from 'formula' parameter
	 *         (whitespaces and next '[..]' argument)
	 */
	public static int readOptionalArg(String formula, StringBuilder buffer, boolean simpleLatexParsing) {
		Preconditions.checkNotNull((Object) formula, "formula");
		Preconditions.checkNotNull(buffer, "buffer");
		// Counts both leading and trailing whitespace, because trim() strips both ends. If nothing
		// precedes the '[', that count still includes any trailing spaces.
		int result = formula.length() - formula.trim().length();
		formula = formula.trim();
		// An empty or all-blank string throws here, since charAt(0) is called after trim.
		if (formula.charAt(0) == '[') {
			result += readGroup(formula, buffer, simpleLatexParsing, Brackets.SQUARE_BRACKETS);
		}
		return result;
	}

	/**
	 * Starting from the beginning of the 'formula' argument (copying leading
	 * spaces) reads single atom or command and appends what is read to 'buffer'.
	 *
	 * @param formula
	 *            String to read
	 * @param buffer
	 *            Something to write result to
	 * @param simpleParsing
	 *            Passed on when an atom is read
	 * @return Numbers of chars read from 'formula' parameter
	 */
	public static int readNext(String formula, StringBuilder buffer, boolean simpleParsing) {
		Preconditions.checkNotNull((Object) formula, "formula");
		Preconditions.checkNotNull(buffer, "buffer");
		char ch;
		int result = 0;
		while (true) {
			ch = formula.charAt(result);
			// Only ' ' is skipped and copied here, unlike readAtom, which skips every char up to '
			// '.
			if (ch == ' ') {
				result++;
				buffer.append(ch);
			} else {
				break;
			}
		}
		formula = formula.substring(result);
		if (formula.startsWith("\\frac")) {
			result += readFrac(formula, buffer);
		} else if (formula.startsWith("\\")) {
			String command = readCommandName(formula);
			result += command.length();
			buffer.append(command);
		} else {
			result += readAtom(formula, buffer, simpleParsing);
		}
		return result;
	}

	/**
	 * Extracts first parameter from a LaTeX-like formula. Only one param is
	 * extracted. So, for example, if 'formula' = '\sqrt{3^a + 4^b}', result will be
	 * '\sqrt{3^a + 4^b}'. The parameter ends at the first '}'.
	 *
	 * @param formula
	 *            Formula to extract param from
	 * @return Command name followed by the extracted param.
	 */
	public static String extractSingleParam(String formula) {
		Preconditions.checkNotNull((Object) formula, "formula");
		if (formula.length() == 0) {
			throw new IllegalArgumentException("Formula may not be empty");
		}
		if (formula.charAt(0) != '\\') {
			throw new IllegalArgumentException("Formula " + formula + " should have command at the beginning");
		}
		String command = readCommandName(formula);
		formula = formula.substring(command.length());
		formula = formula.trim();
		int index;
		if (formula.charAt(0) == '{') {
			// The param ends at the first '}', so nested braces are cut short. "\f{a{b}}" gives
			// "\f{a{b}".
			index = formula.indexOf('}');
		} else {
			throw new IllegalArgumentException("Formula should have exactly one parameter!");
		}
		String param = formula.substring(0, index + 1);
		return command + param;
	}

	/**
	 * Splits a token into its leading LaTeX command name and the rest of it.
	 *
	 * @param token
	 *            Formula to extract first LaTeX command.
	 * @param names
	 *            A one-element array to write the extracted command name to (empty
	 *            if the token does not begin with a command)
	 * @param rests
	 *            A one-element array to write the rest of the token to.
	 * @return Number of chars read from 'token' string.
	 */
	public static int splitToken(String token, String[] names, String[] rests) {
		Preconditions.checkNotNull((Object) token, "token");
		names[0] = readCommandName(token);
		rests[0] = StringHelper.substringFrom(token, names[0].length());
		// If the rest is blank apart from ending in "\n \n", it is reduced to exactly "\n \n", so
		// the paragraph break survives while other whitespace is dropped.
		if (rests[0].endsWith("\n \n")) {
			if (StringHelper.trimWhitespace(rests[0]).equals("")) {
				rests[0] = "\n \n";
			} else if (!names[0].isEmpty()) {
				rests[0] = StringHelper.trimWhitespace(rests[0]);
			}
		} else if (!names[0].isEmpty()) {
			rests[0] = StringHelper.trimWhitespace(rests[0]);
		}
		// Returns only the command name's length, so 0 means the token does not start with a
		// command.
		return names[0].length();
	}

	/**
	 * Reads a LaTeX-command and its arguments in brackets and appends them to
	 * 'buffer' StringBuilder.
	 *
	 * @param token
	 *            String to read, starting with a command.
	 * @param type
	 *            Read mode
	 * @param buffer
	 *            String to write result to
	 * @return Number of chars read from 'token' string
	 */
	public static int readCommandArgs(String token, Mode type, StringBuilder buffer) {
		Preconditions.checkNotNull((Object) token, "token");
		Preconditions.checkNotNull(type, "type");
		Preconditions.checkNotNull(buffer, "buffer");
		if(token.trim().isEmpty() || token.charAt(0)!= '\\')
			return 0;
		int result = 0;
		String cmdName = LatexParser.readCommandName(token);
		buffer.append(cmdName);
		String rest = token.substring(cmdName.length());
		Brackets delim = findDelimiter(rest);
		if (delim == null) {
			// With no delimiter, \footnote takes the next non-space, non-newline char as its
			// argument and wraps it in braces. Spaces and newlines before that char are counted
			// but not copied.
			if (token.startsWith("\\footnote")) {
				buffer.append("{");
				if (!"\n".equals(rest) && !" ".equals(rest))
					for (int i = 0; i < rest.length(); ++i) {
						char ch = rest.charAt(i);
						if (ch != '\n' && ch != ' ')
							buffer.append(ch);
						++result;
						if (ch != '\n' && ch != ' ')
							break;
					}
				buffer.append("}");
				// Skips the whitespace right after the one-char footnote argument, so the caller
				// resumes at the next content.
				if (delim == null && result > 0 && result < rest.length() && (rest.charAt(result) == '\n' || rest.charAt(result) == ' ')) {
					while (result < rest.length() && (rest.charAt(result) == '\n' || rest.charAt(result) == ' ')) {
						result++;
					}
				}
			}
			return result + cmdName.length();
		}
		// If the first non-blank char after the name is not the opening bracket, only the name is
		// consumed.
		if (StringHelper.isBlank(rest) || rest.trim().charAt(0) != delim.getOpen())
			return result + cmdName.length();
		int curlvl = 0;
		StringBuilder cur = new StringBuilder();
		// Commands not listed in SpecialCommand get Integer.MAX_VALUE, so every bracketed argument
		// in a row is read.
		int nargs = getSpecialArgCount(token);
		int argsCount = 0;
		for (int i = 0; i < rest.length(); ++i) {
			char ch = rest.charAt(i);
			if (ch == delim.getOpen())
				curlvl++;
			else if (ch == delim.getClose())
				curlvl--;
			if (ch == delim.getOpen()) {
				cur.append(ch);
			} else if (ch == delim.getClose() && curlvl == 0) {
				cur.append(ch);
				buffer.append(cur);
				cur.delete(0, cur.length());
				argsCount += 1;
				// result indexes rest, not token; the name length is added on return.
				result = i + 1;
				if (argsCount >= nargs)
					break;

				// In mixed mode keep reading only if the next argument follows
				// after nothing but whitespace.
				if (type == Mode.Mix && i + 1 <= rest.length()) {
					curlvl = 0;
					// The bracket type is found again for each argument, so Mix mode can follow
					// "{..}" with "[..]".
					delim = findDelimiter(rest.substring(i + 1));
					if (delim != null) {
						// Only whitespace between two arguments lets the read go on. Any other
						// text stops it after the argument just read.
						String glue = rest.substring(i + 1, rest.indexOf(delim.getOpen(), i + 1));
						if (glue.trim().isEmpty()) {
							continue;
						}
					}
					break;
				}
			} else {
				cur.append(ch);
			}
		}
		return result + cmdName.length();
	}

	/**
	 * Uses a prefix match, so any command starting with "\footnote" gets its count.
	 */
	static int getSpecialArgCount(String token) {
		int argCount = Integer.MAX_VALUE;
		for (SpecialCommand specialCommand : SpecialCommand.copyValues()) {
			if (token.startsWith(specialCommand.getCommand())) {
				argCount = specialCommand.getArgCount();
				break;
			}
		}
		return argCount;
	}

	/**
	 * Returns the brackets for the first char that is neither a letter nor
	 * whitespace. If 'pos' is -1 the whole string is searched, otherwise only the
	 * char at 'pos'.
	 */
	public static Brackets findDelimiterAt(String str, int pos) {
		Brackets delim = null;
		int i = (pos == -1) ? 0 : pos;
		int fin = (pos == -1) ? Integer.MAX_VALUE : pos;
		while (i < str.length() && i <= fin) {
			char ch = str.charAt(i);
			switch (ch) {
			case '{':
				delim = Brackets.BRACES;
				// Setting i to Integer.MAX_VALUE ends the loop; i++ never runs after it, so it
				// cannot overflow.
				i = Integer.MAX_VALUE;
				break;
			case '[':
				delim = Brackets.SQUARE_BRACKETS;
				i = Integer.MAX_VALUE;
				break;
			case '(':
				delim = Brackets.PARENTHESES;
				i = Integer.MAX_VALUE;
				break;
			default:
				if (Character.isLetter(ch) || Character.isWhitespace(ch)) {
					i++;
					break;
				}
				// Any other non-letter, non-space char pairs with itself, as in "\verb|x|". Digits
				// count as such a delimiter.
				delim = new Brackets(ch, ch);
				i = Integer.MAX_VALUE;
				break;
			}
		}
		return delim;
	}

	/**
	 * Same as findDelimiterAt, searching the whole string.
	 */
	public static Brackets findDelimiter(String str) {
		return findDelimiterAt(str, -1);
	}

	/**
	 * Returns an initial macro name if a string begins with the macro. A macro is
	 * either a backslash followed by letters (optionally ending with '*') or a
	 * backslash followed by one other char, i.e. either "\latex" or "\$" are valid macros.
	 * 
	 * @param cur String for which needs to extract macro name
	 * @return Extracted macro name or empty string if a string does not begin with macro. 
	 */
	public static String readCommandName(String cur) {
		// Consider a macro.
		if (!cur.startsWith("\\")) {
			return "";
		}
		StringBuilder cmdName = new StringBuilder();
		cmdName.append(cur.charAt(0));
		int i = 1;
		while (i < cur.length()) {
			char ch = cur.charAt(i);
			
			// First symbols can consist ony one character or asteriks only at the end.
			// After first symbol, only letters allowed in a macro.
			if (Character.isLetter(ch) || (i > 1 && ch == '*')) {
				cmdName.append(ch);
				if (ch == '*') {
					break;
				}
			} else {
				// A non-letter right after the backslash forms a one-char macro such as "\$" or
				// "\\".
				if (i == 1) {
					cmdName.append(ch);
				}
				break;
			}
			i++;
		}
		// A lone backslash gives "", the same result as a string that has no macro.
		return cmdName.length() == 1 ? "" : cmdName.toString();
	}
	
	/**
	 * Reads a group like '{...}' or '[...]'. For example, '{hello, user}' ->
	 * 'hello, user'.
	 *
	 * @param formula
	 *            Beginning zero char must be '(' or other initial bracket specified
	 *            by 'brackets'. Can be more chars than the group itself. The
	 *            rest will be ignored.
	 * @param buffer
	 *            Place to write result
	 * @param simpleLatexParsing
	 *            If true, the enclosing brackets are kept
	 * @param brackets
	 *            Type of bracket to read (open, close)
	 * @return Number of chars read from 'formula' (0 if the group is not
	 *         closed), the closing bracket is also included.
	 */
	public static int readGroup(String formula, StringBuilder buffer, boolean simpleLatexParsing,
			Brackets brackets) {
		Preconditions.checkNotNull((Object) formula, "formula");
		Preconditions.checkNotNull(buffer, "buffer");
		char openDelim = brackets.getOpen();
		char closeDelim = brackets.getClose();
		if (formula.charAt(0) != openDelim) {
			throw new IllegalArgumentException("Specified formula '" + formula + "' must starts with '{'");
		}
		int result = 0;
		int curDepth = 0;
		int i = 0;
		while (i < formula.length()) {
			char cur = formula.charAt(i);
			if (cur == openDelim) {
				curDepth++;
			} else if (cur == closeDelim) {
				curDepth--;
			}
			// Unless simpleLatexParsing is set, the opening bracket at index 0 is skipped, and the
			// closing one is removed on line 437.
			if (simpleLatexParsing || cur != openDelim || i != 0) {
				buffer.append(cur);
			}
			if (curDepth != 0) {
				i++;
				continue;
			} else {
				// result stays 0 when depth never returns to 0, so an unclosed group reads nothing
				// even though its chars were already appended.
				result = i + 1;
				if (!simpleLatexParsing) {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Parse a command of the form \xxxxxx{a1, a2, a3} or \xxxxxx[b1,b2, b3].
	 * Splits argument list at commas and fills 'args' list with them.
	 *
	 * @param command
	 *            Command to read. It is supposed that the command has the
	 *            described format. E.g., \xxxxxx{a} or \xxxxxx{a1, b}.
	 * @param interiorDelim
	 *            Brackets enclosing the argument list.
	 * @param args
	 *            Collection to fill args in. If 'null' then nothing added.
	 * @return Next token index to start reading.
	 */
	public static int parseArgs(String command, Brackets interiorDelim, List<String> args) {
		Preconditions.checkNotNull((Object) command, "command");
		if (command.length() == 0 || command.charAt(0) != '\\') {
			throw new IllegalArgumentException("Specified command is not in LaTeX-like format: " + command);
		}
		if (command.indexOf(interiorDelim.getOpen()) == -1) {
			return command.length();
		}
		int beginArg = command.indexOf(interiorDelim.getOpen());
		// The first closing bracket ends the list, so nested brackets are not supported. If it is
		// missing, endArg is -1 and substring throws.
		int endArg = command.indexOf(interiorDelim.getClose(), beginArg);
		if (args == null) {
			return endArg + 1;
		}

		String paramsStr = command.substring(beginArg + 1, endArg);
		if (paramsStr.indexOf(',') == -1) {
			// With no comma the trimmed content is added even when it is empty, while the split
			// branch filters out empty strings.
			args.addAll(new LinkedList<>(Arrays.asList(paramsStr.trim())));
			return endArg + 1;
		}
		List<String> params = new LinkedList<>(Arrays.asList(paramsStr.split("[,]")));
		params = LatexTextUtils.filterEmptyStrings(params);
		for (int i = 0; i < params.size(); i++) {
			params.set(i, params.get(i).trim());
		}
		args.addAll(params);
		return endArg + 1;
	}

	public enum Mode {
		Simple, Mix;

		public static Mode[] copyValues() {
			return values().clone();
		}

		public static Mode fromName(String name) {
			return valueOf(Mode.class, name);
		}
	}

	// Commands consuming a fixed number of arguments.
		private enum SpecialCommand {
			FOOTNOTE("\\footnote", 1);

		    public static SpecialCommand[] copyValues()
		    {
		        return (SpecialCommand[])(values().clone());
		    }

		    public static SpecialCommand fromName(String name)
		    {
		        return (SpecialCommand)(Enum.valueOf(SpecialCommand.class, name));
		    }
			
			private final String command;
			private final int argCount;
			
			SpecialCommand(String command, int argCount) {
				this.command = command;
				this.argCount = argCount;

			}
			
			private int getArgCount() {
				return argCount;
			}
			
			private String getCommand() {
				return command;
			}
		}
	
}
