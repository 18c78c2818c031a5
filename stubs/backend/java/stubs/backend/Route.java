// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

@FunctionalInterface
public interface Route {
    Answer handle(Request request) throws Exception;
}
