@ParametersAreNonnullByDefault
package com._1c.ring.framework.invoke;

import javax.annotation.ParametersAreNonnullByDefault;
