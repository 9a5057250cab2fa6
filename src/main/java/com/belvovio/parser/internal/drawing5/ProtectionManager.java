package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.drawing5.internal.compound.CompoundFileException;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.records2.StreamWrapper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Implementation of the IProtectionManager interface.
 */
public final class ProtectionManager implements IProtectionManager
{
	private Presentation presentation;
	private StreamWrapper documentProperties;

	private boolean encrypted;
	private String encryptionPassword;
	private boolean encryptDocumentProperties = true;
	private boolean readOnlyRecommended;

	/// Gets a value indicating whether document properties (SummaryInformation and DocumentSummaryInformation streams)
	/// will be encrypted.
    /// <remarks><c>true</c> for default.</remarks>
    ///
    ///  @return The value for that property.
	@Override
	public final boolean getEncryptDocumentProperties()
	{
		return encryptDocumentProperties;
	}

	/// Sets a value indicating whether document properties (SummaryInformation and DocumentSummaryInformation streams)
	/// will be encrypted.
    /// <remarks><c>true</c> for default.</remarks>
    ///
    ///  @param value The value indicating whether document properties (SummaryInformation and DocumentSummaryInformation streams)
	/// will be encrypted.
	@Override
	public final void setEncryptDocumentProperties(boolean value)
	{
		if (this.isOnlyDocumentPropertiesLoaded() && value)
		{
			throw new InvalidOperationException(StringHelper.concat(new String[]{
				"EncryptDocumentProperties must be false ",
				"when property IsOnlyDocumentPropertiesLoaded is true."}));
		}

		this.encryptDocumentProperties = value;
	}

	/// <summary>
	/// Gets a value indicating whether document is encrypted.
	/// </summary>
	@Override
	public final boolean isEncrypted()
	{
		return encrypted;
	}

	@Override
	public final boolean isOnlyDocumentPropertiesLoaded()
	{
		return documentProperties != null;
	}

	/// <summary>
	/// Gets a value indicating whether the document is write-protected.
	/// </summary>
	@Override
	public final boolean isWriteProtected()
	{
		return this.presentation.getDocumentInfo().getWriteProtection().isProtected() || this.presentation.getFileInfo().getWriteProtectionRecord().isProtected();
	}

	/// <summary>
	/// Marks the document to be encrypted with the specified password.
	/// </summary>
	/// <param name="encryptionPassword">Password for encrypting.</param>
	@Override
	public final void encrypt(String encryptionPassword)
	{
		this.encrypted = true;
		this.encryptionPassword = encryptionPassword;
	}

	/// <summary>
	/// Removes the encryption mark and password.
	/// </summary>
	@Override
	public final void removeEncryption()
	{
		this.encrypted = false;
		this.encryptionPassword = null;
	}

	/// <summary>
	/// Sets write protection to the document.
	/// </summary>
	/// <param name="password">The write protection password.</param>
	@Override
	public final void setWriteProtection(String password)
	{
		this.presentation.getDocumentInfo().getWriteProtection().setPassword(password);
		this.presentation.getFileInfo().getWriteProtectionRecord().setPassword(password);
	}

	/// <summary>
	/// Removes write protection from the document
	/// regardless of whether the document is write-protected.
	/// </summary>
	@Override
	public final void removeWriteProtection()
	{
		this.presentation.getDocumentInfo().getWriteProtection().clear();
		this.presentation.getFileInfo().getWriteProtectionRecord().clear();
	}

	/// <summary>
	/// Determines whether the specified password is correct.
	/// </summary>
	/// <param name="password">A password that will be checked.</param>
	/// <returns>
	/// <c>true</c> if a password is correct; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public final boolean checkWriteProtection(String password)
	{
		return this.presentation.getFileInfo().getWriteProtectionRecord().checkPassword(password)
			|| this.presentation.getDocumentInfo().getWriteProtection().checkPassword(password);
	}

	ProtectionManager(Presentation parentPresentation)
	{
		this.presentation = parentPresentation;
	}

	@Override
	public final String getEncryptionPassword()
	{
		return this.encryptionPassword;
	}

	@Override
	public final boolean getReadOnlyRecommended()
	{
		return this.readOnlyRecommended;
	}

	@Override
	public final void setReadOnlyRecommended(boolean value)
	{
		this.readOnlyRecommended = value;
	}

	final void loadCompoundFile(SeekableStream streamToSave)
	{
		streamToSave.setPosition(0);
		CompoundFile encryptedPackage = null;
		try
		{
			encryptedPackage = new CompoundFile(streamToSave);
		}
		catch (CompoundFileException e)
		{
			throw new PptxUnsupportedFormatException(e.getMessage(), e);
		}
		catch (RuntimeException e)
		{
			throw new PptxReadException("Can't read MSCDFileSystem.", e);
		}

		if (encryptedPackage.getRoot().containsEntry("EncryptedPackage")
			&& encryptedPackage.getRoot().containsEntry("EncryptionInfo"))
		{
			this.encryptDocumentProperties = !encryptedPackage.getRoot().containsEntry("\u0005SummaryInformation")
				&& !encryptedPackage.getRoot().containsEntry("\u0005DocumentSummaryInformation");
			if (!this.encryptDocumentProperties)
				this.presentation.readDocumentProperties(encryptedPackage);
		}
	}

	final void loadEncryptedDocument(CompoundFile doc)
	{
		this.encryptDocumentProperties = !doc.getRoot().containsEntry("\u0005SummaryInformation")
			&& !doc.getRoot().containsEntry("\u0005DocumentSummaryInformation");

		if (this.presentation.getLoadOptions().getOnlyLoadDocumentProperties())
		{
			if (this.encryptDocumentProperties)
			{
				this.documentProperties = null;
				throw new InvalidPasswordException(StringHelper.concat(new String[]{
					"Can't load document properties. ",
					"Document properties are encrypted. ",
					"Set LoadOptions.OnlyLoadDocumentProperties to false ",
					"and try to load presentation with right password."}));
			}
			else
			{
				this.documentProperties = new StreamWrapper(doc, true);
				this.presentation.readDocumentProperties(doc);
			}
		}
		else
		{
			throw new InvalidPasswordException(StringHelper.concat(new String[]{
				"Presentation is encrypted but LoadOptions.Password is null. ",
				"Set right password or set LoadOptions.OnlyLoadDocumentProperties to true."}));
		}
	}

	final void validateEncryptionPassword()
	{
		if (this.getEncryptionPassword() == null)
		{
			throw new InvalidPasswordException(StringHelper.concat(new String[]{
				"Presentation is encrypted but LoadOptions.Password is null. ",
				"Load presentation with right password or remove presentation encryption."}));
		}
	}
}
