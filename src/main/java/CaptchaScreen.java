/*
 * Lets the player type a 12-digit code and checks it off the event thread. Number keys fill the
 * digits slots in order, and paint draws the filled ones in a white box. The left soft key joins
 * all twelve slots into input, sets message and starts a thread whose run passes input to
 * AuthClient. The result's message is shown in a three-second Alert, after which the display
 * returns to the start canvas held by MIDlet1; the right soft key goes there at once.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 验证码页面
 */
public class CaptchaScreen extends FullCanvas implements Runnable {
    /**
     * One slot per digit, with -1 marking an empty slot, so a typed 0 is still a digit.
     */
    private int[] digits;
    /**
     * Built once when verification starts and read by run on the worker thread; each slot is
     * appended to it, so it has to be empty at that point.
     */
    String input = "";
    /**
     * Status line drawn under the code box; while it is empty it also lets the left soft key act.
     */
    String message = "";

    /**
     * 构造函数，初始化数字为-1
     */
    public CaptchaScreen() {
        digits = new int[12];
        for (int i = 0; i < 12; i++) {
            digits[i] = -1;
        }
    }

    /**
     * 按键按下时的回调函数
     * @param keyCode 按键代码
     */
    public void keyPressed(int keyCode) {
        // 右软键(返回)
        if (keyCode == -7) {
            Display.getDisplay(MIDlet1.instance).setCurrent(MIDlet1.instance.startCanvas);
        }

        // 左软键(验证)
        // The first press sets message, and the answer leaves this screen, so the code is built
        // and sent once.
        if (keyCode == -6 && message.length() == 0) {
            for (int i = 0; i < 12; i++) {
                // An unfilled slot adds the text -1, so the string is 12 characters long only when
                // every slot is filled.
                input += String.valueOf(digits[i]);
            }

            message = "正在验证，请等待...";

            // run waits on AuthClient in this thread, so key handling and painting go on
            // meanwhile.
            Thread thread = new Thread(this);
            thread.start();
        }

        // 数字键
        switch (keyCode) {
            // Each digit key writes into the first empty slot and stops; when all twelve are full
            // the key is ignored. Example: after 4 then 0, slots 0 and 1 hold 4 and 0, and the
            // next digit goes to slot 2.
            case Canvas.KEY_NUM0:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 0;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM1:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 1;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM2:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 2;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM3:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 3;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM4:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 4;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM5:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 5;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM6:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 6;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM7:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 7;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM8:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 8;
                        break;
                    }
                }
                break;
            case Canvas.KEY_NUM9:
                for (int i = 0; i < 12; i++) {
                    if (digits[i] == -1) {
                        digits[i] = 9;
                        break;
                    }
                }
                break;
        }

        repaint();
    }

    /**
     * 绘制函数，处理绘制逻辑
     * @param g 图形上下文
     */
    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

        g.drawString("请输入验证码", 50, 50, Graphics.TOP | Graphics.LEFT);
        g.drawString(message, 40, 90, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xFF0000);
        g.drawLine(0, 65, getWidth(), 65);
        g.setColor(0xFFFFFF);
        // The box is 110 pixels wide from x 30; digits sit 8 pixels apart from x 32, so slot 11
        // lands at x 120 and stays inside.
        g.fillRect(30, 70, 110, 10);

        g.setColor(0x000000);
        for (int i = 0; i < 12; i++) {
            if (digits[i] != -1) {
                g.drawString(String.valueOf(digits[i]), 32 + i * 8, 70, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setColor(0xFFFFFF);
        g.drawString("返回", getWidth() - 30, getHeight() - 20, Graphics.TOP | Graphics.LEFT);
        g.drawString("验证", 10, getHeight() - 20, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 运行函数，处理验证逻辑
     */
    public void run() {
        AuthClient client = new AuthClient(input);
        Result result = client.authenticate(client);

        // Only STATUS_OK counts as success; any other code just shows the message and returns.
        if (result.getCode() == Result.STATUS_OK) {
            Alert alert = new Alert("验证信息");
            alert.setString(result.getMessage());
            alert.setTimeout(3000);

            // On success the game's progress is reset and savedScore is reloaded through readScore
            // before the start canvas comes back.
            MIDlet1.instance.game.resetProgress();
            MIDlet1.instance.game.savedScore = MIDlet1.instance.game.readScore();
            Display.getDisplay(MIDlet1.instance).setCurrent(alert, MIDlet1.instance.startCanvas);
        } else {
            Alert alert = new Alert("验证信息");
            alert.setString(result.getMessage());
            alert.setTimeout(3000);

            Display.getDisplay(MIDlet1.instance).setCurrent(alert, MIDlet1.instance.startCanvas);
        }

        client = null;
        result = null;
    }
}
