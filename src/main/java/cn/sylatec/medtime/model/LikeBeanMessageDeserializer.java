/*
 * Parses a like response in which success and status are required. The like count is read from the
 * total field nested in the message object; on failure, message is error text.
 */
package cn.sylatec.medtime.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LikeBeanMessageDeserializer implements JsonDeserializer<LikeBeanMessage>{

	@Override
	public LikeBeanMessage deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		LikeBeanMessage entity = new LikeBeanMessage();
		JsonObject rootObject = jsonElement.getAsJsonObject();
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
        if(entity.success == true) {  
        	// The chained reads mean message must be an object holding total; a missing total
        	// throws.
        	entity.total = rootObject.get("message").getAsJsonObject().get("total").getAsInt();
        } else {  
            entity.message = rootObject.get("message").getAsString();  
        } 
		return entity;
	}

}
