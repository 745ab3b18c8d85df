/*
 * Builds an AnswerRankMessage from a response envelope. success and status are required. On
 * success, the message object supplies optional total and limit plus the list of rank rows; on
 * failure, message is read as error text.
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

public class AnswerRankMessageDeserializer implements JsonDeserializer<AnswerRankMessage>{

	@Override
	public AnswerRankMessage deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		
		AnswerRankMessage entity = new AnswerRankMessage();
		
		JsonObject rootObject = jsonElement.getAsJsonObject();  
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
          
        if(entity.success == true) {  
            JsonObject msgObject = rootObject.get("message").getAsJsonObject();
            

            // total and limit are optional here. When absent they stay at the int default 0
            // instead of failing, unlike deserializers that read them unconditionally.
            if(msgObject.has("total")) {  
                entity.total= msgObject.get("total").getAsInt();
            } 
            
            if (msgObject.has("limit")) {
			entity.limit = msgObject.get("limit").getAsInt();
			}
            Type listType = new TypeToken<ArrayList<AnswerStatBean>>() {}.getType();  
            // Each list element is mapped to AnswerStatBean through the context, and a missing
            // list key yields a null list.
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("list"), listType); 
        } else {  
            entity.message = rootObject.get("message").getAsString();  
        } 
        
		return entity;
	}

}
