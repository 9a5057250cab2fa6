/*
 * Holds one child entry's id, name, order value and an items list created empty in the
 * constructor; the name can be set but has no getter here.
 */
package com.belvovio.parser;

class ContainerEntry
{
    private long id;
    private String mName;
    private NamedEntryList items;
    private long order;

    public ContainerEntry()
    {
        items = new NamedEntryList();
    }

    public long getId()
    {
        return id;
    }

    public void setId(long value)
    {
        this.id = value;
    }

    public void setName(String value)
    {
        mName = value;
    }

    public NamedEntryList getItems()
    {
        return items;
    }
    
    public long getOrder()
    {
        return order;
    }

    public void setOrder(long value)
    {
        this.order = value;
    }

}
