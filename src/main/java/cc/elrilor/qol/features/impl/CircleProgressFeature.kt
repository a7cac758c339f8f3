package cc.elrilor.qol.features.impl

import cc.elrilor.qol.features.Feature
import io.featurehub.client.FeatureState

/**
 * A feature to generate a circular progress around something.
 */
class CircleProgressFeature : Feature("circleProgress", "Circle Progress") {

    /**
     * Singleton object for the CircleProgressFeature class.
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
