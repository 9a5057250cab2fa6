/*
 * A list of LevelCode values that parses from and prints to a comma-separated string. Each token
 * has its spaces removed before being parsed, and toString joins the codes back with commas.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class LevelCodeList extends List<LevelCode> {

    public LevelCodeList() {
    }

    /**
     * Example: "1ab, 2cd" yields tokens "1ab" and " 2cd"; removing spaces gives "2cd", so the list
     * holds level 1 "ab" and level 2 "cd".
     */
    public LevelCodeList(String value) {
        CookieTokenizer tok = new CookieTokenizer(value, ",");

        while (tok.hasNext()) {
            String val = StringHelper.replace(tok.next(), " ", "");
            this.addItem(new LevelCode(val));
        }
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        for (LevelCode code : this) {
            sb.append(code).append(',');
        }
        // drop the trailing separator
        if (sb.getSize() > 0) {
            return sb.substring(0, sb.getSize() - 1);
        }
        return sb.toString();
    }
}
