/*
 * Holds an id, a name and a children list created once in the constructor, so getChildren always
 * returns that same list.
 */
package com.belvovio.parser;

class Container
{
    private long id;

    private String mName;
    private ContainerEntryList children;

    public Container()
    {
        children = new ContainerEntryList();
    }

    public void setId(long value)
    {
        this.id = value;
    }

    public void setName(String value)
    {
        mName = value;
    }

    public ContainerEntryList getChildren()
    {
        return children;
    }
}
