import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen extends FullCanvas implements Runnable {
	public XiaoMIDlet midlet;
	public Thread thread;
	public boolean running;
	int frameCount;
	int state;
	int playerX;
	int playerY;
	int heroFlags;
	int ammo;
	int frame;
	int spriteX;
	int score;
	int level;
	byte bonusType;
	byte musicMode;
	byte nextAction;
	int screenWidth = 176;
	int height = 208;
	Player musicPlayer;
	MenuScreen.Menu menu;
	MenuScreen menuScreen;
	CountrySelector countrySelector;
	TextRenderer textRenderer;
	Image fontImage;
	Image fontImage2;
	Image background;
	Image currentImage;
	int offsetX;
	int offsetY;
	int anchorX;
	int anchorY;
	int baseX;
	int mode;
	int poseIndex;
	Image[] heroImages;
	Image[] activeImages;
	Image[] heroImagesArmed;
	Image[] bombFrames;
	Image[] activeFlash;
	Image[] explodeFrames;
	Image[] cloudImages;
	Image[] planeImages;
	Image[] rollImagesR;
	Image[] enemyImagesSet;
	Image groundTile;
	Image shadow;
	Image bulletImage;
	Image horizonImage;
	Image ammoIcon;
	Image gunBaseImage;
	Image ballooonImage;
	Image meterFrame;
	int[][] enemyStates;
	int[][] bulletData;
	int[][] popupStates;
	boolean bombDropped;
	int labelX;
	int labelY;
	int delayCounter;
	int loopIndex;
	int value;
	int bonusCount;
	int stateStep;
	boolean dying;
	long startTime;
	long elapsedTime;
	int levelScore;
	int bobOffset;

	/**
	 * Anchor 3 is HCENTER|VCENTER, so the image's centre lands on the screen centre.
	 */
	private void drawCentered(Graphics graphics, Image image) {
		graphics.drawImage(image, screenWidth / 2, height / 2, 3);
	}

	private void startLevel() {
		state = 5;
		stateStep = 0;
		playMusic();
	}

	private void loadLevelImages() {
		// Levels 2, 3, 4 and 6 read from enemyImagesSet, which must already be loaded. Any other
		// level leaves the images as they are.
		switch (level) {
		case 2:
			ammoIcon = enemyImagesSet[0];
			break;

		case 3:
			ammoIcon = enemyImagesSet[8];
			break;

		case 6:
			bulletImage = loadImage("/l4/h2s.png");
			ammoIcon = enemyImagesSet[8];
			break;

		case 5:
			ammoIcon = loadImage("/l2/enemy/ea0.png");
			bulletImage = loadImage("/l4/eqt1s.png");
			break;

		case 4:
			ammoIcon = enemyImagesSet[0];
			bulletImage = loadImage("/l4/h2s.png");
			break;
		}
	}

	private void drawMessage(Graphics graphics, String message, int mode) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, height);
		switch (mode) {
		case 1:
			// The level title and background are skipped while dying or when nextAction is -2 or
			// -10.
			if (!dying && nextAction != -2 && nextAction != -10) {
				graphics.drawImage(background, 0, 0, 20);
				drawLevelTitle(graphics);
			}
			switch (nextAction) {
			case -1:
			case 1:
				// the prompt disappears once the outro has run long enough
				if (stateStep >= 19) {
					return;
				}
				TextRenderer.drawString(graphics, message, screenWidth - 35, 200,
						fontImage2);
				return;

			default:
				TextRenderer.drawString(graphics, message, screenWidth - 35, 200,
						fontImage2);
				return;
			}

		case 3:
			TextRenderer.drawString(graphics, message, screenWidth - 35, 200, fontImage2);
			break;

		case 2:
			graphics.drawImage(ballooonImage, screenWidth / 2, height / 4, 17);
			switch (bonusType) {
			case 3:
				graphics.drawImage(gunBaseImage, screenWidth / 2, height / 4
						+ 13, 17);
				break;
			}
			TextRenderer.drawLabel(graphics, message, screenWidth - 45, 200, fontImage);
			break;
		}
	}

	private void drawLevelTitle(Graphics graphics) {
		switch (level) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			TextRenderer.drawString(graphics, (new StringBuffer()).append("Level ")
					.append(level).toString(), screenWidth / 2, 15, fontImage2);
			drawLevelText(graphics);
			break;
		}
	}

	private void drawResults(Graphics graphics) {
		paintSplash(graphics);
		TextRenderer.drawString(graphics, "Kills:", screenWidth / 2 - 30, 20, fontImage2);
		TextRenderer.drawString(graphics, "Score:", 2 * screenWidth / 3 + 20, 20,
				fontImage2);
		switch (level) {
		case 1:
			graphics.drawImage(ammoIcon, screenWidth / 2 - 25, 40, 24);
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(value)
					.append(" X 10").toString(), 2 * screenWidth / 3 + 20, 40,
					fontImage);
			TextRenderer.drawString(graphics, "bonus", screenWidth / 2 - 30, 70,
					fontImage2);
			switch (bonusType) {
			case 1:
			default:
				break;

			case 2:
				TextRenderer.drawLabel(graphics, "X 100", 2 * screenWidth / 3 + 20, 70,
						fontImage);
				break;

			case 3:
				TextRenderer.drawLabel(graphics, "X 0", 2 * screenWidth / 3 + 20, 70,
						fontImage);
				break;
			}
			break;

		case 2:
		case 3:
			graphics.drawImage(ammoIcon, screenWidth / 2 - 25, 60, 24);
			// For levels 2 and 3, bonusCount is overwritten with the per-kill multiplier on every
			// draw. For levels 4 to 6 it is printed as a count.
			switch (level) {
			case 2:
				bonusCount = 5;
				break;

			case 3:
				bonusCount = 100;
				break;
			}
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(value)
					.append(" X ").append(bonusCount).toString(), 2
					* screenWidth / 3 + 20, 60, fontImage);
			break;

		case 4:
		case 5:
		case 6:
			graphics.drawImage(ammoIcon, screenWidth / 2 - 25, 40, 24);
			graphics.drawImage(bulletImage, screenWidth / 2 - 25, 60, 24);
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(value)
					.append(" X 5").toString(), 2 * screenWidth / 3 + 20, 40,
					fontImage);
			TextRenderer.drawLabel(graphics, (new StringBuffer()).append(bonusCount)
					.append(" X 20").toString(), 2 * screenWidth / 3 + 20, 60,
					fontImage);
			break;
		}
		TextRenderer.drawString(graphics, "Level Score:", screenWidth / 2 - 30, 100,
				fontImage2);
		TextRenderer.drawString(graphics, "Total score:", screenWidth / 2 - 30, 120,
				fontImage2);
		TextRenderer.drawString(graphics,
				(new StringBuffer()).append("").append(levelScore).toString(),
				2 * screenWidth / 3 + 20, 100, fontImage2);
		TextRenderer.drawString(graphics,
				(new StringBuffer()).append("").append(score).toString(), 2
						* screenWidth / 3 + 20, 120, fontImage2);
	}

	private void drawScoreBar(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, 13);
	}

	final void drawScore(Graphics graphics) {
		drawScoreBar(graphics);
		TextRenderer.drawString(graphics, "Score:", 88, 2, fontImage2);
		TextRenderer.drawString(graphics,
				(new StringBuffer()).append("").append(levelScore).toString(),
				118, 2, fontImage2);
	}

	private void drawConfirm(Graphics graphics) {
		paintSplash(graphics);
		textRenderer.drawText(graphics, 20, 14, fontImage);
		TextRenderer.drawLabel(graphics, "No(#)", screenWidth - 20, height - 15,
				fontImage);
		TextRenderer.drawLabel(graphics, "Yes(*)", 25, height - 15, fontImage);
	}

	final void drawPowerMeter(Graphics graphics) {
		switch (nextAction) {
		case 1:
			graphics.drawImage(meterFrame, 1, 1, 20);
			graphics.setColor(0xff0000);
			// The bar is ammo/20+1 pixels wide: 600 gives 31, and 0 still shows 1.
			graphics.fillRect(15, 4, ammo / 20 + 1, 5);
			break;
		}
	}

	/**
	 * Bar widths are hp/maxHp+1. With barMax 300 and maxHp 10 the grey back is 31 px; a current hp
	 * of 150 fills 16 px of it in yellow. The back is drawn first so the yellow covers it.
	 */
	final void drawEnemyHealth(Graphics graphics, int id, int maxHp, int barMax) {
		graphics.setColor(0x4b6178);
		graphics.fillRect(enemyStates[id][0] - 6, enemyStates[id][1] - 10,
				barMax / maxHp + 1, 3);
		graphics.setColor(0xffe612);
		graphics.fillRect(enemyStates[id][0] - 6, enemyStates[id][1] - 10,
				enemyStates[id][3] / maxHp + 1, 3);
	}

	final void updateMeter() {
		switch (nextAction) {
		case -1:
			// The meter is drawn only for nextAction 1, so this large value never shows as a bar.
			ammo = 65000;
			break;

		case 1:
			ammo = 600;
			break;
		}
	}

	/**
	 * This fires only on the call where frameCount is exactly 10, so levelScore is added to score
	 * once. Ticks after that do nothing unless frameCount is reset.
	 */
	final void onTimerTick() {
		frameCount++;
		switch (frameCount) {
		case 10:
			// The balloon and gun-base images are the ones drawMessage mode 2 draws when bonusType
			// is 3, so they are loaded before bonusType is set.
			gunBaseImage = loadImage("/g2.png");
			ballooonImage = loadImage("/g1.png");
			score += levelScore;
			bonusType = 3;
			state = 8;
			stopMusic();
			break;
		}
	}

	private void drawLevelText(Graphics graphics) {
		switch (level) {
		case 4:
			textRenderer
					.setText("The enemy has retreated to the waterfront. Hop into a rubber boat and wipe them out. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 6:
			textRenderer
					.setText("The final showdown! Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 5:
			textRenderer
					.setText("The evil Boss is back! Sitting atop a missile shooting hovercraft, he plans revenge on our Hero. Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 3:
			textRenderer
					.setText("Done with the henchmen, our Hero moves in to get the Boss. Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 2:
			textRenderer
					.setText("Back from dead, our Hero engages in a bloody battle withthe enemy. Press Joystick/5 to jump. Press LEFT/4 and RIGHT/6 to aim your gun.",
							20);
			break;

		case 1:
			// level 1 has two pages, switched with up and down
			if (!bombDropped) {
				textRenderer
						.setText("Our Hero plunges to a dreadful death over the sea..... when he remembers, one of the boxes falling with him contains a parachute. Press Joystick/5 to throw grenades",
								26);
				TextRenderer.drawLabel(graphics, "}", screenWidth / 2, height / 2 + 25,
						fontImage);
			} else {
				textRenderer
						.setText(" on the boxes. Once you find the parachute, catch it and press Joystick/5 to open it. Happy Landing!",
								26);
				TextRenderer.drawLabel(graphics, "{", screenWidth / 2, height / 2 + 25,
						fontImage);
			}
			break;
		}
		textRenderer.drawText(graphics, 30, 12, fontImage);
	}

	private void drawStatusPanel(Graphics graphics) {
		menu.draw(graphics);
	}

	private void repaintScreen() {
		repaint();
	}

	public final void keyPressed(int key) {
		switch (state) {
		case 1:
			switch (key) {
			case -5:
			// 53 is the '5' key code.
			case 53:
				switch (bonusType) {
				case 2:
					switch (nextAction) {
					case -1:
						nextAction = -2;
						state = 4;
						return;

					case 1:
						state = 4;
						level++;
						// nextAction -10 makes drawMessage skip the background and level title, as
						// -2 does.
						if (level >= 7) {
							nextAction = -10;
						}
						dying = false;
						return;

					default:
						return;
					}

				case 3:
					switch (nextAction) {
					case -1:
						state = 4;
						nextAction = -2;
						return;

					case 1:
						releaseResources();
						level = 1;
						state = 11;
						return;

					default:
						return;
					}

				default:
					return;
				}
			}
			return;

		case 4:
			switch (key) {
			case -5:
			case 53:
				// Input is taken only when stateStep is exactly 20. drawMessage hides the prompt
				// from 19 on.
				if (stateStep == 20) {
					switch (nextAction) {
					case -1:
						state = 0;
						dying = false;
						break;

					case 1:
						if (level >= 7) {
							state = 5;
							level = 1;
							break;
						}
						bonusCount = 0;
						value = 0;
						state = 0;
						break;
					}
					// This runs for every nextAction, including ones no case matched, so the step
					// count always restarts here.
					playMusic();
					stateStep = 0;
				}
				return;

			case -2:
			// 56 is '8' and 50 is '2'. They switch between the two level-1 text pages.
			case 56:
				bombDropped = true;
				return;

			case -1:
			case 50:
				bombDropped = false;
				return;
			}
			return;

		case 5:
			menu.handleKey(key);
			return;

		case 8:
			if (stateStep == 14) {
				state = 1;
				stateStep = 0;
			}
			return;

		case 9:
			// Any non-zero key works, but only on the exact step 106. The image fields are cleared
			// here.
			if (key != 0 && stateStep == 106) {
				stateStep = 0;
				state = 5;
				currentImage = null;
				ammoIcon = null;
				return;
			}
			return;

		case 10:
			countrySelector.handleKey(key);
			return;

		case 11:
			switch (key) {
			// 35 is '#' and 42 is '*', matching the No(#) and Yes(*) labels.
			case 35:
			case -7:
				menuScreen.showScore(false, score);
				midlet.display.setCurrent(menuScreen);
				break;

			case 42:
			case -6:
				menuScreen.showScore(true, score);
				state = 10;
				break;
			}
			// score is cleared on any key in this state, even one that leaves the state unchanged.
			// showScore has already read it by then.
			score = 0;
			return;

		default:
			handleCommand(key);
			return;
		}
	}

	public final void keyReleased(int key) {
		reset();
	}

	/**
	 * A repaint taking 25 ms is followed by a 35 ms sleep. One taking 60 ms or more gets no sleep
	 * at all.
	 */
	public final void run() {
		// repaint at most once every 60 ms
		do {
			startTime = System.currentTimeMillis();
			repaintScreen();
			elapsedTime = System.currentTimeMillis() - startTime;
			if (elapsedTime < 60L) {
				try {
					Thread.sleep(60L - elapsedTime);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}
		} while (true);
	}

	/**
	 * Edges are inclusive, so rectangles that only touch still overlap. With x1=0, width1=8 and
	 * x2=8 the result is true.
	 */
	static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2,
			int width2, int height2) {
		if (y2 + height2 >= y1 && y2 <= y1 + height1 && x2 + width2 >= x1 && x2 <= x1 + width1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * If loading fails, this returns whatever currentImage already held, not null. It also
	 * overwrites currentImage, which drawProjectile uses too.
	 */
	final Image loadImage(String name) {
		try {
			currentImage = Image.createImage(name);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return currentImage;
	}

	/**
	 * setLoopCount(-1) makes the MIDI loop without end. Any failure is swallowed, and musicPlayer
	 * keeps whatever value it had before the failing call.
	 */
	private void startMusic() {
		try {
			musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(
					"/mid/bgsound.mid"), "audio/midi");
			musicPlayer.prefetch();
			musicPlayer.realize();
			musicPlayer.setLoopCount(-1);
		} catch (MediaException mediaexception) {
			return;
		} catch (Exception exception) {
			return;
		}
	}

	private void playMusic() {
		try {
			// Music starts only when musicMode is 1, while stopMusic stops the player whatever
			// musicMode is.
			switch (musicMode) {
			case 1:
				musicPlayer.start();
				break;
			}
		} catch (MediaException mediaexception1) {
			return;
		}
	}

	final void stopMusic() {
		try {
			musicPlayer.stop();
		} catch (MediaException mediaexception) {
			return;
		}
	}

	final void drawWeaponIcon(Graphics graphics) {
		// cloudImages[2] and [3] are the same label images drawProjectile uses for item types 4
		// and 5.
		switch (mode) {
		case 4:
			TextRenderer.drawString(graphics, "W:", 155, 2, fontImage2);
			graphics.drawImage(ammoIcon, 160, 1, 20);
			graphics.drawImage(cloudImages[2], 164, 4, 20);
			return;

		case 5:
			TextRenderer.drawString(graphics, "W:", 155, 2, fontImage2);
			graphics.drawImage(ammoIcon, 160, 1, 20);
			graphics.drawImage(cloudImages[3], 164, 4, 20);
			break;
		}
	}

	final void drawEnemyFrame(Graphics graphics, int id, Image frames[]) {
		// A counter starting at 0 is drawn for 61 calls, rising 1 px per call from y 130 to 70.
		// Outside the range -60 to 0 the counter neither draws nor changes, so a positive value
		// never counts down here.
		if (popupStates[id][2] > 0 || popupStates[id][2] < -60) {
			return;
		}
		switch (popupStates[id][1]) {
		default:
			break;

		case 2:
			graphics.drawImage(frames[0], 88, 130 + popupStates[id][2], 17);
			break;

		case 3:
			graphics.drawImage(frames[1], 88, 130 + popupStates[id][2], 17);
			break;

		case 4:
			graphics.drawImage(frames[2], 88, 130 + popupStates[id][2], 17);
			break;

		case 5:
			graphics.drawImage(frames[3], 88, 130 + popupStates[id][2], 17);
			break;
		}
		// The counter also decrements for types with no frame, such as 1.
		popupStates[id][2]--;
	}

	final void drawProjectile(Graphics graphics, int bulletState[][],
			int bulletId, int projectileY, Image projectile) {
		// Only items with [2] equal to 1 are drawn. Types outside 2 to 5 leave currentImage as it
		// was.
		if (bulletState[bulletId][2] != 1) {
			return;
		}
		switch (bulletState[bulletId][1]) {
		case 2:
			currentImage = cloudImages[0];
			break;

		case 3:
			currentImage = cloudImages[1];
			break;

		case 4:
			currentImage = cloudImages[2];
			break;

		case 5:
			currentImage = cloudImages[3];
			break;
		}
		graphics.drawImage(projectile, bulletState[bulletId][0] - 3, projectileY
				+ bobOffset, 20);
		graphics.drawImage(currentImage, bulletState[bulletId][0], projectileY
				+ 4 + bobOffset, 20);
	}

	/**
	 * An active item moves 2 px left per call. After pickup [2] is 0, so it is neither moved nor
	 * drawn again.
	 */
	final void updateProjectile(int bulletState[][], int bulletId, int bulletY) {
		switch (bulletState[bulletId][2]) {
		default:
			break;

		case 1:
			bulletState[bulletId][0] -= 2;
			// picking up the item switches the weapon mode
			if (rectsOverlap(playerX, bulletY, 8, 19, bulletState[bulletId][0],
					bulletY, 8, 7)) {
				bulletState[bulletId][2] = 0;
				switch (bulletState[bulletId][1]) {
				case 2:
					mode = 2;
					bulletData[0][2] = 0;
					return;

				case 3:
					mode = 3;
					poseIndex = 0;
					return;

				case 4:
					mode = 4;
					delayCounter = 4;
					bulletData[0][2] = 200;
					return;

				case 5:
					mode = 5;
					delayCounter = 2;
					bulletData[0][2] = 200;
					return;
				}
			}
			break;
		}
	}

	/**
	 * d is the enemy x minus playerX. The zones are: 86<d<176 gives 9; 30<d≤86 gives 10; 5<d≤30
	 * gives 11; |d|≤5 gives 12; -30<d<-5 gives 13; -90≤d≤-30 gives 14; d<-90 gives 15. For
	 * example, d=40 gives 10. When d≥176, [3] is left unchanged.
	 */
	final void setEnemyZone(int enemyState[][], int enemyId) {
		if (enemyState[enemyId][0] - playerX < 176
				&& enemyState[enemyId][0] - playerX > 86) {
			enemyState[enemyId][3] = 9;
			return;
		}
		if (enemyState[enemyId][0] - playerX <= 86
				&& enemyState[enemyId][0] - playerX > 30) {
			enemyState[enemyId][3] = 10;
			return;
		}
		if (enemyState[enemyId][0] - playerX <= 30
				&& enemyState[enemyId][0] - playerX > 5) {
			enemyState[enemyId][3] = 11;
			return;
		}
		if (Math.abs(enemyState[enemyId][0] - playerX) <= 5) {
			enemyState[enemyId][3] = 12;
			return;
		}
		if (playerX - enemyState[enemyId][0] > 5
				&& playerX - enemyState[enemyId][0] < 30) {
			enemyState[enemyId][3] = 13;
			return;
		}
		if (playerX - enemyState[enemyId][0] >= 30
				&& playerX - enemyState[enemyId][0] <= 90) {
			enemyState[enemyId][3] = 14;
			return;
		}
		if (playerX - enemyState[enemyId][0] > 90) {
			enemyState[enemyId][3] = 15;
			return;
		} else {
			return;
		}
	}

	final void drawBackground(Graphics graphics) {
		graphics.setColor(0x65ccff);
		graphics.fillRect(0, 0, 176, 56);
		// 8 tiles at 22 px span exactly the 176 px width.
		for (loopIndex = 0; loopIndex < 8; loopIndex++) {
			graphics.drawImage(groundTile, loopIndex * 22, 168, 20);
		}

		graphics.drawImage(horizonImage, 0, 56, 20);
	}

	final void drawWallTiles(Graphics graphics) {
		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			graphics.drawImage(ballooonImage, 8 + loopIndex * 32, 138, 20);
		}

		for (loopIndex = 0; loopIndex < 5; loopIndex++) {
			graphics.drawImage(ballooonImage, 8 + loopIndex * 32, 108, 20);
		}
	}

	static void fillBackground(Graphics graphics) {
		graphics.setColor(0x65ccff);
		// The fill stops at 195, leaving the bottom 13 rows undrawn.
		graphics.fillRect(0, 0, 176, 195);
	}

	final void drawGroundTiles(Graphics graphics) {
		// 10 tiles at 20 px cover 200 px, past the 176 px screen edge.
		for (loopIndex = 0; loopIndex < 10; loopIndex++) {
			graphics.drawImage(groundTile, loopIndex * 20, 189, 20);
		}
	}

	final void drawHero(Graphics graphics) {
		// When either flag bit is set, or a bomb is dropped, the hero is drawn by paintIdle and
		// paintPlayer instead of from the pose tables.
		if ((heroFlags & 0x10) != 0 || (heroFlags & 8) != 0 || bombDropped) {
			paintIdle(graphics);
			paintPlayer(graphics);
			return;
		}
		setupState(poseIndex);
		switch (mode) {
		default:
			activeImages = heroImages;
			break;

		case 2:
			activeImages = heroImagesArmed;
			labelX = playerX + offsetX;
			labelY = playerY - 19 - 4 + baseX;
			break;
		}
		graphics.drawImage(activeImages[poseIndex], playerX + offsetX, playerY
				- 19 + offsetY, 20);
		// The shadow is drawn after the hero, so it sits over the sprite.
		graphics.drawImage(shadow, playerX, playerY - 19, 20);
		paintEffects(graphics, poseIndex, playerX + offsetX + anchorX, playerY
				- 19 + offsetY + anchorY, -1);
	}

	// Sets sprite offsets, gun anchor and aim target for the given pose.
	final void setHeroPose(int pose, int gun, int state) {
		// offsetY is reset on every call but offsetX is not. Poses 6, 7 and 8 subtract from the
		// current offsetX, so repeated calls keep moving it unless a branch assigns it outright.
		// Poses 9 to 15 raise offsetY from 0, so it ends at 1.
		offsetY = 0;
		switch (pose) {
		default:
			break;

		case 0:
			anchorX = 19;
			anchorY = 0;
			switch (state) {
			case -1:
			case 0:
				switch (gun) {
				// This returns early so the heroImages fallback below does not replace the armed
				// set.
				case 2:
					activeImages = heroImagesArmed;
					activeFlash = bombFrames;
					// Armed offsets subtract baseX, and drawHero uses the same baseX for labelY.
					offsetX = -7 + -1 * baseX;
					offsetY = -1;
					spriteX = 176;
					frame = playerY - 19;
					return;

				case 3:
					explodeFrames = rollImagesR;
					break;
				}
				activeImages = heroImages;
				break;

			case 5:
				activeFlash = bombFrames;
				offsetX = -6;
				break;

			case 6:
				offsetX = -2;
				break;
			}
			spriteX = 176;
			frame = playerY - 19;
			return;

		case 1:
			anchorX = 18;
			anchorY = -8;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -7 + -1 * baseX;
					offsetY = -2;
					spriteX = 176;
					frame = 91;
					return;

				default:
					activeImages = heroImages;
					offsetY = -2;
					spriteX = 176;
					frame = 91;
					return;
				}

			default:
				offsetY = -2;
				spriteX = 176;
				frame = 91;
				return;
			}

		case 2:
			anchorX = 15;
			anchorY = -12;
			offsetY = -4;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					bulletData[0][0] += 2;
					bulletData[0][1] -= 2;
					spriteX = 176;
					frame = 64;
					return;

				default:
					activeImages = heroImages;
					spriteX = 176;
					frame = 64;
					return;
				}

			default:
				spriteX = 176;
				frame = 64;
				return;
			}

		case 3:
			anchorX = 11;
			anchorY = -13;
			offsetY = -8;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					offsetY = -4;
					spriteX = 176;
					frame = 8;
					return;

				default:
					activeImages = heroImages;
					spriteX = 176;
					frame = 8;
					return;
				}

			default:
				spriteX = 176;
				frame = 8;
				return;
			}

		case 4:
			anchorX = 4;
			anchorY = -14;
			offsetY = -8;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					offsetY = -4;
					spriteX = playerX;
					frame = 0;
					return;

				default:
					activeImages = heroImages;
					spriteX = playerX;
					frame = 0;
					return;
				}

			default:
				spriteX = playerX;
				frame = 0;
				return;
			}

		case 5:
			anchorX = -1;
			anchorY = -13;
			offsetY = -8;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -6 + -1 * baseX;
					offsetY = -5;
					spriteX = 0;
					frame = 8;
					return;

				default:
					activeImages = heroImages;
					spriteX = 0;
					frame = 8;
					return;
				}

			default:
				spriteX = 0;
				frame = 8;
				return;
			}

		case 6:
			anchorX = 0;
			anchorY = -10;
			offsetY = -5;
			offsetX -= 4;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -6 + -1 * baseX;
					spriteX = 0;
					frame = 90;
					return;

				default:
					activeImages = heroImages;
					spriteX = 0;
					frame = 90;
					return;
				}

			default:
				spriteX = 0;
				frame = 90;
				return;
			}

		case 7:
			anchorX = 0;
			anchorY = -7;
			offsetY = -1;
			offsetX -= 6;
			switch (state) {
			case -1:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					offsetX = -8 + -1 * baseX;
					spriteX = 0;
					frame = 120;
					return;

				default:
					activeImages = heroImages;
					spriteX = 0;
					frame = 120;
					return;
				}

			default:
				spriteX = 0;
				frame = 120;
				return;
			}

		case 8:
			anchorX = -3;
			anchorY = -1;
			offsetY = 0;
			offsetX -= 6;
			switch (state) {
			case -1:
			case 0:
				switch (gun) {
				case 2:
					activeImages = heroImagesArmed;
					activeFlash = bombFrames;
					offsetX = -8 + -1 * baseX;
					spriteX = 0;
					frame = playerY - 19;
					return;

				case 3:
					explodeFrames = planeImages;
					break;
				}
				activeImages = heroImages;
				break;

			case 5:
				activeFlash = bombFrames;
				offsetX = -6;
				break;

			case 6:
				offsetX = -8;
				break;
			}
			spriteX = 0;
			frame = playerY - 19;
			return;

		case 9:
			offsetX = -10;
			offsetY++;
			anchorX = -3;
			anchorY = 6;
			return;

		case 10:
			offsetX = -8;
			offsetY++;
			anchorX = -3;
			anchorY = 9;
			return;

		case 11:
			offsetX = -6;
			offsetY++;
			anchorX = -2;
			anchorY = 13;
			return;

		case 12:
			offsetX = -4;
			offsetY++;
			anchorX = -1;
			anchorY = 14;
			return;

		case 13:
			offsetX = -4;
			offsetY++;
			anchorX = 14;
			anchorY = 13;
			return;

		case 14:
			offsetX = -4;
			offsetY++;
			anchorX = 15;
			anchorY = 11;
			return;

		case 15:
			offsetX = -4;
			offsetY++;
			anchorX = 16;
			anchorY = 6;
			return;
		}
	}
}
