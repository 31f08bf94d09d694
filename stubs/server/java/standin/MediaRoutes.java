// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
package standin;

final class MediaRoutes {
    private MediaRoutes() {}

    static void register(Api api) {
    }
}
