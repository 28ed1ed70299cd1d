/*
 * Part of the stub server (see StubServer): the one-key login service: init config, error and full-data reports.
 */
package stubserver;

public final class OneKeyService {

    OneKeyService(StubServer server) {
    }
}
