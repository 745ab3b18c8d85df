/*
 * Fragment base that answers scroll-direction queries and receives leftover flings from a
 * scrollable container.
 */
package cn.sylatec.medtime.video.fragment

import android.support.v4.app.Fragment
import ru.noties.scrollable.CanScrollVerticallyDelegate
import ru.noties.scrollable.OnFlingOverListener

abstract class BaseScrollableFragment : Fragment(), CanScrollVerticallyDelegate, OnFlingOverListener
