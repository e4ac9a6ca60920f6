/*
 * Runs the start screen as a small state machine on its own thread. Boolean modes for splash,
 * intro, options, scrolling and help are tested in a fixed order. keyPressed moves between modes,
 * run advances timers about every 50 ms while loopState equals running, and paint draws the first
 * mode that matches. Most images load in the constructor, but the help images and four help pages
 * are read again each time the bar transition into help ends. Menu choices act through
 * MIDlet1.instance, whose game also draws the sprites and text boxes used here.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏开始界面类
 * 负责显示游戏的开始界面、菜单和选项
 */
public class StartCanvas extends FullCanvas implements Runnable {
	
	/**
	 * Menu items run from menuStart to menuCount, 1 to 7, and left and right wrap at either end.
	 */
	private int menuCount = 7;
	
	private int menuStart = 1;
	
	private int selectedItem = menuStart; //选中项
	
	/**
	 * Tested at the top of every loop pass; volatile because MIDlet1.showGame sets it to stopped
	 * from another thread to end run.
	 */
	volatile int loopState;  //循环状态
	int running = 0;
    int stopped = 1;
    /**
     * Height of the black bars in the transition to help; grows by 2 per frame and goes back to 0
     * when help closes.
     */
    private int scrollOffset;

    private Image splashImages[] = null;

    private int splashIndex;

    private Image startBgImage = null;
    private Image startMenuImage = null;
    private Image startMenuFontImage = null;
    private Image startBgFontImage = null;
    private Image logoImage = null;

    private Image arrowImage = null;

    /**
     * Top of the title image in the intro; starts one image height above the screen and slides
     * down 4 pixels per frame to 0.
     */
    private int bgFontY;

    private boolean splashMode;

    /**
     * titleShown starts the title slide once the fade reaches zero; titleDone marks the slide's
     * end, after which paint adds the menu panel and leaves intro mode.
     */
    private boolean titleShown;
    private boolean titleDone;
    private boolean introMode;
    private boolean blankMode;

    private int[] pixelBuffer = null;
    /**
     * Alpha of the white intro overlay, counted down from 16 to 0; the background first appears
     * under it at 14.
     */
    private int fadeAlpha = 16;

    private Image fontImage = null;
    private Image spareImage = null;

    private Image placeholderImage = null;
    private Image dialogImage = null;
    private Image downArrowImage = null;
    private Image helpFontImage = null;
    private Image bossHpBarImage = null;
    private Image bossHpImage = null;

    private boolean firstRun = true;
    private String helpPage0 = null;
    private String helpPage1 = null;
    private String helpPage2 = null;
    private String helpPage3 = null;
    private boolean helpMode;

    private boolean optionsMode;
    private boolean optionFlag;

    private int animTick;
    /**
     * While true, run reveals one more help character per frame; page changes and the continue
     * keys set it, and paint clears it when the page is done.
     */
    private boolean redraw;
    private int helpCharIndex;
    private boolean dialogDone;
    private String currentText = null;
    /**
     * Help pages are indexed 0 to 3, and helpIndex is clamped to this range.
     */
    private int lastHelpIndex = 3;
    private int helpIndex;
    /**
     * After a pass frameDelta holds the sleep length, which is what splashElapsed adds on the next
     * splash pass.
     */
    private long splashElapsed;
    private long frameStart;
    private long frameDelta;
    /**
     * Grows by 40 per intro frame, so it hits a multiple of 160, and fadeAlpha drops, once every
     * four frames.
     */
    private int textTimer;
    private boolean scrolling;
    private int tick;
    

    /**
     * 构造函数，初始化游戏开始界面
     * @param splash 是否显示启动画面
     */
    public StartCanvas(boolean splash) {
        this.splashMode = splash;

        splashImages = new Image[1];

        try {
            // loadImages also starts the loop thread, so run begins before the splash image below
            // is assigned.
            loadImages();
            splashImages[0] = Image.createImage("/3gmax.png");
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * 绘制像素块，用于淡入淡出效果
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度
     * @param height 高度
     * @param rgb 颜色值
     * @param alpha 透明度
     * @param g 绘图对象
     */
    final void drawPixelBlock(int x, int y, int width, int height, int rgb,
            int alpha, Graphics g) {
        // Keeps the top 4 bits of each 8-bit channel and packs them as 0x0RGB: 0xFFFFFF gives
        // 0xF00 + 0x0F0 + 0x00F = 0xFFF.
        short r = (short) (((rgb & 0x00FF0000) >> 20) << 8);
        short gVal = (short) (((rgb & 0x0000FF00) >> 12) << 4);
        short b = (short) ((rgb & 0x000000FF) >> 4);

        short color = (short) (r + gVal + b);
        short array[] = new short[width];
        for (int index = 0; index < width; index++) {
            // Alpha fills the top 4 bits, so 0 to 15 fit; white with alpha 15 gives 0xFFFF for
            // every pixel.
            array[index] = (short) ((alpha << 12) + color);
        }

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The one-row buffer is drawn once per row with its alpha applied, covering height rows of
        // width pixels.
        for (int i = 0; i < height; i++) {
            dg.drawPixels(array, true, 0, width, x, y + i, width, 1, 0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
        }

        array = null;
        dg = null;
    }

    /**
     * 加载图片并启动界面循环线程
     */
    private void loadImages() throws Exception {
        if (splashMode) {

        }

        // A failure here is ignored and the images after it stay null; bgFontY is set only if all
        // of them loaded.
        try {
            startBgImage = Image.createImage("/startBG.png");
            startMenuImage = Image.createImage("/startMenu.png");
            startMenuFontImage = Image.createImage("/startMenuFont.png");
            startBgFontImage = Image.createImage("/startBgFont.png");
            logoImage = Image.createImage("/logo.png");

            arrowImage = Image.createImage("/downArrow2.png");

            bossHpBarImage = Image.createImage("/bossHPBar.png");
            bossHpImage = Image.createImage("/bossHP.png");

            bgFontY = -startBgFontImage.getHeight();
        } catch (Exception ioe) {

        }

        loopState = running;
        
        new Thread(this).start();
    }

    /**
     * 按键按下时调用的方法
     * @param keyCode 按键代码
     */
    public void keyPressed(int keyCode) {
        // During the splash any key jumps to the intro, and during the intro any key ends it;
        // neither key does anything else.
        if (splashMode) {
            splashMode = false;
            introMode = true;
            return;
        }

        if (introMode) {
            introMode = false;
            return;
        }

        // In options, left, right, 4 and 5 flip the one on/off choice, and fire or the left soft
        // key stores it as game.musicOn, saves it and returns to the menu. Every key returns here,
        // so the menu handling below never sees it.
        if (optionsMode) {
        	 // -3: 左方向键, -4: 右方向键
        	 if (keyCode == Canvas.KEY_NUM4 || keyCode == -3 || keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
             	optionFlag = !optionFlag;
             }
			
				// Fire (-5: 确认键, -6: 左软键)
				if ((keyCode == -5 || keyCode == -6)
						             	) {
					MIDlet1.instance.game.musicOn = optionFlag;
					MIDlet1.instance.game.saveOptions();
					
					optionsMode = false;
				}
				return;
        }
        
        // Left and right turn help pages, clamped to 0 to lastHelpIndex; only a real page change
        // restarts the text at one character. Example: on page 0, left leaves helpIndex at 0 and
        // the text as it was.
        if (helpMode) {
        	if (keyCode == Canvas.KEY_NUM4 || keyCode == -3) {
            	helpIndex--;
                if (helpIndex < 0) {
                    helpIndex = 0;
                } else {
                	helpCharIndex = 1;
                	redraw = true;
                }
            }

            if (keyCode == Canvas.KEY_NUM5 || keyCode == -4) {
            	helpIndex++;
                if (helpIndex > lastHelpIndex) {
                	helpIndex = lastHelpIndex;
                } else {
                	helpCharIndex = 1;
                	redraw = true;
                }
            }
            
            // -2: 下方向键, -6: 左软键
            if ((keyCode == -2 || keyCode == Canvas.KEY_NUM7 || keyCode == -6)
                	&& (helpCharIndex < currentText.length())) {
            	redraw = true;
            }
            
            // -7: 右软键，退出帮助
            if(keyCode == -7) {
            	helpMode = false;
            	scrollOffset = 0;
            }
            
            // currentText follows helpIndex after every key pressed in help.
            switch (helpIndex) {
			case 0:
				currentText = helpPage0;
				break;
			case 1:
				currentText = helpPage1;
				break;
			case 2:
				currentText = helpPage2;
				break;
			case 3:
				currentText = helpPage3;
				break;
			}
            
            return;
        }

        // Outside the modes above, left and 4 step back, wrapping from item 1 to item 7; right and
        // 5 step forward, wrapping from 7 to 1.
        if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
            if (selectedItem == menuStart) {
                selectedItem = menuCount;
            } else {
                selectedItem--;
            }

            return;
        }

        if (keyCode == -4 || keyCode == Canvas.KEY_NUM5) {
            if (selectedItem == menuCount) {
                selectedItem = menuStart;
            } else {
                selectedItem++;
            }
            return;
        }

        // Fire
        if (keyCode == -5 || keyCode == -6) {
            // Items 1 and 2 leave this canvas through showGame, and item 2 first loads slot 1 into
            // savedSlot; inGame is cleared after showGame has started the world.
            switch (selectedItem) {
                case 1:
                    MIDlet1.instance.showGame();
                    MIDlet1.instance.game.inGame = false;
                    break;
                case 2:
                    MIDlet1.instance.game.savedSlot = MIDlet1.instance.game.loadSlot(1);
                    MIDlet1.instance.showGame();
                    MIDlet1.instance.game.inGame = false;
                    break;
                case 3:
                    optionFlag = MIDlet1.instance.game.musicOn;
                    optionsMode = true;
                    break;
                case 4:
                    scrolling = true;
                	break;
                case 5: //充值
                	// Mode 0 makes the payment screen's back key return here rather than exit.
                	Display.getDisplay(MIDlet1.instance).setCurrent(new PaymentScreen(0));
					break;
                case 6: //验证码
                	Display.getDisplay(MIDlet1.instance).setCurrent(new CaptchaScreen());
					break;
				case 7: //退出
					MIDlet1.exitApp();
					break;
            }
        }
        
        // 右软键退出
        if (keyCode == -7) {
            MIDlet1.exitApp();
        }
    }
    
    /**
     * 绘制游戏开始界面
     * @param g 绘图对象
     */
    protected void paint(Graphics g) {

        // The first matching mode draws alone. The bar transition fills scrollOffset rows at the
        // top and from getHeight()-scrollOffset down, in the current colour and without clearing.
        if (scrolling) {
            // Draw bars
            g.fillRect (0, 0, getWidth(), scrollOffset);
            g.fillRect (0, getHeight() - scrollOffset, getWidth(), getHeight() - scrollOffset);
            return;
        }
        
        if (helpMode) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            
            g.drawImage(dialogImage, 0, getHeight() -
            		dialogImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            
            if (
    				MIDlet1.instance.game.drawTextBox(
    					g, 13, 3, 1, 10, getHeight() - 58, helpCharIndex, 17, currentText)
    				) {
            	redraw = false;
            	dialogDone = true;
    			
    			if (!redraw) {
                	animTick++;
                	// The arrow sits at getHeight()-11 on every fourth paint and at getHeight()-13
                	// on the other three, so it bounces.
                	if (animTick % 4 == 0) {
                		animTick = 0;
                		MIDlet1.instance.game.drawSprite(downArrowImage,
                				0, 8, getHeight() - 11, 11, 9, 0, g);
                	} else {
                		MIDlet1.instance.game.drawSprite(downArrowImage,
                				0, 8, getHeight() - 13, 11, 9, 0, g);
                	}
                }
    		}
            
            if (helpCharIndex >= currentText.length()) {
            	redraw = false;
            	dialogDone = true;
            }
            
            
            MIDlet1.instance.game.drawSprite(downArrowImage,
    				1, getWidth() - 20, getHeight() - 12, 11, 9, 0, g);

            // The page title uses sprite index 0, 2, 3, 1 for pages 0 to 3.
            switch (helpIndex) {
			case 0:
				MIDlet1.instance.game.drawSprite(helpFontImage,
						0, (getWidth() - 70) / 2, getHeight() / 4 + 3, 70, 17, 0, g);
				break;
			case 1:
				MIDlet1.instance.game.drawSprite(helpFontImage,
						2, (getWidth() - 70) / 2, getHeight() / 4 + 3, 70, 17, 0, g);
				break;
			case 2:
				MIDlet1.instance.game.drawSprite(helpFontImage,
						3, (getWidth() - 70) / 2, getHeight() / 4 + 3, 70, 17, 0, g);
				break;
			case 3:
				MIDlet1.instance.game.drawSprite(helpFontImage,
						1, (getWidth() - 70) / 2, getHeight() / 4 + 3, 70, 17, 0, g);
				break;
			}
            
            // Arrows show where more pages lie: only the right one on the first page, only the
            // left one on the last, and both in between.
            if (helpIndex == 0) {
            	MIDlet1.instance.game.drawSprite(arrowImage,
            				0, getWidth() - 20, getHeight() / 2 - 45, 6, 11, 0, g
            				);
    		} else if (helpIndex == lastHelpIndex) {
    			MIDlet1.instance.game.drawSprite(arrowImage, 
    					1, 20, getHeight() / 2 - 45, 6, 11, 0, g
    				);
    		} else {
    			MIDlet1.instance.game.drawSprite(arrowImage,
        				0, getWidth() - 20, getHeight() / 2 - 45, 6, 11, 0, g);
        		MIDlet1.instance.game.drawSprite(arrowImage, 
        				1, 20, getHeight() / 2 - 45, 6, 11, 0, g);
    		}

            return;
        }

        if (splashMode) {
            g.drawImage(splashImages[0],
                getWidth() / 2 - splashImages[splashIndex].getWidth() / 2, 50,
                Graphics.LEFT | Graphics.TOP);
            return;
        }

        if (introMode) {
            // The white overlay fades as fadeAlpha falls, and the background shows under it from
            // 14 down.
            if (fadeAlpha <= 14) {
                g.drawImage(startBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            drawPixelBlock(0, 0, getWidth(), getHeight(), 0xFFFFFF, fadeAlpha, g);

            if (titleShown && !titleDone) {
            	g.drawImage(startBgFontImage,
            			(getWidth() - startBgFontImage.getWidth()) / 2, bgFontY, Graphics.TOP | Graphics.LEFT);
            }

            if (titleShown && titleDone) {
            	g.drawImage(startBgFontImage,
            			(getWidth() - startBgFontImage.getWidth()) / 2, bgFontY, Graphics.TOP | Graphics.LEFT);
            	
            	g.drawImage(startMenuImage,
                    20, 100, Graphics.TOP | Graphics.LEFT);

                introMode = false;
            }
            return;
        }

        if (optionsMode) {
            g.drawImage(startBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(startBgFontImage,
        			(getWidth() - startBgFontImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);

            g.drawImage(startMenuImage,
                    38, 139, Graphics.TOP | Graphics.LEFT);
            
            g.drawImage(logoImage,
            		43, getHeight() - 15, Graphics.TOP | Graphics.LEFT);
            
            if (optionFlag) {
            	MIDlet1.instance.game.drawSprite(startMenuFontImage,
        				7, 62, 147, 51, 17, 0, g);
            } else {
            	MIDlet1.instance.game.drawSprite(startMenuFontImage,
        				8, 62, 147, 51, 17, 0, g);
            }

            MIDlet1.instance.game.drawSprite(arrowImage,
    				1, 50, 150, 6, 12, 0, g);
    		MIDlet1.instance.game.drawSprite(arrowImage,
    				0, 120, 150, 6, 12, 0, g);
            
        } else if (blankMode) {

            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());

        } else {

            g.drawImage(startBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(startBgFontImage,
        			(getWidth() - startBgFontImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(startMenuImage,
                    38, 139, Graphics.TOP | Graphics.LEFT);
            g.drawImage(logoImage,
            		43, getHeight() - 15, Graphics.TOP | Graphics.LEFT);

                // Sprite index per item: items 1 to 4 use 0 to 3, item 5 uses 5, item 6 uses 6 and
                // item 7 uses 4.
                switch (selectedItem) {
                    case 1:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				0, 65, 147, 51, 17, 0, g);
                        break;
                    case 2:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				1, 65, 147, 51, 17, 0, g);
                        break;
                    case 3:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				2, 65, 147, 51, 17, 0, g);
                        break;
                    case 4:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				3, 65, 147, 51, 17, 0, g);
                        break;
                    case 5:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				5, 65, 147, 51, 17, 0, g);
                        break;
                    case 6:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				6, 65, 147, 51, 17, 0, g);
                        break;
                    case 7:
                    	MIDlet1.instance.game.drawSprite(startMenuFontImage,
                				4, 65, 147, 51, 17, 0, g);
                        break;
                }

            
            MIDlet1.instance.game.drawSprite(arrowImage,
    				1, 50, 150, 6, 12, 0, g);
    		MIDlet1.instance.game.drawSprite(arrowImage,
    				0, 120, 150, 6, 12, 0, g);
        }
    }
    
    public void run() {
    	while (loopState == running) {
    		frameStart = System.currentTimeMillis();
    		
    		if (splashMode) {
    			// The splash ends after about 1500 ms of summed frameDelta, or sooner on any key.
    			splashElapsed += frameDelta;

                if (splashElapsed >= 1500) {
                    splashElapsed = 0;

                    splashMode = false;
                    introMode = true;
                }
            }  else if (introMode) {
            	textTimer += 40;

                // fadeAlpha falls every fourth frame, so going from 16 to 0 takes 64 frames, about
                // 3.2 s at 50 ms per pass.
                if (textTimer % 160 == 0) {
                    fadeAlpha--;
                }

                if (fadeAlpha <= 0) {
                    fadeAlpha = 0;
                    titleShown = true;
                }

                if (titleShown) {
                    if (!titleDone) {
                        bgFontY += 4;
                    }

                    // Exact test: titleDone is set only if the image height is a multiple of 4;
                    // for example, a 40-pixel image reaches 0 after 10 frames.
                    if (bgFontY == 0) {
                        titleDone = true;
                    }
                }
            } else if (scrolling) {
                scrollOffset += 2;

                // Example: on a 208-pixel-high screen the limit is 114, so the bars stop after 58
                // frames at 116.
                if (scrollOffset > getHeight() / 2 + 10) {
                    scrolling = false;
                    helpMode = true;
                    redraw = true;
                    helpCharIndex = 1;

                	try {
                		dialogImage = Image.createImage("/dialog.png");
            			downArrowImage = Image.createImage("/downArrow.png");
            			helpFontImage = Image.createImage("/helpFont.png");
                		
            			// help.txt holds four strings in readUTF form, each a 2-byte length
            			// followed by modified UTF-8, read in page order.
            			InputStream stream = getClass().getResourceAsStream("/help.txt");
            			DataInputStream dis = new DataInputStream(stream);
            			helpPage0 = dis.readUTF();
            			helpPage1 = dis.readUTF();
            			helpPage2 = dis.readUTF();
            			helpPage3 = dis.readUTF();
                		
            			currentText = helpPage0;
                		
            			stream.close();
            			
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }
            } else if (helpMode && redraw) {
            	helpCharIndex++;
            }
    		
    		repaint();
    		
    		frameDelta = System.currentTimeMillis() - frameStart;
    		// A pass under 50 ms sleeps for the rest, so a 12 ms pass sleeps 38 ms; a longer pass
    		// sleeps for as long as it took.
    		if (frameDelta < 50) frameDelta = 50 - frameDelta;
    		
    		try {
    			Thread.sleep(frameDelta);
    		} catch (Exception ex) { }
    	}
    }
}
