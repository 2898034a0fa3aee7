/*
 * Holds one language's id and its key-to-text table; getString returns the text stored for a key,
 * or "NOT DEFINED" when the key was never put.
 */
package ch.mineria.swissbuddy.localization;

import java.util.HashMap;
import java.util.Map;

public class LanguageBO {
	
	private String id;
	private Map<String, String> textResources = new HashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void putToStrings(String key, String value) {
		textResources.put(key, value);
	}
	
	public String getString(String key) {
		String retValue = "NOT DEFINED";
		if(textResources.containsKey(key)){
			retValue = textResources.get(key);
		}
		return retValue;
	}

}
