package com.nd.tqlib;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class MySocket {
    /**
     * The local collector this sends to: settings "tqlib.host" and "tqlib.port" (system
     * properties), this machine's loopback on port 7090 unless set.
     */
    public static String HOST = System.getProperty("tqlib.host", "localhost");
    public static int PORT = Integer.getInteger("tqlib.port", 7090);

    public Socket socket;
    public OutputStream os;

    public void connect()
    {
        try {
            // A connect failure leaves os null or unchanged, so send then writes nothing or uses
            // the previous stream.
            socket = new Socket(HOST, PORT);
            os = socket.getOutputStream();
            socket.getInputStream();
        } catch (IOException e) {
            return;
        }
    }
    public int send(String msg)
    {
        try{
            if(os != null)
            {
                byte[] sb = msg.getBytes("UTF-8");
                os.write(sb);
                os.flush();
            }
        }
        catch (IOException e) {
        }
        // Always returns 1, whether the write happened, failed, or was skipped.
        return 1;
    }
}
