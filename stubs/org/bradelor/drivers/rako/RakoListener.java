package org.bradelor.drivers.rako;

/**
 * Stand-in for the host's listener on Rako panel instructions, one method an instruction.
 */
public interface RakoListener
{
    public void instructionOff(int roomNum, int channelNum);

    public void instructionLightPlusPress(int roomNum, int channelNum);

    public void instructionLightMinusPress(int roomNum, int channelNum);

    public void instructionScene1(int roomNum, int channelNum);

    public void instructionScene2(int roomNum, int channelNum);

    public void instructionScene3(int roomNum, int channelNum);

    public void instructionScene4(int roomNum, int channelNum);

    public void instructionStop(int roomNum, int channelNum);

    public void instructionProgMode(int roomNum, int channelNum);

    public void instructionIdent(int roomNum, int channelNum);

    public void instructionUnused(int roomNum, int channelNum);

    public void instructionLowBattery(int roomNum, int channelNum);

    public void instructionEepromWrite(int roomNum, int channelNum);

    public void instructionLevelSet(int roomNum, int channelNum);

    public void instructionStore(int roomNum, int channelNum);

    public void instructionExit(int roomNum, int channelNum);
}
