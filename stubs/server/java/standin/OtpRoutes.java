// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
package standin;

final class OtpRoutes {
    private OtpRoutes() {}

    static void register(Api api) {
    }
}
