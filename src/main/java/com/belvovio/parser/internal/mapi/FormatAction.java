/*
 * Command that, when executed, builds a FormattedValue from its two stored strings, passes itself
 * as that value's context, and sends it; the two constructors differ only in the kind of endpoint
 * given to the base.
 */
package com.belvovio.parser.internal.mapi;

class FormatAction extends CommandBase
{
	private final String first;
	private final String second;
	public FormatAction(IConnection connection, String first, String second)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
		this.first = first;
		this.second = second;
	}

	public FormatAction(EmailClient client, String first, String second)
	{
		super(StringDecoder.decode(new byte[]{}), client);
		this.first = first;
		this.second = second;
	}

	@Override
	void execute()
	{
		new FormattedValue(this, first, second).send();
	}
}
