/*
 * Keeps one shared instance that tracks registered listener entries, starts and stops location
 * sources and passes results on to listeners. Registering stores an i entry in a_4 and, depending
 * on the provider string, asks d for GPS updates or runs c on its own thread; both post messages
 * to the a_2 handler. A what-100 message carries an AMapLocation that is cached and delivered,
 * after which entries marked for a single delivery are unregistered. When the last entry goes,
 * both location sources are stopped.
 */
package com.amap.api.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aps.k;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Iterator;
import java.util.Vector;

/**
 * 定位信息提供类。
 *
 */
public class a {
	/**
	 * Overwritten on every factory call, even after the instance exists; f() and g() use it to
	 * check permission, build the dialog and start activities.
	 */
	static Context k;
	private AMapLocation o;
	/**
	 * Last delivered location whose ad code is non-empty; weather requests receive it, so it stays
	 * null until such a fix arrives.
	 */
	private AMapLocation p;
	long i;
	long e;
	static a j = null;
	Vector<i> a_4 = null;
	private Context l;
	private volatile Thread q;
	private a_2 m = null;
	/**
	 * Entries to unregister after a dispatch pass; they are collected first because removing from
	 * a_4 while its iterator runs would fail, and the list is cleared afterwards.
	 */
	private Vector<i> n = new Vector();
	d b = null;
	c c = null;
	boolean d_3 = false;
	boolean f = true;
	boolean g = true;
	private long r = 2000L;
	private float s = 10.0F;
	b h;

	class a_2 extends Handler {
		public a_2(Looper looper) {
			super(looper);
			Looper.prepare();
		}

		public a_2() {
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg != null) {
				try {
					if(msg.what == 100 && a.this.a_4 != null) {
						try {
							a.this.o = (AMapLocation)msg.obj;
							if(a.this.o != null && a.this.o.getAdCode() != null && a.this.o.getAdCode().length() > 0) {
								a.this.p = a.this.o;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						Iterator iterator = a.this.a_4.iterator();

						while(iterator.hasNext()) {
							i listen = (i)iterator.next();
							if(listen.b != null) {
								AMapLocation location = (AMapLocation)msg.obj;
								// Entries with c set receive every location, errors included; the
								// others only get fixes whose error code is 0. A throwing callback
								// is ignored so the remaining entries are still served.
								if(listen.c || location.getAMapException().getErrorCode() == 0) {
									try {
										listen.b.onLocationChanged(location);
									} catch (Throwable ignored) {
									}
								}
							}

							// Entries with c set and a equal to -1 are queued so they are removed
							// right after this single delivery.
							if(listen.c && listen.a == -1L && a.this.n != null) {
								a.this.n.add(listen);
							}
						}

						if(a.this.n != null && a.this.n.size() > 0) {
							for(int index = 0; index < a.this.n.size(); ++index) {
								a.this.a(((i)a.this.n.get(index)).b);
							}

							a.this.n.clear();
						}

						if(a.this.o != null) {
							com.amap.api.location.core.d.a(a.this.l, a.this.o);
						}
					}

					if(msg.what == 101 && com.amap.api.location.core.a.i()) {
						com.amap.api.location.core.a.c("0");
						a.this.f();
					}
				} catch (Throwable ignored) {
				}

			}
		}
	}

	private a(Context context, LocationManager _locationManager) {
		this.l = context;
		this.e();
		// A handler needs a looper: when this thread has none the main looper is used, otherwise
		// the no-argument constructor binds to the current thread's looper.
		if(Looper.myLooper() == null) {
			this.m = new a_2(context.getMainLooper());
		} else {
			this.m = new a_2();
		}

		this.b = new d(context, _locationManager, this.m, this);
		this.c = new c(context, this.m, this);
		this.b(false);
		this.f = true;
		this.g = true;
		this.h = new b(this, context);
	}

	/**
	 * Only the first call's context and location manager build the instance; later calls reuse it
	 * and only replace k.
	 */
	public static synchronized a a(Context applicationContext, Context context, LocationManager locationManager) {
		k = applicationContext;
		if(j == null) {
			j = new a(context, locationManager);
		}

		return j;
	}

	private void e() {
		this.a_4 = new Vector();
	}

	void a(double latitude, double longitude, float radius, long expiration, PendingIntent pendingIntent) {
		k geofence = new k();
		geofence.b = latitude;
		geofence.a = longitude;
		geofence.c = radius;
		geofence.a(expiration);
		this.c.a(geofence, pendingIntent);
	}

	void b(double latitude, double longitude, float radius, long expiration, PendingIntent pendingIntent) {
		k geofence = new k();
		geofence.b = latitude;
		geofence.a = longitude;
		geofence.c = radius;
		geofence.a(expiration);
		this.c.b(geofence, pendingIntent);
	}

	void a(PendingIntent i) {
		this.c.a(i);
	}

	void b(PendingIntent i) {
		this.c.b(i);
	}

	AMapLocation a() {
		return this.o != null?this.o:com.amap.api.location.core.d.b(this.l);
	}

	/**
	 * The interval and distance are stored even when the listener is null. "gps" starts only d;
	 * "lbs" starts d when g is true, sets c's interval and runs c on a worker thread created only
	 * if none is running; other provider strings just add the entry.
	 */
	void a(long minTime, float minDistance, AMapLocationListener amapListener, String provider, boolean isGetGeoInfo) {
		this.r = minTime;
		this.s = minDistance;
		if(amapListener != null) {
			i listener = new i(minTime, minDistance, amapListener, provider, isGetGeoInfo);
			if(!this.a_4.contains(listener)) {
				this.a_4.add(listener);
			}

			if("gps".equals(provider)) {
				this.b.a(minTime, minDistance);
			} else {
				if("lbs".equals(provider)) {
					if(this.g) {
						this.b.a(minTime, minDistance);
					}

					this.c.a(minTime);
					this.c(true);
					if(this.q == null) {
						this.c.b(true);
						this.q = new Thread(this.c);
						this.q.start();
					}
				}

			}
		}
	}

	private void c(boolean isEnabled) {
		this.f = isEnabled;
	}

	/**
	 * Removes null entries and every entry whose b is null or equals the listener; after a removal
	 * both i and the count are decremented so the element that shifted into slot i is checked
	 * next.
	 */
	void a(AMapLocationListener listener) {
		int listenerCount = 0;
		if(this.a_4 != null) {
			listenerCount = this.a_4.size();
		}

		for(int i = 0; i < listenerCount; ++i) {
			i alistener = this.a_4.get(i);
			if(alistener == null) {
				this.a_4.remove(i);
				--listenerCount;
				--i;
			} else if(alistener.b == null || listener.equals(alistener.b)) {
				this.a_4.remove(alistener);
				--listenerCount;
				--i;
			}
		}

		if(this.a_4 == null || this.a_4.size() == 0) {
			this.b(false);
			this.c(false);
			this.b();
			if(this.b != null) {
				this.b.b();
			}
		}

	}

	/**
	 * Tells c to stop, interrupts its thread and clears q so the next "lbs" registration starts a
	 * fresh thread.
	 */
	void b() {
		if(this.c != null) {
			this.c.b(false);
		}

		if(this.q != null) {
			this.q.interrupt();
			this.q = null;
		}

	}

	/**
	 * With listeners present, GPS updates are removed first and re-requested with the stored r and
	 * s only when enabling, e.g. 2000 ms and 10 m if no registration changed them.
	 */
	void a(boolean _isGpsEnabled) {
		this.d(_isGpsEnabled);
		if(this.a_4 != null && this.a_4.size() > 0) {
			if(_isGpsEnabled) {
				this.b.b();
				this.b.a(this.r, this.s);
			} else {
				this.b.b();
			}
		}

	}

	private void d(boolean isGpsEnabled) {
		this.g = isGpsEnabled;
	}

	static synchronized void c() {
		if(j != null) {
			j.d();
		}

		j = null;
	}

	void d() {
		if(this.b != null) {
			this.b.b();
			this.b.a();
			this.b = null;
		}

		if(this.c != null) {
			this.c.b();
		}

		if(this.a_4 != null) {
			this.a_4.clear();
		}

		this.b(false);
	}

	void b(boolean isRunning) {
		this.d_3 = isRunning;
	}

	void a(final int type, final AMapLocalWeatherListener weatherListener) {
		try {
			(new Thread() {
				@Override
				public void run() {
					a.this.h.a(type, weatherListener, a.this.p);
				}
			}).start();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog is shown when the context holds SYSTEM_ALERT_WINDOW permission, which also
	 * changes the window type, or when it is an Activity; otherwise, or if anything throws, g()
	 * runs directly. The confirm button, which also calls g(), is added only when its text is
	 * non-empty.
	 */
	private void f() {
		try {
			boolean showDialog = false;
			byte iResponse = 0;
			if(k.checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == 0) {
				showDialog = true;
				iResponse = 1;
			} else if(k instanceof Activity) {
				showDialog = true;
			}

			if(showDialog) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(k);
				dialogBuilder.setMessage(com.amap.api.location.core.a.b());
				if(!"".equals(com.amap.api.location.core.a.c()) && com.amap.api.location.core.a.c() != null) {
					dialogBuilder.setPositiveButton(com.amap.api.location.core.a.c(), new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							a.this.g();
							dialog.cancel();
						}
					});
				}

				dialogBuilder.setNegativeButton(com.amap.api.location.core.a.d(), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.cancel();
					}
				});
				AlertDialog alert = dialogBuilder.create();
				if(iResponse != 0) {
					alert.getWindow().setType(2003);
				}

				alert.setCanceledOnTouchOutside(false);
				if (!(alert instanceof AlertDialog)) {
					alert.show();
				} else {
					VdsAgent.showDialog((AlertDialog) alert);
				}
			} else {
				this.g();
			}
		} catch (Throwable e) {
			this.g();
		}

	}

	/**
	 * Tries an explicit component in another app with data from core.a.e(); if that start throws,
	 * falls back to a plain VIEW intent on core.a.f(), and a second failure is ignored.
	 */
	private void g() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.autonavi.minimap", com.amap.api.location.core.a.g()));
			intent.setFlags(268435456);
			intent.setData(Uri.parse(com.amap.api.location.core.a.e()));
			k.startActivity(intent);
		} catch (Throwable e) {
			try {
				Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(com.amap.api.location.core.a.f()));
				intent2.setFlags(268435456);
				k.startActivity(intent2);
			} catch (Throwable ignored) {
			}
		}

	}
}
