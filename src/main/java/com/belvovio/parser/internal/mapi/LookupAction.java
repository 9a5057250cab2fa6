/*
 * Command built on either a connection or an email client that keeps a name and, when executed,
 * runs a LookupTask for that name synchronously with itself as the task's context.
 */
package com.belvovio.parser.internal.mapi;

class LookupAction extends CommandBase
{
    private final String name;
    
    public LookupAction(final IConnection connection, final String name) {
        super(StringDecoder.decode(new byte[]{}), connection);
        this.name = name;
    }
    
    public LookupAction(final EmailClient emailClient, final String name) {
        super(StringDecoder.decode(new byte[]{}), emailClient);
        this.name = name;
    }
    
    @Override
    void execute() {
        new LookupTask(this, this.name).run();
    }
}
