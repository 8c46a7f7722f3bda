/*
 * Cuts regions out of one GL texture page: addRegion turns a pixel rectangle into normalized UVs
 * and a crop rectangle and wraps them in a Texture that shares the atlas textureId. The atlas
 * keeps every region it creates so disposeAll can release their buffers together.
 */
package com.teltedex.eggine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class TextureAtlas {
	
	private final LinkedList<Texture> textures = new LinkedList<Texture>();
	public int textureId;
	private int pageWidth, pageHeight;
	
	public TextureAtlas(int textureId, int pageWidth, int pageHeight) {
		this.textureId = textureId;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}
	
	public final Texture addRegion(int rootX, int rootY, int packedWidth, int packedHeight) {
		
		// GL client arrays need a direct buffer in native byte order.
		ByteBuffer vbb = ByteBuffer.allocateDirect(36);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = vbb.asFloatBuffer();
		
		// Pixel edges become fractions of the page: rootX 64 and width 32 on a 256-wide page give
		// left 0.25 and right 0.375.
		float left = ((float) rootX / pageWidth);
		float right = ((float) (rootX + packedWidth) / pageWidth);
		
		float top = ((float) rootY / pageHeight);
		float bottom = ((float) (rootY + packedHeight) / pageHeight);
		
		// Triangle strip order: left top, left bottom, right top, right bottom
		float uv[] = {left, top, left, bottom, right, top, right, bottom};
		floatBuffer.put(uv);
		floatBuffer.flip();
		
		// Crop rectangle: x, y + height, width, -height
		int[] cropRect = {
				
				rootX,
				packedHeight + rootY,
				
				packedWidth,
				-packedHeight
			
		};
		
		// The Texture shares the atlas textureId, so binding any region binds the whole page.
		Texture addTo = new Texture(this, textureId, packedWidth, packedHeight, floatBuffer, cropRect);
		textures.add(addTo);
		
		return addTo;
		
	}
	
	public final void disposeAll() {
		
		if(textures != null) {
			for(Texture texture : textures) {
				if(texture != null) {
					texture.releaseBuffers();
				}
			}
		}
		
	}
	
}
