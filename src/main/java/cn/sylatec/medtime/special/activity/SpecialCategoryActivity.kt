/*
 * Shows the category grid fragment full-screen inside a swipe-back activity.
 */
package cn.sylatec.medtime.special.activity

import android.os.Bundle
import cn.sylatec.medtime.activity.SwipeBackActivity
import cn.sylatec.medtime.special.category.SpecialCategoryFragment

/**
 * Description : 文章分类
 */
class SpecialCategoryActivity : SwipeBackActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // false leaves the fragment's page-start and page-end logging off; the fragment fills the
        // content root, so no layout is inflated.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, SpecialCategoryFragment.newInstance(false)).commitAllowingStateLoss()
    }

    /**
     * 伴随对象
     */
    companion object {

    }
}
