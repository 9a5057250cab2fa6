/*
 * Pushes converted document data onto a notes master slide. applyToNotesMaster flushes frames and
 * then copies footer, body and trailer into the slide's notes layout store. applyMasterTheme sets
 * the context record from the first child's record and can register the override theme's major
 * Latin font in the font cache.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ContextRecord;
import com.belvovio.parser.internal.records2.DocumentSettingsContainer;
import com.belvovio.parser.internal.records2.SimpleRecord;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

/**
 * Applies converted notes master data to a MasterNotesSlide.
 */
class NotesMasterApplier
{
	public static void applyToNotesMaster(ConversionContext context)
	{
		// A slide that is not a MasterNotesSlide fails the cast with ClassCastException; a null
		// slide is reported as a NullReferenceException.
		MasterNotesSlide slide = (MasterNotesSlide)context.getSlide();
		if (slide == null)
			throw new NullReferenceException("Can't create target DOM MasterNotesSlide!");

		DocumentSettingsContainer data = (DocumentSettingsContainer)context.getContainer();

		FrameUtils.flush(context);

		copyThemeColors(slide, data);
	}

	static void copyThemeColors(MasterNotesSlide slide, DocumentSettingsContainer data)
	{
		final NotesLayoutStore layoutStore = slide.getNotesLayoutStoreRef();
		layoutStore.setFooter(data.getFooter());
		layoutStore.setBody(data.getBody());
		layoutStore.setTrailer(data.getTrailer());
	}

	static void applyMasterTheme(SlideContext context)
	{
		if (context == null)
			return;
		MasterNotesSlide slide = (MasterNotesSlide)context.getSlide();

		SimpleRecord record = context.getRecord();

		IMasterThemeManager themeManager = slide.getThemeManager();

		ContextRecord presetRecord = null;
		SlideContext chart = context.getChild(0);
		if (chart != null)
		{
			presetRecord = ObjectCasts.castTo(chart.getRawRecord(), ContextRecord.class);
		}

		// The flag is the inverse of whether the theme override is enabled.
		record.setFlag(!themeManager.isOverrideThemeEnabled());

		record.setRecordFlag(false);

		// When the first child carries a ContextRecord, its position becomes the value and the
		// font steps run. With no child, or with a record of another type, the value resets to 0
		// and the record is disabled.
		if (presetRecord != null)
		{

			record.setValue(presetRecord.getPosition7());

			record.setEnabled(slide.getBackground().getType() == -1);

			ShiftRegister shiftRegister = chart.getShiftRegisters()[2];

			IFontData font = context.getContext()
					.resolveFont(themeManager.getOverrideTheme().getFontScheme().getMajor().getLatinFont(), null);
			FontCache2 fontCache = context.getContext().getPresentation().getFontHolder().getFontCache();

			// The font's cache index is mapped to a slot, which becomes the Latin font index of
			// the first entry in the child's third shift register.
			int fontIndex = fontCache.addFont(0, font);

			((TextMasterStyleLevel)shiftRegister.getRegisters().getEntries().get_Item(0)).getCharacterProps().setLatinFontIndex(new Nullable2(fontCache.getSlot(fontIndex)));
		}
		else
		{
			record.setValue(0L);
			record.setEnabled(false);
		}

		FrameUtils.flush(context);
	}
}
