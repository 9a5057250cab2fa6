/*
 * Sends a request to a destination folder location with a body that names a source folder, and
 * turns the response into folder info. Both locations are parsed at construction and kept in
 * package-visible fields. The destination drives the URL and routing; the source contributes only
 * its name.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GraphFolderEntry extends ObjectLoader<GraphFolderInfo>
{
	final MailLocation folderUri;
	final MailLocation sourceUri;

	public GraphFolderEntry(LoaderContext context, String sourceFolderUri, String destinationFolderUri)
	{
		super(context);

		folderUri = MailLocation.parse(destinationFolderUri);
		sourceUri = MailLocation.parse(sourceFolderUri);
	}

	@Override
	public String getQueryString()
	{
		// The query is destination scope, "/", name and a decoded suffix. Unlike FolderEntry,
		// there is no blank-name check.
		return StringHelper.join
			(
				new String[]{
				folderUri.getScope(),
				"/",
				folderUri.getName(),
				StringDecoder.decode(new byte[]{})
				}
			);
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
		PropertyBag dic = new PropertyBag();
		// Only the source's name goes into the body; its scope, index and extra are ignored.
		dic.put(StringDecoder.decode(new byte[]{}), (Object) sourceUri.getName());

		return dic.toString();
	}

  @Override
  protected void onRequestSent(String result)
	{
		// The destination's scope is passed as the parent path of the returned folder.
		setResult(GraphFolderInfo.createFolderInfo(new PropertyBag(result), this.folderUri, this.folderUri.getScope()));
	}		
}
