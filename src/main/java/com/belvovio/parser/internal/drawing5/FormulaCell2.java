/*
 * Holds up to five text master style levels for one style instance, loaded from a
 * TextMasterStyleAtom and registered under the atom's instance number, either in the sheet's
 * placeholder style array or in a container's shape map. load fills the levels and clears the
 * computed flag, and propagate then folds lower levels into higher ones once until the next load.
 * inheritFrom copies matching levels from another instance. applyStyle makes sure a TextStyle
 * exists and then hands this object to FormulaCalculator.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;

final class FormulaCell2
{
    private SlideLoader sheet;

    private CellContainer container;
    // Up to five levels; propagate() copies lower levels into higher ones.
    private TextMasterStyleLevel[] cells = new TextMasterStyleLevel[5];
    private boolean computed = false;
    private int index;
    private TextStyle textStyle;
    private boolean styleApplied = false;
    final void load(TextMasterStyleAtom e)
    {
        // A null atom leaves the current levels and the computed flag as they were.
        if (e == null) return;
        cells = new TextMasterStyleLevel[5];
        // An atom with more than five levels is cut to the first five, and levels it does not
        // supply stay null.
        int levelCount = Math.min(e.getLevels().size(), cells.length);
        for (int i = 0; i < levelCount; i++)
        {
            cells[i] = new TextMasterStyleLevel();
            cells[i].copyFrom((TextMasterStyleLevel) e.getLevels().get_Item(i));
        }
        // Cleared so that the next propagate call runs again over the new levels.
        computed = false;
    }

    final void propagate()
    {
        if (computed) return;
        for (int i = 4; i > 0; i--)
        {
            if (cells[i] == null) continue;
            // Copies run from the nearest lower level down to level 0, so the lowest non-null
            // level is applied last.
            for (int j = i - 1; j >= 0; j--)
            {
                if (cells[j] == null) continue;
                cells[i].copyFrom(cells[j]);
            }
        }

        computed = true;
    }

    final void inheritFrom(FormulaCell2 other)
    {
        if (other == null) return;

        final int nColLimit =  5;
        for (int i = 0; i < nColLimit; i++)
        {
            if (cells[i] == null) continue;
            // Finds the nearest non-null level at or below i in other, so own level 3 takes
            // other's level 1 when other holds only levels 0 and 1.
            int j = i;
            for (; j >= 0; j--)
            {
                if (other.getCells()[j] != null)
                {
                    cells[i].copyFrom(other.getCells()[j]);
                    break;
                }
            }

            // If other has nothing at or below i, the method returns, and the higher own levels
            // are left untouched as well.
            if (j < 0) return;
        }
    }

    final void applyStyle()
    {
        // Created lazily from the sheet's slide, which needs sheet, and only the SlideLoader
        // constructor sets it.
        if (textStyle == null) textStyle = new TextStyle(sheet.getSlide());
        FormulaCalculator.apply(this);
        styleApplied = true;
    }

    final SlideLoader getSheet()
    {
        return sheet;
    }
    public final CellContainer getContainer()
    {
        return container;
    }

    final TextMasterStyleLevel[] getCells()
    {
        return cells;
    }

    final int getIndex()
    {
        return index;
    }

    final TextStyle getTextStyle()
    {
        return textStyle;
    }
    final void setTextStyle(TextStyle textStyle)
    {
        this.textStyle = textStyle;
    }
    final int getKind()
    {
        // Below 5 gives -1, 6 gives 0, and 5 or anything above 6 gives 1.
        if (index < 5) return -1;
        if (index == 6) return 0;
        return 1;
    }
    FormulaCell2(TextMasterStyleAtom e, SlideLoader sheet)
    {
        this.sheet = sheet;
        this.container = this.sheet.getContext();

        index = e.getHeader().getInstance();
        FormulaCell2[] placeholderStyles = this.sheet.getPlaceholderStyles();
        // An instance number outside the placeholder array is not registered, but the levels are
        // still loaded.
        if (index >= 0 && index < placeholderStyles.length)
        {
            placeholderStyles[index] = this;
        }
        load(e);
    }
  
    FormulaCell2(TextMasterStyleAtom e, CellContainer container)
    {
        this.container = container;

        index = e.getHeader().getInstance();
        // Registers this object in the container's shape map keyed by instance number; sheet stays
        // null on this path.
        this.container.getShapeMap().addItem(index, this);
        load(e);
    }
  
	public final boolean isStyleApplied() {
		return styleApplied;
	}
}
