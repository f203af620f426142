/*
 * Implements SensorListener without adding or overriding any members.
 */
package app.compat;

import listeners.SensorListener;

public final class NoopCompatListener implements SensorListener {
}
