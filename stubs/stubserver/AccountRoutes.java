/*
 * Part of the stub server (see StubServer): the game account server's other paths, its SMS gateway and the password reset.
 */
package stubserver;

public final class AccountRoutes {

    AccountRoutes(StubServer server) {
    }
}
