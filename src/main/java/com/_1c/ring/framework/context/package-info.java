@ParametersAreNonnullByDefault
package com._1c.ring.framework.context;

import javax.annotation.ParametersAreNonnullByDefault;
