package org.bradelor.bundle.explorer;

/**
 * Stand-in for the host's file explorer folder: a path.
 */
public class Dir
{
    private String m_path;

    public Dir(String path)
    {
        m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }
}
