package com.bradelor.bundle.drivers.rako;

import com.bradelor.bundle.event.HomeEvent;
import com.bradelor.bundle.event.HomeEventProducer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.bundle.device.DeviceManager;
import org.bradelor.drivers.rako.RakoConstants;
import org.bradelor.drivers.rako.RakoEvent;
import org.bradelor.drivers.rako.RakoListener;
import org.bradelor.statemanager.StateManager;

/**
 * This {@link RakoListener} extends {@link HomeEventProducer}.
 * Rako state changes are translated into events and fired to listening
 * event listeners.
 *
 */
public class RakoStateListener extends HomeEventProducer
                               implements RakoListener, RakoConstants {

  /**
   * RakoPanelTrigger.getProducer() returns this name, which ties button triggers to this producer.
   */
  public static final String NAME = "Rako Event Producer";

  /**
   * Press-and-hold tracking is shared by all rooms and channels. A start time of 0 means no Up or
   * Down press is in progress.
   */
  private boolean m_isPlus = false;
  private boolean m_isMinus = false;
  private long m_startTime = 0;

  /**
   * Default Constructor.
   */
  public RakoStateListener() {
    super(NAME);
  }

  /**
   * Processes Off.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionOff(int roomNum, int channelNum) {
    List devs = getDevices(roomNum, channelNum);
    // The state is set before the event is fired. Instruction 0 is the "Off" code in
    // RakoPanelTrigger.
    setStateValue(devs, 2, 0);
    fireRakoEvent(devs, 0);
  }

  /**
   * Processes MaxLevel+.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionLightPlusPress(int roomNum, int channelNum) {
    // Up and Down presses record the start time and fire an event but change no device state.
    // Instruction 1 matches "Up".
    m_startTime = System.currentTimeMillis();
    m_isPlus = true;
    List devs = getDevices(roomNum, channelNum);
    fireRakoEvent(devs, 1);
  }

  /**
   * Processes MaxLevel-.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionLightMinusPress(int roomNum, int channelNum) {
    m_startTime = System.currentTimeMillis();
    m_isMinus = true;
    List devs = getDevices(roomNum, channelNum);
    // Instruction 2 matches "Down" in RakoPanelTrigger.
    fireRakoEvent(devs, 2);
  }

  /**
   * Processes LightStop.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionStop(int roomNum, int channelNum) {
    long stopTime= System.currentTimeMillis();
    long diff;
    if (m_isPlus && m_startTime != 0){
      diff = stopTime - m_startTime;
    } else if (m_isMinus && m_startTime != 0) {
      diff = stopTime - m_startTime;
    }
    // Clearing the press state means a stop with no earlier press sees a start time of 0.
    m_startTime = 0;
    m_isPlus = false;
    m_isMinus = false;
  }

  /**
   * Processes Scene1.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionScene1(int roomNum, int channelNum) {
    List devs = getDevices(roomNum, channelNum);
    // Scene n is stored as value -n under state 1, and its event code is n + 2. For example, Scene
    // 1 gives -1 and event 3.
    setStateValue(devs, 1, -1);
    fireRakoEvent(devs, 3);
  }

  /**
   * Processes Scene2.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionScene2(int roomNum, int channelNum) {
    List devs = getDevices(roomNum, channelNum);
    setStateValue(devs, 1, -2);
    fireRakoEvent(devs, 4);
  }

  /**
   * Processes Scene3.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionScene3(int roomNum, int channelNum) {
    List devs = getDevices(roomNum, channelNum);
    setStateValue(devs, 1, -3);
    fireRakoEvent(devs, 5);
  }

  /**
   * Processes Scene4.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionScene4(int roomNum, int channelNum) {
    List devs = getDevices(roomNum, channelNum);
    setStateValue(devs, 1, -4);
    fireRakoEvent(devs, 6);
  }

  /**
   * Processes Programming Mode.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionProgMode(int roomNum, int channelNum) {
  }

  /**
   * Processes panel identification.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionIdent(int roomNum, int channelNum) {
  }

  /**
   * Processes unused.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionUnused(int roomNum, int channelNum) {
  }

  /**
   * Processes Low Battery.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionLowBattery(int roomNum, int channelNum) {
  }

  /**
   * Processes EEPROM write.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionEepromWrite(int roomNum, int channelNum) {
  }

  /**
   * Processes Light Level Set.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionLevelSet(int roomNum, int channelNum) {
  }

  /**
   * Processes scene storing mode.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionStore(int roomNum, int channelNum) {
  }

  /**
   * Processes Exit Scene Programming.
   *
   * @param roomNum room number
   * @param channelNum channel number
   */
  public void instructionExit(int roomNum, int channelNum) {
  }

  /**
   * A null or empty device list sets no state.
   */
  private void setStateValue(List devs, int state, int value) {
    StateManager smgr = StateManager.getInstance();
    if (devs != null) {
      for (Iterator iter = devs.iterator(); iter.hasNext(); ) {
        DeviceInstance inst = (DeviceInstance)iter.next();
        smgr.setState(inst.getId(), state, value, true);
      }
    }
  }

  /**
   * The channel filter is added only when channelNum > 0. Room 5 with channel 0 queries
   * {"rako.room"="5"} and so matches every device in that room. Room 5 with channel 2 also adds
   * "rako.channel"="2".
   */
  private List getDevices(int roomNum, int channelNum) {
    DeviceManager mgr = DeviceManager.getInstance();
    Map props = new HashMap();
    props.put("rako.room", String.valueOf(roomNum));
    if (channelNum > 0) {
      props.put("rako.channel", String.valueOf(channelNum));
    }
    List devs = mgr.getDeviceInstancesByProperties(props);
    return devs;
  }

  /**
   * One event is fired for each matching device. A null or empty list fires none.
   */
  private void fireRakoEvent(List devs, int instruction) {
    if (devs != null) {
      for (Iterator iter = devs.iterator(); iter.hasNext(); ) {
        DeviceInstance inst = (DeviceInstance)iter.next();
        RakoEvent re = new RakoEvent(inst.getId(), instruction);
        HomeEvent he = new HomeEvent(re);
        fireEvent(he);
      }
    }
  }

}
