// Stand-in for the Ping++ SDK log switch (not served by any registry).
package com.pingplusplus.android;

public class PingppLog {

    public static boolean DEBUG = false;
}
