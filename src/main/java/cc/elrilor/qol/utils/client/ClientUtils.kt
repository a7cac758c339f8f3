/*
 * Shares one SLF4J logger named Constants.MOD_NAME via a top-level property and a static.
 */
package cc.elrilor.qol.utils.client

import cc.elrilor.qol.Constants
import org.slf4j.Logger
import org.slf4j.LoggerFactory

val logger: Logger
    get() = ClientUtils.logger

object ClientUtils {
    @JvmStatic
    val logger: Logger = LoggerFactory.getLogger(Constants.MOD_NAME)
}
