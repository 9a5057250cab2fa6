package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ListContainerRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ListItemRecord;
import com.belvovio.parser.internal.records2.StringRecord2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class TagsConverter
{
    static void readTags(ITagCollection collection, ListContainerRecord container)
    {
        if(container == null)
            return;

        for(ListItemRecord item : container.getListItems())
        {
            String key = "";
            String value = "";

            if(item.getKey() != null && item.getValue() != null)
            {
                key = item.getKey().getText();
                // control characters other than tab and line breaks are stripped from values
                value = StringHelper.isNullOrEmpty(item.getValue().getText()) ? item.getValue().getText() : RegexSplitter.replace(item.getValue().getText(), "[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]", "");
            }

            if(key.length() > 0)
                collection.add(StringHelper.trim(key), value);
        }
    }

    static void writeTags(ITagCollection collection, ListContainerRecord container)
    {
        if(collection == null)
            return;

        Iterator iterator = collection.iterator();
        try
        {
            while(iterator.hasNext())
            {
                KeyValuePair pair = (KeyValuePair)iterator.next();
                ListItemRecord item = new ListItemRecord();
                container.getChildren().addItem(item);
                StringRecord2 keyRecord = new StringRecord2((String)pair.getKey(), (short)0);
                item.getChildren().addItem(keyRecord);
                StringRecord2 valueRecord = new StringRecord2((String)pair.getValue(), (short)1);
                item.getChildren().addItem(valueRecord);
            }
        }
        finally
        {
            if(ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }
}
