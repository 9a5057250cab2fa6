/*
 * Models a layout box that records which other boxes overlap it horizontally and vertically. It
 * also counts how many of the vertical neighbours share its top, bottom or vertical center, and
 * exposes its members to a name-based scripting layer. Geometry helpers compare the edges left,
 * right, top and bottom, with top greater than bottom, and return signed overlaps where a negative
 * value is the gap between the boxes. addIntersectedByX and addIntersectedByY update both cells at
 * once, so the neighbour lists and AlignmentCounts of a group of cells stay mutual, and
 * skipStatistics resets them. The property and invoke overrides map string names onto fields and
 * methods, and pass unknown names to TableCell2.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.lang.ExceptionState;
import com.belvovio.parser.internal.c.a.p.internal.lang.ScriptException;
import com.belvovio.parser.internal.c.a.p.internal.numeric.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.reflect.Context;
import com.belvovio.parser.internal.c.a.p.internal.reflect.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.reflect.DynamicMember;

/// <summary>
/// Box that tracks the boxes intersecting it along each axis and its alignment statistics.
/// </summary>
@SuppressWarnings("unchecked")
public class TableCell extends TableCell2 {
    /// <summary>
    /// Tolerance used by isEqual.
    /// </summary>
    public static double epsilon = 1.6e-2;
    public Object TopLine;
    public Object BottomLine;

    /**
     * Set only through setObjectProperty under the name ParentCell, which casts the value to the
     * table-package TableCell, so a value of another type fails with ClassCastException.
     */
    public com.belvovio.parser.internal.c.a.p.internal.table.TableCell ParentCell;

    /**
     * Mutual neighbour lists: addIntersectedByX and addIntersectedByY append each cell to the
     * other's list, so a pair appears on both sides. Entries are never deduplicated, so
     * registering the same pair twice lists it twice. Both lists are null until init or
     * skipStatistics runs.
     */
    public ItemList<TableCell> intersectedByX;
    public ItemList<TableCell> intersectedByY;

    /// <summary>
    /// Contains statistical information. Reset by skipStatistics method.
    /// </summary>
    public AlignmentCounts statInfo;


    /**
     * Does not run init, so statInfo and both intersection lists stay null and minBoxWidth is not
     * set to 1. Call init(this) or skipStatistics before adding neighbours or counting. The
     * superclass receives Context.EMPTY, not the argument.
     */
    public TableCell (Context context){
        super(Context.EMPTY);
    }

    public TableCell()
    {
        super(Context.EMPTY);
        // init must follow super so that minBoxWidth, the superclass defaults and the empty lists
        // are in place before the cell is used.
        init(this);        
    }

    /**
     * Order matters here: minBoxWidth is set before initDefaults, and skipStatistics runs last,
     * leaving fresh empty lists and a new AlignmentCounts.
     */
    protected static void init(TableCell cellInstance){
        cellInstance.minBoxWidth = 1;        
        initDefaults(cellInstance);
        cellInstance.skipStatistics();
    }

    /**
     * Overlap threshold in the same units as the edges. isIntersectByX and the two ByCoord checks
     * need an overlap strictly greater than it. init sets it to 1, and setDoubleProperty
     * truncates, so 2.9 becomes 2.
     */
    public int minBoxWidth;


    public static boolean overlaps(double s1, double e1, double s2, double e2)
    {
        // Strict test: spans that only touch, such as 0..5 and 5..9, give 0 and do not overlap.
        return Math.min(e1, e2) - Math.max(s1, s2) > 0;
    }
    /// <summary>
    /// Overlap length in percent to the minimum from smaller and greater elements
    /// </summary>
    public static double overlapPercent(double s1, double e1, double s2, double e2)
    {
        // Example: spans 0..10 and 5..30 overlap by 5, and the shorter span is 10 long, giving 50.
        // Disjoint spans give a negative percentage. A zero-length span divides by zero, yielding
        // infinity or NaN rather than an exception.
        return overlapLength(s1, e1, s2, e2) / Math.min(e1 - s1, e2 - s2) * 100;
    }
    public static double overlapLength(double s1, double e1, double s2, double e2)
    {
        // Signed result: positive is the shared length, negative is the gap. For example, 0..4 and
        // 6..9 give 4 - 6 = -2.
        double start = Math.max(s1, s2);
        double end = Math.min(e1, e2);
        return end - start;
    }

    public static boolean isEqual(double a, double b)
    {
        // Uses the mutable static epsilon as the tolerance handed to DecimalFormatter.areClose.
        // Changing epsilon affects the hasSame checks of every cell and therefore the alignment
        // counters.
        return DecimalFormatter.areClose(a, b, Double.valueOf(epsilon));
    }

    /// <summary>
    /// Returns boxes intersected with this box along X
    /// </summary>
    public ItemList<TableCell> IntersectedByX(){ 
        return intersectedByX; 
    }    
    public void clearIntersectedByX(){ 
    }
    public ItemList<TableCell> setIntersectedByX(ItemList<TableCell> value){ 
        // Replaces the list reference and returns the new list, which invokeMethod hands back for
        // set_IntersectedByX.
        return this.intersectedByX = value; 
    }

    /// <summary>
    /// Returns boxes intersected with this box along Y
    /// </summary>
    public ItemList<TableCell> IntersectedByY(){ 
        return intersectedByY; 
    }

    /// <summary>
    /// Returns the boxes intersected along X that lie within the given bounds
    /// </summary>
    public ItemList<TableCell> getIntersectedByXBetween(double bottom, double top)
    {
        // Builds a new list, so intersectedByX itself is left unchanged.
        ItemList<TableCell> result = new ItemList<TableCell>();
        int index = 0;
        // The candidates are the X-neighbours, but the filter below tests their Y edges. A null
        // list throws NullPointerException.
        ItemList<TableCell> boxes = IntersectedByX();
        while (index < boxes.length)
        {
            TableCell box = (TableCell) boxes.get(index);
            index++;
            // Keeps a box only if its whole vertical extent lies within the bounds, ends included.
            // With bottom 0 and top 100, a box from 10 to 50 stays and one from -5 to 50 is
            // dropped.
            if (box.top <= top && box.bottom >= bottom)
                result.add(box);
        }
        return result;
    }

    public boolean IsCenterInside(TableCell2 box)
    {
        // All four comparisons are strict, so a center lying exactly on an edge of box counts as
        // outside. Only the edges of box and the center of this cell are used.
        if (getCenterX() > box.left && getCenterX() < box.right && getCenterY() < box.top && getCenterY() > box.bottom)
            return true;
        return false;
    }

    /// <summary>
    /// Adds a fragment intersected along X.
    /// </summary>
    public void addIntersectedXFragment(TableCell fragment)
    {
        // One-sided append with no duplicate check. addIntersectedByX is the call that links both
        // cells and counts the link.
        intersectedByX.add(fragment);
    }
    /// <summary>
    /// Adds a fragment intersected along Y.
    /// </summary>
    public void addIntersectedYFragment(TableCell fragment)
    {
        intersectedByY.add(fragment);
    }

    public void sortIntersectedByTop()
    {
        // Both sort helpers reorder intersectedByX, not intersectedByY. The comparator is a shared
        // static instance created on first use, and CompareByTop defines the resulting order.
        intersectedByX.sort(CompareByTop.INSTANCE != null ? CompareByTop.INSTANCE : (CompareByTop.INSTANCE = new CompareByTop()));
    }

    public void sortIntersectedByLeft()
    {
        // Same lazy singleton pattern with CompareByLeft. Because both sorts act on the same list,
        // whichever runs last decides its order.
        intersectedByX.sort(CompareByLeft.INSTANCE != null ? CompareByLeft.INSTANCE : (CompareByLeft.INSTANCE = new CompareByLeft()));
    }

    public AlignmentCounts get_StatInfo()
    {
        return this.statInfo;
    }

    public boolean isIntersectByXByCoord(double topXCoord, double bottomXCoord)
    {
        try {
            try {
                // The parameters form a horizontal span, with topXCoord as its start and
                // bottomXCoord as its end. Example with left 0, right 10 and minBoxWidth 1: span
                // 8..20 overlaps by 2 and counts, while span 9..20 overlaps by exactly 1 and does
                // not.
                return Math.min(right, bottomXCoord) - Math.max(left, topXCoord) > minBoxWidth;
            } catch (Throwable e) {
                // Records the error in ExceptionState.lastException before the type check below.
                ExceptionState.lastException.set(e);
                // a thrown string value counts as no intersection
                if (ScriptException.caught(e).unwrap() instanceof String) {
                    return false;
                }
                throw e;
            }
        } catch (Throwable e) {
            // Both an error rethrown by the inner handler and any other failure end here, and
            // leave as the RuntimeException that ScriptException.thrown produces.
            throw (RuntimeException) ScriptException.thrown(e);
        }
    }
    /**
     * Vertical counterpart: the span runs from topXCoord to bottomXCoord and is compared with
     * bottom..top, using the same strict minBoxWidth threshold and the same error handling. With
     * bottom 0 and top 10, span 5..30 overlaps by 5 and counts.
     */
    public boolean isIntersectByYByCoord(double topXCoord, double bottomXCoord)
    {
        try {
            try {
                return Math.min(top, bottomXCoord) - Math.max(bottom, topXCoord) > minBoxWidth;
            } catch (Throwable e) {
                ExceptionState.lastException.set(e);
                // a thrown string value counts as no intersection
                if (ScriptException.caught(e).unwrap() instanceof String) {
                    return false;
                }
                throw e;
            }
        } catch (Throwable e) {
            throw (RuntimeException) ScriptException.thrown(e);
        }
    }
    /**
     * Any positive overlap counts here. Unlike isIntersectByX, minBoxWidth is not applied, and a
     * null box throws instead of returning false.
     */
    public boolean isIntersectByY(TableCell box)
    {
        //min - means area of near (upper) edge
        //max - means area of far (bottom) edge
        //positive means overlap intersect
        //negative means distance of non-intersection of both boxes (the bigger the farther)
        return intersectByYInPixels(box) > 0;
    }
    /**
     * Measured against the shorter box: heights 10 and 40 with an overlap of 5 give 50. A zero
     * height yields infinity or NaN.
     */
    public double intersectByYInPercents(TableCell2 box)
    {
        return intersectByYInPixels(box) / Math.min(getHeight(), box.getHeight()) * 100; //smallest
    }
    public double intersectByYInPixels(TableCell2 box)
    {
        // Signed: boxes 0..10 and 15..30 give min(10,30) - max(0,15) = -5, which is a 5-unit gap.
        // distanceByYTo returns the negation of this value.
        return Math.min(top, box.top) - Math.max(bottom, box.bottom);
    }

    public double intersectByXInPixels(TableCell2 box)
    {
        // Same signed convention along X. isIntersectByX compares this value with minBoxWidth, and
        // intersectByXInPercents divides it by the narrower width.
        return Math.min(right, box.right) - Math.max(left, box.left);
    }

    /**
     * When either value is NaN the comparison is false, so min returns a while max returns b.
     */
    public double min(double a, double b)
    {
        return a > b ? b : a;
    }
    public double max(double a, double b)
    {
        return a > b ? a : b;
    }


    /**
     * A null box returns false instead of throwing. With minBoxWidth 1, spans 0..10 and 9..20
     * overlap by 1, which is not greater, so they do not intersect; spans 0..10 and 8..20 do.
     */
    public boolean isIntersectByX(TableCell box)
    {
        if (box == null)
            return false;
        //positive means overlap intersect
        //negative means distance of non-intersection of both boxes (the bigger the farther)
        return intersectByXInPixels(box) > minBoxWidth;
    }
    /**
     * Example: widths 10 and 20 overlapping by 5 give 50. Boxes apart along X give a negative
     * percentage.
     */
    public double intersectByXInPercents(TableCell2 box)
    {
        return intersectByXInPixels(box) / Math.min(getWidth(), box.getWidth()) * 100;
    }

    public double distanceByYToPoint(double y1, double y2)
    {
        // Absolute difference of two coordinates, the same in either order: 3 and 8 give 5.
        return Math.max(y1, y2) - Math.min(y1, y2);
    }
    public double distanceByYTo(TableCell box)
    {
        // Negation of intersectByYInPixels: positive is the vertical gap, negative is the overlap.
        // Boxes 0..10 and 15..30 give 15 - 10 = 5.
        double yIntersection = Math.max(bottom, box.bottom);
        double intersectedTops = Math.min(top, box.top);
        return yIntersection - intersectedTops;
    }
    public double intersectByYInPixelsTest(TableCell box)
    {
        // Computes the same value as intersectByYInPixels, but accepts only a TableCell argument.
        double min = Math.min(top, box.top);
        double max = Math.max(bottom, box.bottom);
        return min - max;
    }

    /// <summary>
    /// Distance between edges.
    /// </summary>
    public double distanceTo(TableCell another)
    {
        // Horizontal only: positive is the gap between the facing edges, negative is the overlap.
        // Cells spanning 0..10 and 15..30 give 15 - 10 = 5.
        return Math.max(left, another.left) - Math.min(right, another.right);
    }
    public boolean hasSameLeft(TableCell another)
    {
        // Each hasSame check compares one coordinate within the epsilon tolerance, so nearly equal
        // values count as aligned.
        return isEqual(left, another.left);
    }

    public boolean hasSameRight(TableCell another)
    {
        return isEqual(right, another.right);
    }
    public boolean hasSameCenterX(TableCell another)
    {
        return isEqual(getCenterX(), another.getCenterX());
    }
    public boolean hasSameCenterY(TableCell another)
    {
        return isEqual(getCenterY(), another.getCenterY());
    }


    public boolean hasSameTop(TableCell another)
    {
        return isEqual(top, another.top);
    }

    public boolean hasSameBottom(TableCell another)
    {
        return isEqual(bottom, another.bottom);
    }

    /// <summary>
    /// Whether this is true if this cell is on left side of another cell.
    /// If this cellis equal toanother then result is always false.
    /// </summary>
    public boolean isOnLeft(TableCell another)
    {        
        // Only left edges are compared, so a wide cell that starts earlier counts as on the left
        // even when it overlaps the other cell.
        return this.left < another.left;
    }

    /// <summary>
    /// True if this top is greater than another' top.
    /// If this top is equal to another' top the result is always false.
    /// </summary>
    public boolean isOnTopOf(TableCell another)
    {
        // Only top edges are compared. A larger top means higher, matching the top-above-bottom
        // convention used by IsCenterInside.
        return this.top > another.top;
    }    

    /**
     * Links both cells at once: each counter rises by one and each cell lands in the other's list,
     * so call it once per pair. Passing this cell itself raises its own count by two and lists it
     * twice.
     */
    public void addIntersectedByX(TableCell another)
    {
        statInfo.setIntersectedByX(statInfo.getIntersectedByX() + 1);
        another.statInfo.setIntersectedByX(another.statInfo.getIntersectedByX() + 1);
        addIntersectedXFragment(another);
        another.addIntersectedXFragment(this);
    }

    /**
     * Links and counts like addIntersectedByX, then counts alignment. Each of same center Y, same
     * top and same bottom that holds within epsilon adds one to both cells. If the tops match but
     * the bottoms and centers do not, only sameTopCount rises besides the intersection counts.
     */
    public void addIntersectedByY(TableCell another)
    {
        statInfo.setIntersectedByY(statInfo.getIntersectedByY() + 1);
        another.statInfo.setIntersectedByY(another.statInfo.getIntersectedByY() + 1);
        addIntersectedYFragment(another);
        another.addIntersectedYFragment(this);
        if (hasSameCenterY(another))
        {
            statInfo.setSameCenterYCount(statInfo.getSameCenterYCount() + 1);
            // get_StatInfo returns the same statInfo field, so this updates the other cell just as
            // the branches below do.
            another.get_StatInfo().setSameCenterYCount(another.get_StatInfo().getSameCenterYCount() + 1);
        }

        if (hasSameTop(another))
        {
            statInfo.setSameTopCount(statInfo.getSameTopCount() + 1);
            another.statInfo.setSameTopCount(another.statInfo.getSameTopCount() + 1);
        }

        if (hasSameBottom(another))
        {
            statInfo.setSameBottomCount(statInfo.getSameBottomCount() + 1);
            another.statInfo.setSameBottomCount(another.statInfo.getSameBottomCount() + 1);
        }
    }    
    /**
     * Replaces the lists and counters with new empty objects instead of clearing them. Other cells
     * that hold this cell in their own lists keep those entries, and any reference to the old
     * lists still sees the old contents.
     */
    public void skipStatistics()
    {
        statInfo = new AlignmentCounts();
        intersectedByX = new ItemList<TableCell>();
        intersectedByY = new ItemList<TableCell>();
        TopLine = null;
        BottomLine = null;
    }

    /**
     * Name-based numeric setter: the int cast truncates minBoxWidth, and TopLine and BottomLine
     * store the value boxed as a Double. A null or unknown name goes to TableCell2, and a handled
     * name returns the value it was given.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean throwOnError) {
        if (name == null) {
            return super.setDoubleProperty(name, value, throwOnError);
        }
        switch (name) {
            case "minBoxWidth":
            {	            	
                minBoxWidth = (int) value;
                break;
            }
            case "BottomLine":
            {	            	
                BottomLine = value;
                break;
            }
            case "TopLine":
            {	            	
                TopLine = value;
                break;
            }
            default:
            {
                return super.setDoubleProperty(name, value, throwOnError);
            }
        }
    	return value;
    }

    /**
     * Each case casts the value to the type of its field, so a wrong type throws
     * ClassCastException. The ItemList casts are unchecked and do not verify the elements.
     * minBoxWidth goes through Convert2.toInt, and IntersectedByX goes through setIntersectedByX.
     */
    @Override
    public Object setObjectProperty(String name, Object value, boolean throwOnError) {
        if (name == null) {
            return super.setObjectProperty(name, value, throwOnError);
        }
        switch (name) {
            case "BottomLine":
            {		            		
                this.BottomLine = value;
                break;
            }
            case "TopLine":
            {		            		
                TopLine = value;
                break;
            }	            			            
            case "ParentCell":
            {		            		
                this.ParentCell = (com.belvovio.parser.internal.c.a.p.internal.table.TableCell) value;
                break;
            }
            case "statInfo":
            {		            		
                this.statInfo = (AlignmentCounts) value;
                break;
            }
            case "intersectedByX":
            {		            		
                this.intersectedByX = (ItemList<TableCell>) value;
                break;
            }
            case "intersectedByY":
            {		            		
                this.intersectedByY = (ItemList<TableCell>) value;
                break;
            }
            case "minBoxWidth":
            {		            		
                this.minBoxWidth = Convert2.toInt(value);
                break;
            }
            case "IntersectedByX":
            {		            		
                setIntersectedByX((ItemList<TableCell>) value);
                break;
            }
            default:
            {
                return super.setObjectProperty(name, value, throwOnError);
            }
        }
    	return value;
    }

    /**
     * Method names return a DynamicMember bound to this cell and that name; invokeMethod handles
     * the same names. Property names return current values, with minBoxWidth boxed as an Integer
     * and IntersectedByX, IntersectedByY and StatInfo read through their getters. A null or
     * unknown name goes to TableCell2.
     */
    @Override
    public Object getObjectProperty(String name, boolean throwOnError, boolean isCheck, boolean handleProperties) {
        if (name == null) {
            return super.getObjectProperty(name, throwOnError, isCheck, handleProperties);
        }
        switch (name) {
            case "IsCenterInside":
            {		            		
                return new DynamicMember(this, "IsCenterInside");
            }
            case "clearIntersectedByX":
            {		            		
                return new DynamicMember(this, "clearIntersectedByX");
            }
            case "addIntersectedByX":
            {		            		
                return new DynamicMember(this, "addIntersectedByX");
            }
            case "addIntersectedByY":
            {		            		
                return new DynamicMember(this, "addIntersectedByY");
            }
            case "isIntersectByYByCoord":
            {		            		
                return new DynamicMember(this, "isIntersectByYByCoord");
            }
            case "distanceTo":
            {		            		
                return new DynamicMember(this, "distanceTo");
            }
            case "isOnTopOf":
            {		            		
                return new DynamicMember(this, "isOnTopOf");
            }
            case "hasSameBottom":
            {		            		
                return new DynamicMember(this, "hasSameBottom");
            }
            case "intersectByXInPixels":
            {		            		
                return new DynamicMember(this, "intersectByXInPixels");
            }

            case "sortIntersectedByLeft":
            {		            		
                return new DynamicMember(this, "sortIntersectedByLeft");
            }
            case "isIntersectByX":
            {		            		
                return new DynamicMember(this, "isIntersectByX");
            }
            case "isIntersectByY":
            {		            		
                return new DynamicMember(this, "isIntersectByY");
            }
            case "distanceByYTo":
            {		            		
                return new DynamicMember(this, "distanceByYTo");
            }
            case "skipStatistics":
            {		            		
                return new DynamicMember(this, "skipStatistics");
            }
            case "addIntersectedYFragment":
            {		            		
                return new DynamicMember(this, "addIntersectedYFragment");
            }
            case "hasSameTop":
            {		            		
                return new DynamicMember(this, "hasSameTop");
            }
            case "getIntersectedByXBetween":
            {		            		
                return new DynamicMember(this, "getIntersectedByXBetween");
            }
            case "isOnLeft":
            {		            		
                return new DynamicMember(this, "isOnLeft");
            }
            case "intersectByYInPercents":
            {		            		
                return new DynamicMember(this, "intersectByYInPercents");
            }
            case "hasSameRight":
            {		            		
                return new DynamicMember(this, "hasSameRight");
            }
            case "distanceByYToPoint":
            {		            		
                return new DynamicMember(this, "distanceByYToPoint");
            }
            case "max":
            {		            		
                return new DynamicMember(this, "max");
            }
            case "min":
            {		            		
                return new DynamicMember(this, "min");
            }
            case "hasSameCenterX":
            {		            		
                return new DynamicMember(this, "hasSameCenterX");
            }
            case "hasSameCenterY":
            {		            		
                return new DynamicMember(this, "hasSameCenterY");
            }
            case "isIntersectByXByCoord":
            {		            		
                return new DynamicMember(this, "isIntersectByXByCoord");
            }
            case "hasSameLeft":
            {		            		
                return new DynamicMember(this, "hasSameLeft");
            }
            case "intersectByYInPixelsTest":
            {		            		
                return new DynamicMember(this, "intersectByYInPixelsTest");
            }
            case "get_IntersectedByX":
            {		            		
                return new DynamicMember(this,"get_IntersectedByX");
            }
            case "set_IntersectedByX":
            {		            		
                return new DynamicMember(this, "set_IntersectedByX");
            }
            case "get_IntersectedByY":
            {		            		
                return new DynamicMember(this, "get_IntersectedByY");
            }
            case "intersectByYInPixels":
            {		            		
                return new DynamicMember(this, "intersectByYInPixels");
            }
            case "addIntersectedXFragment":
            {		            		
                return new DynamicMember(this, "addIntersectedXFragment");
            }
            case "intersectByXInPercents":
            {		            		
                return new DynamicMember(this, "intersectByXInPercents");
            }	      
            case "sortIntersectedByTop":
            {		            		
                return new DynamicMember(this, "sortIntersectedByTop");
            }	      
            case "get_StatInfo":
            {		            		
                return new DynamicMember(this, "get_StatInfo");
            }	      
            case "IntersectedByX":
            {		            		
                return IntersectedByX();
            }	      
            case "IntersectedByY":
            {		            		
                return IntersectedByY();
            }	      
            case "StatInfo":
            {		            		
                return get_StatInfo();
            }	      
            case "statInfo":
            {		            		
                return this.statInfo;
            }	
            case "intersectedByX":
            {		            		
                return this.intersectedByX;
            }	
            case "intersectedByY":
            {		            		
                return this.intersectedByY;
            }	
            case "BottomLine":
            {		            		
                return this.BottomLine;
            }	
            case "TopLine":
            {		            		
                return this.TopLine;
            }	
            case "ParentCell":
            {		            		
                return this.ParentCell;
            }	
            case "minBoxWidth":
            {		            		
                return this.minBoxWidth;
            }	
            default:
                return super.getObjectProperty(name, throwOnError, isCheck, handleProperties);
        }
    }

    @Override
    public double getDoubleProperty(String name, boolean throwOnError, boolean handleProperties) {
        if (name == null) {
            return super.getDoubleProperty(name, throwOnError, handleProperties);
        }
        switch (name) {
            case "BottomLine":
            {		            		
                return Convert2.toDouble(this.BottomLine);
            }	
            case "TopLine":
            {		            		
                return Convert2.toDouble(this.TopLine);
            }	
            case "minBoxWidth":
            {		            		
                return this.minBoxWidth;
            }	
            default:
                return super.getDoubleProperty(name, throwOnError, handleProperties);
        }
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name) {
            case "IsCenterInside":
            {		            		
                return this.IsCenterInside((TableCell2) args[0]);
            }
            case "clearIntersectedByX":
            {		            		
                clearIntersectedByX();
                break;
            }
            case "addIntersectedByX":
            {		            		
                addIntersectedByX((TableCell) args[0]);
                break;
            }
            case "addIntersectedByY":
            {		            		
                addIntersectedByY((TableCell) args[0]);
                break;
            }
            case "isIntersectByYByCoord":
            {		            		
                return isIntersectByYByCoord(Convert2.toDouble(args[0]),
                        Convert2.toDouble(args[1]));
            }
            case "distanceTo":
            {		            		
                return distanceTo((TableCell) args[0]);
            }
            case "isOnTopOf":
            {		            		
                return isOnTopOf((TableCell) args[0]);
            }
            case "hasSameBottom":
            {		            		
                return hasSameBottom((TableCell) args[0]);
            }
            case "intersectByXInPixels":
            {		            		
                return intersectByXInPixels((TableCell2) args[0]);
            }
            case "sortIntersectedByLeft":
            {		            		
                this.sortIntersectedByLeft();
                break;
            }
            case "isIntersectByX":
            {		            		
                return isIntersectByX((TableCell) args[0]);
            }
            case "isIntersectByY":
            {		            		
                return isIntersectByY((TableCell) args[0]);
            }
            case "distanceByYTo":
            {		            		
                return distanceByYTo((TableCell) args[0]);
            }
            case "get_StatInfo":
            {		            		
                return get_StatInfo();
            }
            case "skipStatistics":
            {		            		
                skipStatistics();
                break;
            }
            case "addIntersectedYFragment":
            {		            		
                addIntersectedYFragment((TableCell) args[0]);
                break;
            }
            case "hasSameTop":
            {		            		
                return hasSameTop((TableCell) args[0]);
            }
            case "getIntersectedByXBetween":
            {		            		
                return getIntersectedByXBetween(Convert2.toDouble(args[0]), Convert2.toDouble(args[1]));
            }
            case "isOnLeft":
            {		            		
                return isOnLeft((TableCell) args[0]);
            }
            case "intersectByYInPercents":
            {		            		
                return intersectByYInPercents((TableCell2) args[0]);
            }
            case "hasSameRight":
            {		            		
                return hasSameRight((TableCell) args[0]);
            }
            case "distanceByYToPoint":
            {		            		
                return distanceByYToPoint(Convert2.toDouble(args[0]), Convert2.toDouble(args[1]));
            }
            case "max":
            {		            		
                return max(Convert2.toDouble(args[0]), Convert2.toDouble(args[1]));
            }
            case "min":
            {		            		
                return min(Convert2.toDouble(args[0]), Convert2.toDouble(args[1]));
            }
            case "hasSameCenterX":
            {		            		
                return hasSameCenterX((TableCell) args[0]);
            }
            case "hasSameCenterY":
            {		            		
                return hasSameCenterY((TableCell) args[0]);
            }
            case "isIntersectByXByCoord":
            {		            		
                return isIntersectByXByCoord(Convert2.toDouble(args[0]), Convert2.toDouble(args[1]));
            }
            case "hasSameLeft":
            {		            		
                return hasSameLeft((TableCell) args[0]);
            }
            case "intersectByYInPixelsTest":
            {		            		
                return intersectByYInPixelsTest((TableCell) args[0]);
            }
            case "get_IntersectedByX":
            {		            		
                return IntersectedByX();
            }
            case "set_IntersectedByX":
            {		            		
                // Returns the newly set list, as setIntersectedByX does.
                return setIntersectedByX((ItemList<TableCell>) args[0]);
            }
            case "get_IntersectedByY":
            {		            		
                return IntersectedByY();
            }
            case "intersectByYInPixels":
            {		            		
                return intersectByYInPixels((TableCell2) args[0]);
            }
            case "addIntersectedXFragment":
            {		            		
                addIntersectedXFragment((TableCell) args[0]);
                break;
            }
            case "intersectByXInPercents":
            {		            		
                return intersectByXInPercents((TableCell2) args[0]);
            }		            	
            case "sortIntersectedByTop":
            {		            		
                sortIntersectedByTop();
                break;
            }
            default:
                return super.invokeMethod(name, args);
        }
    	// Reached only from the cases above that call a void method.
    	return null;
    }

    @Override
    public void collectPropertyNames(ItemList<String> names) {
        // Appends the ten names of this class before those of the superclass. Both the lowercase
        // field names and the capitalised getter names appear because getObjectProperty answers
        // both.
        names.add("minBoxWidth");
        names.add("statInfo");
        names.add("intersectedByY");
        names.add("intersectedByX");
        names.add("IntersectedByY");
        names.add("IntersectedByX");
        names.add("StatInfo");
        names.add("ParentCell");	        	
        names.add("BottomLine");	        	
        names.add("TopLine");
        super.collectPropertyNames(names);
    }
}
