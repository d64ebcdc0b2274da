package com.bradelor.bundle.alerts;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bradelor.utils.html.Select;

/**
 * Stand-in for the host's alerts service: the contacts, and a mail server stand-in that writes
 * each sent mail as a file into the outbox folder (the system property alerts.outbox, by default
 * "outbox").
 */
public class AlertsService
{
    private static AlertsService m_instance = null;

    private List m_contacts = new ArrayList();
    private int m_sent = 0;

    public synchronized static AlertsService getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new AlertsService();
        }
        return m_instance;
    }

    /** Host side. */
    public synchronized void addContact(Contact contact)
    {
        m_contacts.add(contact);
    }

    /** The contacts of that type, never null. */
    public synchronized List getContacts(int type)
    {
        List found = new ArrayList();
        for (Iterator iter = m_contacts.iterator(); iter.hasNext(); )
        {
            Contact c = (Contact)iter.next();
            if (c.getType() == type)
                found.add(c);
        }
        return found;
    }

    public synchronized Contact getContact(int id)
    {
        for (Iterator iter = m_contacts.iterator(); iter.hasNext(); )
        {
            Contact c = (Contact)iter.next();
            if (c.getId() == id)
                return c;
        }
        return null;
    }

    /**
     * A select named prefix + "contact.Id" of the contacts of that type, curId selected.
     */
    public Select getContactsSelect(String prefix, String curId, int type)
    {
        List cts = getContacts(type);
        Object[] values = new Object[cts.size()];
        for (int i = 0; i < values.length; i++)
        {
            Contact c = (Contact)cts.get(i);
            values[i] = new String[] {String.valueOf(c.getId()), c.getName()};
        }
        return new Select(prefix + "contact.Id", false, (curId == null ? null : new Object[] {curId}), values);
    }

    /**
     * Writes the mail to the contact into the outbox. False when the contact is unknown or the
     * file cannot be written.
     */
    public boolean sendMail(int contactId, String subject, String body, String attachmentPath)
    {
        Contact c = getContact(contactId);
        if (c == null)
            return false;
        File outbox = new File(System.getProperty("alerts.outbox", "outbox"));
        outbox.mkdirs();
        Writer out = null;
        try
        {
            synchronized (this)
            {
                out = new FileWriter(new File(outbox, "mail-" + (++m_sent) + ".txt"));
            }
            out.write("To: " + c.getAddress() + "\nSubject: " + subject + "\nAttachment: " + attachmentPath + "\n\n" + body);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
