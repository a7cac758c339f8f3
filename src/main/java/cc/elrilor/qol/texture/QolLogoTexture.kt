/*
 * Builds this texture from a PNG bundled on the classpath at a fixed path and decodes it with
 * class_1011.method_4309. On IOException the error is sent to Sentry and
 * class_10539.method_65870() is returned instead.
 */
package cc.elrilor.qol.texture

import io.sentry.Sentry
import java.io.IOException
import net.minecraft.class_1011
import net.minecraft.class_1049
import net.minecraft.class_10539
import net.minecraft.class_1084
import net.minecraft.class_2960
import net.minecraft.class_3300

class QolLogoTexture(location: class_2960?): class_1049(location) {

    override fun method_65809(resourceManager: class_3300): class_10539 {
        try {
            val inputStream = QolLogoTexture::class.java.getResourceAsStream("/assets/minecraft/textures/gui/title/mojangstudios.png")
            try {
                return class_10539(class_1011.method_4309(inputStream), class_1084(false, true))
            } finally {
                // Closed in finally so the stream is released whether decoding succeeds or throws.
                inputStream?.close()
            }
        } catch (e: IOException) {
            Sentry.captureException(e)
            return class_10539.method_65870()
        }
    }
}
