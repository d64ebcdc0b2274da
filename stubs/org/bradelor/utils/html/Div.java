package org.bradelor.utils.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host's HTML div: its children, text or elements, rendered in order.
 */
public class Div
{
    private List m_children = new ArrayList();

    /** A null child is skipped. */
    public void addChild(Object child)
    {
        if (child != null)
            m_children.add(child);
    }

    public String toString()
    {
        StringBuffer html = new StringBuffer("<div>");
        for (Iterator iter = m_children.iterator(); iter.hasNext(); )
        {
            html.append(iter.next());
        }
        return html.append("</div>").toString();
    }
}
