package com._1c.ring.framework.impl.invoke;

import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.impl.context.AbstractFrameworkLogger;
import com.google.common.base.Preconditions;

import org.slf4j.Logger;

/**
 * {@link IFrameworkLogger} that writes its lines to a slf4j logger; commands get it when the request brings no
 * logger.
 */
final class Slf4jFrameworkLogger extends AbstractFrameworkLogger
{

    private final Logger logger;

    Slf4jFrameworkLogger(Logger logger)
    {
        Preconditions.checkArgument(logger != null, "logger must not be null");
        this.logger = logger;
    }

    @Override
    protected void doLog(String message)
    {
        logger.info(message);
    }
}
