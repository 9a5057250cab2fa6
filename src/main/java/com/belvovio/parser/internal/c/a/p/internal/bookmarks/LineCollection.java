/*
 * Holds the text runs that make up one line. It joins their text and measures the line's full
 * width, the width of a space and the width of its first word, using each run's font.
 */
package com.belvovio.parser.internal.c.a.p.internal.bookmarks;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class LineCollection {
	private List<TextRun> runs = new ArrayList<TextRun>();

	public List<TextRun> getRuns() {
		return this.runs;
	}

	@Override
	public String toString() {
		TextBuilder2 text = new TextBuilder2();
		for (TextRun r : getRuns()) {
			text.append(r.toString());
		}
		return text.toString();
	}

	public float measureWidth() {
		float result = 0;
		for (TextRun run : this.runs) {
			// A run with no font adds nothing, not even character spacing.
			if (run.getFont() == null)
				continue;
			if (run.getText().length() > 0)
				result += run.getFont().measureString(run.getText());

			// Spacing is added once for each character; a run "ab" with spacing 1.5 adds 3, and an
			// empty run adds 0.
			result += run.getText().length() * run.getCharSpacing();
		}

		return result;
	}

	public float measureSpaceWidth() {
		// Uses the font of the last run, so the line must have at least one run.
		TextRun run = this.runs.get(this.runs.size() - 1);
		return run.getFont().getMetrics().getCharWidth(' ', run.getFont().getSize());
	}

	public float measureFirstWordWidth() {
		float result = 0;
		for (int index = 0; index < this.runs.size(); index++) {
			TextRun run = this.runs.get(index);

			String text = run.getText();
			if (index == 0) {
				int start = 0;
				// Leading spaces are removed from the first run only; runs "  he" and "llo w" give
				// "he" plus "llo".
				while (start < text.length() && text.charAt(start) == ' ')
					start++;
				text = text.substring(start);
			}
			int ind = StringHelper.indexOf(text, ' ');
			// The first space found in any run ends the word, and the widths of the text before it
			// are summed; runs with no font add nothing but can still end the search.
			if (ind != -1) {
				if (ind != 0 && run.getFont() != null)
					result += run.getFont().measureString(StringHelper.substring(text, 0, ind));
				return result;
			} else if (run.getFont() != null) {
				result += run.getFont().measureString(text);
			}
		}
		return result;
	}
}
