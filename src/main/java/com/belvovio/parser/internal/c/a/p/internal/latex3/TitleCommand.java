/*
 * Handles \title, \author and \maketitle against a Label that the builder holds and that is
 * created on first use. \title and \author store their braced arguments on the label. \maketitle
 * needs a title, adds a placeholder author when none is usable, may start a new page, and then
 * queues a centered large title, the authors, a date line and spacing. It ends by restoring the
 * font scale and marking the label complete. After that, any title command only has its name
 * stripped and the rest passed on, so a second \maketitle emits nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex3;

import com.belvovio.parser.internal.c.a.p.internal.document.Label;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Box;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Group;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Text;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils.Brackets;
import com.belvovio.parser.internal.c.a.p.internal.tex.LatexEnvironment;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TitleCommand extends LatexCommand {
	private static final String[] titleCommands = new String[] { "\\title",
			"\\author", "\\maketitle" };

	public TitleCommand(ParserState state, LatexEnvironment builder) {
        super(state, builder);
    }

	public static String findCommand(String latex) {
		for (String item : titleCommands) {
			if (StringHelper.startsWith(latex, item)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean matches(String latex) {
		return findCommand(latex) != null;
	}

	@Override
	public Box process(String latex) {
		String command = findCommand(latex);
		if (builder.getCurrentLabel() == null) {
			builder.setCurrentLabel(new Label());
		}
		// A complete label means \maketitle has already run, so the command name is stripped and
		// the trimmed tail is passed on with no layout work.
		if (builder.getCurrentLabel().isComplete()) {
			setRemaining(StringHelper.trim(latex
					.substring(command.length())));
			return null;
		}
		String remaining = "";
		if (command.startsWith("\\title")) {
			String titleArgs = latex.substring(command.length());
			// Each braced argument read here becomes one title entry; \author below stores its
			// arguments the same way as the author list.
			builder.getCurrentLabel().setTitle(
					componentPixels
							.readArgs(new String[] { titleArgs },
									Brackets.BRACES));
			remaining = "";
		} else if (command.startsWith("\\author")) {
			String authorArgs = latex.substring(command.length());
			builder.getCurrentLabel().setAuthors(
					componentPixels
							.readArgs(new String[] { authorArgs },
									Brackets.BRACES));
			remaining = "";
		} else if (command.startsWith("\\maketitle")) {
			// \maketitle before any \title throws, since the title is what gets laid out below.
			if (builder.getCurrentLabel().getTitle() == null) {
				throw new LatexException("\\maketitle: No \\title given.");
			}
			// Missing or blank author: use a single space as placeholder
			if (builder.getCurrentLabel().getAuthors() == null
					|| (builder.getCurrentLabel().getAuthors().size() == 1 && StringHelper
							.isEmpty(builder.getCurrentLabel().getAuthors()
									.get(builder.getCurrentLabel().getAuthors()
											.size() - 1)))) {
				// A null author list is replaced by an empty one first, so the placeholder add
				// below always has a list to go into.
				if (builder.getCurrentLabel().getAuthors() == null) {
					builder.getCurrentLabel().setAuthors(new LinkedList<String>());
				}
				builder.getCurrentLabel().getAuthors().add(" ");
			}
			// The font size is captured before the \LARGE and \Large switches below, so setScale
			// can restore it at the end.
			float scale = builder.getFontSize();
			List<Box> nodes = componentPixels.getNodes();
			if (nodes.size() > 0) {
				// Start a new page only if earlier content has visible text
				boolean content = false;
				// Only Text items directly inside Group nodes are checked; text that is only
				// whitespace does not count as content.
				for (Box node : nodes) {
					if (node instanceof Group) {
						for (Box item : (Group) node) {
							if (item instanceof Text) {
								String text = ((Text) item).getText().trim();
								if (!StringHelper.isEmpty(text)) {
									content = true;
								}
							}
						}
					}
				}
				if (content) {
					componentPixels.addText("\\newpage");
				} else {
					// Earlier nodes with no visible text are dropped, so the title starts at the
					// top without a page break before it.
					nodes.clear();
				}
			}
			componentPixels.addText("\\vspace{30pt}");
			componentPixels.addText("\\begin{center}");
			componentPixels.addText("\\LARGE");
			componentPixels.addNodes(builder.getCurrentLabel().getTitle());
			builder.closeCurrentBlock();
			componentPixels.addText("\\Large");
			if (builder.getCurrentLabel().getAuthors().size() > 0) {
				// The gap is 1.5 times the font size, e.g. 15 for a font size of 10; the gap
				// before the date line is 0.75 times, e.g. 7.5.
				componentPixels.addText("\\vspace{" + 1.5 * builder
						.getFontSize() + "");
				componentPixels.addNodes(builder.getCurrentLabel().getAuthors());
				builder.closeCurrentBlock();
			}
			componentPixels.addText("\\vspace{" + 0.75 * builder.getFontSize()
					+ "");
			// When the document date falls on the same day as DateTime2.REFERENCE_DATE, the
			// current date is formatted; otherwise a fixed text is used.
			if (DateTime2.isSameDay(componentPixels.getDate(),
					DateTime2.REFERENCE_DATE)) {
				componentPixels.addText(DateTime2.now().format(""));
			} else {
				componentPixels.addText("August 1, 2019");
			}
			builder.closeCurrentBlock();
			componentPixels.addText("\\end{center}");
			componentPixels.addText("\\vspace{" + 1.5 * builder.getFontSize()
					+ "");
			builder.setScale(scale, true);
			// Marking the label complete makes every later title command take the early return
			// above.
			builder.getCurrentLabel().setComplete(true);
			remaining = StringHelper.trim(latex
					.substring(command.length()));
		}
		setRemaining(remaining);
		return null;
	}

	@Override
	public void register(Map<String, LatexCommand> registry) {
		for (String item : titleCommands) {
			registry.put(item, this);
		}
	}
}
