@ParametersAreNonnullByDefault
package com._1c.ring.framework.registry;

import javax.annotation.ParametersAreNonnullByDefault;
