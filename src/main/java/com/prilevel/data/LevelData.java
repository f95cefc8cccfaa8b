/*
 * Holds fixed per-level spawn data for eight levels and exposes it through the static gameLevels
 * array. Each level is described by a location count, an enemy cap, an ascending index array and a
 * table of Position entries built from five integers. A static block wraps these into Level
 * objects when the class is first loaded. initLevelData later rescales every Position in place,
 * once, so callers should pass the screen's scale factors before relying on scaled coordinates.
 * All state is static and shared across the process.
 */
package com.prilevel.data;

import android.util.Log;

import com.prilevel.util.Level;
import com.prilevel.util.Position;

/**
 * Static-only holder; every member is reached through the class, never an instance.
 */
public class LevelData {

	// level stands can shot from , any location there's a enemy stand ;
	// positions are scaled once to the screen by initLevelData

	
	//the toatal levels we have
	public static int toatalLevels = 8;
	/**
	 * Sized from toatalLevels, but the static block writes indices 0 through 7 directly. Lowering
	 * toatalLevels below 8 makes class initialization fail with an ArrayIndexOutOfBoundsException,
	 * and raising it leaves the extra slots null.
	 */
	public static Level gameLevels[] = new Level[toatalLevels];
	/**
	 * Guard for initLevelData: true until the first call scales the positions, then false for the
	 * life of the class, so scaling happens at most once.
	 */
	private static boolean INIT= true;
	
	
	//level0
	static int totalLocation_0 = 9;
	/**
	 * Enemy caps rise level by level: 28, 33, 38, 40, 44, 45, 45, 46.
	 */
	static int maxEnenies_0 = 28;
	/**
	 * Every typeNum array here starts at 0, is strictly ascending, and keeps each entry below the
	 * length of the same level's position table. Here the largest is 13 and position_0 has 15
	 * entries.
	 */
	static int typeNum_0[] = new int[] { 0, 2, 5, 9, 13};
	
	/**
	 * Each Position takes five ints; across all levels the first is one of 0, 1, 4, 5, 6 or 7.
	 * This table has 15 entries, more than totalLocation_0, and every level's table likewise
	 * exceeds its location count of 9.
	 */
	static Position position_0[] = new Position[] { 
		new Position(0,75,249,16,23),
		new Position(0,107,256,16,23),
		new Position(0,78,298,41,56),
		new Position(0,122,298,28,40),
		new Position(0,174,296,24,34),
		new Position(4,190,297,46,66),
		new Position(4,248,298,29,41),
		new Position(4,301,296,39,54),
		new Position(0,380,296,61,84),
		new Position(4,451,293,46,63),
		new Position(0,545,298,47,65),
		new Position(0,585,300,32,43),
		
		new Position(0,640,298,28,40),
		new Position(0,692,264,25,36),
		new Position(0,707,244,26,36)
	};

	
	
	
	//level1
	static int totalLocation_1 = 9;
	static int maxEnenies_1 = 33;
	/**
	 * Largest entry 13 against the 14 entries of position_1.
	 */
	static int typeNum_1[] = new int[] { 0, 3, 6, 10, 13};
	
	static Position position_1[] = new Position[] { 
		new Position(0,80,252,16,23),
		new Position(0,162,251,17,24),
		new Position(0,206,276,24,33),
		new Position(4,240,251,17,24),
		new Position(0,244,276,24,33),
		new Position(0,276,251,17,24),
		new Position(0,395,280,30,41),
		new Position(0,431,251,17,24),
		new Position(4,491,280,34,47),
		new Position(0,505,251,17,23),
		
		new Position(4,609,280,29,40),
		new Position(0,640,256,24,31),
		new Position(0,656,286,30,40),
		new Position(0,704,256,22,32)
		
	};
	
	
	
	
	//level2
	static int totalLocation_2 = 9;
	static int maxEnenies_2 = 38;
	/**
	 * Six entries here rather than five, and level 3 has seven, so lengths differ per level.
	 */
	static int typeNum_2[] = new int[] { 0, 3, 8, 10, 12, 15};
	
	static Position position_2[] = new Position[] { 
		new Position(5,70,156,22,16),
		new Position(5,293,74,15,11),
		new Position(5,350,197,13,9),
		new Position(5,170,168,17,12),
		new Position(5,207,173,17,12),
		new Position(5,239,178,17,12),
		new Position(5,310,190,15,11),
		new Position(5,287,184,15,11),
		new Position(5,560,238,13,9),
		new Position(5,654,236,13,9),
		
		new Position(6,437,280,50,50),
		new Position(0,433,271,33,45),
		new Position(0,148,265,48,67),
		new Position(0,232,259,43,59),
		new Position(0,302,260,35,48),
		new Position(4,389,295,56,78),
		new Position(4,522,279,47,65),
		new Position(0,602,256,29,38),
		new Position(0,668,284,47,63)
		
	};
	
	
	
	//level3
	static int totalLocation_3 = 9;
	static int maxEnenies_3 = 40;
	/**
	 * Largest entry 17 against the 21 entries of position_3.
	 */
	static int typeNum_3[] = new int[] { 0, 3, 5, 8, 10, 14, 17};
	
	static Position position_3[] = new Position[] { 
		new Position(5,82,158,21,14),
		new Position(5,90,246,21,14),
		new Position(5,169,246,21,14),
		new Position(5,317,190,10,7),
		new Position(5,336,257,12,9),
		new Position(5,662,238,15,10),
		new Position(5,691,229,15,10),
		new Position(5,717,219,14,9),
		new Position(4,167,69,23,30),
		new Position(6,132,66,25,25),
		
		new Position(6,281,317,32,32),
		new Position(0,311,332,26,37),
		new Position(0,254,68,29,35),
		new Position(0,350,348,32,43),
		new Position(0,336,136,17,24),
		new Position(0,389,104,19,27),
		new Position(0,427,105,20,28),
		new Position(0,633,98,21,31),
		new Position(0,652,145,23,31),
		new Position(0,711,222,25,35),
		new Position(0,687,241,30,42)
		
	};
	
	
	
	//level4
	static int totalLocation_4 = 9;
	static int maxEnenies_4 = 44;
	static int typeNum_4[] = new int[] { 0, 5, 8, 10, 13};
	
	static Position position_4[] = new Position[] { 
		
		new Position(0,327,283,59,81),
		new Position(0,201,286,36,50),
		new Position(0,368,269,37,52),
		new Position(0,392,265,28,39),
		new Position(4,417,273,38,54),
		new Position(6,413,259,28,28),
		new Position(4,425,284,59,80),
		
		new Position(4,453,269,31,43),
		new Position(0,484,270,48,66),
		new Position(0,547,283,59,81),
		new Position(6,568,279,55,55),
		new Position(6,445,263,34,34),
		
		new Position(5,395,249,11,8),
		new Position(5,407,249,11,8),
		new Position(5,457,256,11,7),
		new Position(5,586,149,24,17)
		
	};
	
	
	
	
	//level5
	static int totalLocation_5 = 9;
	static int maxEnenies_5 = 45;
	/**
	 * Largest entry 19 against 27 entries, the longest table in the class.
	 */
	static int typeNum_5[] = new int[] { 0, 4, 7, 11, 19}; 
	
	static Position position_5[] = new Position[] { 
		
		new Position(0,67,310,44,61),
		new Position(0,144,310,43,61),
		new Position(4,246,310,44,61),
		new Position(4,342,310,44,61),
		new Position(7,371,306,45,65),
		new Position(4,397,310,44,61),
		new Position(0,524,310,44,60),
		
		
		new Position(0,238,90,22,29),
		new Position(0,381,90,22,30),
		new Position(0,502,96,22,30),
		new Position(0,547,101,20,27),
		new Position(5,203,160,15,10),
		new Position(5,193,223,14,10),
		new Position(5,259,162,14,10),
		new Position(5,272,221,14,10),
		new Position(5,321,165,14,10),
		new Position(5,318,223,14,10),
		
		new Position(5,380,168,14,10),
		new Position(5,380,226,14,10),
		new Position(5,436,229,14,10),
		new Position(5,484,173,14,10),
		new Position(5,493,232,14,10),
		new Position(5,536,176,13,9),
		new Position(5,543,232,13,9),
		new Position(5,587,179,14,10),
		new Position(5,431,171,14,10),
		new Position(5,590,232,14,10)
		
	};
	
	
	
	
	//level6
	static int totalLocation_6 = 9;
	static int maxEnenies_6 = 45;
	static int typeNum_6[] = new int[] { 0, 6, 9, 14, 18}; 
	
	static Position position_6[] = new Position[] { 
		new Position(0,127,122,17,24),
		new Position(4,242,122,17,24),
		new Position(4,267,122,17,24),
		new Position(4,468,122,17,24),
		new Position(4,509,122,16,24),
		new Position(0,580,122,16,23),
		new Position(6,35,337,53,52),
		new Position(6,157,271,31,31),
		new Position(6,205,270,34,34),
		new Position(5,154,326,19,13),
		
		new Position(5,237,224,12,9),
		new Position(5,318,217,12,9),
		new Position(5,123,161,11,8),
		new Position(5,582,168,12,9),
		
		new Position(0,260,303,40,55),
		new Position(0,379,267,30,41),
		new Position(0,552,277,30,41),
		new Position(0,454,303,40,55),
		new Position(0,640,279,33,46),
		new Position(0,705,286,30,41),
		
		new Position(0,607,304,40,55),
		new Position(0,670,304,40,55),
		new Position(0,506,304,40,55),
		
		
		new Position(7,318,310,43,61),
		new Position(7,573,295,44,61)
		
		
		
	};
	
	

	//level7
	static int totalLocation_7 = 9;
	static int maxEnenies_7 = 46;
	/**
	 * Largest entry 22 against the 25 entries of position_7.
	 */
	static int typeNum_7[] = new int[] { 0, 7, 12, 19, 22}; 
	
	static Position position_7[] = new Position[] { 

		new Position(5,196,114,9,6),
		new Position(5,214,111,9,7),
		new Position(5,232,108,9,7),
		new Position(5,210,141,10,7),
		new Position(5,232,138,10,7),
		new Position(5,282,133,10,7),
		new Position(0,236,234,45,62),
		new Position(0,84,223,33,45),
		new Position(0,152,221,28,37),
		new Position(0,239,164,14,21),
		
		new Position(4,351,243,45,62),
		new Position(4,396,227,29,40),
		new Position(7,201,239,28,41),
		new Position(1,289,206,28,40),
		new Position(7,472,228,33,46),
		new Position(1,604,228,30,43),
		new Position(4,572,228,29,40),
		new Position(4,526,234,34,49),
		new Position(0,371,230,33,45),
		new Position(4,582,238,45,61),
		
		new Position(0,661,230,32,44),
		new Position(0,706,234,29,40),		
		new Position(6,217,244,24,25),
		new Position(6,645,222,21,21),
		new Position(6,702,221,24,24)
		
	};
	
	
	static {
		// Runs after every field initializer above, because Java executes static initializers in
		// textual order. Moving this block above the position arrays would pass null arrays to
		// Level. The arrays handed over here are the same array objects that initLevelData later
		// scales in place.
		gameLevels[0] = new Level(totalLocation_0,maxEnenies_0,position_0,typeNum_0);
		gameLevels[1] = new Level(totalLocation_1,maxEnenies_1,position_1,typeNum_1);
		gameLevels[2] = new Level(totalLocation_2,maxEnenies_2,position_2,typeNum_2);
		gameLevels[3] = new Level(totalLocation_3,maxEnenies_3,position_3,typeNum_3);
		gameLevels[4] = new Level(totalLocation_4,maxEnenies_4,position_4,typeNum_4);
		gameLevels[5] = new Level(totalLocation_5,maxEnenies_5,position_5,typeNum_5);
		gameLevels[6] = new Level(totalLocation_6,maxEnenies_6,position_6,typeNum_6);
		// Index 7 is the last slot the array sized by toatalLevels = 8 can hold.
		gameLevels[7] = new Level(totalLocation_7,maxEnenies_7,position_7,typeNum_7);
		
		
	}
	
	
	/**
	 * Walks all eight tables and calls scalePostion on each stored Position with the given
	 * factors. Only the first call does any work. A later call, say with 2.0 and 2.0 after 1.5 and
	 * 1.5, leaves the positions at the first scaling.
	 */
	public static void initLevelData(float scalex,float scaley){
		if(INIT){
			// Warning-level log, emitted only on the call that actually scales.
			Log.w("scale Level Data", "-----------");
			for(int i=0;i<position_0.length;i++){
				position_0[i].scalePostion(scalex, scaley);
			}
			for(int i=0;i<position_1.length;i++){
				position_1[i].scalePostion(scalex, scaley);
			}
			for(int i=0;i<position_2.length;i++){
				position_2[i].scalePostion(scalex, scaley);
			}
			for(int i=0;i<position_3.length;i++){
				position_3[i].scalePostion(scalex, scaley);
			}
			for(int i=0;i<position_4.length;i++){
				position_4[i].scalePostion(scalex, scaley);
			}
			for(int i=0;i<position_5.length;i++){
				position_5[i].scalePostion(scalex, scaley);
			}
			
			for(int i=0;i<position_6.length;i++){
				position_6[i].scalePostion(scalex, scaley);
			}
			

			// position_7 is handled last; a new level table needs its own loop here, or it stays
			// unscaled.
			for(int i=0;i<position_7.length;i++){
				position_7[i].scalePostion(scalex, scaley);
			}
			
			
			// Cleared only after all eight tables are scaled, so every later call returns without
			// touching the positions.
			INIT = false;
		}
		
		
	}
}
