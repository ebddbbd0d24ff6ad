/*
 * Unchecked exception thrown by the module and subsystem validators when a definition is invalid.
 */
package com._1c.ring.framework.impl.definition;

public class RingDefinitionInvalidException extends RuntimeException {

    public RingDefinitionInvalidException(String message) {
        super(message);
    }

    public RingDefinitionInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
