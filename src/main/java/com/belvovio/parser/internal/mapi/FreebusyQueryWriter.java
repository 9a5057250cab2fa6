/*
 * Serializes a free/busy query into text through nested writeBlock calls whose callbacks receive
 * the current nesting level. When the query names a time zone, start and end are brought to UTC
 * through that zone and an offset string is derived. Without a zone, both dates are converted to
 * universal time and formatted directly. Optional expansion limits are written only when set, and
 * then an array block holds one braced object per calendar id; serialize starts this at level 0
 * with no keyword.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Action;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.encoding.TextBuilder2;

class FreebusyQueryWriter extends JsonWriterHelper
{
  public final void writeQuery(final TextBuilder2 builder, int level, boolean writeNameSeparator, String keyword, final FreebusyQuery query)
  {
    // With a null or empty keyword the block opens with a bare brace; otherwise the opening text
    // comes from formatting the keyword into a decoded pattern.
    this.writeBlock(builder, level, writeNameSeparator, StringHelper.isNullOrEmpty(keyword) ? "{" : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{keyword}), "}",
      new Action<Integer>() { public void invoke(final Integer level) {
      if (!StringHelper.isNullOrEmpty(query.getTimeZone()))
      {
        // The zone is looked up with getZone first, and getTimeZone is tried only when that yields
        // null.
        TimeZoneInfo zone = TimeZoneRegistry.getZone(query.getTimeZone());
        if (zone == null)
        {
          zone = TimeZoneRegistry.getTimeZone(query.getTimeZone()) ;
        }

        // A start date of kind 1 is used directly as min; any other kind is relabelled as kind 2
        // and converted from UTC into the zone.
        DateTime min = query.getStartDate().getKind() == 1L ? query.getStartDate() :
                    zone.fromUtc(DateTime.specifyKind(query.getStartDate().Clone(),2L).Clone()).Clone();
        // Start and end get the reverse treatment: kind 1 values are converted to UTC through the
        // zone, and others are only relabelled as kind 2.
        DateTime startUtc = query.getStartDate().getKind() == 1L ? zone.toUtc(query.getStartDate().Clone())  :
                        DateTime.specifyKind(query.getStartDate().Clone(), 2L).Clone();
        DateTime end = query.getEndDate().getKind() == 1L ? zone.toUtc(query.getEndDate().Clone()) :
                    DateTime.specifyKind(query.getEndDate().Clone() , 2L).Clone();

        // The offset is startUtc minus min. A positive offset gets an explicit plus sign followed
        // by the first five characters of its text, while any other offset keeps six characters,
        // which leaves room for a leading sign.
        TimeSpan offset = DateTime.op_Subtraction(startUtc, min).Clone();
        String offsetStr = offset.getTotalMilliseconds() > 0.0 ? StringHelper.concat((new String[] { new String("+") ,  StringHelper.substring(offset.toString(), 0, 5 )})) :
                    StringHelper.substring(offset.toString(), 0, 6);

        FreebusyQueryWriter.this.writeProperty(builder, level, false,  StringDecoder.decode(new byte[]{}),   StringHelper.concat(new String[]{}));
        FreebusyQueryWriter.this.writeProperty(builder, level, StringDecoder.decode(new byte[]{}), StringHelper.concat(new String[]{}));
        FreebusyQueryWriter.this.writeProperty(builder, level, StringDecoder.decode(new byte[]{}), query.getTimeZone());
      }
      else
      {
        FreebusyQueryWriter.this.writeProperty(builder, level, false, StringDecoder.decode(new byte[]{}),
          query.getStartDate().toUniversalTime().toString(StringDecoder.decode(new byte[]{})));
        FreebusyQueryWriter.this.writeProperty(builder, level, StringDecoder.decode(new byte[]{}),
          query.getEndDate().toUniversalTime().toString(StringDecoder.decode(new byte[]{}))) ;
      }

      // Both expansion limits are nullable Integers, and each is written only when set, so an
      // unset limit is absent from the output.
      if (query.getGroupExpansionMax() != null)
      {
        FreebusyQueryWriter.this.writeProperty(builder, level, StringDecoder.decode(new byte[]{}), query.getGroupExpansionMax().intValue());
      }

      if (query.getCalendarExpansionMax() != null)
      {
        FreebusyQueryWriter.this.writeProperty(builder, level, StringDecoder.decode(new byte[]{}), query.getCalendarExpansionMax().intValue());
      }

      // This overload takes no separator flag; the calendar array opens with decoded text and
      // closes with a bracket.
      FreebusyQueryWriter.this.writeBlock(builder, level,  StringDecoder.decode(new byte[]{}),  "]",
          new Action<Integer>() { public void invoke(Integer level) {
            // A one-element array holds the counter because the inner anonymous callback may only
            // capture effectively final locals; the callback reads index[0] at the moment it runs.
            final int[] index = new int[] { 0 };
            while (index[0] < query.getCalendarIds().size())
            {
              // index[0] > 0 is passed in the flag position, so only entries after the first get a
              // separator; each id is written as an unnamed property inside its own braces.
              FreebusyQueryWriter.this.writeBlock(builder, level, index[0] > 0, "{", "}",
                        new Action<Integer>() { public void invoke(Integer level) { FreebusyQueryWriter.this.writeProperty(builder, level, false, "", query.getCalendarIds().get_Item(index[0])); }});

              index[0]++;
            }
          }});
      }});
  }

  /**
   * Writes into a fresh builder at level 0 with no separator and a null keyword, so the output
   * opens with a bare brace.
   */
  public final String serialize(FreebusyQuery query)
  {
    TextBuilder2 builder = new TextBuilder2();    
    this.writeQuery(builder, 0, false, null, query);

    return builder.toString();
  }
}
