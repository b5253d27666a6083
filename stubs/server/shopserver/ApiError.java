// Part of the stand-in for the shop's API server: a failure answer.
package shopserver;

/**
 * A failure answered as {@code {"iRet":iRet,"info":info}}: iRet "0" for a refused call, "-1" for
 * a lost login (the app then drops the session and opens the login screen).
 */
public class ApiError extends Exception {
    public final String iRet;
    public final String info;
    /** The envelope's data on a failure, for beans the app reads even then (cart/add's num). */
    public Object data;

    public ApiError(String iRet, String info) {
        super(iRet + " " + info);
        this.iRet = iRet;
        this.info = info;
    }

    public static ApiError fail(String info) {
        return new ApiError("0", info);
    }

    public ApiError withData(Object data) {
        this.data = data;
        return this;
    }

    public static ApiError lostLogin() {
        return new ApiError("-1", "登陆失效，请重新登陆");
    }
}
