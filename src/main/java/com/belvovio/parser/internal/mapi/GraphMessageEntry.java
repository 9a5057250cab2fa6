/*
 * Sends a message to a folder, defaulting to GraphKnownFolders.Inbox when no folder is given. The
 * body is the message serialized by GraphMessageInfo.toJson. From the response, a new MapiMessage
 * is rebuilt from the converted property collection. That message is stamped with an OBJECT_URI
 * location made from the destination folder, two strings from the response and the query string.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;

class GraphMessageEntry extends ObjectLoader<MapiMessage>
{
	private final MailLocation folderUri;
    private final MapiMessage message;

    public GraphMessageEntry(LoaderContext context, String destinationFolderUri, MapiMessage message)
    {
      super(context);
      // A null or whitespace-only destination is replaced by the Inbox location before parsing.
      this.folderUri = MailLocation.parse(StringHelper.trim(destinationFolderUri != null ? destinationFolderUri : "").length() == 0 ? GraphKnownFolders.Inbox : destinationFolderUri);
      this.message = message;
    }

    @Override
    public String getQueryString()
	{
		// "/" + name is added only when the name is non-blank. Scope "s" with name "" gives "s"
		// plus the suffix; with name "n" it gives "s/n" plus the suffix.
		return new TextBuilder2()
			.append(this.folderUri.getScope())
			.append(StringHelper.trim((this.folderUri.getName() != null ? this.folderUri.getName() : "")).length() == 0 ? "" : StringHelper.join(new String[]{"/", this.folderUri.getName()}))
			.append(StringDecoder.decode(new byte[]{}))
			.toString();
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
		return GraphMessageInfo.toJson(message);
	}

	@Override
	protected void onRequestSent(String result)
	{
		PropertyBag dic = new PropertyBag(result);
		MapiPropertyCollection properties = GraphMessageInfo.toPropertyCollection(dic);

		// The folder's type, index and extra are copied without the zero-index check the routing
		// overrides apply, and the query string becomes the location's scope.
		MailLocation ruri = new MailLocation(folderUri.getType(), dic.getString(""), dic.getString(StringDecoder.decode(new byte[]{})), getQueryString(), folderUri.getIndex(), folderUri.getExtra());
		// OBJECT_URI is set before the copy below so that the new message includes it.
		properties.setProperty(KnownPropertyList.OBJECT_URI, ruri.toEncodedString());

		// A new empty message receives the properties; the message passed to the constructor is
		// not changed by this step.
		setResult(new MapiMessage());
    for (KeyValuePair prop : properties)    
    {
       // Each entry's value is cast to MapiProperty, and its descriptor and data are copied onto
       // the result.
       getResult().setProperty(((MapiProperty) prop.getValue()).getDescriptor(), ((MapiProperty) prop.getValue()).getData());
	}
}
}
