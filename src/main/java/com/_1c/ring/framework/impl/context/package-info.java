/**
 * Makes method parameters across this package non-null by default, unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.ring.framework.impl.context;

import javax.annotation.ParametersAreNonnullByDefault;
