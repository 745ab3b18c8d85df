/*
 * Returns the ResearchService that the shared MedTimeClient instance for this context creates.
 */
package cn.sylatec.medtime.research.network;

import android.content.Context;

import cn.sylatec.medtime.network.MedTimeClient;

public class ResearchApis {

	public static ResearchService getResearchService(Context context){
		 return MedTimeClient.getInstance(context).createService(ResearchService.class);
	}

}
