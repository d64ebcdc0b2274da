package org.bradelor.drivers.rako;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host's Rako message dispatcher: it hands each panel instruction to its
 * listeners. Instruction codes: 0 off, 1 up, 2 down, 3 to 6 scene 1 to 4, 7 stop, 8 programming
 * mode, 9 ident, 10 unused, 11 low battery, 12 EEPROM write, 13 level set, 14 store, 15 exit.
 */
public class RakoMessageDispatcher
{
    private static RakoMessageDispatcher m_instance = null;

    private List m_listeners = new ArrayList();

    public synchronized static RakoMessageDispatcher getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new RakoMessageDispatcher();
        }
        return m_instance;
    }

    public synchronized void addListener(RakoListener listener)
    {
        m_listeners.add(listener);
    }

    public synchronized void removeListener(RakoListener listener)
    {
        m_listeners.remove(listener);
    }

    /** Host side: calls each listener's method for that instruction. */
    public void dispatch(int room, int channel, int instruction)
    {
        List listeners;
        synchronized (this)
        {
            listeners = new ArrayList(m_listeners);
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext(); )
        {
            RakoListener l = (RakoListener)iter.next();
            switch (instruction)
            {
                case 0: l.instructionOff(room, channel); break;
                case 1: l.instructionLightPlusPress(room, channel); break;
                case 2: l.instructionLightMinusPress(room, channel); break;
                case 3: l.instructionScene1(room, channel); break;
                case 4: l.instructionScene2(room, channel); break;
                case 5: l.instructionScene3(room, channel); break;
                case 6: l.instructionScene4(room, channel); break;
                case 7: l.instructionStop(room, channel); break;
                case 8: l.instructionProgMode(room, channel); break;
                case 9: l.instructionIdent(room, channel); break;
                case 10: l.instructionUnused(room, channel); break;
                case 11: l.instructionLowBattery(room, channel); break;
                case 12: l.instructionEepromWrite(room, channel); break;
                case 13: l.instructionLevelSet(room, channel); break;
                case 14: l.instructionStore(room, channel); break;
                case 15: l.instructionExit(room, channel); break;
                default: break;
            }
        }
    }
}
