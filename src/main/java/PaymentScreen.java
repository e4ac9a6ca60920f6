/*
 * Shows a payment prompt: paint draws fixed text and two soft key labels, and keyPressed either
 * goes back or opens a payment page with platformRequest. The mode given to the constructor
 * decides whether leaving means returning to the start canvas or exiting the program.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 充值页面
 */
public class PaymentScreen extends FullCanvas {

    private int mode; // 0=返回时回到起始画面, 其他=返回时退出程序

    public PaymentScreen(int mode) {
        this.mode = mode;
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -7) { // 右软键(返回)
            if (mode == 0) {
                Display.getDisplay(MIDlet1.instance).setCurrent(MIDlet1.instance.startCanvas);
            } else {
                MIDlet1.exitApp();
            }
        }

        if (keyCode == -6) {// 左软键(确定)
            // 充值链接
            try {
                String aid;
                String url;

                aid = "YOUR_AID";
                // aid is inserted into the query string, while uid and url are sent empty.
                url = "http://wap.payment.example/payment/08A.jsp?aid=" + aid + "&uid=&url=&cid=10";
                // platformRequest hands the URL to the platform; outside mode 0 the program then
                // exits, and any exception is printed and exits in every mode.
                MIDlet1.instance.platformRequest(url);
                if (mode != 0)
                    MIDlet1.exitApp();
            } catch (Exception e) {
                e.printStackTrace();
                MIDlet1.exitApp();
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x000000); // 黑色背景
        g.fillRect(0, 0, getWidth(), getHeight());
        
        g.setColor(0xFFFFFF); // 白色文字
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        g.drawString("本游戏资费为六元终身畅玩。请", 5, 10, Graphics.TOP | Graphics.LEFT);
        g.drawString("先购买验证码，然后进入游戏的", 5, 30, Graphics.TOP | Graphics.LEFT);
        g.drawString("验证菜单中验证。点击确定可直", 5, 50, Graphics.TOP | Graphics.LEFT);
        g.drawString("接购买。", 5, 70, Graphics.TOP | Graphics.LEFT);

        g.drawString("返回", getWidth() - 30, getHeight() - 20, Graphics.TOP | Graphics.LEFT);
        g.drawString("确定", 10, getHeight() - 20, Graphics.TOP | Graphics.LEFT);
    }
}
