/*
 * Provides a fixed set of shared ContentClassType values, each wrapping one text string that
 * toString returns. Each predefined value is built once when the class is initialized, and its
 * static getter hands out that same instance every time. The public constructor can create further
 * values, but equals and hashCode are not overridden, so two instances are equal only when they
 * are the same object, never merely because their text matches.
 */
package com.aspose.email;

public final class ContentClassType
{
    
    /**
     * The only state of an instance. It is assigned once in the constructor and returned unchanged
     * by toString; the constructor does not check it, so it may be null.
     */
    private final String name;
    
    /**
     * Accepts any string without validation. An instance made here is a distinct object even if
     * its text matches a predefined value.
     */
    public ContentClassType(String value)
    {
        this.name = value;
    }
    
    /**
     * Static fields like this one are set in declaration order when the class loads, each from
     * text produced by zbno.a, and are never reassigned.
     */
    private static final ContentClassType activity =
        new ContentClassType(zbno.a(new byte[]{}));
    
    /**
     * Returns the same shared instance on every call, so the results of two calls compare equal
     * with ==.
     */
    public static ContentClassType getActivity(){ return activity; }
    
    private static final ContentClassType appointment =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getAppointment(){ return appointment; }    
    
    private static final ContentClassType calendarFolder =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getCalendarFolder(){ return calendarFolder; }
    
    private static final ContentClassType calendarMessage =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getCalendarMessage(){ return calendarMessage; }

    
    private static final ContentClassType contactFolder =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getContactFolder(){ return contactFolder; }
    
    private static final ContentClassType document =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getDocument(){ return document; }    

    private static final ContentClassType dsn =
        new ContentClassType(zbno.a(new byte[]{}));
     
    public static ContentClassType getDSN(){ return dsn; }   
    
    
    private static final ContentClassType folder =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getFolder(){ return folder; }      
    
    private static final ContentClassType group =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getGroup(){ return group; }     

    private static final ContentClassType journalFolder =
        new ContentClassType(zbno.a(new byte[]{}));
     
    public static ContentClassType getJournalFolder(){ return journalFolder; } 
    
    private static final ContentClassType mailFolder =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getMailFolder(){ return mailFolder; }       

    private static final ContentClassType mdn =
        new ContentClassType(zbno.a(new byte[]{}));
     
    public static ContentClassType getMDN(){ return mdn; } 
    
    private static final ContentClassType message =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getMessage(){ return message; }    
    
    
    private static final ContentClassType note =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getNote(){ return note; }     
    
    private static final ContentClassType noteFolder =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getNoteFolder(){ return noteFolder; }  
    
    private static final ContentClassType person =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getPerson(){ return person; } 
    
    private static final ContentClassType recallMessage =
        new ContentClassType(zbno.a(new byte[]{}));
     
     public static ContentClassType getRecallMesage(){ return recallMessage; } 
     
    private static final ContentClassType recallReport =
        new ContentClassType(zbno.a(new byte[]{}));
     
     public static ContentClassType getRecallReport(){ return recallReport; } 
     
     
    private static final ContentClassType reportMessage =
          new ContentClassType(zbno.a(new byte[]{}));
      
    public static ContentClassType getReportMessage(){ return reportMessage; }        
        
    private static final ContentClassType task =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getTask(){ return task; } 
        
    private static final ContentClassType taskFolder =
       new ContentClassType(zbno.a(new byte[]{}));
    
    public static ContentClassType getTaskFolder(){ return taskFolder; } 
    
    /**
     * Gives back the wrapped text as it is, which is the only way to read it, and yields null for
     * an instance constructed with null.
     */
    @Override
    public String toString(){ return name; }
}
