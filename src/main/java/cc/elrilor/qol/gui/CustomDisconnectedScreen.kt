/*
 * Adds a "Try Anyway" button to the class_419 screen. It keeps the parent, address, server info
 * and optional cookie storage so that a click can start a new attempt through
 * class_412.method_36877.
 */
package cc.elrilor.qol.gui

import cc.elrilor.qol.features.impl.ServerBlockListFeature
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_412
import net.minecraft.class_4185
import net.minecraft.class_419
import net.minecraft.class_437
import net.minecraft.class_639
import net.minecraft.class_642
import net.minecraft.class_9112

class CustomDisconnectedScreen(
    private val parent: class_437,
    private val address: class_639,
    private val info: class_642,
    title: class_2561,
    reason: class_2561,
    private val cookieStorage: class_9112? = null
) : class_419(parent, title, reason) {

    override fun method_25426() {
        super.method_25426()

        method_37063(
            class_4185.class_7840(class_2561.method_43470("Try Anyway")) {
                val client = class_310.method_1551()
                // The flag is set before method_36877 is called. The button is 200 wide and offset
                // by -100 from the horizontal middle, so it is centred 50 below the vertical
                // middle.
                ServerBlockListFeature.tryAnyway = true
                class_412.method_36877(parent, client, address, info, false, cookieStorage)
            }.method_46434(super.field_22789 / 2 - 100, super.field_22790 / 2 + 50, 200, 20).method_46431()
        )
    }

}
