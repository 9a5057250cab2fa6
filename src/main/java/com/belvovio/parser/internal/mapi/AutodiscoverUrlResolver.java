/*
 * Looks up a host name for an address by parsing a record table built from a fixed prefix joined
 * with the address, then scanning the first record group for a name record whose getSize value is
 * 443. The first such record with a non-empty name is returned as is. A failed parse, an empty
 * group or no matching record each give null.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.SequenceCounter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.util.Iterator;

class AutodiscoverUrlResolver
{
	private static final String prefix = StringDecoder.decode(
												new byte[] {}
											);
	
    private static SequenceCounter urlCache = new SequenceCounter();
    private final AutodiscoverService service;

    AutodiscoverUrlResolver(AutodiscoverService service)
    {
        this.service = service;
    }

    final String discoverUrl(String address)
    {
        RecordReader reader = new RecordReader();
        // The table is built from prefix + address together with the value 33; if parse fails, no
        // records are examined and null is returned.
        if (!reader.parse(new RecordTable(StringHelper.concat(new String[]{prefix, address}), 33)))
        {
            return null;
        }

        return findSecureUrl(reader.getRecords());
    }

    private String findSecureUrl(RecordTable result)
    {
        // Only the first record group is searched, and an empty group returns null before any
        // iteration.
        RecordList records = result.getFirstRecords();
        if (records.size() <= 0)
        {
            return null;
        }

        Iterator iterator = records.iterator();
        while (iterator.hasNext())
        {
            // A null cast result is passed over, so entries that do not yield a NameRecord2 are
            // never returned.
            NameRecord2 host = TypeHelper.castTo((BinaryRecord) iterator.next(), NameRecord2.class);
            // only an entry with a name and port 443 is taken
            if (host != null && !StringHelper.isNullOrEmpty(host.getName()) && host.getSize() == 443)
            {
                return host.getName();
            }
        }

        return null;
    }
}
