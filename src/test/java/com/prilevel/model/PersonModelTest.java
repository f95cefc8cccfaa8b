/*
 * Checks isShot and changeStatus of PersonModel6 and PersonModel7 against the loaded sprites, so
 * Textures must be set up at 800 x 480 before any model is built. isShot returns the hit kind for
 * a screen point and moves the person's status, which the tests read after each shot.
 * Person.random is static and shared, so each test swaps in a Random whose nextFloat always gives
 * 0, and restore puts the old one back.
 */
package com.prilevel.model;

import static org.junit.Assert.assertEquals;

import com.prilevel.board.Board;
import com.prilevel.data.Textures;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hit rules of the two enemy kinds the later levels place, on the game's own sprite cells. */
@RunWith(RobolectricTestRunner.class)
public class PersonModelTest {
	private final Random rolls = Person.random;
	/**
	 * A do-nothing Board to hand the models; it reports the hold button as never held.
	 */
	private final Board board = new Board() {
		public void openBoard() {}
		public void closeBoard() {}
		public boolean isHoldingOn() { return false; }
	};

	@Before
	public void loadSprites() {
		Textures.getInstance(RuntimeEnvironment.getApplication(), 800, 480);
		// every roll comes out low: a boss starts out shooting
		Person.random = new Random() {
			@Override
			public float nextFloat() {
				return 0f;
			}
		};
	}

	@After
	public void restore() {
		Person.random = rolls;
	}

	@Test
	public void sixHasAHeadZoneAndAnyOtherOpaquePixelIsABodyHit() {
		// a 120 x 120 cell drawn 1:1; its figure spans x 15..105, y 4..116
		assertEquals(Person.HEADSHOOT, new PersonModel6(6, 0, 100, 100, 120, 120, board).isShot(160, 120));
		PersonModel6 six = new PersonModel6(6, 0, 100, 100, 120, 120, board);
		// (105, 150) is 5 across, left of the figure's x 15 but inside the cell: UNCOVER, not a
		// hit, and the person starts shooting.
		assertEquals(Person.UNCOVER, six.isShot(105, 150));
		assertEquals(Person.SHOOTING, six.getPersonStatus());
		// x 300 lies past the cell's right edge at 100 + 120 = 220: no hit.
		assertEquals(Person.NONE, six.isShot(300, 150));
		assertEquals(Person.BODYSHOOT, six.isShot(160, 200));
		assertEquals(Person.DEAD, six.getPersonStatus());
		// A dead person takes no further hits.
		assertEquals(Person.NONE, six.isShot(160, 200));
	}

	@Test
	public void theBossDiesFromAHeadShotOrASecondBodyHitAndLaughsAtAMiss() {
		// a 140 x 200 cell drawn 1:1; its figure spans x 20..120, y 4..196
		PersonModel7 shotInTheHead = new PersonModel7(7, 0, 100, 100, 140, 200, board);
		assertEquals(Person.HEADSHOOT, shotInTheHead.isShot(170, 130));
		assertEquals(Person.DEAD, shotInTheHead.getPersonStatus());

		PersonModel7 boss = new PersonModel7(7, 0, 100, 100, 140, 200, board);
		// 5 across lies left of the figure's x 20: UNCOVER, and the boss starts shooting.
		assertEquals(Person.UNCOVER, boss.isShot(105, 200));
		assertEquals(Person.SHOOTING, boss.getPersonStatus());
		// A first body hit only hurts the boss.
		assertEquals(Person.BODYSHOOT, boss.isShot(170, 200));
		assertEquals(Person.HURT, boss.getPersonStatus());
		// Ten steps take the hurt boss back to SHOOTING.
		for (int i = 0; i < 10; i++)
			boss.changeStatus();
		assertEquals(Person.SHOOTING, boss.getPersonStatus());
		// (170, 280) is 180 down in the 200-tall cell, low in the figure: a foot hit, and as the
		// second hit it kills.
		assertEquals(Person.FOOTSHOOT, boss.isShot(170, 280));
		assertEquals(Person.DEAD, boss.getPersonStatus());
		// Forty steps take the dead boss to CLEAR, after which it takes no hits.
		for (int i = 0; i < 40; i++)
			boss.changeStatus();
		assertEquals(Person.CLEAR, boss.getPersonStatus());
		assertEquals(Person.NONE, boss.isShot(170, 200));
	}
}
