/*
 * Sends the user id, password, application id and a fixed fourth value to an authentication server
 * and turns the reply into a result. authenticate gets its connection from AuthConnection in mode
 * 2, writes the four getter values as one string of key=value pairs, and on HTTP 200 reads back an
 * int code and a message. The constructor argument is what getHint returns.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

public class AuthClient implements StringProvider, Authenticator {
    String userId = "";
    String appId;
    String passwordHint;
    String password;
    public AuthClient(String s) {
        password = s;
    }

    /**
     * When the status is not 200, the code stays 0 and the message is the status as text, so 404
     * gives (0, "404"). An IOException gives -3 with whatever s held, which is "kkk" if it failed
     * before the status was read.
     */
    public Result authenticate(StringProvider stringprovider) {
        String s = "kkk";
        int code = 0;
        // 设置连接
        HttpConnection connection = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;

        try {
            AuthConnection ac = new AuthConnection();
            ac.setConnectionMode(2);
            connection = ac.openConnection();
            // 获得输出流
            dos = new DataOutputStream(connection.openOutputStream());
            StringBuffer sb = new StringBuffer();
            sb.append("uid=" + getLabel());
            sb.append("&pwd=" + getHint());
            sb.append("&aid=" + getTitle());
            sb.append("&iss=" + getSubtitle());
            // writeUTF puts a two-byte length in front of the string, so the server has to read
            // the body in that framing, not as plain form data.
            dos.writeUTF(sb.toString());
            //获取返回的code
            int responseCode = connection.getResponseCode();
            s = String.valueOf(responseCode);
            if (responseCode == 200) {
                // 获得输入流
                dis = new DataInputStream(connection.openInputStream());
                code = dis.readInt();
                s = dis.readUTF();
            }
        } catch (IOException ioexception) {
            return new SimpleResult(-3, s);
        } finally {
            // The streams and the connection are closed after every attempt.
            try {
                if (dis != null) {
                    dis.close();
                }
                if (dos != null) {
                    dos.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
        return new SimpleResult(code, s);
    }

    public String getTitle() {
        return "YOUR_APP_ID";
    }

    public String getSubtitle() {
        return "examplecorp";
    }

    public String getHint() {
        return password;
    }

    public String getLabel() {
        return userId;
    }}
