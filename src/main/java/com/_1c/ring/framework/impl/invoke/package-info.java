/**
 * Parameters throughout this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.ring.framework.impl.invoke;

import javax.annotation.ParametersAreNonnullByDefault;
