/*
 * Builds a GPUImage filter that recolors each pixel by its luminance and keeps its alpha. The
 * shader mixes the two colors with luminance as the weight, so a luminance of 0.25 gives 75%
 * firstColor and 25% secondColor. The colors are written into the shader text when the filter is
 * built, so changing them needs a new filter.
 */
package com.garvetro.duotonemaster.utils

import android.graphics.Color
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Maps each pixel's luminance onto the gradient from firstColor (dark) to secondColor (light).
 */
class DuoToneFilter(val firstColor: Int, val secondColor: Int) :
    GPUImageFilter(NO_FILTER_VERTEX_SHADER, fragmentShader(firstColor, secondColor)) {

    companion object {
        /**
         * Alpha is dropped, and each channel becomes a 0 to 1 float, so red 255 is written as 1.0.
         */
        private fun vec3(color: Int) =
            "vec3(${Color.red(color) / 255f}, ${Color.green(color) / 255f}, ${Color.blue(color) / 255f})"

        private fun fragmentShader(firstColor: Int, secondColor: Int) = """
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const lowp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);
void main() {
    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);
    gl_FragColor = vec4(mix(${vec3(firstColor)}, ${vec3(secondColor)}, luminance), textureColor.a);
}"""
    }
}
