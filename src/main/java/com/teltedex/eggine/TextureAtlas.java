package com.teltedex.eggine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public final class TextureAtlas {
	
	private final LinkedList<Texture> texture64 = new LinkedList<Texture>();
	public int pageIndex;
	private int pageWidth, pageHeight;
	
	public TextureAtlas(int pageIndex, int pageWidth, int pageHeight) {
		this.pageIndex = pageIndex;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}
	
	public final Texture addRegion(int rootX, int rootY, int packedWidth, int packedHeight) {
		
		// Eight UV floats need 32 bytes. flip then sets the limit to those eight.
		ByteBuffer vbb = ByteBuffer.allocateDirect(36);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = vbb.asFloatBuffer();
		
		// Pixel offsets become 0..1 coordinates. rootX 64 and width 32 on a 256 page give left
		// 0.25 and right 0.375.
		float left = ((float) rootX / pageWidth);
		float right = ((float) (rootX + packedWidth) / pageWidth);
		
		float top = ((float) rootY / pageHeight);
		float bottom = ((float) (rootY + packedHeight) / pageHeight);
		
		// Triangle strip order: left top, left bottom, right top, right bottom
		float uv[] = {left, top, left, bottom, right, top, right, bottom};
		floatBuffer.put(uv);
		floatBuffer.flip();
		
		// Crop rectangle: x, y + height, width, -height
		int[] intPixels = {
				
				rootX,
				packedHeight + rootY,
				
				packedWidth,
				-packedHeight
			
		};
		
		Texture addTo = new Texture(this, pageIndex, packedWidth, packedHeight, floatBuffer, intPixels);
		texture64.add(addTo);
		
		return addTo;
		
	}
	
	/**
	 * Buffers are released, but the textures stay in the list.
	 */
	public final void disposeAll() {
		
		if(texture64 != null) {
			for(Texture texture : texture64) {
				if(texture != null) {
					texture.releaseBuffers();
				}
			}
		}
		
	}
	
}
