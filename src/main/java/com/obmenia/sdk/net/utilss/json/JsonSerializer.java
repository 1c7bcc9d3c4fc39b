/*
 * Parses a JSON string into a Gson JsonElement tree; malformed input makes Gson throw
 * JsonSyntaxException.
 */
package com.obmenia.sdk.net.utilss.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonSerializer {
    public JsonElement deSerialize(String json) {
        return JsonParser.parseString(json);
    }
}
