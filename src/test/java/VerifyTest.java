/*
 * Runs menu item 6 against a local verification server started on a free port. Each run types
 * digits, sends them once and reads the alert that answers. The server puts the code it got into a
 * fixed refusal message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu item 6 against the verification stand-in on this machine. */
public class VerifyTest {

    @BeforeClass
    public static void startTheStandIn() throws Exception {
        // Binding port 0 makes the system pick an unused port. Closing the socket frees that port
        // for the server.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        VerificationServer.main(new String[] {String.valueOf(port)});
        // Points auth.gateway at the local server.
        System.setProperty("auth.gateway", "http://127.0.0.1:" + port);
    }

    private String verify(int... digits) throws Exception {
        Emu.choose(6);
        Emu.waitFor(() -> Emu.current() instanceof CaptchaScreen);
        CaptchaScreen screen = (CaptchaScreen) Emu.current();
        Emu.press(digits);
        // A second press before the answer sends nothing more.
        Emu.press(Emu.SOFT_LEFT, Emu.SOFT_LEFT);
        // The answer shows for 3 s, so the screen is read once.
        Displayable[] shown = new Displayable[1];
        Emu.waitFor(() -> (shown[0] = Emu.current()) instanceof Alert);
        String answer = ((Alert) shown[0]).getString();
        // The alert has to quote the screen's input, as the server echoes the pwd field.
        assertTrue(answer, answer.contains(screen.input));
        Emu.waitFor(() -> Emu.current() == MIDlet1.instance.startCanvas);
        return answer;
    }

    @Test
    public void everyCodeIsRefusedAndTheMenuComesBack() throws Exception {
        // The expected message shows the three typed digits, then -1 for each of the nine empty
        // places, twelve places in all.
        String answer = verify(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3);
        assertEquals("验证失败：验证码123-1-1-1-1-1-1-1-1-1无效", answer);
        // With no digits typed, all twelve places are -1.
        answer = verify();
        assertEquals("验证失败：验证码-1-1-1-1-1-1-1-1-1-1-1-1无效", answer);
    }
}
