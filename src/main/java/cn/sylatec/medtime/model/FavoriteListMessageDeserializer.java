/*
 * Maps a favorites envelope to FavoriteListMessage. success, status and an optional impresionId
 * come from the root; message then gives either the paged FavoriteBean list or error text.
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

public class FavoriteListMessageDeserializer implements JsonDeserializer<FavoriteListMessage>{

	@Override
	public FavoriteListMessage deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		
		FavoriteListMessage entity = new FavoriteListMessage();
		
		JsonObject rootObject = jsonElement.getAsJsonObject();  
        entity.success = rootObject.get("success").getAsBoolean();  
        entity.status = rootObject.get("status").getAsInt();  
        // impresionId sits beside success at the root, not inside message, and is read on both
        // branches; when absent it stays null.
        if(rootObject.has("impresionId")) {
        	entity.impresionId = rootObject.get("impresionId").getAsString();
        }
          
        if(entity.success == true) {  
            JsonObject msgObject = rootObject.get("message").getAsJsonObject();  
            // total and limit have no presence check, so a success reply missing either throws.
            entity.total = msgObject.get("total").getAsInt();
            entity.limit = msgObject.get("limit").getAsInt();
            // Each list element becomes a FavoriteBean via the context.
            Type listType = new TypeToken<ArrayList<FavoriteBean>>() {}.getType();  
            entity.list = jsonDeserializationContext.deserialize(msgObject.get("list"), listType); 
        } else {  
            entity.message = rootObject.get("message").getAsString();  
        } 
        
		return entity;
	}

}
