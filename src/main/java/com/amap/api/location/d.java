/*
 * Registers GPS location updates and a GPS status listener on the LocationManager for a, with
 * updates delivered on the main looper. Listener c uses the caller's interval and distance while b
 * always asks for 5000 ms and 0 m; b() removes all three registrations. Status events either stamp
 * a.i or clear a's running flag.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {
	public LocationManager a = null;
	a.a_2 d;
	Context f;
	a e;
	LocationListener b = new e(this);
	LocationListener c = new f(this);
	private final GpsStatus.Listener g = new g(this);

	// Entry point for the GPS status listener g.
	static void access$7700(d locator, int event, GpsStatus status) {
		locator.a(event, status);
	}

	d(Context context, LocationManager locationManager, a.a_2 handler, a controller) {
		this.f = context;
		this.a = locationManager;
		this.e = controller;
		this.d = handler;
	}

	void a(long minTime, float minDistance) {
		try {
			Looper mainLooper = this.f.getMainLooper();
			if(Looper.myLooper() == null) {
				Looper.prepare();
			}

			this.a.addGpsStatusListener(this.g);
			this.a.requestLocationUpdates("gps", minTime, minDistance, this.c, mainLooper);
			this.a.requestLocationUpdates("gps", 5000L, 0.0F, this.b, mainLooper);
		} catch (Throwable e) {
			// A missing permission is not printed; any other error is. Both are reported as an error location.
			if (!(e instanceof SecurityException)) {
				e.printStackTrace();
			}
			// The error location goes out as a what-100 message, so a's handler passes it to the
			// entries that accept errors; it is dropped if there is no handler.
			Message message = Message.obtain();
			AMapLocation location = new AMapLocation("");
			location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
			location.setProvider("gps");
			message.obj = location;
			message.what = 100;
			if(this.d != null) {
				this.d.sendMessage(message);
			}
		}

	}

	void a() {
	}

	void b() {
		if(this.c != null) {
			this.a.removeUpdates(this.c);
		}

		if(this.g != null) {
			this.a.removeGpsStatusListener(this.g);
		}

		if(this.b != null) {
			this.a.removeUpdates(this.b);
		}

	}

	/**
	 * Event 4 counts satellites used in fix, stopping once the count passes getMaxSatellites();
	 * three or more record the current elapsed realtime in a.i. Event 2 sets a's running flag to
	 * false.
	 */
	private void a(int event, GpsStatus status) {
		if(event == 4) {
			int usedInFixSatellites = 0;
			int maxSatellites = status.getMaxSatellites();
			Iterator it = status.getSatellites().iterator();

			while(it.hasNext() && usedInFixSatellites <= maxSatellites) {
				GpsSatellite satellite = (GpsSatellite)it.next();
				if(satellite.usedInFix()) {
					++usedInFixSatellites;
				}
			}

			if(usedInFixSatellites >= 3) {
				this.e.i = SystemClock.elapsedRealtime();
			}
		} else if(event != 1 && event == 2) {
			this.e.b(false);
		}

	}
}
