package com.teltedex.eggine;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Caches OpenGL textures based on resource identifiers.
 */
public final class TextureCache {
	
	// The engine instance
	private static final Eggine engine = Eggine.getInstance();
	
	// Queue of textures to load
	public static final LinkedList<TextureRequest> loadQueue = new LinkedList<TextureRequest>();
	
	// Maps drawable resource IDs to texture objects
	private static final SparseArray<Texture> texturesById = new SparseArray<Texture>();
	
	// Maps drawable names to texture objects
	private static final HashMap<String, Texture> texturesByName = new HashMap<String, Texture>();
	
	// Load progress
	public static float loadProgress = 0f;
	
	// Log
	private static String log = "";
	
	/**
	 * Loads the next texture in the load queue that is not loaded yet
	 */
	public static void loadQueued() {
		// Load each queued texture... or one at a time at least
		for(TextureRequest req : loadQueue) {
			// Requests whose texture is already cached are skipped, so each call loads at most one
			// new texture and repeated calls walk the queue in order.
			if(texturesById.get(req.textureId) != null) continue;
			// loadTexture also caches the texture by resource ID, which the skip check above and
			// the progress count below depend on.
			TextureAtlas atlas = loadTexture(req.textureId).handle;
			
			// Load texture map
			if(req.data != null && req.isJson) {
				try {
					// The JSON map needs a "frames" object keyed by region name, each entry
					// holding integer x, y, width and height.
					JSONObject json = (new JSONObject(req.data)).getJSONObject("frames");
			     	Iterator<String> frames = json.keys();
			     	
			     	while(frames.hasNext()) {
						// Add texture region to the atlas
						String frame = frames.next();
						JSONObject params = json.getJSONObject(frame);
						Texture t = atlas.addRegion(params.getInt("x"), params.getInt("y"), params.getInt("width"), params.getInt("height"));
						texturesByName.put(frame, t);
					}
				} catch(Exception e) {
					// A malformed map stops region parsing, but the texture itself stays loaded
					// and counted.
					e.printStackTrace();
				}
			} else if(req.data != null && !req.isJson) {
				// Temporary tokenizers
		    	StringTokenizer lines
		    		, row;
		    	
		    	// Basic map format is one region per line: "name,x,y,width,height".
		    	lines = new StringTokenizer(req.data, "\n");
		    	
		    	int rows = lines.countTokens();
		    	for (int r = 0; r < rows; r++) {
		    		String rowStr = lines.nextToken();
		    		row = new StringTokenizer(rowStr, ",");
		            // Lines without exactly five comma-separated fields are skipped; a non-numeric
		            // field throws NumberFormatException out of this method.
		            int cols = row.countTokens();
		            
		            // Only add the line if it's a valid mosaic region
		            if(cols == 5) {
		            	// Region name
		            	String identifier = row.nextToken();
		            	
		            	// Add texture region to the atlas
		            	Texture t = atlas.addRegion(Integer.parseInt(row.nextToken()), Integer.parseInt(row.nextToken()), Integer.parseInt(row.nextToken()), Integer.parseInt(row.nextToken()));
		            	
		    			// A region name seen again replaces the earlier entry, across all atlases.
		    			texturesByName.put(identifier, t);
		            }
		        }
			}
			
			// Finished loading this one
			loadProgress = (float)texturesById.size() / (float)loadQueue.size();
			
			// Only one new texture is loaded per call. Progress is cached textures over queued
			// requests, e.g. 3 of 4 gives 0.75.
			break;
		}
	}
	
	/**
	 * Retrieves a texture, if it's in the cache
	 * @param name Texture identifier
	 * @return The texture, or null if it is not cached
	 */
	public static Texture getTexture(String name) {
		return texturesByName.get(name);
	}
	
    /**
     * Takes a texture resource ID and returns the corresponding hardware texture. If the
     * texture has not yet been loaded, it will be.
     * @param id Resource ID
     * @return Hardware texture
     */
    public static Texture loadTexture(int id) {
    	Texture texture = texturesById.get(id);
    	if(texture == null) {
    		// Each load and release is appended here so an OutOfMemoryError can report what led up
    		// to it.
    		log += "Loading: " + id + "\n";
    		try {
    			texture = engine.loadTexture(id);
    			texturesById.put(id, texture);
    		} catch(OutOfMemoryError e) {
    			// The caught error is replaced by one whose message is the whole log.
    			throw new OutOfMemoryError(log);
    		}
    	}
    	
    	return texture;
    }
    
    /**
     * Release all texture objects held by the renderer.
     */
    public static void releaseAll() {
    	log += "Releasing all textures...\n";
    	// Native textures are released first, then each cached texture is deleted one by one.
    	engine.releaseNativeTextures();
    	
    	for (int i = 0; i < texturesById.size(); i++) {
    		log += "Trying " + texturesById.keyAt(i) + "\n";
    		Texture tex = texturesById.get(texturesById.keyAt(i));
    		
    		if(tex != null) {
    			log += "Releasing...\n";
    			engine.deleteTexture(tex);
    		}
    	}
    	
    	log += "Forget()\n";
    	loadProgress = 0;
    	// Both maps are emptied, so name lookups return null until textures load again; the load
    	// queue is kept, so loadQueued starts over from its head.
    	texturesById.clear();
    	texturesByName.clear();
    }
    
    /**
     * Adds a texture to the load queue
     * @param id Resource ID
     * @param map Texture map data (may be null)
     */
    public static void queueLoad(int id, String map) {
    	// The JSON flag is always passed as false.
    	loadQueue.add(new TextureRequest(id, map, false));
    }
    
    /**
     * Clears the load queue
     */
    public static void clearQueue() {
    	loadQueue.clear();
    }
}
