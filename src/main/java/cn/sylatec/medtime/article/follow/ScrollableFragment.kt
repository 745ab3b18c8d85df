/*
 * Abstract base that makes each fragment subclass supply the scrollable library's vertical-scroll
 * check and its fling-over handling.
 */
package cn.sylatec.medtime.article.follow

import android.support.v4.app.Fragment
import ru.noties.scrollable.CanScrollVerticallyDelegate
import ru.noties.scrollable.OnFlingOverListener

abstract class ScrollableFragment : Fragment(), CanScrollVerticallyDelegate, OnFlingOverListener
