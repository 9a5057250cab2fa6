package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Mutable line and column pair; both stay 0 until set.
 */
public class LinePosition implements XmlPosition
{
        private int line;
        
        public final void setLine(int value)
        {
            this.line = value;
        }
        
        private int column;
        
        public final void setColumn(int value)
        {
            this.column = value;
        }
        
        /** 
         Gets the line number that indicates the current position in the XML data.
         
         @return The line number or 0 if no line number is available.
        */
        @Override
        public final int getLine()
        {
            return this.line;
        }
        
        /** 
         Gets the line position (column number) that indicates the current position in the XML document.
         
         @return The line position (column number) or 0 if no line position is available.
        */
        @Override
        public final int getColumn()
        {
            return this.column;
        }
        
        /** 
         Always returns an empty string.
        */
        @Override
        public final String getLocation()
        {
            return StringHelper.EMPTY;
        }
        
        public LinePosition()
        {
            this.line = 0;
            this.column = 0;
        }
        
        /**
         * Takes a snapshot of the given position's line and column, so later changes to the source
         * are not seen.
         */
        public LinePosition(XmlPosition nodePosition)
        {
            this.line = nodePosition.getLine();
            this.column = nodePosition.getColumn();
        }
}
