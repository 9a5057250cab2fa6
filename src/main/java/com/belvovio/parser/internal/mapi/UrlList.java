package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

public class UrlList implements IGenericList<Url> {
    private final List<Url> items = new List<Url>();

    /**
     * Gets the preferred profile page of this list.
     * 
     */
    public final String getProfile() {
        for (Url url : this) {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getProfile()) && url.getPrefered()) {
                return url.getHref();
            }
        }
        return null;
    }

    /**
     * Sets the preferred profile page of this list.
     * 
     */
    public final void setProfile(String value) {
        Url url = new Url();
        url.setCategory(UrlCategory.getProfile());
        url.setHref(value);
        url.setPrefered(true);

        add(url);
    }

    /**
     * Gets the preferred home page of this list.
     * 
     */
    public final String getHomePage() {
        for (Url url : this) {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getHome()) && url.getPrefered()) {
                return url.getHref();
            }
        }
        return null;
    }

    /**
     * Sets the preferred home page of this list.
     * 
     */
    public final void setHomePage(String value) {
        Url url = new Url();
        url.setCategory(UrlCategory.getHome());
        url.setHref(value);
        url.setPrefered(true);

        add(url);
    }

    /**
     * Gets the preferred business home page of this list.
     * 
     */
    public final String getBusinessHomePage() {
        for (Url url : this) {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getWork()) && url.getPrefered()) {
                return url.getHref();
            }
        }
        return null;
    }

    /**
     * Sets the preferred business home page of this list.
     * 
     */
    public final void setBusinessHomePage(String value) {
        Url url = new Url();
        url.setCategory(UrlCategory.getWork());
        url.setHref(value);
        url.setPrefered(true);

        add(url);
    }

    /**
     * Gets the preferred File Transfer Protocol (FTP) location of this list.
     * 
     */
    public final String getFtp() {
        for (Url url : this) {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getFtp()) && url.getPrefered()) {
                return url.getHref();
            }
        }
        return null;
    }

    /**
     * Sets the preferred File Transfer Protocol (FTP) location of this list.
     * 
     */
    public final void setFtp(String value) {
        Url url = new Url();
        url.setCategory(UrlCategory.getFtp());
        url.setHref(value);
        url.setPrefered(true);

        add(url);
    }

    /**
     * Gets the preferred blog of this list.
     * 
     */
    public final String getBlog() {
        for (Url url : this) {
            if (UrlCategory.op_Equality(url.getCategory(), UrlCategory.getBlog()) && url.getPrefered()) {
                return url.getHref();
            }
        }
        return null;
    }

    /**
     * Sets the preferred blog of this list.
     * 
     */
    public final void setBlog(String value) {
        Url url = new Url();
        url.setCategory(UrlCategory.getBlog());
        url.setHref(value);
        url.setPrefered(true);

        add(url);
    }

    /**
     * Adds an object to the end of the {@link UrlList}.
     * 
     */
    public final void add(Url value) {
        Url item = value;
        // a preferred URL takes the preferred flag from the others of its category
        if (item.getPrefered()) {
            for (Url existing : items) {
                if (UrlCategory.op_Equality(existing.getCategory(), item.getCategory())) {
                    existing.setPrefered(false);
                }
            }
        }

        items.addItem(value);
    }

    /**
     * Inserts an element into the {@link UrlList} at the specified index.
     * 
     */
    public final void insert(int index, Url value) {
        Url item = value;
        if (item.getPrefered()) {
            for (Url existing : items) {
                if (UrlCategory.op_Equality(existing.getCategory(), item.getCategory())) {
                    existing.setPrefered(false);
                }
            }
        }

        items.insertItem(index, value);
    }

    /**
     * Gets the element at the specified index.
     * 
     */
    @Override
    public final Url get_Item(int index) {
        return items.get_Item(index);
    }

    /**
     * Sets the element at the specified index.
     * 
     */
    @Override
    public final void set_Item(int index, Url value) {
        Url item = value;
        if (item.getPrefered()) {
            for (Url existing : items) {
                if (UrlCategory.op_Equality(existing.getCategory(), item.getCategory())) {
                    existing.setPrefered(false);
                }
            }
        }

        items.set_Item(index, value);
    }

    /**
     * Determines whether an element is in the {@link UrlList}.
     * 
     */
    public final boolean contains(Url value) {
        return items.containsItem(value);
    }

    /**
     * Removes all elements from the {@link UrlList}.
     * 
     */
    @Override
    public final void clear() {
        items.clear();
    }

    /**
     * Gets the location of a specific object within the {@link UrlList}.
     * 
     */
    public final int indexOf(Url value) {
        return items.indexOf(value);
    }

    /**
     * Removes the first occurrence of a specific object from the {@link UrlList}.
     * 
     */
    public final boolean remove(Url value) {
        return items.removeItem(value);
    }

    /**
     * Removes the element at the specified index.
     * 
     */
    @Override
    public final void removeAt(int index) {
        items.removeAt(index);
    }

    /**
     * Copies the entire {@link UrlList} to a compatible one-dimensional array, starting at the
     * specified index of the target array.
     * 
     */
    public final void copyTo(Url[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    /**
     * Gets the number of elements actually contained in the {@link UrlList}.
     * 
     */
    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Gets a value indicating whether the {@link UrlList} is read-only.
     * 
     */
    @Override
    public final boolean isReadOnly() {
        return items.isReadOnly();
    }

    /**
     * Returns an enumerator that iterates through a collection.
     * 
     */
    @Override
    public final IGenericEnumerator<Url> iterator() {
        return items.iterator();
    }

    /**
     * Adds an object to the end of the {@link UrlList}.
     * 
     */
    @Override
    public void addItem(Url value) {
        add(value);
    }

    /**
     * Removes the first occurrence of a specific object from the {@link UrlList}.
     * 
     */
    @Override
    public boolean removeItem(Url value) {
        return remove(value);
    }

    /**
     * Inserts an element into the {@link UrlList} at the specified index.
     * 
     */
    @Override
    public void insertItem(int index, Url value) {
        insert(index, value);
    }

    @Override
    public int indexOfItem(Url value) {
        return indexOf(value);
    }

    /**
     * Determines whether an element is in the {@link UrlList}.
     * 
     */
    @Override
    public boolean containsItem(Url value) {
        return contains(value);
    }

    /**
     * Copies the entire {@link UrlList} to a compatible one-dimensional array, starting at the
     * specified index of the target array.
     * 
     */
    @Override
    public void copyToTArray(Url[] array, int arrayIndex) {
        copyTo(array, arrayIndex);
    }

}
