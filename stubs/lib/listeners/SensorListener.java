package listeners;

/**
 * Stand-in for the listener interface of a library folded into the app (package `listeners`), which no served
 * library holds. Its only user, app/compat/NoopCompatListener, implements it without members and nothing calls one,
 * so it declares none.
 */
public interface SensorListener {
}
