/*
 * Plain holder for an id and a name, each with a getter and setter; the constructor leaves both at
 * their defaults.
 */
package com.belvovio.parser;

class NamedEntry
{
    private long id;

    private String mName;

    public NamedEntry()
    {

    }

    public long getId()
    {
        return id;
    }

    public void setId(long value)
    {
        this.id = value;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String value)
    {
        mName = value;
    }
}
