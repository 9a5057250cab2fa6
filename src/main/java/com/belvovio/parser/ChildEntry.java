/*
 * Mutable holder of an id, which can only be set, and a ContainerEntry area that is null until
 * set.
 */
package com.belvovio.parser;

class ChildEntry {

    public ChildEntry() {
    }

    private long id;

    public void setId(long value) {
        id = value;
    }

    private ContainerEntry area;

    public ContainerEntry getArea() {
        return area;
    }

    public void setArea(ContainerEntry value) {
        area = value;
    }

}
