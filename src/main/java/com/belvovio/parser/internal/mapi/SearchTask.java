package com.belvovio.parser.internal.mapi;

class SearchTask extends CommandBase
{
	private final SortConditions conditions;

	/**
	* Initializes a new instance of the {@link SearchTask} class.
	* 
	* @param connection The connection.
	* @param conditions The conditions.
	*/
	public SearchTask(IConnection connection, SortConditions conditions)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
		this.conditions = conditions != null ? conditions : new SortConditions();
	}

	/**
	* Initializes a new instance of the {@link SearchTask} class.
	*
	* @param client The client.
	* @param conditions The conditions.
	*/
	public SearchTask(EmailClient client, SortConditions conditions)
	{
		super(StringDecoder.decode(new byte[]{}), client);
		this.conditions = conditions != null ? conditions : new SortConditions();
	}

	@Override
	void execute()
	{
		SearchCommand command = new SearchCommand(this, conditions);
		command.execute();
		setResult(command.getThreadResults());
	}
}
