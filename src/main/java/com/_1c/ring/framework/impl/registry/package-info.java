/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.ring.framework.impl.registry;

import javax.annotation.ParametersAreNonnullByDefault;
