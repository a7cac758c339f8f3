package cc.elrilor.qol.features

import cc.elrilor.qol.ElriLorQOL
import cc.elrilor.qol.utils.client.logger
import io.featurehub.client.FeatureState
import net.minecraft.class_310

/**
 * Represents a feature of the client.
 *
 * @property name The name of the feature used to identify it in the FeatureHub.
 * @property displayName The display name of the feature to be shown in the UI.
 */
abstract class Feature(val name: String, val displayName: String) {

    /**
     * The Minecraft instance.
     */
    val mc: class_310 = class_310.method_1551()

    /**
     * Setup the feature and add a listener to the FeatureHub.
     */
    fun setup() {
        // The listener is only attached when both the client and the named feature exist.
        // Otherwise the feature never receives later updates.
        ElriLorQOL.featureClient?.feature(name)?.addListener { feature: FeatureState ->
            this.onChange(feature)

            logger.debug("FeatureChange $name ${feature.rawJson}")
        }
        // Applies the current state right away instead of waiting for the first change. This
        // passes null when there is no client, so onChange must handle null.
        onChange(ElriLorQOL.featureClient?.feature(name))
    }

    /**
     * Called when the feature is changed.
     *
     * @param it The new state of the feature.
     */
    abstract fun onChange(it: FeatureState?)
}
