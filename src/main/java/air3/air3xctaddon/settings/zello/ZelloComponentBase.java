/*
 * Empty abstract base type; ZelloComposableHolder extends it and adds nothing but a singleton.
 */
package air3.air3xctaddon.settings.zello;

public abstract class ZelloComponentBase {
}
