// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
package standin;

final class HomeRoutes {
    private HomeRoutes() {}

    static void register(Api api) {
    }
}
