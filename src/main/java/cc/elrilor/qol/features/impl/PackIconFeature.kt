package cc.elrilor.qol.features.impl

import cc.elrilor.qol.features.Feature
import io.featurehub.client.FeatureState

/**
 * A feature that allows the user to change the pack icon.
 */
class PackIconFeature : Feature("packicon", "Pack Icon") {

    /**
     * Singleton object for the PackIconFeature class.
     */
    companion object {

        /**
         * Whether the feature is enabled.
         */
        var enabled = false
    }


    /**
     * Called when the feature is changed.
     *
     * @param it The new state of the feature.
     */
    override fun onChange(it: FeatureState?) {
        // Set the enabled variable to the value of the feature
        enabled = it?.boolean == true
    }
}
