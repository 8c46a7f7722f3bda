package com.teltedex.eggine;

/**
 * <p>Linear congruential random generator, seeded from the current time.</p>
 */

public final class RandomSource {
	
	public long seed = 0L;
	
	/**
	 * <p>Creates a new generator using the current time of day for
	 * a seed.</p>
	 */
	
	public RandomSource() {
		// Two generators created in the same millisecond produce identical sequences.
		seed = System.currentTimeMillis();
	}
	
	/**
	 * <p>Returns a random boolean (true or false).</p>
	 */
	
	public final boolean nextBoolean() {
		return(next(1) != 0);
	}
	
	/**
	 * <p>Returns a random integer between low and high, both included.
	 * Returns 0 if the range is empty.</p>
	 */
	
	public final int nextInt(int low, int high) {
		
		int range = high - low + 1;
		
		int result;
		
		if(range <= 0) {
			result = 0;
		} else if( (-range & range) == range) {
			result = low + (int) ( (range * (long) next(31)) >> 31);
		} else {
			
			int bits;
			int val;
			
			// A negative sum means bits fell in the incomplete last bucket and is redrawn, so
			// every value stays equally likely.
			do {
				bits = next(31);
				val = bits % range;
			} while(bits - val + (range - 1) < 0);
			
			result = low + val;
			
		}
		
		return result;
		
	}
	
	/**
	 * <p>Returns a number greater than or equal to 0.0 and less than
	 * 1.0.</p>
	 */
	
	public final float nextFloat() {
		// 24 random bits over 2^24. For example, 2^23 gives 0.5, and 1.0 is never reached.
		return next(24) / (float) (1 << 24);
	}
	
	private int next(int bits) {
		// This is a 48-bit linear congruential step, and next returns its top bits.
		seed = (seed * 0x5DEECE66DL + 0xBL) & ( (1L << 48) - 1);
		return (int) (seed >>> (48 - bits));
	}
	
}
