/*
 * Attribute keyed by EXAMINE that holds a PropertyIdentifier and renders it as its value. The
 * string constructor unquotes the name before wrapping it, and formatValue uses the identifier's
 * toString.
 */
package com.belvovio.parser.internal.mapi;

class ExamineCommand extends Attribute2
{
    private final PropertyIdentifier identifier;

    public PropertyIdentifier getRequest()
    {
        return this.identifier;
    }


    public ExamineCommand(String name)
    {
        this(new PropertyIdentifier(CookieStrings.unquote(name)));
    }

    public ExamineCommand(PropertyIdentifier name)
    {
        super(EXAMINE);
        this.identifier = name;
    }

    @Override
    protected String formatValue()
    {
        return this.getRequest().toString();
    }
}
