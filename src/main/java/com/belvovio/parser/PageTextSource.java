/*
 * Gives a page count and the text of a page chosen by nullable index.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Nullable;

interface PageTextSource {
    int getPageCount();

    String getPageText(Nullable<Integer> page);
}
