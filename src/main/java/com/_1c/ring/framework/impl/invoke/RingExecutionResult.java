/*
 * Wraps the optional value of a module invocation together with the module instance that produced
 * it, so a caller can read the value, split its text form into console lines, and then release the
 * module by calling close. The instance stays held until close, which turns an IOException from
 * the module into a RingExecutionException whose message names the module id.
 */
package com._1c.ring.framework.impl.invoke;

import com._1c.ring.framework.impl.registry.IModuleInstance;
import com._1c.ring.framework.invoke.IRingExecutionResult;
import com._1c.ring.framework.invoke.RingExecutionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Scanner;

import javax.annotation.Nonnull;

class RingExecutionResult<T> implements IRingExecutionResult<T> {

    private final Optional<T> result;
    private final IModuleInstance moduleInstance;

    RingExecutionResult(Optional<T> result, IModuleInstance moduleInstance) {
        this.result = result;
        this.moduleInstance = moduleInstance;
    }

    @Nonnull
    @Override
    public Optional<T> returnValue() {
        return result;
    }

    @Nonnull
    @Override
    public List<String> toConsoleOutput() {
        // An absent value yields an empty list rather than an error.
        if (!result.isPresent()) {
            return Collections.emptyList();
        }

        // Splits the value's toString on line breaks, so "a\nb" gives [a, b] and an empty string
        // gives an empty list.
        try (Scanner scanner = new Scanner(result.get().toString())) {
            List<String> lines = new ArrayList<>();
            while (scanner.hasNextLine()) {
                lines.add(scanner.nextLine());
            }
            return lines;
        }
    }

    @Override
    public void close() throws RingExecutionException {
        try {
            moduleInstance.close();
        } catch (IOException ex) {
            String message = IMessagesList.Messages.cannotCloseModule(
                    moduleInstance.getModuleContext().getModuleId().toString());
            throw new RingExecutionException(message);
        }
    }

}
