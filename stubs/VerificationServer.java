// Stand-in for the verification server that AuthClient posts to, which can't be had. It runs on
// this machine on the JDK's HTTP server and, as a licence server's stand-in, refuses every code.
// Start: java -cp target/classes VerificationServer PORT

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class VerificationServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The body is one writeUTF of "uid=..&pwd=..&aid=..&iss=..", and pwd is the code.
                String body = new DataInputStream(exchange.getRequestBody()).readUTF();
                String code = "";
                String[] fields = body.split("&");
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].startsWith("pwd=")) {
                        code = fields[i].substring(4);
                    }
                }
                System.out.println("verification for " + exchange.getRequestHeaders().getFirst("X-Online-Host")
                        + ": " + body);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream answer = new DataOutputStream(bytes);
                answer.writeInt(Result.STATUS_FAIL);
                answer.writeUTF("验证失败：验证码" + code + "无效");
                exchange.sendResponseHeaders(200, bytes.size());
                OutputStream out = exchange.getResponseBody();
                out.write(bytes.toByteArray());
                out.close();
            }
        });
        server.start();
        System.out.println("verification stand-in on port " + server.getAddress().getPort());
    }
}
