package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;

/** 
 Provides output log message format using only the specified text.
*/
public class StandardFormatter extends com.aspose.email.Formatter
{
    /** 
     Initializes a new instance of this class.
    */
    public StandardFormatter()
    {
    }

    /** 
     Initializes a new instance of this class, setting the log file
     header to the specified value.
     
     @param headerText A string containing the message to be written
     at the beginning of the log file.
    */
    public StandardFormatter(StringBuilder headerText)
    {
        super(headerText);
    }

    /** 
     Initializes a new instance of this class, setting the log file
     header to the specified value.
     
     @param headerText A string containing the message to be written
     at the beginning of the log file.
    */
    public StandardFormatter(String headerText)
    {
        super(headerText);
    }

    /** 
     Gets a string containing the message to be written at the beginning
     of each log file created using this instance.
     Returns an empty string.
     
     @return A string.
    */
    @Override
    public String getHeader()
    {
        return r.a;
    }

    /** 
     Gets a string containing the message to be written at the end of each
     log file created using this instance.
     Returns an empty string.
     
     @return A string.
    */
    @Override
    public String getFooter()
    {
        return r.a;
    }

    /** 
     Returns message log item as formatted string.
     
     @param item The log item.
     @return A formatted string.
    */
    @Override
    public String format(com.aspose.email.LogEntry item)
    {
        // Check if message is already formatted
        if (item.formattedCache.containsKey(this))
        {
            return item.formattedCache.get_Item(this);
        }

        // Get message formatted and store it
        t ret = new t();
        String timestamp = item.getTimestamp().toString();

        // Add tab as much as "timestamp" length has. In effect, we will add simple shifting, same as the timestamp length
        char[] tab = new char[timestamp.length()];
        for (int i = 0; i < tab.length; i++)
        {
            tab[i] = ' ';
        }

        // Remove \r and split message by \n
        String[] multiline = r.a(r.a(item.getMessage(), "\r", ""), '\n');

        // Iterate each line in message
        int lineNo = 0;
        for (String line : multiline)
        {
            if (lineNo++ == 0)
            {
                // For first line, add log entry information
                ret.d(StringDecoder.decode(new byte[]{}), new Object[]{timestamp, line});
            }
            else
            {
                // For other lines, add some tab. Length of each tab is identical to length of timestamp string
                ret.l(tab);
                ret.jv("\t");
                ret.jw(line);
            }
        }

        String content = ret.toString();
        item.formattedCache.addItem(this, content);
        return content;
    }
}
