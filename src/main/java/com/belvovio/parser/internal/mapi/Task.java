package com.belvovio.parser.internal.mapi;

class Task extends ServiceRequest
{
	protected volatile EncodedText result;

	/**
	 * @param methodID
	 *         method ID.
	 * @param context
	 *         The client context.
	 */
	public Task(String methodID, ClientContext context)
	{
		super(methodID, true, context);
	}

	/**
	 * @param methodID
	 *         method ID.
	 * @param context
	 *         The client context.
	 * @param commandsAndData
	 *         command string
	 */
	public Task(String methodID, ClientContext context, String commandsAndData)
	{
		super(methodID, true, context, commandsAndData);
	}

	/**
	 * <b>Remarks:</b>
	 * <p>
	 * <i>This method is used to get the result.</i>
	 * </p>
	 * 
	 * @return The operation result.
	 */
	public final EncodedText getResult()
	{
		return this.result;
	}

	@Override
	public void load()
	{
		this.result = this.getResponses() != null && this.getResponses().length > 0 ? this.getResponses()[0] : new EncodedText();
	}
}
