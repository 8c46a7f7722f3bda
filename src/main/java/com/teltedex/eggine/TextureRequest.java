package com.teltedex.eggine;

/**
 * A request for a texture, to be held in a load queue
 * 
 */
public final class TextureRequest {
	// Identifier
	public int textureId;
	
	// Texture map data
	public String data;
	
	// Texture map file type
	// Basic = false
	// JSON = true
	public boolean isJson;
	
	/**
	 * Initializes a texture request
	 * @param t Resource ID
	 * @param m Mosaic or JSON texture map (may be null)
	 * @param j JSON flag (ignored; the map is always read as a basic map)
	 */
	public TextureRequest(int t, String m, boolean j) {
		textureId = t;
		data = m;
		// isJson is always false whatever j holds, so TextureCache always parses data as a basic
		// comma-separated map.
		isJson = false;
	}
}
