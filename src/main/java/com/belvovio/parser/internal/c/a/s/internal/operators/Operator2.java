/*
 * Represents a named content-stream operator and hands out shared instances per thread. intern
 * keeps one Dictionary per thread in a ThreadLocalValue, so the same name on the same thread gives
 * the same object, while another thread builds its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;

public class Operator2 {
    public final String name;
    private byte[] data;
    private PdfDictionary operands;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final void setOperands(PdfDictionary value) {
        operands = value;
    }

    public Operator2(String name) {
        // Names starting with '/' are rejected with ArgumentException, including when they come
        // through intern.
        if (StringHelper.startsWith(name, "/")) {
            String message = StringHelper.format("Illegal operator '{0}'. Reason: Not allowed to start with '/'", new Object[]{name});
            throw new ArgumentException(message);
        }

        this.name = name;
    }

    private static final ThreadLocalValue<Dictionary<String, Operator2>> cache = new ThreadLocalValue<Dictionary<String, Operator2>>(null);

    public static Operator2 intern(String name) {
        // ID and BI skip the cache and get a new instance on each call, so data set on one such
        // instance is not seen by later lookups.
        if ("ID".equals(name) || "BI".equals(name)) {
            return new Operator2(name);
        }

        Dictionary<String, Operator2> dic = cache.get();

        // The first intern call on a thread creates and stores that thread's dictionary.
        if (dic == null) {
            dic = new Dictionary<String, Operator2>();
            cache.set(dic);
        }

        Operator2[] result = new Operator2[1];
        boolean found = dic.tryGetValue(name, result);

        if (found)
            return result[0];

        result[0] = new Operator2(name);

        dic.addItem(name, result[0]);

        return result[0];
    }
}
