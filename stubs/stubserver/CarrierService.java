/*
 * Part of the stub server (see StubServer): the carriers' token side: which number each token was given for.
 */
package stubserver;

public final class CarrierService {

    CarrierService(StubServer server) {
    }
}
