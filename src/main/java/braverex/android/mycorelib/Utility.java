/*
 * Returns a random int in [0, i), which needs i > 0.
 */
package braverex.android.mycorelib;

import java.util.Random;

public class Utility {

	
	// 0からi-1までの整数乱数を返す
	public static int getRandom(int i) {  
	  Random rnd = new Random();
	  return rnd.nextInt( i );
	}
}
