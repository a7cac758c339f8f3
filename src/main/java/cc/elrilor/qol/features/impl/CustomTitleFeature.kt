package cc.elrilor.qol.features.impl

import cc.elrilor.qol.features.Feature
import io.featurehub.client.FeatureState

/**
 * A feature to override the title of the game.
 */
class CustomTitleFeature : Feature("customTitle", "Custom Title") {

    /**
     * Singleton object for the CustomTitleFeature class.
     */
    companion object {

        /**
         * Whether the feature is enabled.
         */
        var enabled = false
    }

    /**
     * Gets called when the feature is changed
     *
     * @param it The new state of the feature
     */
    override fun onChange(it: FeatureState?) {
        // Set the enabled variable to the value of the feature
        enabled = it?.boolean == true
    }
}
