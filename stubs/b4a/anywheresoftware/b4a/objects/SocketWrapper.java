// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** Holder of the socket classes. */
public class SocketWrapper {

    /** A UDP socket: packets arrive as eventName_packetarrived(UDPPacket) on the main thread. */
    public static class UDPSocket extends AbsObjectWrapper<DatagramSocket> {
        private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> daemon(r, "udp-send"));

        /** Binds the port (0 = any) and starts receiving. */
        public void Initialize(final BA ba, final String eventName, int port, final int receiveBufferSize) throws SocketException {
            final DatagramSocket socket = new DatagramSocket(port);
            setObject(socket);
            daemon(() -> {
                byte[] buffer = new byte[receiveBufferSize];
                while (!socket.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(p);
                    } catch (IOException e) {
                        return;
                    }
                    UDPPacket packet = new UDPPacket();
                    packet.setObject(new DatagramPacket(Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()),
                            p.getLength(), p.getSocketAddress()));
                    BA.handler.post(() -> ba.raiseEvent(this, eventName + "_packetarrived", packet));
                }
            }, "udp-receive").start();
        }

        /** Sends on a background thread (Android forbids network on the main thread). */
        public void Send(UDPPacket packet) {
            final DatagramSocket socket = getObject();
            final DatagramPacket p = packet.getObject();
            sender.execute(() -> {
                try {
                    socket.send(p);
                } catch (IOException e) {
                    Log.w("B4A", e);
                }
            });
        }

        /** Closes the socket, which ends the receiving thread. */
        public void Close() {
            getObject().close();
        }

        private static Thread daemon(Runnable r, String name) {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }

        /** One datagram: its data and its address. */
        public static class UDPPacket extends AbsObjectWrapper<DatagramPacket> {
            /** An empty host is the loopback address. */
            public void Initialize(byte[] data, String host, int port) throws UnknownHostException {
                setObject(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            }

            public byte[] getData() {
                return getObject().getData();
            }

            public int getOffset() {
                return getObject().getOffset();
            }

            public int getLength() {
                return getObject().getLength();
            }
        }
    }
}
