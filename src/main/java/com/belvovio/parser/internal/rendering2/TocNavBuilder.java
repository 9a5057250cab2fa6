/*
 * Builds a list of navigation points for a table of contents from paragraphs. Each accepted
 * paragraph gets an id "navPoint_N" from a running counter, and that id is written as an attribute
 * through the writer, so setWriter must be called before addNavPoint. addNavPointForSource adds an
 * unnumbered level-1 entry whenever the namespace changes from the last point's.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

final class TocNavBuilder
{
	private TocWriter writer;
	private int maxLevel;
	private ArrayList<NavPoint> navPoints;
	private int pointCounter;

	TocNavBuilder(int maxLevel)
	{
		this.maxLevel = maxLevel;
		this.navPoints = new ArrayList<>();
	}

	final void setWriter(TocWriter value)
	{
		this.writer = value;
	}

	final void addNavPoint(Paragraph paragraph, ParagraphProperties properties)
	{
		// A maxLevel of zero or less turns collection off.
		if (this.maxLevel <= 0) return;
		if (!paragraph.isTextParagraph()) return;

		int source = properties.getLevel();
		if (!LevelValidator.isValidLevel(source)) return;

		int level = source - 1 + 1;
		// Paragraphs deeper than maxLevel are dropped; with maxLevel 2, a level-3 paragraph is
		// skipped.
		if (level > this.maxLevel) return;

		String text = MessageFormatter.trim(ParagraphText.extractText(paragraph, true, paragraph, true, true));
		if (text.length() == 0) return;

		NavPoint navPoint = new NavPoint();
		// The counter grows only for accepted paragraphs, so ids run without gaps from navPoint_1.
		navPoint.id = "navPoint_" + (++this.pointCounter);
		navPoint.level = level;
		navPoint.text = text;

		ListLabel label = ListLabel.fromParagraph(paragraph);
		if (label.isListItem())
		{
			String labelString = label.getLabelString();
			// A list label other than "*" is prefixed, so label "1." and text "Intro" give "1.
			// Intro".
			if (labelString != null && !"*".equals(labelString))
			{
				navPoint.text = MessageFormatter.format("{0} {1}", labelString, navPoint.text);
			}
		}

		if (!MessageFormatter.isEqual(this.writer.getNamespace(), ""))
		{
			navPoint.namespace = this.writer.getNamespace();
		}

		ListHelper.addItem(this.navPoints, navPoint);
		this.writer.getAttributes().setAttribute("id", navPoint.id);
	}

	final void addNavPointForSource(String source, String fileName)
	{
		boolean cond;
		if (navPoints.size() != 0)
			cond = !MessageFormatter.isEqual(navPoints.get(navPoints.size() - 1).namespace, source);
		else
			cond = true;

		if (cond)
		{
			// Source entries get no id and leave the counter unchanged.
			NavPoint navPoint = new NavPoint();
			navPoint.level = 1;
			navPoint.text = fileName;
			navPoint.namespace = source;
			ListHelper.addItem(this.navPoints, navPoint);
		}
	}

	final ArrayList<NavPoint> getNavPoints()
	{
		return this.navPoints;
	}
}
