/*
 * Sends a request to a destination folder with a body that identifies a source message. The
 * response is rebuilt into a new MapiMessage. The message's OBJECT_URI is a location that takes
 * its type, index and extra from the destination, two strings from the response, and a scope built
 * from the source path. Both locations are parsed once at construction.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;

class MessageEntry extends ObjectLoader<MapiMessage>
{
	final MailLocation folderUri;
	final MailLocation sourceUri;
	protected boolean initialized = false;
	public MessageEntry(LoaderContext context, String sourceMessageUri, String destinationFolderUri)
	{
		super(context);

		folderUri = MailLocation.parse(destinationFolderUri);
		// The destination drives the URL and routing; the source feeds only the body and the scope
		// of the result's location.
		sourceUri = MailLocation.parse(sourceMessageUri);
	}

	@Override
	public String getQueryString()
	{
		// The query is destination scope, "/", name and a decoded suffix, with no blank-name
		// check.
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

		String name = sourceUri.getName() != null ? sourceUri.getName() : "";
		// There are three cases. A non-blank source name is sent as is. Otherwise, if the scope
		// starts with a decoded prefix, it is sent with that prefix text replaced by an empty
		// string. Otherwise the scope is sent unchanged.
		if (StringHelper.trim(name).length() > 0)
			dic.put(StringDecoder.decode(new byte[]{}), (Object) sourceUri.getName());
		else if (StringHelper.startsWith(sourceUri.getScope(), StringDecoder.decode(new byte[]{})))
			dic.put(StringDecoder.decode(new byte[]{}), (Object) StringHelper.replace(sourceUri.getScope(), StringDecoder.decode(new byte[]{}), ""));
		else
			dic.put(StringDecoder.decode(new byte[]{}), (Object) sourceUri.getScope());
		return dic.toString();
	}

  @Override
  protected void onRequestSent(String result)
	{
		PropertyBag dic = new PropertyBag(result);
		MapiPropertyCollection properties = GraphMessageInfo.toPropertyCollection(dic);

		String name = sourceUri.getName() != null ? sourceUri.getName() : "";
		// Source scope "f" with name "m" gives "f/m"; a blank name leaves "f". A decoded suffix is
		// then appended to form the new location's scope.
		String scope = StringHelper.trim(name).length() == 0 ? sourceUri.getScope() : StringHelper.join(new String[]{sourceUri.getScope(), "/", sourceUri.getName()});
		// The destination's type, index and extra are copied without the zero-index check used for
		// routing.
		MailLocation ruri = new MailLocation(folderUri.getType(), dic.getString(""), dic.getString(StringDecoder.decode(new byte[]{})), StringHelper.concat(scope, StringDecoder.decode(new byte[]{})), folderUri.getIndex(), folderUri.getExtra());
		properties.setProperty(KnownPropertyList.OBJECT_URI, ruri.toEncodedString());


		 // A fresh message receives every converted property, OBJECT_URI included, since it was
		 // set just above.
		 setResult(new MapiMessage());
	
	 for (KeyValuePair prop : properties )			
		 {
      getResult().setProperty(((MapiProperty) prop.getValue()).getDescriptor(), ((MapiProperty) prop.getValue()).getData());
		 }
	
	}
}
