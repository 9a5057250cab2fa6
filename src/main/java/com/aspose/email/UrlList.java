package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** Represents list of URLs. */
public class UrlList implements g<Url>
{
    private final i<Url> items = new i<>();

    /** Gets preferred contact profile URL of the contact. */
    public final String getProfile()
    {
        for (Url url : this)
        {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getProfile()) && url.getPrefered())
            {
                return url.getHref();
            }
        }
        return null;
    }

    /** Sets preferred contact profile URL of the contact. */
    public final void setProfile(String value)
    {
        Url url = new Url();
        url.setCategory(UrlCategory.getProfile());
        url.setHref(value);
        url.setPrefered(true);
        add(url);
    }

    /** Gets preferred Home URL of the contact. */
    public final String getHomePage()
    {
        for (Url url : this)
        {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getHome()) && url.getPrefered())
            {
                return url.getHref();
            }
        }
        return null;
    }

    /** Sets preferred Home URL of the contact. */
    public final void setHomePage(String value)
    {
        Url url = new Url();
        url.setCategory(UrlCategory.getHome());
        url.setHref(value);
        url.setPrefered(true);
        add(url);
    }

    /** Gets preferred business URL of the contact. */
    public final String getBusinessHomePage()
    {
        for (Url url : this)
        {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getWork()) && url.getPrefered())
            {
                return url.getHref();
            }
        }
        return null;
    }

    /** Sets preferred business URL of the contact. */
    public final void setBusinessHomePage(String value)
    {
        Url url = new Url();
        url.setCategory(UrlCategory.getWork());
        url.setHref(value);
        url.setPrefered(true);
        add(url);
    }

    /** Gets preferred FTP URL of the contact. */
    public final String getFtp()
    {
        for (Url url : this)
        {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getFtp()) && url.getPrefered())
            {
                return url.getHref();
            }
        }
        return null;
    }

    /** Sets preferred FTP URL of the contact. */
    public final void setFtp(String value)
    {
        Url url = new Url();
        url.setCategory(UrlCategory.getFtp());
        url.setHref(value);
        url.setPrefered(true);
        add(url);
    }

    /** Gets preferred Blog URL of the contact. */
    public final String getBlog()
    {
        for (Url url : this)
        {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getBlog()) && url.getPrefered())
            {
                return url.getHref();
            }
        }
        return null;
    }

    /** Sets preferred Blog URL of the contact. */
    public final void setBlog(String value)
    {
        Url url = new Url();
        url.setCategory(UrlCategory.getBlog());
        url.setHref(value);
        url.setPrefered(true);
        add(url);
    }

    /**
     Adds a {@link com.aspose.email.Url} to the collection.
     
     @param value URL to be added.
    */
    public final void add(Url value)
    {
        if (value.getPrefered())
        {
            for (Url url : items)
            {
                if (UrlCategory.op_Equality(url.getCategory(), value.getCategory()))
                {
                    url.setPrefered(false);
                }
            }
        }
        items.addItem(value);
    }

    /**
     Inserts a {@link com.aspose.email.Url} into the collection at specified location.
     
     @param index Position index to insert at.
     @param value URL to be inserted.
    */
    public final void insert(int index, Url value)
    {
        if (value.getPrefered())
        {
            for (Url url : items)
            {
                if (UrlCategory.op_Equality(url.getCategory(), value.getCategory()))
                {
                    url.setPrefered(false);
                }
            }
        }
        items.insertItem(index, value);
    }

    /** Gets {@link com.aspose.email.Url} at specified index in the collection. */
    @Override
    public final Url get_Item(int index)
    {
        return items.get_Item(index);
    }

    /** Sets {@link com.aspose.email.Url} at specified index. */
    @Override
    public final void set_Item(int index, Url value)
    {
        if (value.getPrefered())
        {
            for (Url url : items)
            {
                if (UrlCategory.op_Equality(url.getCategory(), value.getCategory()))
                {
                    url.setPrefered(false);
                }
            }
        }
        items.set_Item(index, value);
    }

    /**
     Determines whether {@link com.aspose.email.Url} exists in the collection.
     
     @param value URL to locate in the collection.
     @return true if the URL exists in the collection otherwise false.
    */
    public final boolean contains(Url value)
    {
        return items.containsItem(value);
    }

    /** Removes all {@link com.aspose.email.Url} from the collection. */
    @Override
    public final void clear()
    {
        items.clear();
    }

    /**
     Gets the index of specified {@link com.aspose.email.Url} in the collection.
     
     @param value URL to locate in the collection.
     @return The index of item if found in the collection otherwise -1.
    */
    public final int indexOf(Url value)
    {
        return items.indexOf(value);
    }

    /**
     Removes first occurrence of {@link com.aspose.email.Url} in the collection.
     
     @param value URL to be removed.
    */
    public final boolean remove(Url value)
    {
        return items.removeItem(value);
    }

    /**
     Removes {@link com.aspose.email.Url} at specified index in the collection.
     
     @param index Position index to remove item from.
    */
    @Override
    public final void removeAt(int index)
    {
        items.removeAt(index);
    }

    /**
     Copies the entire {@link com.aspose.email.UrlList} to a compatible one-dimensional array, starting at the specified index.
     
     @param array The one-dimensional array.
     @param index The zero based index in array at which copying starts.
    */
    public final void copyTo(Url[] array, int index)
    {
        items.copyToTArray(array, index);
    }

    /** Gets the number of {@link com.aspose.email.Url} contained in the {@link com.aspose.email.UrlList}. */
    @Override
    public final int size()
    {
        return items.size();
    }

    /** Gets a value indicating whether the {@link com.aspose.email.UrlList} is read-only. */
    @Override
    public final boolean isReadOnly()
    {
        return items.isReadOnly();
    }

    /** Returns an enumerator that iterates through collection. */
    @Override
    public final e<Url> iterator()
    {
        return items.iterator();
    }

    @Override
    public void addItem(Url value)
    {
        add(value);
    }

    @Override
    public boolean removeItem(Url value)
    {
        return remove(value);
    }

    @Override
    public void insertItem(int index, Url value)
    {
        insert(index, value);
    }

    @Override
    public int indexOfItem(Url value)
    {
        return indexOf(value);
    }

    @Override
    public boolean containsItem(Url value)
    {
        return contains(value);
    }

    @Override
    public void copyToTArray(Url[] array, int index)
    {
        copyTo(array, index);
    }
}
