/*
 * Creates a folder. A blank folder path falls back to GraphKnownFolders.MailFolders. The request
 * body is a folder info whose only set value is the display name. The response is converted with
 * the parsed location, and the location's scope is given as the parent path.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class FolderEntry extends ObjectLoader<GraphFolderInfo>
{
	private final MailLocation folderUri;
	private final String displayName;

	public FolderEntry(LoaderContext context, String folderUri, String displayName)
	{
		super(context);

		// A null or whitespace-only folder path is replaced by the well-known mail folders
		// location before parsing, so folderUri is always parsed from a non-blank string.
		this.folderUri = MailLocation.parse("".equals(StringHelper.trim(folderUri == null ? "" : folderUri)) ? GraphKnownFolders.MailFolders : folderUri);
		this.displayName = displayName;
	}

	@Override
	public String getQueryString()
	{
		// With a blank name the query is just the scope; otherwise it is scope, "/", name and a
		// decoded suffix.
		return StringHelper.trim(this.folderUri.getName() == null ? "" : folderUri.getName()).length() == 0 ?
			this.folderUri.getScope() : StringHelper.join(new String[]{folderUri.getScope(), "/", folderUri.getName(), StringDecoder.decode(new byte[]{})});
	}

	@Override
	protected int getMethodType()
	{
		return 1;
	}

	@Override
	public int getResourceKind()
	{
		return this.folderUri != null && this.folderUri.getIndex() != 0 ? this.folderUri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.folderUri != null && this.folderUri.getIndex() != 0 ? this.folderUri.getExtra() : super.getResourceId2();
	}

  @Override
  protected String getRequestBody()
	{
		// The body is built from a fresh, empty property collection, so the display name is the
		// only value set on it before toDebugString renders it.
		GraphFolderInfo dic = new GraphFolderInfo(new MapiPropertyCollection());		
		dic.setDisplayName(this.displayName);

		return dic.toDebugString();
	}

	@Override
	protected void onRequestSent(String result)
	{
		// The parent path is always the scope, whereas FileFolderEntry derives a parent when the
		// name is blank.
		setResult(GraphFolderInfo.createFolderInfo(new PropertyBag(result), this.folderUri, this.folderUri.getScope()));
	}
}
