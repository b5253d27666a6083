// Stand-in for the Android host's start-up here: a Robolectric runner that, before the app's
// sandbox is made, starts the stand-in shop server on a free loopback port and points the app
// at it through the shop.rootUrl setting. The server's classes stay outside the sandbox, so
// every test class shares the one server.
package shophost;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopserver.ShopServer;

public class ShopHost extends RobolectricTestRunner {
    public static final ShopServer server = ShopServer.start(0);

    static {
        System.setProperty("shop.rootUrl", server.rootUrl());
    }

    public ShopHost(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                .doNotAcquireClass("shophost.ShopHost")
                .build();
    }
}
