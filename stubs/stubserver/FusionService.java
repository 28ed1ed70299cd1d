/*
 * Part of the stub server (see StubServer): the fusion server: login check, order creation, pay report.
 */
package stubserver;

public final class FusionService {

    FusionService(StubServer server) {
    }
}
