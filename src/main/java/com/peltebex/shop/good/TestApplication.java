/*
 * Declares an Application subclass that adds no behaviour of its own.
 */
package com.peltebex.shop.good;

import android.app.Application;

public class TestApplication extends Application {
}
