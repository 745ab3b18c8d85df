/*
 * Keeps one impression key string in a companion object, read through getImpressionKey.
 */
package cn.sylatec.medtime.special

class ImpressionKeys {

    companion object {

        private val  DEFAULT_FLAG = "1";

        private var impressionKey = "impresionId"

        fun getImpressionKey(): String = ImpressionKeys.impressionKey

    }
}
