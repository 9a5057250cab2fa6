/*
 * Fetches folder information for a path and rejects a blank path before parsing it. One fixed
 * query parameter is added per instance. The response becomes folder info, with a parent path
 * taken from the scope, or from the scope's parent when the path names no folder.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import java.io.File;

class FileFolderEntry extends ObjectLoader<GraphFolderInfo>
{
	private final MailLocation uri;

	public FileFolderEntry(LoaderContext context, String folderPath)
	{
		super(context);

		// A null or whitespace-only path fails here with an argument exception, so this.uri is
		// never parsed from a blank string.
		if ("".equals(StringHelper.trim(null == folderPath ? "" : folderPath)))
			throw new AsposeArgumentException("Parameter '{0}' is not specified", StringDecoder.decode(new byte[]{}));

		this.uri = MailLocation.parse(folderPath);

		queryParameters.addItem(StringDecoder.decode(new byte[]{}));
	}

    @Override
    public String getQueryString()
	{
		// A blank or null name gives the scope alone; otherwise the query is scope + "/" + name.
		return StringHelper.trim(this.uri.getName() == null ? "" : uri.getName()).length() == 0 ?
		uri.getScope() : StringHelper.join(new String[]{uri.getScope(), "/", uri.getName()});
	}

	@Override
	public int getResourceKind()
	{
		return this.uri != null && this.uri.getIndex() != 0 ? this.uri.getIndex() : super.getResourceKind();
	}

	@Override
	public String getResourceId2()
	{
		return this.uri != null && this.uri.getIndex() != 0 ? this.uri.getExtra() : super.getResourceId2();
	}

  @Override
  protected void onRequestSent(String result)
	{
		String parentFolderPath = uri.getScope();
		// Without a folder name, the scope path itself points at the folder, so its parent is used.
		if ((uri.getName() == null || "".equals(uri.getName().trim())) && parentFolderPath.indexOf("/") > 0)
		{
			// indexOf("/") > 0 requires a separator after the first character, so scopes like "x"
			// or "/x" are left unchanged. On a system using "/" as separator, "a/b/c" becomes
			// "a/b".
			File f = new File(parentFolderPath);
			parentFolderPath = f.getParent();
		}

		setResult(GraphFolderInfo.createFolderInfo(new PropertyBag(result), uri, parentFolderPath));
	}
}
