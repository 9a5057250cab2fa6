/*
 * SMTP command built on AsyncOperationBase. sendCommand sends the command name, an optional space
 * and text, and a line ending to the client. onAfterExecute then turns the responses stored as the
 * operation result into one text block and a status code. So setResponses must have run before
 * onAfterExecute, and getStatusCode stays 0 until it has.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

abstract class SmtpCommand extends AsyncOperationBase {
	/**
	 * Volatile so a code written by the thread running onAfterExecute is seen by other threads
	 * calling getStatusCode.
	 */
	private volatile int statusCode = 0;
	private final TextBuilder2 responseBuilder = new TextBuilder2();

	protected SmtpCommand(String commandText, ClientContext client) {
		this(commandText, client, null);
	}

	protected SmtpCommand(String commandText, ClientContext client,
			String parameters) {
		super(commandText, client, parameters);
	}

	@Override
	public void onAfterExecute() {
		// With no responses there is no last reply to take the code from, so this is treated as a
		// server error.
		if ((getResponses() == null) || (getResponses().length == 0)) {
			throw new SmtpException(
					"The server returned an unexpected response.");
		}

		// Cleared first so a repeated run does not keep text from earlier replies.
		responseBuilder.setLength(0);
		for (SmtpResponse response : getResponses()) {
			responseBuilder.appendLine(response.getText());
		}

		// In a multi-line reply the last line decides, e.g. three lines ending with code 250 give
		// 250.
		statusCode = getResponses()[getResponses().length - 1].getCode();
	}

	public final SmtpSession getSession() {
		return (SmtpSession) super.getClient();
	}

	public SmtpSessionInfo getSessionInfo() {
		return (SmtpSessionInfo) getClient().getInfo();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponseText() {
		return responseBuilder.toString();
	}

	public SmtpResponse[] getResponses() {
		return TypeHelper.cast(getResult(), SmtpResponse[].class);
	}

	final void setResponses(SmtpResponse[] responses) {
		this.setResult(responses);
	}

	@Override
	public void sendCommand() {
		CommandBuilder commandBuilder = new CommandBuilder();
		commandBuilder.appendText(getCommandName());
		if (!StringHelper.isNullOrEmpty(this.getCommandText())) {
			commandBuilder.appendChar(' ');
			commandBuilder.appendText(this.getCommandText());
		}
		commandBuilder.appendText(crlf);

		getClient().send(commandBuilder.build());
		setAborted(true);
	}
}
