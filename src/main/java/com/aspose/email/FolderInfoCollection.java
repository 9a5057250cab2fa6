package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/**
 * Represents collection of folders.
 */
public final class FolderInfoCollection extends i<FolderInfo> {
}
