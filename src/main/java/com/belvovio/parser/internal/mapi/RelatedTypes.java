/*
 * Holds string constants grouped into two nested holder classes, with no methods or instance
 * state. Each constant is computed once, when its nested class is first initialized. GContact
 * builds every value with StringDecoder.decode, and GD builds every value with StringHelper.join
 * over a string array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Package-private, so these constants are visible only inside this package.
 */
class RelatedTypes {
    /**
     * Loading GContact runs every one of its decode calls together, so the first access to any of
     * its fields pays for all of them.
     */
    public static class GContact {
        public static final String WORK = StringDecoder.decode(new byte[]{});
        public static final String HOME = StringDecoder.decode(new byte[]{});
        public static final String OTHER = StringDecoder.decode(new byte[]{});
        public static final String PROFILE = StringDecoder.decode(new byte[]{});
        public static final String HOME_PAGE = StringDecoder.decode(new byte[]{});
        public static final String BLOG = StringDecoder.decode(new byte[]{});
        public static final String FTP = StringDecoder.decode(new byte[]{});
        public static final String ASSISTANT = StringDecoder.decode(new byte[]{});
        public static final String BROTHER = StringDecoder.decode(new byte[]{});
        public static final String CHILD = StringDecoder.decode(new byte[]{});
        public static final String DOMESTIC_PARTNER = StringDecoder.decode(new byte[]{});
        public static final String FATHER = StringDecoder.decode(new byte[]{});
        public static final String FRIEND = StringDecoder.decode(new byte[]{});
        public static final String MANAGER = StringDecoder.decode(new byte[]{});
        public static final String MOTHER = StringDecoder.decode(new byte[]{});
        public static final String PARENT = StringDecoder.decode(new byte[]{});
        public static final String PARTNER = StringDecoder.decode(new byte[]{});
        public static final String REFERRED_BY = StringDecoder.decode(new byte[]{});
        public static final String RELATIVE = StringDecoder.decode(new byte[]{});
        public static final String SISTER = StringDecoder.decode(new byte[]{});
        public static final String SPOUSE = StringDecoder.decode(new byte[]{});
    }

    /**
     * Every value here comes from StringHelper.join, so what it holds depends entirely on the
     * array elements passed to that call.
     */
    public static class GD {
        public static final String MOBILE = StringHelper.join(new String[]{});
        public static final String WORK = StringHelper.join(new String[]{});
        public static final String HOME = StringHelper.join(new String[]{});
        public static final String MAIN = StringHelper.join(new String[]{});
        public static final String OTHER = StringHelper.join(new String[]{});
        public static final String PAGER = StringHelper.join(new String[]{});
        public static final String WORK_FAX = StringHelper.join(new String[]{});
        public static final String HOME_FAX = StringHelper.join(new String[]{});
        public static final String OTHER_FAX = StringHelper.join(new String[]{});
        public static final String ISDN = StringHelper.join(new String[]{});
        /**
         * Joins the shared StringConstants2.PREFIX with its own decoded suffix, so this value also
         * changes whenever that prefix changes.
         */
        public static final String CAR = StringHelper.join(new String[]{StringConstants2.PREFIX, StringDecoder.decode(new byte[]{})});
        public static final String CALLBACK = StringHelper.join(new String[]{});
        public static final String ASSISTANT = StringHelper.join(new String[]{});
        public static final String TTY_TDD = StringHelper.join(new String[]{});
        public static final String COMPANY_MAIN = StringHelper.join(new String[]{});
        public static final String TELEX = StringHelper.join(new String[]{});
    }
}
