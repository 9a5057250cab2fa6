/*
 * A deprecated base that passes its construction on to a_2 of ImapFolderInfo and adds no behavior
 * of its own.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

/**
 * Represents a collection of {@link ImapFolderInfo} items.
 */
@Deprecated
public class ImapFolderInfoCollectionBase extends a_2<ImapFolderInfo> {
    public ImapFolderInfoCollectionBase() {
        super();
    }

    /**
     * Passes the given g to the a_2 constructor as it is.
     */
    public ImapFolderInfoCollectionBase(g<ImapFolderInfo> value) {
        super(value);
    }
}
