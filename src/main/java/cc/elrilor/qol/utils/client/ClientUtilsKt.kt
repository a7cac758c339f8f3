@file:JvmName("ClientUtilsKt")

package cc.elrilor.qol.utils.client

import org.slf4j.Logger

val logger: Logger
    get() = ClientUtils.logger
