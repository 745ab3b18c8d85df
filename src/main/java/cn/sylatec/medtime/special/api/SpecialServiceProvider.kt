/*
 * Hands out a Retrofit-backed SpecialApiService created by the ServiceFactory obtained for the
 * given context.
 */
package cn.sylatec.medtime.special.api

import android.content.Context
import cn.sylatec.medtime.network.ServiceFactory

/**
 * 专题API
 */

class SpecialServiceProvider {

    companion object {

        @JvmStatic
        fun getService(context: Context): SpecialApiService {

            return ServiceFactory
                    .getInstance(context)
                    .createService(SpecialApiService::class.java)
        }
    }
}
