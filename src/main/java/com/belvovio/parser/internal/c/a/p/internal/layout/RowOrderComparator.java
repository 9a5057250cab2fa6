package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.model.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

/// Class RowOrderComparator.
/** 
 Class RowOrderComparator.
*/
public class RowOrderComparator extends ComparatorBase
{

    /// <summary>
    /// A singleton RowOrderComparator instance
    /// </summary>
    public static RowOrderComparator instance;

    /// <summary>
    /// Initializes a new instance of the RowOrderComparator class.
    /// </summary>
    public RowOrderComparator()
    {
        // The arguments are passed as they stand to ComparatorBase.
        super(2, 1);
    }

    /// <summary>
    /// Compares two table cells by their left edge, then by their top edge in descending order.
    /// </summary>
    /// <returns>
    /// 0 if x is equal to y, -1 if x goes before y or 1 if x goes after y.
    /// </returns>
    @Override
    public double compare(double xValue, Object x, double yValue, Object y)
    {
        // A null marker means the value was passed as a double, and it is cast to a cell through
        // its boxed form.
        TableCell yCell = y == Convert2.nullValue ? ((TableCell)((Object)Double.valueOf(yValue))) : (TableCell)y;
        TableCell xCell = x == Convert2.nullValue ? ((TableCell)((Object)Double.valueOf(xValue))) : (TableCell)x;
        if (xCell.left < yCell.left)
        {
            return -1;
        }
        if (xCell.left > yCell.left)
        {
            return 1;
        }
        if (xCell.left == yCell.left)
        {
            if (xCell.top > yCell.top)
            {
                return -1;
            }
            if (xCell.top < yCell.top)
            {
                return 1;
            }
        }
        return 0;
    }
}
