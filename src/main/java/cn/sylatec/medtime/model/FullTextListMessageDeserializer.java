/*
 * Reads a full-text list envelope into FullTextListMessage. success and status come first; then
 * total, limit and the FullTextBean list come from the message object, or the error string on
 * failure.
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

public class FullTextListMessageDeserializer implements JsonDeserializer<FullTextListMessage> {
	
	@Override
	public FullTextListMessage deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		
		FullTextListMessage entity = new FullTextListMessage();
		
		JsonObject rootObject = jsonElement.getAsJsonObject();  
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
          
        if(entity.success == true) {  
            JsonObject msgObject = rootObject.get("message").getAsJsonObject();  
            // total and limit are required on success; if either is missing, the chained getter
            // throws.
            entity.total = msgObject.get("total").getAsInt();
            entity.limit = msgObject.get("limit").getAsInt();
            // The TypeToken preserves ArrayList<FullTextBean> at runtime for the context.
            Type listType = new TypeToken<ArrayList<FullTextBean>>() {}.getType();  
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("list"), listType); 
        } else {  
            // Failure replies put a string in message, which is stored in the inherited message
            // field.
            entity.message = rootObject.get("message").getAsString();  
        } 
        
		return entity;
	}

}
