package com.tallarix.common.lnf.util;

/**
 * Thrown when an icon cannot be made from its source.
 */
public class IconCreationException extends Exception {

    private static final long serialVersionUID = 1L;

    public IconCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
