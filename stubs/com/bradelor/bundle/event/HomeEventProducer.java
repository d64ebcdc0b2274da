package com.bradelor.bundle.event;

/**
 * Stand-in for the host's event producer: a named source whose events the event service
 * dispatches.
 */
public class HomeEventProducer
{
    private String m_name;

    public HomeEventProducer(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Hands the event, with this producer's name, to the event service.
     */
    public void fireEvent(HomeEvent event)
    {
        EventService.getInstance().dispatch(m_name, event);
    }
}
