/*
 * Holds one level's data in public fields: location count, enemy cap, positions and type numbers,
 * with the arrays kept as passed.
 */
package com.prilevel.util;

public class Level {
	public int totalLocation;
	public int maxEnemies;
	public Position positions[];
	public int typeNum[];

	public Level(int totalLocation, int maxEnemies, Position[] positions,
			int typeNum[]) {
		this.totalLocation = totalLocation;
		this.maxEnemies = maxEnemies;
		this.positions = positions;
		this.typeNum=typeNum;
	}
}
