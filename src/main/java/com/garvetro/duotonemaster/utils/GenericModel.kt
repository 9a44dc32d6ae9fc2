/*
 * Plain mutable list item pairing a filter with its row view type.
 */
package com.garvetro.duotonemaster.utils

class GenericModel {
    var isFavorite = false
    var filterType: Constants.FILTER_TYPES = Constants.FILTER_TYPES.NONE
    var viewType: ViewType = ViewType.FILTER_SELECT

    /**
     * The adapter passes this enum's ordinal to RecyclerView as the view type.
     */
    enum class ViewType {
        FILTER_SELECT
    }
}
