/*
 * Builds DiseaseListMessage from an envelope whose message member is the tag array itself on
 * success, or an error string otherwise. success and status must be present.
 */
package cn.sylatec.medtime.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DiseaseListMessageDeserializer implements JsonDeserializer<DiseaseListMessage> {

	@Override
	public DiseaseListMessage deserialize(JsonElement jsonElement, Type type,
			                              JsonDeserializationContext jsonDeserializationContext)
			                              throws JsonParseException {
		
		DiseaseListMessage entity = new DiseaseListMessage();
		
		JsonObject rootObject = jsonElement.getAsJsonObject();  
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
          
        if(entity.success == true) {  
            // There is no page wrapper here. message is handed to the context directly as
            // ArrayList<DiseaseTagBean>, so an object in place of an array would fail to parse.
            Type listType = new TypeToken<ArrayList<DiseaseTagBean>>() {}.getType();  
            entity.list = jsonDeserializationContext.deserialize(rootObject.get("message"), listType); 
        } else {  
            entity.message = rootObject.get("message").getAsString();  
        } 
        
		return entity;
	}

}
