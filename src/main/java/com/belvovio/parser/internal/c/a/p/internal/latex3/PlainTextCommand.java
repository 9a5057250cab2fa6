/*
 * Works as a catch-all: startsWith with an empty prefix is true for every string, so matches
 * accepts any input. process only turns hyphenation on and passes the whole input on, under the
 * empty registry key.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;

import java.util.Map;

public class PlainTextCommand extends LatexCommand {

    public PlainTextCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	@Override
	public final boolean matches(String latex) {
		return latex.toLowerCase().startsWith("");
	}

	@Override
	public Box process(String latex) {
		builder.setHyphenated(true);
		// Removing an empty prefix leaves latex unchanged, so the remaining text is the full
		// input.
		setRemaining(latex.substring("".length()));
		return null;
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		registry.put("", this);
	}
}
