/*
 * Empty abstract type that VarioDatabase registers as a Room entity.
 */
package air3.air3xctaddon.instantlift.data.database;

public abstract class SensorData {}
