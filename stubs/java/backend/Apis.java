/* Registers every endpoint group of the backend stand-in. */
package backend;

final class Apis {
    private Apis() {
    }

    static void registerAll(Backend backend) {
        CatalogApi.register(backend);
        ShopApi.register(backend);
    }
}
