/*
 * Attribute keyed by MAILBOX that holds a PropertyIdentifier and renders it as its value. The
 * string constructor unquotes the name first, and formatValue uses the identifier's toString.
 */
package com.belvovio.parser.internal.mapi;

class MailboxCommand extends Attribute2
{
    private final PropertyIdentifier identifier;

    public PropertyIdentifier getRequest()
    {
        return this.identifier;
    }

    public MailboxCommand(String name)
    {
        this(new PropertyIdentifier(CookieStrings.unquote(name)));
    }

    public MailboxCommand(PropertyIdentifier name)
    {
        super(MAILBOX);
        this.identifier = name;
    }

    @Override
    protected String formatValue()
    {
        return this.getRequest().toString();
    }
}
