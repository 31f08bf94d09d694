// Stand-in for the app's REST hosts: the paths of bot.touchkin.resetapi.* and how each is answered.
package standin;

final class Routes {
    private Routes() {}

    static void register(Api api) {
    }
}
