/*
 * Holds an ordered list of custom show entries. The reading constructor creates the list, then
 * builds a SlideListEntry for each "custShow" child the reader reports. New empty entries can also
 * be appended with addShow. writeElement writes every entry as a "p:custShow" child in list order,
 * and getShows hands the entries out as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Контейнер пользовательских слайд-шоу.
 */
public class CustomShowList extends ElementBase
{
    private List<SlideListEntry> shows;

    /**
     * Все допустимые имена дочерних элементов для представления данного объекта.
     */
    private static final NameTable attributeNames = new NameTable("custShow");

    /**
     * Создаёт новый объект из разметки.
     *
     * @param reader Содержит не пустое значение.
     */
    public CustomShowList(XmlReader2 reader)
    {
        // The list must exist before readChildren runs, because the child handler adds to it.
        this.initList();

        this.readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Matching uses the local name, so the child's prefix plays no part. Both the
                // lookup and the SlideListEntry construction use the constructor's reader rather
                // than the element argument.
                switch (CustomShowList.attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        SlideListEntry show = new SlideListEntry(reader);
                        CustomShowList.this.shows.addItem(show);
                        return true;
                }

                // Children other than "custShow" are not consumed here and return false.
                return false;
            }
        });
    }

    /**
     * Создаёт пустой экземпляр класса.
     */
    public CustomShowList()
    {
        this.initList();
    }

    /**
     * Инициализация списка.
     */
    private void initList()
    {
        this.shows = new List<SlideListEntry>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        Iterator<SlideListEntry> useEnumerator = shows.iterator();
		try
		{
    		// Each entry writes itself with prefix "p" and name "custShow", whatever prefix this
    		// container itself was given.
    		while (useEnumerator.hasNext())
    			useEnumerator.next().writeElement ("p", writer, "custShow");
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and the finally block
			// runs even if an entry's write throws.
			if (ObjectCasts.isInstance (useEnumerator, IDisposable.class))
				((IDisposable) useEnumerator).dispose ();
		}

		writer.writeEndElement ();
    }

    /**
     * Добавляет в контейнер пользовательский слайд-шоу.
     * 
     * @return Результирующий объект.
     */
    public final SlideListEntry addShow() 
    { 
        // The entry is created empty and appended before it is returned, so the caller fills in
        // the object that the list already holds.
        SlideListEntry show = new SlideListEntry();
        
        shows.addItem(show); 
        
        return show; 
    }

    public final SlideListEntry[] getShows() 
    { 
        return shows.toArray(new SlideListEntry[0]); 
    }
}
