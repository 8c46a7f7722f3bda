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
	 * @param textureId Resource ID
	 * @param data Mosaic or JSON texture map (may be null)
	 * @param json JSON flag (ignored; the map is always read as a basic map)
	 */
	public TextureRequest(int textureId, String data, boolean json) {
		this.textureId = textureId;
		this.data = data;
		// isJson is always false whatever json holds, so TextureCache always parses data as a
		// basic comma-separated map.
		isJson = false;
	}
}
