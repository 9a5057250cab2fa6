/*
 * Write-only id and name plus a ValueReaderBase child list that getChildren exposes live for
 * callers to fill.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.util.ArrayList;
import java.util.List;

class ItemContainer {
    private Long id;
    private String name;
    private List<ValueReaderBase> children = new ArrayList<>();

    public List<ValueReaderBase> getChildren() { return children; }
    public void setName(String name) { this.name = name; }
    public void setId(Long id) { this.id = id; }
}
