/*
 * Holds an array of page numbers and a Rectangle2 transform, and supports copying through
 * TypedWrapper's Clone and CloneTo. The transform is copied whenever it is read or written, while
 * the page number array is shared by reference. copy, clone and Clone all create a new instance
 * and fill it through copyFrom. equals delegates to matchesState.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.external.library.barcode.internal.core.ObjectHelper;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Holds a set of page numbers and a transform rectangle.
 */
/*package*/class PageSet2 extends TypedWrapper
{
	/**
	 * The array is stored by reference, so the getter, the setter and any copies share it, and
	 * changes to its elements are visible to every holder.
	 */
	private int[] pageNumbers;

	public final int[] getPageNumbers()
	{
		return pageNumbers;
	}

	public final void setPageNumbers(int[] value)
	{
		pageNumbers = value;
	}
        
        /**
         * The getter and setter both copy the rectangle, so callers cannot change the stored
         * transform through a value they pass in or receive. A null value passed to setTransform
         * throws.
         */
        private Rectangle2 transform = new Rectangle2();
        
        public final Rectangle2 getTransform(){
            return transform.copy();
        }
        
        public final void setTransform(Rectangle2 value){
            transform = value.copy();
        }
	
	/**
	 *  Initializes a new instance of the class.
	 */	
	public PageSet2() 
	{
	}
	
	public void copyFrom(PageSet2 source)
	{
		// Writes this into source, as CloneTo uses it.
		PageSet2 from = source == null ? new PageSet2() : source;
		// The copy shares the page number array but gets its own copy of the transform.
		from.pageNumbers = pageNumbers;
		from.transform = transform.copy();
	}
	
	public PageSet2 copy()
	{
		PageSet2 pageset = new PageSet2();
		copyFrom(pageset);
		return pageset;				
	}

	@Override
	public Object clone()
	{
		return copy();						
	}
	
	private boolean matchesState(PageSet2 another)
	{
		return true;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// A null argument gives false, the same reference gives true, and a non-PageSet2 gives
		// false. Any other PageSet2 is decided by matchesState.
		if (ObjectHelper.isSameReference(null, obj)) 
		{
			return false;
		}
		
		if (ObjectHelper.isSameReference(this, obj)) 
		{
			return true;
		}
		
		if (!(obj instanceof PageSet2))
		{
			return false;
		}	
				
		PageSet2 another = (PageSet2)obj;
		return matchesState(another);
	}
       
       public static boolean areEqual(PageSet2 obj1, PageSet2 obj2)
	{
            // This delegates to obj1.equals, so a null obj1 throws NullPointerException while a
            // null obj2 gives false.
            return obj1.equals(obj2);
        }
        
        @Override
        public Object Clone() {
            return copy();
        }
        
        @Override
        public void CloneTo(Object pageset)
        {
            // The argument is cast, so a non-PageSet2 argument throws ClassCastException.
            copyFrom((PageSet2)pageset);
        }
}
