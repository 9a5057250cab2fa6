/*
 * Holds seven job-related text values of a contact (title, company, department, office location,
 * manager, assistant, profession). It moves them between plain fields, a message item, a property
 * collection and a VCard property list. Getters and setters go through the base class: while a
 * message is attached, reads come from the message by tag and writes go to both the message and
 * the field; with no message, only the field is used. attachTo stores the message and then writes
 * all seven fields into it through saveProperties. addProperties turns the current values back
 * into VCard properties.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.af.f;
import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 * Contains properties structure of contact's job (<see cref="MapiProperty"/> collection).
*/
public final class MapiContactProfessionalPropertySet extends MapiContactPropertySet
{
	

	/**
	 * These fields hold the values while no message is attached; each setter also keeps them
	 * current, and saveProperties writes them to the message on attach.
	 */
	private String title;
	private String companyName;
	private String departmentName;
	private String officeLocation;
	private String managerName;
	private String assistant;
	private String profession;


	/**
	 Initializes a new instance of the MapiContactProfessionalPropertySet class.
	 
	*/
	public MapiContactProfessionalPropertySet()
	{
	}

	/**
	 Initializes a new instance of the MapiContactProfessionalPropertySet class with company name and title.
	 
	 @param companyName Company.
	 @param title Job title.
	*/
	public MapiContactProfessionalPropertySet(String companyName, String title)
	{
		// message is null here, so the setters store only the fields.
		this.setCompanyName(companyName);
		this.setTitle(title);
	}


	MapiContactProfessionalPropertySet(MapiMessageItemBase msg)
	{
		ArgumentValidator.checkNotNull(msg, ByteStringDecoder.decode(new byte[]{}));

		// Only the message is kept; the fields stay null, and the getters read through the message
		// instead.
		this.message = msg;
	}

	/**
	 Initializes a new instance of the MapiContactProfessionalPropertySet class from <see cref="MapiPropertyCollection"/>.
	 
	 @param properties Use to extract properties from properties collection.
	*/
	public MapiContactProfessionalPropertySet(MapiPropertyCollection properties)
	{
		// Fields are assigned directly rather than through the setters; message is null here, so
		// the result is the same. Each value is copied through toString() only when its key is
		// present.
		if (properties.containsKey(974585886L))
		{
			title = properties.get_Item(974585886).toString();
		}

		if (properties.containsKey(974520350L))
		{
			companyName = properties.get_Item(974520350).toString();
		}

		if (properties.containsKey(974651422L))
		{
			departmentName = properties.get_Item(974651422).toString();
		}

		if (properties.containsKey(974716958L))
		{
			officeLocation = properties.get_Item(974716958).toString();
		}

		if (properties.containsKey(978190366L))
		{
			managerName = properties.get_Item(978190366).toString();
		}

		if (properties.containsKey(976224286L))
		{
			assistant = properties.get_Item(976224286).toString();
		}

		if (properties.containsKey(977666078L))
		{
			profession = properties.get_Item(977666078).toString();
		}
	}

	MapiContactProfessionalPropertySet(VCardPropertyList properties)
	{
		// Each block checks contains and then calls find for a decoded name; message is null, so
		// the setters change only the fields.
		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setTitle(properties.find(ByteStringDecoder.decode(new byte[]{})).getUnescapedValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			// Part 0 of the split value becomes the company and part 1, if present, the
			// department; any further parts are ignored. For example, parts [X, Y, Z] give company
			// X and department Y.
			String[] org = VCardProperty.splitValue(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());

			if (org.length > 0)
			{
				this.setCompanyName(org[0]);

				if (org.length > 1)
				{
					this.setDepartmentName(org[1]);
				}
			}
		}

		// Four lookups can each set the manager, and they run in order, so the last one present
		// wins. Manager, assistant and profession use getValue(), while title uses
		// getUnescapedValue().
		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setManagerName(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setManagerName(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setManagerName(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setManagerName(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		// As with the manager, four lookups can set the assistant, and the last one present wins.
		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setAssistant(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setAssistant(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setAssistant(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setAssistant(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		// Two lookups can set the profession, and the second wins when both are present.
		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setProfession(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}

		if (properties.contains(ByteStringDecoder.decode(new byte[]{})))
		{
			this.setProfession(properties.find(ByteStringDecoder.decode(new byte[]{})).getValue());
		}
	}


	/**
	 * All seven fields are assigned with no message, so nothing is written anywhere until attachTo
	 * is called.
	 */
	MapiContactProfessionalPropertySet(String companyName, String departmentName, String officeLocation, String title, String managerName, String assistant, String profession)
	{
		this.companyName = companyName;
		this.departmentName = departmentName;
		this.officeLocation = officeLocation;
		this.title = title;
		this.managerName = managerName;
		this.assistant = assistant;
		this.profession = profession;
	}

	/**
	 Gets contact's job title.
	 
	*/
	public final String getTitle()
	{
		// With a message attached, the getter returns the message's value for the tag and ignores
		// the field; otherwise it returns the field. The other getters below work the same way
		// with their own tags.
		return this.getStringProperty(974585886, title);
	}

	/**
	 Sets contact's job title.
	 
	*/
	public final void setTitle(String value)
	{
		// The field is passed in a one-element array so the base method can write the new value
		// back into it; the message, if any, is updated under the same tag. The other setters
		// below follow this pattern.
		String[] tempVar = {title};
		this.setStringProperty(974585886, value, tempVar);
		title = tempVar[0];
	}

	/**
	 Gets the name of the contact's company.
	 
	*/
	public final String getCompanyName()
	{
		return this.getStringProperty(974520350, companyName);
	}

	/**
	 Sets the name of the contact's company.
	 
	*/
	public final void setCompanyName(String value)
	{
		String[] tempVar = {companyName};
		this.setStringProperty(974520350, value, tempVar);
		companyName = tempVar[0];
	}

	/**
	 Gets the name of the contact's department.
	 
	*/
	public final String getDepartmentName()
	{
		return this.getStringProperty(974651422, departmentName);
	}

	/**
	 Sets the name of the contact's department.
	 
	*/
	public final void setDepartmentName(String value)
	{
		String[] tempVar = {departmentName};
		this.setStringProperty(974651422, value, tempVar);
		departmentName = tempVar[0];
	}

	/**
	 Gets the location of the contact's office.
	 
	*/
	public final String getOfficeLocation()
	{
		return this.getStringProperty(974716958, officeLocation);
	}

	/**
	 Sets the location of the contact's office.
	 
	*/
	public final void setOfficeLocation(String value)
	{
		String[] tempVar = {officeLocation};
		this.setStringProperty(974716958, value, tempVar);
		officeLocation = tempVar[0];
	}

	/**
	 Gets the name of the contact's manager.
	 
	*/
	public final String getManagerName()
	{
		return this.getStringProperty(978190366, managerName);
	}

	/**
	 Sets the name of the contact's manager.
	 
	*/
	public final void setManagerName(String value)
	{
		String[] tempVar = {managerName};
		this.setStringProperty(978190366, value, tempVar);
		managerName = tempVar[0];
	}

	/**
	 Gets the name of the contact's assistant.
	 
	*/
	public final String getAssistant()
	{
		return this.getStringProperty(976224286, assistant);
	}

	/**
	 Sets the name of the contact's assistant.
	 
	*/
	public final void setAssistant(String value)
	{
		String[] tempVar = {assistant};
		this.setStringProperty(976224286, value, tempVar);
		assistant = tempVar[0];
	}

	/**
	 Gets the contact's profession.
	 
	*/
	public final String getProfession()
	{
		return this.getStringProperty(977666078, profession);
	}

	/**
	 Sets the contact's profession.
	 
	*/
	public final void setProfession(String value)
	{
		String[] tempVar = {profession};
		this.setStringProperty(977666078, value, tempVar);
		profession = tempVar[0];
	}

	/**
	 * Values are read through the getters, so with a message attached the message's values are
	 * exported. Properties are added in the order title, profession, organization, manager,
	 * assistant, and each is added only when r.a returns false for its value.
	 */
	final void addProperties(VCardPropertyList properties)
	{
		if (!r.a(this.getTitle()))
		{
			VCardProperty titleProperty = new VCardProperty();
			titleProperty.setName(ByteStringDecoder.decode(new byte[]{}));
			titleProperty.setValue(this.getTitle());
			properties.addItem(titleProperty);
		}

		if (!r.a(this.getProfession()))
		{
			VCardProperty professionProperty = new VCardProperty();
			professionProperty.setName(ByteStringDecoder.decode(new byte[]{}));
			professionProperty.setValue(this.getProfession());
			properties.addItem(professionProperty);
		}

		// Company and department are combined by r.a and f.a into one organization value, so a
		// single property carries both.
		String org = f.a(r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{this.getCompanyName(), this.getDepartmentName()}), ByteStringDecoder.decode(new byte[]{}), r.a);

		if (!r.a(org))
		{
			VCardProperty orgProperty = new VCardProperty();
			orgProperty.setName(ByteStringDecoder.decode(new byte[]{}));
			orgProperty.setValue(org);
			properties.addItem(orgProperty);
		}

		if (!r.a(this.getManagerName()))
		{
			VCardProperty managerProperty = new VCardProperty();
			managerProperty.setName(ByteStringDecoder.decode(new byte[]{}));
			managerProperty.setValue(this.getManagerName());
			properties.addItem(managerProperty);
		}

		if (!r.a(this.getAssistant()))
		{
			VCardProperty assistantProperty = new VCardProperty();
			assistantProperty.setName(ByteStringDecoder.decode(new byte[]{}));
			assistantProperty.setValue(this.getAssistant());
			properties.addItem(assistantProperty);
		}
	}

	@Override
	void attachTo(MapiMessageItemBase message)
	{
		this.message = message;
		// saveProperties writes to this.message, so the message must be stored first.
		this.saveProperties();
	}

	private void saveProperties()
	{
		// Each field is written with the same tag its getter and setter use, so values read back
		// after attaching correspond to these fields.
		StringPropertyWriter.write(974585886, this.title, this.message);
		StringPropertyWriter.write(974520350, this.companyName, this.message);
		StringPropertyWriter.write(974651422, this.departmentName, this.message);
		StringPropertyWriter.write(974716958, this.officeLocation, this.message);
		StringPropertyWriter.write(978190366, this.managerName, this.message);
		StringPropertyWriter.write(976224286, this.assistant, this.message);
		StringPropertyWriter.write(977666078, this.profession, this.message);
	}
}
