/*
 * Keeps rows and cells in the order they were added and renders them as bare table, row and cell
 * tags.
 */
package org.bradelor.utils.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host's HTML table: rows of cells.
 */
public class Table
{
    private List m_rows = new ArrayList();

    public Row addRow()
    {
        Row row = new Row();
        m_rows.add(row);
        return row;
    }

    public String toString()
    {
        StringBuffer html = new StringBuffer("<table>");
        for (Iterator iter = m_rows.iterator(); iter.hasNext(); )
        {
            html.append(iter.next());
        }
        return html.append("</table>").toString();
    }

    /**
     * A table row.
     */
    public static class Row
    {
        private List m_cells = new ArrayList();

        public void addColumn(Object cell)
        {
            m_cells.add(cell);
        }

        public String toString()
        {
            StringBuffer html = new StringBuffer("<tr>");
            for (Iterator iter = m_cells.iterator(); iter.hasNext(); )
            {
                html.append("<td>").append(iter.next()).append("</td>");
            }
            return html.append("</tr>").toString();
        }
    }
}
