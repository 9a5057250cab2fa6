/*
 * Holds the organization part of a vCard: name, departments, title, role, logo and agent. The
 * package-private constructor reads these from a parsed VCardPropertyList and removes each
 * property it uses. writeProperties appends them back in the order title, role, agent,
 * organization, logo. The organization name and the departments travel together in one property:
 * the first split part is the name and the rest are departments.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.specialized.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.util.Iterator;

/** 
 Provides information about a vCard's organization.
*/
public final class VCardOrganization
{
	/** 
	 Name of the organization.
	*/
	private String organizationName;
	/** 
	 The collection of organization departments.
	*/
	private a_2 departments = new a_2();
	/** 
	 Title of the vCard.
	*/
	private String title;
	/** 
	 Role in the organization.
	*/
	private String role;
	/** 
	 Organization logo.
	*/
	private VCardPhoto logo;
	/** 
	 Agent.
	*/
	private VCardAgent agent;
	
	////// <summary>
	////// Initializes a new instance of the VCardOrganization class.
	////// </summary>
	public VCardOrganization()
	{
	}
	
	/**
	 * A null list throws e. A missing property leaves its field null, except departments, which
	 * stays the empty collection made at construction.
	 */
	VCardOrganization(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			this.title = properties.get(ByteStringDecoder.decode(new byte[] {})).getText();
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			this.role = properties.get(ByteStringDecoder.decode(new byte[] {})).getText();
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			// The logo reuses VCardPhoto, so it is read the same way as the identity photo.
			this.logo = new VCardPhoto(properties.get(ByteStringDecoder.decode(new byte[] {})));
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			this.agent = new VCardAgent(properties.get(ByteStringDecoder.decode(new byte[] {})));
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (properties.contains(ByteStringDecoder.decode(new byte[] {})))
		{
			// Example: if split gives [Acme, Sales, East], organizationName becomes Acme, and all
			// three are added to departments before index 0 is removed, leaving [Sales, East].
			// With one part departments stay empty. With zero parts nothing is set, but the
			// property is still removed.
			String[] parts = VCardProperty.split(properties.get(ByteStringDecoder.decode(new byte[] {})).getText());
			if (parts.length > 0)
			{
				this.organizationName = parts[0];
				if (parts.length > 1)
				{
					this.departments.addRange(parts);
					this.departments.removeAt(0);
				}
			}
			
			properties.remove(ByteStringDecoder.decode(new byte[] {}));
		}
	}
	
	/** 
	 Title of the vCard.
	*/
	public final String getTitle()
	{
		return this.title;
	}
	public final void setTitle(String value)
	{
		this.title = value;
	}
	
	/** 
	 Role in the organization.
	*/
	public final String getRole()
	{
		return this.role;
	}
	public final void setRole(String value)
	{
		this.role = value;
	}
	
	/** 
	 Organization logo.
	*/
	public final VCardPhoto getLogo()
	{
		return this.logo;
	}
	public final void setLogo(VCardPhoto value)
	{
		this.logo = value;
	}
	
	/** 
	 Agent.
	*/
	public final VCardAgent getAgent()
	{
		return this.agent;
	}
	public final void setAgent(VCardAgent value)
	{
		this.agent = value;
	}
	
	/** 
	 Name of the organization.
	*/
	public final String getOrganization()
	{
		return this.organizationName;
	}
	public final void setOrganization(String value)
	{
		this.organizationName = value;
	}
	
	/** 
	 The collection of organization departments.
	*/
	public final a_2 getDepartments()
	{
		return this.departments;
	}
	/**
	 * This accepts null, and writeProperties checks for null before iterating.
	 */
	public final void setDepartments(a_2 value)
	{
		this.departments = value;
	}
	
	/**
	 * A null list throws e; each field that fails its check adds no property.
	 */
	final void writeProperties(VCardPropertyList properties)
	{
		if (properties == null)
		{
			throw new e(ByteStringDecoder.decode(new byte[] {}));
		}
		
		if (!r.a(this.title))
		{
			VCardProperty property = new VCardProperty();
			
			property.setName(ByteStringDecoder.decode(new byte[] {}));
			property.setValue(this.title);
			properties.add(ByteStringDecoder.decode(new byte[] {}), property);
		}
		
		if (!r.a(this.role))
		{
			VCardProperty property = new VCardProperty();
			
			property.setName(ByteStringDecoder.decode(new byte[] {}));
			property.setValue(this.role);
			properties.add(ByteStringDecoder.decode(new byte[] {}), property);
		}
		
		if (this.agent != null)
		{
			properties.add(ByteStringDecoder.decode(new byte[] {}), this.agent.toInternal());
		}
		
		// Departments are copied into a fresh list, so the name can be put in front without
		// changing the stored collection.
		i<String> names = new i<String>();
		if (this.departments != null && this.departments.size() > 0)
		{
			Iterator iterator = this.departments.iterator();
			while (iterator.hasNext())
			{
				names.addItem((String) iterator.next());
			}
		}
		
		if (!r.a(this.organizationName) || names.size() > 0)
		{
			// The name goes in at index 0 even when it is null or empty, so departments keep
			// positions 1 onward, matching the reader, which takes part 0 as the name. Example: no
			// name with departments [Sales] gives [null, Sales] before the join.
			names.insertItem(0, this.organizationName);
			VCardProperty property = new VCardProperty();
			
			property.setName(ByteStringDecoder.decode(new byte[] {}));
			property.setValue(VCardProperty.join((String[]) names.toArray(new String[0])));
			properties.add(ByteStringDecoder.decode(new byte[] {}), property);
		}
		
		if (this.logo != null)
		{
			// The logo writes itself through toHeader under the name passed here.
			properties.add(ByteStringDecoder.decode(new byte[] {}), this.logo.toHeader(ByteStringDecoder.decode(new byte[] {})));
		}
	}
}
