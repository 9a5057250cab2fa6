/*
 * Finds table layouts among parsed text areas, optionally guided by table parameter sets. For each
 * parameter set, the areas are narrowed to its rectangle and a layout is built, either from
 * explicit vertical separators or by detection. The layout is kept only if it meets the minimum
 * row and column counts. Without parameters, one detection pass runs over all areas.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.templates.TemplateTableLayout;
import com.belvovio.parser.templates.TemplateTableParameters;

import java.util.Iterator;

/** 
 Helper class for search table layouts
*/
class TableLayoutFinder
{
	/** Find table layouts based on list of parsed pieces of text
	 *
	 * @param pageAreas Parsed pieces of text
	 * @param tableParameters The table parameters
	 * @return Returns the found table layouts
	*/
	public static IGenericList<TemplateTableLayout> findLayouts(IGenericEnumerable<PageTextArea> pageAreas, TemplateTableParameters... tableParameters)
	{
		// Null and empty parameter arrays both mean one unfiltered pass with no limits.
		boolean hasParameters = tableParameters != null && tableParameters.length > 0;

		List<TemplateTableLayout> result = new List<TemplateTableLayout>();

		// Declared outside the loop. When a parameter's filtered list is empty, the previous
		// iteration's layout is kept and the loop goes on; on the first pass it stays null and the
		// loop stops.
		TemplateTableLayout layout = null;
		int i = 0;
		do
		{
			//filter areas

			List<PageTextArea> areaList = null;

			if (hasParameters && tableParameters[i].getRectangle() != null)
			{
				areaList = filterAreas(pageAreas, new PageAreaOptions(tableParameters[i].getRectangle()));
			}
			else
			{
				// With no rectangle, every area is used.
				areaList = new List<PageTextArea>(pageAreas);
			}

			//find layout

			if (areaList.size() > 0)
			{
				// Only layouts that pass matchesParameters are added to the result. Without
				// parameters there is one pass; with them, one per parameter set until findLayout
				// returns null.
				layout = findLayout(hasParameters ? tableParameters[i] : null, result, areaList);
			}
		} while (hasParameters && ++i < tableParameters.length && layout != null);

		//return result

		return result;
	}

	//private methods

	private static TemplateTableLayout findLayout(TemplateTableParameters parameter, List<TemplateTableLayout> layouts, List<PageTextArea> areas)
	{
		// Callers pass a non-empty list, and the first area's page size is used for all areas.
		Size pageSize = areas.get_Item(0).getPage().getSize();

		TemplateTableLayout layout = null;

		// Two or more explicit vertical separators mean the columns are given, so the layout is
		// built from them. Otherwise it is detected, with the parameters, possibly null, passed
		// along.
		if (parameter != null && parameter.getVerticalSeparators() != null && parameter.getVerticalSeparators().size() > 1)
		{
			layout = TemplateTableBuilder.buildTableLayout(areas, pageSize, parameter);
		}
		else
		{
			layout = TableLayoutBuilder.create(areas, pageSize, parameter);
		}

		if (layout != null &&
			matchesParameters(layout, parameter))
		{
			layouts.addItem(layout);
		}

		// The layout is returned even when it fails matchesParameters, so a rejected layout still
		// lets the loop move on to the next parameter set.
		return layout;
	}

	private static List<PageTextArea> filterAreas(IGenericEnumerable<PageTextArea> pageAreas, PageAreaOptions options)
	{
		List<PageTextArea> result = new List<PageTextArea>();

		Iterator iterator = pageAreas.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PageTextArea pageTextArea = (PageTextArea) iterator.next();
				// An area is kept when its rectangle intersects the options' rectangle according
				// to DateTimeFormatter.intersectsArea.
				if (DateTimeFormatter.intersectsArea(pageTextArea.getRectangle(), options))
				{
					result.addItem(pageTextArea);
				}
			}
		}
		finally
		{
			// The iterator is disposed even if filtering throws.
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return result;
	}

	private static boolean matchesParameters(TemplateTableLayout layout, TemplateTableParameters parameters)
	{
		if (parameters == null)
		{
			return true;
		}

		// Rows and columns count as separators minus one, and a null minimum skips that check.
		// Example: 4 horizontal separators give 3 rows, so a minimum of 5 rows rejects the layout.
		boolean tooFewRows = (parameters.getMinRowCount() != null && ((layout.getHorizontalSeparators().size() - 1) < parameters.getMinRowCount()));
		boolean tooFewColumns = (parameters.getMinColumnCount() != null && ((layout.getVerticalSeparators().size() - 1) < parameters.getMinColumnCount()));
		return (!tooFewRows && !tooFewColumns);
	}

}
