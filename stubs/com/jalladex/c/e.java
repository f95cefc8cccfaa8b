// Stand-in for the ad SDK's ad info, an outside library that can't be had here.
package com.jalladex.c;

import java.io.Serializable;

public class e implements Serializable {
	public int id;
}
