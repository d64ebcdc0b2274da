package org.bradelor.utils.html;

/**
 * Stand-in for the host's HTML input element.
 */
public class Input
{
    private String m_name;
    private String m_type;
    private Object m_value;
    private boolean m_checked = false;

    public Input(String name, String type, Object value)
    {
        m_name = name;
        m_type = type;
        m_value = value;
    }

    public void setChecked(boolean checked)
    {
        m_checked = checked;
    }

    /**
     * True for what a ticked box or an "on" radio posts, false otherwise, null included.
     */
    public static boolean checkboxValue(String value)
    {
        return "on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public String toString()
    {
        StringBuffer html = new StringBuffer("<input type=\"").append(m_type);
        html.append("\" name=\"").append(m_name).append("\" value=\"").append(m_value).append('"');
        if (m_checked)
            html.append(" checked=\"checked\"");
        return html.append("/>").toString();
    }
}
