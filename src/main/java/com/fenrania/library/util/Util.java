/*
 * Finds a printable IPv4 address for the device. It prefers the address of the Wi-Fi connection
 * and falls back to scanning every network interface.
 */
package com.fenrania.library.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class Util {

    /** The device's IPv4 address: the Wi-Fi one if set, else the first non-loopback one, else "0.0.0.0". */
    public static String getlocalIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 0 means there is no Wi-Fi address, whether the manager, the connection info or the
        // address itself is missing.
        int ip = (wm == null || wm.getConnectionInfo() == null) ? 0 : wm.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The int holds the first octet in its lowest byte, so 0x0100A8C0 prints as
            // 192.168.0.1.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all != null && all.hasMoreElements()) {
                // Returns the first non-loopback IPv4 address in interface enumeration order and
                // skips IPv6 addresses.
                for (InetAddress addr : Collections.list(all.nextElement().getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces readable
        }
        return "0.0.0.0";
    }
}
