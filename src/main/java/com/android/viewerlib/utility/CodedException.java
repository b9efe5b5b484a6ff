package com.android.viewerlib.utility;

/**
 * Exception carrying an error code
 */
public class CodedException extends Exception
{
    /**
     * Package-private, with no getter.
     */
    int code;
    public CodedException(int code, String message)
    {
        super(message);
        this.code = code;
    }
}
