package com.dalsemi.onewire;

/**
 * Stand-in for the 1-Wire API's exception.
 */
public class OneWireException extends Exception
{
    public OneWireException(String message)
    {
        super(message);
    }
}
