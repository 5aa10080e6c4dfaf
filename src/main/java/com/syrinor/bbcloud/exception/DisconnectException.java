/*
 * Checked exception carrying a fixed message for a dropped connection.
 */
package com.syrinor.bbcloud.exception;

public class DisconnectException extends Exception {
    public DisconnectException() {
        super("connection disconnected");
    }
}
