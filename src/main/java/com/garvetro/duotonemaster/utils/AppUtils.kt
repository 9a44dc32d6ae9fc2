/*
 * Builds one GenericModel per FILTER_TYPES entry, in declaration order, and marks it favorite when
 * the default SPUtils preferences hold true under the entry's display name. Preferences are read
 * again on every call, so the result follows the latest stored favorites, and the list is not
 * sorted here.
 */
package com.garvetro.duotonemaster.utils

import com.blankj.utilcode.util.SPUtils

/**
 * Go through the FILTER_TYPES enum and check if it's in favorite or not.
 * @return [List] of [GenericModel]
 */
fun generateObjects(): List<GenericModel> {
    // The list is built in FILTER_TYPES declaration order, so its index for each filter equals the
    // enum ordinal.
    val newGenericObjects: MutableList<GenericModel> =
        ArrayList()
    for (type in Constants.FILTER_TYPES.values()) {
        // Favorites are stored under the display name. A filter with no stored value counts as not
        // favorite.
        val isFav: Boolean =
            SPUtils.getInstance().getBoolean(type.getName(), false)
        val newGenericModel = GenericModel()
        newGenericModel.filterType = type
        newGenericModel.isFavorite = isFav
        newGenericObjects.add(newGenericModel)
    }
    return newGenericObjects
}
