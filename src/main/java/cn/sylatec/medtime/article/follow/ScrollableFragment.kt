package cn.sylatec.medtime.article.follow

import android.support.v4.app.Fragment
import ru.noties.scrollable.a_2
import ru.noties.scrollable.i

/**
 * Abstract base: every subclass must implement the members of both interfaces.
 */
abstract class ScrollableFragment : Fragment(), a_2, i
