/*
 * Mutable holder of an id, a name and a list of TimestampedContext children; getChildren returns
 * the live list, so callers add to it directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.util.ArrayList;
import java.util.List;

class ItemCollection {
    private Long id;
    private String name;
    private List<TimestampedContext> children = new ArrayList<>();

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<TimestampedContext> getChildren() { return children; }
}
