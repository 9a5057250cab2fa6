/*
 * Parses a free/busy JSON response through readObjectFields, which hands each field name to a
 * callback that returns true in every reader here. readResponse dispatches on keywordMap indexes
 * to readGroupInfos and readCalendarInfos, which read one object per id through readGroupInfo and
 * readCalendarInfo. Calendar infos read their ranges through readRanges and their errors through
 * ErrorDetailsReader. Each reader creates its result only when the first field arrives, so an
 * object without fields yields null, and callers store an entry only for a non-null result.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Action;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class FreebusyResponseReader extends JsonReader
{
  /**
   * Maps field names to the indexes tested by the switches below. Because every reader shares this
   * table, an index stands for the same name everywhere: 2 selects the error array in both group
   * and calendar infos, and 3 selects group members as well as the response's calendar map.
   */
  static final GuidTable keywordMap = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

  /**
   * Reads one range object into rangeReference[0]; indexes 0 and 1 set the start and end from
   * parsed date strings.
   */
  public final void readRanges(final StreamReader reader, Range[] rangeReference)
  {
    // Single-element arrays act as out-parameters that the anonymous callbacks can assign while
    // capturing only final locals.
    final Range[] result = { null };

    this.readObjectFields(
      reader,  new Predicate<String>() { public boolean invoke(String keyword) {
      String[] value = new String[] { null };
      if (result[0] == null) {
        result[0] = new Range();
      }

      // Every field's value is read as a string before the switch, so a name mapping to neither 0
      // nor 1 is consumed and leaves the range unchanged.
      FreebusyResponseReader.this.readString(reader, value);

      switch (keywordMap.get(keyword))
      {
        case 0:
          result[0].setStart(DateTime.parse(value[0]).Clone());
          break;
        case 1:
          result[0].setEnd(DateTime.parse(value[0]).Clone());
          break;
      }

     return true;
      }});
    rangeReference[0] = result[0];
  }

  /**
   * Fills a group info from its fields: index 2 collects error details from an array and index 3
   * collects member strings from an array.
   */
  public final void readGroupInfo(final StreamReader reader, FreebusyGroupInfo[] groupInfoReference)
  {
   final FreebusyGroupInfo[] result = { null };

    this.readObjectFields(
      reader,  new Predicate<String>() { public boolean invoke(final String keyword) {
      final String[] value = new String[] { null };
      if (result[0] == null) {
        result[0] = new FreebusyGroupInfo();
      }

      switch (keywordMap.get(keyword))
      {
        case 2:
          FreebusyResponseReader.this.readArrayElements(
            reader,  new Action<Integer>() { public void invoke(Integer p1) {
            ErrorDetails[] errorReference = { null };
            new ErrorDetailsReader().readErrorDetails(reader, errorReference);
            if (errorReference[0] != null)
            {
              // An error is added only when ErrorDetailsReader produced one.
              result[0].getErrors().addItem(errorReference[0]);
            }
          }});
          break;

        case 3:
          FreebusyResponseReader.this.readArrayElements(
            reader,  new Action<Integer>() { public void invoke(Integer p1) {
            FreebusyResponseReader.this.readString(reader, value);
            // Null or empty member strings are dropped, so the member list holds only non-empty
            // values.
            if (!StringHelper.isNullOrEmpty(value[0]))
            {
              result[0].getMembers().addItem(value[0]);
            }
          }});
          break;
      }

     return true;
      }});
    groupInfoReference[0] = result[0];
  }

  /**
   * Each field name is a group id whose value is a group object; the id is copied into the info
   * and also used as the dictionary key.
   */
  public final void readGroupInfos(final StreamReader reader, final Dictionary<String, FreebusyGroupInfo> groupInfos)
  {
    this.readObjectFields(
      reader,  new Predicate<String>() { public boolean invoke(String keyword) {
    	 FreebusyGroupInfo[] info = { null };
      FreebusyResponseReader.this.readGroupInfo(reader, info);

      // A group object without fields gives null and is not added to the dictionary.
      if (info[0] != null)
      {
        info[0].setGroupId(keyword);
        groupInfos.addItem(keyword, info[0]);
      }

     return true;
      }});
  }

  public final void readCalendarInfo(final StreamReader reader, FreebusyCalendarInfo[] calendarInfoReference)
  {
   final FreebusyCalendarInfo[] result = { null };

    this.readObjectFields(
      reader,  new Predicate<String>() { public boolean invoke(String keyword) {
      if (result[0] == null) {
        result[0] = new FreebusyCalendarInfo();
      }

      // Only calendar info fields are normalized before lookup; the other readers look up the raw
      // field name.
      switch (keywordMap.get(StringHelper.normalize(keyword)))
      {
        case 4:
          FreebusyResponseReader.this.readArrayElements(
            reader,  new Action<Integer>() { public void invoke(Integer p1) {
           Range[] rangeReference = { null };
            FreebusyResponseReader.this.readRanges(reader, rangeReference);
            if (rangeReference[0] != null)
            {
              // A range is added only when readRanges produced one, so a range object without
              // fields is skipped.
              result[0].getRanges().addItem(rangeReference[0]);
            }
          }});
          break;

        case 2:
          FreebusyResponseReader.this.readArrayElements(
            reader,  new Action<Integer>() { public void invoke(Integer p1) {
            ErrorDetails[] errorReference = { null };
           new ErrorDetailsReader().readErrorDetails(reader, errorReference);
           if (errorReference[0] != null)
            {
              result[0].getErrors().addItem(errorReference[0]);
            }
          }});
          break;
      }

       return true;
      }});
    calendarInfoReference[0] = result[0];
  }

  /**
   * Each field name is a calendar id whose value is read as a calendar info; the id is set on the
   * info and used as its key, and a null info is skipped.
   */
  public final void readCalendarInfos(final StreamReader reader, final Dictionary<String, FreebusyCalendarInfo> calendars)
  {
    this.readObjectFields(
      reader, new Predicate<String>() { public boolean invoke(String keyword) {
      FreebusyCalendarInfo[] info = { null };
      FreebusyResponseReader.this.readCalendarInfo(reader, info);
      if (info[0] != null)
      {
        info[0].setCalendarId(keyword);
        calendars.addItem(keyword, info[0]);
      }

      return true;
      }});
  }

  /**
   * Builds the response: index 8 fills groups and index 3 fills calendars into dictionaries the
   * response already owns, 6 and 7 parse start and end, and 5 checks the object kind.
   */
  public final void readResponse(final StreamReader reader, FreebusyResponse[] responseReference)
  {
   final FreebusyResponse[] result = { null };

    this.readObjectFields(
      reader, new Predicate<String>() { public boolean invoke(String keyword) {
      String[] value = new String[] { null };
      if (result[0] == null) {
        result[0] = new FreebusyResponse();
      }

      switch (keywordMap.get(keyword))
      {
        case 8:
          FreebusyResponseReader.this.readGroupInfos(reader, result[0].getGroups());
          break;

        case 3:
          FreebusyResponseReader.this.readCalendarInfos(reader, result[0].getCalendars());
          break;

        case 6:
          FreebusyResponseReader.this.readString(reader, value);
          result[0].setStart(DateTime.parse(value[0]).Clone());
          break;

        case 7:
          FreebusyResponseReader.this.readString(reader, value);
          result[0].setEnd(DateTime.parse(value[0]).Clone());
          break;

        case 5:
          FreebusyResponseReader.this.readString(reader, value);
          // The check calls KIND.equals, so a null value read for this field also fails and raises
          // GoogleClientException naming both kinds.
          if (!FreebusyResponse.KIND.equals(value[0]))
          {
            throw new GoogleClientException(StringHelper.format("'{0}' object type has been read, but '{1}' is expected", new Object[]{value[0], FreebusyResponse.KIND}));
          }
          break;
      }

      return true;
      }});
    responseReference[0] = result[0];
  }
}
