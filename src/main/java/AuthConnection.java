/*
 * Opens a POST HttpConnection to the authentication path in one of two modes. Mode 1 connects
 * straight to the host at the start of authPath. Mode 2 connects to the gateway base URL with only
 * the path part and names the real host in the X-Online-Host header. Callers set the mode and path
 * before calling openConnection and must close the connection it returns.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class AuthConnection {
    // The system property auth.gateway points the gateway elsewhere, such as a server on this machine.
    private static final String baseUrl = System.getProperty("auth.gateway") != null
            ? System.getProperty("auth.gateway") : "http://10.0.0.172";
    protected int connectionMode;

    protected String authPath = "auth.example/spi/auth/auth1.jsp";
    public AuthConnection() {
        connectionMode = 1;
    }


    public HttpConnection openConnection() throws IOException {
        String strConn = this.authPath;
        // 连接
        HttpConnection connection = null;
        if (connectionMode == 1) {
            // MIDP 1.0
            connection = (HttpConnection) Connector.open("http://" + strConn);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            System.out.println("MIDP Version is 1.0");
        } else if (connectionMode == 2) {
            // MIDP 2.0: go through the gateway, the real host is sent in X-Online-Host
            int me = strConn.indexOf('/');
            String hostname = strConn.substring(0, me);
            String uri = strConn.substring(me);
            connection = (HttpConnection) Connector.open(baseUrl + uri, Connector.READ_WRITE, true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-Online-Host", hostname);
            connection.setRequestProperty("Connection", "Keep-Alive");
            System.out.println("MIDP Version is 2.0");
        }

        return connection;
    }

    public void setConnectionMode(int mode) {
        // Any value other than 1 or 2 falls back to mode 1, so this setter never leaves a mode
        // that openConnection has no branch for.
        if (mode != 1 && mode != 2) {
            mode = 1;
        }
        connectionMode = mode;
    }

    public void setAuthPath(String path) {
        //Todo 加上路径的验证
        if (!"".equals(path) && path != null) {
            authPath = path;
        }

    }

}
