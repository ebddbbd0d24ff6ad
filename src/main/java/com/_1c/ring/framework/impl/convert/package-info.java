/**
 * Marks every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.ring.framework.impl.convert;

import javax.annotation.ParametersAreNonnullByDefault;
