/*
 * Fills a new presentation with default content in one fixed sequence. That sequence covers
 * document properties, the master theme, a master slide with eleven layouts, one slide, slide and
 * notes sizes, and nine levels of default text style. The master is refreshed only after its
 * layouts exist and it has joined the masters collection. Rendering settings are enabled before
 * the layouts and the new slide are refreshed. The slide gets its layout last, from the layout
 * made with code 11.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.TimeSpan2;

import java.util.Iterator;

class PresentationDefaults {

	/**
	 * Overwrites the listed properties and appends a new master and a new slide on every call, so
	 * running it twice on one presentation adds a second master and slide.
	 */
	static void populateDefaults(Presentation presentation) {
		presentation.getDocumentProperties().setPresentationFormat("On-screen Show (4:3)");
		presentation.getDocumentProperties().setSharedDoc(false);
		((DocumentProperties) presentation.getDocumentProperties()).setEditingTime(TimeSpan2.ofMinutes(1.0).getTicks());
		presentation.getDocumentProperties().setTitle("");
		presentation.getDocumentProperties().setAuthor("");
		((DocumentProperties) presentation.getDocumentProperties()).setCreatedTime(DateTime2.now().toDate());
		presentation.getDocumentProperties().setLastSavedBy("");
		((DocumentProperties) presentation.getDocumentProperties()).setModifiedTime(DateTime2.epoch.toDate());
		presentation.getDocumentProperties().setNameOfApplication(StringHelper.intern("Aspose.Slides for Java"));
		// Revision starts at 1. In the version set next, only the third number comes from
		// splitting the string, while major 23 and minor 3 are literals. The string has two parts,
		// so the third number is 0, and the two-digit pattern turns 23, 3, 0 into 23.0300.
		presentation.getDocumentProperties().setRevisionNumber(1);
		// Version string built from the major, minor and optional third part of the version number
		String[] versionParts = StringHelper.split("23.3", '.');
		((DocumentProperties) presentation.getDocumentProperties()).setVersion(StringHelper.format("{0:00}.{1:00}{2:00}",
				new Object[]{23, 3, (versionParts.length > 2) ? Int32.parseInt(versionParts[2]) : 0}));
		// The theme is applied before the master slide is built from the presentation.
		OfficeThemeBuilder2.applyOfficeTheme(presentation.getMasterTheme());
		// Layouts are attached to this master before it is added to the masters collection and
		// refreshed.
		MasterSlide masterSlide = MasterSlideCreator.create(presentation);
		// Eleven layouts are made from these byte codes, and only the one from code 11 is kept in
		// a variable, for the new slide at the end.
		LayoutFactory.createLayout(masterSlide, (byte) 0);
		LayoutFactory.createLayout(masterSlide, (byte) 15);
		LayoutFactory.createLayout(masterSlide, (byte) 31);
		LayoutFactory.createLayout(masterSlide, (byte) 28);
		LayoutFactory.createLayout(masterSlide, (byte) 32);
		LayoutFactory.createLayout(masterSlide, (byte) 10);
		LayoutSlide titleLayout = LayoutFactory.createLayout(masterSlide, (byte) 11);
		LayoutFactory.createLayout(masterSlide, (byte) 33);
		LayoutFactory.createLayout(masterSlide, (byte) 34);
		LayoutFactory.createLayout(masterSlide, (byte) 24);
		LayoutFactory.createLayout(masterSlide, (byte) 26);
		((MasterSlideCollection) presentation.getMasters()).add(masterSlide);
		// Refresh runs once all eleven layouts exist and the master is in the collection.
		masterSlide.refresh();
		// The slide is created and appended here, before sizes and text styles are set, and is
		// refreshed only at the end.
		Slide newSlide = SlideBuilder2.createSlide(presentation);
		((SlideCollection) presentation.getSlides()).appendSlide(newSlide);
		// This is the (type, scale type) overload: type 0 is the 4:3 on-screen size, 720 by 540
		// points.
		presentation.getSlideSize().setSize(0, 0);
		((NotesSize) presentation.getNotesSize()).setSize(new SizeF2(540.0F, 720.0F));
		{
			// Each of the nine blocks sets one level. The index is the block number minus one, and
			// ensureLevel receives one more than that index before getLevel reads it. Only the
			// left margin differs between blocks, at 36 times the index, so index 4 gets 144.
			int level = (1) - 1;
			// Only this first block sets a language, and it sets it on the style's default
			// paragraph format rather than on a level.
			presentation.getDefaultTextStyle().getDefaultParagraphFormat().getDefaultPortionFormat()
					.setLanguageId("en-US");
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			// Fill type 1 with scheme color 1 gives each level the same scheme-based solid text
			// color.
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			// Font height 18 and minimal kerning size 12 are the same on all nine levels.
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			// Fonts are theme references rather than face names, one each for Latin, East Asian
			// and complex-script text.
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			// Index 0 sits at margin 0, and later blocks step by 36.
			level2.setMarginLeft(0);
			// Tab size 72 and the four byte flags below are identical in every block.
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			// Index 1, so margin 36.
			int level = (2) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(36);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			// Index 2, so margin 72.
			int level = (3) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(72);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			int level = (4) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(108);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			// Index 4, so margin 144.
			int level = (5) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(144);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			int level = (6) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(180);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			int level = (7) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(216);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			int level = (8) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(252);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		{
			// Last level, index 8, so margin 288, which is 36 times 8.
			int level = (9) - 1;
			int level1 = level;
			((TextStyle) presentation.getDefaultTextStyle()).ensureLevel(level + 1);
			IParagraphFormat level2 = presentation.getDefaultTextStyle().getLevel(level1);
			level2.getDefaultPortionFormat().getFillFormat().setFillType((byte) 1);
			level2.getDefaultPortionFormat().getFillFormat().getSolidFillColor().setSchemeColor(1);
			level2.getDefaultPortionFormat().setFontHeight(18f);
			level2.getDefaultPortionFormat().setKerningMinimalSize(12f);
			level2.getDefaultPortionFormat().setLatinFont(new FontData("+mn-lt"));
			level2.getDefaultPortionFormat().setEastAsianFont(new FontData("+mn-ea"));
			level2.getDefaultPortionFormat().setComplexScriptFont(new FontData("+mn-cs"));
			level2.setAlignment(0);
			level2.setMarginLeft(288);
			level2.setDefaultTabSize(72);
			level2.setRightToLeft((byte) 0);
			level2.setEastAsianLineBreak((byte) 1);
			level2.setLatinLineBreak((byte) 0);
			level2.setHangingPunctuation((byte) 1);
		}
		// Rendering is switched on before the layouts and the slide are refreshed.
		presentation.getRenderingSettings().setEnabled(true);
		// Walks every layout slide the presentation exposes and refreshes each one, including the
		// eleven made above.
		Iterator iterator = presentation.getLayoutSlides().iterator();
		try {
			while (iterator.hasNext()) {
				LayoutSlide s = (LayoutSlide) iterator.next();
				s.refresh();
			}
		} finally {
			// Runs even when a refresh throws, and disposes the iterator only when it implements
			// IDisposable.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		// The slide is refreshed before its layout is set.
		newSlide.refresh();
		// Assigns the layout made with code 11, captured when the layouts were created.
		newSlide.setLayoutSlide(titleLayout);
	}
}
