package cn.sylatec.medtime.answer.api

import android.content.Context
import cn.sylatec.medtime.answer.model.AnswerQuestionBean
import cn.sylatec.medtime.answer.model.AnswerScoreBean
import cn.sylatec.medtime.answer.model.AnswerStatBean
import cn.sylatec.medtime.domain.model.CMSBeanMessage
import cn.sylatec.medtime.domain.model.CMSPagingListMessage
import cn.sylatec.medtime.model.PrizeMessage
import cn.sylatec.medtime.model.VoteBean
import cn.sylatec.medtime.network.ServiceFactory
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface for the quiz on the CMS host: question lists by type, wrong answers, daily
 * scores, the ranking, and one question's vote with its answer.
 */
interface AnswerApi {

    /** Questions of one type (0 today's, 1 done), page by page. */
    @GET("answer/list")
    fun fetchAnswers(@Query("type") type: Int, @Query("pge") page: Int, @Query("limit") limit: Int,
                     @Query("userName") account: String?): Call<CMSPagingListMessage<AnswerQuestionBean>>

    @GET("answer/errors")
    fun fetchErrorAnswers(@Query("pge") page: Int, @Query("limit") limit: Int,
                          @Query("userName") account: String?): Call<CMSPagingListMessage<AnswerQuestionBean>>

    @GET("answer/scores")
    fun fetchAnswerScores(@Query("pge") page: Int, @Query("limit") limit: Int,
                          @Query("userName") account: String?): Call<CMSPagingListMessage<AnswerScoreBean>>

    /** The ranking, ordered by orderBy ("completeNum" or "rightNum"). */
    @GET("answer/rank")
    fun fetchAnswerStat(@Query("pge") page: Int, @Query("limit") limit: Int,
                        @Query("orderBy") orderBy: String): Call<CMSPagingListMessage<AnswerStatBean>>

    /** The user's own counts. */
    @GET("answer/stat")
    fun fetchUserStat(@Query("userName") account: String?): Call<CMSBeanMessage<AnswerStatBean>>

    /** One question: its subject and options, and the user's answer once given. */
    @GET("vote/detail")
    fun fetchVote(@Query("articleId") articleId: Int, @Query("voteId") voteId: Int): Call<CMSBeanMessage<VoteBean>>

    /** Sends the chosen option's index; the answer comes back judged. */
    @FormUrlEncoded
    @POST("vote/submit")
    fun submitVote(@Field("articleId") articleId: Int, @Field("voteId") voteId: Int,
                   @Field("answer") answer: String): Call<CMSBeanMessage<VoteBean>>

    /** The redeem code won on a date (yyyy-MM-dd). */
    @GET("answer/prize")
    fun getPrize(@Query("date") date: String): Call<PrizeMessage>

    companion object {

        /**
         * Built from the shared CMS Retrofit client.
         */
        @JvmStatic
        fun getService(context: Context): AnswerApi {
            return ServiceFactory.getInstance(context).createService(AnswerApi::class.java)
        }
    }
}
