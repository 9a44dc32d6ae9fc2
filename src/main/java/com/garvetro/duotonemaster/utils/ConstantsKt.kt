@file:JvmName("ConstantsKt")

package com.garvetro.duotonemaster.utils

/**
 * Because of the JvmName annotation, Java code reads these as ConstantsKt.CROPPED_IMAGE_NAME and
 * ConstantsKt.IN_APP_PRODUCT_ID.
 */
const val CROPPED_IMAGE_NAME = "DUOTONEMASTER_CROPPED_IMAGE"

const val IN_APP_PRODUCT_ID = "duotonemaster.pro"
