package cn.sylatec.medtime.answer.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import cn.sylatec.medtime.answer.fragment.AnswerFragment
import cn.sylatec.medtime.answer.model.AnswerQuestionBean

/**
 * One page per question of the list, which the caller fills and then notifies.
 */
class AnswerAdapter(fm: FragmentManager, private val answers: List<AnswerQuestionBean>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return AnswerFragment.newInstance(answers[position])
    }

    override fun getCount(): Int {
        return answers.size
    }
}
