/*
 * Builds and applies color schemes for slides loaded from binary records, and for shape nodes. The
 * loader-side methods compare a slide's eight source color entries with color scheme records or
 * with the master slide. From that they decide whether an override scheme is needed, and they name
 * schemes after the color table text plus a one-based index. The node-side methods either copy a
 * master's extra schemes into a node's color table, or walk up the slide hierarchy to resolve the
 * effective scheme and mapping before filling the node's table.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.drawing5.internal.binary.ColorSchemeRecord;
import com.belvovio.parser.internal.records2.ItemTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ThemeColorSchemeHelper
{
	/**
	 * Acts only when the container is a color table and the slide is a master. The master's extra
	 * schemes are rebuilt, one per record. The first record whose colors equal the slide's source
	 * entries supplies the applied scheme and keeps its record order; every other scheme is sorted
	 * by luminance. With three records where the second matches, the schemes are named "<text> 1"
	 * to "<text> 3" and "<text> 2" is applied.
	 */
	static void applyMasterColorScheme(SlideLoader slide)
	{
		ItemTable colorMap = ObjectCasts.castTo(slide.getContainer(), ItemTable.class);
		if (colorMap == null)
			return;

		MasterSlide masterSlide = ObjectCasts.castTo(slide.getSlide(), MasterSlide.class);
		if (masterSlide == null)
			return;

		MasterThemeManager slideThemeMngr = ObjectCasts.castTo(masterSlide
				.getThemeManager(), MasterThemeManager.class);
		ExtraColorSchemeCollection extraColorSchemes = ObjectCasts.castTo(
				slideThemeMngr.getOverrideTheme().getExtraColorSchemes(),
				ExtraColorSchemeCollection.class);
		// Cleared first so that schemes from an earlier call do not remain next to the rebuilt
		// ones.
		extraColorSchemes.clearAll();

		int masterColorSchemeIdx = -1;
		ExtraColorScheme newExtraColorSchemeInstance = null;

		int idx = 0;
		for (ColorSchemeRecord cellRec : colorMap.getCellRecords())
		{
			ExtraColorScheme scheme = new ExtraColorScheme(extraColorSchemes);
			scheme.getColorMapping().setEnabled(true);

			if (masterColorSchemeIdx < 0 && matchesLongs(cellRec.getColors(), slide.getSourceIds()))
			{
				masterColorSchemeIdx = idx;
				newExtraColorSchemeInstance = scheme;
			}
			else
			{
				ThemeColorHelper.sortByLuminance(cellRec.getColors(), scheme);
			}
			// The name uses a pre-incremented idx, so numbering is one-based and idx ends equal to
			// the record count.
			ThemeColorHelper.applyThemeColors(cellRec.getColors(), scheme);
			((ColorScheme)scheme.getColorScheme()).setName(
					StringHelper.concat(new String[] { colorMap.getText(), " ",
					Int32.toString(++idx) }));

			extraColorSchemes.attachScheme(scheme);
		}

		// No record matched, so a standalone scheme is built from the source entries and numbered
		// one past the last record, for example "<text> 4" after three records. It is applied but
		// not attached to the collection.
		if (masterColorSchemeIdx < 0)
		{
			// create new scheme
			newExtraColorSchemeInstance = new ExtraColorScheme(null, true);
			ThemeColorHelper.applyThemeColors(slide.getSourceIds(), newExtraColorSchemeInstance);
			((ColorScheme)newExtraColorSchemeInstance.getColorScheme()).setName(
					StringHelper.concat(new String[] { colorMap.getText(), " ",
					Int32.toString(idx + 1) }));
		}

		// This reference is taken before the scheme is applied, and it is the object renamed at
		// the end.
		IMasterTheme overrideTheme = slideThemeMngr.getOverrideTheme();
		slideThemeMngr.applyColorScheme(newExtraColorSchemeInstance);

		slideThemeMngr.setOverrideThemeEnabled(true);
		slideThemeMngr.getColorMapping().setEnabled(true);

		if (slideThemeMngr.getOverrideTheme().getFormatScheme() != null)
		{
			FormatScheme formatScheme = (FormatScheme)overrideTheme.
					getFormatScheme();
			formatScheme.refresh();
		}

		overrideTheme.setName(colorMap.getText());
		overrideTheme.getFontScheme().setName(colorMap.getText());
	}

	/**
	 * When source entries exist, gives the slide an override scheme built directly from them,
	 * without comparing against the master. It then refreshes whichever font and format schemes
	 * are present.
	 */
	static void applySlideColorScheme(SlideLoader slide)
	{
		ThemeContext slideTheme = slide.getTheme();

		if (slide.getSourceIds() == null)
			return;

		ExtraColorScheme newColorScheme = new ExtraColorScheme(null, true);
		ThemeColorHelper.applyThemeColors(slide.getSourceIds(), newColorScheme);
		slideTheme.getThemeManager().applyColorScheme(newColorScheme);
		slideTheme.setOverrideThemeEnabled(true);

		if (slideTheme.getFontScheme() != null)
			slideTheme.getFontScheme().refresh();

		if (slideTheme.getFormatScheme() != null)
			slideTheme.getFormatScheme().refresh();
	}

	/**
	 * Override starts disabled, so early returns leave the inherited scheme in effect. A new
	 * scheme is needed unless the record follows the master scheme and the slide type is not 2,
	 * which means type 2 slides are always examined. The scheme is skipped when the slide's
	 * entries equal the master's; otherwise it is applied.
	 */
	static void applyColorSchemeIfChanged(SlideLoader slide)
	{
		ThemeContext slideTheme = slide.getTheme();
		slideTheme.setOverrideThemeEnabled(false);

		if (slide.getSourceIds() == null)
			return;

		if (slide.getSourceRecord() == null)
			return;

		boolean needCreateNewColorScheme = !(slide.getSourceRecord().isFollowingMasterScheme()
				&& (slide.getSlideType() != 2));
		if (!needCreateNewColorScheme)
			return;

		//Find color scheme of master slide
		ExtraColorScheme newExtraColorSchemeInstance = new ExtraColorScheme(null, true);
		ThemeColorHelper.applyThemeColors(slide.getSourceIds(), newExtraColorSchemeInstance);

		SlideLoader masterSlide = slide.getMasterSlide();
		if (masterSlide != null)
		{
			if (matchesLongs(slide.getSourceIds(), masterSlide.getSourceIds()))
			{
				needCreateNewColorScheme = false;
			}
			else
			{
				ItemTable colorMap = ObjectCasts.castTo(masterSlide.getContainer(), ItemTable.class);
				if (colorMap != null)
				{
					int idx = 0;
					for (ColorSchemeRecord cellRec : colorMap.getCellRecords())
					{
						++idx;
						// The first matching master record supplies the name, counted from 1.
						// Without a match, the scheme is applied without this name.
						if (matchesLongs(cellRec.getColors(), slide.getSourceIds()))
						{
							((ColorScheme)newExtraColorSchemeInstance.getColorScheme())
									.setName(StringHelper.concat(new String[] { colorMap.getText(), " ",
									Int32.toString(idx) }));
							break;
						}
					}
				}
			}
		}

		if (needCreateNewColorScheme)
		{
			slideTheme.getThemeManager().applyColorScheme(newExtraColorSchemeInstance);
			slideTheme.setOverrideThemeEnabled(true);
		}
	}

	/**
	 * Compares only the first eight entries of each list, masked to their low 32 bits. Both lists
	 * must hold at least eight entries.
	 */
	private static boolean matchesLongs(List<Long> colorIndexes, List<Long> sourceIndexes)
	{
		for (int idx = 0; idx < 8; idx++)
		{
			if ((0xffffffffL & colorIndexes.get_Item(idx)) != (0xffffffffL & sourceIndexes.get_Item(idx)))
				return false;
		}
		return true;
	}

	/**
	 * Runs when the node's DOM is a color table on a master or layout slide; a layout defers to
	 * its master. Each of the master's extra schemes is written into that table, in collection
	 * order.
	 */
	static void syncExtraColorSchemes(ShapeNode node)
	{
		ItemTable colorMap = ObjectCasts.castTo(node.getDom(), ItemTable.class);
		if (colorMap == null)
			return;

		MasterSlide masterSlide = ObjectCasts.castTo(node.getSlide(), MasterSlide.class);
		if (masterSlide == null)
		{
			LayoutSlide layoutSlide = ObjectCasts.castTo(node.getSlide(), LayoutSlide.class);
			if (layoutSlide == null)
				return;

			masterSlide = (MasterSlide)layoutSlide.getMasterSlide();
		}

		ExtraColorSchemeCollection extraColorSchemes = (ExtraColorSchemeCollection)masterSlide.getThemeManager()
				.getOverrideTheme().getExtraColorSchemes();
		for (int idx = 0; idx < extraColorSchemes.size(); idx++)
		{
			ThemeColorHelper.fillColorMap((ExtraColorScheme)extraColorSchemes.
					get_Item(idx), colorMap, true);
		}
	}

	/**
	 * Walks from the node's slide towards its masters and keeps the first scheme and the first
	 * enabled mapping it finds, nearest level first. A slide leads to its layout, a layout to its
	 * master, and a notes slide to the notes master; any master ends the walk. For example, a
	 * slide with a disabled mapping takes its scheme from itself and its mapping from the layout,
	 * or from the master if the layout's mapping is disabled too.
	 */
	static void resolveSlideColorScheme(ShapeNode node)
	{
		ExtraColorScheme colorScheme = new ExtraColorScheme(null);
		boolean colorMappingNotFound = true;
		boolean sourceSchemeNotFound = true;

		BaseSlide baseSlide = node.getSlide();
		while (colorMappingNotFound || sourceSchemeNotFound)
		{
			ColorScheme themeColorScheme = null;
			ColorIndexMap themeColorMapping = null;
			// With no slide left, the default master's scheme and the static default mapping fill
			// in whatever is still missing, so the loop ends on this pass. A missing default
			// scheme throws.
			if (baseSlide == null)
			{
				if (sourceSchemeNotFound)
				{
					themeColorScheme = ObjectCasts.castTo(node.getOwner().getDefaultMaster()
							.getMasterTheme().getColorScheme(), ColorScheme.class);
					if (themeColorScheme == null)
						throw new NullReferenceException("Master color scheme not found!");
				}
				if (colorMappingNotFound)
				{
					themeColorMapping = MasterThemeManager.defaultColorMapping;
					themeColorMapping.setEnabled(true);
				}
			}

			MasterSlide masterSlide = ObjectCasts.castTo(baseSlide, MasterSlide.class);
			if (masterSlide != null)
			{
				themeColorScheme = ObjectCasts.castTo(masterSlide.getThemeManager()
						.getOverrideTheme().getColorScheme(), ColorScheme.class);
				themeColorMapping = ((MasterThemeManager)masterSlide.getThemeManager()).getMasterColorMapping();
				baseSlide = null;
			}

			MasterNotesSlide masterNotesSlide = ObjectCasts.castTo(baseSlide,
					MasterNotesSlide.class);
			if (masterNotesSlide != null)
			{
				// Notes and handout masters contribute a scheme only when their override theme is
				// enabled, but they always contribute their master mapping.
				if (masterNotesSlide.getThemeManager().isOverrideThemeEnabled())
				{
					themeColorScheme = ObjectCasts.castTo(masterNotesSlide.getThemeManager()
							.getOverrideTheme().getColorScheme(), ColorScheme.class);
				}
				themeColorMapping = ((MasterThemeManager)masterNotesSlide.
						getThemeManager()).getMasterColorMapping();
				baseSlide = null;
			}

			MasterHandoutSlide masterHandoutSlide = ObjectCasts.castTo(baseSlide,
					MasterHandoutSlide.class);
			if (masterHandoutSlide != null)
			{
				if (masterHandoutSlide.getThemeManager().isOverrideThemeEnabled())
				{
					themeColorScheme = ObjectCasts.castTo(masterHandoutSlide.getThemeManager()
							.getOverrideTheme().getColorScheme(), ColorScheme.class);
				}
				themeColorMapping = ((MasterThemeManager)masterHandoutSlide.
						getThemeManager()).getMasterColorMapping();
				baseSlide = null;
			}

			// Layout and slide steps only point to the next level; the following pass handles that
			// level.
			LayoutSlide layoutSlide = ObjectCasts.castTo(baseSlide, LayoutSlide.class);
			if (layoutSlide != null)
			{
				themeColorScheme = ObjectCasts.castTo(layoutSlide.getThemeManager()
						.getOverrideTheme().getColorScheme(), ColorScheme.class);
				themeColorMapping = ((BaseOverrideThemeManager)layoutSlide.
						getThemeManager()).getColorMapping();
				baseSlide = ObjectCasts.castTo(layoutSlide.getMasterSlide(),
						MasterSlide.class);
			}

			Slide slide = ObjectCasts.castTo(baseSlide, Slide.class);
			if (slide != null)
			{
				themeColorScheme = ObjectCasts.castTo(slide.getThemeManager().
						getOverrideTheme().getColorScheme(), ColorScheme.class);
				themeColorMapping = ((BaseOverrideThemeManager)slide.
						getThemeManager()).getColorMapping();
				baseSlide = slide.getLayoutSlideBase();
			}

			NotesSlide notesSlide = ObjectCasts.castTo(baseSlide, NotesSlide.class);
			if (notesSlide != null)
			{
				themeColorScheme = ObjectCasts.castTo(notesSlide.getThemeManager()
						.getOverrideTheme().getColorScheme(), ColorScheme.class);
				themeColorMapping = ((BaseOverrideThemeManager)notesSlide.getThemeManager()).getColorMapping();
				baseSlide = node.getOwner().getNotesSlideManager().getMasterNotesSlide();
			}

			// Each part is copied only the first time it is found, so nearer levels take
			// precedence.
			if (sourceSchemeNotFound && themeColorScheme != null)
			{
				sourceSchemeNotFound = false;
				((ColorScheme)colorScheme.getColorScheme()).copyFrom(themeColorScheme);
			}

			if (colorMappingNotFound && themeColorMapping != null && themeColorMapping.isEnabled())
			{
				colorMappingNotFound = false;
				colorScheme.getColorMapping().copyFrom(themeColorMapping);
			}
		}

		ThemeColorHelper.fillColorMap(colorScheme, node.getDom(), false);
	}
}
