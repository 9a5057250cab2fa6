/*
 * Form editor variant whose save can send the result to an HttpServletResponse instead of a stream
 * or file. When a response is set, either by constructor or by setResponse, validateSettings skips
 * its destination check and save hands the document to DocumentWeb. Otherwise save writes to the
 * destination, buffering in memory when the source and destination names match, and then closes
 * the streams and calls afterSave.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.DocumentWeb;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletResponse;

public final class FormEditorWeb extends AFormEditor implements IFormEditor
{
	private static final Logger logger = LoggerFactory.getLogger(FormEditorWeb.class.getName());
	/**
	 * Null unless supplied; when it is non-null, save uses it in preference to any destination.
	 */
	protected HttpServletResponse response = null;

	public FormEditorWeb()	{}

	public FormEditorWeb(IDocument document)	{
		super(document);
	}

	public FormEditorWeb(IDocument document, OutputStream destStream)	{
		super(document);
		setDestStream(destStream);
	}

	public FormEditorWeb(IDocument document, String destFileName) {
		super(document);
		setDestFileName(destFileName);
	}

	public FormEditorWeb(InputStream inputStream, HttpServletResponse response) {
		setSrcStream(inputStream);
		FormEditorWeb.this.response = response;
	}

	public FormEditorWeb(InputStream srcStream, OutputStream destStream)	{
		 setSrcStream(srcStream);
		 setDestStream(destStream);
	}
	
	public FormEditorWeb(String inputFile, HttpServletResponse response)
	{
		setSrcFileName(inputFile);
		FormEditorWeb.this.response = response;
	}

	/**
	 * Uses the same case-insensitive full-path test as FormEditor, but here a separate
	 * FileInputStream and FileOutputStream are opened on the path. A missing file is logged and
	 * rethrown as a RuntimeException that carries only the message.
	 */
	public FormEditorWeb(String srcFileName, String destFileName)	{
		if (StringHelper.areEqual(StringHelper.toLower(PathHelper.getFullPath(srcFileName)), StringHelper.toLower(PathHelper.getFullPath(destFileName))))
		{
			this.srcFileName = srcFileName; this.destFileName = destFileName;
			try {
				srcStream = new FileInputStream(srcFileName);
				destStream = new FileOutputStream(destFileName);
				document = new Document(srcStream);
			} catch (FileNotFoundException e) {
				logger.log(Level.INFO, "Exception occur", e);
				throw new RuntimeException(e.getMessage());
			}
		}
		else
		{
			setSrcFileName(srcFileName);
			setDestFileName(destFileName);
		}

	}

	@Override
	protected void validateSettings()
	{
		// A response replaces the destination, so the stream check is skipped.
		if (response != null) return;
		if (destStream == null)
		{
			throw new ArgumentException3("Destination file was not specified");
		}

	}

	public HttpServletResponse getResponse()
	{
		return response;
	}


	public void setResponse(HttpServletResponse value)
	{
		response = value;
	}

	@Override
	public void save()
	{
		validateSettings();

		if (convertRequired)
		{
			MemoryStream2 destStream = new MemoryStream2();
			if (!document.convertInternal(destStream, convertFormat, 1)) throw new ArgumentException3("File could not be converted into specified format");
		}

		// Requires document to be a DocumentWeb; any other IDocument makes the cast throw
		// ClassCastException. closeStreams is not called on this path.
		if (response != null)
		{
			((DocumentWeb)document).save(response, attachmentName, contentDisposition, saveOptions);
			afterSave();
			return;
		}

		// Saving over the source file: buffer the result and write it after the source is closed
		if (srcFileName != null && destFileName != null && srcFileName.equalsIgnoreCase(destFileName))
		{
			ByteArrayOutputStream targetStream = new ByteArrayOutputStream();
			document.save(targetStream);
			try {
				srcStream.close();
			} catch (IOException e) {
				logger.log(Level.INFO, "Exception occur", e);
			}
			try {
				destStream.write(targetStream.toByteArray());
			} catch (IOException e) {
				logger.log(Level.INFO, "Exception occur", e);
				throw new RuntimeException(e.getMessage());
			}
			// Both fields are cleared before closeStreams runs, so that call finds no destination
			// left.
			destStream = null; destFileName = null;
		}
		else
		{
			document.save(getDestStream());
		}

		closeStreams();
		afterSave();
	}
}
