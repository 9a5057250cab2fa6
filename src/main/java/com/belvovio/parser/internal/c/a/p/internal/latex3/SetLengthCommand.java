/*
 * Handles \setlength and \addtolength. It reads a length name and a value as two arguments in a
 * row, drops the name's backslash, and then either replaces the stored length under that key or
 * adds to it. If either read does not yield exactly one argument, a LatexException naming the
 * command is thrown; the text after both arguments is passed on with its newline block trimmed.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class SetLengthCommand extends LatexCommand {

	private static final String[] lengthCommands = new String[] {
			"\\setlength", "\\addtolength" };

	/**
	 * The order must match lengthCommands: the switch below uses index 0 for set and index 1 for
	 * add.
	 */
	private static final AttributeNames lengthOperations = new AttributeNames(
			"\\setlength", "\\addtolength");

	public SetLengthCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	@Override
	public Box process(String latex) {
		String command;
		String remaining;
		String key;
		String value;

		command = findCommand(latex);
		remaining = StringHelper.substring(latex, command.length());
		String[] remainingRef = new String[] { remaining };
		// readArgs writes the unconsumed text into the holder array, which is why remaining is
		// read back after each of the two reads.
		List<String> name = componentPixels.readArgs(remainingRef);
		remaining = remainingRef[0];
		if (name.size() != 1) {
			throw new LatexException(command + ": Invalid length parameter.");
		}
		// Drop the leading backslash of the length name
		key = name.get(0).substring(1);
		remainingRef = new String[] { remaining };
		List<String> lengthValue = componentPixels.readArgs(remainingRef);
		remaining = remainingRef[0];
		if (lengthValue.size() != 1) {
			throw new LatexException(command + ": Invalid value parameter.");
		}
		value = lengthValue.get(0);
		// E.g. \setlength{\parindent}{2em} gives key "parindent" and value "2em" and stores it
		// through case 0; the same arguments after \addtolength take case 1 and add.
		switch (lengthOperations.indexOf(command)) {
		case 0:
			componentPixels.getLengths().set(key, value);
			break;
		case 1:
			componentPixels.getLengths().add(key, value);
		}
		// trimNewlineBlock is applied to the tail before it is passed on, unlike the plain trim
		// some other commands use.
		setRemaining(LatexTextUtils.trimNewlineBlock(remaining));
		return null;
	}

	private static String findCommand(String latex) {
		for (String item : lengthCommands) {
			if (StringHelper.startsWith(latex, item)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public final boolean matches(String latex) {
		return findCommand(latex) != null;
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		for (String item : lengthCommands) {
			registry.put(item, this);
		}
	}

}
