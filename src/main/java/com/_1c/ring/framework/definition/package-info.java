@ParametersAreNonnullByDefault
package com._1c.ring.framework.definition;

import javax.annotation.ParametersAreNonnullByDefault;
