package org.bradelor.utils.html;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's HTML select element. Each value is a String, or a String[] {value,
 * label}; the values found in curVals are selected.
 */
public class Select
{
    private String m_name;
    private boolean m_multiple;
    private List m_curVals;
    private Object[] m_values;
    private StringBuffer m_attributes = new StringBuffer();

    public Select(String name, boolean multiple, Object[] curVals, Object[] values)
    {
        m_name = name;
        m_multiple = multiple;
        m_curVals = (curVals == null ? Arrays.asList(new Object[0]) : Arrays.asList(curVals));
        m_values = values;
    }

    public void addAttribute(String name, String value)
    {
        m_attributes.append(' ').append(name).append("=\"").append(value).append('"');
    }

    private static String[] getOption(Object value)
    {
        if (value instanceof String[])
            return (String[])value;
        return new String[] {String.valueOf(value), String.valueOf(value)};
    }

    /**
     * The selected options, each a String[] {value, label}.
     */
    public Set getSelected()
    {
        Set selected = new LinkedHashSet();
        for (int i = 0; i < m_values.length; i++)
        {
            String[] option = getOption(m_values[i]);
            if (m_curVals.contains(option[0]))
                selected.add(option);
        }
        return selected;
    }

    public String toString()
    {
        StringBuffer html = new StringBuffer("<select name=\"").append(m_name).append('"');
        if (m_multiple)
            html.append(" multiple=\"multiple\"");
        html.append(m_attributes).append('>');
        for (int i = 0; i < m_values.length; i++)
        {
            String[] option = getOption(m_values[i]);
            html.append("<option value=\"").append(option[0]).append('"');
            if (m_curVals.contains(option[0]))
                html.append(" selected=\"selected\"");
            html.append('>').append(option[1]).append("</option>");
        }
        return html.append("</select>").toString();
    }
}
