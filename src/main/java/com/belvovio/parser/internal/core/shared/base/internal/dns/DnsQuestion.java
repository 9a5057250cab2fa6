/*
 * Builds a one-question DNS message in a buffer sized for the 12-byte header, the encoded name and
 * 2-byte type and class. It writes name, type and class in that order, then updates the header's
 * question count and flags.
 */
package com.belvovio.parser.internal.core.shared.base.internal.dns;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.core.shared.base.internal.runtime.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class DnsQuestion extends DnsRecordBase {
    public DnsQuestion(String name, int recordType, int recordClass) {
        // An empty name is rejected here even though isValidDnsName accepts it.
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException2("name");
        }
        int wireLength = DnsNames.getWireLength(name);
        if (wireLength == -1) {
            throw new ArgumentException2("Invalid DNS name", "name");
        }
        // The extra 16 bytes are the 12-byte header plus 2 each for type and class, so example.com
        // (encoded length 13) gets a 29-byte buffer.
        wireLength += 16;
        buffer = new Byte[wireLength];
        header = new DnsHeader(buffer, 0);
        // writing starts right after the 12-byte header
        position = 12;
        writeName(name);
        writeUInt16(recordType);
        writeUInt16(recordClass);
        getHeader().setQuestionCount(TypeUtils.toUInt16(1, 9));
        getHeader().setResponse(true);
        getHeader().setRecursionDesired(true);
    }
}
