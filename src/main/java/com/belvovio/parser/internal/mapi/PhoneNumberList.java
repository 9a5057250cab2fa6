/*
 * Keeps an ordered list of phone numbers and offers a get/set pair per category on top of it. Each
 * setter appends a new preferred entry rather than replacing an old one. Every insertion path
 * (add, insert, set_Item and the interface adapters) first clears the preferred flag on existing
 * entries of the same category. Each getter then scans in list order for the first entry of its
 * category that is still preferred, which is the one from the latest preferred insertion for that
 * category. Removal, lookup and copy operations go straight to the wrapped List without touching
 * preferred flags.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

public class PhoneNumberList implements IGenericList<PhoneNumber> {
    /**
     * Backing storage; every read, write and iteration goes through this list.
     */
    private final List<PhoneNumber> numbers;

    public PhoneNumberList() {
        this.numbers = new List<PhoneNumber>();
    }

    /**
     * Example: setHome("1") then setHome("2") leaves two home entries, of which only the second is
     * preferred, so this returns "2". It returns null when no home entry is preferred, which
     * includes the case where the preferred one was removed.
     */
    public final String getHome() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getHome()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    /**
     * Never overwrites: each call adds one entry, and add demotes the earlier home entries.
     */
    public final void setHome(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getHome());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getWork() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getWork()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setWork(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getWork());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    /**
     * Categories are matched by display text, so entries made with new
     * PhoneNumberCategory(description) match here only when their formatted text equals that of
     * the plain custom category.
     */
    public final String getCustom() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getCustom()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setCustom(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getCustom());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    /**
     * Looks up the primary category only; it does not return the preferred number of other
     * categories.
     */
    public final String getPrefered() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getPrimary()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    /**
     * Stores the number under the primary category. Like the other setters, it appends and demotes
     * older primary entries.
     */
    public final void setPrefered(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getPrimary());
        number.setPrefered(true);
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getMobile() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getMobile()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setMobile(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getMobile());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getFax() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getFax()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setFax(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getFax());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getPager() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getPager()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setPager(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getPager());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getCar() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getCar()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setCar(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getCar());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getIsdn() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getIsdn()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setIsdn(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getIsdn());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getTelex() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getTelex()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setTelex(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getTelex());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getCallback() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getCallback()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setCallback(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getCallback());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getRadio() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getRadio()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setRadio(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getRadio());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getCompany() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getCompany()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setCompany(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getCompany());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getTtyTdd() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getTtyTdd()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setTtyTdd(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getTtyTdd());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getAssistant() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getAssistant()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setAssistant(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getAssistant());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getWorkFax() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getWorkFax()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setWorkFax(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getWorkFax());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    public final String getHomeFax() {
        for (PhoneNumber number : this) {
            if (PhoneNumberCategory.op_Equality(number.getCategory(), PhoneNumberCategory.getHomeFax()) && number.getPrefered()) {
                return number.getNumber();
            }
        }
        return null;
    }

    public final void setHomeFax(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setCategory(PhoneNumberCategory.getHomeFax());
        number.setNumber(value);
        number.setPrefered(true);
        add(number);
    }

    /**
     * value must be non-null, since its preferred flag is read first. When it is preferred, every
     * existing entry whose category compares equal is demoted before the append; two null
     * categories also compare equal. So, as long as entries change only through this class, at
     * most one entry per category stays preferred.
     */
    public final void add(PhoneNumber value) {
        if (value.getPrefered()) {
            for (PhoneNumber number : this.numbers) {
                if (PhoneNumberCategory.op_Equality(number.getCategory(), value.getCategory())) {
                    number.setPrefered(false);
                }
            }
        }
        numbers.addItem(value);
    }

    /**
     * Demotes entries the same way add does, but places the new entry at index. Later entries
     * shift, and position does not decide preference because only the new entry stays preferred.
     */
    public final void insert(int index, PhoneNumber value) {
        if (value.getPrefered()) {
            for (PhoneNumber number : this.numbers) {
                if (PhoneNumberCategory.op_Equality(number.getCategory(), value.getCategory())) {
                    number.setPrefered(false);
                }
            }
        }
        numbers.insertItem(index, value);
    }

    @Override
    public final PhoneNumber get_Item(int index) {
        return numbers.get_Item(index);
    }

    /**
     * Demotion runs before the replacement, so the entry at index is also demoted if it shares the
     * category, and is then overwritten. A non-preferred replacement leaves all flags as they
     * were, so replacing a category's preferred entry this way leaves that category with none.
     */
    @Override
    public final void set_Item(int index, PhoneNumber value) {
        if (value.getPrefered()) {
            for (PhoneNumber number : this.numbers) {
                if (PhoneNumberCategory.op_Equality(number.getCategory(), value.getCategory())) {
                    number.setPrefered(false);
                }
            }
        }
        numbers.set_Item(index, value);
    }

    public final boolean contains(PhoneNumber value) {
        return numbers.containsItem(value);
    }

    @Override
    public final void clear() {
        numbers.clear();
    }

    public final int indexOf(PhoneNumber value) {
        return numbers.indexOf(value);
    }

    /**
     * Removing an entry does not change the flags of the others. If the preferred entry of a
     * category is removed, its getter returns null even when older entries of that category
     * remain; removeAt behaves the same way.
     */
    public final boolean remove(PhoneNumber value) {
        return numbers.removeItem(value);
    }

    @Override
    public final void removeAt(int index) {
        numbers.removeAt(index);
    }

    @Override
    public final boolean isReadOnly() {
        return numbers.isReadOnly();
    }

    public final void copyTo(PhoneNumber[] array, int index) {
        numbers.copyToTArray(array, index);
    }

    @Override
    public final int size() {
        return numbers.size();
    }

    /**
     * The getters' for-each loops over this use this enumerator from the backing list.
     */
    @Override
    public final IGenericEnumerator<PhoneNumber> iterator() {
        return numbers.iterator();
    }

    /**
     * The interface adapters forward to the public methods, so adding or inserting through
     * IGenericList demotes preferred flags in the same way.
     */
    @Override
    public void addItem(PhoneNumber value) {
        add(value);
    }

    @Override
    public boolean removeItem(PhoneNumber value) {
        return remove(value);
    }

    @Override
    public void insertItem(int index, PhoneNumber value) {
        insert(index, value);
    }

    @Override
    public int indexOfItem(PhoneNumber value) {
        return indexOf(value);
    }

    @Override
    public boolean containsItem(PhoneNumber value) {
        return contains(value);
    }

    @Override
    public void copyToTArray(PhoneNumber[] array, int index) {
        copyTo(array, index);
    }
}
