/**
 * Method parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.ring.framework.impl.definition;

import javax.annotation.ParametersAreNonnullByDefault;
