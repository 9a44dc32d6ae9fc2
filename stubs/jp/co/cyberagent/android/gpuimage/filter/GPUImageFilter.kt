/*
 * Plain stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage.filter): it holds
 * a filter's shaders, which the stand-in GPUImageView does not run.
 */
package jp.co.cyberagent.android.gpuimage.filter

/**
 * Holds the shader text only, while GPUImage's class also compiles and runs the shaders when
 * drawing.
 */
open class GPUImageFilter(private val vertexShader: String, private val fragmentShader: String) {

    constructor() : this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER)

    companion object {
        const val NO_FILTER_VERTEX_SHADER = """
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
varying vec2 textureCoordinate;
void main() {
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate.xy;
}"""
        const val NO_FILTER_FRAGMENT_SHADER = """
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
void main() {
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}"""
    }
}
