package cc.elrilor.qol.features.impl

import cc.elrilor.qol.features.Feature
import io.featurehub.client.FeatureState

/**
 * A feature to generate a circular progress around something.
 */
class CircleProgressBorderFeature : Feature("circleProgressBorder", "Circle Progress Border") {

    /**
     * Singleton object for the CircleProgressBorderFeature class.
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
