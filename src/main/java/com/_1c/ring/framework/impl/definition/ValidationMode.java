package com._1c.ring.framework.impl.definition;

/**
 * Sets the behavior of the command validation.
 * <p/>
 * If {@link ValidationMode} is STRICT, then may fail and throw
 * {@link RingDefinitionInvalidException} if some metadata is incorrect, if
 * LAX then only irrecoverable incorrect metadata will lead to failure.
 */
public enum ValidationMode {
    STRICT, LAX
}
