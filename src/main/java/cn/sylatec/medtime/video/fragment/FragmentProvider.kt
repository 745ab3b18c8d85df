/*
 * Gives the scrollable fragment currently on screen, or null.
 */
package cn.sylatec.medtime.video.fragment

internal interface FragmentProvider {
    fun getCurrentFragment(): BaseScrollableFragment?
}
