/*
 * Base for tables that assign class values to glyphs, kept in a map sorted by each glyph's char
 * value. read seeks to the table offset, reads the format number and hands the reader to the
 * format 1 or format 2 reader a subclass registered. It throws InvalidFormatException for any
 * other format. The reader classes can also run their read through AsyncInvoker via beginRead and
 * endRead.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncOperation;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ComparisonHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.AsyncAction;
import com.belvovio.parser.internal.c.a.p.internal.threading.AsyncInvoker;
import java.util.Comparator;
import java.util.TreeMap;

 abstract class GlyphClassTable extends TableBase {

     /**
      * Subclasses supply only read. beginRead runs it through AsyncInvoker with the given callback
      * and context object, and endRead completes that operation.
      */
     static abstract class Format2Reader extends AsyncOperation {
         public abstract void read(GlyphReader reader);
         public final IAsyncResult2 beginRead(GlyphReader reader, AsyncCallback2 AsyncCallback2, Object context) {
             return AsyncInvoker.run(
                 new AsyncAction(this, AsyncCallback2, context) {
                     @Override
                     public void execute() {
                         GlyphClassTable.Format2Reader.this.read(reader);
                     }
                 });

         }
         public final void endRead(IAsyncResult2 result) {
             AsyncInvoker.complete(this, result);
         }
     }

     /**
      * Same shape as the format 2 reader, for format 1 data.
      */
     static abstract class Format1Reader extends AsyncOperation
     {
         public abstract void read(GlyphReader reader);

         public final IAsyncResult2 beginRead(GlyphReader reader,
                                                   AsyncCallback2 asyncCallback, Object state)
         {
             return AsyncInvoker.run( new AsyncAction(this, asyncCallback, state)
             {
                 @Override
                 public void execute()
                 {
                     GlyphClassTable.Format1Reader.this.read(reader);
                 }
             }
         );
         }

         public final void endRead(IAsyncResult2 asyncResult)
         {
             AsyncInvoker.complete(this, asyncResult);
         }
     }


     static class GlyphIdComparator implements Comparator {
         private String listName;

         public GlyphIdComparator(String listName) {
             this.listName = listName;
         }

        /**
         * Glyphs are ordered by their char value. A glyph without one throws
         * IllegalArgumentException naming the list, so every key put in the map needs a char.
         */
        public int compareGlyphs(Glyph glyph1, Glyph glyph2)
        {
        	GlyphChar _glyph1 = glyph1.getGlyphChar();
        	GlyphChar _glyph2 =glyph2.getGlyphChar();
        	if(_glyph1 != null && _glyph2 != null)
                return ComparisonHelper.compare(_glyph1.getValue(), _glyph2.getValue());
            else throw new IllegalArgumentException(StringHelper.format("Incorrect GlyphId instance in {0} list!", new Object[] {listName} ));
        }

         @Override
         public int compare(Object o, Object o1) {
             return compareGlyphs((Glyph)o,(Glyph)o1);
         }
     }


     /**
      * The map compares by char value only, so two glyph objects with equal values are one key.
      */
     protected TreeMap<Glyph,Integer> glyphClasses;
     protected int format;
     /**
      * False unless set; when true, a failing insert in addGlyph is skipped instead of thrown.
      */
     private boolean lenient;
     private Format1Reader format1Reader;
     private Format2Reader format2Reader;

     GlyphClassTable(long offset, long length, String listName)
     {
         super(offset, length);
         initialize(listName);
     }


     GlyphClassTable(long offset, String listName)
     {
         super(offset);
         initialize(listName);
     }


     boolean isLenient()
     {
         return this.lenient;
     }


     void setLenient(boolean isLenient)
     {
         this.lenient = isLenient;
     }

    private void initialize(String listName)
    {
        this.glyphClasses =new TreeMap<Glyph,Integer>(new GlyphIdComparator(listName));
        setLenient(false);
    }


    protected abstract String getTableName();


    /**
     * An ArgumentException3 from the insert becomes a GlyphClassException naming the glyph and
     * table, unless lenient, in which case the glyph is left out.
     */
    protected void addGlyph(Glyph glyph, int value)
    {
        try
        {
            this.glyphClasses.put(glyph, value);
        }
        catch(ArgumentException3 ex)
        {
            if (!isLenient())
            {
                throw new GlyphClassException(glyph, getTableName(),  ex);
            }
        }

    }

    /**
     * -1 marks a glyph not in the map.
     */
    protected int getGlyphClass(Glyph glyph)
    {
        Integer klass= this.glyphClasses.get(glyph);
        if(klass==null)
          return -1;
        return klass;
    }


    @Override
    void read(GlyphReader reader)
    {
        // The table offset is where the format number starts, and the chosen reader continues from
        // just after it.
        reader.seek(TypeHelper.truncateLong(Long.valueOf(offset),10));
        this.format = TypeHelper.truncate(reader.readUInt16(),8);
        if (this.format == 1)
        {
            // A format with no registered reader is accepted but reads nothing, leaving the map as
            // it was.
            if (this.getFormat1Reader() != null)
            {
                this.getFormat1Reader().read(reader);
            }
        }
        else if (this.format == 0x02)
        {
            if (this.getFormat2Reader() != null)
            {
                this.getFormat2Reader().read(reader);
            }
        }
        else
        {
            // Any format other than 1 or 2 fails before anything is read into the map.
            throw new InvalidFormatException(
                    StringHelper.format("Incorrect format number({0}) for table of type {1}",
                            new Object[] {TypeHelper.toObject(Integer.valueOf(this.format)),
                            this.getTableName()}));
        }
     }


    Format1Reader getFormat1Reader()
    {
        return this.format1Reader;
    }
    void setFormat1Reader(Format1Reader reader)
    {
        this.format1Reader = reader;
    }

    Format2Reader getFormat2Reader()
    {
        return this.format2Reader;
    }

    void setFormat2Reader(Format2Reader reader)
    {
        this.format2Reader = reader;
    }

}
