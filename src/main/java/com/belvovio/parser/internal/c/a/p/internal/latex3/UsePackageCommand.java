package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexParser;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UsePackageCommand extends LatexCommand {
    public UsePackageCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	@Override
	public Box process(String latex) {
		String remaining = StringHelper.substring(latex, "\\usepackage"
				.length());
		String[] remainingRef = new String[] { remaining };
		List<String> parameters = componentPixels.readArgs(remainingRef,
				Brackets.SQUARE_BRACKETS);
		remaining = remainingRef[0];
		// Zero or one bracket argument is accepted; more than one is rejected.
		if (parameters.size() > 1) {
			throw new LatexException(
					"\\usepackage: Invalid argument parameter.");
		}
		remainingRef = new String[] { remaining };
		List<String> packageName = componentPixels
				.readArgs(remainingRef);
		remaining = remainingRef[0];
		if (packageName.size() != 1) {
			throw new LatexException(
					"\\usepackage: Invalid package name parameter.");
		}
		// E.g. "amsmath, graphicx" splits into "amsmath" and " graphicx", and the trim below turns
		// the second into "graphicx".
		String[] packages = StringHelper.split(packageName.get(0), ',');
		for (String token : packages) {
			// A new options list for each package keeps options parsed for one name out of the
			// next.
			List<String> options = new LinkedList<String>();
			LatexParser.parseArgs(latex, Brackets.SQUARE_BRACKETS, options
					);
			componentPixels.usePackage(token.trim(), options);
		}
		setRemaining(LatexTextUtils.trimNewlineBlock(remaining));
		return null;
	}

	@Override
	public final boolean matches(String latex) {
		return latex.startsWith("\\usepackage");
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		registry.put("\\usepackage", this);
	}
}
